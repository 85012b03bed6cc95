/*
 * Package-private static strings that name keys for classes in this package; callers must use the
 * exact literal text, case included.
 */
package com.branorix.SendRecieve;

class Keys {
    static String connected = "Connected";
    static String deviceName = "DeviceName";
    static String ssid = "SSID";
    static String password = "Password";
    static String file = "FILE";
    static String playlist = "Playlist";
    static String pingPong = "PingPong";
    static String album = "Album";
    static String artist = "Artist";
    static String genre = "Genre";
    static String folder = "Folder";

}
