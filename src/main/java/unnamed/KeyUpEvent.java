package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Sends a released key to native code; run on the GL thread.
 */
public class KeyUpEvent implements Runnable
{
    private final char[] chars;
    private final int keyCode;

    public KeyUpEvent(char[] chars, int keyCode)
    {
        this.chars = chars;
        this.keyCode = keyCode;
    }

    @Override
    public void run()
    {
        MyActivity.appKey(new String(chars), keyCode, false);
    }
}
