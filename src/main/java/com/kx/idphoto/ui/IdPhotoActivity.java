/*
 * Cuts the person out of a chosen photo and previews it on a white, blue or red background before
 * passing it to DressUpActivity. When VersionUtils.isAndroid10() is true, the photo is first
 * decoded on a worker thread and copied to a cache file through File10Util. Otherwise the original
 * path goes straight to renXiang. renXiang asks HttpData.isOk first and only then sends the path
 * to BaiDuUtils.cutout, whose bitmap is shown in the icon view. The next button snapshots the icon
 * view with its background color into a cache file and hands that path and the size index on.
 */
package com.kx.idphoto.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.idphoto.HttpBaiDu.BaiDuUtils;
import com.kx.idphoto.R;
import com.kx.idphoto.adapter.CutoutBgAdapter;
import com.kx.idphoto.entity.CutoutBgEntity;
import com.kx.idphoto.entity.PortraitEntity;
import com.kx.idphoto.http.response.HttpData;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.Toaster;
import com.yc.basis.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class IdPhotoActivity extends BasisBaseActivity {
    private RecyclerView bg;
    private ImageView icon;
    private String path;
    private Bitmap bitmap;
    private CutoutBgAdapter bgAdapter;
    /**
     * Fixed order white, blue, red. The adapter's index points into this list, and each entry
     * carries the swatch drawable, the fill color and the label.
     */
    private List<CutoutBgEntity> bgEntities = new ArrayList<>();
    private int sizeIndex = 0;

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_id_photo);
        path = getIntent().getStringExtra("path");
        sizeIndex = getIntent().getIntExtra("index",0);
        icon = findViewById(R.id.iv_id_photo_icon);
        bg = findViewById(R.id.rlv_id_photo_bg);
        bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        bgEntities.add(new CutoutBgEntity(R.drawable.bg_bk_ffffff_4dp,getResources().getColor(R.color.color_FFFFFF),"白底"));
        bgEntities.add(new CutoutBgEntity(R.drawable.bg_438edb_5dp,getResources().getColor(R.color.color_438EDB),"蓝底"));
        bgEntities.add(new CutoutBgEntity(R.drawable.bg_ff0000_5dp,getResources().getColor(R.color.color_FF0000),"红底"));
        bgAdapter = new CutoutBgAdapter(this,bgEntities);
        bg.setAdapter(bgAdapter);
        // On the isAndroid10 branch the path is first copied to a cache file, and setBitmap shows
        // its own loading layout. The other branch shows it here and sends the original path.
        if (VersionUtils.isAndroid10()){
            setBitmap();
        }else {
            showLoadLayout();
            renXiang(path);
        }
    }

    /**
     * If the content URI cannot be decoded, it toasts, removes the loading layout and returns, so
     * renXiang is not called. Otherwise the bitmap is written to img_cache and that file's path is
     * sent to renXiang from this worker thread.
     */
    private void setBitmap() {
        showLoadLayout();
        new Thread(){
            @Override
            public void run() {
                if (path.startsWith("content://")) {
                    try {
                        bitmap = GlideUtil.getBitmap(Uri.parse(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.toast("图片加载失败");
                        removeLoadLayout();
                        return;
                    }
                } else {
                    bitmap = GlideUtil.getBitmap(path);
                }
                // The cache file name is the current time in milliseconds plus .jpg.
                renXiang(File10Util.saveBitmap("img_cache",System.currentTimeMillis() + ".jpg",bitmap));
            }
        }.start();
    }

    /**
     * Each of the three outcomes removes the loading layout: cutout success, cutout error and the
     * isOk error. The cutout result is posted to the icon's queue so the ImageView is updated on
     * the UI thread.
     */
    private void renXiang(String url) {
        HttpData.isOk(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                BaiDuUtils.cutout(url, new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        PortraitEntity portraitEntity = (PortraitEntity) object;
                        bitmap = portraitEntity.bitmap;
                        icon.post(() -> icon.setImageBitmap(bitmap));
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String error) {
                        Toaster.toast(error);
                        removeLoadLayout();
                    }
                });
            }

            @Override
            public void error(String msg) {
                CommonDialog commonDialog = new CommonDialog(IdPhotoActivity.this);
                commonDialog.setDesc(msg);
                commonDialog.myShow();
                // Hiding the cancel button leaves a single button on the message dialog.
                commonDialog.setCancelGone();
                removeLoadLayout();

            }
        });
    }

    /**
     * Uses the same size table as DressUpActivity's setSize, so the preview here matches the size
     * the next screen gives the image.
     */
    private void setSize() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        switch (sizeIndex){
            default:{
                layoutParams.width = DeviceUtils.dip2px(179);
                layoutParams.height = DeviceUtils.dip2px(220);
                break;
            }
            case 0:{
                layoutParams.width = DeviceUtils.dip2px(147);
                layoutParams.height = DeviceUtils.dip2px(206);
                break;
            }
            case 1:{
                layoutParams.width = DeviceUtils.dip2px(206);
                layoutParams.height = DeviceUtils.dip2px(289);
                break;
            }
            case 6:{
                layoutParams.width = DeviceUtils.dip2px(130);
                layoutParams.height = DeviceUtils.dip2px(189);
                break;
            }
            case 7:{
                layoutParams.width = DeviceUtils.dip2px(195);
                layoutParams.height = DeviceUtils.dip2px(283);
                break;
            }
            case 8:{
                layoutParams.width = DeviceUtils.dip2px(206);
                layoutParams.height = DeviceUtils.dip2px(265);
                break;
            }
        }
        icon.setLayoutParams(layoutParams);

    }

    @Override
    protected void initData() {
        setTitleText("证件照");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("下一步");
        // Tapping the current swatch returns early. Otherwise the selection moves, the list
        // redraws, and the icon's background takes the new color.
        bgAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            if (bgAdapter.index == position){
                return;
            }
            bgAdapter.index = position;
            bgAdapter.notifyDataSetChanged();
            icon.setBackgroundColor(bgEntities.get(position).color);
        });
        // Needs bgAdapter built in initView, and paints the adapter's starting selection before
        // any tap.
        icon.setBackgroundColor(bgEntities.get(bgAdapter.index).color);
        setSize();
    }

    @Override
    public void onBackPressed() {
        CommonDialog commonDialog = new CommonDialog(IdPhotoActivity.this);
        commonDialog.setDesc("当前正在编辑，确认放弃编辑吗？");
        commonDialog.setOk("保留");
        commonDialog.setcancel("放弃");
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void cancel(Object object) {
                commonDialog.myDismiss();
                finish();
            }

            @Override
            public void ok(Object object) {
                commonDialog.myDismiss();
            }
        });
        commonDialog.myShow();
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.tv_title_right){
            // The snapshot includes the chosen background color behind the cut-out. An empty path
            // means the save failed, so the user stays here with a toast.
            String savePath = File10Util.saveBitmap("img_cache",System.currentTimeMillis() + ".jpg", BitmapUtils.getViewBp(icon));
            if (!DataUtils.isEmpty(savePath)){
                Intent it = new Intent(this,DressUpActivity.class);
                it.putExtra("path",savePath);
                // Passing sizeIndex on lets DressUpActivity pick the same view size and copy
                // layout.
                it.putExtra("index",sizeIndex);
                startActivity(it);
                finish();
            }else {
                Toaster.toast("操作失败");
            }

        }
    }
}
