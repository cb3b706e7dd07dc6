/*
 * Captures the banner, activity, unit id and y on the calling thread. When run, it shows the
 * placeholder through AdmobImplementation.show, which first removes any banner already shown.
 */
package unnamed;

import android.graphics.Color;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Shows the banner without a background colour, on the UI thread.
 */
public class AdmobShowSimpleCommand implements Runnable
{
    private final AdmobImplementation admob;
    private final MyActivity activity;
    private final String adUnitId;
    private final float y;

    public AdmobShowSimpleCommand(AdmobImplementation admob, MyActivity activity, String adUnitId, float y)
    {
        this.admob = admob;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.y = y;
    }

    @Override
    public void run()
    {
        // TRANSPARENT lets the game show through the placeholder, whereas AdmobShowCommand passes
        // a chosen colour.
        admob.show(activity, adUnitId, y, Color.TRANSPARENT);
    }
}
