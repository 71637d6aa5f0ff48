/*
 * Shows text one character per delay on the main looper. animateText resets the state and
 * schedules characterAdder, which shows one more character and reposts itself until the whole text
 * is shown.
 */
package com.tortator.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text out one character at a time.
 */
public class Typewriter extends TextView {

    CharSequence text;
    int index;
    long delay = 150;
    Handler handler = new Handler(Looper.getMainLooper());

    Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // index is raised before slicing, so the first run shows one character; the text must
            // therefore be non-empty.
            setText(text.subSequence(0, ++index));
            if (index < text.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Removing the pending run first keeps an earlier animation from continuing into the new
        // text.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    public void setCharacterDelay(long millis) {
        // Only runs scheduled after this call use the new delay.
        delay = millis;
    }
}
