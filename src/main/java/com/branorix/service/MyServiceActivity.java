package com.branorix.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Forwards its launch action to MusicService and finishes in onCreate without setting any layout.
 */
public class MyServiceActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MusicService.class);
        // The incoming action is copied so MusicService receives the same request.
        intent.setAction(getIntent().getAction());
        // Start a new Service and send an Intent that describes the service.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From API 26 on the service is started as a foreground service.
            startForegroundService(intent);
        } else {
            //start the service as usual
            WakefulBroadcastReceiver.startWakefulService(this, intent);
        }
        finish();
    }
}
