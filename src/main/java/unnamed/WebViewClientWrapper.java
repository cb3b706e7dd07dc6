package unnamed;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * The client of each web view MyActivity creates. A navigation asks MyActivity.onWebViewFilter
 * whether the view may load the URL; a loaded page reports (url, true) and a failed one (the
 * error's description, false) to MyActivity.onWebViewResult on the GL thread.
 */
public class WebViewClientWrapper extends WebViewClient
{
    private final MyActivity activity;

    public WebViewClientWrapper(MyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return !MyActivity.onWebViewFilter(MyActivity.findViewHandle(activity, view), url);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        report(view, url, true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        if (request.isForMainFrame())
        {
            report(view, error.getDescription().toString(), false);
        }
    }

    private void report(WebView view, final String result, final boolean ok)
    {
        final int handle = MyActivity.findViewHandle(activity, view);
        MyActivity.getGLViewOf(activity).queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                MyActivity.onWebViewResult(handle, result, ok);
            }
        });
    }
}
