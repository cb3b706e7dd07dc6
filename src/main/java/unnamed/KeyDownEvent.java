package unnamed;

import android.view.KeyEvent;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Sends a pressed key to native code; run on the GL thread. The event itself is not needed.
 */
public class KeyDownEvent implements Runnable
{
    private final char[] chars;
    private final int keyCode;

    public KeyDownEvent(char[] chars, int keyCode, KeyEvent event)
    {
        this.chars = chars;
        this.keyCode = keyCode;
    }

    @Override
    public void run()
    {
        MyActivity.appKey(new String(chars), keyCode, true);
    }
}
