package unnamed;

import android.opengl.GLSurfaceView;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * One HTTP request of the engine. run() performs it on its own thread with HttpURLConnection and
 * reports to the engine on the GL thread: status and headers, each piece of the body, then the end.
 * proxy is {host, port} or {host, port, user, password}; null or empty means no proxy.
 */
public class HttpRequest
{
    private final int handle;
    private final String method;
    private final URL url;
    private final int timeoutMillis;
    private final HashMap headers;
    private final ByteBuffer content;
    private final String[] proxy;

    public HttpRequest(int handle, String method, URL url, float timeoutSeconds, HashMap headers, ByteBuffer content, String[] proxy)
    {
        this.handle = handle;
        this.method = method;
        this.url = url;
        this.timeoutMillis = (int) (timeoutSeconds * 1000);
        this.headers = headers;
        this.content = content;
        this.proxy = proxy;
    }

    public int getHandle()
    {
        return handle;
    }

    public void run(final GLSurfaceView glView, final boolean proxyPreemptive, final boolean autoRecover)
    {
        new Thread(() -> perform(glView, proxyPreemptive, autoRecover)).start();
    }

    private void perform(GLSurfaceView glView, boolean proxyPreemptive, boolean autoRecover)
    {
        HttpURLConnection connection;
        int status;
        try
        {
            try
            {
                connection = connect(proxyPreemptive);
                status = connection.getResponseCode();
            }
            catch (IOException e)
            {
                // autoRecover: a connection that fails before any response is tried once more.
                // Once the status has reached the engine a retry would repeat data, so none is
                // made.
                if (!autoRecover)
                {
                    throw e;
                }
                connection = connect(proxyPreemptive);
                status = connection.getResponseCode();
            }
            // Without proxyPreemptive the proxy credentials are sent only when the proxy asks.
            if (status == HttpURLConnection.HTTP_PROXY_AUTH && !proxyPreemptive && proxy != null && proxy.length >= 4)
            {
                connection.disconnect();
                connection = connect(true);
                status = connection.getResponseCode();
            }
        }
        catch (IOException e)
        {
            final String error = e.toString();
            glView.queueEvent(() -> MyActivity.onResponseCodeHeaders(handle, 0, "", error));
            glView.queueEvent(() -> MyActivity.onResponseFinish(handle, false));
            return;
        }
        final int code = status;
        final String headerText = headerText(connection);
        glView.queueEvent(() -> MyActivity.onResponseCodeHeaders(handle, code, headerText, null));
        boolean ok = true;
        try
        {
            // An error status has its body on the error stream, which may be absent.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null)
            {
                byte[] chunk = new byte[16384];
                int n;
                while ((n = in.read(chunk)) != -1)
                {
                    // Direct, so the engine can read it in place.
                    final ByteBuffer data = ByteBuffer.allocateDirect(n);
                    data.put(chunk, 0, n).flip();
                    glView.queueEvent(() -> MyActivity.onResponseData(handle, data));
                }
                in.close();
            }
        }
        catch (IOException e)
        {
            ok = false;
        }
        connection.disconnect();
        final boolean finished = ok;
        glView.queueEvent(() -> MyActivity.onResponseFinish(handle, finished));
    }

    /** Opens the connection and sends the request line, headers and body. */
    private HttpURLConnection connect(boolean proxyAuthorization) throws IOException
    {
        HttpURLConnection connection;
        if (proxy != null && proxy.length >= 2)
        {
            Proxy via = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy[0], Integer.parseInt(proxy[1])));
            connection = (HttpURLConnection) url.openConnection(via);
            if (proxyAuthorization && proxy.length >= 4)
            {
                byte[] credentials = (proxy[2] + ":" + proxy[3]).getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
            }
        }
        else
        {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        if (headers != null)
        {
            for (Object entry : headers.entrySet())
            {
                Map.Entry header = (Map.Entry) entry;
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        if (content != null && content.hasRemaining())
        {
            ByteBuffer body = content.duplicate();
            byte[] bytes = new byte[body.remaining()];
            body.get(bytes);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
        }
        return connection;
    }

    /** The response headers as "Name: value" lines ending in CRLF, one line per value. */
    private static String headerText(HttpURLConnection connection)
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
        {
            if (header.getKey() == null)
            {
                continue; // the status line
            }
            for (String value : header.getValue())
            {
                text.append(header.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        return text.toString();
    }
}
