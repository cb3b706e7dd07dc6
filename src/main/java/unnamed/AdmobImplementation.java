package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * The AdMob banner. The ad network is not part of the build, so the banner is a plain placeholder
 * view of the standard banner size (320x50 dp), centred horizontally at y over the game and
 * tagged with its ad unit id. At most one banner is shown; showing another replaces it.
 */
public class AdmobImplementation implements AdmobSdk
{
    private View banner;

    public void show(MyActivity activity, String adUnitId, float y, int backgroundColor)
    {
        hide();
        View view = new View(activity);
        view.setTag(adUnitId);
        view.setBackgroundColor(backgroundColor);
        view.setY(y);
        float density = activity.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (320 * density), (int) (50 * density));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        MyActivity.getParentLayout(activity).addView(view, params);
        banner = view;
    }

    public void hide()
    {
        if (banner != null)
        {
            ((ViewGroup) banner.getParent()).removeView(banner);
            banner = null;
        }
    }
}
