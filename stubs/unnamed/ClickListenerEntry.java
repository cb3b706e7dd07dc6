// Stand-in for the in-app messaging SDK's registration of a click listener.
package unnamed;

public class ClickListenerEntry
{
    public Listener listener;

    public interface Listener
    {
        void messageClicked(String message);
    }
}
