/*
 * Shows a team page whose HTML is fetched from the server with a Volley POST and rendered in a
 * WebView, in English or Hindi depending on the saved language preference. onCreate sets up the
 * toolbar and WebView, then loadTeamData queues the request. The response callback runs later on
 * the main thread, picks the description field for the language and loads it. A progress dialog
 * covers the network request, and another one from the WebViewClient covers the page render, both
 * held in the same progressDialog field.
 */
package com.tortator.Drawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.Util.NetworkQueue;
import com.tortator.buffhealth.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Our_Team extends AppCompatActivity {

    Context context;
    Toolbar toolbar;
    TextView titleText;
    ProgressDialog progressDialog;
    WebView webView;
    LanguagePrefs languagePrefs;

    /**
     * Shows the wait dialog, builds the POST and queues it, then returns at once. The result is
     * handled in the listeners below.
     */
    private void loadTeamData() {


        progressDialog = AppUtils.DialogUtils.showProgressDialog(context,
                context.getString(R.string.pleasewait));
        
        // The URL is AppUtils.BASE_URL plus a fixed path. The anonymous subclass at the end
        // supplies the form parameters through getParams.
        Request<String> request = new StringRequest(Request.Method.POST, AppUtils.BASE_URL + "/app/public/api/get-data", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before parsing, so it closes even when the JSON turns
                // out to be invalid.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Expects a "data" array and uses only its first element. An empty array or a
                    // missing key throws JSONException, which the catch turns into a toast.
                    JSONObject object = jsonArray.getJSONObject(0);
                    // "0" loads the "description" field and any other value loads
                    // "description_hindi".
                    if (languagePrefs.getLanguage().equals("0")) {
                        webView.loadDataWithBaseURL("", object.getString("description"), "text/html", "UTF-8", "");
                    } else {
                        webView.loadDataWithBaseURL("", object.getString("description_hindi"), "text/html", "UTF-8", "");
                    }


                } catch (JSONException e) {
                    // The JSON failure is wrapped in Volley's ParseError so that the same
                    // AppUtils.getErrorMessage used for network errors produces the toast text.
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, AppUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                // Closes the wait dialog on failure, since onResponse will not run.
                progressDialog.dismiss();
            }
        }) {


            // Request parameters sent with the POST
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These values are sent the same way on every request; only language varies.
                params.put("category", "7");
                params.put("subcategory", "29");
                params.put("type", "0");
                String language;
                // Maps "0" to "en" and any other stored value to "hi", matching attachBaseContext.
                if (languagePrefs.getLanguage().equals("0")) {
                    language = "en";
                } else {
                    language = "hi";
                }

                params.put("language", language);

                AppUtils.log("getdata", "" + params);
                return params;
            }
        };
        // The response is kept out of Volley's cache, so each visit asks the server again.
        request.setShouldCache(false);
        // Sets a 10,000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared queue returned by NetworkQueue.getInstance.
        NetworkQueue.getInstance(Our_Team.this).addToRequestQueue(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Configuration overrideConfiguration = new Configuration();
        // Apply the saved language ("0" = English, otherwise Hindi)

        if (new LanguagePrefs(newBase).getLanguage().equals("0")) {
            overrideConfiguration.locale = new Locale("en");
        } else {
            overrideConfiguration.locale = new Locale("hi");
        }
        applyOverrideConfiguration(overrideConfiguration);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our__team);

        context = this;
        languagePrefs = new LanguagePrefs(context);


        toolbar = findViewById(R.id.coreteam_toolbar);
        titleText = findViewById(R.id.coreteam_text_Toolbar);

        titleText.setText(R.string.OurCoreTeam);

        setSupportActionBar(toolbar);

        // Needs setSupportActionBar above to have run; the up arrow is routed in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        webView = findViewById(R.id.webview);
        // The fetched HTML is displayed with scripts disabled.
        webView.getSettings().setJavaScriptEnabled(false);

        // Called before the WebViewClient is set. Volley delivers the response on the main thread
        // after onCreate returns, so the client is in place when the HTML loads.
        loadTeamData();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView wv, String Url) {
                // Dismisses the render dialog that onPageStarted stored.
                progressDialog.dismiss();

            }


            @Override
            public void onPageStarted(WebView wv, String url, Bitmap favicon) {


                // By this point onResponse has already dismissed the request dialog, and this new
                // dialog replaces it in the field.
                progressDialog = AppUtils.DialogUtils.showProgressDialog(context,
                        context.getString(R.string.pleasewait));

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home gets extra handling before the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
