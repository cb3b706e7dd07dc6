// Stand-in for the in-app messaging SDK's programmatic trigger: holds the listener that receives
// the triggered events.
package unnamed;

public class ProgrammaticTrigger
{
    public final Holder holder = new Holder();

    public static class Holder
    {
        public Object listener = new TriggerListener();
    }
}
