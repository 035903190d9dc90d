// Stand-in for XUtil's PermissionUtils (com.xuexiang.xutil.system): checks runtime permissions and asks for them
// through its own PermissionActivity, then reports onGranted or onDenied.
package com.xuexiang.xutil.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /** The request waiting for PermissionActivity's answer. */
    static PermissionUtils sPending;

    private final String[] mPermissions;
    private SimpleCallback mCallback;

    private PermissionUtils(String... permissions) {
        mPermissions = permissions;
    }

    public static boolean isGranted(String... permissions) {
        Context context = XUtil.getContext();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This stub checks and requests the strings exactly as given. XUtil's PermissionUtils takes
     * permission group names and expands each into its permissions.
     */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        String[] missing = missing();
        if (missing.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onResult();
            return;
        }
        sPending = this;
        Context context = XUtil.getContext();
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    String[] missing() {
        List<String> list = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    /** Called once the user has answered: onGranted when every permission is held, else onDenied. */
    void onResult() {
        if (mCallback == null) {
            return;
        }
        if (missing().length == 0) {
            mCallback.onGranted();
        } else {
            mCallback.onDenied();
        }
    }
}
