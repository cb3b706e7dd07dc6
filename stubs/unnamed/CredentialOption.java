// Stand-in for the sign-in service (androidx credentials with the Google ID provider): a request
// option for a Google ID token for a server client id, bound to a nonce.
package unnamed;

public class CredentialOption
{
    final String clientId;
    final String nonce;

    public CredentialOption(String clientId, String nonce)
    {
        this.clientId = clientId;
        this.nonce = nonce;
    }
}
