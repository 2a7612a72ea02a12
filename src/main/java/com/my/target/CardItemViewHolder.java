package com.my.target;

import androidx.recyclerview.widget.RecyclerView;

class CardItemViewHolder extends RecyclerView.ViewHolder {

    private final CardContentHolder item;
    private CardItem binder;

    CardItemViewHolder(CardContentHolder item) {
        super(item.getView());
        this.item = item;
    }

    void bind(CardItem cardItem, int position) {
        binder = cardItem;
        cardItem.bindHolder(item, position);
    }

    /**
     * Releases the holder from the last bound item; calling it again afterwards does nothing.
     */
    void unbind() {
        if(binder != null) binder.unbindHolder(item);
        binder = null;
    }
}
