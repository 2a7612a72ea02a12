/*
 * Wraps a CardContentHolder's view as a RecyclerView holder and remembers the CardItem bound to
 * it, so unbind can return that content holder to the same item.
 */
package com.my.target;

import androidx.recyclerview.widget.RecyclerView;

class CardItemViewHolder extends RecyclerView.ViewHolder {

    private final CardContentHolder contentHolder;
    private CardItem boundItem;

    CardItemViewHolder(CardContentHolder contentHolder) {
        super(contentHolder.getView());
        this.contentHolder = contentHolder;
    }

    void bind(CardItem cardItem, int position) {
        boundItem = cardItem;
        cardItem.bindHolder(contentHolder, position);
    }

    void unbind() {
        // Clearing the field makes a second unbind a no-op.
        if(boundItem != null) boundItem.unbindHolder(contentHolder);
        boundItem = null;
    }
}
