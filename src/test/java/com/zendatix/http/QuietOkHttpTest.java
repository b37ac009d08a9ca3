/*
 * Starts a MockWebServer for each test and points QuietOkHttp at it through a system property, so
 * the firmware URL in the test is answered locally. The property is cleared and the server shut
 * down afterwards. A StringCallBack subclass stores the body or the error and records whether it
 * ran on the main looper. await drives Robolectric's main looper until one of those outcomes
 * arrives.
 */
package com.zendatix.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendatix.http.callback.StringCallBack;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Firmware checks fetch JSON through QuietOkHttp; the "blue.http.base" setting points them at a local server. */
@RunWith(RobolectricTestRunner.class)
public class QuietOkHttpTest {
    private MockWebServer server;

    /** Records what reached the callback and on which thread. */
    private static class Recorder extends StringCallBack {
        String body;
        Exception error;
        boolean onMain;

        @Override
        protected void onSuccess(Call call, String body) {
            this.body = body;
            // The looper is checked at the moment of delivery, so this records which thread ran
            // the callback, not which thread started the call.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(Call call, Exception e) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        boolean done() {
            return body != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // This is set before any request is made, with the port the server picked at start.
        System.setProperty(QuietOkHttp.BASE_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(QuietOkHttp.BASE_PROPERTY);
        server.shutdown();
    }

    /**
     * Makes up to 500 rounds. Each round runs the tasks queued on the paused main looper, which is
     * where a callback posted to the main thread executes. It then sleeps 10 ms so the network
     * thread can progress. After about 5 s it returns anyway, and the assertions then fail.
     */
    private static void await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && !recorder.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!recorder.done()) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void serverErrorArrivesAsFailureOnTheMainThread() throws Exception {
        // A 500 status that carries a body must still arrive as onFailure, with no body passed to
        // onSuccess.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        Recorder recorder = new Recorder();

        QuietOkHttp.get("https://firmware-updates.example/update/firmware/CK01/CK01.json").execute(recorder);
        await(recorder);

        assertNotNull(recorder.error);
        assertNull(recorder.body);
        assertTrue(recorder.onMain);
    }
}
