/*
 * Sends one install-referrer intent to MyReceiver and checks that the referrer extra reaches each
 * of the four receivers it forwards to, each reporting back the same string.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest
{
    @Test
    public void referrerReachesEverySdk()
    {
        // The receiver is called directly with the application context, not through broadcast
        // delivery.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        assertEquals("utm_source=test", jp.appAdForce.android.InstallReceiver.getReferrer());
        assertEquals("utm_source=test", com.tapjoy.InstallReferrerReceiver.getReferrer());
        assertEquals("utm_source=test", com.adjust.sdk.AdjustReferrerReceiver.getReferrer());
        assertEquals("utm_source=test", com.google.android.gms.a.a_2.getReferrer());
    }
}
