/*
 * All three constructors end in the three-argument one. It passes textViewStyle as the default
 * style, so the view looks like a plain TextView, then turns on inter-word justification only on
 * Android 8.0 or later.
 */
package com.drareno.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.compat.SdkVersions;

/**
 * A TextView whose lines are justified: stretched between word gaps to both edges. Justification
 * needs Android 8.0; earlier versions show the text left-aligned.
 */
public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (SdkVersions.isAtLeastO()) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
