package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Runs script in the web view of handle on the UI thread; its result goes to
 * MyActivity.onWebViewEvalResult(handle, result, evalHandle, true) on the GL thread. Without such a
 * web view the answer is ("", false).
 */
public class WebViewEvalCommand implements Runnable, ValueCallback<String>
{
    private final MyActivity activity;
    private final int handle;
    private final String script;
    private final int evalHandle;

    public WebViewEvalCommand(MyActivity activity, int handle, String script, int evalHandle)
    {
        this.activity = activity;
        this.handle = handle;
        this.script = script;
        this.evalHandle = evalHandle;
    }

    @Override
    public void run()
    {
        Object view = MyActivity.getViewMap(activity).get(handle);
        if (view instanceof WebView)
        {
            ((WebView) view).evaluateJavascript(script, this);
        }
        else
        {
            report("", false);
        }
    }

    @Override
    public void onReceiveValue(String result)
    {
        report(result, true);
    }

    private void report(final String result, final boolean ok)
    {
        MyActivity.getGLViewOf(activity).queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                MyActivity.onWebViewEvalResult(handle, result, evalHandle, ok);
            }
        });
    }
}
