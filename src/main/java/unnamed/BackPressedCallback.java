package unnamed;

import android.view.KeyEvent;

import androidx.activity.OnBackPressedCallback;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Hands a back press to native code as the back key pressed and released, on the GL thread, the
 * way onKeyDown and onKeyUp send it (the back key has no character, so the text is one NUL).
 */
public class BackPressedCallback extends OnBackPressedCallback
{
    private final MyActivity activity;

    public BackPressedCallback(MyActivity activity, int kind)
    {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed()
    {
        MyActivity.getGLViewOf(activity).queueEvent(new KeyDownEvent(new char[]{0}, KeyEvent.KEYCODE_BACK, null));
        MyActivity.getGLViewOf(activity).queueEvent(new KeyUpEvent(new char[]{0}, KeyEvent.KEYCODE_BACK));
    }
}
