package com.midarel.wharf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.stub.server.ShopServer;
import com.midarel.wharf.manager.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Shared test steps: the replacement server, the main looper, the seeded user. */
public final class TestSupport {
    public static final String USER = "13800138000";
    public static final String PASSWORD = "123456";

    public interface Condition {
        boolean met() throws Exception;
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Base of the tests against the server: a fresh one, logged out, around each test. */
    public abstract static class ServerTest {
        protected ShopServer server;

        @Before
        public void startServerLoggedOut() throws Exception {
            server = startServer();
            logout();
        }

        @After
        public void stopServerLoggedOut() throws Exception {
            settle();
            logout();
            server.stop();
        }
    }

    private TestSupport() {
    }

    /** A fresh server on a free port; the app's requests go to it through wharf.server. */
    public static ShopServer startServer() throws Exception {
        ShopServer server = ShopServer.start(0);
        System.setProperty("wharf.server", server.getUrl());
        return server;
    }

    /**
     * Lets the requests and picture loads that a test started finish within it: what they post to
     * the main looper later would run in the next test's set-up, on views of a finished test.
     */
    public static void settle() throws Exception {
        ExecutorService pictures = ReflectionHelpers.getField(ImageLoaderHelper.imageLoader, "executor");
        for (int round = 0; round < 2; round++) { // the first round's answers may ask for pictures
            FutureTask<Void> requests = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(requests);
            requests.get(30, TimeUnit.SECONDS);
            pictures.submit(() -> { }).get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A server that refuses every request (success false); the app's requests go to it. Stop it after use. */
    public static HttpServer refusingServer() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] reply = "{\"success\":false,\"message\":\"Service unavailable\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        System.setProperty("wharf.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        return refusing;
    }

    /**
     * Runs the steps while the server holds back every answer: it answers under its own lock, which
     * the steps' thread holds meanwhile. Requests sent by the steps are answered after them.
     */
    public static void whileServerWaits(ShopServer server, Steps steps) throws Exception {
        synchronized (server) {
            steps.run();
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Logs the seeded user in through LoginManager, as the login screen does. */
    public static void login(Context context) throws Exception {
        LoginManager.getInstance().goLogin(context, USER, PASSWORD, obj -> { });
        idleUntil(() -> LoginManager.getInstance().isLogin());
    }

    public static void logout() {
        LoginManager.getInstance().logout();
    }
}
