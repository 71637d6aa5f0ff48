/*
 * Drives the home grid, category, sub-sub-category and detail screens under Robolectric, against
 * the local API server that ApiServerTest starts. Each screen is started with the extras its
 * caller puts in the intent. Most tests wait for the asynchronous reply to fill a RecyclerView,
 * then tap a row and check the target class and extras of the started intent, so each link in the
 * navigation chain hands the next screen what it needs. The detail tests also check the WebView
 * HTML, playback through playPauseResume, and the mp3 download with its permission, failure and
 * no-network paths.
 */
package com.tortator.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortator.ApiServerTest;
import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.buffhealth.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The content screens, each started from the intent that its caller builds, against the API stand-in. */
public class ContentTest extends ApiServerTest {

    /**
     * The Robolectric application, used to build intents, read resources and reach LanguagePrefs.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the TextView with the given id inside a row or a window's decor view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the list's rows, taps row `position` and returns the intent that the tap started. */
    static Intent tap(Activity activity, int list, int rows, int position) throws Exception {
        RecyclerView recyclerView = activity.findViewById(list);
        // Waiting for the exact row count makes the tap land only after the reply has been bound,
        // not on an empty list.
        waitFor(() -> recyclerView.getChildCount() == rows);
        // On the dashboard the row itself takes the click; in the other lists the click goes to
        // the row's cv_item child.
        View row = recyclerView.getChildAt(position);
        (list == R.id.rv_dashboard ? row : row.findViewById(R.id.cv_item)).performClick();
        // getNextStartedActivity hands out each started intent once and gives null when the tap
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the intent the dashboard would send to the category screen; the colour matches the
     * one the dashboard row shows.
     */
    Intent category(String id, String name) {
        return new Intent(app, SubCategory_ViewPager.class).putExtra("category_id", id)
                .putExtra("category_name", name).putExtra("color", "#3F51B5");
    }

    @Test
    public void dashboardShowsCategoriesAndOpensOne() throws Exception {
        // setup runs create, start and resume, so the category request has already been sent when
        // the grid is read.
        Drawer_Activity home = Robolectric.buildActivity(Drawer_Activity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.rv_dashboard);
        waitFor(() -> grid.getChildCount() == 3);
        View row = grid.getChildAt(0);
        assertEquals("Care & Feeding", text(row, R.id.tvname));
        // The row background is a ColorDrawable made from the category's colour string.
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) row.getBackground()).getColor());
        // The icon loads asynchronously after the row is bound, so it needs its own wait.
        waitFor(() -> ((ImageView) row.findViewById(R.id.ivicon)).getDrawable() != null);

        Intent intent = tap(home, R.id.rv_dashboard, 3, 0);
        assertEquals(SubCategory_ViewPager.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("category_id"));
        // The extra keeps the name HTML-escaped ("&amp;") while the row shows "&", so the next
        // screen receives the raw name.
        assertEquals("Care &amp; Feeding", intent.getStringExtra("category_name"));
        assertEquals("#3F51B5", intent.getStringExtra("color"));
    }

    @Test
    public void categoryScreenShowsBannersFooterAndSubCategories() throws Exception {
        // The controller is kept so the test can destroy the screen at the end.
        ActivityController<SubCategory_ViewPager> controller = Robolectric.buildActivity(SubCategory_ViewPager.class, category("1", "Care")).setup();
        SubCategory_ViewPager screen = controller.get();
        assertEquals("Care", text(screen.getWindow().getDecorView(), R.id.text_Toolbar));
        ViewPager pager = screen.findViewById(R.id.viewpager1);
        // Two banners from the server give the pager a count of 2, and the indicator one dot per
        // page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, ((CircleIndicator) screen.findViewById(R.id.indicator)).getChildCount());
        ImageView footer = screen.findViewById(R.id.iv_fooder);
        // Category 1 shows the footer image; category 6 below hides it.
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> footer.getDrawable() != null);
        // Reaching page 1 without any swipe shows the banner timer advances the pager by itself.
        waitFor(() -> pager.getCurrentItem() == 1);

        Intent intent = tap(screen, R.id.rv_subcategory, 1, 0);
        assertEquals(SubCategory_Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("category_id"));
        assertEquals("1", intent.getStringExtra("subcategory_id"));
        assertEquals("Care", intent.getStringExtra("category_name"));
        assertEquals("Daily Care", intent.getStringExtra("subcategory_name"));

        // closing the screen stops the banner timer
        controller.destroy();
        // A cancelled java.util.Timer throws IllegalStateException from schedule, which proves
        // onDestroy cancelled the screen's timer field.
        assertThrows(IllegalStateException.class, () -> screen.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void subCategoriesRouteByTheirIds() throws Exception {
        SubCategory_ViewPager screen = Robolectric.buildActivity(SubCategory_ViewPager.class, category("6", "Health")).setup().get();
        // For category 6 the footer is GONE rather than just empty.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_fooder).getVisibility());
        // 6 + 25 and 28 open the detail screen, 27 the sub-sub-category list
        Class<?>[] targets = {SubCategory_Detail.class, Sub_SubCategory.class, SubCategory_Detail.class};
        // The screen stays open between taps, so the list keeps its 3 rows and each
        // getNextStartedActivity returns only the intent from that iteration's tap.
        for (int i = 0; i < 3; i++) {
            Intent intent = tap(screen, R.id.rv_subcategory, 3, i);
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            assertEquals("6", intent.getStringExtra("category_id"));
            assertEquals(new String[]{"25", "27", "28"}[i], intent.getStringExtra("subcategory_id"));
        }
    }

    /**
     * Builds the intent the sub-category screen would send for category 2; the id decides which
     * list and banner the server returns.
     */
    Intent subCategory(String id) {
        return new Intent(app, Sub_SubCategory.class).putExtra("category_id", "2").putExtra("subcategory_id", id)
                .putExtra("category_name", "Breeds").putExtra("subcategory_name", "Murrah");
    }

    @Test
    public void subSubCategoryScreenShowsItsBannerAndOpensADetail() throws Exception {
        Sub_SubCategory screen = Robolectric.buildActivity(Sub_SubCategory.class, subCategory("4")).setup().get();
        assertEquals("Murrah", text(screen.getWindow().getDecorView(), R.id.text_Toolbar));
        ImageView banner = screen.findViewById(R.id.bannerimage);
        // The banner image arrives asynchronously, after the list request.
        waitFor(() -> banner.getDrawable() != null);

        Intent intent = tap(screen, R.id.rv_subcategory, 2, 0);
        assertEquals(SubCategory_Detail.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("category_id"));
        assertEquals("4", intent.getStringExtra("subcategory_id"));
        // On top of the extras it was started with, the detail intent carries the tapped row's id
        // and name.
        assertEquals("1", intent.getStringExtra("sub_subcategoryid"));
        assertEquals("Feeding", intent.getStringExtra("sub_subcategoryname"));
        assertEquals("Breeds", intent.getStringExtra("category_name"));
        assertEquals("Murrah", intent.getStringExtra("subcategory_name"));
        // Reading with default 0 means a missing "type" extra fails this check.
        assertEquals(1, intent.getIntExtra("type", 0));
    }

    @Test
    public void subSubCategoryNamesInHindiArePlainText() throws Exception {
        // The preference is stored before the screen is built, so the screen starts in Hindi.
        new LanguagePrefs(app).setLanguage("1");
        Sub_SubCategory screen = Robolectric.buildActivity(Sub_SubCategory.class, subCategory("4")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_subcategory);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("आहार", text(list.getChildAt(0), R.id.tv_profiledesc));
    }

    @Test
    public void subCategory26HasNoBanner() throws Exception {
        Sub_SubCategory screen = Robolectric.buildActivity(Sub_SubCategory.class, subCategory("26")).setup().get();
        ImageView banner = screen.findViewById(R.id.bannerimage);
        // Waits until the screen has logged its reply under "get-sub_subcategory", then runs the
        // looper one more second so any image load would have finished before the banner is
        // checked.
        waitFor(() -> !ShadowLog.getLogsForTag("get-sub_subcategory").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner.getVisibility());
        // The banner is hidden and was never given an image.
        assertNull(banner.getDrawable());
    }

    /** The detail of sub-sub-category 1 (Feeding) or 2 (Housing, whose mp3 the server lacks). */
    ActivityController<SubCategory_Detail> detail(String subSubCategoryId) throws Exception {
        Intent intent = new Intent(app, SubCategory_Detail.class).putExtra("category_id", "2").putExtra("subcategory_id", "4")
                .putExtra("category_name", "Breeds").putExtra("subcategory_name", "Murrah")
                .putExtra("sub_subcategoryid", subSubCategoryId).putExtra("sub_subcategoryname", "Feeding").putExtra("type", 1);
        ActivityController<SubCategory_Detail> controller = Robolectric.buildActivity(SubCategory_Detail.class, intent).setup();
        // Returns only once the WebView has been given its HTML, so callers always see loaded
        // content.
        waitFor(() -> shadowOf((WebView) controller.get().findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        return controller;
    }

    @Test
    public void detailShowsContentAndPlaysPausesAndResumes() throws Exception {
        ActivityController<SubCategory_Detail> controller = detail("1");
        SubCategory_Detail screen = controller.get();
        assertEquals("Feeding", text(screen.getWindow().getDecorView(), R.id.text_Toolbar));
        // The HTML goes in through loadDataWithBaseURL, and the shadow keeps the data of the last
        // call.
        assertEquals("<p>Murrah buffaloes need green fodder and mineral mixture.</p>",
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertFalse(screen.webView.getSettings().getJavaScriptEnabled());

        // The mp3 address is built from BASE_URL, so it matches the data source the player is
        // given; colorPrimaryDark marks the enabled button and dimblue the disabled one.
        playPauseResume(screen.findViewById(R.id.iv_play_button), screen.findViewById(R.id.iv_pause), screen.mediaPlayer,
                AppUtils.BASE_URL + "/Institute2/public/mp3/murrah_feeding.mp3", app.getColor(R.color.colorPrimaryDark), app.getColor(R.color.dimblue));
        controller.destroy();
        // Destroying the screen must release the player, which the shadow reports as State.END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
    }

    @Test
    public void detailDownloadAsksForStorageThenSavesTheMp3() throws Exception {
        SubCategory_Detail screen = detail("1").get();
        // Storage permission is not granted yet, so the click asks for it with request code 1, the
        // code AppUtils.requestPermissions uses.
        screen.findViewById(R.id.iv_download).performClick();
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Robolectric does not deliver the permission answer by itself, so the grant is passed in
        // by hand and the screen then starts the download.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Downloads from this screen land in an "Institute" folder on external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "Institute");
        waitFor(() -> app.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // Comparing bytes with the file the server serves shows the whole body was written.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/silence.mp3")), Files.readAllBytes(folder.listFiles()[0].toPath()));
    }

    @Test
    public void detailDownloadOfAMissingMp3SaysItFailed() throws Exception {
        // With both storage permissions granted up front, the click downloads at once without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail("2").get().findViewById(R.id.iv_download).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Detail 2 asks for an mp3 the server lacks, which ends in the downloadfailed toast.
        assertEquals(app.getString(R.string.downloadfailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailDownloadWithoutNetworkSaysSo() throws Exception {
        SubCategory_Detail screen = detail("1").get();
        // With no active network the toast appears during the click itself, so the check runs with
        // no wait.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.iv_download).performClick();
        assertEquals(app.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
    }
}
