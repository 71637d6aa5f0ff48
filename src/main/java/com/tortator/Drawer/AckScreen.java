/*
 * Shows the app's acknowledgement text as HTML in a WebView and offers play, pause and download of
 * a language-specific mp3. The HTML comes from a Volley POST, and the stored language picks which
 * response field is rendered. The play and pause listeners share one MediaPlayer and the flags
 * isPlaying, isPaused and pausePosition, and each enables, disables and recolours the other
 * button. The download listener starts an AsyncTask that saves the mp3 into a "CIRB" folder on
 * external storage, and progressDialog is shared by the page load and the download. The locale is
 * set in attachBaseContext, before onCreate reads any string resource.
 */
package com.tortator.Drawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.tortator.Util.AppUtils;
import com.tortator.Util.AppUtils.DialogUtils;
import com.tortator.Util.LanguagePrefs;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AckScreen extends AppCompatActivity implements View.OnClickListener {
    Context context;

    LinearLayout downloadButton, playButton, pauseButton;
    MediaPlayer mediaPlayer;
    ProgressDialog progressDialog;
    /**
     * isPlaying runs from a play click to a pause click, and isPaused from a pause click to the
     * next start, so pause acts only while audio is running.
     */
    boolean isPlaying = false, isPaused = false;
    /**
     * Saved playback offset in milliseconds; zero makes the play listener load the source first.
     * For example, pausing 42 seconds in stores 42000 for the next resume.
     */
    int pausePosition;
    /**
     * The download click sets downloadPrefix, and the background task combines it with the clock
     * to name the file in fileName.
     */
    String fileName = "", downloadPrefix = "";
    WebView webView;
    LanguagePrefs languagePrefs;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ack_screen);
        context = AckScreen.this;
        // A single player for the activity; it is stopped on back and released in onDestroy.
        mediaPlayer = new MediaPlayer();
        languagePrefs = new LanguagePrefs(context);
        toolbar = findViewById(R.id.ack_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.ack_text_Toolbar)).setText(context.getResources().getString(R.string.AbouttheApp));
        webView = findViewById(R.id.webview_ack);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setDefaultFontSize(20);
        // The POST completes asynchronously, so the buttons below are bound before its response is
        // handled.
        loadAck();


        //  Static UI
        playButton = findViewById(R.id.iv_play);
        pauseButton = findViewById(R.id.iv_pause);
        downloadButton = findViewById(R.id.iv_download);
        // Superseded by the bind calls below, because a view keeps only its last click listener,
        // so these clicks never reach the activity's onClick.
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        //mp3 audio links
        bindPlayListener(playButton, pauseButton, buildMp3Url("about_the_app_eng.mp3", "about_the_app_hindi.mp3"));
        bindPauseListener(pauseButton, playButton);
        // "app" becomes the saved file name's prefix.
        bindDownloadListener(downloadButton, "app", buildMp3Url("about_the_app_eng.mp3", "about_the_app_hindi.mp3"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like back.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * Shows a dialog and posts the language code. When the message is "success", it renders the
     * matching HTML field; any other message just closes the dialog and leaves the page blank.
     */
    private void loadAck() {
        //  Show Progress Dialog
        progressDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.pleasewait));

        //  Create post request
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, AppUtils.BASE_URL + "/CIRB2/public/api/acknowledgement", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed first so the dialog disappears whether or not parsing succeeds.
                progressDialog.dismiss();
                try {
                    JSONObject res = new JSONObject(response);
                    String resMsg = res.getString("message");
                    if (resMsg.equals("success")) {
                        JSONObject data = res.getJSONObject("data");
                        Log.e("dataofack", "" + data);
                        // A stored "0" renders the English "acknowledge" field, and any other
                        // value renders "ack_hindi".
                        if (languagePrefs.getLanguage().equals("0")) {
                            webView.loadDataWithBaseURL("", data.getString("acknowledge"), "text/html", "UTF-8", "");
                        } else {
                            webView.loadDataWithBaseURL("", data.getString("ack_hindi"), "text/html", "UTF-8", "");
                        }

                    }
                } catch (JSONException e) {
                    // Reached for an unparsable body or a missing key; the exception is wrapped as
                    // a Volley ParseError so AppUtils can build the shown message.
                    progressDialog.dismiss();
                    Toast.makeText(context, AppUtils.getErrorMessage(new ParseError(e)), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Log.e("exception", "", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes before AppUtils deals with network or server failures.
                progressDialog.dismiss();
                AppUtils.handleVolleyError(error);
            }
        }) {

            //  Setup Api params
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Mirrors the response branch: "0" sends "en", any other value sends "hi".
                params.put("language", (languagePrefs.getLanguage().equals("0") ? "en" : "hi"));
                return params;
            }
        });
    }

    /**
     * Saves the URL given to execute. onPreExecute shows the dialog, doInBackground returns the
     * file's path or null, and onPostExecute closes the dialog and shows a toast chosen by that
     * result.
     */
    class AckDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                File myDir = new File(Environment.getExternalStorageDirectory(), "CIRB");
                String path = "";
                // Both branches end with path set to the folder; the folder is created only when
                // absent.
                if (!myDir.exists()) {
                    myDir.mkdirs();
                    path = "" + myDir;
                } else {
                    path = "" + myDir;

                }

                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                // Each download gets a fresh name from the clock, e.g. prefix "app" and clock
                // 123456 give "app123456".
                fileName = downloadPrefix + System.currentTimeMillis();
                // download the file to the output stream; both close however the copy ends
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(path + "/" + fileName)) {
                    byte data[] = new byte[1024];

                    // Reads up to 1024 bytes at a time until -1 marks the end; a 2500-byte file
                    // could arrive in pieces of 1024, 1024 and 452.
                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
                // Reached only when the copy completed and the streams closed.
                return path + "/" + fileName;

            } catch (Exception e) {
                // Every failure, from a malformed URL to a write error, is logged here and ends in
                // null and the failure toast.
                Log.e("Error: ", "" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            progressDialog.dismiss();
            // A non-null path shows the success message; null shows the failure message.
            Toast.makeText(context, savedPath != null ? R.string.downloaded : R.string.downloadfailed, Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.pleasewait));
        }
    }

    /**
     * False when no network is active or the active one is not connected.
     */
    private boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A stored "0" returns the English file URL; any other value returns the Hindi one.
     */
    private String buildMp3Url(String engfile, String hindiFile) {

        return languagePrefs.getLanguage().equals("0") ? AppUtils.BASE_URL + "/CIRB2/public/mp3/" + engfile : AppUtils.BASE_URL + "/CIRB2/public/mp3/" + hindiFile;
    }

    private void bindPauseListener(final LinearLayout pauseButton, final LinearLayout playButton) {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying && !isPaused) {
                    // Captured before pausing so that resuming can seek to the same spot.
                    pausePosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    isPlaying = false;
                    playButton.setEnabled(true);
                    playButton.setBackgroundColor(context.getResources().getColor(R.color.darkblue));
                    isPaused = true;
                    pauseButton.setEnabled(false);
                    pauseButton.setBackgroundColor(context.getResources().getColor(R.color.dimblue));
                }
            }
        });
    }

    /**
     * The first click loads and starts the source asynchronously; later clicks resume from
     * pausePosition.
     */
    private void bindPlayListener(final LinearLayout playButton, final LinearLayout pauseButton, final String url) {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    try {
                        // Zero means nothing has played yet, so the source is set and playback
                        // starts in onPrepared; otherwise playback seeks to the saved offset and
                        // starts at once.
                        if (pausePosition == 0) {
                            mediaPlayer.setDataSource(url);
                            pauseButton.setEnabled(false);  // until the player is prepared
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Pause becomes available only once audio is actually playing.
                                    mp.start();
                                    isPaused = false;
                                    pauseButton.setEnabled(true);
                                    pauseButton.setBackgroundColor(context.getResources().getColor(R.color.darkblue));
                                }
                            });
                            mediaPlayer.prepareAsync();  // buffers off the main thread, then starts
                        } else {
                            mediaPlayer.seekTo(pausePosition);
                            mediaPlayer.start();
                            isPaused = false;
                            pauseButton.setEnabled(true);
                            pauseButton.setBackgroundColor(context.getResources().getColor(R.color.darkblue));
                        }


                        // Marked as playing before onPrepared runs, so extra play clicks during
                        // buffering fall into the else branch.
                        isPlaying = true;
                        playButton.setEnabled(false);
                        playButton.setBackgroundColor(context.getResources().getColor(R.color.dimblue));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("exception", "", e);

                    }
                } else {
                    // While playing, a click only keeps the play button dimmed.
                    playButton.setEnabled(false);
                    playButton.setBackgroundColor(context.getResources().getColor(R.color.dimblue));
                }
            }
        });
    }

    private void bindDownloadListener(final LinearLayout downloadButton, final String prefix, final String url) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because the task reads it from there when naming the file.
                downloadPrefix = prefix;
                Log.e("namesss", "" + url + "---" + downloadPrefix);
                // Network is checked before permissions. When permissions are missing, only the
                // request is made, so another tap is needed after the user grants them.
                if (isNetworkConnected()) {
                    if (AppUtils.hasPermissions(context, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new AckDownloadTask().execute(url);
                    } else {
                        AppUtils.requestPermissions(((Activity) context), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                } else {
                    Toast.makeText(context, R.string.nointernetconnection, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish; the player is released afterwards in onDestroy.
        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Only the locale is set on a fresh Configuration. It is applied in attachBaseContext
        // because it must precede the first resource access, and newBase is used to read the
        // stored language.
        Configuration config = new Configuration();
        config.locale = new LanguagePrefs(newBase).getLanguage().equals("0") ? new Locale("en") : new Locale("hi");
        applyOverrideConfiguration(config);
    }
}
