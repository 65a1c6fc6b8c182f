// Stand-in settings and HTTP helper shared by the Firebase SDK stand-ins (Storage, Realtime Database).
package com.google.firebase;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StandIn {
    /** Root of the stand-in server (stubs/com/zenrovo/fancode/server). */
    public static String serverUrl = System.getProperty("standin.server", "http://localhost:3000/");

    /** URL of a route ("storage" or "database") and a slash-separated path under it. */
    public static String url(String route, String path) {
        return serverUrl + route + "/" + Uri.encode(path, "/");
    }

    /** Sends body (null for none) with the method and answers the response bytes; non-2xx fails. */
    public static byte[] http(String method, String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/octet-stream");
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException(method + " " + url + " answered " + code);
            try (InputStream in = c.getInputStream()) {
                return readAll(in);
            }
        } finally {
            c.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The running application, as the Firebase SDK gets it from its init provider. */
    public static Context app() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
