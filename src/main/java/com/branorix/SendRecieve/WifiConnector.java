package com.branorix.SendRecieve;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a Wi-Fi network chosen from the current scan results and also holds static MediaStore
 * helpers for audio ids and playlists. It keeps the id of the last network it added so that
 * network can be removed later.
 */
public class WifiConnector {
    WifiManager wifiManager;
    Context context;
    /**
     * Holds the id returned by the last addNetwork call and is -1 until one is made. Both
     * forgetNetwork and removeLastNetwork act on it.
     */
    private int networkId = -1;

    WifiConnector(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
    }

    /**
     * Looks for networkSSID in the last scan results and, on a match, adds and enables a
     * configuration for its security type. Returns true once enabling was requested. Returns false
     * when no result matches, or when addNetwork gives -1 in the WPA/EAP branch.
     */
    boolean connectToNetwork(String networkSSID, String networkPass) {
        WifiConfiguration conf = new WifiConfiguration();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        for (ScanResult scanResult : wifiManager.getScanResults()) {

            if (scanResult.SSID.equals(networkSSID)) {
                // Only the saved entries of the target network are removed before it is added again.
                removeSavedNetworks(scanResult.SSID);
                String securityMode = getSecurityType(scanResult);
                if (securityMode.equalsIgnoreCase("OPEN")) {

                    // WifiConfiguration expects plain-text SSIDs and keys wrapped in double
                    // quotes.
                    conf.SSID = "\"" + networkSSID + "\"";
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                    networkId = wifiManager.addNetwork(conf);
                    wifiManager.enableNetwork(networkId, true);


                    // The 500 ms pause blocks the calling thread before the radio state is checked
                    // again.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }


                    return true;

                } else if (securityMode.equalsIgnoreCase("WEP")) {

                    conf.SSID = "\"" + networkSSID + "\"";
                    // The key goes into slot 0, and wepTxKeyIndex points at that slot.
                    conf.wepKeys[0] = "\"" + networkPass + "\"";
                    conf.wepTxKeyIndex = 0;
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

                    networkId = wifiManager.addNetwork(conf);
                    wifiManager.enableNetwork(networkId, true);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }

                    return true;

                } else {


                    // Both WPA and EAP results reach this branch, and both get a WPA-PSK
                    // configuration that uses the password as the pre-shared key.
                    conf.SSID = "\"" + networkSSID + "\"";   // Please note the quotes. String should contain ssid in quotes

                    conf.preSharedKey = "\"" + networkPass + "\"";

                    conf.hiddenSSID = true;
                    conf.priority = 40;
                    conf.status = WifiConfiguration.Status.ENABLED;
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);


                    networkId = wifiManager.addNetwork(conf);
                    // addNetwork returns -1 on failure; 0 is a valid id. The break ends the scan
                    // loop, so the method returns false without trying later results.
                    if (networkId != -1) {
                        // The current link is dropped first, so the device then associates with
                        // the newly enabled network.
                        wifiManager.disconnect();
                        wifiManager.enableNetwork(networkId, true);
                        wifiManager.reconnect();

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                        }

                        return true;
                    } else {
                        break;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Removes the network last added by connectToNetwork and persists the change.
     */
    void forgetNetwork() {
        wifiManager.removeNetwork(networkId);
        wifiManager.saveConfiguration();
    }

    /**
     * Disables and removes every saved configuration whose SSID contains the given text, then
     * saves. An empty ssid matches every entry, because contains("") is always true. When
     * getConfiguredNetworks returns null, only the save runs.
     */
    private void removeSavedNetworks(String ssid) {

        List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();
        if (wifiConfigList != null) {

            for (WifiConfiguration wifiConfig : wifiConfigList) {
                if (wifiConfig.SSID.contains(ssid)) {
                    wifiManager.disableNetwork(wifiConfig.networkId);
                    wifiManager.removeNetwork(wifiConfig.networkId);
                }
            }

        }
        wifiManager.saveConfiguration();
    }

    /**
     * Tests WEP, then EAP, then WPA and returns the first one found in capabilities, or "OPEN" if
     * none is found. For example, "[WPA2-EAP-CCMP]" gives "EAP" because EAP is tested before WPA,
     * and "[WPA2-PSK-CCMP][ESS]" gives "WPA".
     */
    private String getSecurityType(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        String[] securityModes = {"WPA", "EAP", "WEP"};
        String type = "OPEN";
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (capabilities.contains(securityModes[i])) {
                type = securityModes[i];
                break;
            }
        }
        return type;
    }

    /**
     * Returns the _ID of the audio row whose DATA column equals path, or 0 when there is none. If
     * several rows match, the last one in title order wins.
     */
    static long getAudioIdByPath(String path, Context context) {
        long id = 0;
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, MediaStore.Audio.Media.TITLE + " ASC");
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                int idColumnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                id = Long.parseLong(musicCursor.getString(idColumnIndex));

            }
            musicCursor.close();
        }

        return id;

    }

    /**
     * Inserts a playlist only when none with that name exists, and returns the id from the last
     * segment of the insert URI, so ".../42" gives 42. When the name already exists its id is
     * returned. Returns -1 for a null or empty name, and for a null cursor or insert result.
     */
    static long getOrCreatePlaylistId(Context context, String playlistName) {
        long playlistId = -1;
        if (playlistName != null && playlistName.length() > 0) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.PlaylistsColumns.NAME};
            String selection = MediaStore.Audio.PlaylistsColumns.NAME + " = ?";
            Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, new String[]{playlistName}, null);
            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName);
                    Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        playlistId = Long.parseLong(uri.getLastPathSegment());
                    }
                } else {
                    cursor.moveToFirst();
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                }
                cursor.close();
            }
        }
        return playlistId;
    }

    /**
     * Appends ids after the current highest play_order and returns the total inserted over all
     * batches. For example, a maximum of 4 and three ids gives orders 5, 6 and 7. An empty list
     * inserts nothing, and a failed query returns 0.
     */
    static int addToPlaylist(Context context,ArrayList<Long> list, long playlistId) {
        final int SIZE = list.size();
        int base;
        int numinserted = 0;
        ContentResolver resolver = context.getContentResolver();
        // need to determine the highest play_order currently in the playlist,
        // so the new items are ordered after it.
        String[] cols = new String[]{
                "max(play_order)"
        };
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        try (Cursor cur = resolver.query(uri, cols, null, null, null)) {
            if (null != cur && cur.moveToFirst()) {
                base = cur.getInt(0);
                base += 1;
            } else
                base = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }


        // Batches start at multiples of 1000, so 2500 ids are sent as 1000, 1000 and 500.
        for (int i = 0; i < SIZE; i += NUM_OF_BATCH_ITEMS) {
            fillBatchValues(list, i, base);
            numinserted += resolver.bulkInsert(uri, batchValues);
        }
        return numinserted;
    }

    private final static int NUM_OF_BATCH_ITEMS = 1000;
    /**
     * This buffer is shared by all calls. It is reallocated only when the batch size changes, and
     * otherwise its entries are overwritten in place.
     */
    private static ContentValues[] batchValues;

    /**
     * Fills batchValues with ids from index from up to min(1000, size - from) items. Play order is
     * offsetInDb + from + i, so with base 5 the second batch starts at 1005.
     */
    private static void fillBatchValues(ArrayList<Long> list,
                                        final int from /* The index of the audio list */,
                                        int offsetInDb /*the index of the indb-playlist*/) {
        // calc numOfvalues
        int numOfValues;
        if (from + NUM_OF_BATCH_ITEMS > list.size())
            numOfValues = list.size() - from;
        else
            numOfValues = NUM_OF_BATCH_ITEMS;

        // build values
        if (null == batchValues || batchValues.length != numOfValues)
            batchValues = new ContentValues[numOfValues];
        for (int i = 0; i < batchValues.length; ++i) {
            if (null == batchValues[i])
                batchValues[i] = new ContentValues();
            batchValues[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    Integer.valueOf(offsetInDb + from + i));
            batchValues[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    list.get(from + i));
        }
    }

    /**
     * Removes the last added network without saving the configuration. It does nothing while
     * networkId is -1, and exceptions are printed and swallowed.
     */
    void removeLastNetwork() {
        try {
            if (networkId != -1) {
                wifiManager.removeNetwork(networkId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
