package com.branorix.playback;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.branorix.TimberService;
import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.service.MusicService;
import com.branorix.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The device's music service bound for every screen, a queue of the host's songs playing, and the launched main screen. */
public final class Player {

    public final Application app = RuntimeEnvironment.getApplication();
    public final PlayerManager player = PlayerManager.togglePlayback();
    public final List<Song> songs = new ArrayList<>();
    public final IBinder binder;
    public ActivityController<MainActivity> main;

    public Player() throws Exception {
        for (Class<?> type : new Class<?>[]{RecentlyPlayedDBHelper.class, SongStateDBHelper.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        new AppSettings(app);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File music = Host.addSongs(app);
        try (Stream<Path> files = Files.walk(music.toPath())) {
            for (Path p : files.filter(f -> f.toString().endsWith(".wav")).sorted().collect(Collectors.toList())) {
                songs.add(new Song(songs.size() + 1, 1, 1, p.getFileName().toString().replace(".wav", ""), "artist", "album",
                        1000, 0, false, 0, 0, p.toString()));
            }
        }
        binder = Robolectric.buildService(MusicService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        player.setService(TimberService.Stub.asInterface(binder));
    }

    /** Sets the queue and plays its first song, then launches the main screen. */
    public Player playing() {
        player.setQueue(songs);
        player.playSong(songs.get(0));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return this;
    }

    public MainActivity activity() {
        return main.get();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void play(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public void click(int id) {
        View v = activity().findViewById(id);
        v.performClick();
        idle();
    }

    public <T extends View> T view(int id) {
        return activity().findViewById(id);
    }
}
