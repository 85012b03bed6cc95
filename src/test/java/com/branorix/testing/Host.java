/*
 * Prepares the device side for tests: it copies songs into the public music folder and registers
 * them in a media store provider. It also tells Robolectric's media player each file's length,
 * resets the app's database singletons and binds the music service. Callers follow an order:
 * freshApp first, then addSongs and bindMusicService, and only then an activity, as SongsTab's
 * constructor does. songs() repeats the copy and registration and builds Song objects numbered in
 * the same path order.
 */
package com.branorix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.IBinder;
import android.content.Context;
import android.os.Environment;

import com.branorix.TimberService;
import com.branorix.database.FolderDBHelper;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerManager;
import com.branorix.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import host.media.MediaStoreProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The host's part in tests and in the start: the device's media store with songs in it, and
 * Robolectric's media player told how long each song is.
 */
public final class Host {

    /** The folder of songs that the start and the tests use: -Dsongs.dir, else the ones in stubs/. */
    public static File songsFolder() {
        // A relative path resolves against the working directory of the test run.
        return new File(System.getProperty("songs.dir", "stubs/audio"));
    }

    /** Copies the songs into the device's music folder and adds them to the media store. */
    public static File addSongs(Context context) {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        Path from = songsFolder().toPath();
        // Files.walk yields the source folder first and each directory before its contents, so
        // every target directory exists before a file is copied into it. The source folder itself
        // relativizes to an empty path, which resolves to the music folder.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = music.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    // REPLACE_EXISTING lets addSongs run more than once, as songs() does, without
                    // failing on files already there.
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy the songs from " + from, e);
        }
        addSongs(context, music);
        return music;
    }

    /** The songs that addSongs puts in the store, in path order, with ids from 1, as the app's Song rows. */
    public static List<Song> songs(Application app) {
        // Copies and registers the songs again, then lists the copies in the music folder.
        File music = addSongs(app);
        List<Song> list = new ArrayList<>();
        try (Stream<Path> files = Files.walk(music.toPath())) {
            // Only .wav files count, sorted by full path, and ids run 1, 2, 3 in that order. The
            // title is the file name with ".wav" removed, so "Night Road.wav" becomes "Night
            // Road".
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".wav")).sorted()::iterator) {
                list.add(new Song(list.size() + 1, 1, 1, p.getFileName().toString().replace(".wav", ""), "artist", "album",
                        1000, 0, false, 0, 0, p.toString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Adds the songs under folder to the media store (installing it first) and the media player. */
    public static void addSongs(Context context, File folder) {
        // Robolectric has a media provider of its own, which refuses the paths the app stores
        ContentProviderClient store = context.getContentResolver().acquireContentProviderClient("media");
        // Installs MediaStoreProvider under the "media" authority when nothing, or another
        // provider, answers there.
        if (store == null || !(store.getLocalContentProvider() instanceof MediaStoreProvider)) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        // The client is closed whether or not the provider was replaced; a null client has nothing
        // to close.
        if (store != null) {
            store.close();
        }
        MediaStoreProvider.addAudioFiles(context, folder);
        // Without a registered length, Robolectric's media player has no info for these paths when
        // the app prepares them.
        tellMediaPlayer(folder);
    }

    /** Tells Robolectric's media player the length of each song file under folder. */
    public static void tellMediaPlayer(File folder) {
        File[] files = folder.listFiles();
        // null comes back for a path that is missing or is not a directory, and then nothing is
        // registered.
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

    /**
     * A fresh start for the app on this test's application: its singletons point at it, storage
     * may be read and written, and background work runs in place.
     */
    public static void freshApp(Application app) {
        // Each helper's static field of its own type is set to null, so its next getInstance
        // builds an instance on this test's application instead of reusing one from an earlier
        // test.
        for (Class<?> type : new Class<?>[]{FolderDBHelper.class, RecentlyPlayedDBHelper.class, SongStateDBHelper.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        new AppSettings(app);
        // AsyncTask work then runs at once on the calling thread, so it has finished when the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rx work sent to the io scheduler runs on the calling thread, which is the main looper's
        // thread when it starts from there.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Granting both permissions lets the screens that check storage access read the store and
        // the music folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the app's music service for whoever binds it, as the device would, and hands it to the player. */
    public static IBinder bindMusicService(Application app) {
        // The service is created for real and its binder taken straight from onBind.
        IBinder binder = Robolectric.buildService(MusicService.class).create().get().onBind(new Intent());
        // Any bindService call for MusicService on this application then gets this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        // The player gets the service interface directly, so it works before any activity has
        // bound the service.
        PlayerManager.getInstance().setService(TimberService.Stub.asInterface(binder));
        return binder;
    }

    private Host() {
    }
}
