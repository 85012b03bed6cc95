/*
 * Declares the user actions and lifecycle events a ringtone cutter screen forwards to its
 * presenter.
 */
package com.branorix.ringtoneCutter;

interface RingtoneCutterPresenter {

    public void seekTo(int offset);

    void stop();

    void onFileLoaded();

    void play();

    void startPlayback();

    void pause();

    void onDestroy();
}
