// Stand-in for the in-app messaging SDK's registration of an impression listener.
package unnamed;

public class ImpressionListenerEntry
{
    public Listener listener;

    public interface Listener
    {
        void impressionDetected(String message);
    }
}
