/*
 * Robolectric tests of HttpRequestAsyncTask against a local StubServer, which is started once for
 * the class and set as the task's authServer. The first test calls requestInBackground directly,
 * checks the recorded request's path, form body and Content-Type header, and then runs the same
 * request through execute as the screen does. The second checks that the completion listener
 * receives the server's body once the main looper has run.
 */
package cn.belrafen.cinema.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestAsyncTaskTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // The trailing slash is there because the request path is appended to authServer; the
        // recorded path is expected to start with "/AuthenticationServers".
        HttpRequestAsyncTask.authServer = StubServer.url() + "/";
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Asking the authentication server for a verification code posts the form and keeps the answer. */
    @Test
    public void postsTheVerificationRequest() throws Exception {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", "13800000000"));
        HttpRequestAsyncTask task = new HttpRequestAsyncTask(params);
        // The expected body ends in a newline, as the stub server sends it.
        assertEquals("{\"code\":0,\"msg\":\"verification sent\"}\n", task.requestInBackground());
        StubServer.Request request = StubServer.requests().get(0);
        assertEquals("/AuthenticationServers/AuthenticationServers/obtainVerification", request.path);
        assertEquals("phone=13800000000", request.body);
        assertNotNull(request.headers.getFirst("Content-Type"));

        // as the screen runs it
        assertEquals("{\"code\":0,\"msg\":\"verification sent\"}\n",
                new HttpRequestAsyncTask(params).execute().get(30, TimeUnit.SECONDS));
    }

    /** The caller's listener gets the server's answer once the task ends. */
    @Test
    public void theListenerGetsTheAnswer() throws Exception {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", "13800000000"));
        // A one-element array, so the lambda can store the result in it.
        final String[] answer = new String[1];
        HttpRequestAsyncTask task = new HttpRequestAsyncTask(params);
        task.setOnCompleteListener(result -> answer[0] = result);
        task.execute().get(30, TimeUnit.SECONDS);
        // get returns when the background work ends, but the listener runs through the main
        // looper, which Robolectric runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":0,\"msg\":\"verification sent\"}\n", answer[0]);
    }
}
