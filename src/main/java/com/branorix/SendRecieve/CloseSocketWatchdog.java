/*
 * Timer task that shuts the sender's socket when it fires; a failing close only prints its stack
 * trace.
 */
package com.branorix.SendRecieve;

import java.io.IOException;
import java.util.TimerTask;

class CloseSocketWatchdog extends TimerTask {
    final HotspotSender sender;

    CloseSocketWatchdog(HotspotSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        try {
            this.sender.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
