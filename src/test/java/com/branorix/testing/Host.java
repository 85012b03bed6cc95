package com.branorix.testing;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import host.media.MediaStoreProvider;

/**
 * The host's part in tests and in the start: the device's media store with songs in it, and
 * Robolectric's media player told how long each song is.
 */
public final class Host {

    /** The folder of songs that the start and the tests use: -Dsongs.dir, else the ones in stubs/. */
    public static File songsFolder() {
        return new File(System.getProperty("songs.dir", "stubs/audio"));
    }

    /** Copies the songs into the device's music folder and adds them to the media store. */
    public static File addSongs(Context context) {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        Path from = songsFolder().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = music.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy the songs from " + from, e);
        }
        addSongs(context, music);
        return music;
    }

    /** Adds the songs under folder to the media store (installing it first) and the media player. */
    public static void addSongs(Context context, File folder) {
        // Robolectric has a media provider of its own, which refuses the paths the app stores
        ContentProviderClient store = context.getContentResolver().acquireContentProviderClient("media");
        if (store == null || !(store.getLocalContentProvider() instanceof MediaStoreProvider)) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        if (store != null) {
            store.close();
        }
        MediaStoreProvider.addAudioFiles(context, folder);
        tellMediaPlayer(folder);
    }

    /** Tells Robolectric's media player the length of each song file under folder. */
    public static void tellMediaPlayer(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                tellMediaPlayer(file);
            } else if (MediaStoreProvider.durationMillis(file) >= 0) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo((int) MediaStoreProvider.durationMillis(file), 0));
            }
        }
    }

    private Host() {
    }
}
