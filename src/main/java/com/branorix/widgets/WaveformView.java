package com.branorix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waveform of the song in the ringtone cutter.
 */
public class WaveformView extends View {

    public WaveformView(Context context) {
        super(context);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
