/*
 * Shows an error message as a toast when both the context and the message are present, and does
 * nothing otherwise.
 */
package com.web.webproject.Tools;

import android.content.Context;
import android.text.TextUtils;

import com.xuexiang.xutil.tip.ToastUtils;

public class ErrorUtils {

    private static ErrorUtils errorUtils;
    /**
     * Creates and stores a new instance on every call, so callers never share state through the
     * static field.
     */
    public static ErrorUtils instant() {
        errorUtils = new ErrorUtils();
        return errorUtils;
    }

    /**
     * A null context or an empty or null message skips the toast entirely.
     */
    public void reportErrorAndToast(Context mActivity,String errorMsg){
        if (mActivity == null || TextUtils.isEmpty(errorMsg)){
            return;
        }
        ToastUtils.toast(errorMsg);
    }



    public void reportError(Context mActivity){
        if (mActivity == null ){
            return;
        }
    }

}
