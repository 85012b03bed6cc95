/*
 * Callbacks that PlaybackConnector uses on its activity to bind, unbind and show playback
 * controls.
 */
package com.branorix.playback;

interface PlaybackHost {

    PlayerManager.ConnectionToken bindPlayer();

    void showQuickControls();

    void unbindPlayer(PlayerManager.ConnectionToken connection);

    void setVolumeStreamControl();
}
