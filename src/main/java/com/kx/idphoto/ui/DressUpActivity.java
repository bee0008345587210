/*
 * Lets the user lay a garment picture over a cut-out photo and save it together with a sheet of
 * small copies. initView reads the photo path and size index from the Intent and sizes the zoom
 * view. It then loads the photo on a worker thread, which posts the background image and then
 * setPicture back to the UI thread; setPicture builds two rows of copies from the shared bitmap
 * field. A category tab sets type, and setType then setData rebuild mData, whose position 0 is
 * always the drawable meaning no garment. Saving snapshots the zoom view and the copy sheet, and
 * checks login and VIP status once SPUtils counts an earlier save.
 */
package com.kx.idphoto.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.idphoto.MyApp;
import com.kx.idphoto.R;
import com.kx.idphoto.dialog.LoginDialog;
import com.kx.idphoto.utils.SaveUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.basis.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class DressUpActivity extends BasisBaseActivity {
    private LinearLayout picture;
    private LinearLayout layout1,layout2;
    private ZoomImageView zoomImageView;
    private TextView nv,nan,tong;
    private RecyclerView rlv;
    private CommonRecyclerAdapter<Integer> adapter;
    private List<Integer> mData = new ArrayList<>();
    /**
     * Selected position in mData. 0 means no garment. setData turns any other value into -1, so no
     * row is marked.
     */
    private int index = 0;
    /**
     * 1 fills the list with the female drawables, 2 with the male ones, and any other value with
     * the child ones.
     */
    private int type = 1;
    private String path;
    /**
     * Written by the worker thread in setBitmap and read by setPicture, which only runs after the
     * write because it is posted from that thread.
     */
    private Bitmap bitmap;
    private CommonDialog dialog;
    /**
     * Comes from the Intent extra "index". It picks the zoom view size in setSize and the copy
     * layout in setPicture; 1 and 8 also rotate the photo.
     */
    private int sizeIndex = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dress_up);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the photo
        // is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        dialog = new CommonDialog(this);
        dialog.setOk("立即开通");
        dialog.setDesc("非VIP用户只能免费使用一次哦，快去开通会员获取更多权限吧!");
        // Only ok is overridden, so the confirm button opens VipActivity and the dialog itself is
        // not dismissed here.
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object object) {
                Intent it = new Intent(MyApp.context, VipActivity.class);
                startActivity(it);
            }
        });
        path = getIntent().getStringExtra("path");
        sizeIndex = getIntent().getIntExtra("index",0);
        zoomImageView = findViewById(R.id.zoom_view);
        picture = findViewById(R.id.fl_dress_up_picture);
        layout1 = findViewById(R.id.ll_dress_up_1);
        layout2 = findViewById(R.id.ll_dress_up_2);
        nv = findViewById(R.id.tv_dress_up_nv);
        nan = findViewById(R.id.tv_dress_up_nan);
        tong = findViewById(R.id.tv_dress_up_tong);
        rlv = findViewById(R.id.rlv_dress_up);
        rlv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommonRecyclerAdapter<Integer>(this, mData, R.layout.activity_dress_up_item) {
            @Override
            public void convert(RecyclerViewHolder holder, Integer drawableId, int position) {
                ImageView icon = holder.getView(R.id.iv_dress_up_item_icon);
                ImageView choose = holder.getView(R.id.iv_dress_up_item_select);
                GlideUtil.filletPhoto(drawableId,icon,5);
                if (position == index) {
                    choose.setVisibility(View.VISIBLE);
                } else {
                    choose.setVisibility(View.GONE);
                }
            }
        };
        rlv.setAdapter(adapter);
        // Sized before the first layout pass, so the global-layout callback below reads the final
        // width and height.
        setSize();
        setBitmap();
        // The listener removes itself on its first call, so the matrix is set once. Example: a
        // view 800 px wide and 500 px tall gets offsets (800 - 600) / 2 = 100 and 500 - 270 = 230,
        // at scale 1.0.
        zoomImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                zoomImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                zoomImageView.setMyMatrix((zoomImageView.getWidth() - 600) / 2, zoomImageView.getHeight() - 270, 1.0f);
            }
        });
    }

    /**
     * Decodes the photo off the UI thread. The zoom view background gets the unrotated bitmap, and
     * the copies get the rotated one.
     */
    private void setBitmap() {
        new Thread(){
            @Override
            public void run() {
                if (path.startsWith("content://")) {
                    try {
                        bitmap = GlideUtil.getBitmap(Uri.parse(path));
                        BitmapDrawable photo = new BitmapDrawable(getResources(), bitmap);
                        // The BitmapDrawable wraps the bitmap before any rotation, so the
                        // background keeps the original orientation even after the field is
                        // replaced.
                        picture.post(() -> zoomImageView.setBackground(photo));
                        if (sizeIndex == 1 || sizeIndex == 8){
                            Matrix matrix = new Matrix();
                            matrix.setRotate(270);
                            // A 270 degree rotation swaps the sides, so a 400x600 bitmap becomes
                            // 600x400, and setPicture's height formula sees the new ratio.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        }
                        // Both runnables go to the same UI queue in order, so the background is
                        // set before the copies are built.
                        picture.post(() -> setPicture());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.toast("图片加载失败");
                    }
                } else {
                    bitmap = GlideUtil.getBitmap(path);
                    BitmapDrawable photo = new BitmapDrawable(getResources(), bitmap);
                    picture.post(() -> zoomImageView.setBackground(photo));
                    if (sizeIndex == 1 || sizeIndex == 8){
                        Matrix matrix = new Matrix();
                        matrix.setRotate(270);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    picture.post(() -> setPicture());
                }
            }
        }.start();
    }

    /**
     * Sizes are in dp and converted with dip2px. Any index not listed, such as 2 to 5, falls to
     * the 179x220 default. The cast needs the zoom view's parent to be a FrameLayout.
     */
    private void setSize() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) zoomImageView.getLayoutParams();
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
        zoomImageView.setLayoutParams(layoutParams);
    }

    /**
     * Appends views without clearing layout1 or layout2, so it must run only once per load. The
     * default case makes eight copies 50 dp wide, four per row. Cases 1 and 8 make four copies 100
     * dp wide, two per row. Each copy gets a 4 dp left and top margin.
     */
    private void setPicture() {
        int h = 0,margin = DeviceUtils.dip2px(4);
        switch (sizeIndex){
            default:{
                for (int i=0;i<8;i++){
                    if (h == 0){
                        // Height keeps the bitmap's ratio, and multiplying before dividing keeps
                        // integer precision. Example: with dip2px(50) = 100 and a 300x400 bitmap,
                        // h = 100 * 400 / 300 = 133. It is computed on the first pass only.
                        h = DeviceUtils.dip2px(50) * bitmap.getHeight() / bitmap.getWidth();
                    }
                    ImageView imageView = new ImageView(DressUpActivity.this);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(50),h);
                    layoutParams1.leftMargin = margin;
                    layoutParams1.topMargin = margin;
                    imageView.setLayoutParams(layoutParams1);
                    imageView.setImageBitmap(bitmap);
                    // i 0 to 3 go to the first row and 4 to 7 to the second.
                    if (i <= 3){
                        layout1.addView(imageView);
                    }else {
                        layout2.addView(imageView);
                    }
                }
                break;
            }
            case 8:
            case 1:{
                for (int i=0;i<4;i++){
                    if (h == 0){
                        h = DeviceUtils.dip2px(100) * bitmap.getHeight() / bitmap.getWidth();
                    }
                    ImageView imageView = new ImageView(DressUpActivity.this);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(100),h);
                    layoutParams1.leftMargin = margin;
                    layoutParams1.topMargin = margin;
                    imageView.setLayoutParams(layoutParams1);
                    imageView.setImageBitmap(bitmap);
                    if (i <= 1){
                        layout1.addView(imageView);
                    }else {
                        layout2.addView(imageView);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        setTitleText("换装");
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
        // Tapping the already selected row does nothing. Position 0 clears the overlay, and any
        // other row loads its drawable. notifyDataSetChanged then moves the check mark.
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            if (index != position) {
                index = position;
                if (index == 0){
                    zoomImageView.setImageBitmap(null);
                }else {
                    zoomImageView.setImageResource(mData.get(position));
                }
                adapter.notifyDataSetChanged();
            }
        });
        // type starts at 1, so the first list is the female one with its tab highlighted.
        setType();
    }


    /**
     * Only the chosen tab gets the rounded grey background and the other two are cleared. The list
     * is then rebuilt for the new type.
     */
    private void setType() {
        if (type == 1) {
            nv.setBackgroundResource(R.drawable.bg_f6f6f6_10dp);
            nan.setBackground(null);
            tong.setBackground(null);
        } else if (type == 2) {
            nv.setBackground(null);
            nan.setBackgroundResource(R.drawable.bg_f6f6f6_10dp);
            tong.setBackground(null);
        } else {
            nan.setBackground(null);
            nv.setBackground(null);
            tong.setBackgroundResource(R.drawable.bg_f6f6f6_10dp);
        }
        setData();
    }

    /**
     * Rebuilds mData in place because the adapter holds this same list. The "wu" drawable comes
     * first, then 10, 11 or 5 garments for type 1, 2 or other.
     */
    private void setData() {
        // a garment of another category has no place in this list, so none is marked; 无 keeps its place
        if (index != 0) index = -1;
        mData.clear();
        mData.add(R.drawable.wu);
        if (type == 1) {
            mData.add(R.drawable.yunchuan_dress_female_1);
            mData.add(R.drawable.yunchuan_dress_female_2);
            mData.add(R.drawable.yunchuan_dress_female_3);
            mData.add(R.drawable.yunchuan_dress_female_4);
            mData.add(R.drawable.yunchuan_dress_female_5);
            mData.add(R.drawable.yunchuan_dress_female_6);
            mData.add(R.drawable.yunchuan_dress_female_7);
            mData.add(R.drawable.yunchuan_dress_female_8);
            mData.add(R.drawable.yunchuan_dress_female_9);
            mData.add(R.drawable.yunchuan_dress_female_10);
        } else if (type == 2) {
            mData.add(R.drawable.yunchuan_dress_male_1);
            mData.add(R.drawable.yunchuan_dress_male_2);
            mData.add(R.drawable.yunchuan_dress_male_3);
            mData.add(R.drawable.yunchuan_dress_male_4);
            mData.add(R.drawable.yunchuan_dress_male_5);
            mData.add(R.drawable.yunchuan_dress_male_6);
            mData.add(R.drawable.yunchuan_dress_male_7);
            mData.add(R.drawable.yunchuan_dress_male_8);
            mData.add(R.drawable.yunchuan_dress_male_9);
            mData.add(R.drawable.yunchuan_dress_male_10);
            mData.add(R.drawable.yunchuan_dress_male_11);
        } else {
            mData.add(R.drawable.yunchuan_dress_child_1);
            mData.add(R.drawable.yunchuan_dress_child_2);
            mData.add(R.drawable.yunchuan_dress_child_3);
            mData.add(R.drawable.yunchuan_dress_child_4);
            mData.add(R.drawable.yunchuan_dress_child_5);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        CommonDialog commonDialog = new CommonDialog(DressUpActivity.this);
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
        if (view.getId() == R.id.tv_dress_up_nv) {
            // A tab only rebuilds the list when the category actually changes, so tapping the
            // current tab keeps the selection.
            if (type != 1) {
                type = 1;
                setType();
            }
        } else if (view.getId() == R.id.tv_dress_up_nan) {
            if (type != 2) {
                type = 2;
                setType();
            }
        } else if (view.getId() == R.id.tv_dress_up_tong) {
            if (type != 3) {
                type = 3;
                setType();
            }
        } else if (view.getId() == R.id.tv_title_right){
            // While getNumber("one") is not above zero, saving needs neither login nor VIP. After
            // that a logged-out user sees LoginDialog first, and a non-VIP user sees the VIP
            // dialog.
            if (SPUtils.getNumber("one") > 0){
                if (!SPUtils.isLogin()){
                    new LoginDialog(this).myShow();
                    return;
                }
                if (!SPUtils.isVip()){
                    dialog.myShow();
                    return;
                }
            }
            showLoadLayout();
            // Two snapshots are passed: the zoom view with its photo background and garment, and
            // the copy sheet. The loading layout covers the UI until success or failed removes it.
            SaveUtils.saveBitmap(BitmapUtils.getViewBp(zoomImageView), BitmapUtils.getViewBp(picture), new BaseDownloadCallBack() {
                @Override
                public void progress(int progress) {

                }

                @Override
                public void success(String filePath) {
                    removeLoadLayout();
                    Toaster.toast("保存成功");
                    // The save is recorded only after success, so a failed save does not count
                    // toward the check above.
                    SPUtils.saveNumber("one");
                    Intent it = new Intent(getApplicationContext(),ShareActivity.class);
                    it.putExtra("photo",filePath);
                    startActivity(it);
                    // Finishing here means back from ShareActivity does not return to this editor.
                    finish();
                }

                @Override
                public void failed() {
                    removeLoadLayout();
                }
            });
        }
    }
}
