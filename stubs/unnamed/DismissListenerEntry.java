// Stand-in for the in-app messaging SDK's registration of a dismissal listener.
package unnamed;

public class DismissListenerEntry
{
    public Listener listener;

    public interface Listener
    {
        void messageDismissed(String message);
    }
}
