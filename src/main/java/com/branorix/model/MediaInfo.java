package com.branorix.model;

/**
 * Immutable once built. No argument is checked, so title and artist may be null.
 */
public class MediaInfo {
  public final long duration;
  public final String title;
  public final int trackNumber;
  public final String artist;

  public MediaInfo(long duration, String title, int trackNumber, String artist) {
    this.duration = duration;
    this.title = title;
    this.trackNumber = trackNumber;
    this.artist = artist;
  }
}
