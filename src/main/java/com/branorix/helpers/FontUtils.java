/*
 * Sets typefaces on text widgets from font files in the app's assets folder. Each method loads its
 * file with Typeface.createFromAsset on every call and then applies it to the given view. No
 * Typeface is cached, so repeated calls load the file again.
 */
package com.branorix.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {
    /**
     * EditText is a TextView subclass, so the effect is the same as applyMediumToTextView.
     */
    public static void applyMediumToEditText(Context context, EditText text) {
        // The name is a path relative to the assets root; createFromAsset throws when the file is
        // not found.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSans-Medium.ttf");
        text.setTypeface(typeface);
    }

    public static void applyMediumToTextView(Context context, TextView text) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSans-Medium.ttf");
        text.setTypeface(typeface);
    }

    public static void applyCondensedRegularToTextView(Context context, TextView text) {
        // Loads the condensed regular file, a narrower variant of the regular weight.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSansCondensed-Regular.ttf");
        text.setTypeface(typeface);
    }

    public static void applyCondensedSemiBoldToTextView(Context context, TextView text) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSansCondensed-SemiBold.ttf");
        text.setTypeface(typeface);
    }

    public static void applyRegularToTextView(Context context, TextView text) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSans-Regular.ttf");
        text.setTypeface(typeface);
    }

    public static void applySemiBoldToTextView(Context context, TextView text) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSans-SemiBold.ttf");
        text.setTypeface(typeface);
    }

    /**
     * Loads the same file as applySemiBoldToTextView; Button is also a TextView subclass.
     */
    public static void applySemiBoldToButton(Context context, Button text) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IBMPlexSans-SemiBold.ttf");
        text.setTypeface(typeface);
    }

    public static void applyCarbonBlockToTextView(Context context, TextView text) {
        // Loads a separate display font file, outside the sans family files used above.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "CarbonBlock.ttf");
        text.setTypeface(typeface);
    }
}
