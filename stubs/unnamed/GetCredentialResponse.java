// Stand-in for the sign-in service (androidx credentials with the Google ID provider): the answer
// to a sign-in request, the account's id token.
package unnamed;

public class GetCredentialResponse
{
    public final String idToken;

    public GetCredentialResponse(String idToken)
    {
        this.idToken = idToken;
    }
}
