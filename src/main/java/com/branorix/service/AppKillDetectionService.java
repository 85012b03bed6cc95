/*
 * Bound service that reports when the user removes the app's task from the recents list. A client
 * binds, gets a ServiceBinder from onBind and calls setCallback; onTaskRemoved then notifies that
 * listener, if one is set, and stops the service.
 */
package com.branorix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.branorix.listeners.RefreshListener;

public class AppKillDetectionService extends Service {
    /**
     * Written by ServiceBinder.setCallback; every binder returned by onBind writes this one field,
     * so the last caller wins.
     */
    RefreshListener callback;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");

        if (callback != null) {
            callback.onTaskRemoved();
        }

        stopSelf();
    }

    //Binder handed to clients so they can register a callback.
    public class ServiceBinder extends Binder {
        public void setCallback(RefreshListener c) {
            callback = c;
        }
    }
}
