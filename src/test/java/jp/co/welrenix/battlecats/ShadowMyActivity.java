/*
 * Replaces MyActivity's static natives with methods that append their name and arguments to one
 * static log, so tests can see what would reach the engine. The log is shared by all threads and
 * guarded by locking the list itself. record appends to it, reset clears it, named copies out the
 * matching entries without their name, and await polls named until something arrives.
 * onWebViewFilter is the one native that returns a value, taken from filterAnswer, which reset
 * sets back to true. Entries keep their arrival order, so the nth call of a name sits at index n
 * of named's result.
 */
package jp.co.welrenix.battlecats;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the engine's side of MyActivity's natives: records each call with its arguments.
 */
@Implements(MyActivity.class)
public class ShadowMyActivity extends ShadowActivity
{
    /**
     * Each entry is the method name followed by its arguments as they were passed; array arguments
     * are kept by reference.
     */
    public static final List<Object[]> calls = new ArrayList<>();
    /**
     * The value onWebViewFilter returns to its caller; a test may set it to false, and reset
     * restores true.
     */
    public static boolean filterAnswer = true;

    public static void reset()
    {
        // Natives are called from the GL thread and from workers as well as the test thread, so
        // every access locks the list.
        synchronized (calls)
        {
            calls.clear();
        }
        // Restoring the filter answer here keeps one test's choice from reaching the next.
        filterAnswer = true;
    }

    static void record(Object... call)
    {
        synchronized (calls)
        {
            calls.add(call);
        }
    }

    /** The calls recorded so far under that name, each as its arguments. */
    public static List<Object[]> named(String name)
    {
        List<Object[]> found = new ArrayList<>();
        synchronized (calls)
        {
            for (Object[] call : calls)
            {
                // The first element is the name, placed there by record.
                if (call[0].equals(name))
                {
                    // Drops the name, so a call recorded as appKey, a, 29, true yields a, 29,
                    // true.
                    Object[] args = new Object[call.length - 1];
                    System.arraycopy(call, 1, args, 0, args.length);
                    found.add(args);
                }
            }
        }
        // A new list is built on each call, so a caller may keep it while more calls arrive.
        return found;
    }

    /**
     * Waits up to five seconds (GL thread or worker) for a call of that name, and returns its
     * arguments.
     */
    public static Object[] await(String name) throws InterruptedException
    {
        // One hundred rounds of 50 ms give the five seconds; an early match ends the wait.
        for (int i = 0; i < 100 && named(name).isEmpty(); i++)
        {
            Thread.sleep(50);
        }
        List<Object[]> found = named(name);
        // Returns the first matching call, not the newest, and null after a timeout; callers reset
        // first when they need a fresh answer.
        return found.isEmpty() ? null : found.get(0);
    }

    @Implementation
    protected static void appKey(String text, int key, boolean press)
    {
        // Each override records under its own native's name, which is the string tests pass to
        // named and await.
        record("appKey", text, key, press);
    }

    @Implementation
    protected static void appTouch(int action, int id, float x, float y, float pressed)
    {
        record("appTouch", action, id, x, y, pressed);
    }

    @Implementation
    protected static void appInit()
    {
        record("appInit");
    }

    @Implementation
    protected static void kill()
    {
        record("kill");
    }

    @Implementation
    protected static void gfxInit()
    {
        record("gfxInit");
    }

    @Implementation
    protected static void gfxResize(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight)
    {
        record("gfxResize", viewWidth, viewHeight, drawableWidth, drawableHeight);
    }

    @Implementation
    protected static void appUpdateDraw()
    {
        record("appUpdateDraw");
    }

    @Implementation
    protected static void focus(boolean flag)
    {
        record("focus", flag);
    }

    @Implementation
    protected static void visible(boolean flag)
    {
        record("visible", flag);
    }

    @Implementation
    protected static void sysInit(MyActivity activity)
    {
        record("sysInit", activity);
    }

    @Implementation
    protected static void fsInit(AssetManager assets)
    {
        record("fsInit", assets);
    }

    @Implementation
    protected static void onIapList(int request, String[] products, boolean result)
    {
        record("onIapList", request, products, result);
    }

    @Implementation
    protected static void onIapPurchases(String[] products, String[] seccessProducts, String[] payload)
    {
        record("onIapPurchases", products, seccessProducts, payload);
    }

    @Implementation
    protected static void onIapPurchases2(String[] products, String[] seccessProducts, String[] payload, int[] purchaseState)
    {
        record("onIapPurchases2", products, seccessProducts, payload, purchaseState);
    }

    @Implementation
    protected static void onIapBuy(int status, String products, String error)
    {
        record("onIapBuy", status, products, error);
    }

    @Implementation
    protected static void request(String url)
    {
        record("request", url);
    }

    @Implementation
    protected static void onResponseFinish(int handle, boolean flag)
    {
        record("onResponseFinish", handle, flag);
    }

    @Implementation
    protected static void onResponseCodeHeaders(int handle, int status, String headers, String error)
    {
        record("onResponseCodeHeaders", handle, status, headers, error);
    }

    @Implementation
    protected static void onResponseData(int handle, ByteBuffer data)
    {
        record("onResponseData", handle, data);
    }

    @Implementation
    protected static void onWebViewResult(int handle, String result, boolean flag)
    {
        record("onWebViewResult", handle, result, flag);
    }

    @Implementation
    protected static void onWebViewEvalResult(int handle, String result, int requestHandle, boolean flag)
    {
        record("onWebViewEvalResult", handle, result, requestHandle, flag);
    }

    @Implementation
    protected static boolean onWebViewFilter(int handle, String url)
    {
        record("onWebViewFilter", handle, url);
        // The URL is recorded before answering, so a test can see what was asked even when the
        // answer is false.
        return filterAnswer;
    }

    @Implementation
    protected static void onButtonClick(int viewHandle)
    {
        record("onButtonClick", viewHandle);
    }

    @Implementation
    protected static void onAlertClick(int viewHandle, int index)
    {
        record("onAlertClick", viewHandle, index);
    }

    @Implementation
    protected static void firebaseInAppMessagingCallback(String text)
    {
        record("firebaseInAppMessagingCallback", text);
    }

    @Implementation
    protected static void runCompletedCallback(int id)
    {
        record("runCompletedCallback", id);
    }
}
