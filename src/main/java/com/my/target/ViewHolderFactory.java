package com.my.target;

/** Makes the holders the card list shows its cards in. */
public interface ViewHolderFactory {
    CardContentHolder createContentHolder();
}
