/*
 * Pairs a title string with a Song; both are fixed at construction and read back through getters.
 */
package com.branorix.helpers;

public class NamedSong {

	private String title;
	private Song song;
	
	public NamedSong(String title, Song song) {
		this.title = title;
		this.song = song;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public Song getSong() {
		return this.song;
	}
}
