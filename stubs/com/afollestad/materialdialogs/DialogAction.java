// Stands in for material-dialogs 0.9 (com.afollestad.material-dialogs:core), which is built on the
// old android.support packages and cannot run on this androidx build: the three dialog buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
