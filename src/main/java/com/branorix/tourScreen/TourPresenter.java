/*
 * Turns tour events into TourView calls and keeps no state of its own; the previous tab position
 * lives in the view.
 */
package com.branorix.tourScreen;

public class TourPresenter implements TourPresenterContract {

    private TourView view;

    public TourPresenter(TourView view) {
        this.view = view;
    }

    public void onBackPressed(){
        view.closeTour();
    }

    public void start() {
        view.setupViews();
    }

    public void onNextClicked() {
        view.finishOnboarding();
    }

    /**
     * With three tabs, count is 2. Moving from 0 to 1 finds last 0 < 1 and calls animatePrevPage.
     * Moving from 1 to 0 calls animateToFirstPage. Reaching 2 reveals the next button and calls
     * animateWrapToLast. Moving from 2 to 0 calls animateWrapToFirst.
     */
    public void onPageChanged() {
        int position = view.getCurrentTab();
        int count = view.getPageCount() - 1;

        if(position == count){
            view.showNextButton();
        }

        if(position == 0) {
            if (view.getLastPosition() == count) {
                view.animateWrapToFirst();
            } else {
                view.animateToFirstPage();
            }
        }else{
            if(position < count){
                if(view.getLastPosition() < position){
                    view.animatePrevPage();
                }else{
                    view.animateNextPage();
                }
            }else{
                view.animateWrapToLast();
            }
        }

        // This is saved only after every comparison, since each of them needs the previous value.
        view.setLastPosition(position);
    }
}
