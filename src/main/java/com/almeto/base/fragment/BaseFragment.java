/*
 * Gives fragments one fixed setup order in onCreateView: the subclass inflates its layout in
 * addView, ButterKnife binds fields to that view, the arguments go to getBundle when there are
 * any, and then initView and initLogic run. The hidden state is saved in onSaveInstanceState and
 * applied again in onCreate through a show or hide transaction, so a re-created fragment keeps the
 * visibility it had before. The host activity is cached as a context for the dialog and toast
 * helpers. It is also cast to BaseActivity once, for the window, transition and screen-size
 * helpers.
 */
package com.almeto.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.almeto.base.activity.BaseActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.ui.b.DialogUtils;
import com.almeto.utils.ActivityStackManager;
import com.almeto.utils.AppUtils;
import com.almeto.utils.DebugLog;
import com.almeto.utils.NetworkUtil;
import com.almeto.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreate, or later by getContext. The dialog and toast helpers read this field
     * directly, so before onCreate they get null.
     */
    private Context context;
    /**
     * Set in onCreateView and released in onDestroy. It stays null when the view was never
     * created, which is why onDestroy checks it.
     */
    private Unbinder unbinder;

    /**
     * Assigned only in getBaseFragmentActivity(), which finish, setFullScreen and the screen-size
     * getters go through.
     */
    private BaseActivity baseActivity;
    private static final String TAG = "BaseFragment.class";
    /**
     * Bundle key written by onSaveInstanceState and read back by init.
     */
    private static final String STATE_SAVE_OR_HIDDEN = "STATE_SAVE_OR_HIDDEN";

    /**
     * Does nothing on a first creation, when the bundle is null. On re-creation a missing key
     * reads as false, so the fragment is shown. The committed show or hide makes the restored
     * fragment's visibility match the state saved before it was destroyed.
     */
    private void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_OR_HIDDEN);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    /**
     * 添加布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public abstract View addView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    public abstract void initView(View root);

    /**
     * 添加业务以及监听事件
     */
    public abstract void initLogic();

    public abstract void getBundle(Bundle bundle);

    public void showLoadingDialog() {
        DialogUtils.showLoadingDialog(context);
    }

    public void show3DLoadingDialog() {
        DialogUtils.showImageDialog(context);
    }

    public void show3DLoadingDialog(Drawable drawable) {
        DialogUtils.showImageDialog(context, drawable);
    }

    public void show3DLoadingDialog(String string, Drawable drawable) {
        DialogUtils.showImageDialog(context, string, drawable);
    }

    public void show3DLoadingDialog(String string) {
        DialogUtils.showImageDialog(context, string);
    }

    public void show3DLoadingDialog(int drawableId, Drawable drawable) {
        DialogUtils.showImageDialog(context, drawableId, drawable);
    }

    /**
     * Same call as showLoadingDialog(int, String), with drawable id 0.
     */
    public void showLoadingDialog(String string) {
        DialogUtils.showDialog(context, 0, string);
    }

    public void showLoadingDialog(int stringId) {
        // Resolves the text through the fragment's resources first, so the fragment must be
        // attached when this is called.
        DialogUtils.showDialog(context, 0, getResources().getString(stringId));
    }

    public void showLoadingDialog(int drawableId, String message) {
        DialogUtils.showDialog(context, drawableId, message);
    }

    public boolean isLoadingDialog() {
        return DialogUtils.isDialogShowing();
    }

    public void cancelLoadingDialog() {
        DialogUtils.dismissAll();
    }

    public void finish() {
        getBaseFragmentActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void showShortToast(String msg) {
        ToastUtil.showToast(context, msg);
    }

    public void showLongToast(String msg) {
        ToastUtil.showToast(context, msg);
    }

    public void showShortToast(int msgId) {
        ToastUtil.showToastById(context, msgId);
    }

    public void showLongToast(int msgId) {
        ToastUtil.showToastById(context, msgId);
    }

    /**
     * Blocks the calling thread for 1000 ms before finishing every activity in the stack manager.
     * An interrupt or any failure while finishing is printed and swallowed.
     */
    protected void appExit() {
        try {
            Thread.sleep(1000);
            ActivityStackManager.getInstance().finishAllActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean NetIsConnected_GPRS(Context mContext) {

        return NetworkUtil.isGprsConnected(mContext);
    }

    protected boolean NetIsConnected_WIFI(Context mContext) {
        return NetworkUtil.isWifiConnected(mContext);
    }

    protected boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    /**
     * Joins the label strings and values in a fixed order. Model and manufacturer are appended
     * with no separator between them. Any exception, including getString failing on a detached
     * fragment, returns an empty string.
     */
    protected String getDeviceInfo(Context context) {
        try {
            String deviceId = AppUtils.getDeviceId(context);
            String versionCode = AppUtils.getVersionCode(context) + "";
            String model = Build.MODEL; // 手机型号
            String brand = Build.MANUFACTURER; // 手机品牌
            return getString(R.string.device) + deviceId + getString(R.string.versionCode) + versionCode
                    + getString(R.string.phoneModel) + model + brand;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Type 0, so the message is logged at info level.
     */
    protected void pushLog(String tag, String msg) {
        pushLog(0, tag, msg);
    }

    /**
     * Type 3 logs at debug, 0 at info, and both 1 and 2 at warn. Any other type is dropped without
     * output.
     */
    protected void pushLog(int type, String tag, String msg) {
        switch (type) {
            case 3:
                DebugLog.logDebug(tag, msg);
                break;
            case 0:
                DebugLog.logInfo(tag, msg);
                break;
            case 1:
                DebugLog.logWarn(tag, msg);
                break;
            case 2:
                DebugLog.logWarn(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前屏幕为竖屏或者横屏
     *
     * @param context
     * @return ture为竖屏，false为横屏
     */
    public boolean isVertical(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only portrait returns true; landscape and an undefined orientation both return false.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    public void setFullScreen() {
        // The flag is set on the host activity's window, so it affects the whole activity and not
        // only this fragment.
        getBaseFragmentActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 获取屏幕的宽度
     *
     * @return
     */
    public int getWidthPixels() {
        DisplayMetrics dm2 = new DisplayMetrics();
        // A fresh DisplayMetrics is filled from the host's default display on each call, so the
        // value follows the current orientation.
        getBaseFragmentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
        return dm2.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @return
     */
    public int getHeightPixels() {
        DisplayMetrics dm2 = new DisplayMetrics();
        getBaseFragmentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
        return dm2.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the context is cached. It only needs the fragment manager.
        init(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Binding needs the inflated root, getBundle runs before initView so
        // views can use the arguments, and initLogic runs last, once the views are ready.
        View view = addView(inflater, container, savedInstanceState);
        // Besides views, this fills bound resource fields, such as BaseWebFragment.netError.
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null)
            getBundle(bundle);
        initView(view);
        initLogic();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag goes into the same bundle that onCreate later receives.
        outState.putBoolean(STATE_SAVE_OR_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public Context getContext() {
        // getActivity returns null while detached. The field then stays null and the next call
        // tries again.
        if (context == null) {
            context = getActivity();
        }
        return context;
    }

    public BaseActivity getBaseFragmentActivity() {
        if (baseActivity == null) {
            // Throws ClassCastException if the host is not a BaseActivity. Once set, the reference
            // is kept even after detach.
            baseActivity = (BaseActivity) getActivity();
        }
        return baseActivity;
    }

    /**
     * A null intent returns null with no toast. Only paths ending in .png, .PNG, .jpg or .JPG, or
     * a content URI the provider types as png or jpeg, are accepted, so ".Jpg" is rejected with a
     * toast.
     */
    public Uri afterChosePic(Intent data) {
        if (data == null)
            return null;
        String path = data.getData().getPath();
        // The MIME type comes from the content provider and can be null, for example for file
        // URIs. Either test passing is enough.
        String type = getContext().getContentResolver().getType(data.getData());
        // && binds tighter than ||, so the null check guards only the extension tests. A content
        // URI with no extension in its path but typed image/jpeg is still accepted.
        if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG")) || "image/png".equals(type) || "image/jpeg".equals(type)) {
            return data.getData();
        } else
            showShortToast(R.string.please_select_jpg);
        return null;
    }

    public void showProgress() {
        getBaseFragmentActivity().showProgress(null, false, true);
    }
}
