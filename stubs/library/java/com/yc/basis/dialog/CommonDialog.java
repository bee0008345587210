package com.yc.basis.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.R;

/** Stand-in for the maker's library (com.yc.basis): message dialog with ok and cancel. */
public class CommonDialog extends BaseDialog {
    private TextView desc, ok, cancel;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_common);
        setWidth();
        desc = findViewById(R.id.tv_common_desc);
        ok = findViewById(R.id.tv_common_ok);
        cancel = findViewById(R.id.tv_common_cancel);
        ok.setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) baseDialogListener.ok(null);
        });
        cancel.setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) baseDialogListener.cancel(null);
        });
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }

    public void setcancel(String text) {
        cancel.setText(text);
    }

    public void setCancelGone() {
        cancel.setVisibility(View.GONE);
    }
}
