/*
 * Looks up the clipboard service through the stored activity each time call runs, so the text
 * returned reflects the clipboard when the task runs, not when it was built.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.concurrent.Callable;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Kind 4: the text of the primary clip, "" when there is none.
 */
public class ClipboardTask implements Callable<String>
{
    private final MyActivity activity;

    public ClipboardTask(MyActivity activity, int kind)
    {
        this.activity = activity;
    }

    @Override
    public String call()
    {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An item holding only a non-text form, such as a URI or an intent, has null text and also
        // gives the empty string.
        if (clip == null || clip.getItemAt(0).getText() == null)
        {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
