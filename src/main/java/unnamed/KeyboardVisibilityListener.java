package unnamed;

/**
 * Told by GlobalLayoutListener when the soft keyboard shows or hides.
 */
public interface KeyboardVisibilityListener
{
    void onVisibilityChanged(boolean visible);
}
