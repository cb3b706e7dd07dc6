package unnamed;

import android.content.pm.PackageInfo;

/**
 * The version code as a long (API 28 and up).
 */
public final class PackageInfoCompat
{
    private PackageInfoCompat()
    {
    }

    public static long getLongVersionCode(PackageInfo info)
    {
        return info.getLongVersionCode();
    }
}
