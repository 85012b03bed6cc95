package com.branorix.widgets;

/** Gives the fast-scroll bubble the label of the row at a position. */
public interface ScrollBubbleProvider {
    String getSectionLabel(int position);
}
