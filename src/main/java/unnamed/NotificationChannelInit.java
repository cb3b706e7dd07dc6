package unnamed;

/**
 * Called by MyActivity.createIntent before it builds a NotificationChannel. Building a channel
 * object needs no setup (the channel is registered later, by NotificationPublisher), so there is
 * nothing to do.
 */
public final class NotificationChannelInit
{
    private NotificationChannelInit()
    {
    }

    public static void prepare()
    {
    }
}
