/*
 * A text view that paints its text through a three-stop horizontal gradient, a white band between
 * two stops of the text's own color. setGradientX places the band and redraws; a Shimmer calls it
 * each frame to make the band sweep. A negative gradientX removes the shader, so the text draws
 * plainly.
 */
package com.branorix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that the screens show with a shimmering hint text: a light band moves across the
 * text while a {@link Shimmer} is attached.
 */
public class ShimmerTextView extends AppCompatTextView {

    /**
     * Starts negative, so no band is drawn until setGradientX gives a value of 0 or more.
     */
    private float gradientX = -1;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the light band stands, as a fraction of the width; below 0 no band is drawn. */
    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    public float getGradientX() {
        return gradientX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientX >= 0 && getWidth() > 0) {
            // The band is a third of the view's width.
            float band = getWidth() / 3f;
            // The band's left edge travels from one band-width before the view to its right edge.
            // Example: width 300 and band 100 give x = g * 400 - 100. At g 0 the band spans
            // -100..0, off the left; at g 1 it spans 300..400, off the right.
            float x = gradientX * (getWidth() + band) - band;
            int base = getCurrentTextColor();
            // CLAMP extends the end colors, so the text outside the band keeps its normal color.
            getPaint().setShader(new LinearGradient(x, 0, x + band, 0,
                    new int[]{base, Color.WHITE, base}, null, Shader.TileMode.CLAMP));
        } else {
            // The paint is reused across draws, so the shader must be cleared or the last band
            // would stay.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
