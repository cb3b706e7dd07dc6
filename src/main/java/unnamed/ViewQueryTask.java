package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.Callable;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Reads a view of a handle on the UI thread. Kinds: 0 isViewVisible, 1 isViewEnabled,
 * 2 getWebViewUrl, 3 webViewCanGoBack, 4 and 5 the width and height of the button's image. An
 * unknown handle answers false, "" or 0.
 */
public class ViewQueryTask implements Callable<Object>
{
    private final MyActivity activity;
    private final int handle;
    private final int kind;

    public ViewQueryTask(MyActivity activity, int handle, int kind)
    {
        this.activity = activity;
        this.handle = handle;
        this.kind = kind;
    }

    @Override
    public Object call()
    {
        View view = (View) MyActivity.getViewMap(activity).get(handle);
        switch (kind)
        {
            case 0:
                return view != null && view.getVisibility() == View.VISIBLE;
            case 1:
                return view != null && view.isEnabled();
            case 2:
                String url = view instanceof WebView ? ((WebView) view).getUrl() : null;
                return url == null ? "" : url;
            case 3:
                return view instanceof WebView && ((WebView) view).canGoBack();
            default:
                Drawable image = view == null ? null : view.getBackground();
                if (image == null)
                {
                    return 0;
                }
                return kind == 4 ? image.getIntrinsicWidth() : image.getIntrinsicHeight();
        }
    }
}
