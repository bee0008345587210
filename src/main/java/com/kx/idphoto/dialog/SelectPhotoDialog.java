/*
 * Bottom sheet offering two photo sources; each choice closes the sheet and passes code 1 or 2 to
 * the base dialog's listener.
 */
package com.kx.idphoto.dialog;

import android.content.Context;
import android.view.Gravity;

import com.kx.idphoto.R;
import com.yc.basis.dialog.BaseDialog;

/**
 * 选择照片来源弹窗
 */
public class SelectPhotoDialog extends BaseDialog {

    public SelectPhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_select_photo);
        setGravity(Gravity.BOTTOM);
        setWidth();
        findViewById(R.id.tv_select_photo_xj).setOnClickListener(view -> {
            myDismiss();
            // baseDialogListener is used without a null check, so it must be set before either
            // option is tapped.
            baseDialogListener.ok(1);
        });
         findViewById(R.id.tv_select_photo_xc).setOnClickListener(view -> {
             myDismiss();
             baseDialogListener.ok(2);
         });
    }
}
