package com.branorix.model;

/**
 * Immutable once built. No argument is checked, so title and path may be null.
 */
public class MediaInfo {
  public final long id;
  public final String title;
  public final int songCount;
  public final String path;

  public MediaInfo(long id, String title, int songCount, String path) {
    this.id = id;
    this.title = title;
    this.songCount = songCount;
    this.path = path;
  }
}
