package com.tortator.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that layouts name for link text.
 */
public class CTextView extends TextView {

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
