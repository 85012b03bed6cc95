/*
 * Base activity that binds the music service on creation and shows quick playback controls once
 * the service connects. onCreate builds a PlaybackConnector, whose connect calls back
 * setVolumeStreamControl and bindPlayer here. When the binding completes, PlayerManager's
 * ForwardingConnection stores the service and then calls onServiceConnected, which hands the
 * service to the connector together with the current main screen callback. Unbinding happens in
 * onPause when the activity is finishing, and in onDestroy otherwise.
 */
package com.branorix.playback;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.R;
import com.branorix.TimberService;
import com.branorix.helpers.AppSettings;
import com.branorix.mainScreen.ScreenCallback;
import com.branorix.playback2.PlaybackControlsFragment;
import com.branorix.service.MusicService;

/**
 * Base class for activities that need to show a playback control fragment.
 */
@SuppressLint("Registered")
public  class PlaybackActivity extends AppCompatActivity
        implements ServiceConnection, PlaybackHost {


    /**
     * Passed to attachPlayer only when the service connects, so it must be set before then to
     * receive that onRefresh call.
     */
    private ScreenCallback mainScreen;

    private PlaybackConnector connector;
    private PlayerManager playerManager;

    @Override
    public PlayerManager.ConnectionToken bindPlayer() {
        Intent intent = new Intent((new ContextWrapper(getApplicationContext())), MusicService.class);
        intent.setAction("com.branorix.action.start_foreground");
        // Starting the service before binding keeps it running after the last client unbinds.
        // startService can throw, for example IllegalStateException when background starts are not
        // allowed, and binding is attempted anyway.
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when bindService fails.
        return playerManager.bindToService(this, intent, new PlayerManager.ForwardingConnection(this));
    }

    @Override
    public void showQuickControls() {
        try {
            PlaybackControlsFragment controlsFrag = new PlaybackControlsFragment();
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // is saved, since onServiceConnected can arrive after that point.
            getFragmentManager().beginTransaction().replace(R.id.lay_quick_controls, controlsFrag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setMainScreen(ScreenCallback callback) {
        mainScreen = callback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerManager = PlayerManager.getInstance();
        connector = new PlaybackConnector(this, playerManager, new AppSettings(getApplicationContext()));
        connector.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing (e.g. rotated): the new instance binds again.
        if (connector != null) {
            connector.disconnect();
        }
    }

    /**
     * Teardown runs in onPause once finishing, so unbinding happens before onDestroy. The
     * connector is null from then on; otherwise onDestroy unbinds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // disconnect must run before playerManager is nulled, because it calls back
            // unbindPlayer, which uses playerManager.
            connector.disconnect();
            connector = null;
            mainScreen = null;
            playerManager = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connector.attachPlayer(TimberService.Stub.asInterface(service), mainScreen);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (connector != null) {
            connector.clearPlayer();
        }
    }

    @Override
    public void setVolumeStreamControl() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void unbindPlayer(PlayerManager.ConnectionToken connection) {
        playerManager.unbindService(connection);
    }
}
