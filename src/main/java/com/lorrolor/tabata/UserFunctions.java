/*
 * Builds URL-encoded form bodies for login and registration, posts them through post and parses
 * the reply as JSON. The session itself lives in DatabaseHandler: logged in means the login table
 * has at least one row, and logging out empties it. No state is kept between calls, and each
 * request opens and closes its own connection.
 */
package com.lorrolor.tabata;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the account server and keeps the session through DatabaseHandler. The server's address
 * is the system property tabata.server, read at each call.
 */
public class UserFunctions {

    private static String login_tag = "login";
    private static String register_tag = "register";

    public JSONObject loginUser(String name, String password) {
        // Each value is encoded, so a password such as a&b goes out as a%26b and cannot split into
        // an extra field.
        return getJSONFromUrl("tag=" + login_tag + "&name=" + encode(name)
                + "&password=" + encode(password));
    }

    public JSONObject registerUser(String name, String email, String password) {
        return getJSONFromUrl("tag=" + register_tag + "&name=" + encode(name)
                + "&email=" + encode(email) + "&password=" + encode(password));
    }

    public boolean isUserLoggedIn(Context context) {
        DatabaseHandler db = new DatabaseHandler(context);
        return db.getRowCount() > 0;
    }

    public boolean logoutUser(Context context) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetTables();
        // Always returns true; the result says nothing about whether a row existed.
        return true;
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so the checked exception, an IOException subclass, is not
            // expected here and is rethrown unchecked.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the form and waits for the reply, so callers run it off the UI thread, where Android
     * refuses network. Returns null when the server can't be reached or its reply isn't JSON.
     */
    private JSONObject getJSONFromUrl(String params) {
        try {
            return post(params);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject post(String params) throws IOException, JSONException {
        URL url = new URL(System.getProperty("tabata.server", "http://localhost:8080/"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Setting doOutput makes the request a POST with the form as its body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for an error status, so such replies end up as
            // null in getJSONFromUrl, the same as an unreachable server.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // disconnect runs on success and on failure alike, because the finally also covers
            // reading and parsing.
            connection.disconnect();
        }
    }
}
