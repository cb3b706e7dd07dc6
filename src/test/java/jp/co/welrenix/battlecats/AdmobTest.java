/*
 * Shows, replaces and hides ad banners through MyActivity on a Robolectric activity, finding each
 * banner in the parent layout by its ad unit string, which serves as the view tag. Only one banner
 * may exist at a time: a second show removes the first, hide removes the current one, and
 * destroying the activity removes a banner still shown.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class AdmobTest
{
    @Test
    public void bannerShowsAtYReplacesAndHides()
    {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity activity = controller.get();
        RelativeLayout parent = MyActivity.getParentLayout(activity);
        // The five-argument form also sets the banner's background, read back here as a
        // ColorDrawable of that colour.
        activity.admobShow("unit-a", 120f, false, 0, Color.RED);
        View banner = parent.findViewWithTag("unit-a");
        assertEquals(120f, banner.getY(), 0);
        assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());

        activity.admobShow("unit-b", 40f, false);
        assertNull(parent.findViewWithTag("unit-a"));
        assertEquals(40f, parent.findViewWithTag("unit-b").getY(), 0);
        activity.admobHide();
        assertNull(parent.findViewWithTag("unit-b"));

        activity.admobShow("unit-c", 0f, false);
        controller.destroy();
        assertNull(parent.findViewWithTag("unit-c"));
    }
}
