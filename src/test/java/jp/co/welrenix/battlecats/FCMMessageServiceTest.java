/*
 * Checks that FCMMessageService hands a new push token and message data on to Tapjoy's static
 * fields, which the test resets first.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCMMessageServiceTest
{
    @Test
    public void tokenAndMessageReachTapjoy()
    {
        FCMMessageService service = Robolectric.setupService(FCMMessageService.class);
        Tapjoy.connected = false;
        Tapjoy.deviceToken = null;
        // While Tapjoy is not connected, the token is only kept in the service's static
        // deviceToken; once Tapjoy is connected, a new token goes straight to Tapjoy.
        service.onNewToken("early");
        assertEquals("early", FCMMessageService.deviceToken);
        assertNull(Tapjoy.deviceToken);

        Tapjoy.connected = true;
        service.onNewToken("late");
        assertEquals("late", Tapjoy.deviceToken);

        Map<String, String> data = Collections.singletonMap("key", "value");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(data, Tapjoy.remoteNotification);
    }
}
