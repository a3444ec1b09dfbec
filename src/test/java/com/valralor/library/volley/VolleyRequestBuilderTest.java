/*
 * Tests VolleyRequestBuilder end to end against a JDK HttpServer on a free loopback port, which is
 * built before each test and stopped after it. Each test builds a request with request() and
 * passes it to send(). send() subscribes to the builder's add() and pumps Robolectric's paused
 * main looper until a result or an error arrives, then the test casts that outcome to Result or
 * ResponseError. The /member context echoes the query as JSON for GET and returns the received
 * body with a 400 for any other method, so both the success path and the error-body parsing are
 * covered.
 */
package com.valralor.library.volley;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RetryPolicy;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestBuilderTest {
    private HttpServer server;
    private String url;

    @Before
    public void start() throws Exception {
        // GET answers 200 with its query in JSON; any other method answers 400 with the body it got.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/member", exchange -> {
            boolean get = exchange.getRequestMethod().equals("GET");
            // For example, putParam("id", "42") on a GET gives the raw query id=42 and the body
            // {"query":"id=42"}.
            byte[] body = get ? ("{\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\"}").getBytes(UTF_8)
                    : exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(get ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/member";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static VolleyRequestBuilder request(String url) {
        return new VolleyRequestBuilder(RuntimeEnvironment.getApplication(), url);
    }

    // Volley answers on the main looper, which Robolectric keeps paused: idle it until then.
    private static Object send(VolleyRequestBuilder builder) throws InterruptedException {
        // A one-element array lets both callback lambdas write the outcome back to this method.
        Object[] outcome = new Object[1];
        builder.add().subscribe(result -> outcome[0] = result, error -> outcome[0] = error);
        long deadline = System.currentTimeMillis() + 10_000;
        // The loop stops once either callback has written the outcome. After ten seconds it
        // returns null, and the caller's cast then fails the test.
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    @Test
    public void getWithParamsGivesResultWithJson() throws Exception {
        VolleyRequestBuilder.Result result = (VolleyRequestBuilder.Result) send(request(url).putParam("id", "42"));
        assertEquals("id=42", result.getJsonObject().getString("query"));
    }

    @Test
    public void clientErrorGivesResponseErrorWithJson() throws Exception {
        VolleyRequestBuilder.ResponseError error = (VolleyRequestBuilder.ResponseError)
                send(request(url).method(VolleyRequestBuilder.POST).putParam("code", "2004"));
        assertEquals(400, error.getStatusCode());
        assertEquals(VolleyRequestBuilder.Type.SERVER, error.getType());
        assertEquals("2004", error.getContentJson().getString("code"));
    }

    @Test
    public void emptyErrorBodyGivesResponseError() throws Exception {
        server.createContext("/gone", exchange -> {
            // With a length of 0 the JDK server switches to chunked encoding. Nothing is written,
            // so the 404 arrives with an empty body.
            exchange.sendResponseHeaders(404, 0);
            exchange.close();
        });
        VolleyRequestBuilder.ResponseError error =
                (VolleyRequestBuilder.ResponseError) send(request(url.replace("/member", "/gone")));
        assertEquals(404, error.getStatusCode());
    }

    @Test
    public void retryPolicySetBeforeAddIsKept() throws Exception {
        RetryPolicy[] used = new RetryPolicy[1];
        // Registers on the shared queue singleton, so the listener sees the retry policy actually
        // attached to the finished request.
        VolleyQueue.Companion.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(finished -> used[0] = finished.getRetryPolicy());
        send(request(url).setRetryPolicy(5000, 2, 1f));
        assertEquals(5000, used[0].getCurrentTimeout());
    }

    @Test
    public void refusedConnectionIsNoConnection() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port with no listener, so connecting
        // is refused.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        VolleyRequestBuilder.ResponseError error =
                (VolleyRequestBuilder.ResponseError) send(request("http://127.0.0.1:" + port + "/"));
        assertEquals(VolleyRequestBuilder.Type.NO_CONNECTION, error.getType());
    }
}
