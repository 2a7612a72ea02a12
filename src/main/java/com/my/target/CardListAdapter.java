package com.my.target;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter {

    private final List<CardItem> items;
    private final ViewHolderFactory holderFactory;

    public CardListAdapter(List<CardItem> items, ViewHolderFactory holderFactory) {
        this.items = items;
        this.holderFactory = holderFactory;
    }

    public void releaseHolder(CardItemViewHolder holder) {
        holder.unbind();
        super.onViewRecycled(holder);
    }

    public void bindItem(CardItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public boolean releaseFailedHolder(CardItemViewHolder holder) {
        holder.unbind();
        return super.onFailedToRecycleView(holder);
    }

    public CardItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        CardContentHolder contentHolder = holderFactory.createContentHolder();
        contentHolder.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardItemViewHolder(contentHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CardItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return releaseFailedHolder((CardItemViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((CardItemViewHolder) holder);
    }
}
