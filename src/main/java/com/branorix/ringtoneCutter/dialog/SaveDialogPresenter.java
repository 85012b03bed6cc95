/*
 * Actions the save dialog forwards to its presenter: open, save and close.
 */
package com.branorix.ringtoneCutter.dialog;

import android.os.Message;

interface SaveDialogPresenter {

    void open(String name, Message response);

    void save();

    void close();

}
