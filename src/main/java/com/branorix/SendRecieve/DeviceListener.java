/*
 * Callbacks for a device being added or selected and for the start and end of a send.
 */
package com.branorix.SendRecieve;

import android.graphics.Bitmap;

public interface DeviceListener {
    void onDeviceAdded(String deviceName, Bitmap image);

    void onDeviceSelected(String deviceName);

    void onSendStarted();

    void onSendFinished();
}
