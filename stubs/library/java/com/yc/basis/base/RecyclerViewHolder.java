package com.yc.basis.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the maker's library (com.yc.basis): caches the views of one RecyclerView item. */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final ViewHolder views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new ViewHolder(itemView);
    }

    public <T extends View> T getView(int id) {
        return views.getView(id);
    }
}
