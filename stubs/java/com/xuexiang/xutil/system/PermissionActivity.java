// Part of the XUtil PermissionUtils stand-in: a window-less activity that asks for the permissions
// PermissionUtils.request() passes and hands the answer back to it.
package com.xuexiang.xutil.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils pending = PermissionUtils.sPending;
        PermissionUtils.sPending = null;
        finish();
        if (pending != null) {
            pending.onResult();
        }
    }
}
