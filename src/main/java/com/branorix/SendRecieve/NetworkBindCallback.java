/*
 * Network callback that, on the first available network, tells the sender and binds the whole
 * process to that network. It uses bindProcessToNetwork on API 23 and later and
 * setProcessDefaultNetwork before that, storing the result in sender.networkBound. It then posts a
 * delayed connect to the host on the main looper. Each connect attempt is gated by the sender's
 * lastConnectTime, which is shared with other connect paths. The callback unregisters itself at
 * the end of onAvailable, so one registration yields at most one scheduled connect.
 */
package com.branorix.SendRecieve;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

class NetworkBindCallback extends ConnectivityManager.NetworkCallback {
    final HotspotSender sender;
    final ConnectivityManager connectivityManager;

    NetworkBindCallback(HotspotSender sender, ConnectivityManager connectivityManager) {
        this.sender = sender;
        this.connectivityManager = connectivityManager;
    }

    // Binds the process to the found network, then connects to the host after a delay.
    @Override
    public void onAvailable(Network network) {
        this.sender.onNetworkAvailable();
        // The two branches differ only in the binding call and the delay: 10000 ms on API 23+ and
        // 5000 ms on older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            this.sender.networkBound = this.connectivityManager.bindProcessToNetwork(network);
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Skips the connect if another attempt started less than 3 s ago; e.g. last
                    // attempt at 20000 ms and now 21500 ms gives 1500 < 3000, so nothing runs.
                    if (SystemClock.elapsedRealtime() - this.sender.lastConnectTime >= 3000) {
                        this.sender.lastConnectTime = SystemClock.elapsedRealtime();
                        new NetworkAddressHelper(this.sender.activity);
                        HotspotSender.connectToHost(this.sender, NetworkAddressHelper.getHostAddress(), String.valueOf(HotSpotService.PORT));
                    }
                }, 10000);
            } catch (Exception e) {
                e.printStackTrace();
                this.sender.layout.progressBar.setVisibility(View.GONE);
            }
        } else {
            Log.d("Called multipel times", "Yes");
            this.sender.networkBound = ConnectivityManager.setProcessDefaultNetwork(network);
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (SystemClock.elapsedRealtime() - this.sender.lastConnectTime >= 3000) {
                        this.sender.lastConnectTime = SystemClock.elapsedRealtime();
                        new NetworkAddressHelper(this.sender.activity);
                        HotspotSender.connectToHost(this.sender, NetworkAddressHelper.getHostAddress(), String.valueOf(HotSpotService.PORT));
                    }
                }, 5000);
            } catch (Exception e) {
                e.printStackTrace();
                this.sender.layout.progressBar.setVisibility(View.GONE);
            }
        }
        // Unregistering here, after the delayed connect is already posted, stops later
        // availability events from scheduling further connects.
        this.connectivityManager.unregisterNetworkCallback(this);
    }
}
