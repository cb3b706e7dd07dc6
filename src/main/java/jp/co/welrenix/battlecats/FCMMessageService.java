/*
 * Relays Firebase Cloud Messaging events to Tapjoy: a new token goes straight to Tapjoy when it is
 * connected, or else waits in a static field, and each incoming message's data goes to Tapjoy.
 */
package jp.co.welrenix.battlecats;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

public class FCMMessageService extends FirebaseMessagingService {

    // Token held until Tapjoy has connected
    public static String deviceToken;

    @Override
    public void onNewToken(String token) {

        if (Tapjoy.isConnected()){
            Tapjoy.setDeviceToken(token);
        }
        else {
            // Only the latest token is held; a newer one overwrites it.
            FCMMessageService.deviceToken = token;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Only the data map is passed on.
        Tapjoy.setReceiveRemoteNotification(getApplicationContext(), message.getData());
    }
}
