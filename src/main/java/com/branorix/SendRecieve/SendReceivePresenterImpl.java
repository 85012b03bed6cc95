/*
 * Presenter driving a SendReceiveView. refresh runs at most once per second. It sends any selected
 * paths; otherwise it steps through starting the hotspot, waiting for a peer and showing the
 * sending state. The active flag is set by enableTicks and onResume and cleared by disableTicks,
 * but refresh does not read it. onDestroy disposes the subscriptions and nulls the view, so no
 * method that uses the view may be called afterwards.
 */
package com.branorix.SendRecieve;

import android.os.SystemClock;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class SendReceivePresenterImpl implements SendReceivePresenter {
    private boolean active;
    private CompositeDisposable disposable;
    /**
     * Starts at 0, so the first refresh runs once elapsedRealtime is past 1000 ms.
     */
    private long lastRefreshTime = 0;
    private SendReceiveView view;

    SendReceivePresenterImpl(SendReceiveView sendReceiveView) {
        this.view = sendReceiveView;
        this.disposable = new CompositeDisposable();
    }

    @Override
    public void setServiceBinder(HotSpotService.ServiceBinder binder) {
        this.view.bindService(binder);
    }

    @Override
    public void enableTicks() {
        if (!this.active) {
            this.active = true;

        }
    }

    // Throttled to once per second; sends pending files or advances the connection flow.
    @Override
    public void refresh() {
        // Throttle example: last refresh at 5000 ms, now 5600 ms gives 600 < 1000, so nothing
        // happens; at 6000 ms it runs and records 6000.
        if (SystemClock.elapsedRealtime() - this.lastRefreshTime >= 1000) {
            this.lastRefreshTime = SystemClock.elapsedRealtime();
            ArrayList<String> paths = this.view.getSelectedPaths();
            // With nothing selected, the first unmet step decides the view: no hotspot, then no
            // peer, then sending.
            if (paths.size() == 0) {
                if (!this.view.isHotspotEnabled()) {
                    this.view.startHotspot();
                } else if (!this.view.isConnected()) {
                    this.view.showWaitingForPeer();
                } else {
                    this.view.showSending();
                }
            } else {
                this.view.sendFiles(paths);
            }
        }
    }

    @Override
    public void stop() {
        this.view.stopService();
    }

    @Override
    public void onResume() {
        if (!this.active) {
            this.active = true;

        }
    }

    @Override
    public void disableTicks() {
        this.active = false;
    }

    @Override
    public void onDestroy() {
        // Disposes before dropping the reference, so subscriptions added to it are released first.
        this.disposable.dispose();
        this.view = null;
        this.disposable = null;
    }

    @Override
    public void notifyListEmpty() {
        this.view.showEmptyState();
    }

}
