/*
 * Shows the launch screen: a Typewriter view types out the full app name, and 5000 ms later the
 * splash finishes and opens Drawer_Activity. The pending navigation is posted on handler, whose
 * callbacks are removed in onDestroy, so leaving the splash early cancels it.
 */
package com.tortator.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortator.Util.Typewriter;
import com.tortator.Util.LanguagePrefs;
import com.tortator.buffhealth.R;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity implements Animation.AnimationListener {

    Typewriter typewriterText;
    ImageView logoView;
    Context context;
    Animation zoomin;
    /**
     * Created with the activity on the main thread, so the delayed runnable also runs there.
     */
    Handler handler = new Handler();

    private void startDelayedNavigation() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The splash finishes itself, so back from the dashboard does not return here.
                finish();
                Intent intent = new Intent(context, Drawer_Activity.class);
                startActivity(intent);
            }
        }, 5000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration();
        // Same rule as the other screens: a stored "0" gives English, any other code gives "hi".
        configuration.locale = new LanguagePrefs(newBase).getLanguage().equals("0") ? new Locale("en") : new Locale("hi");
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending navigation so a destroyed splash never starts the dashboard.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        logoView.setAnimation(zoomin);
        logoView.startAnimation(zoomin);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        context = SplashScreen.this;
        TextView textView = findViewById(R.id.tv_appname_anim);

        typewriterText = findViewById(R.id.tv_appname);
        typewriterText.setCharacterDelay(50);
        typewriterText.animateText(getString(R.string.ICAR_fullname));

        logoView = findViewById(R.id.iv_logo);

        startDelayedNavigation();
    }

}
