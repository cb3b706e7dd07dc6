package unnamed;

import android.view.View;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Sets the opacity (0..255) of the view of a handle on the UI thread; an unknown handle changes
 * nothing.
 */
public class ViewAlphaCommand implements Runnable
{
    private final MyActivity activity;
    private final int handle;
    private final int alpha;

    public ViewAlphaCommand(MyActivity activity, int handle, int alpha)
    {
        this.activity = activity;
        this.handle = handle;
        this.alpha = alpha;
    }

    @Override
    public void run()
    {
        View view = (View) MyActivity.getViewMap(activity).get(handle);
        if (view != null)
        {
            view.setAlpha(alpha / 255f);
        }
    }
}
