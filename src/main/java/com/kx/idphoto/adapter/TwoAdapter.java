/*
 * Shows image paths in a list and keeps a multi-selection of them in the public entities list,
 * matched by path string. isDelete only decides whether each row's check image is visible. Each
 * tap edits entities, tells updateListener whether anything is still selected, then redraws every
 * row so all of them reflect the new selection.
 */
package com.kx.idphoto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kx.idphoto.R;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表
 */
public class TwoAdapter extends CommonAdapter<String> {
    public List<String> entities=new ArrayList<>();
    public boolean isDelete=false;
    public onUpdateListener updateListener;


    public TwoAdapter(Context context, List<String> mList) {
        super(context, mList, R.layout.fragment_two_item);
    }
    @Override
    public void convert(ViewHolder viewHolder, String entity, int position) {
        ImageView iv_two_item_icon= viewHolder.getView(R.id.iv_two_item_icon);
        View view_two_item_select= viewHolder.getView(R.id.view_two_item_select);
        ImageView iv_two_item_select= viewHolder.getView(R.id.iv_two_item_select);
        // Selection is decided by list membership, so two rows with the same path share one
        // selected state.
        if (entities.contains(entity)){
            iv_two_item_select.setSelected(true);
            view_two_item_select.setVisibility(View.VISIBLE);
        }else {
            iv_two_item_select.setSelected(false);
            view_two_item_select.setVisibility(View.GONE);
        }
        if ( isDelete){
            iv_two_item_select.setVisibility(View.VISIBLE);
        }else {
            iv_two_item_select.setVisibility(View.GONE);
        }
        GlideUtil.filletPhoto(entity,iv_two_item_icon,3);

        // The overlay is only visible on selected rows, so tapping it deselects that path.
        view_two_item_select.setOnClickListener(view ->{
            entities.remove(entity);
            if (updateListener!=null){
                updateListener.update(entities.size()>0);
            }
            notifyDataSetChanged();
        });
        // Toggles by the selected flag that this convert call just set from membership, keeping
        // the check image and entities in step.
        iv_two_item_select.setOnClickListener(view ->{
            if (iv_two_item_select.isSelected()){
                entities.remove(entity);
            }else {
                entities.add(entity);
            }
            if (updateListener!=null){
                updateListener.update(entities.size()>0);
            }
            notifyDataSetChanged();
        });
    }





    /**
     * Receives true while at least one path is selected.
     */
    public  interface onUpdateListener{
        void update(boolean showDelete);
    }
}
