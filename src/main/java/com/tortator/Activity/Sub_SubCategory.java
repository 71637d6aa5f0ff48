/*
 * Shows a list of entries for one category and subcategory, with an optional banner image above
 * it. onCreate reads the ids and names from the launching Intent, sets up the toolbar and
 * RecyclerView, then queues two independent Volley requests: a GET for banner data and a POST for
 * the list entries. Both response callbacks read fields that onCreate assigns (categoryId,
 * subcategoryId, items, recyclerView, preferences), so those must be set before either request is
 * queued. The stored language setting chooses the resource locale and whether list names come from
 * the English or the Hindi field.
 */
package com.tortator.Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SubCategoryAdapter;
import app.model.SubCategoryItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.bumptech.glide.Glide;
import com.tortator.Util.CTextView;
import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.Util.NetworkQueue;
import com.tortator.buffhealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sub_SubCategory extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate. Glide, the toasts and the progress helpers use it
     * from inside the network callbacks.
     */
    Context context;
    /**
     * A getLanguage() value of "0" selects the English paths here and in attachBaseContext. Any
     * other value selects the Hindi paths.
     */
    LanguagePrefs preferences;
    ImageView footerImage;
    /**
     * The empty defaults are replaced in onCreate by Intent extras. getStringExtra returns null
     * for an absent key, so the launching Intent must carry these ids before onCreate and the
     * banner callback call equalsIgnoreCase on them.
     */
    String categoryId = "", subcategoryId = "", categoryName = "", subcategoryName = "";
    /**
     * Created in onCreate before the list request is queued. The list response appends to it.
     */
    ArrayList<SubCategoryItem> items;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Rebuilt after each successful list response and attached to recyclerView.
     */
    SubCategoryAdapter adapter;
    Toolbar toolbar;

    /**
     * Fetches every banner in a single GET and loads only the one whose id is mapped to the
     * current category/subcategory pair. For example, category "2" with subcategory "5" loads only
     * the entry whose id is "2". If the pair has no mapping, or no entry carries the mapped id, no
     * Glide load starts and the image view keeps whatever the layout gave it.
     */
    private void loadBanner(final ImageView imageView) {
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, AppUtils.BASE_URL + "/app/public/api/get-banner", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Only the exact message "success" is acted on. If "message", "data", "id" or
                    // "image" is missing, a JSONException is thrown and shown as a toast, and the
                    // banner stays unchanged.
                    if (message.equals("success")) {
                        // "data" must be an array of objects. An entry's "id" and "image" are read
                        // only when the current pair falls into one of the branches below, so
                        // other pairs never touch those keys.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each category/subcategory pair shows the banner with one fixed id
                            if (categoryId.equalsIgnoreCase("2")) {
                                // Category "2": subcategories "4" to "7" map to banner ids "1" to
                                // "4", and "8" to "12" map to "6" to "10". Id "5" is skipped here
                                // because category "6" uses it.
                                if (subcategoryId.equalsIgnoreCase("4")) {
                                    if (object.getString("id").equalsIgnoreCase("1")) {
                                        // "image" holds a file name that is appended to the images
                                        // path under BASE_URL.
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }
                                } else if (subcategoryId.equalsIgnoreCase("5")) {
                                    if (object.getString("id").equalsIgnoreCase("2")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("6")) {
                                    if (object.getString("id").equalsIgnoreCase("3")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("7")) {
                                    if (object.getString("id").equalsIgnoreCase("4")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("8")) {
                                    if (object.getString("id").equalsIgnoreCase("6")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("9")) {
                                    if (object.getString("id").equalsIgnoreCase("7")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }
                                } else if (subcategoryId.equalsIgnoreCase("10")) {
                                    if (object.getString("id").equalsIgnoreCase("8")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }
                                } else if (subcategoryId.equalsIgnoreCase("11")) {
                                    if (object.getString("id").equalsIgnoreCase("9")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }
                                } else if (subcategoryId.equalsIgnoreCase("12")) {
                                    if (object.getString("id").equalsIgnoreCase("10")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }
                                }
                            } else if (categoryId.equalsIgnoreCase("6")) {
                                // Category "6" has a single mapped subcategory: "27" uses banner
                                // id "5".
                                if (subcategoryId.equalsIgnoreCase("27")) {
                                    if (object.getString("id").equalsIgnoreCase("5")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                }

                            } else if (categoryId.equalsIgnoreCase("4")) {
                                // In category "4" the ids do not follow subcategory order: "17"
                                // maps to "15", "18" to "24", and "19" to "16".
                                if (subcategoryId.equalsIgnoreCase("17")) {
                                    if (object.getString("id").equalsIgnoreCase("15")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("18")) {
                                    if (object.getString("id").equalsIgnoreCase("24")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("19")) {
                                    if (object.getString("id").equalsIgnoreCase("16")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                }
                            } else if (categoryId.equalsIgnoreCase("5")) {
                                // Category "5": "20" maps to "25", "21" to "26", then "22" to "24"
                                // map to "17" to "19".
                                if (subcategoryId.equalsIgnoreCase("20")) {
                                    if (object.getString("id").equalsIgnoreCase("25")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("21")) {
                                    if (object.getString("id").equalsIgnoreCase("26")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("22")) {
                                    if (object.getString("id").equalsIgnoreCase("17")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("23")) {
                                    if (object.getString("id").equalsIgnoreCase("18")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("24")) {
                                    if (object.getString("id").equalsIgnoreCase("19")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                }
                            } else if (categoryId.equalsIgnoreCase("3")) {
                                // Category "3": subcategories "13" to "16" map to banner ids two
                                // lower, "11" to "14". The separate if statements that follow act
                                // like an else-if chain, because subcategoryId can equal only one
                                // of these values.
                                if (subcategoryId.equalsIgnoreCase("13")) {
                                    if (object.getString("id").equalsIgnoreCase("11")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                } else if (subcategoryId.equalsIgnoreCase("14")) {
                                    if (object.getString("id").equalsIgnoreCase("12")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                }
                                if (subcategoryId.equalsIgnoreCase("15")) {
                                    if (object.getString("id").equalsIgnoreCase("13")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                }
                                if (subcategoryId.equalsIgnoreCase("16")) {
                                    if (object.getString("id").equalsIgnoreCase("14")) {
                                        Glide.with(context).load(AppUtils.BASE_URL + "/app/public/images/" + object.getString("image")).into(imageView);
                                    }

                                }
                            }

                        }
                    }

                } catch (final JSONException e) {
                    // A malformed body is wrapped in Volley's ParseError, so
                    // AppUtils.getErrorMessage produces its text the same way as for network
                    // errors.
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Reached on connection failure, timeout or an HTTP error status once the retries
                // are used up. The banner is left unchanged.
                Toast.makeText(context, AppUtils.getErrorMessage(volleyError), Toast.LENGTH_SHORT).show();
            }
        }) {
        };
        // With caching off, every call goes to the server instead of reusing a stored response.
        stringRequest.setShouldCache(false);
        // Sets a 10000 ms initial timeout and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared queue from NetworkQueue. Volley delivers both listeners
        // on the main thread, so they can touch views directly.
        NetworkQueue.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the two ids as form parameters, turns each element of "data" into a SubCategoryItem
     * appended to items, then attaches a new adapter. The parameters shadow the fields of the same
     * name, and getParams below reads the parameters.
     */
    private void loadSubSubCategories(String categoryId, String subcategoryId) {
        // Progress is shown before the request is queued. Both listeners hide it again.
        AppUtils.showProgress(context);
        final Request<String> stringRequest = new StringRequest(Request.Method.POST, AppUtils.BASE_URL + "/app/public/api/get-sub_subcategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress shown above is hidden before parsing starts. Because the
                // error listener hides it too, every response path clears it.
                AppUtils.hideProgress(context);
                // The raw body is logged before parsing, so even a malformed response is recorded.
                AppUtils.log("get-sub_subcategory", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Any message other than "success" leaves the list empty and shows no toast.
                    if (message.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // With language "0" the plain "name" is used. Otherwise
                            // "name_in_hindi" goes through Html.fromHtml to strip markup and
                            // decode entities. If an entry lacks any key read here, the
                            // JSONException stops the loop: earlier entries stay in items, but the
                            // adapter lines are skipped and the list stays unset.
                            if (preferences.getLanguage().equals("0")) {
                                items.add(new SubCategoryItem(object.getString("id"), object.getString("category"), object.getString("subcategory"), object.getString("name"), object.getString("color"), object.getString("category_name"), object.getString("subcategory_name")));
                            } else {
                                String hindiName;
                                // FROM_HTML_MODE_COMPACT needs API 24. Older devices use the
                                // single-argument overload. Both give plain text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    hindiName = Html.fromHtml(object.getString("name_in_hindi"), Html.FROM_HTML_MODE_COMPACT).toString();

                                } else {
                                    hindiName = String.valueOf(Html.fromHtml(object.getString("name_in_hindi")));
                                }
                                items.add(new SubCategoryItem(object.getString("id"), object.getString("category"), object.getString("subcategory"), hindiName, object.getString("color"), object.getString("category_name"), object.getString("subcategory_name")));
                            }
                        }
                        // The adapter is created only after every entry has parsed, so the list
                        // appears all at once.
                        adapter = new SubCategoryAdapter(context, items);
                        recyclerView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    // Reached when the body is not valid JSON or a required key is missing.
                    // Progress was already hidden at the top of onResponse.
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Progress must be hidden here as well, because onResponse never runs on failure.
                AppUtils.hideProgress(context);
                Toast.makeText(context, AppUtils.getErrorMessage(volleyError), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("category", categoryId);
                params.put("subcategory", subcategoryId);
                AppUtils.log("sub_subcategory", params + "");
                return params;
            }
        };
        // The same no-cache and 10-second retry setup as the banner request, so the list is always
        // fetched fresh.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkQueue.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Runs before onCreate, so the preference is read through newBase; the preferences field is
     * still null at this point. Language "0" gives locale "en" and any other value gives "hi".
     * applyOverrideConfiguration has to happen here, before any resources are fetched; the
     * framework rejects it once resources have been obtained.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Locale locale;
        Configuration config = new Configuration();
        if (new LanguagePrefs(newBase).getLanguage().equals("0")) {
            locale = new Locale("en");
        } else {
            locale = new Locale("hi");
        }
        // Only the locale is set on an otherwise empty Configuration, and the override applies it
        // on top of the base configuration.
        config.locale = locale;
        applyOverrideConfiguration(config);
    }

    /**
     * Reached from both the system back key and the toolbar Up arrow, which onOptionsItemSelected
     * routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        context = Sub_SubCategory.this;
        preferences = new LanguagePrefs(context);
        RelativeLayout rl_vedio = findViewById(R.id.rl_vedio);
        CardView cv_item2 = findViewById(R.id.cv_item2);
        CTextView tv_link = findViewById(R.id.tv_link);
        // These four extras set the fields that the banner and list callbacks read later.
        categoryId = getIntent().getStringExtra("category_id");
        subcategoryId = getIntent().getStringExtra("subcategory_id");
        categoryName = getIntent().getStringExtra("category_name");
        subcategoryName = getIntent().getStringExtra("subcategory_name");

        // Logs all four extras in one line for tracing which screen was opened.
        AppUtils.log("categorydata", categoryId + "," + categoryName + "," + subcategoryId + "," + subcategoryName);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the layout's own text_Toolbar view shows the
        // subcategory name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.text_Toolbar);
        title.setText(subcategoryName);


        final ImageView banner = findViewById(R.id.bannerimage);
        // Subcategory "26" hides the banner and skips its request entirely. Every other id
        // requests banner data, even ids with no mapping in loadBanner.
        if (subcategoryId.equalsIgnoreCase("26")){
            banner.setVisibility(View.GONE);
        }
        else {
            loadBanner(banner);
        }

        footerImage =  findViewById(R.id.iv_fooder);
        // The footer image is hidden on this screen.
        footerImage.setVisibility(View.GONE);
        NestedScrollView scrollValue =  findViewById(R.id.nestedscrool);
        // Created before loadSubSubCategories runs, so the response callback has a list to append
        // to.
        items = new ArrayList<>();
        recyclerView = findViewById(R.id.rv_subcategory);
        // Turning off nested scrolling stops the RecyclerView from scrolling on its own, so it
        // moves with the page's scroll container instead.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Queued last, after the layout manager is set, because the callback only needs to call
        // setAdapter.
        loadSubSubCategories(categoryId, subcategoryId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in onCreate arrives as android.R.id.home and is treated like back.
        // The superclass result is returned either way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
