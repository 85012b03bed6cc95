/*
 * Runs the now-playing screen: it shows the current song, its art, the seek bar, the play-mode
 * icons and the reorderable queue, and sends user actions to a presenter that calls the view
 * methods here back. onCreateView sets things up in this order: analytics, the shared player, the
 * presenter, the data binding, presenter.restoreState, the song bottom sheet and an interstitial
 * ad. initViews wires the views and reads the theme preferences that the icon methods depend on.
 * While the progress timer runs, a java.util.Timer posts updateTask to a Handler every second so
 * the presenter can resync the position. EventBus String and NamedSong messages reach the
 * presenter on the main thread. The song field is shared: showSongOptions sets it, and the
 * bottom-sheet cases in onClick act on it.
 */
package com.branorix.nowplaying;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.database.SongStateDBHelper;
import com.branorix.databinding.NowPlayingBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.NamedSong;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.media.PlaylistManager;
import com.branorix.model.MediaInfo;
import com.branorix.playback.PlayerControls;
import com.branorix.playback.PlayerManager;
import com.branorix.service.MusicService;
import com.branorix.sleeptimer.PlaylistDialog;
import com.branorix.util.AppUtils;
import com.branorix.widgets.ReorderHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as the click listener for the screen layouts and the bottom-sheet rows, and
 * also as the seek bar, app bar offset, sliding panel and queue reorder listener, so every
 * callback reaches the same presenter and binding.
 */
public class SongPlayingFragment extends Fragment implements PlaybackView, ReorderHelper.ReorderListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener, AppBarLayout.OnOffsetChangedListener, SongEditor {

    /**
     * Created in onCreateView and set to null at the end of onDestroy. Callbacks that can arrive
     * late (updateTask and the ad listener) check it for null, and the posted offset work checks
     * binding.
     */
    private PlaybackListener presenter;
    /**
     * Inflated in onCreateView and cleared in onDestroy. The one-shot layout listeners and the
     * posted app bar work return early once it is null.
     */
    private NowPlayingBinding binding;
    /**
     * The PlayerManager singleton, shared with the presenter and each queue adapter that setQueue
     * creates.
     */
    private PlayerControls player;
    /**
     * Null until setQueue runs, and replaced on each setQueue call. Methods such as appendSong and
     * getQueueSize tolerate null, but several others dereference it directly.
     */
    private NowPlayingAdapter queueAdapter;
    /**
     * Assigned in both onAttach overloads. The cast means the host activity has to be an
     * AppCompatActivity or attaching fails with ClassCastException.
     */
    private AppCompatActivity activity;
    /**
     * Null means no progress timer is running. startProgressTimer creates it when needed, and
     * stopProgressTimer cancels it and clears it.
     */
    private Timer timer = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * updateTask runs on that looper.
     */
    private Handler handler = new Handler();
    private SleepTimer sleepTimer;
    private Dialog dialog;
    private AppSettings preferences;
    /**
     * True until the first posted offset update says otherwise. It is updated only inside the work
     * posted by onOffsetChanged, and isAppBarExpanded reports it.
     */
    private boolean appBarExpanded = true;
    /**
     * The starting sentinel cannot equal a real app bar offset, which runs from 0 down to minus
     * the scroll range, so the first reported offset is always processed.
     */
    private int lastAppBarOffset = Integer.MIN_VALUE;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * The elapsedRealtime of the last tap onClick accepted, used for its 300 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * Created and loaded in setupInterstitialAd, which onCreateView calls. The clear-queue
     * confirmation reads isLoaded on it.
     */
    private InterstitialAd interstitialAd;

    /**
     * The Timer thread only posts this task, so the presenter's syncProgress runs on the handler's
     * thread, where views can be touched. The null check covers a post that lands after onDestroy
     * has cleared the presenter.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.syncProgress();
            }
        }
    };

    /**
     * Routes the listed layouts through onClick, where the view id chooses the case. The app bar
     * gets the offset listener instead, and onDestroy removes it again.
     */
    private void bindClickListeners() {
        binding.actionsLayout.setOnClickListener(this);
        binding.coverImage.setOnClickListener(this);
        binding.shuffleButton.setOnClickListener(this);
        binding.lyricsLayout.setOnClickListener(this);
        binding.titleLayout.setOnClickListener(this);
        binding.infoLayout.setOnClickListener(this);
        binding.controlsLayout.setOnClickListener(this);
        binding.durationText.setOnClickListener(this);
        binding.albumLayout.setOnClickListener(this);
        binding.appBar.addOnOffsetChangedListener(this);
        binding.favoriteButton.setOnClickListener(this);
    }

    /**
     * The song whose options sheet was last opened. showSongOptions sets it, and every
     * bottom-sheet case in onClick reads it after the sheet is dismissed.
     */
    private Song song;
    /**
     * The tracking client taken from the application object in onCreateView. Every event here is
     * tracked under the "NowPlaying" name with an action string.
     */
    SongDataSource analytics;

    /**
     * Dismisses the sheet when it is showing. With the sheet closed this does nothing.
     */
    private void hidePopup() {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Builds the service intent with the stop action. getSleepTimerIntent uses it only to look up
     * an existing PendingIntent, so its component and action have to stay identical to the ones
     * used where that PendingIntent is created.
     */
    private Intent createStopIntent() {
        return new Intent(activity.getApplicationContext(), MusicService.class).setAction("com.branorix.action.stop_playing");
    }

    /**
     * indexOf compares with equals, so it returns -1 when no queue entry equals the song.
     */
    private int findSongIndex(Song song) {
        return queueAdapter.songs.indexOf(song);
    }

    /*Bottom Menu*/
    BottomSheetDialog bottomSheet;

    /**
     * The bottom-sheet rows. Each one sends its clicks to onClick, where its layout id selects the
     * matching case.
     */
    LinearLayout playNextLayout, addToPlaylistLayout, removePlaylistLayout,
            removeLayout, ringtoneLayout, renameLayout, shareLayout, songInfoLayout;

    /**
     * Switches the adapter's formatted-name display. The clean-mode on and off views call it.
     * Before setQueue creates an adapter it does nothing.
     */
    private void setQueueEnabled(boolean enabled) {
        if (queueAdapter != null) {
            queueAdapter.setFormattedNames(enabled);
        }
    }

    /**
     * The isRegistered guards make these calls repeatable: greenrobot EventBus throws if the same
     * subscriber is registered twice.
     */
    @Override
    public void unregisterBus() {
        if (EventBusProvider.getBus().isRegistered(this)) {
            EventBusProvider.getBus().unregister(this);
        }
    }

    @Override
    public void registerBus() {
        if (!EventBusProvider.getBus().isRegistered(this)) {
            EventBusProvider.getBus().register(this);
        }
    }

    /**
     * Songs appended before setQueue has created an adapter are dropped, because setQueue builds
     * its adapter from its own list.
     */
    @Override
    public void appendSong(Song song) {
        if (queueAdapter != null)
            queueAdapter.addSong(song);
    }

    /**
     * Progress is narrowed to int and measured against the maximum set by setSeekMax. A change
     * fires onProgressChanged, which forwards to the presenter.
     */
    @Override
    public void setSeekProgress(long progress) {
        binding.seekBar.setProgress((int) progress);
    }

    /**
     * Refreshes the whole queue list, then scrolls to the song only when it is in the adapter's
     * list. queueAdapter must already exist.
     */
    @Override
    public void setCurrentSong(Song currentSong) {
        queueAdapter.refreshOnUiThread();
        int songIndex = findSongIndex(currentSong);
        if (songIndex != -1) {
            binding.recyclerView.scrollToPosition(songIndex);
        }
    }

    /**
     * Fills two images. nextImage loads the URI through AppUtils with a default placeholder.
     * artImage gets a blurred bitmap (radius 50) of the album art looked up by id. Nothing is
     * loaded once the activity is finishing.
     */
    @Override
    public void setAlbumArt(Uri imageUri, Long id) {
        if (activity.isFinishing()) {
            return;
        }
        AppUtils.loadImage(activity, imageUri.toString(), binding.nextImage,
                R.drawable.default_song, true, 50);
        Bitmap bitmap = AppUtils.getAlbumArtBitmap(getActivity().getApplicationContext(), id);
        // With no album art for the id, a bundled drawable is blurred instead, so the background
        // is never left unset on this path.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_panda_bg);
        }
        // decodeResource can also return null, and in that case the blur is skipped and artImage
        // keeps its previous content.
        if (bitmap != null) {
            Blurry.Composer requestBuilder = Blurry.with(getActivity().getApplicationContext());
            requestBuilder.radius(50);

            requestBuilder
                    .from(bitmap)
                    .into(binding.artImage);
        }
    }

    /**
     * The elapsed string goes into the artistText view, the same view that setTimeText writes.
     */
    @Override
    public void setElapsedText(String elapsed) {
        binding.artistText.setText(elapsed);
    }

    @Override
    public void setTitle(String title) {
        binding.titleText.setText(title);
    }

    /**
     * The duration string is written into the view bound as elapsedText.
     */
    @Override
    public void setDurationText(String duration) {
        binding.elapsedText.setText(duration);
    }

    /**
     * The playlist name goes into durationText, which is also clickable and is restyled by
     * hideProgressBar, refreshSongList, showSaveIcon and showEditIcon.
     */
    @Override
    public void setPlaylistName(String playlistName) {
        binding.durationText.setText(playlistName);
    }

    /**
     * Every call builds a new adapter from the given list and installs it, replacing any earlier
     * one along with its state. The adapter reports edits back through this fragment as
     * SongEditor.
     */
    @Override
    public void setQueue(List<Song> songDetails) {
        queueAdapter = new NowPlayingAdapter(activity, songDetails, player, SongStateDBHelper.getInstance(activity.getApplicationContext()));
        queueAdapter.setSongEditor(this);
        binding.recyclerView.setAdapter(queueAdapter);
    }

    /**
     * Builds the clear-queue confirmation from the delete-song layout. The dialog is stored in the
     * shared dialog field, so the button listeners dismiss whichever dialog was created last.
     */
    @Override
    public void showClearQueueDialog() {
        Context context = activity;
        dialog = new Dialog(context);
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Without an inflater the method returns and no dialog is shown.
        if (null == inflater) {
            return;
        }
        View dview = inflater.inflate(R.layout.dialog_delete_song, null);
        TextView txtMessage = dview.findViewById(R.id.txtMessage);
        final TextView txtCancel = dview.findViewById(R.id.txtCancel);
        final TextView txtContinue = dview.findViewById(R.id.txtContinue);
        TextView txtTitle = dview.findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.VISIBLE);
        txtMessage.setText(R.string.str_clear_all_songs);
        txtContinue.setText(R.string.str_clear);
        txtTitle.setText(R.string.str_clear_queue);
        FontUtils.applySemiBoldToTextView(context, txtContinue);
        FontUtils.applySemiBoldToTextView(context, txtCancel);
        FontUtils.applyMediumToTextView(context, txtMessage);
        FontUtils.applySemiBoldToTextView(context, txtTitle);
        // setLetterSpacing exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.01f);
            txtCancel.setLetterSpacing(0.01f);
            txtContinue.setLetterSpacing(0.01f);
            txtTitle.setLetterSpacing(0.01f);
        }
        // A window feature has to be requested before content is set, so this call has to stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dview);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // On this branch the queue is not cleared here. The ad listener set up in
                // setupInterstitialAd calls clearPlayer from its callbacks instead.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    if (presenter != null) {
                        presenter.clearPlayer();
                    }
                }
            }
        });
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
        // The dialog takes 88% of the screen width, for example 1080 px wide × 0.88 = 950.4, cast
        // to 950 px, with height wrapping the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Expands with animation. The resulting offset changes reach onOffsetChanged, which restyles
     * the toolbar.
     */
    @Override
    public void expandAppBar() {
        binding.appBar.setExpanded(true, true);
    }

    /**
     * Clean mode off: the progress layout gets the inactive round background and formatted queue
     * names are turned off.
     */
    @Override
    public void showCleanModeOff() {
        binding.progressLayout.setBackgroundResource(R.drawable.round_now_playing_icon);
        setQueueEnabled(false);
    }

    @Override
    public void stopProgressTimer() {
        // Once a java.util.Timer is cancelled it rejects new tasks, so the field is set to null.
        // This lets startProgressTimer build a fresh Timer. Cancelling stops every task scheduled on
        // the timer.
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
    }

    /**
     * This dialog is a local variable that shadows the field, so its listeners close this dialog
     * even if the lyrics or clear-queue dialog has replaced the field since.
     */
    @Override
    public void showCleanTitlesDialog() {
        Context context = activity;
        Dialog dialog;
        dialog = new Dialog(context);
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (null == inflater) {
            return;
        }
        View dview = inflater.inflate(R.layout.dialog_delete_song, null);
        TextView txtMessage = dview.findViewById(R.id.txtMessage);
        TextView txtTitle = dview.findViewById(R.id.txtTitle);
        final TextView txtCancel = dview.findViewById(R.id.txtCancel);
        final TextView txtContinue = dview.findViewById(R.id.txtContinue);
        txtTitle.setVisibility(View.VISIBLE);
        txtMessage.setText(R.string.str_clean_playing_songs);
        txtContinue.setText(R.string.str_filter);
        FontUtils.applySemiBoldToTextView(context, txtContinue);
        FontUtils.applySemiBoldToTextView(context, txtTitle);
        FontUtils.applySemiBoldToTextView(context, txtCancel);
        FontUtils.applyMediumToTextView(context, txtMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.01f);
            txtCancel.setLetterSpacing(0.01f);
            txtContinue.setLetterSpacing(0.01f);
            txtTitle.setLetterSpacing(0.01f);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dview);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The event is tracked before the dismiss, and the presenter then toggles clean mode,
        // which calls showCleanModeOn or showCleanModeOff.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerEvent trackerEvent = new TrackerEvent();
                trackerEvent.setAction("SongsCleaned");
                analytics.track("NowPlaying", trackerEvent);
                dialog.dismiss();
                presenter.toggleCleanMode();
            }
        });

        // Unlike the clear-queue dialog, this one is shown without an isShowing check.
        dialog.show();
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Empties only the adapter's list. queueAdapter has to exist here.
     */
    @Override
    public void clearQueueList() {
        queueAdapter.clearSongs();
    }

    @Override
    public void startProgressTimer() {
        // The Timer is created only when none exists, so a call after stopProgressTimer starts
        // again with a fresh, uncancelled Timer.
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs immediately and then every 1000 ms on the Timer's own thread. It only
        // posts updateTask, so syncProgress runs on the handler's looper. Each call adds
        // another task to the same timer until stopProgressTimer cancels it.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(updateTask);
            }
        }, 0, 1000);
    }

    /**
     * Clean mode on: the progress layout gets the active round background and the adapter switches
     * to formatted names.
     */
    @Override
    public void showCleanModeOn() {
        binding.progressLayout.setBackgroundResource(R.drawable.round_actvie_now_playing_icon);
        setQueueEnabled(true);
    }

    @Override
    public void startSleepTimer() {
        // createSleepTimer must run before this, because it is the only place sleepTimer is assigned.
        sleepTimer.start();
    }

    /**
     * Gives durationText a white background. The theme color and medium font are applied only
     * while the fragment is attached to an activity.
     */
    @Override
    public void hideProgressBar() {
        binding.durationText.setBackgroundColor(Color.WHITE);
        if (activity != null) {
            binding.durationText.setTextColor(AppUtils.getThemeColor(activity));
            FontUtils.applyMediumToTextView(activity.getApplicationContext(), binding.durationText);
        }
    }

    /**
     * A non-null result means a stop PendingIntent already exists, and a null result means none
     * does.
     */
    @Override
    public PendingIntent getSleepTimerIntent() {
        // With FLAG_NO_CREATE this returns null unless a matching service PendingIntent already
        // exists. Matching compares the component and the action, not the extras. Targeting S+
        // needs the mutability flag, the same one the sleep timer created it with.
        return PendingIntent.getService(activity, 0, createStopIntent(), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Only the details background returns to the inactive drawable here.
     */
    @Override
    public void showSleepTimerOff() {
        binding.detailsLayout.setBackgroundResource(R.drawable.round_now_playing_icon);
    }

    /**
     * Turning the sleep timer on swaps the details background to the active drawable and puts the
     * timer icon on queueButton.
     */
    @Override
    public void showSleepTimerOn() {
        binding.detailsLayout.setBackgroundResource(R.drawable.round_actvie_now_playing_icon);
        binding.queueButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.timer));
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds replaces all four drawables, so the left save icon
     * removes any right edit icon set by showEditIcon, and the reverse.
     */
    @Override
    public void showSaveIcon() {
        binding.durationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_save, 0, 0, 0);
        binding.durationText.setCompoundDrawablePadding(AppUtils.dpToPx(5.0f, activity));
    }

    /**
     * Theme position 0 selects the white icon variants and any other position selects the dark
     * ones. preferences is set in initViews, so initViews has to run before this.
     */
    @Override
    public void showRepeatOff() {
        if (preferences.getThemeSelectedPosition() == 0)
            binding.repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_straight_playlist_white));
        else
            binding.repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_straight_playlist));

    }

    /**
     * Restores the theme text color and semi-bold font on durationText after hideProgressBar has
     * restyled it.
     */
    @Override
    public void refreshSongList() {
        binding.durationText.setTextColor(AppUtils.getThemeColor(activity));
        FontUtils.applySemiBoldToTextView(activity.getApplicationContext(), binding.durationText);
    }

    @Override
    public void showToast(String message) {
        AppUtils.showToast(activity, message);

    }

    /**
     * Returns the application context rather than the activity. Callers that need an activity
     * context, for dialogs or toasts, use getActivityContext. It fails if called before onAttach.
     */
    @Override
    public Context getContext() {
        return activity.getApplicationContext();
    }

    /**
     * Each call makes a new SleepTimer that reads the remaining time from the presenter now.
     * startSleepTimer starts whichever instance was created last.
     */
    @Override
    public void createSleepTimer() {
        sleepTimer = new SleepTimer();
    }

    public void goBack() {
        presenter.goBack();
    }

    /**
     * Creates the interstitial with the unit id from resources and starts loading it. Closing the
     * ad or leaving the app through it clears the player, which completes the clear-queue action
     * begun in showClearQueueDialog.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getActivity().getString(R.string.admob_interestial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            // A failed load is only passed to the superclass. isLoaded then stays false, so the
            // clear-queue confirmation clears the player directly.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (presenter != null) {
                    presenter.clearPlayer();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (presenter != null) {
                    presenter.clearPlayer();
                }
            }

            // Nothing happens on load. The clear-queue listener polls isLoaded at tap time
            // instead.
            @Override
            public void onAdLoaded() {
            }
        });

    }

    @Override
    public Context getActivityContext() {
        return activity;
    }

    @Override
    public void showRepeatOne() {
        if (preferences.getThemeSelectedPosition() == 0)
            binding.repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.on_repeat_lock));
        else
            binding.repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.on_repeat_lock_black));
    }

    /**
     * Every activity result, whatever its request or result code, is handed to the presenter's
     * shareSong.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.shareSong();
    }

    /**
     * On the platform Fragment, onAttach(Context) calls the Activity overload when the host is an
     * activity, so both assignments can run, and both store the same object.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Taps less than 300 ms after the last accepted tap are ignored. With taps at 1000, 1200 and
     * 1350 ms, the tap at 1200 is dropped (200 ms), and 1350 is accepted because the gap is
     * measured from 1000 (350 ms).
     */
    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The ids cover both the main screen layouts and the bottom-sheet rows, which all register
        // this fragment as their click listener.
        switch (v.getId()) {
            case R.id.playlist_title:
                presenter.showPlaylist();
                break;
            case R.id.img_down:
                presenter.toggleAppBar();
                break;
            case R.id.layLyrics:
                TrackerEvent trackerEvent = new TrackerEvent();
                trackerEvent.setAction("LyricsClick");
                analytics.track("NowPlaying", trackerEvent);
                presenter.showLyrics();
                break;
            case R.id.layRingtone:
                TrackerEvent trackEvent = new TrackerEvent();
                trackEvent.setAction("RingtoneClicked");
                analytics.track("NowPlaying", trackEvent);
                presenter.editRingtone();
                break;
            case R.id.lay_clean:
                presenter.onCleanTitlesClicked();
                TrackerEvent cleanTitlesEvent = new TrackerEvent();
                cleanTitlesEvent.setAction("CleanSongsClicked");
                analytics.track("NowPlaying", cleanTitlesEvent);
                break;
            case R.id.lay_play_list:
                presenter.toggleAppBar();
                TrackerEvent trackerListEvent = new TrackerEvent();
                trackerListEvent.setAction("PlayListNameEdit");
                analytics.track("NowPlaying", trackerListEvent);
                break;
            case R.id.previous: {
                presenter.playPrevious();
            }
            break;
            case R.id.image_next:
                presenter.playNext();
                break;
            case R.id.lay_play_pause:
                presenter.togglePlayPause();
                break;
            case R.id.lay_shuffle:
                presenter.cyclePlayMode();
                break;
            // The sheet is dismissed before the song stored by showSongOptions is passed to the
            // player.
            case R.id.lay_popup_song_play_next:
                hidePopup();
                player.playSong(song);
                break;

            case R.id.lay_add_to_playlist:
                hidePopup();
                PlaylistDialog.forSong(song).show(activity.getSupportFragmentManager(), activity.getString(R.string.str_add_playlist));
                break;
            // Removal is refused when the selected song has the current song's id. Otherwise it is
            // removed from the stored playlist id, the player queue and the adapter, in that
            // order.
            case R.id.lay_popup_song_remove:
                hidePopup();
                if (player.getCurrentSong().getId() == song.getId()) {
                    showToast(activity.getString(R.string.str_song_is_in_use));
                    break;
                } else {
                    PlaylistManager.removeSongFromPlaylist(activity.getApplicationContext(), preferences.getPlaylistId(), song.getId());
                    player.removeFromQueue(song);
                    queueAdapter.removeSong(song);
                    showToast(activity.getString(R.string.str_song_removed_playlist));
                    // After the removal, the activity is closed if the queue size reads 0.
                    if (player.getQueueSize() == 0) {
                        activity.finish();
                    }
                }
                break;
            // Same steps as the row above, except that the confirmation message is shown through
            // the adapter rather than as a toast.
            case R.id.lay_popup_song_remove_playlist:
                hidePopup();
                if (player.getCurrentSong().getId() == song.getId()) {
                    showToast(activity.getString(R.string.str_song_is_in_use));

                    break;
                } else {
                    PlaylistManager.removeSongFromPlaylist(activity.getApplicationContext(), preferences.getPlaylistId(), song.getId());
                    player.removeFromQueue(song);
                    queueAdapter.removeSong(song);
                    queueAdapter.showMessage(activity.getString(R.string.str_song_removed_playlist));
                    if (player.getQueueSize() == 0) {
                        activity.finish();
                    }
                }
                break;
            // Saves the song's state before the ringtone helper runs, since that helper is given
            // the same database. A SQLException is printed, and the ringtone is then not set.
            case R.id.lay_popup_song_set_as_ringtone:
                hidePopup();
                try {
                    SongStateDBHelper db = SongStateDBHelper.getInstance(activity);
                    db.saveSongState(song);
                    AppUtils.setRingtone(activity, player, db, 200);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Clears the stored Song rows, saves only the selected song, and posts a string event.
            // Because this fragment also subscribes to String events, it receives that post too
            // while registered and passes it to presenter.onPlayerEvent.
            case R.id.lay_popup_rename_file:
                hidePopup();
                try {
                    SongStateDBHelper db = SongStateDBHelper.getInstance(activity);
                    db.clearSongs(Song.class);
                    db.saveSongState(song);
                    EventBusProvider.getBus().post("Playing Fragment Song Rename");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay_popup_share_file:
                hidePopup();
                Uri songUri = Uri.parse(AppUtils.getSongUriString(activity, song.getId()));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("audio/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, songUri);
                activity.startActivity(Intent.createChooser(sharingIntent, "Share Sound File"));

                break;
            case R.id.lay_popup_song_info:
                hidePopup();
                AppUtils.showSongInfo(song, activity);
                break;
        }
    }

    /**
     * A CountDownTimer that reports each 1000 ms tick and the finish to the presenter. onDestroy
     * cancels it before clearing presenter, so no callback runs against a null presenter after
     * that point.
     */
    private class SleepTimer extends CountDownTimer {

        /**
         * Duration is read from the presenter once, at construction, and ticks arrive every 1000
         * ms. presenter must be non-null when createSleepTimer creates the timer.
         */
        SleepTimer() {
            super(presenter.getSleepTimeLeft(), 1000L);
        }

        @Override
        public void onFinish() {
            presenter.onSleepTimerFinished();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            presenter.onSleepTimerTick(millisUntilFinished);
        }
    }

    /**
     * The presenter is created before binding is inflated, and restoreState runs only after
     * binding is assigned, so any view method it calls can reach the inflated views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        analytics = ((MyApplicationClass) getActivity().getApplicationContext()).getSdk();
        player = PlayerManager.getInstance();
        TrackerEvent trackerEvent = new TrackerEvent();
        trackerEvent.setAction("Opened");
        analytics.track("NowPlaying", trackerEvent);
        presenter = new PlaybackPresenter(new AppSettings(activity.getApplicationContext()), player, this,
                SongStateDBHelper.getInstance(activity.getApplicationContext()), RecentlyPlayedDBHelper.getInstance(activity.getApplicationContext()));
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_song_playing, container, false);
        presenter.restoreState();
        /*Bottom Menu*/
        bottomSheet = new BottomSheetDialog(activity, R.style.Dialog);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.song_playing_bottom_sheet, null);
        playNextLayout = sheetView.findViewById(R.id.lay_popup_song_play_next);
        addToPlaylistLayout = sheetView.findViewById(R.id.lay_add_to_playlist);
        removePlaylistLayout = sheetView.findViewById(R.id.lay_popup_song_remove_playlist);
        removeLayout = sheetView.findViewById(R.id.lay_popup_song_remove);
        ringtoneLayout = sheetView.findViewById(R.id.lay_popup_song_set_as_ringtone);
        renameLayout = sheetView.findViewById(R.id.lay_popup_rename_file);
        shareLayout = sheetView.findViewById(R.id.lay_popup_share_file);
        songInfoLayout = sheetView.findViewById(R.id.lay_popup_song_info);
        playNextLayout.setOnClickListener(this);
        addToPlaylistLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        removePlaylistLayout.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        songInfoLayout.setOnClickListener(this);
        ringtoneLayout.setOnClickListener(this);
        bottomSheet.setContentView(sheetView);
        // preferences is not assigned until initViews, so a fresh AppSettings is read to hide the
        // remove-from-playlist row when no playlist is playing.
        if (!new AppSettings(activity).isPlayingPlayList()) {
            removePlaylistLayout.setVisibility(View.GONE);
        }
        // Loading the ad here means interstitialAd is non-null before the clear-queue dialog's
        // continue button can be tapped.
        setupInterstitialAd();
        return binding.getRoot();
    }

    /**
     * Detaches listeners and releases the adapter and presenter first, then drops queued
     * updateTask posts, and clears binding last so later layout or offset work returns early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding.appBar != null) {
            binding.appBar.removeOnOffsetChangedListener(this);
        }
        if (queueAdapter != null) {
            queueAdapter.release();
        }
        presenter.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(updateTask);
        }
        binding = null;
        // sleepTimer is dereferenced without a check, so createSleepTimer must have run at least once
        // before the fragment is destroyed.
        sleepTimer.cancel();
        sleepTimer = null;
        handler = null;
        queueAdapter = null;
        presenter = null;
    }

    /**
     * Both subscribers run on the main thread, so the presenter may update views directly from
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(String message) {
        presenter.onPlayerEvent(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(NamedSong namedSong) {
        presenter.onPlayListEvent(namedSong);
    }

    /**
     * Connected to the toolbar menu in initViews. Only the clear item is handled, and any other
     * item returns false so it can be handled elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_clear_songs:
                presenter.onClearQueueClicked();
                return true;
        }
        return false;
    }

    /**
     * Forwards every change, including programmatic ones from setSeekProgress and setTimeText,
     * because fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.onSeekProgressChanged(progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    /**
     * The touch start and end both pass the bar's current progress, so the presenter gets the
     * position where the drag began and where it ended.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        presenter.onSeekStarted(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        presenter.onSeekStopped(progress);
    }

    /**
     * Applies the fonts to the header texts, and widens titleText's letter spacing where the API
     * supports it.
     */
    @Override
    public void applyFonts() {
        FontUtils.applyMediumToTextView(activity.getApplicationContext(), binding.albumText);
        FontUtils.applyRegularToTextView(activity.getApplicationContext(), binding.titleText);
        FontUtils.applyMediumToTextView(activity.getApplicationContext(), binding.artistText);
        FontUtils.applyMediumToTextView(activity.getApplicationContext(), binding.elapsedText);
        FontUtils.applyMediumToTextView(activity.getApplicationContext(), binding.durationText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.titleText.setLetterSpacing(0.05f);
        }
    }

    /**
     * Genre options are not used on this screen, so this is left empty.
     */
    @Override
    public void showGenreOptions(Song song) {

    }

    /**
     * Reports the state recorded by the last processed offset update, which is true before any
     * update.
     */
    @Override
    public boolean isAppBarExpanded() {
        return appBarExpanded;
    }

    @Override
    public void toggleSongSelection(int position) {

    }

    /**
     * Lyrics changes only cause a full refresh of the queue rows.
     */
    @Override
    public void refreshLyrics() {
        queueAdapter.refreshOnUiThread();
    }

    @Override
    public void onSongClicked(int position) {

    }

    @Override
    public void setPath(String songPath) {

    }

    /**
     * slidingPanel comes from the host activity in initViews and is null when that layout has no
     * sliding panel.
     */
    @Override
    public void collapsePanel() {
        if (slidingPanel != null)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void onArtistClicked(int position) {

    }

    @Override
    public void onGenreLongClicked(int position) {

    }

    /**
     * Counts the adapter's list, not the player's queue, and returns 0 before setQueue.
     */
    @Override
    public int getQueueSize() {
        return queueAdapter == null ? 0 : queueAdapter.songs.size();
    }

    /**
     * ReorderHelper reports a drag from one position to another, and the presenter decides how the
     * queue changes.
     */
    @Override
    public void onSongMoved(int position, int target) {
        presenter.onSongMoved(position, target);
    }

    /**
     * Sets preferences before any theme-dependent code in this method reads it. ReorderHelper is
     * cast to both a touch listener and an item decoration, so it has to implement both.
     */
    @Override
    public void initViews() {
        ReorderHelper reorderHelper = new ReorderHelper();
        reorderHelper.setViewHandleId(R.id.reorder);
        reorderHelper.setReorderListener(this);
        // preferences is assigned only here. Every theme check that reads it requires
        // initViews to have run first.
        preferences = AppSettings.getInstance(activity);
        binding.recyclerView.addOnItemTouchListener((RecyclerView.OnItemTouchListener) reorderHelper);
        binding.recyclerView.addItemDecoration((RecyclerView.ItemDecoration) reorderHelper);
        binding.recyclerView.addOnScrollListener(reorderHelper.getScrollListener());
        binding.fastScroller.setRecyclerView(binding.recyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        bindClickListeners();
        binding.seekBar.setOnSeekBarChangeListener(this);
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_down_white);
        // The navigation arrow calls the presenter's goBack directly, the same as goBack here.
        binding.toolbar.setNavigationOnClickListener(view -> presenter.goBack());
        binding.toolbar.inflateMenu(R.menu.menu_clear);
        binding.toolbar.setOnMenuItemClickListener(
                this::onOptionsItemSelected
        );
        presenter.registerBus();
        binding.durationText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        // A one-shot listener: after the first layout it removes itself, then sets the header's
        // top margin to bottomLayout's measured height. A 180 px bottom layout, for example, puts
        // the header 180 px down.
        ViewTreeObserver viewTreeObserver = binding.bottomLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (binding != null) {
                        binding.bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) binding.headerLayout.getLayoutParams();
                        layoutParams.setMargins(0, binding.bottomLayout.getMeasuredHeight(), 0, 0);
                        binding.headerLayout.setLayoutParams(layoutParams);
                    }
                }
            });
        }

        binding.nextImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        ViewTreeObserver observer = binding.nextImage.getViewTreeObserver();
        if (observer.isAlive()) {
            // Also one-shot: it makes nextImage square by copying its measured width into its
            // height, so 600 px wide gives 600 px high.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (binding != null) {
                        binding.nextImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        binding.nextImage.getLayoutParams().height = binding.nextImage.getMeasuredWidth();
                        binding.nextImage.requestLayout();
                    }
                }
            });
        }
        slidingPanel = activity.findViewById(R.id.sliding_layout);
        if (slidingPanel != null) {
            slidingPanel.addPanelSlideListener(this);
        }
        // A nonzero theme position selects the dark seek bar drawable and position 0 the white
        // one.
        if (preferences.getThemeSelectedPosition() != 0)
            binding.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seekbar_black));
        else
            binding.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seekbar_white));
        // This fragment subscribes to String events as well, so while it is registered this post
        // also reaches its own onMessageReceive and the presenter.
        EventBusProvider.getBus().post("Expand slide bar");
    }

    @Override
    public void removeSongAt(int position) {
        queueAdapter.removeSongAt(position);
    }

    /**
     * Panel slides and state changes are received but not acted on.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    /**
     * The restyling is posted to the app bar's message queue and runs after the current layout
     * pass. Offset 0 counts as expanded, and any other value as collapsed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Every layout pass reports the offset, and the icon changes below ask for another layout:
        // an unchanged offset is skipped so the two do not feed each other without end.
        if (offset == lastAppBarOffset) return;
        lastAppBarOffset = offset;
        try {
            appBarLayout.post(() -> {
                if (binding == null) {
                    return;
                }
                final GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.WHITE);
                // The radius shrinks as the bar collapses: (923 + offset) × 0.09 gives 83.07 at
                // offset 0, 47.07 at −400 and 0 at −923.
                gradientDrawable.setCornerRadius((float) ((923 - -offset) * 0.09));
                if (offset == 0) {
                    appBarExpanded = true;
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.toolbar.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_down);
                    binding.favoriteButton.setImageResource(R.drawable.ic_arrow_up_collapsed);
                    // Item 0 is the first item of the menu inflated from menu_clear in
                    // initViews, so that menu must be inflated before any offset change
                    // arrives.
                    binding.toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_clear_all_collapsed);
                    // Reads the bubbleTextColor theme attribute into titleText. The default of 0
                    // applies if the attribute is missing, and the TypedArray has to be recycled
                    // after the read.
                    TypedValue outValue = new TypedValue();
                    TypedArray typedArray = activity.obtainStyledAttributes(outValue.data, new int[]{
                            R.attr.bubbleTextColor});
                    int bubbleTextColor = typedArray.getColor(0, 0);
                    typedArray.recycle();
                    binding.titleText.setTextColor(bubbleTextColor);
                    binding.backgroundLayout.setBackground(gradientDrawable);
                    if (presenter != null) {
                        presenter.updatePlayModeView();
                    }

                } else {
                    // The collapsed branch switches the toolbar to the primary color with white
                    // icons, and asks the presenter to stop.
                    binding.backgroundLayout.setBackground(gradientDrawable);
                    appBarExpanded = false;
                    binding.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_down_white);
                    binding.toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_clear_all_white);
                    binding.favoriteButton.setImageResource(R.drawable.ic_arrow_down_expanded);
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.favoriteButton.setVisibility(View.VISIBLE);
                    binding.titleText.setTextColor(getResources().getColor(R.color.white));
                    if (presenter != null) {
                        presenter.onStop();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal requests arriving through this method are ignored. The queue changes through
     * removeSongAt instead.
     */
    @Override
    public void removeSong(Song song) {

    }

    /**
     * Collapses with animation, which triggers the collapsed branch of onOffsetChanged.
     */
    @Override
    public void collapseAppBar() {
        binding.appBar.setExpanded(false, true);
    }

    @Override
    public void onArtistLongClicked(int position) {

    }

    @Override
    public void onAlbumClicked(int position) {

    }

    @Override
    public void setFastScrollerVisible(boolean visible) {
        // The fast scroller is visible only for a long queue and is removed from layout otherwise.
        binding.fastScroller.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAlbumLongClicked(int position) {

    }

    /**
     * Inserts into the adapter only. The presenter keeps the player's queue in step.
     */
    @Override
    public void insertSongAt(int position, Song song) {
        queueAdapter.insertSong(position, song);
    }

    /**
     * Resolves the string resource, then shows it through the activity context.
     */
    @Override
    public void showToast(int id) {
        AppUtils.showToast(getActivityContext(), getString(id));
    }

    /**
     * The lyrics argument is loaded as a URL in a WebView inside a dialog stored in the shared
     * dialog field. The cache and history are cleared first so an earlier page is not reused.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void showLyrics(Song song, String lyrics) {
        try {
            dialog = new Dialog(activity);
            LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            if (inflater == null) {
                return;
            }
            View dview = inflater.inflate(R.layout.dialog_lyrics, null);
            WebView webView = dview.findViewById(R.id.web_view);
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            ImageView close = dview.findViewById(R.id.close);
            TextView txtTitle = dview.findViewById(R.id.txtTitle);
            FontUtils.applySemiBoldToTextView(activity, txtTitle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                txtTitle.setLetterSpacing(0.05f);
            }
            txtTitle.setText(song.getTitle() + " " + getString(R.string.str_lyrics));
            final ProgressBar progressBar = dview.findViewById(R.id.pbHeaderProgress);
            progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getThemeColor(activity), PorterDuff.Mode.MULTIPLY);
            webView.loadUrl(lyrics);
            // The progress bar shows while a page loads and hides when it finishes. Both
            // shouldOverrideUrlLoading overloads load the link in the same WebView and return
            // true, so navigation stays inside the dialog. The request form is used from API 24.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
            webView.requestFocus(View.FOCUS_DOWN);
            // Requests focus on touch down and up. Returning false lets the WebView still handle
            // the touch itself.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dview);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from the adapter's list, which the presenter uses during reorders. queueAdapter must
     * exist.
     */
    @Override
    public Song getSongAt(int position) {
        return queueAdapter.getSongAt(position);
    }

    @Override
    public void updateSong(Song song) {
        queueAdapter.updateSong(song);
    }

    /**
     * The album name is shown as the toolbar subtitle.
     */
    @Override
    public void setSubtitle(String albumName) {
        binding.toolbar.setSubtitle(albumName);
    }

    /**
     * The list is cast to ArrayList, so callers have to pass one. When a playlist is chosen, the
     * event is tracked and the presenter refreshes with the chosen media info.
     */
    @Override
    public void showAddToPlaylistDialog(List<Song> songList) {
        PlaylistDialog playlistDialog = PlaylistDialog.forSongs((ArrayList<Song>) songList);
        playlistDialog.setListener(new SongListenerHolder() {
            @Override
            public void onPlaylistChosen(MediaInfo songInfo) {
                TrackerEvent trackerEvent = new TrackerEvent();
                trackerEvent.setAction("SongsAddedToPlayList");
                analytics.track("NowPlaying", trackerEvent);
                presenter.onPlaylistRefresh(songInfo);
            }

            @Override
            public void reset() {

            }
        });
        playlistDialog.show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
    }

    /**
     * moreButton gets the dark pause icon for a nonzero theme position and the white one for
     * position 0, the reverse of the test the repeat icons use.
     */
    @Override
    public void showPauseIcon(boolean turn) {
        if (preferences.getThemeSelectedPosition() != 0)
            binding.moreButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_black_lock));
        else
            binding.moreButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_lock));
    }

    @Override
    public void showRepeatAll() {
        if (preferences.getThemeSelectedPosition() == 0)
            binding.repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.on_repeat_all_white_lock));
        else
            binding.repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.on_repeat_all_black_lock));
    }

    @Override
    public void onGenreClicked(int position) {

    }

    /**
     * The sleep label comes from string resources, so it follows the app's locale.
     */
    @Override
    public String getSleepLabel() {
        return getString(R.string.str_sleep);
    }

    /**
     * Puts the edit icon on the right with the same padding as the save icon. This replaces the
     * save icon.
     */
    @Override
    public void showEditIcon() {
        binding.durationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mode_edit_black_24dp, 0);
        binding.durationText.setCompoundDrawablePadding(AppUtils.dpToPx(5.0f, activity));
    }

    @Override
    public void showPlayIcon(boolean turn) {

        if (preferences.getThemeSelectedPosition() != 0)
            binding.moreButton.setImageDrawable(getResources().getDrawable(R.drawable.play_black_lock));
        else
            binding.moreButton.setImageDrawable(getResources().getDrawable(R.drawable.play_white_lock));
    }

    /**
     * Shuffle shares repeatButton with the repeat icons, so the last play-mode method called
     * decides which icon shows.
     */
    @Override
    public void showShuffleOn() {
        if (preferences.getThemeSelectedPosition() == 0)
            binding.repeatButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.on_shuffle_selected_white));
        else
            binding.repeatButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.on_shuffle_selected_black));
    }

    /**
     * Stores the song for the sheet's row actions. The position is not kept.
     */
    @Override
    public void showSongOptions(Song song, int position) {
        this.song = song;
        if (bottomSheet != null) {
            bottomSheet.show();
        }
    }

    @Override
    public void setSeekMax(long max) {
        // The cast keeps only the low 32 bits, so values above Integer.MAX_VALUE wrap. The
        // progress set in setSeekProgress and setTimeText is measured against this maximum.
        binding.seekBar.setMax((int) max);
    }

    /**
     * Writes the time text into artistText and moves the seek bar. A changed value makes the bar
     * call onProgressChanged, which reaches the presenter.
     */
    @Override
    public void setTimeText(int millis, String timeString) {
        binding.artistText.setText(timeString);
        binding.seekBar.setProgress(millis);
    }

    /**
     * Album options are not offered on this screen, so this is left empty.
     */
    @Override
    public void showAlbumOptions(Song song) {

    }

}
