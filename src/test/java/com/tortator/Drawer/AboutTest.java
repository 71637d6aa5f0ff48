/*
 * Checks About the Institute, About the App and Our Team against the local API server. Each screen
 * loads HTML from the server into a WebView with JavaScript switched off. The two about screens
 * also play an mp3 through the shared playPauseResume check and release the player when destroyed.
 * In Hindi, the institute screen downloads its mp3 into a "CIRB" folder and confirms it with a
 * Hindi toast.
 */
package com.tortator.Drawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import com.tortator.ApiServerTest;
import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.buffhealth.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** About the Institute, About the App and Our Team, against the API stand-in. */
public class AboutTest extends ApiServerTest {

    /**
     * The Robolectric application, used for preferences, permissions and colour resources.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Waits until the WebView has received loadDataWithBaseURL, then returns the HTML it was
     * given.
     */
    static String shown(Activity activity, int webView) throws Exception {
        WebView view = activity.findViewById(webView);
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutTheInstituteInHindiShowsItsTextAndDownloadsItsMp3() throws Exception {
        // The language is stored before the screen is built, so the screen requests and shows the
        // Hindi text.
        new LanguagePrefs(app).setLanguage("1");
        Abouttheinstitute screen = Robolectric.buildActivity(Abouttheinstitute.class).setup().get();
        assertEquals("<p>उदाहरण डेयरी विज्ञान केंद्र भैंस के स्वास्थ्य, प्रजनन और आहार पर काम करता है।</p>", shown(screen, R.id.webview));
        assertFalse(screen.webView.getSettings().getJavaScriptEnabled());

        // The permissions are granted before the click, so the download starts without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.iv_download).performClick();
        // The toast text is in Hindi, so the download messages follow the chosen language as well.
        waitFor(() -> "डाउनलोड हो गया".equals(ShadowToast.getTextOfLatestToast()));
        // The saved mp3 goes into a "CIRB" folder on external storage, and the first listed file
        // is taken as the saved one.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "CIRB").listFiles();
        assertTrue(saved[0].getName().startsWith("app"));
        // The saved bytes must equal the file the server serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/silence.mp3")), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aboutTheInstituteInEnglishPlaysItsIntroductionAndReleasesThePlayerOnClose() {
        ActivityController<Abouttheinstitute> controller = Robolectric.buildActivity(Abouttheinstitute.class).setup();
        Abouttheinstitute screen = controller.get();
        // In English, the screen plays introduction.mp3; darkblue marks the enabled button and
        // dimblue the disabled one.
        playPauseResume(screen.findViewById(R.id.iv_play), screen.findViewById(R.id.iv_pause), screen.mediaPlayer,
                AppUtils.BASE_URL + "/CIRB2/public/mp3/introduction.mp3", app.getColor(R.color.darkblue), app.getColor(R.color.dimblue));
        controller.destroy();
        // After destroy the shadow player must be in State.END, which shows it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
    }

    @Test
    public void aboutTheAppShowsItsTextAndPlaysPausesAndResumes() throws Exception {
        ActivityController<AckScreen> controller = Robolectric.buildActivity(AckScreen.class).setup();
        AckScreen screen = controller.get();
        // This screen's WebView has its own id, webview_ack, unlike the other two screens.
        assertEquals("<p>This app was made by the centre for buffalo keepers.</p>", shown(screen, R.id.webview_ack));
        assertFalse(screen.webView.getSettings().getJavaScriptEnabled());

        playPauseResume(screen.findViewById(R.id.iv_play), screen.findViewById(R.id.iv_pause), screen.mediaPlayer,
                AppUtils.BASE_URL + "/CIRB2/public/mp3/about_the_app_eng.mp3", app.getColor(R.color.darkblue), app.getColor(R.color.dimblue));
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
    }

    @Test
    public void ourTeamShowsItsEntry() throws Exception {
        // Our Team has only the WebView, with no player or download.
        Our_Team screen = Robolectric.buildActivity(Our_Team.class).setup().get();
        assertEquals("<h3>Our Core Team</h3><p>Director, scientists and extension staff of the centre.</p>", shown(screen, R.id.webview));
        assertFalse(screen.webView.getSettings().getJavaScriptEnabled());
    }
}
