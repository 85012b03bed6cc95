/*
 * Mutable holder for one MediaInfo reference, null until setInfo.
 */
package com.branorix.model;

public class InfoHolder {
  private MediaInfo info;

  public void setInfo(MediaInfo info) {
    this.info = info;
  }

  public MediaInfo getInfo() {
    return info;
  }
}
