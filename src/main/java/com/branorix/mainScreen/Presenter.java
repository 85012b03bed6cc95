/*
 * Marker interface without methods; MainPresenter implements it.
 */
package com.branorix.mainScreen;

interface Presenter {
}
