/*
 * Shows a dialog with a title, a text field and yes/no buttons, and reports the outcome to a
 * CallBack. The constructor builds and wires the views at once. A caller may then chain setTitle,
 * setEditHind and setCallBack, and calls show. The callback is read only when a button is clicked,
 * so it may be set before or after show.
 */
package com.web.webproject.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.utils.Los;

public class CollectDialog implements View.OnClickListener {

    private Dialog dialog;
    protected TextView btnYes;
    protected TextView btnNo;
    protected View rootView;
    protected EditText edit;
    private TextView title;
    CallBack callBack;

    public CollectDialog(Context context) {
        initDialog(context);
    }

    /**
     * Does nothing if the layout has no view with the id title, because findViewById then leaves
     * the field null.
     */
    public CollectDialog setTitle(@StringRes int id) {
        if (title != null) {
            title.setText(id);
        }
        return this;
    }

    /**
     * Clears any typed text before setting the hint, so the hint is visible instead of stale
     * input.
     */
    public CollectDialog setEditHind(String hint) {
        if (edit != null) {
            edit.setText("");
            edit.setHint(hint);
        }
        return this;
    }

    public CollectDialog setCallBack(CallBack call) {
        this.callBack = call;
        return this;
    }

    public void initDialog(@NonNull Context context) {
        // When OutsideClickDialog reports a touch outside, this override hides the soft keyboard
        // using the window token of the view that has focus.
        dialog = new OutsideClickDialog(context, R.style.TransLoginDialog) {
            @Override
            protected void onTouchOutside() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  // 隐藏软键盘
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_creatfold, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // initView reads its views from rootView, so it must run after the inflate above.
        initView(context);
    }

    private void initView(Context context) {
        edit = rootView.findViewById(R.id.edit);
        title = rootView.findViewById(R.id.title);
        btnYes = rootView.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(this);
        btnNo = rootView.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(this);
    }

    public void show() {

        dialog.show();
        // Clears the field on every show, so a reused instance does not start with the previous
        // entry.
        edit.setText("");

        Los.e(" 弹窗", "显示弹窗");
    }

    public void dissmiss() {
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Confirm with a blank field counts as failure and gives result(false, null). A field
        // holding "notes" gives result(true, "notes"). The dialog is dismissed before the text is
        // read, and the EditText still holds its text at that point.
        if (v.getId() == R.id.btn_yes) {
            dissmiss();
            String text = edit.getText().toString();
            if (text == null || text.isEmpty()) {
                if (callBack != null) {
                    callBack.result(false, null);
                }
            } else {
                if (callBack != null) {
                    callBack.result(true, text);
                }
            }

        } else if (v.getId() == R.id.btn_no) {
            dissmiss();
            if (callBack != null) {
                callBack.result(false, null);
            }
        }
    }



    public void creatFolder() {


    }

    /**
     * Success is true only with non-empty entered text; otherwise content is null.
     */
    public interface CallBack {

        void result(boolean Success, String content);
    }
}
