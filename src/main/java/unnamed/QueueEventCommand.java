package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Kind 0: tells the engine that the event has completed. Run on the GL thread.
 */
public class QueueEventCommand implements Runnable
{
    private final int event;

    public QueueEventCommand(int event, int kind)
    {
        this.event = event;
    }

    @Override
    public void run()
    {
        MyActivity.runCompletedCallback(event);
    }
}
