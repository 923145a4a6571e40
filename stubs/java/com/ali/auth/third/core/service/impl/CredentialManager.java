// Stand-in for the sign-in SDK's session store (com.ali.auth.third.core.service.impl.CredentialManager,
// outside code): holds the session of the user who signed in, in memory; the sign-in service of stubs/
// (stubs/data/auth/) gives it. fetchSession() asks that service for a session over loopback.
package com.ali.auth.third.core.service.impl;

import com.ali.auth.third.core.model.Session;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public enum CredentialManager {
    INSTANCE;

    /** The sign-in service; a setting (-Dtvbuy.auth) moves it. */
    public static String authUrl = System.getProperty("tvbuy.auth",
            "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18080) + "/auth/");

    private volatile Session session = new Session();

    public Session getSession() {
        return session;
    }

    public boolean isSessionValid() {
        return session.userid != null;
    }

    public void refreshWhenLogin(Session session) {
        this.session = session;
    }

    public void invalidateSession() {
        session = new Session();
    }

    /** Posts body to the sign-in service at path; its JSON answer, or null when it refuses. */
    public static JSONObject post(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(authUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) return null;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(data);
            }
            return new JSONObject(data.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** A session from an answer of the sign-in service that names a user, stored as the current one. */
    public Session signIn(JSONObject answer) {
        if (answer == null || answer.optString("userid").isEmpty()) return null;
        Session signedIn = new Session();
        signedIn.nick = answer.optString("nick");
        signedIn.userid = answer.optString("userid");
        signedIn.openId = answer.optString("openId");
        signedIn.openSid = answer.optString("openSid");
        signedIn.avatarUrl = answer.optString("avatarUrl");
        refreshWhenLogin(signedIn);
        return signedIn;
    }
}
