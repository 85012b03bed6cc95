/*
 * Works out the transfer host when an instance is built and keeps it in a static field, so other
 * code can read it later through getHostAddress without a Context. The value is null until the
 * first instance exists, and each new instance replaces it.
 */
package com.branorix.SendRecieve;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

/**
 * Finds the address of the phone that made the hotspot. The setting "transfer_host" names it when
 * set; otherwise it is the hotspot's gateway, as the joined Wi-Fi's DHCP reports it.
 */
class NetworkAddressHelper {
    static final String KEY_HOST = "transfer_host";
    private static String hostAddress;

    NetworkAddressHelper(Context context) {
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_HOST, "");
        if (host.isEmpty()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            host = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        }
        hostAddress = host;
    }

    static String getHostAddress() {
        return hostAddress;
    }
}
