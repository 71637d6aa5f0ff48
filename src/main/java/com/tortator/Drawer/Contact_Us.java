/*
 * Shows a fixed contact page in a WebView, choosing between two built-in HTML blocks by the saved
 * language preference. attachBaseContext sets the activity's locale from the same preference
 * before onCreate runs, so the toolbar title and the chosen HTML are in the same language. The
 * WebViewClient shows a progress dialog when a page starts loading and dismisses it when the page
 * finishes, and both callbacks use the shared progressDialog field. Load errors appear as a toast,
 * and the toolbar's up arrow goes through the back handling, which closes the activity.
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

import com.tortator.Util.AppUtils;
import com.tortator.Util.LanguagePrefs;
import com.tortator.buffhealth.R;

import java.util.Locale;

public class Contact_Us extends AppCompatActivity {

    Context context;
    Toolbar toolbar;
    TextView titleText;
    LanguagePrefs languagePrefs;
    WebView webView;
    /**
     * Stays null until the first page load starts; onPageStarted assigns it and onPageFinished
     * dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // applyOverrideConfiguration has to run before the activity's resources are first used,
        // which is why the locale is set here, ahead of onCreate.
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
        // finish() closes this screen after the default back handling has run.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the toolbar, its title TextView and the WebView looked up below.
        setContentView(R.layout.activity_contact__us);

        context = this;
        languagePrefs = new LanguagePrefs(context);

        toolbar = findViewById(R.id.coreteam_toolbar);
        titleText = findViewById(R.id.coreteam_text_Toolbar);

        // The string is resolved through the overridden locale, so the title appears in the saved
        // language.
        titleText.setText(R.string.Address);

        setSupportActionBar(toolbar);

        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these calls
        // must come in this order. The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because titleText already shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        webView = findViewById(R.id.contactus);

        webView.getSettings().setJavaScriptEnabled(true);
        // The default size applies only to text that the HTML leaves unsized. Most spans here set
        // 12pt themselves.
        webView.getSettings().setDefaultFontSize(20);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView wv, String Url) {
                // Dismisses the dialog that onPageStarted stored for this load, so onPageStarted
                // must have run first.
                progressDialog.dismiss();
                webView.getUrl();
            }


            @Override
            public void onPageStarted(WebView wv, String url, Bitmap favicon) {


               // The dialog is shown through AppUtils with the localized please-wait text and is
               // kept in the field for onPageFinished.
               progressDialog = AppUtils.DialogUtils.showProgressDialog(context,
                       context.getString(R.string.pleasewait));

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's own error description as a short toast. The dialog is left
                // for onPageFinished to close.
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            }

        });
            // The same preference as in attachBaseContext selects the HTML, so the page follows
            // the locale: "0" loads the English block and anything else loads the Hindi one.
            if (languagePrefs.getLanguage().equals("0")) {

                // The page body is passed inline with an empty base URL and an empty history URL,
                // so showing it needs no request.
                webView.loadDataWithBaseURL("", "<p>&nbsp;</p>\n" +
                        "<ul>\n" +
                        "<li><span style=\"color: #993300; font-size: 12pt; font-family: 'times new roman', times;\"><strong>Example Dairy Science Centre</strong></span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><span style=\"color: #993300;\"><strong>Sampletown</strong></span> - 100001, Example State, India</span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><strong>Tel. No. :</strong> +00 1234 - 555001</span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><strong>Fax :</strong> +00 - 1234-555002</span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><strong>Toll Free :</strong> 1800-555-0100</span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><strong>Website :</strong>&nbsp;<a href=\"\\&quot;\\\\&quot;\\\\\\\\&quot;\\\\\\\\\\\\\\\\&quot;\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\&quot;/%22http:/www.institute.example/%22\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\&quot;\\\\\\\\\\\\\\\\&quot;\\\\\\\\&quot;\\\\&quot;\\&quot;\">http://www.institute.example<br /></a><strong>e-mail :</strong> <a href=\"\\&quot;\\\\&quot;\\\\\\\\&quot;\\\\\\\\\\\\\\\\&quot;\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\&quot;mailto:director@institute.example\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\&quot;\\\\\\\\\\\\\\\\&quot;\\\\\\\\&quot;\\\\&quot;\\&quot;\">director@institute.example</a></span><br /><br /></li>\n" +
                        "<li><span style=\"color: #993300; font-size: 12pt; font-family: 'times new roman', times;\"><strong>Example Dairy Science Centre</strong></span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><span style=\"color: #993300;\"><strong>Sub Campus Exampleville</strong></span>, </span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\">Sample District - 100002, Sample State, India<strong><br />Tel. No. :</strong> +00 5678-555003</span><br /><span style=\"font-size: 12pt; font-family: 'times new roman', times;\"><strong>e-mail :</strong> <a href=\"\\&quot;\\\\&quot;\\\\\\\\&quot;mailto:subcampus@institute.example\\\\\\\\&quot;\\\\&quot;\\&quot;\">subcampus@institute.example</a></span></li>\n" +
                        "</ul>", "text/html", "UTF-8", "");
            } else {

                // The Hindi labels are in Devanagari, and declaring UTF-8 lets these characters
                // reach the WebView intact.
                webView.loadDataWithBaseURL("", "<p>&nbsp;</p>\n" +
                        "<ul>\n" +
                        "<li><span style=\"font-size: 12pt;\"><span style=\"font-family: 'times new roman', times;\"><strong><span style=\"line-height: 115%; color: #ff0000;\">Example </span><span style=\"line-height: 115%;\"><span style=\"color: #ff0000;\">&nbsp;Dairy Science Centre</span>&nbsp;<br /></span></strong></span><span style=\"font-family: 'times new roman', times;\"><strong><span style=\"color: #ff0000;\">Sampletown</span></strong> - 100001, Example State, भारत</span></span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>दूरभाष:</strong>&nbsp;00 9 1234 - 555001</span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>फैक्स:</strong> + 00 - 1234-555002</span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>टोल फ्री:</strong> 1800-555-0100</span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>वेबसाइट:</strong> <a href=\"\\&quot;\\\\&quot;http://www.institute.example\\\\&quot;\\&quot;\">http://www.institute.example</a></span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>ई-मेल:</strong> <a href=\"\\&quot;\\\\&quot;mailto:director@institute.example\\\\&quot;\\&quot;\">director@institute.example</a></span><br /><br /><br /></li>\n" +
                        "<li><span style=\"font-size: 12pt;\"><strong><span style=\"font-family: 'times new roman', times; color: #ff0000;\"><span style=\"line-height: 115%;\">Example</span> <span style=\"line-height: 115%;\">&nbsp;Dairy Science Centre</span></span></strong></span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong><span style=\"color: #ff0000;\">उप कैंपस <span style=\"line-height: 115%;\">Exampleville</span></span></strong>, Sample District - 100 002, Sample State, भारत</span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>दूरभाष:</strong> + 00 5678-555003</span><br /><span style=\"font-family: 'times new roman', times; font-size: 12pt;\"><strong>ई-मेल:</strong> <a href=\"\\&quot;\\\\&quot;mailto:subcampus@institute.example\\\\&quot;\\&quot;\">subcampus@institute.example</a></span></li>\n" +
                        "</ul>", "text/html", "UTF-8", "");
            }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item gets extra handling. Every item, including home, still reaches
        // the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
