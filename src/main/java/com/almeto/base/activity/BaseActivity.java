/*
 * Gives every screen a shared lifecycle and helpers. onCreate styles the status bar, adds the
 * activity to ActivityStackManager, inflates getLayoutId(), binds the three toolbar views,
 * registers a network-change receiver, passes any intent data Uri to getData and any extras to
 * getBundle, sizes the toolbar, and last calls initData then initLogic; if any step throws,
 * appExit runs. onStart, onStop and onDestroy keep the activing flag that gates showProgress, and
 * onDestroy unregisters the receiver. The other methods wrap navigation with slide animations,
 * service start, toasts, status-bar styling, progress and loading dialogs, image picking and
 * logging.
 */
package com.almeto.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almeto.R;
import com.almeto.receiver.NetWorkChangReceiver;
import com.almeto.ui.b.DialogUtils;
import com.almeto.utils.ActivityStackManager;
import com.almeto.utils.AppUtils;
import com.almeto.utils.CommonUtils;
import com.almeto.utils.DebugLog;
import com.almeto.utils.EncryptionUtils;
import com.almeto.utils.FileUtils;
import com.almeto.utils.NetworkUtil;
import com.almeto.utils.ParamUtils;
import com.almeto.utils.ScreenUtils;
import com.almeto.utils.StatusBarUtil;
import com.almeto.utils.SystemBarTint;
import com.almeto.utils.ToastUtil;

import java.io.File;

/**
 * activity的基类，统一管理各个公用的效果存放，如获取图片，弹框效果，android版本适配等
 */
public abstract class BaseActivity extends BasePermissionActivity {

    /**
     * Request code that chosePicture passes to startActivityForResult, so the picked image comes
     * back through onActivityResult with requestCode 2.
     */
    private static final int REQUEST_CHOOSE = 2;

    /**
     * ButterKnife.bind in onCreate fills these three fields from the layout, so they are null
     * before that; the layout from getLayoutId must contain all three ids, since a missing
     * required view makes bind throw and onCreate's catch then runs appExit.
     */
    @BindView(R.id.toolbar)
    public ConstraintLayout toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;
    @BindView(R.id.toolbar_back)
    public TextView toolbarBack;

    /**
     * Becomes true only once registerReceiver has registered the receiver, so onDestroy never
     * unregisters one that was not registered.
     */
    private boolean isRigster = false;//是否绑定广播
    private static final String TAG = "BaseActivity.class";
    private ProgressDialog progressDialog;
    private NetWorkChangReceiver receiver;//网络变化广播接收者
    /**
     * showProgress returns early unless this is true. onStart sets it; onStop and onDestroy set it
     * back to false.
     */
    private boolean activing = false;//activity界面变化判断变量

    //延时关闭dialog操作
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 0x4444 is the code showProgress posts with a 50000 ms delay, so a progress dialog
            // still up 50 seconds after a show is hidden here; other codes are ignored. Returning
            // false also lets Handler.handleMessage run, which here does nothing.
            switch (msg.what) {
                case 0x4444:
                    hideProgress();
                    break;
            }
            return false;
        }
    });

    /****
     * 绑定广播接收者
     * 以ConnectivityManager.CONNECTIVITY_ACTION为开头的表示网络连接状态变化事件
     * 监听网络连接（包括wifi和移动数据）的变化
     */
    private void registerReceiver() {

        receiver = new NetWorkChangReceiver();
        // 实例化过滤器，并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (receiver != null) {
            registerReceiver(receiver, intentFilter);
            isRigster = true;
        }
    }

    /**
     * Joins the localized labels with app name, version code, Build.MODEL and Build.MANUFACTURER,
     * the last two with nothing between them, e.g. model "M1" and maker "Brand" end the string
     * with "M1Brand". Any exception from these lookups yields an empty string.
     */
    protected String getDeviceInfo(Context context) {
        try {
            String appName = AppUtils.getAppName(context);
            String appVersion = AppUtils.getVersionCode(context) + "";
            String device = Build.MODEL;
            String brand = Build.MANUFACTURER;
            return getString(R.string.device_info_app_name) + appName + getString(R.string.device_info_version) + appVersion + getString(R.string.device_info_model) + device + brand;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 显示Toast的提示信息(String类型数据)
     *
     * @param mag
     */
    public void showShortToast(String mag) {
        ToastUtil.showToast(BaseActivity.this, mag);
    }

    /**
     * 显示Toast的提示信息(int类型数据)
     *
     * @param msgid
     */
    public void showShortToast(int msgid) {
        ToastUtil.showToastRes(BaseActivity.this, msgid);
    }

    /**
     * 加载布局文件操作
     *
     * @param savedInstanceState 数据存储
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in order: setContentView must come before ButterKnife.bind, and binding
        // comes before getData, getBundle and initData so those hooks already see the toolbar
        // fields. Any exception is printed and appExit then calls finishAllActivities.
        try {
            // 设置某些系统器件为特定颜色
            setSystemUiContentColor();
            ActivityStackManager.getInstance().addActivity(this);
            setContentView(getLayoutId());
            ButterKnife.bind(this);
            registerReceiver();
            // Only a non-null data Uri reaches getData, whose default body ignores it; getBundle
            // is abstract but is called only when the intent has extras.
            Uri uri = getIntent().getData();
            if (uri != null) {
                getData(uri);
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                getBundle(bundle);
            }
            //设置toolbar高度
            int height = ScreenUtils.getStatusBarHeight(getApplicationContext());
            int mintHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            toolbar.setMinHeight(height + mintHeight);

            initData();
            initLogic();
        } catch (Exception e) {
            e.printStackTrace();
            appExit();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing activing first makes any later showProgress return at once. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, hence the
        // isRigster check.
        activing = false;
        super.onDestroy();
        //注销广播接收者
        if (isRigster) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activing = false;
    }

    /**
     * 初始化界面数据
     */
    public abstract void initData();

    /**
     * 初始化数据
     */
    public abstract void initLogic();

    /**
     * 回调
     *
     * @param data
     */
    public void getData(Uri data) {
    }

    /**
     * 获取布局文件id
     *
     * @return
     */
    public abstract int getLayoutId();

    public abstract void getBundle(Bundle data);

    /**
     * Set on a text field with setOnEditorActionListener: on IME_ACTION_DONE it hides the soft
     * keyboard and returns true to consume the action; any other action returns false so the
     * default handling runs.
     */
    public class EditorAction implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            if (EditorInfo.IME_ACTION_DONE == id) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(textView.getApplicationWindowToken()
                            , 0);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 事件回调
     *
     * @param keyCode 按键值
     * @param event   事件信号
     * @return
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        // True only for a back-key press-down whose event code matches keyCode; key-up events and
        // other keys give false. It changes nothing itself; the caller decides what a true result
        // means.
        if (keyCode == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return false;
    }

    /**
     * 返回
     */
    public void finish() {
        // Every finish, also the one in readyGoAndKill, plays the slide animations;
        // overridePendingTransition must follow finish or startActivity to apply to that
        // transition.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * activity跳转方法
     *
     * @param clazz     目标activity
     * @param extrasBundle   bundle数据
     * @param flags     跳转模式(最普通或者带返回类型)
     */
    protected void readyGo(Class<?> clazz, Bundle extrasBundle, int flags) {
        Intent intent = new Intent(this, clazz);
        if (null != extrasBundle) {
            intent.putExtras(extrasBundle);
        }
        // -1 means no flags; any other value goes to setFlags, which replaces rather than adds, so
        // combine several with | before passing them.
        if (-1 != flags) {
            intent.setFlags(flags);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * activity带bundle 不带回调的跳转方式
     *
     * @param clazz      目标activity
     * @param extrasBundle
     */
    public void readyGo(Class<?> clazz, Bundle extrasBundle) {
        readyGo(clazz, extrasBundle, -1);
    }

    /**
     * activity跳转 不带回调
     *
     * @param clazz 目标activity
     */
    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null, -1);
    }

    /**
     * activity跳转 不带回调 带跳转模式
     *
     * @param clazz 目标activity
     * @param flags 跳转模式
     */
    public void readyGo(Class<?> clazz, int flags) {
        readyGo(clazz, null, flags);
    }

    /**
     * activity带回调的跳转方式
     *
     * @param clazz       目标activity
     * @param requestCode 传递数据启示码
     */
    public void readyGoForResult(Class<?> clazz, int requestCode) {
        // Unlike the other launch helpers, this overload sets no extras or flags and does not call
        // overridePendingTransition, so the system's default transition plays.
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * activity跳转 带bundle的跳转方式
     *
     * @param clazz       目标activity
     * @param requestCode 传递数据启示码
     * @param bundle      bundle数据
     */
    public void readyGoForResult(Class<?> clazz, int requestCode,
                                 Bundle bundle) {
        readyGoForResult(clazz, requestCode, bundle, -1);
    }

    /**
     * activity跳转方法
     *
     * @param clazz       目标activity
     * @param requestCode 启示码
     * @param flags       跳转模式
     */
    public void readyGoForResult(Class<?> clazz, int requestCode,
                                 int flags) {
        readyGoForResult(clazz, requestCode, null, flags);
    }

    /**
     * activity跳转方法
     *
     * @param clazz       目标activity
     * @param requestCode 启示码
     * @param bundle      bundle数据
     * @param flags       跳转模式
     */
    public void readyGoForResult(Class<?> clazz, int requestCode,
                                 Bundle bundle, int flags) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        if (-1 != flags) {
            intent.setFlags(flags);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * activity退出方法
     *
     * @param clazz  目标activity
     * @param bundle bundle数据
     * @param flags  跳转模式
     */
    protected void readyGoAndKill(Class<?> clazz, Bundle bundle, int flags) {
        // The target is started before this activity finishes; both calls set the same slide
        // animation, and the overridden finish() is the one that runs.
        readyGo(clazz, bundle, flags);
        finish();
    }

    public void readyGoAndKill(Class<?> clazz, Bundle bundle) {
        readyGoAndKill(clazz, bundle, -1);
    }

    /**
     * activity退出方法
     *
     * @param clazz 目标activity
     * @param flags 跳转模式
     */
    public void readyGoAndKill(Class<?> clazz, int flags) {
        readyGoAndKill(clazz, null, flags);
    }

    /**
     * activity退出方法
     *
     * @param clazz 目标activity
     */
    public void readyGoAndKill(Class<?> clazz) {
        readyGoAndKill(clazz, null, -1);
    }

    /**
     * 服务跳转方法 无回调 带bundle  --API26
     *
     * @param clazz
     * @param extrasBundle
     * @param flags
     */
    public void readyGoService(Class<?> clazz, Bundle extrasBundle, int flags) {
        Intent intent = new Intent(this, clazz);
        if (null != extrasBundle) {
            intent.putExtras(extrasBundle);
        }
        if (-1 != flags) {
            intent.setFlags(flags);
        }
        // On API 26 and later startForegroundService is used, and the started service must then
        // call startForeground soon or the system stops it with an error; earlier versions use
        // startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * 系统恢复内部状态调用方法
     *
     * @param savedInstanceState bundle数据
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 系统保存当前内部状态调用方法
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置Activity页面全屏
     */
    public void setFullScreen() {
        // Must run before setContentView, which onCreate already calls, so a subclass needs to
        // call it before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 不能使用的资源调用系统默认资源文件
     *
     */
    @Override
    public Resources getResources() {
        // Every call, including those in onCreate, setToolbarTitle(int) and showProgress(int),
        // overwrites the Resources configuration with Configuration.setToDefaults values, so
        // settings such as the user's font scale are replaced by the defaults before any resource
        // is read.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 对于没有设置颜色的机型
     *
     * @param colorStatus
     */
    public void setStatusColor(int colorStatus) {
        // From KitKat on, it first turns on the translucent-status flag, then SystemBarTint paints
        // colorStatus behind the status bar; on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(true);
            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(colorStatus);
        }
    }

    /**
     * 设置或清除半透明状态栏标志位
     *
     * @param on
     */
    public void setStatusBarColor(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The translucent-status bit is ORed in to turn it on and ANDed with its complement to
        // clear it, so other window flags stay as they were; setAttributes applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * 设置透明状态栏
     */
    public void setStatusTranslation() {
        // Needs Lollipop because Window.setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // arrived in API 21; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //状态栏背景透明，字体不变白
            View decorView = window.getDecorView();
            //布局延伸到状态栏下方，并保持布局稳定
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色，0为透明色，如果设置别的颜色，可用于设置类似toolbar背景色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param isBlack true:黑色    false:白色
     */
    public void setSystemUiColor(boolean isBlack) {

        // Build.BRAND is matched exactly, case included, against two brand names that get their
        // own dark-icon calls; any other value, including other spellings of those names, falls to
        // setMarshmallowStatusBarDarkIcon.
        String manufacturer = Build.BRAND;

        switch (manufacturer) {
            case "xiaomi":
                StatusBarUtil.setMiuiStatusBarDarkIcon(this, isBlack);
                break;
            case "Meizu":
                StatusBarUtil.setMeizuStatusBarDarkIcon(getWindow(), isBlack);
                break;
            default:
                StatusBarUtil.setMarshmallowStatusBarDarkIcon(this, isBlack);
                break;
        }
    }

    /**
     * 设置TitleBar 的返回按钮是否可见
     *
     * @param visible
     */
    public void setToolbarBack(int visible) {
        // Takes a View visibility constant such as View.GONE. This and both setToolbarTitle
        // overloads skip a null view, while setToolbarVisiable has no check and needs the toolbar
        // bound.
        if (toolbarBack != null) {
            toolbarBack.setVisibility(visible);
        }
    }

    /**
     * toolbar 是否可见
     *
     * @param visible
     */
    public void setToolbarVisiable(int visible) {
        toolbar.setVisibility(visible);
    }

    /**
     * 设置TitleBar 的标题内容(字符创类型标题)
     *
     * @param title
     */
    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * 设置TitleBar 的标题内容(string.xml中的id类型)
     *
     * @param title
     */
    public void setToolbarTitle(int title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(getResources().getString(title));
        }
    }

    /**
     * 显示加载progress进度条的方法(可取消)
     */
    public void showProgress() {
        // With a null message the reused dialog keeps the text from an earlier call, or shows none
        // on first use.
        this.showProgress(null, false, true);
    }

    /**
     * 显示加载progress进度条的方法
     *
     * @param cancelable 是否可以取消
     */
    public void showProgress(boolean cancelable) {
        this.showProgress(getString(R.string.loading), false, cancelable);
    }

    /**
     * 显示加载progress进度条的方法
     *
     * @param message 带字符创类型的标题信息
     */
    public void showProgress(String message) {
        this.showProgress(message, false, true);
    }

    /**
     * 显示加载progress进度条的方法
     *
     * @param message    带字符创类型的标题信息
     * @param cancelable 是否可以取消
     */
    public void showProgress(String message, boolean cancelable) {

        this.showProgress(message, false, cancelable);
    }

    /**
     * 显示progress dialog
     *
     * @param message　标题
     * @param cancelable 是否可以取消
     */
    public void showProgress(String message, boolean ignoreCancel, boolean cancelable) {
        // Between onStop and the next onStart, and after onDestroy, the call returns without
        // showing anything.
        if (!activing) {
            return;
        }
        // A single ProgressDialog is created lazily and reused; its message changes only for a
        // non-empty one, so null or "" leaves the previous text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCustomTitle(null);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        if (null != message && !message.equals(""))
            progressDialog.setMessage(message);

        progressDialog.setCancelable(cancelable);
        try {
            // Queues a hide 50000 ms (50 s) later, so a dialog nobody closes goes away on its own;
            // a failure inside show() is only printed.
            handler.sendEmptyMessageDelayed(0X4444, 50000);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * progress dialog消息
     *
     * @param message 带id标题
     */
    public void showProgress(int message) {
        this.showProgress(getResources().getString(message), false, true);
    }

    /**
     * progress dialog消息
     *
     * @param message    带id标题
     * @param cancelable 是否可以取消
     */
    public void showProgress(int message, boolean cancelable) {
        this.showProgress(getResources().getString(message), false, cancelable);
    }


    /**
     * 隐藏加载progress进度条
     */
    public void hideProgress() {
        // cancel() also fires any OnCancelListener before dismissing; a null or hidden dialog is
        // left alone, so repeated calls do nothing.
        if (null != progressDialog && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                //忽略取消dialog时的异常
            }

        }
    }


    protected void pushLog(String TAG, String msg) {
        pushLog(0, TAG, msg);
    }

    /**
     * Type 0 logs info, 1 debug, 2 verbose and 3 warn; any other type logs nothing. The
     * two-argument form uses 0.
     */
    protected void pushLog(int type, String TAG, String msg) {
        switch (type) {
            case 0:
                DebugLog.logInfo(TAG, msg);
                break;
            case 1:
                DebugLog.logDebug(TAG, msg);
                break;
            case 2:
                DebugLog.logVerbose(TAG, msg);
                break;
            case 3:
                DebugLog.logWarn(TAG, msg);
                break;
        }
    }

    /**
     * 图片处理的请求
     *
     * @param listener1 显示的专用oncancel listener
     * @param listener2 显示的专用onclick listener
     */
    public void selectImage(final DialogInterface.OnCancelListener listener1, final DialogInterface.OnClickListener listener2) {
        {
            // Without mounted external storage it returns at once and neither listener is ever
            // called. Otherwise listener2 receives which = 0 for taking a photo and 1 for picking
            // from the album, in the array's order.
            if (!FileUtils.isSdcardMounted()) {
                return;
            }
            String[] array = new String[]{getString(R.string.take_photo), getString(R.string.select_from_album),};
            new AlertDialog.Builder(BaseActivity.this).setOnCancelListener(listener1)
                    .setItems(array, listener2).show();
        }
    }

    /**
     * 用相机获取的图片的shared://file 在Android 7.0以后是不能使用的，所以修改成fileprovider
     */
    public Uri setCameraUri() {
        //设置拍照输出的图片的uri
        // The millisecond timestamp makes each call produce a new name, such as
        // webView<millis>.jpg. Only a Uri is built; no file is created here.
        String picPath = FileUtils.getExternalStoragePath() + "/LPS_client_patriarch/webView" + System.currentTimeMillis() + ".jpg";
        File file = new File(picPath);
        return FileUtils.getFileUri(this, file);
    }

    /**
     * 获取选择的图片地址
     *
     * @param data
     * @return
     */
    public Uri afterChosePic(Intent data) {
        // A null intent gives null with no toast; a non-null one must carry a data Uri, since
        // getPath is called on it directly.
        if (data != null) {//获取相册图片路径后再判断格式
            String path = data.getData().getPath();//获取路径
            String type = getContentResolver().getType(data.getData());
            // Only these four exact suffixes, or a png or jpeg type from the content provider (a
            // gallery's content URI has no suffix), pass. Other spellings such as ".Jpg" or ".jpeg"
            // are rejected with a toast and return null.
            if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith
                    (".JPG")) || "image/png".equals(type) || "image/jpeg".equals(type)) {
                return data.getData();
            } else {
                showShortToast(R.string.image_format_error);
                return null;
            }
        }
        return null;
    }

    /**
     * 选择照片
     */
    public void chosePicture() {
        //选择照片的意图
        Intent intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //打开图库的显示模式
        intent.setType("image/*");
        //设置调用图库的标识
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE);
    }

    /**
     * 获取到网络状态
     *
     * @param mContext 上下文
     * @return flag 是否连接网络
     */
    protected boolean isNetworkConnected(Context mContext) {
        return NetworkUtil.isConnected(mContext);
    }

    /**
     * 系统退出方法
     */
    protected void appExit() {
        // Blocks the calling thread for one second, the UI thread when reached from onCreate,
        // before ActivityStackManager finishes the tracked activities.
        try {
            Thread.sleep(1000);
            ActivityStackManager.getInstance().finishAllActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encryptionPhone(String phoneNumber) {
        String time = CommonUtils.currentTimestamp();
        String params = ParamUtils.buildParams(phoneNumber, time);
        return new EncryptionUtils().encryption(params);
    }

    /**
     * 显示loading dialog
     *
     * @param context
     */
    public void showLoadingDialog(Context context) {
        DialogUtils.showLoadingDialog(this);
    }

    /**
     * 取消loading dialog
     */
    public void cancelLoadingDialog() {
        DialogUtils.dismissAll();
    }

    /**
     * 是否存在loading dialog
     */
    public boolean isLoadingDialog() {
        return DialogUtils.isDialogShowing();
    }

    public int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight(getApplicationContext());
    }


    /**
     * api23 新增特性，设置为白色背景时，状态栏上的图标为深色
     */
    public void setSystemUiContentColor() {
        // Besides the light-status-bar icons, it sets LAYOUT_FULLSCREEN, which is why onCreate
        // adds the status-bar height to the toolbar. setSystemUiVisibility replaces the whole flag
        // set, so this and setStatusTranslation overwrite each other's flags and whichever runs
        // last wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
