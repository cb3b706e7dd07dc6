package unnamed;

import android.webkit.WebView;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Kind 22 clears the caches of every web view of the activity (target MyActivity); kind 2 hides
 * the AdMob banner (target AdmobImplementation). Run on the UI thread.
 */
public class RunnableCommand implements Runnable
{
    private final Object target;
    private final int kind;

    public RunnableCommand(Object target, int kind)
    {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 22:
                for (Object view : MyActivity.getViewMap((MyActivity) target).values())
                {
                    if (view instanceof WebView)
                    {
                        ((WebView) view).clearCache(true);
                    }
                }
                break;
            case 2:
                ((AdmobImplementation) target).hide();
                break;
        }
    }
}
