/*
 * Sets the cutout layout mode field on the given window attributes.
 */
package unnamed;

import android.view.WindowManager;

public class WindowAttributesHelper
{
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode)
    {
        params.layoutInDisplayCutoutMode = mode;
    }
}
