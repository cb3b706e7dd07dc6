// Stand-in for the in-app messaging SDK's trigger listener: a triggered event shows its message
// on the main thread, which the registered listeners see as an impression and then a dismissal.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class TriggerListener
{
    public void onTrigger(String eventName)
    {
        new Handler(Looper.getMainLooper()).post(() -> InAppMessagingSingleton.getInstance().listeners.show(eventName));
    }
}
