/*
 * Empty marker type that TourPresenter implements; it declares no methods.
 */
package com.branorix.tourScreen;

public interface TourPresenterContract {
}
