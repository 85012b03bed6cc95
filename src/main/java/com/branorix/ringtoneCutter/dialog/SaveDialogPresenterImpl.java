/*
 * Forwards open, save and close to the save dialog view, and on open hides the music type layout
 * when the view is in music mode.
 */
package com.branorix.ringtoneCutter.dialog;

import android.os.Message;

public class SaveDialogPresenterImpl implements SaveDialogPresenter {

    private final SaveDialogView view;

    public SaveDialogPresenterImpl(SaveDialogView view) {
        this.view = view;
    }

    @Override
    public void open(String name, Message response) {
        view.initialize(name, response);
        if (view.isMusicType()) {
            view.hideMusicType();
        }
    }

    @Override
    public void save() {
        view.save();
    }

    @Override
    public void close() {
        view.close();
    }
}
