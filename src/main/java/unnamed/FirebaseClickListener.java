package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Reports each in-app message click to the engine as "click".
 */
public class FirebaseClickListener implements ClickListenerEntry.Listener
{
    @Override
    public void messageClicked(String message)
    {
        MyActivity.firebaseInAppMessagingCallback("click");
    }
}
