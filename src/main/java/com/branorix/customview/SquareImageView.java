/*
 * Image view whose size comes only from the width spec, with the height made 100 px shorter than
 * the measured size.
 */
package com.branorix.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measure with the width spec on both axes, then keep the height 100px shorter.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Width becomes the measured height, and height becomes that value less 100. An exact 400
        // px width spec gives 400 by 300 px.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight() - 100);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
