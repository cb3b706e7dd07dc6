/*
 * Launches MyActivity under Robolectric, with ShadowMyActivity in place, and checks what it hands
 * to Adjust by reading the static fields that Adjust records into: config, resumed, events and
 * thirdPartySharings. Because those fields are static, the lists are cleared before the calls
 * under test.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class AdjustTest
{
    @Test
    public void launchInitialisesAdjustAndForwardsPauseAndResume()
    {
        // setup() drives the activity through create, start and resume, which must configure
        // Adjust with the activity and the production environment.
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        assertSame(controller.get(), Adjust.config.context);
        assertEquals("production", Adjust.config.environment);
        // Pausing and resuming the activity must be passed on to Adjust.
        controller.pause();
        assertFalse(Adjust.resumed);
        controller.resume();
        assertTrue(Adjust.resumed);
    }

    @Test
    public void eventsAndThirdPartySharing()
    {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Emptied so the indices below refer only to the calls made in this test.
        Adjust.events.clear();
        Adjust.thirdPartySharings.clear();
        // The five-argument form sets token, revenue, currency and order id and adds the user id
        // as the uid callback parameter; the two-argument form sets no revenue.
        activity.adjustTrackEvent("buy", 1.5, "JPY", "order-1", "user-7");
        activity.adjustTrackEvent("open", "user-8");
        AdjustEvent paid = Adjust.events.get(0);
        assertEquals("buy", paid.token);
        assertEquals(1.5, paid.revenue, 0);
        assertEquals("JPY", paid.currency);
        assertEquals("order-1", paid.orderId);
        assertEquals(Collections.singletonMap("uid", "user-7"), paid.callbackParameters);
        assertNull(Adjust.events.get(1).revenue);
        assertEquals(Collections.singletonMap("uid", "user-8"), Adjust.events.get(1).callbackParameters);

        // Enabling leaves isEnabled null and sends google_dma consent with eea, ad_personalization
        // and ad_user_data all "1"; disabling sets isEnabled false with no granular options.
        activity.adjustSetThirdPartySharing(true);
        activity.adjustSetThirdPartySharing(false);
        AdjustThirdPartySharing on = Adjust.thirdPartySharings.get(0);
        AdjustThirdPartySharing off = Adjust.thirdPartySharings.get(1);
        Map<String, String> consent = new HashMap<>();
        consent.put("eea", "1");
        consent.put("ad_personalization", "1");
        consent.put("ad_user_data", "1");
        assertNull(on.isEnabled);
        assertEquals(Collections.singletonMap("google_dma", consent), on.granularOptions);
        assertEquals(Boolean.FALSE, off.isEnabled);
        assertTrue(off.granularOptions.isEmpty());
    }
}
