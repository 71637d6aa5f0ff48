/*
 * Shows one content item from the category tree: its HTML description in a WebView and its mp3
 * audio, which can be streamed or saved to storage. onCreate reads the ids from the intent, and
 * contentType decides how many of them loadDetail posts to get-data. The response sets the WebView
 * text and audioFile, the name that play, download and the permission retry all append to the mp3
 * base URL. One MediaPlayer lives from the end of onCreate to onDestroy, and the isPlaying,
 * isPaused and playbackPosition fields carry its state between clicks.
 */
package com.tortator.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategory_Detail extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    ProgressDialog loadingDialog;
    private ProgressDialog downloadProgress;
    /**
     * All start empty; onCreate overwrites some of them from intent extras, and audioFile is set
     * only by the get-data response, so it stays empty until that arrives.
     */
    String subcategoryId = "", categoryId = "", subcategoryName = "",
            categoryName = "", subSubCategoryId = "", subSubCategoryName = "", audioFile = "",
            subSubSubCategoryId = "", itemName = "", downloadFileName = "";
    Context context;
    Toolbar toolbar;
    LinearLayout playButton, pauseButton, downloadButton;
    /**
     * Before the first play both are false; while playing isPlaying is true and isPaused false,
     * and after a pause the two swap.
     */
    boolean isPlaying = false, isPaused = false;
    MediaPlayer mediaPlayer;
    /**
     * playbackPosition stays 0 until the first pause, and onClick reads 0 as "no data source set
     * yet". contentType comes from the "type" extra and defaults to 0.
     */
    int playbackPosition, contentType = 0;
    LanguagePrefs languagePrefs;

    /**
     * Shows a wait dialog, then posts the ids for contentType plus the language; the dialog is
     * dismissed first on both the success and error paths. Only the first element of the data
     * array is read.
     */
    private void loadDetail(final String subcategoryId) {
        loadingDialog = AppUtils.DialogUtils.showProgressDialog(context, context.getString(R.string.pleasewait));
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                AppUtils.BASE_URL + "/Institute2/public/api/get-data",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject resp = new JSONObject(response);

                            JSONArray data = resp.getJSONArray("data");
                            JSONObject contentObj = data.getJSONObject(0);
                            // Code "0" reads "description" and "audio", turning a JSON null audio
                            // into an empty name; any other code reads the Hindi fields.
                            if (languagePrefs.getLanguage().equals("0")) {
                                webView.loadDataWithBaseURL("", contentObj.getString("description"), "text/html", "UTF-8", "");
                                audioFile = contentObj.isNull("audio") ? "" : contentObj.getString("audio");
                                Log.e("mp3", AppUtils.BASE_URL + "/Institute2/public/mp3/" + audioFile);

                            } else {
                                webView.loadDataWithBaseURL("", contentObj.getString("description_hindi"), "text/html", "UTF-8", "");

                                // getString on a JSON null yields the text "null", so a missing
                                // Hindi audio leaves audioFile unchanged, which is still its empty
                                // starting value.
                                if (("" + contentObj.getString("audiohindi")).equals("null")) {
                                } else {
                                    audioFile = contentObj.getString("audiohindi");
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, AppUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Each type sends one more level of ids: 0 sends category and subcategory, 1 adds
                // sub_sub_category, 2 adds sub_sub_subcategory, and any other type sends only the
                // language. For example, type 2 posts category, subcategory, type "2",
                // sub_sub_category, sub_sub_subcategory and language.
                if (contentType == 0) {
                    params.put("category", categoryId);
                    params.put("subcategory", subcategoryId);
                    params.put("type", "" + contentType);
                } else if (contentType == 1) {
                    params.put("category", categoryId);
                    params.put("subcategory", subcategoryId);
                    params.put("type", "" + contentType);
                    params.put("sub_sub_category", subSubCategoryId);
                } else if (contentType == 2) {
                    params.put("category", categoryId);
                    params.put("subcategory", subcategoryId);
                    params.put("type", "" + contentType);
                    params.put("sub_sub_category", subSubCategoryId);
                    params.put("sub_sub_subcategory", subSubSubCategoryId);
                }
                params.put("language", languagePrefs.getLanguage().equals("0") ? "en" : "hi");
                AppUtils.log("getdata", "" + params);
                return params;
            }

        };

        // Same settings as the category list: no cache, a 10000 ms timeout, and Volley's default
        // retries and backoff.
        stringRequest.setShouldCache(false);
        final int MY_SOCKET_TIMEOUT_MS = 10000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkQueue.getInstance(SubCategory_Detail.this).addToRequestQueue(stringRequest);

    }

    /**
     * Needs a connected network and both storage permissions. Without the permissions it requests
     * them and returns, and onRequestPermissionsResult starts the download once they are granted;
     * without a network it only shows a toast.
     */
    private void downloadAudio() {

        if (isNetworkAvailable()) {
            if (AppUtils.hasPermissions(context, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new Mp3DownloadTask().execute(AppUtils.BASE_URL + "/Institute2/public/mp3/" + audioFile);
            } else {
                AppUtils.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else {
            Toast.makeText(context, R.string.nointernetconnection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the mp3 into an "Institute" folder on external storage behind a non-cancelable dialog.
     * The background step returns the saved path, or null on any exception, and onPostExecute
     * turns that into the downloaded or the failed toast.
     */
    class Mp3DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {

                // mkdirs runs only when the folder is missing; both branches then use the same
                // folder path.
                File cirbfolder = new File(Environment.getExternalStorageDirectory(), "Institute");
                String dir;
                if (!cirbfolder.exists()) {
                    cirbfolder.mkdirs();
                    dir = cirbfolder + "";
                } else {
                    dir = cirbfolder + "";
                }
                // Connects before the copy starts. The file name built next is categoryName, then
                // the current time in milliseconds, then subcategoryName, so repeated downloads of
                // one item get different files; no extension is added.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                connection.getContentLength();


                // getting file name

                downloadFileName = categoryName + System.currentTimeMillis() + subcategoryName;


                // Output stream; both streams close however the copy ends
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(dir + "/" + downloadFileName)) {

                    // Copies in 1024-byte chunks until read returns -1 at end of stream; a read
                    // can return fewer bytes, so only count bytes are written each time.
                    byte data[] = new byte[1024];

                    int count;

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
                // Reached only after the whole copy succeeds; any exception above skips it and
                // ends at return null.
                return dir + "/" + downloadFileName;

            } catch (Exception e) {
            }

            return null;
        }


        @Override
        protected void onPostExecute(String savedPath) {

            // Runs on the main thread: closes the dialog opened in onPreExecute and picks the
            // toast by whether a path came back.
            downloadProgress.dismiss();
            Toast.makeText(context, savedPath != null ? R.string.downloaded : R.string.downloadfailed, Toast.LENGTH_SHORT).show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            downloadProgress = new ProgressDialog(SubCategory_Detail.this);
            downloadProgress.setMessage(getString(R.string.loading));
            downloadProgress.setIndeterminate(false);
            downloadProgress.setCancelable(false);
            downloadProgress.show();
        }
    }

    /**
     * True only when an active network exists and reports connected; with no active network the
     * info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration();
        configuration.locale = new LanguagePrefs(newBase).getLanguage().equals("0") ? new Locale("en") : new Locale("hi");
        applyOverrideConfiguration(configuration);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Stops the player as the screen is left; the toolbar's up arrow also comes through here.
        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate; it cannot be used after this.
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        // Play, pause and download share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.iv_play_button:
                Log.e("mp3", AppUtils.BASE_URL + "/Institute2/public/mp3/" + audioFile);
                if (!isPlaying) {
                    try {
                        // A zero position means the player has no source yet, so it gets the URL
                        // and prepares asynchronously; otherwise it resumes from the saved
                        // position. For example, a pause at 12000 ms stores 12000, and the next
                        // play seeks there and starts.
                        if (playbackPosition == 0) {
                            mediaPlayer.setDataSource(AppUtils.BASE_URL + "/Institute2/public/mp3/" + audioFile);
                            pauseButton.setEnabled(false);  // until the player is prepared
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    isPaused = false;
                                    pauseButton.setEnabled(true);
                                    pauseButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                                }
                            });
                            mediaPlayer.prepareAsync();  // buffers off the main thread, then starts
                        } else {
                            mediaPlayer.seekTo(playbackPosition);
                            mediaPlayer.start();
                            isPaused = false;
                            pauseButton.setEnabled(true);
                            pauseButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        }

                        // Set in both branches as soon as play is requested, even before
                        // preparation ends, so another tap on play only keeps the button disabled.
                        isPlaying = true;
                        playButton.setEnabled(false);
                        playButton.setBackgroundColor(context.getResources().getColor(R.color.dimblue));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.e("error", "", ex);
                    }
                } else {
                    playButton.setEnabled(false);
                    playButton.setBackgroundColor(context.getResources().getColor(R.color.dimblue));
                }
                break;
            case R.id.iv_pause:
                // Pause acts only while playing and not paused; it saves the position for the next
                // play and swaps which button is enabled.
                if (isPlaying && !isPaused) {
                    playbackPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    isPlaying = false;
                    playButton.setEnabled(true);
                    playButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    isPaused = true;
                    pauseButton.setEnabled(false);
                    pauseButton.setBackgroundColor(context.getResources().getColor(R.color.dimblue));
                }
                break;
            case R.id.iv_download:
                downloadAudio();
                break;

        }
    }

    /**
     * Reads the ids from the intent, sets the toolbar title, configures the WebView, starts
     * loadDetail, then wires the buttons and creates the MediaPlayer, so the player exists before
     * any click can reach onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_detail);
        context = SubCategory_Detail.this;

        languagePrefs = new LanguagePrefs(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        subcategoryId = getIntent().getStringExtra("subcategory_id");

        categoryId = getIntent().getStringExtra("category_id");
        subcategoryName = getIntent().getStringExtra("subcategory_name");
        categoryName = getIntent().getStringExtra("category_name");
        contentType = getIntent().getIntExtra("type", 0);
        TextView textviewtitle = findViewById(R.id.text_Toolbar);
        // Extras choose the title: sub_subcategoryid without id shows the sub-subcategory name; id
        // also reads the deepest id and its name but keeps the sub-subcategory title; otherwise
        // the subcategory name is shown.
        if (getIntent().hasExtra("sub_subcategoryid") && !getIntent().hasExtra("id")) {
            subSubCategoryId = getIntent().getStringExtra("sub_subcategoryid");
            subSubCategoryName = getIntent().getStringExtra("sub_subcategoryname");
            textviewtitle.setText(subSubCategoryName);
        } else if (getIntent().hasExtra("id")) {
            subSubCategoryId = getIntent().getStringExtra("sub_subcategoryid");
            subSubCategoryName = getIntent().getStringExtra("sub_subcategoryname");
            subSubSubCategoryId = getIntent().getStringExtra("id");
            itemName = getIntent().getStringExtra("name");
            textviewtitle.setText(subSubCategoryName);
        } else {

            textviewtitle.setText(subcategoryName);
        }
        AppUtils.log("data", subcategoryId + "---" + categoryId + "---" + subcategoryName + "---" + categoryName + "--" + subSubSubCategoryId + "---" + itemName);


        webView = findViewById(R.id.webview);
        // JavaScript stays off; pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

            }
        });
        loadDetail(subcategoryId);

        LinearLayout linearLayout = findViewById(R.id.ll_bottom);

        playButton = findViewById(R.id.iv_play_button);
        pauseButton = findViewById(R.id.iv_pause);
        downloadButton = findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(SubCategory_Detail.this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 1 only: when the first result is granted, the download starts with
        // the current audioFile; a denial does nothing.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Mp3DownloadTask().execute(AppUtils.BASE_URL + "/Institute2/public/mp3/" + audioFile);
                }
            }
        }

    }
}
