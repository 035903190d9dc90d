/*
 * Builds and shows a two-button delete confirmation AlertDialog through a shared instance. The
 * short overload passes null labels, so the long one fills in the defaults. Only the positive
 * button reaches the callback; the negative button just dismisses.
 */
package com.web.webproject.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.web.webproject.CallBack.ICallBack;

public class DialogUtils {


    private static  DialogUtils  dialogUtils ;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static DialogUtils instance(){

        if (dialogUtils==null){
            dialogUtils=new DialogUtils();
        }
        return dialogUtils;
    }


    public void showDeleteDialog(Context context, String chapterName, ICallBack callBack){
        // chapterName becomes the dialog message, and the labels fall back to Delete and Cancel.
        showDeleteDialog(context,chapterName,null,null,callBack);
    }

    public void showDeleteDialog(Context context, String msg, String positiveTxt, String negativeTxt, final ICallBack callBack) {


        // TextUtils.isEmpty treats null and "" alike, so either one selects the default.
        if (TextUtils.isEmpty(positiveTxt))
            positiveTxt = "Delete";

        if (TextUtils.isEmpty(negativeTxt))
            negativeTxt = "Cancel";


        if (TextUtils.isEmpty(msg))
            msg = "Whether to delete the chapter ?";



        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positiveTxt,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends result(true, "call") before dismissing. Cancel, the back
                                // key and an outside touch never reach the callback.
                                if (callBack!=null){
                                    callBack.result(true ,"call");
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(negativeTxt,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }
}
