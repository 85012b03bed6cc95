/*
 * Draws a WavFile as one vertical line per pixel column. computePeaks reduces the file to the
 * largest absolute sample in each column's span of frames. It runs again when the file or the
 * width changes. pixelToFrame and frameToPixel convert between x and frame positions. The
 * selection set by setSelection is painted in the highlight color.
 */
package com.branorix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.branorix.ringtoneCutter.WavFile;

/** Draws a sound file's waveform across its width, the part between the start and end frames highlighted. */
public class WaveformView extends View {

    private final Paint linePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private WavFile soundFile;
    /**
     * Empty until both a file and a non-zero width exist; onDraw then draws nothing.
     */
    private float[] peaks = new float[0];
    private int startFrame;
    private int endFrame;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.WHITE);
    }

    public void setSoundFile(WavFile soundFile) {
        this.soundFile = soundFile;
        computePeaks();
        invalidate();
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    /** The highest absolute sample of each pixel column, 0..1. */
    public float[] getPeaks() {
        return peaks;
    }

    public void setSelection(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        invalidate();
    }

    public int pixelToFrame(float x) {
        if (soundFile == null || getWidth() == 0) {
            return 0;
        }
        // Example: width 500, 100000 frames, x 250 gives frame 50000. The result is clamped to
        // 0..frameCount, so touches outside the view still give a valid frame.
        long frame = (long) (x * soundFile.getFrameCount() / getWidth());
        return (int) Math.max(0, Math.min(soundFile.getFrameCount(), frame));
    }

    public float frameToPixel(int frame) {
        if (soundFile == null || soundFile.getFrameCount() == 0) {
            return 0;
        }
        // The inverse of pixelToFrame; with 100000 frames on 500 px, frame 50000 gives x 250.
        return (float) frame * getWidth() / soundFile.getFrameCount();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // There is one peak per pixel column, so a width change means the peaks must be rebuilt.
        computePeaks();
    }

    private void computePeaks() {
        int width = getWidth();
        if (soundFile == null || width == 0) {
            peaks = new float[0];
            return;
        }
        int frames = soundFile.getFrameCount();
        peaks = new float[width];
        for (int x = 0; x < width; x++) {
            // Column x covers frames from x*frames/width to (x+1)*frames/width. The long
            // arithmetic keeps large frame counts from overflowing int.
            int from = (int) ((long) x * frames / width);
            // Each column reads at least one frame. With fewer frames than pixels, neighboring
            // columns reuse the same frame. Example: 100 frames over 300 px makes columns 0 to 2
            // all read frame 0.
            int to = Math.max(from + 1, (int) ((long) (x + 1) * frames / width));
            float peak = 0;
            // The f < frames bound stops the one-frame minimum from reading past the last frame.
            for (int f = from; f < to && f < frames; f++) {
                peak = Math.max(peak, Math.abs(soundFile.sample(f)));
            }
            peaks[x] = peak;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float startX = frameToPixel(startFrame);
        float endX = frameToPixel(endFrame);
        for (int x = 0; x < peaks.length; x++) {
            // Each line is centered on the middle and reaches peak times half the height up and
            // down.
            float half = peaks[x] * middle;
            canvas.drawLine(x, middle - half, x, middle + half,
                    x >= startX && x < endX ? selectedPaint : linePaint);
        }
    }
}
