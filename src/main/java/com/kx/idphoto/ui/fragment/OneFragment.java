/*
 * Shows a grid of ID photo sizes and, once one is tapped, gets a source picture and hands it to
 * IdPhotoActivity. A tap stores the position in index and opens SelectPhotoDialog. The dialog's
 * choice sets type: choice 1 calls SystemPhoto.goPhotoAlbum directly, and any other choice starts
 * SelectPhotoActivity after a storage permission check. Both launches share the request code in
 * code. onActivityResult then reads either the saved path or the returned extras and passes the
 * path and index on. The fields path, type and index carry state between these asynchronous steps.
 */
package com.kx.idphoto.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.idphoto.R;
import com.kx.idphoto.dialog.SelectPhotoDialog;
import com.kx.idphoto.entity.OneTypeEntity;
import com.kx.idphoto.ui.IdPhotoActivity;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SystemPhoto;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class OneFragment extends BaseFragment {

    /**
     * Path returned by SystemPhoto.goPhotoAlbum. onActivityResult uses it whenever type is not 2.
     */
    private String path;
    /**
     * Holds 1 or 2 once the dialog has answered, and 0 before that. It picks the branch after a
     * permission grant and after a result.
     */
    private int type;

    /**
     * Request code shared by the permission request and both launches. onActivityResult acts only
     * on results carrying it.
     */
    private int code = 1001;

    private SelectPhotoDialog photoDialog;
    private List<OneTypeEntity> mData = new ArrayList<>();
    private GridView gv;
    private CommonAdapter<OneTypeEntity> adapter;
    /**
     * Grid position of the last tapped size, or -1 before any tap. It is forwarded as index, so
     * its meaning follows the order of mData below.
     */
    private int index = -1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        photoDialog = new SelectPhotoDialog(getActivity());
        photoDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object object) {
                // The dialog passes an int. Choice 1 goes to SystemPhoto with no permission check
                // here, while any other value goes to the picker behind a storage permission
                // check.
                int choice = (int) object;
                if (choice == 1) {
                    type = 1;
                    Toaster.toast("请保持和屏幕1米左右的距离和头部在屏幕中间");
                    path = SystemPhoto.goPhotoAlbum(getActivity(), code);
                } else {
                    type = 2;
                    // When permission is not yet held, the outcome arrives in
                    // onRequestPermissionsResult, which repeats the branch for the current type.
                    if (isPermission(code)) {
                        startPt(code);
                    }
                }
            }
        });

        gv = (GridView) findViewById(R.id.gv_one);
        // Order matters: each entry's position becomes the index sent to IdPhotoActivity, e.g.
        // tapping the third cell sends 2 for the ID card size.
        mData.add(new OneTypeEntity("一寸", R.drawable.yicun));
        mData.add(new OneTypeEntity("二寸", R.drawable.ercun));
        mData.add(new OneTypeEntity("身份证", R.drawable.shenfenzheng));
        mData.add(new OneTypeEntity("社保卡", R.drawable.shebaozheng));
        mData.add(new OneTypeEntity("医保卡", R.drawable.yibaozheng));
        mData.add(new OneTypeEntity("驾驶证", R.drawable.jiashizheng));
        mData.add(new OneTypeEntity("小一寸", R.drawable.xiaoyicun));
        mData.add(new OneTypeEntity("小二寸", R.drawable.xiaoercun));
        mData.add(new OneTypeEntity("大一寸", R.drawable.dayicun));
        mData.add(new OneTypeEntity("教师资格证", R.drawable.jiaoshizigezheng));

        adapter = new CommonAdapter<OneTypeEntity>(getContext(), mData, R.layout.fragment_one_item) {
            @Override
            public void convert(ViewHolder holder, OneTypeEntity entity, int position) {
                TextView tv = holder.getView(R.id.tv_one_item);
                tv.setText(entity.name);
                DrawableUtil.drawableTop(tv, entity.id);

            }
        };

        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            index = position;
            photoDialog.myShow();

        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked here. A grant resumes whichever action type records, and a
        // denial only shows a hint.
        if (PermissionUtils.hasMediaGranted(getActivity(), permissions)) {
            if (type == 1) {
                Toaster.toast("请保持和屏幕1米左右的距离和头部在屏幕中间");
                path = SystemPhoto.goPhotoAlbum(getActivity(), code);
            } else {
                startPt(code);
            }
        } else {
            Toaster.toast("请去权限管理开通权限，才能更好的使用此功能");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with other codes are ignored, and index and path keep
        // their values.
        if (requestCode == this.code && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), IdPhotoActivity.class);
            if (type == 2) {
                // prefer the content Uri, fall back to the plain path
                ArrayList<Uri> pathUri = data.getParcelableArrayListExtra("dataUri");
                ArrayList<String> pathList = data.getStringArrayListExtra("data");
                String selectPath = "";
                if (pathUri != null && !pathUri.isEmpty() && pathUri.get(0) != null) {
                    selectPath = pathUri.get(0).toString();
                } else if (pathList != null && !pathList.isEmpty()) {
                    selectPath = pathList.get(0);
                } else {
                    selectPath = null;
                }
                // selectPath is null only when neither extra had a first item. The user then stays
                // on this screen with a toast and nothing is started.
                if (selectPath == null) {
                    Toaster.toast("没有取到图片，请重新选择");
                    return;
                }
                intent.putExtra("path", selectPath);
            } else {
                intent.putExtra("path", path);
            }
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }


    @Override
    public void baseClick(View view) {

    }

    private boolean isPermission(int code) {
        return PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地图片", PermissionUtils.mediaReadPermissions(), code);
    }

    private void startPt(int code) {
        Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
        // Asks the picker for exactly one image, matching item 0 read in onActivityResult.
        intent.putExtra("max", 1);
        intent.putExtra("min", 1);
        startActivityForResult(intent, code);
    }
}
