/*
 * Timer task that closes the sender's socket when it fires; an IOException from the close is
 * printed and otherwise ignored.
 */
package com.branorix.SendRecieve;

import java.io.IOException;
import java.util.TimerTask;

class CloseSocketDelayTask extends TimerTask {
    final HotspotSender sender;

    CloseSocketDelayTask(HotspotSender sender) {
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
