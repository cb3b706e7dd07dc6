package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Waits the delay in seconds, then tells the engine that the procedure has completed. It has no
 * GL view to queue on, so the callback is made from this thread.
 */
public class ThreadRunner extends Thread
{
    private final float delaySeconds;
    private final int proc;

    public ThreadRunner(float delaySeconds, int proc)
    {
        this.delaySeconds = delaySeconds;
        this.proc = proc;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep((long) (delaySeconds * 1000));
        }
        catch (InterruptedException e)
        {
            return;
        }
        MyActivity.runCompletedCallback(proc);
    }
}
