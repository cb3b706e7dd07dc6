/*
 * Exercises MyActivity's in-app purchase calls against the billing client held by its
 * PurchaseHelper, which is read from the private field mMyPurchase. No result comes back as a
 * return value: each call answers through a native callback that ShadowMyActivity records. So the
 * tests make the call, idle the main looper when the work is posted there, and wait for the named
 * callback. The billing client here never marks a purchase as paid by itself, so a test that needs
 * owned purchases adds them straight to the client's list.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BillingClient;
import unnamed.BillingResult;
import unnamed.Purchase;
import unnamed.PurchaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class MyActivityBillingTest
{
    private MyActivity activity;
    private PurchaseHelper helper;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The helper is private to the activity, so reflection reaches it; tests read its
        // billingClient and set its skipNextQuery flag.
        helper = ReflectionHelpers.getField(activity, "mMyPurchase");
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The log is cleared first so that the await below returns this query's answer and not an
     * earlier one. The answer holds products, paid products, purchase JSON and purchase states, in
     * that order.
     */
    private Object[] purchases() throws InterruptedException
    {
        ShadowMyActivity.reset();
        activity.iapPurchases();
        Object[] found = ShadowMyActivity.await("onIapPurchases2");
        assertNotNull(found);
        return found;
    }

    @Test
    public void connectsAndQuitEndsTheConnection()
    {
        // setup has already connected the client by this point.
        assertTrue(activity.iapReady());
        assertTrue(activity.iapIsProductDetailsSupported());
        BillingClient client = helper.billingClient;
        // quit ends the connection and drops the helper's reference, so the client captured above
        // is the only way left to check that it closed.
        activity.quit();
        assertFalse(client.isReady());
        assertNull(helper.billingClient);
    }

    @Test
    public void listReportsTheProductsAndRefusesEmptyOrNullIds() throws Exception
    {
        // The request number 3 is echoed back as the first argument, which lets the engine match
        // answers to requests.
        activity.iapList(3, new String[]{"gem", "box"});
        idle();
        Object[] list = ShadowMyActivity.await("onIapList");
        assertEquals(3, list[0]);
        assertArrayEquals(new String[]{"gem", "box"}, (String[]) list[1]);
        assertEquals(true, list[2]);

        // Empty arrays and null ids throw at once instead of answering through onIapList.
        assertThrows(IllegalArgumentException.class, () -> activity.iapList(4, new String[0]));
        assertThrows(IllegalArgumentException.class, () -> activity.iapList(5, new String[]{"gem", null}));
    }

    @Test
    public void buyNeverCompletesAsPaid() throws Exception
    {
        // Buying before any list has been fetched answers ERROR at once.
        activity.iapBuy("gem", "t");
        Object[] unlisted = ShadowMyActivity.await("onIapBuy");
        assertEquals(BillingResult.ERROR, unlisted[0]);

        activity.iapList(1, new String[]{"gem"});
        idle();
        ShadowMyActivity.await("onIapList");
        ShadowMyActivity.reset();
        // A product missing from the list also answers ERROR, but the third argument carries a
        // different message.
        activity.iapBuy("other", "t");
        Object[] unknown = ShadowMyActivity.await("onIapBuy");
        assertEquals(BillingResult.ERROR, unknown[0]);
        assertNotEquals(unlisted[2], unknown[2]);

        ShadowMyActivity.reset();
        // A listed product with an offer reaches the billing flow, which answers
        // BILLING_UNAVAILABLE with an empty product string; no purchase appears afterwards.
        activity.iapBuy("gem", "t", "offer");
        idle();
        Object[] answer = ShadowMyActivity.await("onIapBuy");
        assertEquals(BillingResult.BILLING_UNAVAILABLE, answer[0]);
        assertEquals("", answer[1]);
        assertEquals(0, ((String[]) purchases()[0]).length);
    }

    @Test
    public void purchasesAreNoneWhileUnpaidAndASkipSwallowsOneQuery() throws Exception
    {
        Object[] none = purchases();
        assertEquals(0, ((String[]) none[0]).length);
        assertEquals(0, ((int[]) none[3]).length);
        // The older onIapPurchases callback is recorded by the same query, with the same empty
        // product list.
        assertEquals(0, ((String[]) ShadowMyActivity.await("onIapPurchases")[0]).length);

        ShadowMyActivity.reset();
        // skipNextQuery swallows exactly one query and clears itself, so only the second call
        // answers; the sleep gives time for a stray second answer to show up.
        helper.skipNextQuery = true;
        activity.iapPurchases();
        assertFalse(helper.skipNextQuery);
        activity.iapPurchases();
        ShadowMyActivity.await("onIapPurchases2");
        Thread.sleep(300);
        assertEquals(1, ShadowMyActivity.named("onIapPurchases2").size());
    }

    @Test
    public void aPurchaseSetAsPaidByTheTestIsReportedAndConsumed() throws Exception
    {
        // The first JSON has no purchaseState and is reported as PURCHASED; the second, with state
        // 4, is reported as PENDING.
        String paid = "{\"productId\":\"gem\",\"purchaseToken\":\"t1\"}";
        String pending = "{\"productId\":\"box\",\"purchaseToken\":\"t2\",\"purchaseState\":4}";
        // Only the test sets a purchase as paid: it reaches into the stand-in's held purchases.
        java.util.List<Purchase> account = ReflectionHelpers.getField(helper.billingClient, "purchases");
        account.add(new Purchase(paid));
        account.add(new Purchase(pending));

        Object[] held = purchases();
        assertArrayEquals(new String[]{"gem", "box"}, (String[]) held[0]);
        // Only the paid product counts as successful, while every purchase keeps its raw JSON in
        // the order it was added.
        assertArrayEquals(new String[]{"gem"}, (String[]) held[1]);
        assertArrayEquals(new String[]{paid, pending}, (String[]) held[2]);
        assertArrayEquals(new int[]{Purchase.PURCHASED, Purchase.PENDING}, (int[]) held[3]);
        assertTrue(activity.isPendingProduct("box"));
        assertFalse(activity.isPendingProduct("gem"));

        // Finishing t1 with false drops gem from later queries. Finishing t2 with true completes
        // in the background, so the loop polls for up to five seconds until box is no longer
        // pending.
        activity.iapFinish("t1", false);
        assertArrayEquals(new String[]{"box"}, (String[]) purchases()[0]);
        activity.iapFinish("t2", true);
        for (int i = 0; i < 50 && activity.isPendingProduct("box"); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(0, ((String[]) purchases()[0]).length);
    }
}
