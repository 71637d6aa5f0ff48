/*
 * Builds the main dashboard screen: a two-column grid of categories fetched from the server, a
 * navigation drawer, a language picker and an exit confirmation. The stored language code, read
 * through LanguagePrefs, drives three things in step: the locale set in attachBaseContext, the
 * "language" parameter posted to get-category, and which name field is read from each category.
 * Picking a language stores the new code and calls recreate(), so the activity is rebuilt and all
 * three pick up the change. Each drawer item either opens another screen or view, or runs a local
 * action, and every path closes the drawer.
 */
package com.tortator.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ui.adapter.DashboardAdapter;
import app.model.DashboardItem;

import com.tortator.Drawer.Abouttheinstitute;
import com.tortator.Drawer.AckScreen;
import com.tortator.Drawer.Contact_Us;
import com.tortator.Drawer.Our_Team;
import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.Util.NetworkQueue;
import com.tortator.buffhealth.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drawer_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to this activity at the start of onCreate; the dialogs, toasts and network callbacks all
     * use it, so it must be assigned before loadCategories runs.
     */
    Context context;
    LanguagePrefs languagePrefs;
    DashboardAdapter categoryAdapter;
    ImageView languageButton, hamburgerButton;
    TextView marqueeText;

    private Intent buildStoreIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // NEW_DOCUMENT exists only from API 21 on, so older devices get CLEAR_WHEN_TASK_RESET
        // instead; together with NO_HISTORY and MULTIPLE_TASK the store page opens as its own task
        // and is not kept in history.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        return intent;
    }

    /**
     * The tapped index becomes the stored language code, so the first item stores "0" and the
     * second stores "1", the two codes checked elsewhere in this class.
     */
    private void showLanguageDialog() {

        final CharSequence[] items = {"English", "\u0939\u093f\u0902\u0926\u0940"};
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        if (languagePrefs.getLanguage().equals("0"))
        {

        }
        else if (languagePrefs.getLanguage().equals("1"))
        {

        }
        alertDialogBuilder.setTitle(context.getString(R.string.Selectlanguage));
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                Toast.makeText(context, items[index], Toast.LENGTH_LONG).show();
                languagePrefs.setLanguage("" + index);
                // Rebuilds the activity, which reruns attachBaseContext with the new code and
                // loads the categories again in the new language.
                recreate();
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    RecyclerView dashboardList;
    GridLayoutManager gridLayoutManager;
    ArrayList<DashboardItem> categories;

    /**
     * Posts the current language to get-category and, when the message is "success", fills
     * categories from the data array and attaches a new DashboardAdapter to the grid. Any other
     * message leaves the grid empty; a malformed body or a network error only shows a toast.
     */
    private void loadCategories() {
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                AppUtils.BASE_URL + "/Institute2/public/api/get-category",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("getcategory", response);

                        try {
                            JSONObject resp = new JSONObject(response);
                            if (resp.getString("message").equals("success")) {
                                JSONArray data = resp.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject category = data.getJSONObject(i);
                                    // Code "0" reads the "category" field and "1" reads
                                    // "category_hindi"; for any other stored code no item is
                                    // added, even though the request sent "hi" in that case.
                                    if (languagePrefs.getLanguage().equals("0")) {
                                        categories.add(new DashboardItem(category.getString("id"), category.getString("category"), category.getString("color"), category.getString("image"), category.getString("status")));
                                    } else if (languagePrefs.getLanguage().equals("1")) {
                                        categories.add(new DashboardItem(category.getString("id"), category.getString("category_hindi"), category.getString("color"), category.getString("image"), category.getString("status")));
                                    }
                                }
                                // The adapter is created once, after the loop, so the grid gets
                                // the whole list in one step.
                                categoryAdapter = new DashboardAdapter(context, categories);
                                dashboardList.setAdapter(categoryAdapter);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, AppUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Any code other than "0" is sent as "hi", the same rule attachBaseContext uses to
                // pick the locale.
                params.put("language", languagePrefs.getLanguage().equals("0") ? "en" : "hi");
                AppUtils.log("category", "" + params);
                return params;
            }

        };

        // Caching is off so each call reaches the server; the 10000 ms timeout is used with
        // Volley's default retry count and backoff multiplier.
        stringRequest.setShouldCache(false);
        final int MY_SOCKET_TIMEOUT_MS = 10000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkQueue.getInstance(Drawer_Activity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Shares a plain-text store link for the fixed package name through a chooser; any exception
     * is caught and ignored, so the caller still goes on to close the drawer.
     */
    private void shareApp() {
        try {
            String appUrl = "https://play.google.com/store/apps/details?id=" + "com.tortator.buffhealth" + "\n\n";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "" + appUrl);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Screen and link items set mIntent and fall through to the single startActivity call; rate,
     * share, exit and unknown items run their action and return early, so mIntent is never null
     * when startActivity is reached. Every path closes the start drawer and returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent mIntent = null;
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Home finishes this instance and starts a fresh Drawer_Activity, which fetches the
            // categories again.
            finish();
            mIntent = new Intent(context, Drawer_Activity.class);

        } else if (id == R.id.nav_about_inst) {
            mIntent = new Intent(context, Abouttheinstitute.class);

        } else if (id == R.id.nav_about_app) {
            mIntent = new Intent(context, AckScreen.class);

        } else if (id == R.id.nav_our_team) {

            mIntent = new Intent(context, Our_Team.class);
        } else if (id == R.id.nav_contactus) {

            mIntent = new Intent(context, Contact_Us.class);
        } else if (id == R.id.nav_websitelinks) {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse("http://institute.example/"));
        } else if (id == R.id.nav_facebookk) {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse("https://www.facebook.com/groups/000000000000000/"));
        } else if (id == R.id.nav_youtube) {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
        } else if (id == R.id.nav_rateapp) {
            openPlayStore();
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_share) {
            shareApp();
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_Exit) {

            showExitDialog();
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        } else {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }
        startActivity(mIntent);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sets the locale from the stored code before any resources load: "0" gives Locale("en"), any
     * other code gives Locale("hi"). For example, a stored "1" makes getString return the "hi"
     * resource strings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration();
        configuration.locale = new LanguagePrefs(newBase).getLanguage().equals("0") ? new Locale("en") : new Locale("hi");
        applyOverrideConfiguration(configuration);
    }

    /**
     * Yes finishes this activity; No cancels the dialog and stays. This uses the platform
     * AlertDialog, while the language picker uses the AndroidX one.
     */
    public void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(R.string.areyousureexit);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Tries the market: scheme first; if no app handles it, ActivityNotFoundException falls back
     * to the web store URL with the same id query.
     */
    public void openPlayStore() {
        try {
            startActivity(buildStoreIntent("market://details"));
        } catch (ActivityNotFoundException anfe) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
        }
    }

    /**
     * Back first closes an open drawer and otherwise shows the exit dialog; super is not called,
     * so back never finishes the activity without confirmation.
     */
    @Override
    public void onBackPressed() {
        if (true) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Order matters: context and languagePrefs are set before anything reads them, and categories
     * exists before loadCategories, whose response listener adds to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity);

        context = Drawer_Activity.this;
        languagePrefs = new LanguagePrefs(context);
        languageButton = findViewById(R.id.language);
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        categories = new ArrayList<>();
        dashboardList = findViewById(R.id.rv_dashboard);
        // Two cells per row.
        gridLayoutManager = new GridLayoutManager(Drawer_Activity.this, 2);
        dashboardList.setLayoutManager(gridLayoutManager);
        loadCategories();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // Aligns the toggle's indicator with the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        navigationView.getMenu();

        // A null tint list shows each menu icon in its own colors.
        navigationView.setItemIconTintList(null);

        // The custom hamburger view opens the drawer from the start edge.
        hamburgerButton = findViewById(R.id.hamburgur);
        hamburgerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                drawer.openDrawer(GravityCompat.START);
            }
        });
        marqueeText = findViewById(R.id.marque_scrolling_text);
        // A TextView's marquee scrolling runs only while it is selected, so this starts the
        // scrolling text.
        marqueeText.setSelected(true);

    }
}
