/*
 * Mutable holder for one String, null until setText; MainPresenter displays it.
 */
package com.branorix.model;

public class TextHolder {
  private String text;

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
