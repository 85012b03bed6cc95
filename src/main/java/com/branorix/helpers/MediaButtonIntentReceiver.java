/*
 * Turns hardware media-button broadcasts into playback commands sent to MusicService as a start
 * intent. Play, pause, stop, next and previous keys map straight to command strings. Headset hook
 * presses are counted: one, two or three presses within 800 ms become play, next or previous, sent
 * later from a static Handler. Holding a play-type key for over one second posts a message that
 * opens MainActivity. A partial wake lock is held while handler messages are pending and released
 * once none remain; all click state is static and shared across broadcasts.
 */
package com.branorix.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.branorix.mainScreen.MainActivity;
import com.branorix.service.MusicService;

public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {
    /**
     * Created lazily in sendDelayedMessage and set back to null after release, so the next delayed
     * message creates a fresh one.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Headset hook presses in the current burst, reset when 800 ms pass between presses or after
     * the third press.
     */
    private static int clickCounter;
    private static long lastClickTime;
    /**
     * True from a key's first down event until its up event, so down events repeated while the key
     * is held do not send the command again.
     */
    private static boolean isKeyDown;
    /**
     * Keeps one hold from launching the activity more than once; each new press clears it.
     */
    private static boolean activityLaunched;

    /**
     * msg.obj carries the Context from onReceive, and for command messages arg1 carries the click
     * count.
     */
    private static final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_CLICK_LONGPRESS:
                    if (!activityLaunched) {
                        final Context launchContext = (Context) msg.obj;

                        final Intent shortcuts = new Intent();
                        shortcuts.setClass(launchContext, MainActivity.class);
                        shortcuts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchContext.startActivity(shortcuts);
                        activityLaunched = true;
                    }
                    break;
                case MSG_CLICK_COMMAND:
                    String command = null;
                    // Single, double and triple headset clicks
                    switch (msg.arg1) {
                        // Counts above 3 never arrive, because the counter is reset on the third
                        // press.
                        case 1:
                            command = "com.branorix.action.play";
                            break;
                        case 2:
                            command = "com.branorix.action.next";
                            break;
                        case 3:
                            command = "com.branorix.action.prev";
                            break;
                    }

                    if (command != null) {
                        sendCommand((Context) msg.obj, command);
                    }
                    break;
            }

            // Runs after every message, so the wake lock is dropped when this message was the last
            // pending one.
            finishHandling();
            return true;
        }
    });

    static void finishHandling() {
        releaseWakeLockIfIdle();
    }

    private static void releaseWakeLockIfIdle() {
        // Both message kinds are checked, since either may still be waiting to fire.
        if (!handler.hasMessages(MSG_CLICK_LONGPRESS)
                && !handler.hasMessages(MSG_CLICK_COMMAND)) {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }

            final int keyCode = event.getKeyCode();
            final int action = event.getAction();
            final long eventTime = event.getEventTime();

            String command = null;
            final int repeatCounter = event.getRepeatCount();
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = "com.branorix.action.play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "com.branorix.action.stop_playing";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "com.branorix.action.next";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "com.branorix.action.prev";
                    break;
            }

            if (command != null) {
                if (action == KeyEvent.ACTION_DOWN) {
                    // Only the first down event of a press is handled here; later down events of
                    // the same hold go to the long-press branch.
                    if (!isKeyDown) {
                        if (repeatCounter == 0) {
                            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                                // Example: presses at 0 ms and 500 ms give counts 1 and 2; the
                                // count-1 message is removed and a count-2 message fires at 1300
                                // ms, sending next. A press 900 ms after the previous one restarts
                                // the count at 1.
                                if (eventTime - lastClickTime >= 800L) {
                                    clickCounter = 0;
                                }

                                clickCounter++;
                                final Message msg = handler
                                                .obtainMessage(MSG_CLICK_COMMAND, clickCounter, 0, context);
                                // A third press fires at once, since no higher count can follow.
                                final long delay = (clickCounter < 3 ? 800L : 0L);

                                if (clickCounter >= 3) {
                                    clickCounter = 0;
                                }

                                lastClickTime = eventTime;
                                // Drops the pending message for the lower count, so only the final
                                // count of a burst is acted on.
                                handler.removeMessages(MSG_CLICK_COMMAND);
                                sendDelayedMessage(context, msg, delay);
                            } else {
                                // Keys other than the headset hook send their command immediately,
                                // without counting.
                                sendCommand(context, command);
                            }

                            activityLaunched = false;
                            isKeyDown = true;
                        }
                    } else if ("com.branorix.action.play".equals(command)) {
                        // Holding play/pause for more than a second opens the app
                        if (eventTime - event.getDownTime() > 1000) {
                            sendDelayedMessage(context, handler.obtainMessage(MSG_CLICK_LONGPRESS, context), 0);
                        }
                    }
                } else {
                    // Releasing the key cancels a long-press message that has not been handled
                    // yet.
                    handler.removeMessages(MSG_CLICK_LONGPRESS);
                    isKeyDown = false;
                }

                // Stops lower-priority receivers of an ordered broadcast from handling the same
                // button.
                if (isOrderedBroadcast()) {
                    abortBroadcast();
                }

                // For immediate commands no message is pending, so a wake lock left from earlier
                // is released here.
                releaseWakeLockIfIdle();
            }
        }
    }

    static void sendCommand(final Context context, final String command) {
        startMusicService(context, command);
    }

    private static void startMusicService(final Context context, final String command) {
        final Intent intent = new Intent(context, MusicService.class);
        intent.setAction("com.branorix.action.start_foreground");
        intent.putExtra("Command", command);
        intent.putExtra("Media Button", true);
        // From Android O, apps in the background must start services with startForegroundService;
        // earlier versions start the service through the support library while it holds its own
        // wake lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            WakefulBroadcastReceiver.startWakefulService(context, intent);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private static void sendDelayedMessage(final Context context, final Message msg, final long delay) {
        if (wakeLock == null) {
            final PowerManager pm = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);

            if (pm != null) {
                wakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "Timber headset button"
                );
                // Not reference counted, so repeated acquire calls need only one release.
                wakeLock.setReferenceCounted(false);
            }
        }

        // Make sure we don't indefinitely hold the wake lock under any circumstances
        wakeLock.acquire(10000);

        // The message fires after delay ms on the handler's thread and carries the Context it
        // needs.
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Compile-time constants, which is what lets the handler's switch above use them as case
     * labels.
     */
    private static final int MSG_CLICK_LONGPRESS = 1;
    private static final int MSG_CLICK_COMMAND = 2;
}
