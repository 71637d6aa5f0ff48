package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tortator.Util.AppUtils;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    /**
     * Plays the mp3, pauses after two seconds and plays again, checking the player and the buttons;
     * on and off are the colours that the screen gives an enabled and a disabled button.
     */
    public static void playPauseResume(View play, View pause, MediaPlayer mediaPlayer, String mp3, int on, int off) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(60000, 0));
        play.performClick();
        ShadowMediaPlayer player = shadowOf(mediaPlayer);
        assertEquals(DataSource.toDataSource(mp3), player.getDataSource());
        // the mp3 is prepared off the main thread, and pause waits for it
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState());
        assertFalse(pause.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(pause.isEnabled());
        assertFalse(play.isEnabled());
        assertEquals(off, ((ColorDrawable) play.getBackground()).getColor());
        assertEquals(on, ((ColorDrawable) pause.getBackground()).getColor());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pause.performClick();
        int position = mediaPlayer.getCurrentPosition();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertTrue(position >= 2000);
        assertTrue(play.isEnabled());
        assertFalse(pause.isEnabled());
        assertEquals(on, ((ColorDrawable) play.getBackground()).getColor());
        assertEquals(off, ((ColorDrawable) pause.getBackground()).getColor());

        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(position, mediaPlayer.getCurrentPosition());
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
