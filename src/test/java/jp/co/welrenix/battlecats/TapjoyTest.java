/*
 * Checks that MyActivity's Tapjoy commands reach the Tapjoy SDK and that Tapjoy's answers reach
 * the engine. The nested shadow turns TapjoyImplementation's engine callbacks into
 * ShadowMyActivity events with the same arguments, and the tests read these with await. setUp
 * clears those events and the static fields on Tapjoy and FCMMessageService before building each
 * activity, because static values outlive a single test.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tapjoy.TJLogLevel;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMyActivity.class, TapjoyTest.ShadowTapjoyImplementation.class})
public class TapjoyTest
{
    /** Records what TapjoyImplementation tells the engine. */
    @Implements(TapjoyImplementation.class)
    public static class ShadowTapjoyImplementation
    {
        /**
         * Each shadow method records its arguments in declaration order, which is the order the
         * tests' expected arrays use.
         */
        @Implementation
        protected void onTapjoyConnect(boolean success)
        {
            ShadowMyActivity.record("onTapjoyConnect", success);
        }

        @Implementation
        protected void onTapjoyRequest(String placement, String error)
        {
            ShadowMyActivity.record("onTapjoyRequest", placement, error);
        }

        @Implementation
        protected void onTapjoyContentReady(String placement)
        {
            ShadowMyActivity.record("onTapjoyContentReady", placement);
        }

        @Implementation
        protected void onTapjoyContentShow(String placement)
        {
            ShadowMyActivity.record("onTapjoyContentShow", placement);
        }

        @Implementation
        protected void onTapjoyContentDismiss(String placement)
        {
            ShadowMyActivity.record("onTapjoyContentDismiss", placement);
        }

        @Implementation
        protected void onTapjoyCurrencyBalance(String currencyName, int balance, String error)
        {
            ShadowMyActivity.record("onTapjoyCurrencyBalance", currencyName, balance, error);
        }

        @Implementation
        protected void onTapjoySpendCurrency(int amount, String currencyName, int balance, String error)
        {
            ShadowMyActivity.record("onTapjoySpendCurrency", amount, currencyName, balance, error);
        }
    }

    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        Tapjoy.connected = false;
        Tapjoy.deviceToken = null;
        FCMMessageService.deviceToken = null;
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void connectHandsOnHeldTokenAndTellsEngine() throws Exception
    {
        // A device token that FCMMessageService already holds reaches Tapjoy only when the connect
        // succeeds. With an empty key the connect reports false and Tapjoy's token stays null.
        FCMMessageService.deviceToken = "held";
        activity.tapjoyConnect("");
        assertArrayEquals(new Object[] {false}, ShadowMyActivity.await("onTapjoyConnect"));
        assertFalse(activity.tapjoyIsConnected());
        assertNull(Tapjoy.deviceToken);

        // This drops the first false event, so await returns the answer to the second connect
        // rather than the earlier one.
        ShadowMyActivity.reset();
        activity.tapjoyConnect("key");
        assertArrayEquals(new Object[] {true}, ShadowMyActivity.await("onTapjoyConnect"));
        assertTrue(activity.tapjoyIsConnected());
        assertEquals("held", Tapjoy.deviceToken);
    }

    @Test
    public void placementIsRequestedShownAndReset() throws Exception
    {
        // A request made before any connect leaves the placement unavailable.
        activity.tapjoyRequestPlacement("p", 0);
        assertFalse(activity.tapjoyIsPlacementAvailable("p"));

        activity.tapjoyConnect("key");
        activity.tapjoyRequestPlacement("p", 0);
        assertArrayEquals(new Object[] {"p", ""}, ShadowMyActivity.await("onTapjoyRequest"));
        assertArrayEquals(new Object[] {"p"}, ShadowMyActivity.await("onTapjoyContentReady"));
        assertTrue(activity.tapjoyIsPlacementAvailable("p"));
        assertTrue(activity.tapjoyShowPlacement("p"));
        assertArrayEquals(new Object[] {"p"}, ShadowMyActivity.await("onTapjoyContentShow"));
        assertArrayEquals(new Object[] {"p"}, ShadowMyActivity.await("onTapjoyContentDismiss"));
        // The show used up the placement, so showing it again returns false until it is requested
        // again.
        assertFalse(activity.tapjoyShowPlacement("p"));

        // A fresh request makes the placement ready again, and tapjoyResetPlacement then clears
        // that readiness.
        activity.tapjoyRequestPlacement("p", 0);
        assertTrue(activity.tapjoyIsPlacementReady("p"));
        activity.tapjoyResetPlacement("p");
        assertFalse(activity.tapjoyIsPlacementReady("p"));
    }

    @Test
    public void balanceAndSpendReachEngine() throws Exception
    {
        activity.tapjoyConnect("key");
        // The balance is set directly on Tapjoy. Spending 4 of 10 then reports the amount, the
        // currency name, the remaining 6 and an empty error.
        Tapjoy.balance = 10;
        activity.tapjoyGetCurrencyBalance();
        assertArrayEquals(new Object[] {Tapjoy.currencyName, 10, ""}, ShadowMyActivity.await("onTapjoyCurrencyBalance"));
        activity.tapjoySpendCurrency(4);
        assertArrayEquals(new Object[] {4, Tapjoy.currencyName, 6, ""}, ShadowMyActivity.await("onTapjoySpendCurrency"));

        // Spending 7 of the remaining 6 fails. The event still carries the amount and a non-empty
        // error, and the balance stays at 6.
        ShadowMyActivity.reset();
        activity.tapjoySpendCurrency(7);
        Object[] failed = ShadowMyActivity.await("onTapjoySpendCurrency");
        assertEquals(7, failed[0]);
        assertFalse("".equals(failed[3]));
        assertEquals(6, Tapjoy.balance);
    }

    @Test
    public void settingsReachTapjoy()
    {
        // Debug on maps to DEBUG logging and off maps to INFO. Consent false and below-age true
        // reach the privacy policy as TJStatus values.
        activity.tapjoySetDebugEnabled(true);
        assertEquals(TJLogLevel.DEBUG, Tapjoy.loggingLevel);
        activity.tapjoySetDebugEnabled(false);
        assertEquals(TJLogLevel.INFO, Tapjoy.loggingLevel);
        activity.tapjoySetUserLevel(12);
        assertEquals(12, Tapjoy.userLevel);
        activity.tapjoySetUserConsent(false);
        assertEquals(TJStatus.FALSE, TJPrivacyPolicy.getInstance().userConsent);
        activity.tapjoyBelowConsentAge(true);
        assertEquals(TJStatus.TRUE, TJPrivacyPolicy.getInstance().belowConsentAge);
    }
}
