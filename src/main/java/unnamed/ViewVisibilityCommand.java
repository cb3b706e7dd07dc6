package unnamed;

import android.view.View;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * On the UI thread: kind 0 shows or hides the view of a handle, kind 1 enables or disables it. An
 * unknown handle changes nothing.
 */
public class ViewVisibilityCommand implements Runnable
{
    private final int handle;
    private final int kind;
    private final MyActivity activity;
    private final boolean flag;

    public ViewVisibilityCommand(int handle, int kind, MyActivity activity, boolean flag)
    {
        this.handle = handle;
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run()
    {
        View view = (View) MyActivity.getViewMap(activity).get(handle);
        if (view == null)
        {
            return;
        }
        if (kind == 0)
        {
            view.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
        else
        {
            view.setEnabled(flag);
        }
    }
}
