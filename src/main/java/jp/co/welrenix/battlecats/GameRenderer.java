package jp.co.welrenix.battlecats;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives native code from the GL thread and keeps the window metrics MyActivity reports.
 * The base size is the full display, oriented like the surface. The game keeps the base's shape:
 * the window is the base scaled to fit the surface, centred, with offsetX/offsetY on each side
 * (a 640x180 surface over a 640x360 base gives scale 0.5, a 320x180 window and offsetX 160).
 */
public class GameRenderer implements GLSurfaceView.Renderer
{
    public static float aspectRatio;
    public static int offsetX;
    public static int offsetY;
    public static int windowWidth;
    public static int windowHeight;
    public static int baseWidth;
    public static int baseHeight;
    public static boolean isTablet;
    private static float scale = 1.0f;

    /** Window size over base size, 1 when the surface fills the display. */
    public static float getScale()
    {
        return scale;
    }

    /** gfxInit on every new GL context; appInit only for the first one. */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        MyActivity.gfxInit();
        if (!MyActivity.mInit)
        {
            MyActivity.appInit();
            MyActivity.mInit = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        baseWidth = width >= height ? longSide : shortSide;
        baseHeight = width >= height ? shortSide : longSide;
        aspectRatio = (float) longSide / shortSide;
        isTablet = resources.getConfiguration().smallestScreenWidthDp >= 600;
        scale = Math.min((float) width / baseWidth, (float) height / baseHeight);
        windowWidth = Math.round(baseWidth * scale);
        windowHeight = Math.round(baseHeight * scale);
        offsetX = (width - windowWidth) / 2;
        offsetY = (height - windowHeight) / 2;
        MyActivity.gfxResize(windowWidth, windowHeight, width, height);
    }

    /** A resume raised by onResume reaches native code before the frame. */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (MyActivity.mDoResume)
        {
            MyActivity.mDoResume = false;
            MyActivity.focus(true);
            MyActivity.visible(true);
        }
        MyActivity.appUpdateDraw();
    }
}
