/*
 * Timer task that closes the sender's socket on its scheduled run, printing any IOException raised
 * by the close instead of rethrowing it.
 */
package com.branorix.SendRecieve;

import java.io.IOException;
import java.util.TimerTask;

class CloseSocketTimerTask extends TimerTask {
    final HotspotSender sender;

    CloseSocketTimerTask(HotspotSender sender) {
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
