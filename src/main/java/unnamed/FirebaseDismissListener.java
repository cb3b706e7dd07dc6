package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Reports each in-app message dismissal to the engine as "dismiss".
 */
public class FirebaseDismissListener implements DismissListenerEntry.Listener
{
    @Override
    public void messageDismissed(String message)
    {
        MyActivity.firebaseInAppMessagingCallback("dismiss");
    }
}
