/*
 * Dialog operations the save presenter drives, including the music mode check.
 */
package com.branorix.ringtoneCutter.dialog;

import android.os.Message;

interface SaveDialogView {
    void hideMusicType();

    void initialize(String name, Message response);

    void save();

    boolean isMusicType();

    void close();

}
