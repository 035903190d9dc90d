/*
 * A loading dialog with a fixed layout and style that a tap outside it cannot close. show and
 * dismiss do nothing when the dialog is already in that state, so repeated calls have no further
 * effect.
 */
package com.web.webproject.view;

import android.app.Dialog;
import android.content.Context;

import com.web.mdbrowser.R;

/**
 * 加载中弹窗 (BaseActivity.showLoading / hideLoading)
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TransLoginDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (!isShowing()) super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) super.dismiss();
    }
}
