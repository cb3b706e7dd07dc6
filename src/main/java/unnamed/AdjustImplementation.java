package unnamed;

/**
 * Fills SdkManager's Adjust slot (kind 10) and its DeployGate slot (kind 22). The SDK work itself
 * goes through MyActivity and SdkManager, which call Adjust directly.
 */
public class AdjustImplementation implements AdjustSdk, DeploygateSdk
{
    public AdjustImplementation(int kind)
    {
    }
}
