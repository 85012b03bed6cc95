package com.branorix.widgets;

/** Gives the fast scroller the text of the bubble shown beside the row at a position. */
public interface ScrollBubbleProvider {
    String getSectionTitle(int position);
}
