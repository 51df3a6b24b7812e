/*
 * Checks the HTTP layer against local endpoints. The wharf.server property swaps the scheme, host
 * and port of any request URL and keeps its path. A receiver's onFailed gets one code when the
 * host cannot be resolved and another when the server never answers. The tests change global
 * state, the system property and the static HttpRequestUtil.timeout, and restore puts both back
 * after every test.
 */
package com.midarel.wharf.net.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.midarel.wharf.TestSupport;
import com.midarel.wharf.net.action.ActionReceiverImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where requests go (the wharf.server setting) and the failure codes a receiver gets. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    /**
     * JUnit builds a fresh instance for each test method, so this reads the property as it stands
     * before each test.
     */
    private final String saved = System.getProperty("wharf.server");
    /**
     * Collects the codes passed to onFailed; run waits until this list holds at least one.
     */
    private final List<Integer> codes = new ArrayList<>();

    @After
    public void restore() {
        // noAnswerGivesCode2 lowers the static timeout to 300 ms; without this reset, later
        // requests in the same JVM would give up that fast.
        HttpRequestUtil.timeout = 30000;
        if (saved == null) {
            System.clearProperty("wharf.server");
        } else {
            System.setProperty("wharf.server", saved);
        }
    }

    @Test
    public void settingReplacesSchemeAndHost() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The echo reply joins the method, the URI and the body, so one string shows all three
            // as the client sent them.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + HttpRequestUtil.readAll(exchange.getRequestBody())).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            System.setProperty("wharf.server", "http://127.0.0.1:" + server.getAddress().getPort());
            // The double slash survives, so only the scheme and authority are replaced and the
            // path passes through as given. The request goes out as POST with its body unchanged.
            assertEquals("POST //app/login/in userName=a&",
                    HttpRequestUtil.doHttpRequest("https://api.shop.example//app/login/in", "userName=a&"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unknownHostGivesCode1() throws Exception {
        // With the property cleared, the URL's own host is used; the .invalid top-level domain
        // never resolves, which gives code 1.
        System.clearProperty("wharf.server");
        run("http://no-such-host.invalid//app/login/in");
        assertEquals(1, (int) codes.get(0));
    }

    @Test
    public void noAnswerGivesCode2() throws Exception {
        // accepts connections (backlog) but never reads or answers
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("wharf.server", "http://127.0.0.1:" + silent.getLocalPort());
            // The socket's backlog accepts the connection but nothing answers. Only the wait for a
            // reply can run out, and this makes it run out after 300 ms instead of 30 s.
            HttpRequestUtil.timeout = 300;
            run("http://api.shop.example//app/login/in");
            assertEquals(2, (int) codes.get(0));
        }
    }

    private void run(String url) throws Exception {
        // The receiver does nothing with a reply and only records failure codes.
        new HttpRequestTask(new ActionReceiverImpl() {
            @Override
            public Context getReceiverContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public boolean response(String json) {
                return false;
            }

            @Override
            public void onFailed(int errorCode) {
                codes.add(errorCode);
            }
        }, false).execute(url, "userName=a&");
        // AsyncTask posts its result to the main looper, so the looper is idled until a code
        // arrives or 10 s pass.
        TestSupport.idleUntil(() -> !codes.isEmpty());
    }
}
