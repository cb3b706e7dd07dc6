/*
 * Drives MyActivity through Robolectric to check what reaches the engine's natives, which
 * ShadowMyActivity records: launch and deep links, lifecycle focus and visibility, keys, touches,
 * system UI flags, the soft keyboard, keyboard detection, renderer callbacks and window metrics.
 * Some calls arrive from the GL thread or a worker, so tests poll the log with calls or await
 * instead of reading it once. The static fields mInit, mDoResume and mDisplayCutout survive from
 * one test to the next and are reset in setUp. A JobIntentService cache is cleared there as well,
 * because it would otherwise keep a scheduler from an earlier test's application.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.MessageForwardingService;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GameGLSurfaceView;
import unnamed.GlobalLayoutListener;
import unnamed.SdkManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class MyActivityTest
{
    /**
     * This is the full set of immersive flags the GL view is expected to carry once system UI is
     * hidden.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        MyActivity.mInit = false;
        MyActivity.mDoResume = false;
        MyActivity.mDisplayCutout = null;
        // JobIntentService caches each service's job scheduler across test applications.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /** Waits (GL thread) until n calls of that name have arrived. */
    private static List<Object[]> calls(String name, int n) throws InterruptedException
    {
        // Polls every 50 ms for at most 100 rounds, about five seconds, and returns whatever has
        // arrived even if that is fewer than n.
        for (int i = 0; i < 100 && ShadowMyActivity.named(name).size() < n; i++)
        {
            Thread.sleep(50);
        }
        return ShadowMyActivity.named(name);
    }

    @Test
    public void launchInitsEngineAndPassesDeepLinks()
    {
        // Launching with a VIEW intent sends its URI to request, and a later new intent sends its
        // own; the log keeps them in that order.
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("app://launch"))).setup();
        assertEquals(1, ShadowMyActivity.named("sysInit").size());
        assertEquals(1, ShadowMyActivity.named("fsInit").size());
        assertTrue(c.get().getGLView() instanceof GameGLSurfaceView);
        assertTrue(ReflectionHelpers.getField(c.get().getGLView(), "mRenderer") instanceof GameRenderer);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://later")));
        assertEquals("app://launch", ShadowMyActivity.named("request").get(0)[0]);
        assertEquals("app://later", ShadowMyActivity.named("request").get(1)[0]);
        // Every intent also goes to the messaging forwarder, as job 1000.
        JobInfo job = ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(1000, job.getId());
        assertEquals(MessageForwardingService.class.getName(), job.getService().getClassName());
        // Tapjoy gets the started activity and the GL view through SdkManager; onDestroy quits.
        assertSame(c.get(), Tapjoy.startedActivity);
        // mSdk is private, so reflection reads it.
        TapjoyImplementation tapjoy = (TapjoyImplementation) ReflectionHelpers.<SdkManager>getField(c.get(), "mSdk").tapjoy();
        assertSame(c.get(), tapjoy.activity);
        assertSame(c.get().getGLView(), tapjoy.surfaceView);
        c.pause().stop();
        assertNull(Tapjoy.startedActivity);
        c.destroy();
        assertEquals(1, ShadowMyActivity.named("kill").size());
    }

    @Test
    public void lifecycleReachesEngineOnlyOnceInitialised() throws Exception
    {
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        // Before mInit is set the lifecycle is ignored: resuming leaves mDoResume false and no
        // focus call is made.
        c.pause().resume();
        assertFalse(MyActivity.mDoResume);
        // Set by hand here, as onSurfaceCreated would set it.
        MyActivity.mInit = true;
        c.pause();
        assertArrayEquals(new Object[]{false}, ShadowMyActivity.await("focus"));
        c.resume();
        // Resume only raises mDoResume. The next drawn frame consumes it, clearing the flag and
        // sending focus true and visible true.
        assertTrue(MyActivity.mDoResume);
        new GameRenderer().onDrawFrame(null);
        assertFalse(MyActivity.mDoResume);
        assertEquals(true, ShadowMyActivity.named("focus").get(1)[0]);
        assertEquals(true, ShadowMyActivity.named("visible").get(0)[0]);
        // In multi-window the game keeps running while paused and stops with onStop.
        shadowOf(c.get()).setInMultiWindowMode(true);
        c.pause().stop();
        // Visible false arrives asynchronously as the second visible call, and focus stays at two
        // calls because the multi-window pause sent none.
        assertEquals(false, calls("visible", 2).get(1)[0]);
        assertEquals(2, ShadowMyActivity.named("focus").size());
    }

    @Test
    public void inputReachesEngine() throws Exception
    {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Keys go to the engine as the typed text, the key code and a press flag; back has no
        // character and is sent as a NUL string.
        a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        a.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        a.getOnBackPressedDispatcher().onBackPressed();
        List<Object[]> keys = calls("appKey", 4);
        assertArrayEquals(new Object[]{"a", KeyEvent.KEYCODE_A, true}, keys.get(0));
        assertArrayEquals(new Object[]{"a", KeyEvent.KEYCODE_A, false}, keys.get(1));
        assertArrayEquals(new Object[]{"\0", KeyEvent.KEYCODE_BACK, true}, keys.get(2));
        assertArrayEquals(new Object[]{"\0", KeyEvent.KEYCODE_BACK, false}, keys.get(3));

        // A second finger goes down: it reports the pointer down, the first finger a move.
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10;
        at[1].x = 30;
        at[1].pressure = 0.5f;
        // Pointer index 1 is packed above ACTION_POINTER_INDEX_SHIFT, and the ids array maps index
        // 0 to id 0 and index 1 to id 7. The down is therefore reported with id 7, x 30 and
        // pressure 0.5.
        a.getGLView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, new int[]{0, 7}, at, 0, 1, 1, 0, 0, 0, 0));
        List<Object[]> touches = calls("appTouch", 2);
        assertArrayEquals(new Object[]{MotionEvent.ACTION_MOVE, 0, 10f, 0f, 0f}, touches.get(0));
        assertArrayEquals(new Object[]{MotionEvent.ACTION_POINTER_DOWN, 7, 30f, 0f, 0.5f}, touches.get(1));

        a.getGLView().setSystemUiVisibility(0);
        a.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        // With true the flags stay at 0. With false the immersive flags are applied again and the
        // window is laid out into the short-edge cutout.
        a.onVisibilityChanged(true);
        assertEquals(0, a.getGLView().getSystemUiVisibility());
        a.onVisibilityChanged(false);
        assertEquals(IMMERSIVE, a.getGLView().getSystemUiVisibility());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, a.getWindow().getAttributes().layoutInDisplayCutoutMode);

        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // setTextInput shows or hides the soft keyboard through the input method manager.
        a.setTextInput(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        a.setTextInput(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void keyboardIsReportedOnChangeOnly()
    {
        // The height is held in an array so the anonymous view can read the value that the loop
        // below changes.
        int[] frameHeight = {1000};
        View root = new View(RuntimeEnvironment.getApplication())
        {
            @Override
            public void getWindowVisibleDisplayFrame(Rect frame)
            {
                frame.set(0, 0, 500, frameHeight[0]);
            }
        };
        root.layout(0, 0, 500, 1000);
        List<Boolean> heard = new ArrayList<>();
        GlobalLayoutListener listener = new GlobalLayoutListener(root, heard::add);
        // Against a root 1000 high, the heights 1000, 500, 500, 1000 produce one report when the
        // frame shrinks and one when it returns. The unchanged steps report nothing, so only true
        // and then false are heard.
        for (int height : new int[]{1000, 500, 500, 1000})
        {
            frameHeight[0] = height;
            listener.onGlobalLayout();
        }
        assertEquals(Arrays.asList(true, false), heard);
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-land-mdpi")
    public void rendererDrivesEngineAndKeepsWindowMetrics()
    {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        GameRenderer renderer = new GameRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceCreated(null, null); // a new GL context: gfxInit again, appInit not
        assertTrue(MyActivity.mInit);
        assertEquals(2, ShadowMyActivity.named("gfxInit").size());
        assertEquals(1, ShadowMyActivity.named("appInit").size());
        // Half the display's height, as in split screen: the game keeps the display's shape.
        renderer.onSurfaceChanged(null, 960, 300);
        // The display is 960 by 600, so a height of 300 keeps its shape at a width of 300 × 960 /
        // 600 = 480. That 480 by 300 goes first and the full 960 by 300 drawable second.
        assertArrayEquals(new Object[]{480, 300, 960, 300}, ShadowMyActivity.named("gfxResize").get(0));
        renderer.onDrawFrame(null);
        assertEquals(1, ShadowMyActivity.named("appUpdateDraw").size());
        assertEquals(0, ShadowMyActivity.named("focus").size());
        // The X offset is (960 − 480) / 2 = 240, centring the game area; Y is 0 because the
        // heights match.
        assertEquals(240, a.getWindowOffsetX());
        assertEquals(0, a.getWindowOffsetY());
        assertEquals(1f, a.getWindowScale(), 0);
        shadowOf(a).setInMultiWindowMode(true);
        // For the same size the scale changes from 1 to 0.25 once the activity is in multi-window
        // mode.
        assertEquals(0.25f, a.getWindowScale(), 1e-6);
        // A 960 by 600 dp landscape configuration counts as a tablet.
        assertTrue(a.isTablet());
        assertEquals(0, a.getSafeInsetLeft() + a.getSafeInsetTop() + a.getSafeInsetRight() + a.getSafeInsetBottom());
        // With cutout insets of 40, 20, 60 and 10, each safe inset comes back halved: 20, 10, 30
        // and 5.
        MyActivity.mDisplayCutout = new DisplayCutout(Insets.of(40, 20, 60, 10), null, null, null, null);
        assertArrayEquals(new int[]{20, 10, 30, 5}, new int[]{a.getSafeInsetLeft(), a.getSafeInsetTop(),
                a.getSafeInsetRight(), a.getSafeInsetBottom()});
    }
}
