/*
 * Application subclass that installs multidex and turns on vector drawables from resources. At
 * startup it builds a tracking client, registers it globally and exposes it through getSdk. It
 * also keeps a process-wide list of MediaItem objects that callers read, replace or reset.
 */
package com.branorix;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.branorix.SendRecieve.MediaItem;

import tracking.client.core.SongDataSource;

import java.util.ArrayList;

public class MyApplicationClass extends MultiDexApplication {

    SongDataSource sdk;

    public SongDataSource getSdk() {
        return sdk;
    }

    ArrayList<MediaItem> sendReceiveItems = new ArrayList<>();

    static {
        // This static block runs once when the class loads, before any activity inflates
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Install comes after super.attachBaseContext because it needs the base context to be set.
        MultiDex.install(this);
    }

    public ArrayList getSendReceiveItems() {
        return sendReceiveItems;
    }

    public void setSendReceiveItems(ArrayList<MediaItem> sendReceiveItems) {
        this.sendReceiveItems = sendReceiveItems;
    }

    public void resetSendReceiveItems() {
        // clear empties the list that any caller already got from getSendReceiveItems, then a new
        // empty list replaces the field.
        sendReceiveItems.clear();
        sendReceiveItems = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SongDataSource.Builder builder = new SongDataSource.Builder(this, "YOUR_WRITE_KEY");
        builder.enableLogging();
        builder.enableBatching();
        // sdk stays null until onCreate reaches this line. Logging and batching are set on the
        // builder before build, and setInstance then publishes the same client globally.
        sdk = builder.build();
        SongDataSource.setInstance(sdk);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
