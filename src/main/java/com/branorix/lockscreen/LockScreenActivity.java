/*
 * Shows a playback screen over the keyguard with the clock, date, current song, album art, a
 * progress seek bar and a bottom sheet listing the player's queue. onCreate sets window flags,
 * then initViews inflates the layout, starts MusicService and binds to it through the
 * PlayerManager singleton. When onServiceConnected hands over the binder and registers
 * playerCallback, loadSongAndList fills the views. Two handlers poll the playback position each
 * second: mainHandler also refreshes the clock, while uiHandler is cleared and restarted around
 * pauses and seek-bar drags. Closing the drawer finishes the activity, and onDestroy unbinds and
 * nulls player, which ends both loops.
 */
package com.branorix.lockscreen;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.branorix.R;
import com.branorix.TimberService;
import com.branorix.database.SongStateDBHelper;
import com.branorix.databinding.LockScreenBaseBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.PlayBackListener;
import com.branorix.helpers.Song;
import com.branorix.nowplaying.NowPlayingAdapter;
import com.branorix.playback.PlayerControls;
import com.branorix.playback.PlayerManager;
import com.branorix.service.MusicService;
import com.branorix.util.AppUtils;
import com.branorix.widgets.FastScroller;
import com.branorix.widgets.Shimmer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenActivity extends AppCompatActivity implements DrawerLayout.DrawerListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, ServiceConnection {

    /**
     * Assigned in initViews by DataBindingUtil; every view update goes through it, so no view code
     * may run before onCreate has called initViews.
     */
    private LockScreenBaseBinding binding;

    /**
     * Built with the no-argument constructor, so its Runnables run on the looper of the thread
     * that creates the activity; it carries the clock-and-position loop from loadSongAndList and
     * is cleared only in onPause when finishing.
     */
    final Handler mainHandler = new Handler();
    private RecyclerView songList;
    private BottomSheetBehavior bottomSheet;
    private FastScroller fastScroller;
    private Shimmer textSizeAdjuster;
    /**
     * The PlayerManager singleton, cast back to PlayerManager to bind and unbind; onDestroy sets
     * it to null, and both polling Runnables check it before reposting.
     */
    private PlayerControls player;
    /**
     * Token returned by bindToService in initViews and handed back to unbindService in onDestroy.
     */
    private PlayerManager.ConnectionToken connection;
    /**
     * Set on the seek bar so that a drag on it is not taken over by the drawer or the bottom
     * sheet.
     */
    private View.OnTouchListener touchListener = new TouchInterceptor(this);
    /**
     * Read for the theme position and the clean-title mode; assigned in initViews after the bind
     * call.
     */
    private AppSettings settings;

    /**
     * Replaced by a new Handler on every startProgressUpdates call; the removal calls act only on
     * the instance held at that moment.
     */
    Handler uiHandler;
    /**
     * Registered with the player in onServiceConnected. Only the start, resume and pause callbacks
     * do work; the other callbacks are empty.
     */
    PlayBackListener playerCallback = new PlayBackListener.PlayBackListenerStub() {
        @Override
        public void onPlaybackStarted() {
            // runOnUiThread puts the reload on the UI thread, which view updates need, whatever
            // thread delivers the callback.
            runOnUiThread(() -> loadSongAndList());
        }

        @Override
        public void onSongChanged(Song currentSong) {
        }

        @Override
        public void onSongPrepared() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onPlaybackResumed() {
            // Theme position 0 picks the white icon set and any other position picks the black
            // set; the same rule is used for every themed icon here.
            if (settings.getThemeSelectedPosition() == 0)
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_lock));
            else
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_black_lock));
            // Restarts the one-second progress loop that onPlaybackPaused cleared.
            startProgressUpdates();
        }

        @Override
        public void onPlaybackPaused() {
            // removeCallbacksAndMessages(null) drops every pending Runnable on this handler, so
            // the progress loop stops while paused.
            if (uiHandler != null)
                uiHandler.removeCallbacksAndMessages(null);

            if (settings.getThemeSelectedPosition() == 0)
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_white_lock));
            else
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_black_lock));
            if (uiHandler != null)
                uiHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onPlaybackStopped() {
        }
    };

    /**
     * Called once a second from the mainHandler loop; it builds fresh formatters on each call and
     * writes the time and the date fields.
     */
    private void updateClock() {

        Calendar c = Calendar.getInstance();
        // HH is the hour from 0 to 23, so 9:05 in the evening shows as 21:05.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String time = df.format(c.getTime());


        binding.timeText.setText(time);

        Date mDate = Calendar.getInstance().getTime();
        // dd is the day of the month (yy would be the two-digit year); day and month names
        // follow the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd");
        String dateTime = sdf.format(mDate);

        binding.dateText.setText(dateTime);
    }

    /**
     * Called once from onCreate after super.onCreate. The steps run in this order: inflate, find
     * views, set up the drawer, start and bind the service, then wire the listeners. Connection
     * callbacks come on the main thread, so they run after this method returns, by which time
     * settings has been set.
     */
    private void initViews() {
        // Sets the activity's content and returns the binding that the rest of the class uses.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_lock_screen);

        songList = findViewById(R.id.recycler_view);

        fastScroller = findViewById(R.id.fast_scroller);

        // The bottom sheet holds the queue list; its state drives the arrow icon and the back
        // button.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // Passing no toolbar means the toggle only tracks the drawer state; syncState matches it
        // to the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(this);
        toggle.syncState();
        // The drawer opens at once on the END side. Closing it calls onDrawerClosed, which
        // finishes the activity, so swiping the drawer shut dismisses the lock screen.
        binding.drawerLayout.openDrawer(Gravity.END);

        player = PlayerManager.getInstance();

        // The same intent, with the start_foreground action, is used both to start MusicService
        // and to bind to it.
        Context context = new ContextWrapper(getApplicationContext());
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction("com.branorix.action.start_foreground");

        // Any exception from startService is printed, and the bind below still runs.
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity implements ServiceConnection and is passed in a ForwardingConnection.
        // onServiceConnected here receives the binder, and the returned token is kept for
        // unbinding.
        connection = ((PlayerManager) player).bindToService(this, intent, new PlayerManager.ForwardingConnection(this));
        settings = AppSettings.getInstance(this);

        // The touch listener only stops the parent views from taking the drag. Seeking itself goes
        // through the change listener set below.
        binding.progressSeekBar.setOnTouchListener(touchListener);
        binding.nextButton.setOnClickListener(this);
        binding.prevButton.setOnClickListener(this);
        binding.playPauseLayout.setOnClickListener(this);
        binding.progressSeekBar.setOnSeekBarChangeListener(this);
        binding.shuffleButton.setOnClickListener(this);
        binding.imgUpDown.setOnClickListener(this);
        binding.settingsIcon.setOnClickListener(this);

        // A Shimmer is created and attached to shimmerText.
        textSizeAdjuster = new Shimmer();
        textSizeAdjuster.attach(binding.shimmerText);

        // Only the fully expanded and collapsed states swap the arrow icon; dragging, settling or
        // hidden states leave it unchanged.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        binding.imgUpDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_expanded));
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        binding.imgUpDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up_collapsed));
                    }
                    break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        FontUtils.applyCarbonBlockToTextView(this, binding.timeText);
        FontUtils.applyRegularToTextView(this, binding.dateText);
        FontUtils.applyRegularToTextView(this, binding.titleText);
        FontUtils.applyRegularToTextView(this, binding.titleText);
        FontUtils.applyRegularToTextView(this, binding.positionText);
        FontUtils.applyRegularToTextView(this, binding.durationText);
        FontUtils.applyRegularToTextView(this, binding.shimmerText);
    }

    /**
     * Returns without changes when there is no player or no current song.
     */
    private void updateSongInfo() {
        if (player == null) {
            return;
        }

        Song currentSong = player.getCurrentSong();
        if (currentSong == null) {
            return;
        }

        if (settings != null) {
            // With clean mode on, the title is passed through AppUtils.cleanTitle before it is
            // shown; otherwise the raw title is shown.
            binding.titleText.setText(settings.isCleanModeOn() ? AppUtils.cleanTitle(currentSong.getTitle()) : currentSong.getTitle());
        }

        // The duration is in milliseconds and formatTime takes seconds. For example, 215000 ms
        // becomes 215. The seek bar max stays in milliseconds so that updateProgress can pass
        // positions to it unchanged.
        binding.durationText.setText(AppUtils.formatTime(player.getDuration() / 1000));
        binding.progressSeekBar.setMax((int) player.getDuration());
        updateProgress(player.getPlaybackPosition());

        // The button shows pause while playing and play while stopped, in the set picked by the
        // theme.
        if (player.isPlaying()) {
            if (settings.getThemeSelectedPosition() == 0)
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_lock));
            else
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_black_lock));
        } else {
            if (settings.getThemeSelectedPosition() == 0)
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_white_lock));
            else
                binding.playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_black_lock));
        }
        // Each call builds a new uiHandler and schedules its first tick after 10 ms.
        startProgressUpdates();
    }

    /**
     * Runs after the service connects and on every playback start. It sets the art, song info and
     * timers, then builds a new NowPlayingAdapter over the player's current queue.
     */
    private void loadSongAndList() {

        try {

            // Album art is updated only when a service is set and there is a current song;
            // otherwise the previous art stays.
            if (player != null && player.getService() != null) {
                Song song = player.getCurrentSong();
                if (song != null) {
                    Uri albumArtUri = AppUtils.getAlbumArtUri(song.getAlbumId());

                    updateAlbumArt(albumArtUri, song.getAlbumId());
                }
            }

            updateSongInfo();

            // First runs after 10 ms, then every 1000 ms, updating position and clock together. It
            // stops only when player is null or the handler is cleared.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        updateProgress(player.getPlaybackPosition());
                        updateClock();
                        // Run every second
                        mainHandler.postDelayed(this, 1000);
                    }
                }
            }, 10);

            if (player != null) {
                // The queue list, the player and the SongStateDBHelper singleton are all passed to
                // the adapter.
                List<Song> songs = player.getQueue();
                NowPlayingAdapter adapter = new NowPlayingAdapter(this, songs, player
                        , SongStateDBHelper.getInstance(getApplicationContext()));

                // The fast scroller is attached to the list before the layout manager and the
                // adapter are set.
                fastScroller.setRecyclerView(songList);
                songList.setLayoutManager(new LinearLayoutManager(this));
                songList.setAdapter(adapter);
            }
        } catch (Exception e) {

            // Any exception in the body is printed, and the steps after the failing one are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shuffle and repeat share one button: when shuffle is on it shows the shuffle icon, and
     * otherwise it shows the icon for the current repeat mode.
     */
    private void updateShuffleIcon() {
        if (player.isShuffle()) {
            if (settings.getThemeSelectedPosition() == 0)
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_shuffle_selected_white));
            else
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_shuffle_selected_black));
        } else {
            updateRepeatIcon();
        }
    }

    /**
     * Updates only the position and seek bar, not the clock. The first tick runs after 10 ms and
     * later ticks every 1000 ms for as long as player is not null.
     */
    private void startProgressUpdates() {
        uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    updateProgress(player.getPlaybackPosition());
                    // Run every second
                    uiHandler.postDelayed(this, 1000);
                }
            }
        }, 10);
    }

    /**
     * Steps REPEAT_ONE to REPEAT_ALL, then to REPEAT_NONE, then back to REPEAT_ONE. Any value that
     * is neither ONE nor ALL is treated like NONE and moves to ONE.
     */
    public void cycleRepeatMode() {
        int currentMode = player.getRepeatMode();
        int nextMode;
        if (MusicService.REPEAT_ONE == currentMode) {
            nextMode = MusicService.REPEAT_ALL;
        } else if (MusicService.REPEAT_ALL == currentMode) {
            nextMode = MusicService.REPEAT_NONE;
        } else {
            nextMode = MusicService.REPEAT_ONE;
        }

        player.setRepeatMode(nextMode);
        updateRepeatIcon();
    }

    /**
     * Draws the repeat mode on the shared shuffle button; with no repeat it shows the
     * straight-playlist icon.
     */
    public void updateRepeatIcon() {

        int repeatMode = player.getRepeatMode();

        if (MusicService.REPEAT_ONE == repeatMode) {

            if (settings.getThemeSelectedPosition() == 0) {
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_repeat_lock));
            } else {
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_repeat_lock_black));
            }
        } else if (MusicService.REPEAT_ALL == repeatMode) {

            if (settings.getThemeSelectedPosition() == 0) {
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_repeat_all_white_lock));
            } else {
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_repeat_all_black_lock));
            }
        } else {
            if (settings.getThemeSelectedPosition() == 0)
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_straight_playlist_white));
            else
                binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_straight_playlist_black));
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * The positive button stores lock-screen visibility as off, tells the player when a service is
     * bound, and finishes. The negative button only closes the dialog.
     */
    public void showTurnOffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(getString(R.string.str_turn_lock_screen));
        builder.setMessage(getString(R.string.str_lock_screen_setting));

        builder.setPositiveButton(getString(R.string.str_turn_off), (dialog, which) -> {
            dialog.dismiss();

            AppSettings.getInstance(this).setLockScreenVisibility(false);
            if (null != PlayerManager.getInstance().getService()) {
                PlayerManager.getInstance().setLockScreenEnabled(false);
            }
            finish();
        });

        builder.setNegativeButton(getString(R.string.str_cancel), null);

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // When the sheet is expanded, the first back press collapses it; a later press gets the
        // default behaviour.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_shuffle:
                // One button cycles through four states. Starting from no repeat with shuffle off,
                // presses go: repeat one, repeat all, shuffle on with repeat all, then shuffle off
                // and no repeat. Shuffle is only switched on from repeat all.
                if (player.isShuffle()) {
                    player.setShuffle(false);
                    cycleRepeatMode();
                } else {
                    if (player.getRepeatMode() == MusicService.REPEAT_ALL) {
                        player.setShuffle(true);
                        if (settings.getThemeSelectedPosition() == 0)
                            binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_shuffle_selected_white));
                        else
                            binding.shuffleButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_shuffle_selected_black));
                    } else {
                        cycleRepeatMode();
                    }
                }
                break;
            case R.id.lay_play_pause:
                if (player != null)
                    player.togglePlayPause();
                break;

            case R.id.iv_btn_next:
                if (player != null)
                    player.playNext();
                break;

            case R.id.iv_btn_pre:
                if (player != null)
                    player.playPrevious();
                break;

            case R.id.img_updown:
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED)
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                else
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;

            case R.id.ic_setting:
                showTurnOffDialog();
                break;
        }
    }

    /**
     * The window type and flags are set before super.onCreate. They show the activity over the
     * keyguard, dismiss a keyguard with no lock, go fullscreen and keep the screen on.
     */
    @Override
    public void onCreate(Bundle intent) {
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(intent);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service keeps playerCallback (it has no call to drop one); with no player the
        // callback no longer drives this screen.
        ((PlayerManager) player).unbindService(connection);
        // With player set to null, both polling Runnables stop at their next tick because each one
        // checks player before reposting.
        player = null;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the drawer is how the user leaves this screen.
        finish();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    /**
     * The handlers are cleared only when the activity is finishing; a plain pause leaves both
     * loops running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            if (uiHandler != null)
                uiHandler.removeCallbacksAndMessages(null);
        }

        if (isFinishing()) {
            if (mainHandler != null)
                mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * The raw binder is wrapped as the TimberService interface and given to the player before the
     * callback is registered. The views are then filled on the UI thread.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        player.setService(TimberService.Stub.asInterface(service));
        player.setPlaybackListener(playerCallback);

        runOnUiThread(() -> {
            loadSongAndList();
            updateShuffleIcon();
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Stops only the uiHandler loop while the thumb is dragged; the mainHandler loop keeps
     * running.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The seek bar's range is the duration in milliseconds, so its progress can be passed straight
     * to seekTo. The progress loop then starts again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null)
            player.seekTo(seekBar.getProgress());
        startProgressUpdates();
    }

    /**
     * Takes milliseconds. For example, 83500 gives formatTime(83) for the text, because integer
     * division drops the 500 ms, and gives 83500 for the seek bar.
     */
    public void updateProgress(long timeMillis) {
        binding.positionText.setText(AppUtils.formatTime(timeMillis / 1000));
        binding.progressSeekBar.setProgress((int) timeMillis);
    }

    /**
     * Loads the album art into albumArt with default_song as the fallback. For the background it
     * uses the album bitmap, or else lock_screen_bg. If decoding runs out of memory, the current
     * background is kept. Theme position 0 sets only the default backing; other positions also
     * switch text colours, icons and seek-bar drawables to the dark set.
     */
    public void updateAlbumArt(Uri albumArtUri, Long albumId) {
        AppUtils.loadImage(this, albumArtUri.toString(), binding.albumArt, R.drawable.default_song,
                false, 0);

        Bitmap rawArtwork = AppUtils.getAlbumArtBitmap(getApplicationContext(), albumId);
        if (rawArtwork == null) {
            try {
                rawArtwork = BitmapFactory.decodeResource(this.getResources(), R.drawable.lock_screen_bg);
            } catch (OutOfMemoryError e) {
                // Without a background bitmap the current one is kept
            }
        }
        if (rawArtwork != null) {
            binding.bgImage.setImageBitmap(rawArtwork);
        }

        if (settings.getThemeSelectedPosition() == 0) {
            binding.lockBackLayout.setBackground(getResources().getDrawable(R.drawable.lock_back_default));
        } else {
            binding.lockBackLayout.setBackground(getResources().getDrawable(R.drawable.lock_back_white));
            binding.timeText.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.dateText.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.titleText.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.positionText.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.shimmerText.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.settingsIcon.setImageResource(R.drawable.ic_more_vert_black_24dp);
            binding.nextButton.setImageResource(R.drawable.ic_forward_button_black);
            binding.prevButton.setImageResource(R.drawable.ic_backward_arrows_black);
            binding.progressSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_black));
            
            // Only the enabled state is listed, and it maps to black for the thumb tint.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
            };

            int[] colors = new int[]{
                    Color.BLACK
            };

            ColorStateList myList = new ColorStateList(states, colors);
            binding.progressSeekBar.setThumbTintList(myList);
            binding.progressSeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        }
    }

    /**
     * Keeps seek-bar drags away from the parent views that would otherwise intercept them. The
     * constructor argument is not stored.
     */
    class TouchInterceptor implements View.OnTouchListener {

        TouchInterceptor(LockScreenActivity lockScreenActivity) {

        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN the parent is told not to intercept, and on ACTION_UP it may
            // intercept again. The event still goes to the view's own onTouchEvent, and returning
            // true marks it as handled.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            v.onTouchEvent(event);
            return true;
        }
    }
}
