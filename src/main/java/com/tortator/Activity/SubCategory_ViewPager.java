/*
 * Shows one category's screen: an auto-advancing image pager at the top, a vertical list of
 * subcategories below, and, only for category "1", a footer image. onCreate reads the category id
 * and name from the launching Intent, then issues up to three Volley POST/GET requests whose
 * callbacks fill the shared lists and attach adapters on the main thread. A Timer started in
 * onCreate moves the pager forward every three seconds and is cancelled in onDestroy. Language
 * preference "0" means English and anything else Hindi, both for the UI locale and for the request
 * parameters and list labels.
 */
package com.tortator.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.bumptech.glide.Glide;

import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.Util.NetworkQueue;
import com.tortator.buffhealth.R;

import app.model.BannerImage;
import app.model.CategoryItem;
import app.ui.adapter.HomeImagePagerAdapter;
import app.ui.adapter.SubCategoryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategory_ViewPager extends AppCompatActivity {

    ViewPager viewPager;
    CircleIndicator indicator;
    HomeImagePagerAdapter bannerAdapter;
    /**
     * Filled by the category-image response and read by the timer task to know how many pages
     * exist; it stays empty until that response arrives.
     */
    ArrayList<BannerImage> bannerList;
    RecyclerView rvSubcategory;
    LinearLayoutManager layoutManager;
    /**
     * Items are only ever appended, once per entry in the subcategory response.
     */
    ArrayList<CategoryItem> subCategories;
    SubCategoryListAdapter subCategoryAdapter;
    Context context;
    String categoryId = "";
    /**
     * Created in loadSubCategories but also dismissed by the category-image callbacks, so both
     * requests share one dialog.
     */
    ProgressDialog progressDialog;
    LanguagePrefs preferences;

    Toolbar toolbar;
    TextView toolbarTitle;

    ImageView footerImage;
    Timer timer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration overrideConfiguration = new Configuration();

        // Preference "0" maps to the "en" locale and every other value to "hi", applied before any
        // resources are inflated so layouts and strings use that language.
        overrideConfiguration.locale = new Locale(new LanguagePrefs(newBase).getLanguage().equals("0") ? "en" : "hi");

        applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scheduled task; otherwise the timer thread keeps posting page changes to a
        // pager whose activity is gone.
        timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_viewpager);

        context = this;
        preferences = new LanguagePrefs(context);
        // The id picks the data for all three requests and decides whether the footer image is
        // shown.
        categoryId = getIntent().getStringExtra("category_id");
        AppUtils.log("color", categoryId);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.text_Toolbar);
        toolbarTitle.setText(getIntent().getStringExtra("category_name"));
        setSupportActionBar(toolbar);
        // The custom TextView carries the title, so the default action bar title is hidden to
        // avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bannerList = new ArrayList<>();

        viewPager = findViewById(R.id.viewpager1);
        indicator = findViewById(R.id.indicator);

        // Started before loadSubCategories, yet its callback dismisses progressDialog; this works
        // because Volley delivers responses on the main thread, which cannot happen until onCreate
        // has returned and the dialog exists.
        loadCategoryImages(categoryId);

        // Advance the image pager every 3 seconds, wrapping around at the end
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on a background thread, so the page change is posted to the
                // pager's UI thread.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against modulo by zero while no images have loaded. Example: with
                        // 3 images and page 2 showing, (2 + 1) % 3 gives 0, wrapping back to the
                        // first page.
                        if (bannerList.size() != 0) {
                            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerList.size());
                        }
                    }
                });

            }
        };

        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 3000, 3000);

        footerImage=findViewById(R.id.iv_fooder);

        // Only category "1" shows the footer image and fetches banners for it; other categories
        // hide it and skip that request.
        if (categoryId.equalsIgnoreCase("1")){
            footerImage.setVisibility(View.VISIBLE);
            loadBanners();
        }else {
            footerImage.setVisibility(View.GONE);
        }

        NestedScrollView nestedScrollView = findViewById(R.id.nestedscrollimage);

        subCategories = new ArrayList<>();
        rvSubcategory = findViewById(R.id.rv_subcategory);
        // The list sits inside a NestedScrollView, so its own scrolling is turned off and the
        // outer view scrolls everything together.
        rvSubcategory.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        rvSubcategory.setLayoutManager(layoutManager);

        loadSubCategories(categoryId);

    }

    private void loadSubCategories(final String categoryId) {

        // The dialog stays up until this request or the category-image request answers, whichever
        // comes first.
        progressDialog = AppUtils.DialogUtils.showProgressDialog(context, getString(R.string.pleasewait));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.BASE_URL + "/app/public/api/get-subcategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.log("getsubcategory", response);
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any message other than "success" leaves the list without an adapter and
                    // shows no error.
                    if (jsonObject.getString("message").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject subcategory = jsonArray.getJSONObject(i);

                            // The same preference as the locale chooses the label field: "name"
                            // for English, "subcategory_hindi" otherwise; every item also carries
                            // the parent category name from the Intent.
                            if (preferences.getLanguage().equals("0")) {
                                subCategories.add(new CategoryItem(
                                        subcategory.getString("id"),
                                        subcategory.getString("category"),
                                        subcategory.getString("name"),
                                        subcategory.getString("color"),
                                        getIntent().getStringExtra("category_name"))
                                );
                            } else {
                                subCategories.add(new CategoryItem(
                                        subcategory.getString("id"),
                                        subcategory.getString("category"),
                                        subcategory.getString("subcategory_hindi"),
                                        subcategory.getString("color"),
                                        getIntent().getStringExtra("category_name"))
                                );
                            }
                        }
                        // The response's "URL" string is passed to the adapter along with the
                        // items; the adapter is built once after the loop so it sees the full
                        // list.
                        subCategoryAdapter = new SubCategoryListAdapter(context, subCategories, jsonObject.getString("URL"));
                        rvSubcategory.setAdapter(subCategoryAdapter);
                    }
                } catch (JSONException e) {
                    // A missing key or malformed body ends up here; items added before the failure
                    // stay in the list but no adapter is attached.
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, AppUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();

                params.put("category", categoryId);
                // Sends the same language choice as the locale so the server can answer in that
                // language.
                params.put("language", preferences.getLanguage().equals("0") ? "en" : "hi");

                AppUtils.log("subcategory", "" + params);
                return params;
            }
        };
        // Caching is off so each visit fetches a fresh list.
        stringRequest.setShouldCache(false);
        // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        NetworkQueue.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void loadCategoryImages(final String categoryId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.BASE_URL + "/app/public/api/get-category-image", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.log("images", response);
                // Dismisses the shared progress dialog created by loadSubCategories, so the first
                // response of either request hides it.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject image = jsonArray.getJSONObject(i);

                            // Only the image field is read; the other BannerImage fields are left
                            // as empty strings.
                            bannerList.add(new BannerImage("",image.getString("image"),"",""));
                        }

                        bannerAdapter = new HomeImagePagerAdapter(context, "SubCategory", bannerList);
                        viewPager.setAdapter(bannerAdapter);
                        // The indicator is bound after the adapter is set so it can count the
                        // loaded pages.
                        indicator.setViewPager(viewPager);
                    }

                } catch (JSONException e) {
                    // A parse failure leaves the pager without an adapter; the timer keeps running
                    // but does nothing while bannerList is empty.
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, AppUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("category", categoryId);

                return params;
            }
        };

        // Same caching and 10000 ms retry settings as the subcategory request.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkQueue.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void loadBanners() {
        // GET with no parameters: the whole banner list is fetched and filtered on the client.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppUtils.BASE_URL + "/app/public/api/get-banner", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response_bannerimages", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);


                            // onCreate calls this method only for category "1", so this check
                            // always passes here.
                            if (categoryId.equalsIgnoreCase("1")){
                                // Only the banner whose id is "22" is loaded into the footer; if
                                // none matches, the footer stays visible with no image.
                                if (object.getString("id").equalsIgnoreCase("22")){
                                    Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/"+object.getString("image")).into(footerImage);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other two requests, this one shows no progress dialog, so it has
                // nothing to dismiss.
                Toast.makeText(context, AppUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
        };

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        NetworkQueue.getInstance(this).addToRequestQueue(stringRequest);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
