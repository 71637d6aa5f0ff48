package com.tortator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tortator.Util.AppUtils;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

/** Runs its tests against the API stand-in, started on the port that AppUtils.BASE_URL names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiServerTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(URI.create(AppUtils.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, which would drive it. */
    public static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
