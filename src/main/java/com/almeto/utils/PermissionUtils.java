/*
 * Wraps the runtime permission flow for three kinds of caller: an Activity, a support Fragment, or
 * a platform Fragment on API 23 and up. Entry points first validate the caller. They then either
 * request directly or, when the system says any permission needs an explanation, show a dialog
 * whose positive button makes the request. The system's answer must be passed back through
 * onRequestPermissionsResult. That method splits permissions by result and reports each group to
 * the caller if it implements PermissionCallbacks; requestCode ties a request to its answer.
 */
package com.almeto.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.almeto.lps_client_patriarch.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于Android SDK 23 以上权限申请的工具类
 */
public class PermissionUtils {

    /**
     * Sends the request through the API that matches the caller's type, so the result arrives in
     * that object's own result callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsForCaller(Object obj, String[] perms, int
        requestCode) {
        // Throws IllegalArgumentException for an unsupported caller before any request is made.
        checkCaller(obj);
        if (obj instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) obj, perms,
                requestCode);
        } else if (obj instanceof Fragment) {
            ((Fragment) obj).requestPermissions(perms, requestCode);
        } else if (obj instanceof android.app.Fragment) {
            ((android.app.Fragment) obj).requestPermissions(perms, requestCode);
        }
    }

    /**
     * 判断权限是否全部已经申请过了
     *
     * @param perms 权限名的组合
     * @return 是否全部申请过了
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23, permissions are granted at install time, so the answer is true there. An
        // empty perms list also yields true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            // Stops at the first missing permission: with CAMERA granted but RECORD_AUDIO not, the
            // result is false.
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限的简写方法
     *
     * @param obj Android的请求对象，一般是Android Activity或者Fragment
     * @param rationale 当提示用户的文字说明
     * @param requestCode 请求码,在回调方法中会传回
     * @param perms 通过可变参数传进来的权限名
     */
    public static void requestPermissionsWithRationale(Object obj, String rationale, int requestCode,
                                                       String... perms) {
        // Fills in the app's standard confirm and cancel strings for the dialog buttons.
        requestPermissionsWithDialog(obj, rationale, R.string.permission_sure, R.string.permission_cancel, requestCode,
                perms);
    }

    /**
     * 请求权限
     *
     * @param obj Android的请求对象，一般是Android Activity或者Fragment
     * @param rationale 当提示用户的文字说明
     * @param positiveButton 同意按钮的文字
     * @param negativeButton 不同意按钮的文字
     * @param requestCode 请求码,在回调方法中会传回
     * @param perms 通过可变参数传进来的权限名
     */
    public static void requestPermissionsWithDialog(final Object obj, String rationale, int positiveButton,
                                                    int negativeButton,
                                                    final int requestCode, final String... perms) {
        checkCaller(obj);
        boolean shouldShowRationale = false;
        for (String perm : perms) {
            // True if at least one permission wants a rationale; once it is true, || skips
            // querying the remaining permissions.
            shouldShowRationale = shouldShowRationale || shouldShowRationale(obj, perm);
        }
        if (shouldShowRationale) {
            // The dialog needs an Activity. A Fragment with no attached Activity gives null, and
            // the request then ends with no callback.
            Activity activity = toActivity(obj);
            if (activity == null) {
                return;
            }
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.lose_efficacy_warning_title)
                    .setMessage(rationale)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button issues the actual system request, reusing
                            // the same perms and requestCode.
                            requestPermissionsForCaller(obj, perms, requestCode);
                        }
                    }).setNegativeButton(negativeButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling reports every requested permission as denied, and
                                    // only to callers implementing PermissionCallbacks.
                                    if (obj instanceof PermissionCallbacks) {
                                        ((PermissionCallbacks) obj).onPermissionsDenied(
                                                requestCode, Arrays.asList(perms));
                                    }
                                }
                            }).create();
            if (!dialog.isShowing()) {
                dialog.show();
            }

        } else {
            // When no rationale is wanted, the request goes straight to the system without a
            // dialog.
            requestPermissionsForCaller(obj, perms, requestCode);
        }
    }

    /**
     * Finds the Activity that hosts the dialog; any other object type gives null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity toActivity(Object obj) {
        if (obj instanceof Activity) {
            return (Activity) obj;
        } else if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        } else if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).getActivity();
        } else {
            return null;
        }
    }

    /**
     * Accepts an Activity or a support Fragment at any API level, but a platform Fragment only
     * when running on API 23 or later. The thrown message tells the platform-Fragment case apart
     * from the rest.
     */
    private static void checkCaller(Object obj) {
        boolean isActivity = obj instanceof Activity;
        boolean isSupportFragment = obj instanceof Fragment;
        boolean isAppFragment = obj instanceof android.app.Fragment;
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * Asks the system whether to explain the permission first, using the same three-way caller
     * dispatch as the request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object obj, String perm) {
        if (obj instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) obj, perm);
        } else if (obj instanceof Fragment) {
            return ((Fragment) obj).shouldShowRequestPermissionRationale(perm);
        } else if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * 请求权限结果的回调方法，需要在请求这者中调用
     *
     * @param requestCode 请求码
     * @param permissions 请求的权限组
     * @param grantResults 权限申请结果
     * @param obj 回调的对象 ，需要实现 PermissionCallbacks
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object obj) {
        // Validates the caller again before reporting results.
        checkCaller(obj);
        ArrayList<String> granted = new ArrayList<String>();
        ArrayList<String> denied = new ArrayList<String>();
        // grantResults is read at the same index as permissions, so it must be at least as long.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Example: permissions [CAMERA, LOCATION] with results [GRANTED, DENIED] calls
        // onPermissionsGranted with [CAMERA], then onPermissionsDenied with [LOCATION]. An empty
        // group is not reported.
        if (!granted.isEmpty()) {
            if (obj instanceof PermissionCallbacks) {
                ((PermissionCallbacks) obj).onPermissionsGranted(requestCode, granted);
            }
        }
        if (!denied.isEmpty()) {
            if (obj instanceof PermissionCallbacks) {
                ((PermissionCallbacks) obj).onPermissionsDenied(requestCode, denied);
            }

        }
    }


    /**
     * 请求权限回调的接口类
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        /**
         * 当申请成功的时候的回调方法
         * @param requestCode 请求码
         * @param perms 权限名组合
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * 当申请失败的时候的回调方法
         * @param requestCode 请求码
         * @param perms 权限名组合
         */
        void onPermissionsDenied(int requestCode, List<String> perms);

    }

}
