/*
 * Drives the launcher splash screen under Robolectric by advancing the main looper's fake clock.
 * It checks that the app name shows one letter after 60 ms and the full name later, and that the
 * splash then finishes and starts the drawer activity. That started intent builds the drawer
 * activity, whose dashboard grid must hold three items before the hamburger button opens the
 * drawer.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortator.Activity.Drawer_Activity;
import com.tortator.Activity.SplashScreen;
import com.tortator.buffhealth.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ApiServerTest {

    @Test
    public void splashTypesTheNameThenOpensTheDashboard() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        TextView name = splash.findViewById(R.id.tv_appname);
        // The paused main looper runs only tasks due within the advanced time, so after 60 ms just
        // the first letter is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals("E", name.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Example Dairy Science Centre", name.getText().toString());

        // About five seconds in all must pass before the splash finishes and starts its next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Drawer_Activity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started activities rather than launching them, so the intent is
        // built here by hand.
        Drawer_Activity home = Robolectric.buildActivity(Drawer_Activity.class, next).setup().get();
        RecyclerView grid = home.findViewById(R.id.rv_dashboard);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // waitFor polls until the adapter exists and holds three items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.hamburgur).performClick();
        // settle lets the drawer's opening finish before its state is checked.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
