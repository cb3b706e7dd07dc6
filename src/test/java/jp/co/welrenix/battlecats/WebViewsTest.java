/*
 * Tests MyActivity's web view commands on one web view that setUp creates and finds by handle,
 * while ShadowWebView records loads, scripts and navigation calls. Callbacks that the view's
 * clients receive go on to the engine and are read back from ShadowMyActivity. setUp drains the
 * main looper before the lookup, so the new view is already in the map.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class WebViewsTest
{
    private MyActivity activity;
    private int handle;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Frame arguments are left, top, right and bottom, so 10, 20, 210, 120 gives margins 10
        // and 20 and a size of 200 by 100.
        handle = activity.newWebView(10, 20, 210, 120, 1, 1, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        webView = (WebView) MyActivity.getViewMap(activity).get(handle);
        shadow = shadowOf(webView);
    }

    private int[] frame()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin, params.width, params.height};
    }

    @Test
    public void newWebViewKeepsItsClientsAndFrame()
    {
        assertSame(MyActivity.getParentLayout(activity), webView.getParent());
        assertArrayEquals(new int[]{10, 20, 200, 100}, frame());
        // The activity keeps its own client and chrome client per handle, and these must be the
        // very objects set on the web view. Deleting the view empties both maps.
        assertSame(MyActivity.getCustomWebViewClientMap(activity).get(handle), shadow.getWebViewClient());
        assertSame(MyActivity.getCustomWebChromeClientMap(activity).get(handle), shadow.getWebChromeClient());
        activity.deleteView(handle);
        assertTrue(MyActivity.getCustomWebViewClientMap(activity).isEmpty() && MyActivity.getCustomWebChromeClientMap(activity).isEmpty());
    }

    @Test
    public void urlLoadsWithAndWithoutHeaders()
    {
        activity.setWebViewUrl(handle, "https://example.com/a");
        assertEquals("https://example.com/a", shadow.getLastLoadedUrl());
        assertEquals("https://example.com/a", activity.getWebViewUrl(handle));
        // A load without headers passes no extra headers. The header array is read as name, value
        // pairs.
        assertNull(shadow.getLastAdditionalHttpHeaders());
        activity.setWebViewUrl(handle, "https://example.com/b", new String[]{"X-Token", "t1", "X-Lang", "en"});
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t1");
        headers.put("X-Lang", "en");
        assertEquals(headers, shadow.getLastAdditionalHttpHeaders());
    }

    @Test
    public void historyReloadResizeAndCacheCommands()
    {
        // canGoBack is read from the web view itself, so setting it on the shadow is enough to
        // change the answer.
        assertFalse(activity.webViewCanGoBack(handle));
        shadow.setCanGoBack(true);
        assertTrue(activity.webViewCanGoBack(handle));
        activity.webViewGoBack(handle);
        activity.webViewReload(handle);
        activity.webViewResize(handle, 1, 2, 30, 40);
        activity.webViewClearCache();
        // These commands are checked only after the looper drains, so that any work they post to
        // the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        assertArrayEquals(new int[]{1, 2, 30, 40}, frame());
        assertTrue(shadow.wasClearCacheCalled());
    }

    @Test
    public void scriptsRunAndEvalResultReachesEngine() throws Exception
    {
        activity.evalWebView(handle, "a()");
        assertEquals("a()", shadow.getLastEvaluatedJavascript());
        activity.evalWebView(handle, "b()", 7);
        assertEquals("b()", shadow.getLastEvaluatedJavascript());
        // The engine gets the handle, the raw JSON string from the callback, the 7 passed with the
        // call, and true.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"done\"");
        assertArrayEquals(new Object[]{handle, "\"done\"", 7, true}, ShadowMyActivity.await("onWebViewEvalResult"));
    }

    @Test
    public void evalWithoutWebViewAnswersFailure() throws Exception
    {
        // No web view has handle + 1, yet the engine still gets an answer: an empty result and
        // false, together with the 8 given.
        activity.evalWebView(handle + 1, "c()", 8);
        assertArrayEquals(new Object[]{handle + 1, "", 8, false}, ShadowMyActivity.await("onWebViewEvalResult"));
    }

    @Test
    public void navigationAsksFilterAndPageResultReachesEngine() throws Exception
    {
        WebViewClient client = shadow.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/ok"));
        assertArrayEquals(new Object[]{handle, "https://example.com/ok"}, ShadowMyActivity.named("onWebViewFilter").get(0));
        // With the default filter answer the load goes ahead (false). Setting filterAnswer to
        // false makes the client take over the load (true).
        ShadowMyActivity.filterAnswer = false;
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/no"));
        // A finished page reports the handle, the URL and true to the engine.
        client.onPageFinished(webView, "https://example.com/ok");
        assertArrayEquals(new Object[]{handle, "https://example.com/ok", true}, ShadowMyActivity.await("onWebViewResult"));
    }
}
