package com.yc.basis.dialog;

/** Stand-in for the maker's library (com.yc.basis): a dialog's answers, each optional. */
public abstract class BaseDialogListener {
    public void ok(Object object) {
    }

    public void cancel(Object object) {
    }
}
