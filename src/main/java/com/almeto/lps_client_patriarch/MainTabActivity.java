/*
 * Hosts the app's four bottom tabs (home, exam, video, personal) and handles the work that starts
 * from the main screen. On start it asks for storage permission. Once that is granted it checks
 * the server version and may show an update dialog, download the APK and hand it to the installer.
 * A camera-permission grant opens the QR scanner, and its result is routed to an outside app or a
 * web page. A URL passed in the launch bundle is opened once on resume. The back key first steps
 * back in the home tab's web history, then needs two presses within two seconds to exit.
 */
package com.almeto.lps_client_patriarch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindString;
import butterknife.BindView;

import app.launcher.contract.ApiService;
import app.launcher.contract.PermissionCallbacks;
import app.network.ApiClient;

import com.almeto.Fragment.ExamFragment;
import com.almeto.Fragment.HomePageFragment;
import com.almeto.Fragment.PersonalFragment;
import com.almeto.Fragment.VideoFragment;
import com.almeto.base.BaseObserver;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModAppUpdate;
import com.almeto.ui.BottomBar;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.AppUpdateDownloader;
import com.almeto.utils.AppUtils;
import com.almeto.utils.FileUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

public class MainTabActivity extends BaseActivity {

    /**
     * URL read from the launch bundle. onResume consumes it once and resets it to "" so that a
     * later resume does not open the same page again.
     */
    private String umengUrl = "";
    @BindView(R.id.main_layout)public FrameLayout frameLayout;
    @BindView(R.id.tab_bar)public BottomBar mBottomBar;
    /**
     * Created afresh in each download's onStart. Until then it is null, which is why every other
     * download callback checks it for null.
     */
    private ProgressDialog progressDialog;
    @BindString(R.string.text_home)public String homeTitle;
    @BindString(R.string.text_exam)public String examTitle;
    @BindString(R.string.text_video)public String videoTitle;
    @BindString(R.string.text_personal)public String personalTitle;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast instead of exiting.
     */
    private long lastBackPressTime;
    /**
     * Taken from tab index 0 after the bar is built. handleBackPress uses it to decide whether the
     * back key navigates inside the page.
     */
    private HomePageFragment homePageFragment;
    @BindString(R.string.text_sd_storage)public String storageContent;

    //动态权限回调
    private PermissionCallbacks permissionCallback = new PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            // One callback serves both permission requests, and requestCode tells them apart. A
            // storage grant starts the version check, and a camera grant opens the scanner.
            // Denials are ignored, so without the storage grant no update check ever runs.
            switch (requestCode) {
                case AppKeyUtil.RQ_STORAGE_RESULT:
                    checkAppUpdate();
                    break;
                case AppKeyUtil.RQ_SCAN_RESULT:
                    //启动二维码扫描界面
                    Intent intent = new Intent(MainTabActivity.this,CaptureActivity.class);
                    ZxingConfig config = new ZxingConfig();
                    config.setPlayBeep(false);//是否播放扫描声音
                    config.setShake(false);//是否震动
                    config.setShowAlbum(false);//是否显示相册
                    intent.putExtra("zxingConfig", config);
                    // The scan result comes back through onActivityResult under OPEN_SCAN_RESULT.
                    startActivityForResult(intent, AppKeyUtil.OPEN_SCAN_RESULT);//跳转二维码扫描页
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {}
    };

    /**
     * 用来退出进程
     */
    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled. showForcedUpdateDialog posts it when the user picks
            // exit, and any other code does nothing.
            switch (msg.what){
                case 1://程序退出
                    appExit();
                    break;
            }
        }
    };

    /**
     * 检查是否有新版本
     */
    private void checkAppUpdate(){
        // Errors are swallowed and no loading dialog is shown, so a failed check leaves the user
        // on the main screen with no message.
        ApiService apiService = ApiClient.create(this, AppKeyUtil.SERVICE).createService(ApiService.class);
        ApiClient.subscribeResult(apiService.checkVersion(), new BaseObserver<ModAppUpdate>(this) {
            @Override
            protected void showDialog() {

            }
            @Override
            protected void hideDialog() {

            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
            }
            @Override
            public void onNext(ModAppUpdate versionBean) {
                // A null or empty version skips the dialog entirely. Otherwise a status of 1 marks
                // the update as forced. For example, ver "12" against an installed version code of
                // 10 with status 1 shows the forced dialog.
                if(versionBean.getVer()!= null && !versionBean.getVer().equals("")){
                    int currentVer = AppUtils.getVersionCode(MainTabActivity.this);//当前的版本号
                    boolean isUpdate = isNewerVersion(currentVer, versionBean.getVer());//是否需要更新
                    boolean isForced = 1 == versionBean.getStatus();//是否是强制更新
                    showUpdateDialog(isUpdate,versionBean.getUrl(),isForced);
                }
            }
        });
    }

    /**
     * 按返回键的处理逻辑
     */
    private void handleBackPress(){
        // While the home tab's page has history, back only goes back inside the page and never
        // starts the exit countdown.
        boolean canGoBack = homePageFragment.canGoBack();//当前页面是否可以返回
        if (canGoBack){// 网页返回上一页
            homePageFragment.goBack();
        }else{
            long currentTimeMillis = System.currentTimeMillis();
            // Two presses at most 2000 ms apart exit. For example, pressing at 10000 and then at
            // 11500 gives a gap of 1500, so the app exits. A second press at 12500 instead gives
            // 2500, which shows the toast again and restarts the window.
            if (currentTimeMillis - lastBackPressTime <= 2000) {
                appExit();
            } else {
                showShortToast(R.string.exit_toast_2);
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_main;
    }
    @Override
    public void getBundle(Bundle bundle) {
        umengUrl = bundle.getString("umengUrl");
    }
    @Override
    public void initData() {
        setToolbarVisiable(View.GONE);          //隐藏标题栏
        setStatusTranslation();                 //设置状态栏Translation
        setSystemUiColor(true);
        // Tabs are added in display order. getFragment(0) is cast to HomePageFragment, so the home
        // tab must stay the first one added.
        PersonalFragment.newInstance();//个人中心
        // 使用BottomBar框架
        mBottomBar.setContainerId(R.id.main_layout);
        mBottomBar.setDefaultIndex(0);
        mBottomBar.setTextColors("#999999","#348DFF");
        mBottomBar.addTab(HomePageFragment.class,homeTitle,R.mipmap.homepage_icon_default,R.mipmap.homepage_icon_select);
        mBottomBar.addTab(ExamFragment.class,examTitle,R.mipmap.exam_icon_default,R.mipmap.exam_icon_select);
        mBottomBar.addTab(VideoFragment.class,videoTitle,R.mipmap.video_icon_default,R.mipmap.video_icon_select);
        mBottomBar.addTab(PersonalFragment.class,personalTitle,R.mipmap.personal_icon_default,R.mipmap.personal_icon_select);
        mBottomBar.build();
        homePageFragment = (HomePageFragment) mBottomBar.getFragment(0);//首页
    }
    @Override
    public void initLogic() {
        // Everything after start-up hangs off this request. The version check runs only from the
        // storage-grant callback.
        requestStoragePermission();
    }

    /**
     * 1. 扫描二维码后跳转响应的页面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, and cancelled scans, fall through with no effect.
        if (requestCode == AppKeyUtil.OPEN_SCAN_RESULT && resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                if(TextUtils.isEmpty(content)){
                    return;
                }
                boolean isHttp = content.contains("http://");
                boolean isHttps = content.contains("https://");
                boolean isOtherAPP = content.contains("external");
                if(!isHttp && !isHttps){
                    showShortToast(R.string.not_http);
                    return;
                }
                // The three routes are checked in this order. Content containing "external" goes
                // to any app that handles ACTION_VIEW, even if it also contains the PC-login path.
                // Content with the PC-login path is rewritten by FileUtils.buildUrl and opened in
                // PushWebActivity. Any other web address opens there with a different fixed title.
                if(isOtherAPP){//跳转到第三方应用
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(content);
                    intent.setData(uri);
                    startActivity(intent);
                }else if(content.contains("/app/scan/lpsParentPcCode")){//登录网页版
                    content = FileUtils.buildUrl(this,content);
                    bundle = new Bundle();
                    bundle.putString("url",content);
                    bundle.putString("title", "\u626b\u7801\u767b\u5f55");
                    readyGo(PushWebActivity.class,bundle);
                } else{//打开h5页面
                    bundle = new Bundle();
                    bundle.putString("url",content);
                    bundle.putString("title", "\u626b\u7801\u5185\u5bb9");
                    readyGo(PushWebActivity.class,bundle);
                }
            }
        }
    }

    /**
     * 按键的监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyDown is the base-class test for the key this screen intercepts. Only a true result
        // goes to the tab-aware back handling, and every other key gets the default behaviour.
        boolean keydown = keyDown(keyCode, event);
        if (keydown){
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here rather than in initData also covers a URL that arrives when the activity is
        // already running.
        openUrlPage(umengUrl);
        umengUrl = "";
    }

    /**
     * 打开推送带来的链接
     */
    private void openUrlPage(String url){
        // With no URL the bar is only reset to the home tab. A URL containing "index.html" is
        // treated as the home page and opens nothing, since the home tab already shows it. Any
        // other URL opens in PushWebActivity without a title.
        if(url == null || url.equals("")){                 //没有链接则直接显示首页
            mBottomBar.setDefaultIndex(0);
            return;
        }
        boolean isMain = url.contains("index.html");//判断页面是不是首页
        if(!isMain){                                                            //不是首页则打开该页面
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            readyGo(PushWebActivity.class,bundle);
        }
    }

    /**
     * 弹出更新对话框
     */
    private void showUpdateDialog(boolean isUpdate,final String url,boolean isForce){
        // Nothing is shown when the server version is not newer. The forced variant's cancel
        // button does not dismiss the update flow; it leads to the second, stricter dialog. The
        // optional variant's cancel simply closes.
        if(!isUpdate){
            return;
        }
        if(isForce){
            new AlertDialog.Builder(this).setTitle(R.string.dialog_title_update)
                    .setIcon(R.drawable.ic_launcher).setMessage(R.string.dialog_content_must_update)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            downloadApk(url);
                        }
                    }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    showForcedUpdateDialog(url);
                }
            }).create().show();
        }else{
            new AlertDialog.Builder(this).setTitle(R.string.dialog_title_update)
                    .setIcon(R.drawable.ic_launcher).setMessage(R.string.dialog_content_must_update)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            downloadApk(url);
                        }
                    }).setNegativeButton(R.string.dialog_cancel, null).create().show();
        }
    }

    /**
     * 判断有无新版本
     * @param oldVer 当前的版本号
     * @param newVer 服务器上的版本号
     * @return
     */
    private boolean isNewerVersion(int oldVer, String newVer){
        // Compares the installed integer version code with the server's version string as a plain
        // integer. For example, "15" against 14 returns true, and "14" against 14 returns false. A
        // string that is not a whole number makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(newVer) > oldVer;
    }

    /**
     * 根据下载好的Uri安装APK
     * @param uri
     */
    private void installApk(Uri uri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is added so the installer starts as its own task. From Android 7.0 the read-URI
        // grant lets the installer open the downloaded file through the given content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 弹出必须更新的对话框
     */
    private void showForcedUpdateDialog(final String url){
        // The last step of a forced update has no way to keep using the app without updating:
        // confirming downloads the APK, and the other button posts code 1 to exitHandler, which
        // exits after 2 ms.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_update)
                .setIcon(R.drawable.ic_launcher).setMessage(R.string.dialog_content_force_update)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        downloadApk(url);
                    }
                }).setNegativeButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        exitHandler.sendEmptyMessageDelayed(1,2);
                    }
        }).create().show();
    }


    /**
     * 下载APK的链接
     */
    private void downloadApk(final String url){
        // The downloaded APK is saved under the fixed name lps_patriarch.apk. The listener drives
        // a 0–100 progress dialog: onStart creates it, onProgress updates it, and both onComplete
        // and onError dismiss it. Only onComplete goes on to install, and onError shows the
        // downloader's message as a toast.
        AppUpdateDownloader instance = AppUpdateDownloader.getInstance(this, url, "lps_patriarch.apk");
        instance.setListener(new AppUpdateDownloader.AppUpdateListener() {
            @Override
            public void onStart(String url) {
                progressDialog = new ProgressDialog(MainTabActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIcon(R.drawable.ic_launcher);
                progressDialog.setTitle(R.string.dialog_title_update);
                progressDialog.setMax(100);
                progressDialog.show();
            }
            @Override
            public void onProgress(String fileName, int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }
            @Override
            public void onComplete(Uri uri) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //安装APK
                installApk(uri);
            }
            @Override
            public void onError(String info) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showShortToast(info);
            }
        });
        instance.startDownload();
    }

    /**
     * 申请存储读写权限
     */
    private void requestStoragePermission(){
        // The explanation text bound from text_sd_storage is passed in for the base class to show.
        // Both read and write are requested under one request code, so one grant callback starts
        // the update check.
        requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                storageContent,AppKeyUtil.RQ_STORAGE_RESULT,permissionCallback);
    }


    /**申请Camera权限*/
    public void requestCameraPermission() {
        // Public, so other components can start the scan. A grant opens the scanner from
        // permissionCallback.
        requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                getString(R.string.text_sd_camera), AppKeyUtil.RQ_SCAN_RESULT, permissionCallback);
    }

    /**打开绑定学生页面*/
    public void openBindStudent() {
        readyGo(BindStudentActivity.class);
    }

}
