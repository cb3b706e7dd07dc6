package unnamed;

import android.view.KeyEvent;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Sends a pressed key to native code; run on the GL thread.
 */
public class KeyDownEvent implements Runnable
{
    private final char[] chars;
    private final int keyCode;
    private final KeyEvent event;

    public KeyDownEvent(char[] chars, int keyCode, KeyEvent event)
    {
        this.chars = chars;
        this.keyCode = keyCode;
        this.event = event;
    }

    @Override
    public void run()
    {
        MyActivity.appKey(new String(chars), keyCode, true);
    }
}
