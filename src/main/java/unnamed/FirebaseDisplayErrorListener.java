package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Reports each in-app message display error to the engine as "displayError".
 */
public class FirebaseDisplayErrorListener implements DisplayErrorListenerEntry.Listener
{
    @Override
    public void displayErrorEncountered(String message)
    {
        MyActivity.firebaseInAppMessagingCallback("displayError");
    }
}
