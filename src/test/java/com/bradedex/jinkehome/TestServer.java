package com.bradedex.jinkehome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bradedex.jinkehome.application.MyApplication;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The tests' access to the stand-in server (stubs/): started once per JVM, reset to its seed data for each test. */
public class TestServer {
    // the app's requests not yet answered and handled (the queue of this test's application)
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue tracked;

    public static void start() {
        String base = System.getProperty("jinkehome.server", "http://127.0.0.1:18080");
        int port = StubServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        // the port was taken (another JVM): the app must reach the free port the stand-in took instead
        System.setProperty("jinkehome.server", "http://127.0.0.1:" + port);
        StubServer.reset();
        RequestQueue q = MyApplication.gethttpQueues();
        if (q != tracked) {
            tracked = q;
            inFlight.set(0);
            q.addRequestEventListener((request, event) -> {
                if (q != tracked) return; // an earlier test's queue, whose late answers are not this test's
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
            });
        }
    }

    /** Waits until every request the app has sent is answered and handled, so no late answer overwrites a view. */
    public static void settle() {
        waitFor(() -> inFlight.get() == 0);
    }

    /** Waits until pictures are shown: Volley's ImageLoader hands them over 100 ms after they arrive, by the main looper's clock. */
    public static void waitForPictures(BooleanSupplier shown) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown.getAsBoolean();
        });
    }

    /** Idles the main looper until the condition holds (a Volley answer has arrived); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // counted, not clocked: under Robolectric the clock may stand still
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) throw new AssertionError("no answer from the server within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
