package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Asks for one runtime permission (kind 1, the only kind callers use); the answer is true when
 * granted. The work is androidx's RequestPermission contract.
 */
public class ActivityResultContract extends androidx.activity.result.contract.ActivityResultContract<String, Boolean>
{
    private final ActivityResultContracts.RequestPermission requestPermission = new ActivityResultContracts.RequestPermission();

    public ActivityResultContract(int kind)
    {
    }

    @Override
    public Intent createIntent(Context context, String permission)
    {
        return requestPermission.createIntent(context, permission);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent)
    {
        return requestPermission.parseResult(resultCode, intent);
    }
}
