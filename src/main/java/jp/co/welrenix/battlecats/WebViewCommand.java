package jp.co.welrenix.battlecats;

import android.webkit.WebView;

import unnamed.ViewCommand;
import unnamed.WebChromeClientWrapper;
import unnamed.WebViewClientWrapper;

/**
 * Creates a web view on the UI thread over the rectangle (left, top, right, bottom) of the parent
 * layout, with JavaScript on and a WebViewClientWrapper and WebChromeClientWrapper kept in their
 * maps under viewHandle. The engine's movement, progress, scroll and angle values have no use here.
 */
public class WebViewCommand implements Runnable
{
    private final MyActivity activity;
    private final int viewHandle;
    private final int right;
    private final int bottom;
    private final int left;
    private final int top;

    public WebViewCommand(MyActivity activity, int viewHandle, int movement, int progress, int scroll, int angle, int right, int bottom, int left, int top)
    {
        this.activity = activity;
        this.viewHandle = viewHandle;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.top = top;
    }

    @Override
    public void run()
    {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClientWrapper client = new WebViewClientWrapper(activity);
        WebChromeClientWrapper chromeClient = new WebChromeClientWrapper();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        MyActivity.getCustomWebViewClientMap(activity).put(viewHandle, client);
        MyActivity.getCustomWebChromeClientMap(activity).put(viewHandle, chromeClient);
        ViewCommand.add(activity, 0, viewHandle, webView, ViewCommand.frame(left, top, right - left, bottom - top));
    }
}
