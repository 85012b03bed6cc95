/*
 * Screen operations the presenter calls: connection, hotspot and selection queries, the send,
 * hotspot, stop and bind actions, and the waiting, sending and empty states.
 */
package com.branorix.SendRecieve;

import java.util.ArrayList;

interface SendReceiveView {
    boolean isConnected();

    boolean isHotspotEnabled();

    void sendFiles(ArrayList<String> paths);

    void startHotspot();

    void stopService();

    void showWaitingForPeer();

    void showSending();

    void showEmptyState();

    void bindService(HotSpotService.ServiceBinder serviceBinder);

    ArrayList<String> getSelectedPaths();

}
