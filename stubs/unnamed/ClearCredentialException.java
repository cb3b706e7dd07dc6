// Stand-in for the sign-in service (androidx credentials with the Google ID provider): a failed
// sign-out request (no provider clears the credential state).
package unnamed;

public class ClearCredentialException extends Exception
{
    public ClearCredentialException()
    {
        super("clearCredentialState no provider dependencies found");
    }
}
