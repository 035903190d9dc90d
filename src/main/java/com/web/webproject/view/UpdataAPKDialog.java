/*
 * Shows an update notice with a title, an info text, a confirm button and a do-not-show-again
 * checkbox. The constructor inflates dialog_update_apk and registers a dismiss listener, which
 * stores the checkbox state in AppTools on every dismissal. The confirm button responds through
 * whatever listener setOnClick supplies. show sizes the window to 80% of the screen width before
 * displaying it.
 */
package com.web.webproject.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.APPAplication;
import com.web.webproject.Tools.AppTools;
import com.web.webproject.utils.Los;

public class UpdataAPKDialog {

    private Dialog dialog;
    protected TextView btnYes;
    protected View rootView;
    protected TextView edit;
    protected TextView title;

    CheckBox checkBox;

    CallBack callBack;

    public UpdataAPKDialog(Context context) {
        initDialog(context);
    }


    public UpdataAPKDialog setCallBack(CallBack call) {
        this.callBack = call;
        return this;
    }


    public void setUpdateInfo(String info) {
        if (edit != null) {

            edit.setText(info);
        }

    }

    public void initDialog(@NonNull Context context) {
        dialog = new Dialog(context, R.style.TransLoginDialog);

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update_apk, null);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);

        initView(context);


        // Runs on each dismissal, whether it comes from dissmiss, an outside touch or the back
        // key. A checked box sets hide-update to true, and an unchecked one resets it to false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (checkBox.isChecked()) {//如果复选框是选中的
                    AppTools.getInstance().setHideUpdate(true);//设置AppTools getinstance  真正的不显示更新了
                    Los.e(" 选择了 ");
                } else {
                    AppTools.getInstance().setHideUpdate(false);
                    Los.e(" 没选择 ");
                }
            }
        });
    }

    /**
     * Only blocks cancel on outside touch. The back key can still close the dialog, because
     * setCancelable is left unchanged.
     */
    public void setForceUpdate(){

        dialog.setCanceledOnTouchOutside(false);

    }

    private void initView(Context context) {
        title = rootView.findViewById(R.id.title);
        edit = rootView.findViewById(R.id.edit);
        btnYes = rootView.findViewById(R.id.btn_yes);
        checkBox = rootView.findViewById(R.id.checkbox_noshow);
    }

    public void show() {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 8 *
        // 1080 / 10 = 864 pixels.
        lp.width = 8 * getAndroidScreenProperty() / 10;
        // The width is applied before show, so the first layout already uses it.
        dialog.getWindow().setAttributes(lp);

        dialog.show();


        Los.e(" 弹窗", "显示弹窗");
    }


    public void dissmiss() {
        dialog.dismiss();
    }

    /**
     * Without this call the confirm button has no listener, and the listener decides whether to
     * dismiss.
     */
    public void setOnClick(View.OnClickListener on) {
        if (btnYes != null) {
            btnYes.setOnClickListener(on);
        }
    }


    public interface CallBack {
        void result(boolean Success, String content);
    }


    public int getAndroidScreenProperty() {
        // Uses the application context in APPAplication.app rather than the dialog's. It returns
        // the current display width in pixels, which changes with orientation.
        WindowManager wm = (WindowManager) APPAplication.app.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;         // 屏幕宽度（像素）
    }
}
