/*
 * Requests runtime permissions and routes the outcome to one stored callback. requestPermissions
 * saves the callback, then reports a grant at once below API 23 or when
 * PermissionUtils.hasPermissions is true, and otherwise asks through PermissionUtils. The system
 * result enters onRequestPermissionsResult and goes to PermissionUtils, whose grant or denial
 * calls land here and are forwarded to that callback.
 */
package com.almeto.base.activity;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import app.launcher.contract.PermissionCallbacks;

import com.almeto.utils.PermissionUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 这个文件是为了实现权限的申请，如果申请失败给出一个专门的处理流程。这样在使用的时候非常的方便
 */
public class BasePermissionActivity extends AppCompatActivity implements PermissionUtils.PermissionCallbacks {
    /**
     * 直接打开软件
     */
    public static final int OPEN = 1;
    /**
     * 请求存储的权限
     */
    public static final int REQUEST = 2;
    //指定变量
    private PermissionCallbacks mCallBack;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把结果交给PermissionUtils，由它回调到本类实现的PermissionCallbacks
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //申请的权限成功
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //获得PermissionCallback接口的实例
        if (mCallBack != null) {
            mCallBack.onPermissionsGranted(requestCode, perms);
        } else {
            // Reached when a result arrives before any requestPermissions call has stored a
            // callback; onPermissionsDenied does the same.
            throw new NullPointerException("mCallBack is null");
        }
    }

    //申请权限失败
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (mCallBack != null) {
            mCallBack.onPermissionsDenied(requestCode, perms);
        } else {
            throw new NullPointerException("mCallBack is null");
        }
    }

    //请求权限方法:直接把需要的参数传递进来即可,注意mCallBack的生命周期
    public void requestPermissions(Context context, String[] perms, String rationale, int requestCode,
                                   PermissionCallbacks mCallBack) {
        // A null context returns before the callback is stored, so nothing is reported and the
        // previous callback stays.
        if (context == null) return;
        if (mCallBack != null) {
            // Each call replaces the stored callback, so if two requests are pending, both results
            // go to the later one.
            this.mCallBack = mCallBack;
        } else throw new NullPointerException("mCallBack is null");
        //在6.0之前,直接视为权限申请成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Arrays.asList wraps the caller's array, so all requested perms are reported as
            // granted.
            this.mCallBack.onPermissionsGranted(requestCode, Arrays.asList(perms));
        } else {
            //权限是否授予了用户,(注意,可以传递多个权限参数)
            if (PermissionUtils.hasPermissions(context, perms)) {
                this.mCallBack.onPermissionsGranted(requestCode, Arrays.asList(perms));
            } else {
                //没有权限,请求权限
                PermissionUtils.requestPermissionsWithRationale(context, rationale, requestCode, perms);
            }
        }
    }
}
