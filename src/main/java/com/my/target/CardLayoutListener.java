package com.my.target;

/** Told by a card whether its text block overlays the media. */
public interface CardLayoutListener {
    void setContentOverlaid(boolean overlaid);
}
