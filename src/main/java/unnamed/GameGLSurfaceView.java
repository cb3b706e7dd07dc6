package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.WindowInsets;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * The game's GL view. Touches go to native code on the GL thread, one appTouch per pointer, and
 * the display cutout is kept in MyActivity.mDisplayCutout for the safe inset getters.
 */
public class GameGLSurfaceView extends GLSurfaceView
{
    public GameGLSurfaceView(Context context)
    {
        super(context);
    }

    /**
     * In a pointer down or up only the pointer at the action index changes; the others report a
     * move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int masked = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++)
        {
            int action = masked;
            if ((masked == MotionEvent.ACTION_POINTER_DOWN || masked == MotionEvent.ACTION_POINTER_UP) && i != event.getActionIndex())
            {
                action = MotionEvent.ACTION_MOVE;
            }
            final int pointerAction = action;
            final int id = event.getPointerId(i);
            final float x = event.getX(i);
            final float y = event.getY(i);
            final float pressure = event.getPressure(i);
            queueEvent(() -> MyActivity.appTouch(pointerAction, id, x, y, pressure));
        }
        return true;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets)
    {
        MyActivity.mDisplayCutout = insets.getDisplayCutout();
        return super.onApplyWindowInsets(insets);
    }
}
