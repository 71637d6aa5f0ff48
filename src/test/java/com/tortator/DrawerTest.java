/*
 * Drives the home Drawer_Activity: the drawer, the two steps of the back button, each drawer
 * item's target, the language dialog, and Contact Us in both languages. Robolectric draws no
 * frames, so every drawer open or close is followed by settle before its state is checked. pick
 * always runs hamburger, settle, menu action, settle, so every item is reached the same way.
 * Started intents are read with getNextStartedActivity, which hands out each intent only once.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tortator.Activity.Drawer_Activity;
import com.tortator.Drawer.Abouttheinstitute;
import com.tortator.Drawer.AckScreen;
import com.tortator.Drawer.Contact_Us;
import com.tortator.Drawer.Our_Team;
import com.tortator.Util.LanguagePrefs;
import com.tortator.buffhealth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's drawer, back button, language switch and Contact Us. */
public class DrawerTest extends ApiServerTest {

    /**
     * JUnit creates a new instance for each test, so these fields give every test a freshly set-up
     * home screen.
     */
    ActivityController<Drawer_Activity> controller = Robolectric.buildActivity(Drawer_Activity.class).setup();
    Drawer_Activity home = controller.get();
    DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

    /** Opens the drawer with the hamburger, picks the item and returns what it started. */
    Intent pick(int item) {
        // The hamburger starts the drawer sliding open from START; the check below needs settle to
        // finish the slide.
        home.findViewById(R.id.hamburgur).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The item's action also closes the drawer, so settle runs again before the closed state
        // is checked.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Gives null for items that start nothing, such as Exit.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        home.findViewById(R.id.hamburgur).performClick();
        settle(drawer);
        // With the drawer open, back only closes it and shows no exit dialog.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());

        // With the drawer closed, back asks areyousureexit before leaving.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.areyousureexit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the looper lets the dismiss take effect; the activity must still be running.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Confirming with the positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() {
        // Screens and items are paired by index.
        Class<?>[] screens = {Abouttheinstitute.class, AckScreen.class, Our_Team.class, Contact_Us.class};
        int[] items = {R.id.nav_about_inst, R.id.nav_about_app, R.id.nav_our_team, R.id.nav_contactus};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), pick(items[i]).getComponent().getClassName());
        }
        // The website, Facebook and YouTube items each open a fixed address, checked through the
        // intent's data.
        assertEquals(Uri.parse("http://institute.example/"), pick(R.id.nav_websitelinks).getData());
        assertEquals(Uri.parse("https://www.facebook.com/groups/000000000000000/"), pick(R.id.nav_facebookk).getData());
        assertEquals(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"), pick(R.id.nav_youtube).getData());

        // Share wraps an ACTION_SEND in a chooser, and its text is the store address followed by
        // two newlines.
        Intent share = pick(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.tortator.buffhealth\n\n", send.getStringExtra(Intent.EXTRA_TEXT));

        // No store app takes market://, so the web address opens
        String web = "https://play.google.com/store/apps/details?id=com.tortator.buffhealth";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(Uri.parse(web), pick(R.id.nav_rateapp).getData());

        // Exit starts nothing and shows the same exit dialog that back does.
        assertEquals(null, pick(R.id.nav_Exit));
        assertEquals(home.getString(R.string.areyousureexit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Home restarts Drawer_Activity and finishes the current instance.
        Intent again = pick(R.id.nav_home);
        assertEquals(Drawer_Activity.class.getName(), again.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageSwitchesTheAppToHindiAndBack() throws Exception {
        // The language dialog lists English at position 0 and Hindi at position 1.
        home.findViewById(R.id.language).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("हिंदी", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking Hindi stores "1" and toasts the language's name.
        assertEquals("1", new LanguagePrefs(home).getLanguage());
        assertEquals("हिंदी", ShadowToast.getTextOfLatestToast());

        // home is read again from the controller, so later checks use the screen as the language
        // change left it.
        home = controller.get();
        assertEquals("उदाहरण डेयरी विज्ञान केंद्र", ((TextView) home.findViewById(R.id.marque_scrolling_text)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.rv_dashboard);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("देखभाल और आहार", ((TextView) grid.getChildAt(0).findViewById(R.id.tvname)).getText().toString());
        // The second "category" log entry is the reload's request parameters, which now carry
        // language=hi.
        assertEquals("{language=hi}", ShadowLog.getLogsForTag("category").get(1).msg);

        home.findViewById(R.id.language).performClick();
        // Picking position 0 stores "0" and brings the marquee back to English.
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", new LanguagePrefs(home).getLanguage());
        assertEquals("Example Dairy Science Centre", ((TextView) controller.get().findViewById(R.id.marque_scrolling_text)).getText().toString());
    }

    @Test
    public void contactUsShowsTheAddressPageByLanguageAndCloses() {
        Contact_Us english = Robolectric.buildActivity(Contact_Us.class).setup().get();
        // In English the toolbar title is "Address".
        assertEquals("Address", ((TextView) english.findViewById(R.id.coreteam_text_Toolbar)).getText().toString());
        // The address page goes in as HTML, and only one phrase in it is checked.
        assertTrue(shadowOf((WebView) english.findViewById(R.id.contactus)).getLastLoadDataWithBaseURL().data.contains("Toll Free"));
        // The action bar's home item finishes the screen.
        shadowOf(english).clickMenuItem(android.R.id.home);
        assertTrue(english.isFinishing());

        // The preference is stored before a new Contact_Us is built, so that instance shows the
        // Hindi title and page.
        new LanguagePrefs(home).setLanguage("1");
        Contact_Us hindi = Robolectric.buildActivity(Contact_Us.class).setup().get();
        assertEquals("पता", ((TextView) hindi.findViewById(R.id.coreteam_text_Toolbar)).getText().toString());
        assertTrue(shadowOf((WebView) hindi.findViewById(R.id.contactus)).getLastLoadDataWithBaseURL().data.contains("टोल फ्री"));
    }
}
