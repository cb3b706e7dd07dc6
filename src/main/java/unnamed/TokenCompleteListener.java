package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Stores the Firebase installation id on the activity when the fetch succeeds, and the "failed"
 * text when it does not. There is one kind (9).
 */
public class TokenCompleteListener implements OnCompleteListener<String>
{
    private final MyActivity activity;

    public TokenCompleteListener(MyActivity activity, int kind)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task)
    {
        if (task.isSuccessful())
        {
            MyActivity.setFirebaseInstallationsIdentifier(activity, task.getResult());
        }
        else
        {
            MyActivity.setFirebaseInstallationsIdentifier(activity, MyActivity.getInstallationIdCheckFailed(activity));
        }
    }
}
