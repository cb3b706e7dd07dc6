package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Shows the banner with a background colour, on the UI thread. bannerFlag chooses the ad size on
 * the real network; the placeholder banner has the one standard size.
 */
public class AdmobShowCommand implements Runnable
{
    private final AdmobImplementation admob;
    private final MyActivity activity;
    private final String adUnitId;
    private final float y;
    private final int backgroundColor;

    public AdmobShowCommand(AdmobImplementation admob, MyActivity activity, String adUnitId, float y, int bannerFlag, int backgroundColor)
    {
        this.admob = admob;
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.y = y;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void run()
    {
        admob.show(activity, adUnitId, y, backgroundColor);
    }
}
