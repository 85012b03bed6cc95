/*
 * Implemented by an adapter so that FastScroller can show text for the row a drag scrolls to.
 */
package com.branorix.widgets;

/** An adapter that names the section of a position, shown in the fast scroller's bubble. */
public interface ScrollBubbleProvider {
    String getBubbleText(int position);
}
