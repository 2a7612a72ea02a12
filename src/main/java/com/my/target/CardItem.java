package com.my.target;

/** One card of the list: fills the holder it is bound to, and lets it go. */
public interface CardItem {
    void bindHolder(CardContentHolder holder, int position);

    void unbindHolder(CardContentHolder holder);
}
