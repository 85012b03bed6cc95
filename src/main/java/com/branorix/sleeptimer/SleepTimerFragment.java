/*
 * Shows a dialog where the user picks a number of minutes on a SeekArc, then schedules an
 * elapsed-realtime wakeup alarm that sends a stop action to MusicService. The neutral button
 * cancels a pending alarm. While one is pending, a per-second countdown writes the remaining time
 * into that button's label. The chosen minutes are kept in AppSettings, and so is the alarm's fire
 * time, which the countdown reads to work out how long is left. onCreateDialog must build the
 * countdown before the show listener can start it, and onDismiss stops it.
 */
package com.branorix.sleeptimer;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branorix.R;
import com.branorix.helpers.AppSettings;
import com.branorix.listeners.StartStopListener;
import com.branorix.service.MusicService;
import com.branorix.util.AppUtils;
import com.triggertrap.seekarc.SeekArc;

import java.util.Objects;

/**
 * Sleep timer dialog.
 */
public class SleepTimerFragment extends DialogFragment {
    private com.afollestad.materialdialogs.MaterialDialog dialog;
    private SeekArc seekArc;
    private TextView timerDisplay;
    private StartStopListener listener;
    private SleepCountdown countdown;

    /**
     * Current arc value; the arc listener only assigns values of 1 or more, and it starts from the
     * last saved value.
     */
    private int minutes;

    /**
     * Every call builds an equal intent (same service class and action), so each PendingIntent
     * lookup below finds the one that was scheduled.
     */
    private Intent createStopIntent() {
        return new Intent(getContext(), MusicService.class)
                .setAction("com.branorix.action.stop_playing");
    }

    private void updateTimerText() {
        timerDisplay.setText(minutes + " min");
    }

    /**
     * Request code 0 and the same intent make every call refer to one PendingIntent. With
     * FLAG_NO_CREATE the result is null when none exists, and the callers use that as the test for
     * whether a timer is pending.
     */
    private PendingIntent createServicePendingIntent(int flag) {
        return PendingIntent.getService(getContext(), 0, createStopIntent(), flag | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The remaining time is fixed when this is constructed, from the fire time stored by the
        // last positive click.
        countdown = new SleepCountdown();
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(Objects.requireNonNull(getContext()));
        builder.title(getContext().getResources().getString(R.string.action_sleep_timer));
        builder.positiveText(R.string.action_set);
        builder.backgroundColor(-1);
        builder.widgetColor(AppUtils.getThemeColor(getContext()));
        builder.onPositive((materialDialog, action) -> {
            if (getContext() == null) return;

            // Create a cancellable pending intent to stop the music then set the alarm
            int minutes = this.minutes;
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so an alarm scheduled before
            // no longer holds a live intent.
            PendingIntent pendingIntent = createServicePendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            // For example, 30 minutes adds 30 * 60 * 1000 = 1,800,000 ms to the current elapsed
            // realtime.
            long stopPlayingTime = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
            // The fire time is stored so that a later opening of this dialog can show the time
            // remaining.
            AppSettings.getInstance(getContext()).setNextSleepTimerElapsedRealTime(stopPlayingTime);
            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP uses the same clock base as SystemClock.elapsedRealtime()
            // above, and it wakes the device.
            if (alarmManager != null)
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, stopPlayingTime, pendingIntent);

            // Notify listener
            if (listener != null)
                listener.onStart();

            AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.sleep_timer_set, minutes));
        });
        builder.onNeutral((materialDialog, action) -> {
            if (getContext() == null) return;

            // Get our pending intent and cancel it to stop the alarm
            PendingIntent pendingIntent = createServicePendingIntent(PendingIntent.FLAG_NO_CREATE);
            // A null here means no timer is pending, so nothing is cancelled and no toast appears.
            if (pendingIntent != null) {
                AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null)
                    alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return
                // null.
                pendingIntent.cancel();

                // Notify listener
                if (listener != null)
                    listener.onStop();

                AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.sleep_timer_canceled));
            }
        });
        // No neutral text is set on the builder, so the button's label comes only from the
        // countdown, which starts only while a timer is pending.
        builder.showListener(shownDialog -> {
            if (createServicePendingIntent(PendingIntent.FLAG_NO_CREATE) != null)
                countdown.start();
        });
        builder.customView(R.layout.dialog_sleep_timer, false);

        // Build our dialog
        dialog = builder.build();
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).setTextColor(AppUtils.getThemeColor(getContext()));
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).setTextColor(AppUtils.getThemeColor(getContext()));
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.NEUTRAL).setTextColor(AppUtils.getThemeColor(getContext()));

        // When this returns early, the arc and text view are never wired up.
        if (getContext() == null || dialog.getCustomView() == null) {
            return dialog;
        }

        seekArc = dialog.getCustomView().findViewById(R.id.seek_arc);
        timerDisplay = dialog.getCustomView().findViewById(R.id.timer_display);

        // Limit the seek arc's height to its smaller side so it stays square
        seekArc.post(() -> {
            // This runs after layout has measured the view, so the width and height are real
            // sizes.
            int desiredHeight = Math.min(seekArc.getWidth(), seekArc.getHeight());
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(seekArc.getLayoutParams());
            newParams.height = desiredHeight;
            seekArc.setLayoutParams(newParams);
        });

        minutes = AppSettings.getInstance(getContext()).getLastSleepTimerValue();
        updateTimerText();
        seekArc.setProgress(minutes);
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekArc seekBar) {
                // Save the chosen minutes
                AppSettings.getInstance(getContext()).setLastSleepTimerValue(minutes);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekBar) { }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // A progress value of 0 is pushed back to 1, so minutes never drops below 1.
                if (progress < 1) {
                    seekArc.setProgress(1);
                    return;
                }

                // Set minutes and update display
                minutes = progress;
                updateTimerText();
            }
        });


        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the ticks so they do not write into a dismissed dialog.
        countdown.cancel();
    }

    private class SleepCountdown extends CountDownTimer {
        SleepCountdown() {
            // Remaining time is the stored fire time minus the current time. For example,
            // 5,000,000 − 4,400,000 = 600,000 ms, ticking every 1000 ms.
            super(AppSettings.getInstance(getContext()).getNextSleepTimerElapsedRealTime() - SystemClock.elapsedRealtime(), 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is converted to whole seconds. For example, 125,400 ms gives 125
            // seconds for formatTime.
            dialog.setActionButton(com.afollestad.materialdialogs.DialogAction.NEUTRAL, dialog.getContext().getString(R.string.cancel_current_timer) + " (" + AppUtils.formatTime(millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // Passing null as the label clears the neutral button once the time is up.
            dialog.setActionButton(com.afollestad.materialdialogs.DialogAction.NEUTRAL, null);
        }
    }

    /**
     * The listener gets onStart after the alarm is set and onStop after it is cancelled.
     */
    public void setListener(StartStopListener listener) {
        this.listener = listener;
    }
}
