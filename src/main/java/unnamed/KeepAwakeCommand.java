/*
 * Captures an activity and an on/off choice at construction, then applies that choice to the
 * activity's window only when run, so posting the command defers the change.
 */
package unnamed;

import android.view.WindowManager;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Kind 1: sets or clears the window's keep-screen-on flag. Runs on the UI thread.
 */
public class KeepAwakeCommand implements Runnable
{
    private final MyActivity activity;
    private final boolean on;

    public KeepAwakeCommand(int kind, MyActivity activity, boolean on)
    {
        this.activity = activity;
        this.on = on;
    }

    @Override
    public void run()
    {
        // Adding a flag that is already set, or clearing one that is not set, leaves the window
        // unchanged.
        if (on)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
