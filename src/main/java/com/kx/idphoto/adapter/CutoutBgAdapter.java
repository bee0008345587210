/*
 * Binds background choices into a recycler list, showing each entry's name as text and its id as a
 * drawable resource, and marks at most one row as chosen. The chosen row is the one whose position
 * equals index, so callers set index and refresh the adapter to move the mark.
 */
package com.kx.idphoto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.idphoto.R;
import com.kx.idphoto.entity.CutoutBgEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

/**
 * 证件照抠图背景适配器
 */
public class CutoutBgAdapter extends CommonRecyclerAdapter<CutoutBgEntity> {
    /**
     * Starts at 0, so the first row is marked until changed; a value outside the list marks no
     * row.
     */
    public int index =0;
    public CutoutBgAdapter(Context context, List<CutoutBgEntity> mList) {
        super(context, mList, R.layout.activity_cutout_bg_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, CutoutBgEntity entity, int position) {
            ImageView iv_cutout_bg_item_icon=holder.getView(R.id.iv_cutout_bg_item_icon);
            ImageView iv_cutout_bg_item_select=holder.getView(R.id.iv_cutout_bg_item_select);
            TextView tv_bg_item_name=holder.getView(R.id.tv_bg_item_name);
            tv_bg_item_name.setText(entity.name);
            iv_cutout_bg_item_icon.setImageResource(entity.id);
            if (this.index==position){
                iv_cutout_bg_item_select.setVisibility(View.VISIBLE);
            }else {
                iv_cutout_bg_item_select.setVisibility(View.GONE);
            }

    }
}
