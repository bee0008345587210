/*
 * Displays one image whose path arrives as the photo intent extra, and shares that file when the
 * share button is tapped.
 */
package com.kx.idphoto.ui;

import android.view.View;
import android.widget.ImageView;

import com.kx.idphoto.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;

public class ShareActivity extends BasisBaseActivity {
    private ImageView photo;
    private String path;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        setTextBlack(false);
        photo = findViewById(R.id.iv_share_photo);
        path = getIntent().getStringExtra("photo");
        // An empty or missing path skips loading and leaves the image view blank; sharing still
        // passes the same path.
        if (!DataUtils.isEmpty(path)) {
            GlideUtil.loadImage(path, photo);
        }
    }

    @Override
    protected void initData() {
        setTitleText("保存");
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.tv_share) {
            SystemShareUtils.shareFile(path);
        }
    }

}
