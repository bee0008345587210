package com.yc.basis.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;

/**
 * Stand-in for the maker's library (com.yc.basis): picks between "min" and "max" of the device's
 * images and returns their content Uris ("dataUri") and file paths ("data").
 */
public class SelectPhotoActivity extends BasisBaseActivity {
    private final ArrayList<Uri> uris = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Integer> selected = new ArrayList<>();
    private CommonAdapter<Uri> adapter;
    private int max, min;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_photo);
        max = getIntent().getIntExtra("max", 1);
        min = getIntent().getIntExtra("min", 1);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
                paths.add(cursor.getString(1));
            }
        }
        adapter = new CommonAdapter<Uri>(this, uris, R.layout.activity_select_photo_item) {
            @Override
            public void convert(ViewHolder holder, Uri uri, int position) {
                ImageView icon = holder.getView(R.id.iv_select_photo_item);
                icon.setSelected(selected.contains(position));
                Glide.with(icon).load(uri).centerCrop().into(icon);
            }
        };
        GridView grid = findViewById(R.id.gv_select_photo);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (!selected.remove((Integer) position) && selected.size() < max) selected.add(position);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
        setTitleText("选择图片");
        rightText.setText("确定");
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() != R.id.tv_title_right) return;
        if (selected.size() < min) {
            Toaster.toast("请至少选择" + min + "张图片");
            return;
        }
        ArrayList<Uri> dataUri = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        for (int position : selected) {
            dataUri.add(uris.get(position));
            data.add(paths.get(position));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("dataUri", dataUri).putStringArrayListExtra("data", data));
        finish();
    }
}
