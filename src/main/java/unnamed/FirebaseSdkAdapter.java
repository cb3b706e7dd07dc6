package unnamed;

/**
 * Fills SdkManager's Firebase slot (one kind, 28). MyActivity calls Firebase directly.
 */
public class FirebaseSdkAdapter implements FirebaseSdk
{
    public FirebaseSdkAdapter(int kind)
    {
    }
}
