/*
 * Runs on the receiving phone and is used through binding. startServer takes the screen's
 * listener, requests a local-only hotspot and starts a background thread that accepts one sender
 * at a time on PORT. receive reads a greeting with the device name, then for each file reads a
 * header, a length and the bytes; it saves the file, registers it through addToMediaStore and
 * acknowledges it before reading the next. Listener calls are only made through mainHandler, so UI
 * code runs on the main thread. running, connected and serverSocket are shared between the server
 * thread and callers of stopServer, which ends the loop by closing the socket.
 */
package com.branorix.SendRecieve;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The receiving phone's side: makes the hotspot and waits on TCP port 6678 for the sender. Each
 * file comes as a JSON header (the keys in Keys), its length and its bytes; it is written under the
 * music folder, added to the media store, put in its playlist when it came with one, and answered
 * with a PingPong.
 */
public class HotSpotService extends Service {
    static final int PORT = 6678;

    /** What the screen hears of the transfer, on the main thread. */
    interface ReceiveListener {
        void onPeerConnected(String deviceName);

        void onFileReceived(MediaItem item);

        void onPeerDisconnected();
    }

    public static class ServiceBinder extends Binder {
        private final HotSpotService service;

        ServiceBinder(HotSpotService service) {
            this.service = service;
        }

        HotSpotService getService() {
            return service;
        }
    }

    /**
     * Returned for every bind, so all clients share this one service instance.
     */
    private final ServiceBinder binder = new ServiceBinder(this);
    /**
     * Every listener call is posted here, so the listener runs on the main thread even though
     * transfers run on hotspot-server.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServerSocket serverSocket;
    /**
     * volatile because the server thread and the main thread both read and write running and
     * connected.
     */
    private volatile boolean running;
    private volatile boolean connected;
    private ReceiveListener listener;
    /**
     * Set in the hotspot callback on the main thread and held until stopServer closes it; it stays
     * null if the hotspot never starts.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    boolean isRunning() {
        return running;
    }

    boolean isConnected() {
        return connected;
    }

    static File receiveFolder() {
        // A received song.mp3 ends up in a Received folder inside the shared music directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Received");
    }

    /** Makes the hotspot (the device's radio) and starts waiting for the sender. */
    void startServer(ReceiveListener receiveListener) {
        // listener must be set before the server thread starts, because every connection posts to
        // it.
        listener = receiveListener;
        running = true;
        // A RuntimeException from the hotspot request is only logged, and the server thread still
        // starts.
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation hotspot) {
                    reservation = hotspot;
                }
            }, mainHandler);
        } catch (RuntimeException e) {
            Log.w("HotSpotService", "No hotspot: " + e);
        }
        new Thread(this::serve, "hotspot-server").start();
    }

    private void serve() {
        // serverSocket is published so stopServer can close it; closing it makes accept throw,
        // which leaves this try and clears running.
        try (ServerSocket server = new ServerSocket()) {
            serverSocket = server;
            // Reuse lets a restarted server bind the port again while an earlier socket on it is
            // still closing.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(PORT));
            while (running) {
                // One sender at a time: the next accept only happens after receive returns or
                // throws, and try-with-resources closes each socket.
                try (Socket socket = server.accept()) {
                    receive(socket);
                } catch (IOException | JSONException e) {
                    Log.w("HotSpotService", "Transfer ended: " + e);
                }
                // The disconnect is reported after every connection, whether it ended cleanly or
                // with an error.
                connected = false;
                mainHandler.post(() -> listener.onPeerDisconnected());
            }
        } catch (IOException e) {
            Log.w("HotSpotService", "Server closed: " + e);
        }
        running = false;
    }

    private void receive(Socket socket) throws IOException, JSONException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The first message must be the greeting; readUTF reads a 2-byte length and then modified
        // UTF-8, so each JSON text is at most 65535 bytes.
        JSONObject hello = new JSONObject(in.readUTF());
        String deviceName = hello.optString(Keys.deviceName);
        connected = true;
        mainHandler.post(() -> listener.onPeerConnected(deviceName));
        File folder = receiveFolder();
        folder.mkdirs();
        // Each file arrives as a UTF header, an 8-byte big-endian length, then exactly that many
        // bytes; an EOF where a header would start is taken as the sender closing normally.
        while (true) {
            JSONObject header;
            try {
                header = new JSONObject(in.readUTF());
            } catch (EOFException e) {
                return;
            }
            long length = in.readLong();
            // Only the last path element of the sent name is used, so "a/b/song.mp3" is saved as
            // song.mp3 in folder; an existing file with that name is overwritten.
            File file = new File(folder, new File(header.getString(Keys.file)).getName());
            try (OutputStream fileOut = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                while (length > 0) {
                    // A read never asks for more than the remaining length, so bytes of the next
                    // header are not consumed; 20000 bytes take at least three reads, of at most
                    // 8192, 8192 and 3616.
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                    if (read < 0) throw new EOFException("Cut off in " + file.getName());
                    fileOut.write(buffer, 0, read);
                    length -= read;
                }
            }
            MediaItem item = addToMediaStore(file, header);
            // The acknowledgement goes out only after the file is closed and registered, and the
            // sender waits for it before sending the next file.
            out.writeUTF(new JSONObject().put(Keys.pingPong, file.getName()).toString());
            out.flush();
            mainHandler.post(() -> listener.onFileReceived(item));
        }
    }

    /** Adds the received file to the media store (once per path) and to its received playlist. */
    private MediaItem addToMediaStore(File file, JSONObject header) {
        // A non-zero id means the path is already in the store and no second row is inserted; 0 is
        // taken as no row.
        long audioId = WifiConnector.getAudioIdByPath(file.getPath(), this);
        if (audioId == 0) {
            String name = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, file.getPath());
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            // The title is the name without its last extension, so my.song.mp3 gives my.song.
            values.put(MediaStore.Audio.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A failure to read the duration is only logged, and the row is inserted without it.
            try {
                retriever.setDataSource(file.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) values.put(MediaStore.Audio.Media.DURATION, Long.parseLong(duration));
                retriever.release();
            } catch (RuntimeException | IOException e) {
                Log.w("HotSpotService", "No duration for " + name);
            }
            if (header.has(Keys.album)) values.put(MediaStore.Audio.Media.ALBUM, header.optString(Keys.album));
            if (header.has(Keys.artist)) values.put(MediaStore.Audio.Media.ARTIST, header.optString(Keys.artist));
            getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // The id is read back by path after the insert.
            audioId = WifiConnector.getAudioIdByPath(file.getPath(), this);
        }
        MediaItem item = new MediaItem();
        item.id = audioId;
        // Every received item is marked hidden and carries only its id and its one file, with no
        // type or path.
        item.hidden = true;
        item.files = new ArrayList<>(Collections.singletonList(file));
        // The value is a playlist name as sent: the sender puts its item.path under the key named
        // by item.type.
        if (header.has(Keys.playlist)) {
            long playlistId = WifiConnector.getOrCreatePlaylistId(this, header.optString(Keys.playlist));
            WifiConnector.addToPlaylist(this, new ArrayList<>(Collections.singletonList(audioId)), playlistId);
        }
        return item;
    }

    void stopServer() {
        // Clearing running stops the accept loop, and closing serverSocket wakes a blocked accept;
        // an accepted connection is not closed here and goes on until its socket ends.
        running = false;
        if (reservation != null) {
            reservation.close();
            reservation = null;
        }
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        stopServer();
        super.onDestroy();
    }
}
