/*
 * Presenter contract for the send/receive screen: service binding, tick toggling, refresh,
 * lifecycle, stop and empty-list handling.
 */
package com.branorix.SendRecieve;

interface SendReceivePresenter {


    void setServiceBinder(HotSpotService.ServiceBinder binder);

    void enableTicks();

    void refresh();

    void stop();

    void onResume();

    void disableTicks();

    void onDestroy();

    void notifyListEmpty();
}
