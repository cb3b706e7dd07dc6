// Stand-in for the in-app messaging SDK's instance: its programmatic trigger and its registered
// listeners, each map keyed by the listener.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class InAppMessagingSingleton
{
    private static InAppMessagingSingleton instance;
    public final ProgrammaticTrigger programmaticTrigger = new ProgrammaticTrigger();
    public final Listeners listeners = new Listeners();

    public static synchronized InAppMessagingSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new InAppMessagingSingleton();
        }
        return instance;
    }

    public static class Listeners
    {
        public final HashMap dismissListeners = new HashMap();
        public final HashMap clickListeners = new HashMap();
        public final HashMap impressionListeners = new HashMap();
        public final HashMap displayErrorListeners = new HashMap();

        /** Shows the message for an event: impression first, then dismissal. */
        void show(String message)
        {
            for (Object entry : new ArrayList<>(impressionListeners.values()))
            {
                ((ImpressionListenerEntry) entry).listener.impressionDetected(message);
            }
            for (Object entry : new ArrayList<>(dismissListeners.values()))
            {
                ((DismissListenerEntry) entry).listener.messageDismissed(message);
            }
        }
    }
}
