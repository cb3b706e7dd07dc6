// Stand-in for the sign-in service (androidx credentials with the Google ID provider): a sign-in
// request, its options.
package unnamed;

import java.util.List;

public class GetCredentialRequest
{
    final List options;

    public GetCredentialRequest(List options)
    {
        this.options = options;
    }
}
