/*
 * Mutable holder for one int, zero until setCount is called.
 */
package com.branorix.model;

public class CountHolder {
  private int count;

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }
}
