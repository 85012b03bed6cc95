/*
 * Runs the mini player bar as the view half of a presenter pair. onCreateView inflates the bar,
 * builds a PlayerPresenter over the shared PlayerManager and starts it. Clicks, lifecycle calls
 * and main-thread event-bus strings are forwarded to the presenter, which calls back through the
 * PlaybackControlsView methods to set text, icons, progress and panel state. The fragment also
 * drives views owned by the host activity: the sliding panel, quick controls, now-playing
 * container and background art. While the timer runs, a Timer posts updateTask to a Handler once
 * per second, and each post calls presenter.tick.
 */
package com.branorix.playback2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.customview.MusicVisualizerWhite;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.nowplaying.SongPlayingFragment;
import com.branorix.playback.PlayerManager;
import com.branorix.util.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackControlsFragment extends Fragment implements PlaybackControlsView, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * These views come from the host activity's layout through activity.findViewById, which
     * returns null when the layout lacks them, so every use is null-checked.
     */
    ImageView songBackImage;
    FrameLayout mainContentBack;
    private TextView titleText;
    private TextView artistText;
    private TextView timeText;
    private ImageView playPauseButton;
    ImageView songImage;

    TextView songNameText;
    TextView songArtistText;
    LinearLayout defaultSongBack;
    private RelativeLayout topContainer;
    private ProgressBar progressBar;
    /**
     * Set by either onAttach overload and cleared in onDestroy.
     */
    private AppCompatActivity activity;
    private MusicVisualizerWhite visualizer;
    private PlaybackPresenter presenter;
    private SlidingUpPanelLayout slidingPanel;
    private FrameLayout quickControls;
    private FrameLayout nowPlayingContainer;
    private LinearLayout bottomMargin;
    /**
     * The last slide offset seen, compared with the next one in onPanelSlide to tell whether the
     * panel is moving up or down.
     */
    private float panelOffset;
    private PlayerManager player = null;
    /**
     * Null whenever no timer is running; startTimer creates it on demand and stopTimer discards
     * it.
     */
    private Timer progressTimer = null;
    /**
     * Bound to the looper of the thread that creates the fragment, so ticks run there rather than
     * on the Timer's background thread.
     */
    private Handler handler = new Handler();
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // A tick already queued on the handler can still run after onDestroy has cleared
            // presenter, so it is checked first.
            if (presenter != null)
                presenter.tick();
        }
    };
    private AppSettings settings;
    private ImageView backButton;

    private void applyFonts() {
        // Only the title and time get the medium font; the artist text keeps its layout font.
        FontUtils.applyMediumToTextView(activity, titleText);
        FontUtils.applyMediumToTextView(activity, timeText);
    }

    @Override
    public void showNowPlaying() {
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, at the cost of the change possibly being missing after a restore.
        getFragmentManager().beginTransaction().replace(R.id.now_playing, new SongPlayingFragment()).commitAllowingStateLoss();
    }


    @Override
    public void hideQuickControls() {
        quickControls.setVisibility(View.GONE);
    }

    @Override
    public void showPlayIcon() {
        // Theme position 0 uses the white drawables and any other theme uses the plain ones; the
        // visualizer is hidden while paused.
        if (settings.getThemeSelectedPosition()!=0)
        {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.play));
        }
        else
        {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.play_white));
        }
        visualizer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void collapsePanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity, so anything built from it, such as
        // the presenter's AppSettings, does not hold the activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void registerBus() {
        // The isRegistered check makes repeated calls harmless, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBusProvider.getBus().isRegistered(this)) {
            EventBusProvider.getBus().register(this);
        }
    }

    @Override
    public void unregisterBus() {
        if (EventBusProvider.getBus().isRegistered(this)) {
            EventBusProvider.getBus().unregister(this);
        }
    }

    @Override
    public void expandPanel() {
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public void stopTimer() {
        // Does nothing when no timer is running.
        if (progressTimer == null) {
            return;
        }
        progressTimer.cancel();
        // A cancelled java.util.Timer cannot take new tasks, so it is dropped here and startTimer
        // builds a fresh one.
        progressTimer = null;
    }

    @Override
    public void showPauseIcon() {
        if (settings.getThemeSelectedPosition()!=0)
        {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pause));
        }
        else
        {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pause_white));
        }
        visualizer.setVisibility(View.VISIBLE);
    }

    @Override
    public void startTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        // The first run is immediate (delay 0), then one every 1000 ms. The task only posts to the
        // handler, so presenter.tick runs on the handler's thread.
        progressTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                handler.post(updateTask);
            }
        }, 0, DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public void resetViews() {
        // titleText is null before onCreateView and after onDestroy, and this check stands for all
        // the bound views.
        if (titleText != null) {
            stopTimer();
            titleText.setText("");
            artistText.setText("");
            progressBar.setProgress(0);
            timeText.setText("");
            visualizer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity; the Activity overload
        // further down covers platforms that call only that one.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_controls, container, false);
        settings = AppSettings.getInstance(activity);
        progressBar = view.findViewById(R.id.song_progress_normal);
        playPauseButton = view.findViewById(R.id.img_play_pause);
        titleText = view.findViewById(R.id.title);
        backButton = view.findViewById(R.id.back);
        visualizer = view.findViewById(R.id.visualizer);
        artistText = view.findViewById(R.id.artist);
        topContainer = view.findViewById(R.id.topContainer);
        // The sliding panel belongs to the activity and may be absent, so the slide listener is
        // added only when it exists.
        slidingPanel = activity.findViewById(R.id.sliding_layout);

        if (slidingPanel != null) {
            slidingPanel.addPanelSlideListener(this);
        }
        quickControls = activity.findViewById(R.id.lay_quick_controls);
        bottomMargin = activity.findViewById(R.id.bottom_margin);
        nowPlayingContainer = activity.findViewById(R.id.now_playing);

        timeText = view.findViewById(R.id.time);

        applyFonts();

        // Pull the progress bar up by half its height so it sits on the top edge
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs so the bar has a height before layout. For
        // example, a measured height of 8 px gives a top margin of -4 px.
        progressBar.measure(0, 0);
        layoutParams.setMargins(0, -(progressBar.getMeasuredHeight() / 2), 0, 0);
        progressBar.setLayoutParams(layoutParams);

        player = PlayerManager.getInstance();

        // The presenter receives this fragment as its view, the shared PlayerManager, and settings
        // built from the application context.
        presenter = new PlayerPresenter(this, player, new AppSettings(getContext()));

        presenter.start();

        playPauseButton.setOnClickListener(view1 -> presenter.togglePlayPause());
        topContainer.setOnClickListener(view1 -> presenter.openNowPlaying());

        songBackImage= activity.findViewById(R.id.song_back);
        mainContentBack= activity.findViewById(R.id.main_content_back);
        songImage= activity.findViewById(R.id.song_image);
        defaultSongBack= activity.findViewById(R.id.default_song_back);
        songArtistText= activity.findViewById(R.id.txt_song_artist);
        songNameText= activity.findViewById(R.id.txt_song_name);
        // Non-zero themes recolour the progress drawable and the three texts to colorPrimary;
        // theme 0 keeps the layout's colours.
        if (settings.getThemeSelectedPosition()!=0)
        {
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seekbar));
            titleText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            artistText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            timeText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is shut down before the references it might use are cleared.
        presenter.onDestroy();
        activity = null;
        topContainer = null;
        progressBar = null;
        titleText = null;
        artistText = null;
        timeText = null;
        playPauseButton = null;
        visualizer = null;
        presenter = null;
        updateTask = null;
        progressTimer = null;
        player = null;
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventListener(String action) {
        presenter.handleEvent(action);
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }


    @Override
    public void setVisualizerVisible(boolean visible) {
        visualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateProgress(int progress, String timeText) {
        progressBar.setProgress(progress);
        this.timeText.setText(timeText);

    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void showMainContent() {
        if (mainContentBack!=null)
        {
            mainContentBack.setVisibility(View.VISIBLE);
        }
        if (defaultSongBack!=null)
        {
            defaultSongBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void showDefaultBack() {
        if (mainContentBack!=null)
        {
            mainContentBack.setVisibility(View.GONE);
        }
        if (defaultSongBack!=null)
        {
            defaultSongBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMaxProgress(long progress) {
        // The long is truncated to int; a millisecond duration fits for up to about 24.8 days.
        progressBar.setMax((int) progress);
    }

    @Override
    public void showSong(Song song,long albumId) {
        titleText.setText(song.getTitle());
        artistText.setText(song.getArtistName());


        // The art is loaded twice. artwork may be swapped for a default bitmap below, while icon
        // keeps the loaded result for songImage.
        Bitmap artwork = AppUtils.getAlbumArtBitmap(getActivity().getApplicationContext(), albumId);

        Bitmap icon = AppUtils.getAlbumArtBitmap(getActivity().getApplicationContext(), albumId);
        if (artwork == null) {
            // With no album art, the default bitmap still feeds the blurred back button below,
            // while songImage gets a fixed drawable and songBackImage a plain colorPrimary
            // background.
            artwork = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_panda_bg);
            if (songImage!=null)
            {
                songImage.setImageResource(R.drawable.menu_panda);
            }
            if (songBackImage!=null)
            {
                songBackImage.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                songBackImage.setImageBitmap(null);
            }
        }
        else
        {
            if (songImage!=null)
            {

                songImage.setImageBitmap(icon);
            }
            if (songBackImage!=null)
            {
                // Blurs the album bitmap with radius 50 into the full-screen background image.
                jp.wasabeef.blurry.Blurry.Composer builder = jp.wasabeef.blurry.Blurry.with(getActivity().getApplicationContext());
                builder.radius(50);
                builder.from(artwork).into(songBackImage);
            }
        }

        // Because artwork was replaced by the default bitmap when null, this branch runs unless
        // decoding that resource also returned null.
        if (artwork!=null)
        {
            if (backButton!=null)
            {
                jp.wasabeef.blurry.Blurry.Composer builder = jp.wasabeef.blurry.Blurry.with(getActivity().getApplicationContext());
                builder.radius(50);
                builder.from(artwork).into(backButton);
            }
        }
        if (songNameText!=null)
        {
            songNameText.setText(song.getTitle());
        }
        if (songArtistText!=null)
        {
            songArtistText.setText(song.getArtistName());
        }
        // Ends like showMainContent: the main background is shown and the default one hidden.
        if (mainContentBack!=null)
        {
            mainContentBack.setVisibility(View.VISIBLE);
        }
        if (defaultSongBack!=null)
        {
            defaultSongBack.setVisibility(View.GONE);
        }
    }



    @Override
    public void setPanelTouchEnabled(boolean enabled) {
        if (slidingPanel != null) {
            slidingPanel.setTouchEnabled(enabled);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The offset runs from 0 (collapsed) to 1 (expanded), so a smaller value than last time
        // means the panel is moving down.
        if (panelOffset > slideOffset) {
            // Going down re-shows the quick controls only when the queue has songs.
            if (player != null && player.getQueueSize() > 0) {
                quickControls.setVisibility(View.VISIBLE);
            }
            // Fades twice as fast on the way down; at offset 0.3 the alpha is 0.4, and it reaches
            // 1 at offset 0.
            quickControls.setAlpha(1 - (2 * slideOffset));

        } else {
            // On the way up the alpha is 1 minus the offset; at 0.8 it is 0.2, and the controls
            // are already gone above 0.7.
            quickControls.setAlpha(1 - slideOffset);
            if (slideOffset > .7) {
                quickControls.setVisibility(View.GONE);
            }
        }
        panelOffset = slideOffset;
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    @Override
    public SlidingUpPanelLayout.PanelState getPanelState() {
        // Reports COLLAPSED when the activity has no sliding panel.
        return slidingPanel != null ? slidingPanel.getPanelState() : SlidingUpPanelLayout.PanelState.COLLAPSED;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // No null checks here, so the host layout must provide all three views when this is
        // called.
        bottomMargin.setVisibility(visible ? View.VISIBLE : View.GONE);
        quickControls.setVisibility(visible ? View.VISIBLE : View.GONE);
        nowPlayingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
