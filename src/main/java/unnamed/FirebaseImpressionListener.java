package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Reports each in-app message impression to the engine as "impression".
 */
public class FirebaseImpressionListener implements ImpressionListenerEntry.Listener
{
    @Override
    public void impressionDetected(String message)
    {
        MyActivity.firebaseInAppMessagingCallback("impression");
    }
}
