/*
 * One object holds the activity, and when androidx delivers the permission answer it passes both
 * to a static handler in MyActivity.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Kind 14: hands the notification permission answer to MyActivity.
 */
public class ActivityResultHandler implements ActivityResultCallback<Boolean>
{
    private final MyActivity activity;

    public ActivityResultHandler(MyActivity activity, int kind)
    {
        // The activity is kept so the static handler knows which activity the answer belongs to.
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted)
    {
        MyActivity.onNotificationPermissionResult(activity, granted);
    }
}
