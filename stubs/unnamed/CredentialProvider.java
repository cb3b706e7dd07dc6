// Stand-in for the sign-in service (androidx credentials with the Google ID provider): the
// provider. It signs in one stand-in account for the app's server client id, kept while the app
// runs, and forgets it when the credential state is cleared.
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.UUID;
import java.util.concurrent.Executor;

import jp.co.welrenix.battlecats.R;

public class CredentialProvider
{
    /** The signed-in account, null until a sign-in and after the state is cleared. */
    private static String account;

    /**
     * Answers on the executor: a request for the app's server client id (R.string.default_web_client_id) gets
     * an id token "clientId.nonce.account"; any other client id is refused with code 1. Nothing is
     * answered once the signal is cancelled.
     */
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor, CredentialCallback callback)
    {
        String serverClientId = context.getString(R.string.default_web_client_id);
        executor.execute(() ->
        {
            if (signal.isCanceled())
            {
                return;
            }
            for (Object item : request.options)
            {
                CredentialOption option = (CredentialOption) item;
                if (option.clientId.equals(serverClientId))
                {
                    callback.onResult(new GetCredentialResponse(option.clientId + "." + option.nonce + "." + signIn()));
                    return;
                }
            }
            callback.onError(new CredentialException("No credentials available for this request", 1));
        });
    }

    public void onClearCredential(ClearCredentialRequest request, CancellationSignal signal, Executor executor, ClearCredentialCallback callback)
    {
        executor.execute(() ->
        {
            if (signal.isCanceled())
            {
                return;
            }
            synchronized (CredentialProvider.class)
            {
                account = null;
            }
            callback.onResult();
        });
    }

    private static synchronized String signIn()
    {
        if (account == null)
        {
            account = UUID.randomUUID().toString();
        }
        return account;
    }
}
