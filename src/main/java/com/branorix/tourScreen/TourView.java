/*
 * Callbacks that TourPresenter drives: tab position queries, last-position storage, image
 * animations, the next button and leaving the tour.
 */
package com.branorix.tourScreen;

public interface TourView {

    void closeTour();

    int getPageCount();

    void finishOnboarding();

    void animateWrapToFirst();

    void showNextButton();

    int getLastPosition();

    void animateToFirstPage();

    void animateNextPage();

    void animatePrevPage();

    void setupViews();

    void animateWrapToLast();

    void setLastPosition(int position);

    int getCurrentTab();
}
