package unnamed;

/**
 * The type SdkManager hands out for this SDK slot; callers cast it to the implementation.
 */
public interface GooglePlaySdk
{
}
