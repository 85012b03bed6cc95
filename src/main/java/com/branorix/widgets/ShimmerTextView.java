package com.branorix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView (the shimmering hint of the send/receive screen). */
public class ShimmerTextView extends AppCompatTextView {
    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
