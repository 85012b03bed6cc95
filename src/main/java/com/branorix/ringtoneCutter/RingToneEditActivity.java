/*
 * Cuts part of a WAV file. onCreate reads the file named by the FILE_PATH extra into a WavFile,
 * and the user drags two markers over the waveform to set startFrame and endFrame. The buttons and
 * markers only call the presenter, while the RingtoneCutterView methods here play, seek and
 * redraw. Playback uses one MediaPlayer prepared on first use, and the 50 ms poll in watchEnd
 * stops it once it reaches the end marker. SaveRingtoneDialog replies with a Message to
 * saveHandler carrying the name and kind, and saveRingtone writes the selected range and registers
 * it with MediaStore.
 */
package com.branorix.ringtoneCutter;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.branorix.R;
import com.branorix.databinding.RingtoneEditorBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.ringtoneCutter.dialog.SaveRingtoneDialog;
import com.branorix.widgets.MarkerView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The ringtone cutter: shows a song's waveform between two markers, plays the part between them and
 * saves that part as a new music, alarm or ringtone file.
 */
public class RingToneEditActivity extends AppCompatActivity implements RingtoneCutterView, MarkerView.MarkerListener {

    /**
     * Intent extra keys: the title shown and the path of the WAV file to edit.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String FILE_PATH = "FILE_PATH";

    private RingtoneEditorBinding binding;
    private RingtoneCutterPresenter presenter;
    private WavFile soundFile;
    private String title;
    private MediaPlayer player;
    /**
     * Selection bounds in frames. endFrame starts at the file's frame count and startFrame at 0,
     * and markerMove keeps startFrame no greater than endFrame.
     */
    private int startFrame;
    private int endFrame;
    /**
     * Pixel position of the dragged marker when the touch began; each move is applied as an offset
     * from it.
     */
    private float dragBaseX;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Checks every 50 ms while playing and stops through the presenter at or past the end marker.
     * It stops reposting itself once the player is not playing.
     */
    private final Runnable watchEnd = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (player.getCurrentPosition() >= soundFile.frameToMillis(endFrame)) {
                    presenter.stop();
                } else {
                    handler.postDelayed(this, 50);
                }
            }
        }
    };

    /**
     * SaveRingtoneDialog gets a Message aimed at this handler: obj carries the name and arg1 the
     * kind.
     */
    private final Handler saveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a null obj into the text "null" instead of throwing.
            saveRingtone(String.valueOf(msg.obj).trim(), msg.arg1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ringdroind_edit);
        setSupportActionBar(binding.toolbar);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        presenter = new RingtoneCutterPresenterImpl(this, new AppSettings(this));

        binding.playButton.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                presenter.pause();
            } else {
                presenter.play();
            }
        });
        binding.rewindButton.setOnClickListener(v -> presenter.seekTo(soundFile.frameToMillis(startFrame)));
        binding.forwardButton.setOnClickListener(v -> presenter.seekTo(soundFile.frameToMillis(endFrame)));
        binding.saveText.setOnClickListener(v -> new SaveRingtoneDialog(this, title,
                Message.obtain(saveHandler), !binding.ringtoneCheckBox.isChecked()).show());
        binding.startMarker.setListener(this);
        binding.endMarker.setListener(this);
        // Markers are placed in pixels, so they are placed again whenever the waveform's layout
        // changes.
        binding.waveform.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> refreshControls());

        try {
            // A missing extra makes new File(null) throw NullPointerException, which the
            // RuntimeException catch turns into the error toast.
            soundFile = WavFile.read(new File(getIntent().getStringExtra(FILE_PATH)));
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, getString(R.string.str_error_ringtone), Toast.LENGTH_SHORT).show();
            // Finishes and returns before soundFile is used, because everything below assumes it
            // is loaded.
            finish();
            return;
        }
        endFrame = soundFile.getFrameCount();
        presenter.onFileLoaded();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(watchEnd);
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /** The file's length in milliseconds. */
    @Override
    public int getDurationMillis() {
        return soundFile.frameToMillis(soundFile.getFrameCount());
    }

    @Override
    public void setDuration(int duration) {
        binding.infoText.setText(title);
        // Treats duration as seconds: 125 shows as 2:05.
        binding.durationLabel.setText(String.format(Locale.US, "%d:%02d", duration / 60, duration % 60));
    }

    @Override
    public void showWaveform() {
        binding.waveform.setSoundFile(soundFile);
    }

    @Override
    public void refreshControls() {
        // Runs on every layout change, marker move and play or pause, so the labels and button
        // always match the current frames.
        binding.waveform.setSelection(startFrame, endFrame);
        place(binding.startMarker, startFrame);
        place(binding.endMarker, endFrame);
        binding.startText.setText(seconds(startFrame));
        binding.endText.setText(seconds(endFrame));
        // Example: at 44100 Hz, a selection of 88200 frames shows as 2.00.
        binding.durationValue.setText(seconds(endFrame - startFrame));
        binding.playButton.setImageResource(player != null && player.isPlaying()
                ? R.drawable.pause : R.drawable.play);
    }

    private void place(MarkerView marker, int frame) {
        // Centers the marker on the frame's pixel by subtracting half of its width.
        marker.setTranslationX(binding.waveform.frameToPixel(frame) - marker.getWidth() / 2f);
    }

    private String seconds(int frames) {
        return String.format(Locale.US, "%.2f", frames / (float) soundFile.sampleRate);
    }

    /**
     * Created and prepared once, on first use. prepare is synchronous, so the first call waits
     * until the file is ready.
     */
    private MediaPlayer player() throws IOException {
        if (player == null) {
            player = new MediaPlayer();
            player.setDataSource(getIntent().getStringExtra(FILE_PATH));
            player.setOnCompletionListener(mp -> presenter.stop());
            player.prepare();
        }
        return player;
    }

    @Override
    public void setPlaying(boolean playing) {
        if (!playing) {
            stopPlayback();
            return;
        }
        try {
            MediaPlayer mp = player();
            int position = mp.getCurrentPosition();
            // Playback resumes where it paused while inside the selection and otherwise restarts
            // at the start marker. Example: start 1000 ms, end 5000 ms, paused at 5000 gives a
            // seek to 1000.
            if (position < soundFile.frameToMillis(startFrame) || position >= soundFile.frameToMillis(endFrame)) {
                mp.seekTo(soundFile.frameToMillis(startFrame));
            }
            startPlayback();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.str_error_ringtone), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startPlayback() {
        // Without a player, only the controls are redrawn.
        if (player != null) {
            player.start();
            handler.post(watchEnd);
        }
        refreshControls();
    }

    @Override
    public void seekTo(int offset) {
        try {
            player().seekTo(offset);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.str_error_ringtone), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            // Paused rather than stopped, so the prepared player can be started again without a
            // new prepare.
            player.pause();
        }
        handler.removeCallbacks(watchEnd);
        refreshControls();
    }

    @Override
    public void showStoppedState() {
        stopPlayback();
        if (player != null) {
            // Rewinds to the start marker, so the next play begins at the selection.
            player.seekTo(soundFile.frameToMillis(startFrame));
        }
    }

    @Override
    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Set to null so that the next player() call builds and prepares a new one.
            player = null;
        }
    }

    @Override
    public void markerTouchStart(MarkerView marker) {
        // The base is the marker's current frame as a pixel, not the touch point, so a drag starts
        // without a jump.
        dragBaseX = binding.waveform.frameToPixel(marker == binding.startMarker ? startFrame : endFrame);
    }

    @Override
    public void markerMove(MarkerView marker, float dx) {
        int frame = binding.waveform.pixelToFrame(dragBaseX + dx);
        if (marker == binding.startMarker) {
            // Each marker is clamped by the other one, so start never passes end and end never
            // falls before start.
            startFrame = Math.min(frame, endFrame);
        } else {
            endFrame = Math.max(frame, startFrame);
        }
        refreshControls();
    }

    @Override
    public void markerUp(MarkerView marker) {
        // After any marker drag, the playback position moves to the start marker.
        presenter.seekTo(soundFile.frameToMillis(startFrame));
    }

    /** kind: 0 music, 1 alarm, 3 ringtone, as SaveRingtoneDialog replies. */
    private void saveRingtone(String name, int kind) {
        // The name was trimmed in saveHandler, so a name of only spaces is rejected too.
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.str_error_ringtone_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any kind other than 1 or 3 is saved to the music folder.
        String folder = kind == 1 ? Environment.DIRECTORY_ALARMS
                : kind == 3 ? Environment.DIRECTORY_RINGTONES : Environment.DIRECTORY_MUSIC;
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File out = new File(dir, name + ".wav");
        // Example: if "Tone.wav" and "Tone 1.wav" exist, the file becomes "Tone 2.wav".
        for (int i = 1; out.exists(); i++) {
            out = new File(dir, name + " " + i + ".wav");
        }
        try {
            // Writes frames from startFrame up to, but not including, endFrame.
            soundFile.write(out, startFrame, endFrame);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.str_error_ringtone), Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, out.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, out.getName());
        // Read after the write, so it is the size of the finished file.
        values.put(MediaStore.MediaColumns.SIZE, out.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
        // The duration of the selection alone, not of the source file.
        values.put(MediaStore.Audio.AudioColumns.DURATION, soundFile.frameToMillis(endFrame - startFrame));
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, kind == 0);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(out.getAbsolutePath()), values);
        // Alarms and ringtones become the device default of their type, while music does not.
        if (kind == 1 || kind == 3) {
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    kind == 1 ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_RINGTONE, uri);
        }
        Toast.makeText(this, getString(R.string.str_ringtone_saved, name), Toast.LENGTH_SHORT).show();
    }
}
