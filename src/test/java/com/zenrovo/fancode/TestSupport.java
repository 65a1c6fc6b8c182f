package com.zenrovo.fancode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.StandIn;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.server.StandInServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: one stand-in server per run, the app pointed at it, and looper idling.
 */
public class TestSupport {
    /**
     * One server for the whole run, shared by every test; started on first use only.
     */
    static StandInServer server;

    public static StandInServer server() {
        if (server == null) {
            // Port 0 is passed through; the URL actually in use is always read back from
            // server.url().
            server = StandInServer.start(0);
        }
        // Re-pointed on every call, not just at start, because tests overwrite Utilities.baseUrl
        // and StandIn.serverUrl to break calls; calling server() from setUp restores them.
        Utilities.baseUrl = server.url() + "api/";
        StandIn.serverUrl = server.url();
        return server;
    }

    /** URL of a server on this machine that answers every request with the status and body (none when null). */
    public static String answering(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, read back below, so several of these servers
        // can run at once.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // Drains the request before replying, so the client has finished sending when the
            // answer arrives.
            ex.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer the response has no body.
            ex.sendResponseHeaders(status, body == null ? -1 : body.length());
            if (body != null) ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        http.start();
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Registers a new user on the server with a unique email; answers the login (token in getId). */
    public static LoginResponse register(String name, String password) throws Exception {
        server();
        User user = new User();
        user.setFirstName(name);
        user.setEmail(name.toLowerCase() + System.nanoTime() + "@fans.example");
        user.setMobile("5550100");
        user.setPassword(password);
        return AuthApi.Factory.getInstance().register(user).execute().body();
    }

    /** A new user, signed in as the app keeps it: session and Modal's user (with the profile counts). */
    public static User signIn(String name) throws Exception {
        LoginResponse login = register(name, "secret1");
        SessionData.addLogin(login.getUser().getEmail(), "secret1", login.getUserId(), login.getId());
        User user = AuthApi.Factory.getInstance().getProfile(login.getUserId(), login.getId()).execute().body();
        Modal.getModal().setUser(user);
        return user;
    }

    /** Runs the PAUSED main looper until the condition holds (Retrofit callbacks arrive from OkHttp's thread). */
    public static void idleUntil(BooleanSupplier condition) {
        // Ten seconds in all. The looper is idled before the first check, so tasks already queued
        // always run once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives OkHttp's thread time to post its callback before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The visible texts of a view tree, one string. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // GONE and INVISIBLE subtrees both contribute nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint in brackets instead, so empty inputs can still be
            // found. Each entry ends with " | ".
            sb.append(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]").append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into target/screenshots/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Throws if the window has not been laid out, since the bitmap size would be zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
