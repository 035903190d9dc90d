/*
 * Shows a fixed message in a dialog with yes/no buttons and reports the choice to an ICallBack.
 * The constructor inflates dialog_string and wires both buttons at once. setContent and
 * setCallBack can be chained before or after show, because the callback is read on click.
 */
package com.web.webproject.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.utils.Los;

public class StringDialog implements View.OnClickListener {

    private Dialog dialog;
    protected TextView btnYes;
    protected TextView btnNo;
    protected View rootView;
    /**
     * Holds the message set by setContent. It is a TextView, so the user cannot edit it.
     */
    protected TextView edit;
    ICallBack callBack;

    public StringDialog(Context context) {
        initDialog(context);
    }


    /**
     * Skipped when the layout lacks the edit id. Calling it again replaces the message.
     */
    public StringDialog setContent(String content) {
        if (edit != null) {
            edit.setText(content);
        }
        return this;
    }


    public StringDialog setCallBack(ICallBack call) {
        this.callBack = call;
        return this;
    }

    public void initDialog(@NonNull Context context) {
        dialog = new Dialog(context, R.style.TransLoginDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_string, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        initView(context);
    }

    private void initView(Context context) {
        edit = rootView.findViewById(R.id.edit);
        btnYes = rootView.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(this);
        btnNo = rootView.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(this);
    }

    public void show() {

        dialog.show();
        Los.e(" 弹窗", "显示弹窗");
    }


    public void dissmiss() {
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Both buttons dismiss first. Yes sends result(true, "succes") with that fixed string, and
        // no sends result(false, null). Touching outside cancels the dialog without calling back.
        if (v.getId() == R.id.btn_yes) {
            dissmiss();

            if (callBack != null) {
                callBack.result(true, "succes");
            }
        } else if (v.getId() == R.id.btn_no) {
            dissmiss();
            if (callBack != null) {
                callBack.result(false, null);
            }
        }
    }
}
