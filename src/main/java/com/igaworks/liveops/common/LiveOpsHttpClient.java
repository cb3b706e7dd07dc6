/*
 * Supplies the HTTP client each request uses: a DefaultHttpClient whose connection manager
 * registers http on port 80 and https on the port given at construction. The https scheme uses a
 * TLS socket factory built from a default-initialised SSLContext, with browser-compatible host
 * name checks. The manager handles one connection at a time.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

public class LiveOpsHttpClient extends DefaultHttpClient {

	final Context context;
	private int ssl_port = 443;
	private HttpParams params;

	/**
	 * params is handed to the superclass, so its timeouts apply, and kept for
	 * createClientConnectionManager.
	 */
	public LiveOpsHttpClient(Context context, int ssl_port, HttpParams params) {
		super(params);
		this.context = context;
		this.ssl_port = ssl_port;
		this.params = params;
	}

	
	private SSLSocketFactory newSslSocketFactory() {
		try {
			// Default system trust managers validate the server certificate
			SSLContext ctx = SSLContext.getInstance("TLS"); 
			// The null key managers and null random source also fall back to the platform
			// defaults.
			ctx.init(null, null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(ctx);
			// With this verifier, a wildcard certificate name matches more than one level of
			// subdomain, not only a single label.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			return sf;
		} catch (Exception e) {
			Log.e("IGAWORKS_LiveOps >> LiveOpsHttpClient:","Some thing wrong in SSLSocketFactory. Detailed message: "
							+ e.getMessage());
			// AssertionError is an Error, not an Exception, so the catch (Exception) in
			// LiveOpsHTTPSThread does not catch it and the listener is not called.
			throw new AssertionError(e);
		}
	}

	/**
	 * Creates a single-connection manager with the http and https schemes registered
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {

		// Register the HTTP and HTTPS schemes
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// An https URL that has no port in it connects on ssl_port.
		registry.register(new Scheme("https", newSslSocketFactory(),
				this.ssl_port));
		// This manager allows one connection at a time, which is enough because each request
		// thread builds its own client.
		SingleClientConnManager mgr = new SingleClientConnManager(params, registry);

		return mgr;
	}

    /**
     * Both overrides create sockets from sslContext, so that context's trust and keys decide the
     * handshake. The superclass, which is given a null trust store, does not.
     */
    class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * The SSLContext constructor replaces this value. Only the KeyStore constructor uses it as
         * built, after initialising it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Validate against the given trust store, or the system one when it is null
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        public MySSLSocketFactory(SSLContext context) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            super((KeyStore) null);
            sslContext = context;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over a socket that is already connected, as when tunnelling through a
            // proxy.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
