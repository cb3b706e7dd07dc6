package unnamed;

/**
 * Builds and throws the argument failures that the billing and share paths report.
 */
public final class ExceptionHelper
{
    private ExceptionHelper()
    {
    }

    public static void illegalArgument(String message)
    {
        throw new IllegalArgumentException(message);
    }
}
