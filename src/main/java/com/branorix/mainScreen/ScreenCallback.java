/*
 * One-method callback; implementers decide what onRefresh does.
 */
package com.branorix.mainScreen;

public interface ScreenCallback {

  void onRefresh();
}
