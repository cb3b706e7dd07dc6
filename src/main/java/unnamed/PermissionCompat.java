package unnamed;

import android.content.Context;
import android.os.Process;

/**
 * Asks whether this process holds a permission; answers PackageManager.PERMISSION_GRANTED (0) or
 * PERMISSION_DENIED (-1).
 */
public final class PermissionCompat
{
    private PermissionCompat()
    {
    }

    public static int checkSelfPermission(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
