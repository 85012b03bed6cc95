/*
 * An AppCompatImageView subclass with no behavior of its own. Its three constructors forward to
 * the matching superclass constructors, so layouts can inflate it with or without a default style.
 */
package com.branorix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The ⋮ button of a row that opens its menu. */
public class PopupImageView extends AppCompatImageView {
    public PopupImageView(Context context) {
        super(context);
    }

    public PopupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
