/*
 * Timer task that, once fired, switches to the UI thread to show a "Failed to connect" toast and
 * report a bind time-out through the sender.
 */
package com.branorix.SendRecieve;

import android.widget.Toast;

import java.util.TimerTask;

class BindTimeoutTask extends TimerTask {
    final HotspotSender sender;

    BindTimeoutTask(HotspotSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        this.sender.activity.runOnUiThread(() -> {
            Toast.makeText(this.sender.activity, "Failed to connect", Toast.LENGTH_SHORT).show();
            HotspotSender.reportError(this.sender, "Bind time out");
        });
    }
}
