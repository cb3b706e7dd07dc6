// Stand-in for the sign-in service (androidx credentials with the Google ID provider): a request
// to clear the credential state (sign-out).
package unnamed;

public class ClearCredentialRequest
{
}
