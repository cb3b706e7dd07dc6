// Stand-in for the in-app messaging SDK's registration of a display error listener.
package unnamed;

public class DisplayErrorListenerEntry
{
    public Listener listener;

    public interface Listener
    {
        void displayErrorEncountered(String message);
    }
}
