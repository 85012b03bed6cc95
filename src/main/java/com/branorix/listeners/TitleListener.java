package com.branorix.listeners;

/**
 * The Title Listener Interface.
 */

public interface TitleListener {
    /**
     * Receives the title text; this interface declares nothing about null.
     */
    void setTitle(String title);
}
