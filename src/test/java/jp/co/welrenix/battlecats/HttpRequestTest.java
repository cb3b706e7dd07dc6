/*
 * Sends real HTTP requests through MyActivity.newHttpRequest to a JDK HttpServer on a loopback
 * port, then checks what the server received and what the engine was told. ShadowMyActivity
 * records the engine callbacks by name: status and headers arrive in onResponseCodeHeaders, the
 * body in onResponseData calls, and the end in onResponseFinish.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class HttpRequestTest
{
    private MyActivity activity;
    private HttpServer server;
    /** What the server saw: method, URI, X-Test, Proxy-Authorization, body. */
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void setUp() throws Exception
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Port 0 lets the system pick a free port, which is read back through server.getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException
    {
        // The handler runs on the server's thread, so it writes to the shared map under the map's
        // lock.
        synchronized (seen)
        {
            seen.put("method", exchange.getRequestMethod());
            seen.put("uri", exchange.getRequestURI().toString());
            seen.put("X-Test", exchange.getRequestHeaders().getFirst("X-Test"));
            seen.put("Proxy-Authorization", exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        byte[] reply = "pong".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("X-Reply", "yes");
        // The 201 status and the X-Reply header make this reply recognisable in the engine
        // callbacks.
        exchange.sendResponseHeaders(201, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private String url(String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static int closedPort() throws Exception
    {
        // Binds to port 0 and closes the socket again, which yields a port this socket has just
        // released; the tests use it as a target that refuses connections.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /** Waits for the request's end and returns the body the engine received. */
    private static String finish(int handle, boolean ok) throws Exception
    {
        Object[] finish = ShadowMyActivity.await("onResponseFinish");
        assertNotNull(finish);
        assertEquals(handle, finish[0]);
        assertEquals(ok, finish[1]);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Joins the data chunks in the order they were recorded, reading each buffer from its
        // position to its limit.
        for (Object[] data : ShadowMyActivity.named("onResponseData"))
        {
            ByteBuffer buffer = (ByteBuffer) data[1];
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            body.write(bytes);
        }
        return body.toString("UTF-8");
    }

    @Test
    public void requestReachesServerAndResponseReachesEngine() throws Exception
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Test", "a");
        ByteBuffer content = ByteBuffer.wrap("ping".getBytes(StandardCharsets.UTF_8));
        // A started request returns a positive handle, and every later callback carries that
        // handle as its first argument.
        int handle = activity.newHttpRequest("PUT", url("/echo"), 5f, headers, content, null, false, false);
        assertTrue(handle > 0);

        Object[] head = ShadowMyActivity.await("onResponseCodeHeaders");
        assertEquals(handle, head[0]);
        assertEquals(201, head[1]);
        assertTrue((String) head[2], ((String) head[2]).toLowerCase().contains("x-reply: yes"));
        // The fourth value holds an error description only when the request fails, so it is null
        // here.
        assertNull(head[3]);
        assertEquals("pong", finish(handle, true));
        assertEquals("PUT", seen.get("method"));
        assertEquals("a", seen.get("X-Test"));
        assertEquals("ping", seen.get("body"));
    }

    @Test
    public void malformedUrlAndRefusedConnectionFail() throws Exception
    {
        // A URL that cannot be parsed gives handle 0 straight away.
        assertEquals(0, activity.newHttpRequest("GET", "no url", 5f, new HashMap(), null, null, false, false));

        // A refused connection still gets a handle, then reports error text containing Connect in
        // the header callback and a finish with false.
        int handle = activity.newHttpRequest("GET", "http://127.0.0.1:" + closedPort() + "/", 5f, new HashMap(), null, null, false, true);
        Object[] head = ShadowMyActivity.await("onResponseCodeHeaders");
        assertEquals(handle, head[0]);
        assertTrue(String.valueOf(head[3]), String.valueOf(head[3]).contains("Connect"));
        finish(handle, false);
    }

    @Test
    public void proxyGetsRequestWithPreemptiveCredentials() throws Exception
    {
        // The test server acts as the proxy; the target port is closed, so only the proxy can
        // answer.
        String target = "http://127.0.0.1:" + closedPort() + "/via";
        // Proxy settings are host, port, user name and password, in that order. The server never
        // asks for credentials, so the Proxy-Authorization value it records must have been sent
        // with the first request.
        String[] proxy = {"127.0.0.1", String.valueOf(server.getAddress().getPort()), "user", "secret"};
        int handle = activity.newHttpRequest("GET", target, 5f, new HashMap(), null, proxy, true, false);

        assertEquals("pong", finish(handle, true));
        // Through a proxy the request line carries the full target URL, so the URI the server saw
        // equals target.
        assertEquals(target, seen.get("uri"));
        String basic = Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
        assertEquals("Basic " + basic, seen.get("Proxy-Authorization"));
    }
}
