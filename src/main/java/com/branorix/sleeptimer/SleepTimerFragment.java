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

import androidx.fragment.app.c_2;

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
public class SleepTimerFragment extends c_2 {
    private d.a.a.f_2 dialog;
    private SeekArc seekArc;
    private TextView timerDisplay;
    private StartStopListener listener;
    private SleepCountdown countdown;

    private int minutes;

    private Intent createStopIntent() {
        return new Intent(n0(), MusicService.class)
                .setAction("com.branorix.action.stop_playing");
    }

    private void updateTimerText() {
        timerDisplay.setText(minutes + " min");
    }

    private PendingIntent createServicePendingIntent(int flag) {
        return PendingIntent.getService(n0(), 0, createStopIntent(), flag);
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        countdown = new SleepCountdown();
        d.a.a.f_2.d_2 builder = new d.a.a.f_2.d_2(Objects.requireNonNull(n0()));
        builder.b(n0().getResources().getString(R.string.action_sleep_timer));
        builder.c(R.string.action_set);
        builder.a(-1);
        builder.d(AppUtils.getThemeColor(n0()));
        builder.b((materialDialog, action) -> {
            if (n0() == null) return;

            // Create a cancellable pending intent to stop the music then set the alarm
            int minutes = this.minutes;
            // FLAG_CANCEL_CURRENT replaces any earlier stop intent, so only one sleep alarm is
            // ever pending. The same request code and intent let the cancel button find it later.
            PendingIntent pendingIntent = createServicePendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            // The elapsedRealtime base matches ELAPSED_REALTIME_WAKEUP and ignores wall-clock
            // changes. The math is int arithmetic, so 30 minutes gives 30 * 60 * 1000 = 1,800,000
            // ms.
            long stopPlayingTime = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
            // The stored end time is what SleepCountdown later uses to work out the remaining
            // time.
            AppSettings.getInstance(n0()).setSleepTimerEndTime(stopPlayingTime);
            AlarmManager alarmManager = (AlarmManager) n0().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, stopPlayingTime, pendingIntent);

            // Notify listener
            if (listener != null)
                listener.onTimerStarted();

            AppUtils.showMessage(n0(), n0().getResources().getString(R.string.sleep_timer_set, minutes));
        });
        builder.a((materialDialog, action) -> {
            if (n0() == null) return;

            // Get our pending intent and cancel it to stop the alarm
            PendingIntent pendingIntent = createServicePendingIntent(PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                AlarmManager alarmManager = (AlarmManager)n0().getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null)
                    alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return
                // null, so the countdown won't start the next time the dialog opens.
                pendingIntent.cancel();

                // Notify listener
                if (listener != null)
                    listener.onTimerStopped();

                AppUtils.showMessage(n0(), n0().getResources().getString(R.string.sleep_timer_canceled));
            }
        });
        builder.a(shownDialog -> {
            // The countdown only runs while a stop alarm is still pending.
            if (createServicePendingIntent(PendingIntent.FLAG_NO_CREATE) != null)
                countdown.start();
        });
        builder.a(R.layout.dialog_sleep_timer, false);

        // Build our dialog
        dialog = builder.a();
        dialog.a(d.a.a.b_2.POSITIVE).setTextColor(AppUtils.getThemeColor(n0()));
        dialog.a(d.a.a.b_2.NEGATIVE).setTextColor(AppUtils.getThemeColor(n0()));
        dialog.a(d.a.a.b_2.NEUTRAL).setTextColor(AppUtils.getThemeColor(n0()));

        if (n0() == null || dialog.k() == null) {
            return dialog;
        }

        seekArc = dialog.k().findViewById(R.id.seek_arc);
        timerDisplay = dialog.k().findViewById(R.id.timer_display);

        // Limit the seek arc's height to its smaller side so it stays square
        seekArc.post(() -> {
            // post defers this until the arc has been laid out and has real sizes.
            int desiredHeight = Math.min(seekArc.getWidth(), seekArc.getHeight());
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(seekArc.getLayoutParams());
            newParams.height = desiredHeight;
            seekArc.setLayoutParams(newParams);
        });

        minutes = AppSettings.getInstance(n0()).getSleepTimerMinutes();
        updateTimerText();
        seekArc.setProgress(minutes);
        seekArc.setOnSeekArcChangeListener(new SeekArc.a_2() {
            @Override
            public void b(SeekArc seekBar) {
                // Save the chosen minutes
                AppSettings.getInstance(n0()).setSleepTimerMinutes(minutes);
            }

            @Override
            public void a(SeekArc seekBar) { }

            @Override
            public void a(SeekArc seekArc, int progress, boolean fromUser) {
                // Progress below 1 is pushed back to 1, so minutes is never under 1.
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
        // This stops ticks from updating the dialog after it has been dismissed.
        countdown.cancel();
    }

    private class SleepCountdown extends CountDownTimer {
        SleepCountdown() {
            // The duration is fixed when the timer is constructed, from the end time saved when
            // the timer was set.
            super(AppSettings.getInstance(n0()).getSleepTimerEndTime() - SystemClock.elapsedRealtime(), 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            dialog.a(d.a.a.b_2.NEUTRAL, dialog.getContext().getString(R.string.cancel_current_timer) + " (" + AppUtils.formatTime(millisUntilFinished) + ")");
        }

        @Override
        public void onFinish() {
            // A null label removes the neutral button's text once the timer has run out.
            dialog.a(d.a.a.b_2.NEUTRAL, null);
        }
    }

    public void setListener(StartStopListener listener) {
        this.listener = listener;
    }
}
