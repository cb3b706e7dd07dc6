// Stand-in for the sign-in service (androidx credentials with the Google ID provider): a failed
// sign-in request, with the service's error code (2: no provider, 1: no credential for the
// request).
package unnamed;

public class CredentialException extends Exception
{
    public CredentialException(String message, int code)
    {
        super(message + " (code " + code + ")");
    }
}
