/*
 * Start screen that shows a first-launch agreement, an optional server message and advertisement
 * slides, then moves on to the main, navigation or login screen. initData builds a
 * LauncherPresenterImpl, initLogic starts it, and the presenter calls back through the
 * LauncherView methods here. showLoading fetches the app message, and each of its paths ends by
 * asking the presenter to load advertisements, except an update dialog that is never confirmed;
 * the advertisements come back through showAdvertisements. The banner's turn notification, the
 * countdown's end and the skip tap all call presenter.skip. The login outcome then picks the next
 * activity, forwarding the incoming url as "umengUrl".
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindString;
import butterknife.BindView;

import app.launcher.contract.ApiService;
import app.launcher.contract.LauncherPresenter;
import app.launcher.contract.LauncherView;
import app.launcher.impl.LauncherPresenterImpl;
import app.network.ApiClient;

import com.bumptech.glide.Glide;
import com.almeto.base.BaseObserver;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModLauncherPop;
import com.almeto.mod.ModelDialog;
import com.almeto.ui.b.AgreementDialog;
import com.almeto.ui.CountDownCircleView;
import com.almeto.ui.banner.CustomBanner;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * APP启动引导页面
 */

public class LauncherActivity extends BaseActivity implements LauncherView{

    /**
     * Holds the "url" extra from the launching bundle and is passed on as "umengUrl"; if the
     * bundle lacks that key, this becomes null.
     */
    private String url = "";

    private LauncherPresenter presenter;

    @BindString(R.string.patriarch_launcher_custom_title)
    public String launcherTitle;

    @BindView(R.id.biz_launcher_parent_layout)
    public ConstraintLayout layout;

    @BindView(R.id.biz_launcher_progressbar)
    public CountDownCircleView progressBar;

    @BindView(R.id.launcher_adpop_img)
    public ImageView launcher_iv_ad;

    @BindView(R.id.launcher_adpop_banner)
    public CustomBanner<ModLauncherPop> mCustomBanner;

    /**
     * Fires when the countdown ring finishes and moves on through the presenter, the same as a
     * skip tap.
     */
    private CountDownCircleView.OnDownNotifyListener countDownListener = new CountDownCircleView.OnDownNotifyListener() {
        @Override
        public void onDownNotify() {
            presenter.skip();
        }
    };

    /**
     * Turning is stopped before skipping, so the banner does not keep changing slides during the
     * hand-off.
     */
    private CustomBanner.OnTurnNotifyListener bannerTurnListener = new CustomBanner.OnTurnNotifyListener() {
        @Override
        public void onTurnNotify() {
            mCustomBanner.stopTurning();
            presenter.skip();
        }
    };

    /**
     * Opens a slide's target page. The contentinfo is trimmed first, so "  " becomes "" and the
     * click is ignored. Before navigating, the banner is stopped and the countdown reset, because
     * both would otherwise end in presenter.skip.
     */
    private CustomBanner.OnItemClickListener bannerClickListener = new CustomBanner.OnItemClickListener<ModLauncherPop>() {
        @Override
        public void onItemClick(int position, ModLauncherPop data) {
            String jumpurl = data.getContentinfo().trim();
            if( !jumpurl.equals("") ) {
                Bundle bundle = new Bundle();
                bundle.putString("url", jumpurl);
                mCustomBanner.stopTurning();
                progressBar.reset();
                readyGo(PushWebActivity.class, bundle);
            }
        }
    };

    /**
     * Builds one full-stretch ImageView per slide; bindView loads that slide's picture URL into it
     * with Glide.
     */
    private CustomBanner.ViewFactory<ModLauncherPop> bannerViewFactory = new CustomBanner.ViewFactory<ModLauncherPop>() {
        @Override
        public View createView(Context context, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void bindView(Context context, View view, int position, ModLauncherPop popData) {
            ImageView imageView = (ImageView) view;
            Glide.with(context).load(popData.getPicUrl()).into(imageView);
        }
    };

    /**
     * Kept as a field so onDestroy can dismiss it.
     */
    private AgreementDialog dialog;

    public void initPresenter() {
        presenter = new LauncherPresenterImpl(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.patriarch_activity_launcher;
    }

    @Override
    public void getBundle(Bundle bundle) {
        url = bundle.getString("url");
    }

    @Override
    public void getData(Uri data) {
        super.getData(data);
        // The phone parameter becomes the stored account unless it is missing, empty or the
        // literal text "null"; in those cases idcard is used. For example, ?phone=null&idcard=X
        // stores X as currentPhone.
        String phone = data.getQueryParameter("phone");
        String idcard = data.getQueryParameter("idcard");
        String account = idcard;
        if( phone!=null && !phone.equals("null") && !phone.equals("") ){
            account = phone;
        }

        PreferenceUtil.putPreference(getApplicationContext(), "loginInfo", account, "currentPhone");
        PreferenceUtil.putPreference(getApplicationContext(), "loginInfo", idcard, "currentIdCard");
        // The stored password is cleared, so no earlier password stays paired with the account
        // taken from the link.
        PreferenceUtil.putPreference(getApplicationContext(), "loginInfo", "", "currentPass");
    }

    @Override
    public void initData() {

        setToolbarVisiable(View.GONE);
        setStatusTranslation();
        // Top padding equal to the status bar height keeps the layout's content from sitting under
        // the status bar.
        layout.setPadding(0, getStatusBarHeight(), 0, 0);
        setSystemUiColor(true);

        initPresenter();
    }

    @Override
    public void initLogic() {
        // Starts only if initData has already created the presenter.
        if( presenter != null ){
            presenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the agreement dialog's window from outliving the activity.
        if( dialog != null ) {
            dialog.dismiss();
            dialog = null;
        }

        presenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the base class's keyDown check passes, the app exits and the key is consumed; other
        // keys keep the default handling.
        if( keyDown(keyCode, event) ) {
            appExit();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void skip() {
        presenter.skip();
    }

    @Override
    public void onLoginSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("umengUrl", url);
        // Only a stored "isLogin" value of exactly "true" leads to MainTabActivity; any other
        // value, including a missing one, leads to UseNaviActivity.
        readyGoAndKill("true".equals(PreferenceUtil.getPreference(this, "isLogin", "login_info")) ? MainTabActivity.class : UseNaviActivity.class, bundle);
    }

    @Override
    public void onLoginFailed() {
        Bundle bundle = new Bundle();
        bundle.putString("umengUrl", url);
        readyGoAndKill(LoginActivity.class, bundle);
    }

    @Override
    public void showError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showAdvertisements(ArrayList<ModLauncherPop> mDatas) {
        // The static advertisement image is hidden so the banner and countdown take its place.
        launcher_iv_ad.setVisibility(View.GONE);

        setupBanner(mDatas);
        setupCountDown(mDatas);
    }

    public void setupBanner(ArrayList<ModLauncherPop> mDatas) {
        if( mCustomBanner == null){
            return;
        }

        // A banner hidden in either way (GONE or INVISIBLE) is shown again before data is
        // attached.
        if( View.GONE==mCustomBanner.getVisibility() || View.INVISIBLE==mCustomBanner.getVisibility() ){
            mCustomBanner.setVisibility(View.VISIBLE);
        }

        mCustomBanner.setData(bannerViewFactory, mDatas);
        // Auto-turn time grows with the slide count: three slides give 1000*3 = 3000.
        mCustomBanner.setAutoTurnTime(1000*mDatas.size());
        mCustomBanner.setIndicatorStyle(CustomBanner.IndicatorStyle.ORDINARY);
        mCustomBanner.setTurnNotify(bannerTurnListener);
        mCustomBanner.setOnItemClickListener(bannerClickListener);
    }

    @Override
    public void showLoading() {
        loadPopupDialog();
    }

    @Override
    public void showFirstLaunchDialog(final View.OnClickListener confirmListener) {
        // Agree dismisses the dialog and then runs the caller's listener, which may be null;
        // disagree dismisses it and exits the app.
        dialog = new AgreementDialog(this);
        dialog.setTitle(getString(R.string.patriarch_user_launcher_dialog_title));
        dialog.setMessage(getString(R.string.patriarch_user_launcher_dialog_content));
        dialog.setRightButton(getString(R.string.patriarch_comm_consent_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if( confirmListener != null ) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.setLeftButton(getString(R.string.patriarch_comm_disagree_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                appExit();
            }
        });
    }

    /**
     * 开启定时器
     */
    private void setupCountDown(List<ModLauncherPop> mDatas) {
        if( View.INVISIBLE == progressBar.getVisibility() || View.GONE == progressBar.getVisibility() ){
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.reset();
        // The countdown count equals the slide count, so three slides give a count of 3, matching
        // the banner.
        progressBar.setCount( mDatas.size() );
        progressBar.setOnDownNotifyListener(countDownListener);

        // Tapping the countdown ring skips ahead at once.
        progressBar.setOnClickListener( new CountDownCircleView.OnSkipClickListener() {
            @Override
            public void onSkipClick(View v) {
                presenter.skip();
            }
        });
    }

    /**
     * Shows a server message with only a confirm button. Confirming stores a non-empty msgId under
     * "msgId" in "dialog_id", so the same message is skipped next time, and then continues to
     * advertisements.
     */
    private void showUpdateDialog(String msg, final String msgId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.patriarch_split_line_lable);
        builder.setMessage(msg);
        builder.setIcon(R.drawable.ok);
        builder.setPositiveButton(R.string.patriarch_comm_confirm_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if( msgId != null && !msgId.equals("") ){
                    PreferenceUtil.putPreference(LauncherActivity.this, "dialog_id", msgId, "msgId");
                }
                presenter.loadAdvertisements();
            }
        });
        builder.create().show();
    }

    //加载app消息提示框
    private void loadPopupDialog(){
        // Requests the app message and decides whether to show it. showDialog and hideDialog stay
        // empty, so no loading indicator appears for this call.
        ApiClient.subscribeResult(
                ApiClient.create(
                        this,
                        AppKeyUtil.SERVICE
                )
                .createService(ApiService.class).getAppMessage(),
                new BaseObserver<ModelDialog>(getApplicationContext()) {
                    @Override
                    public void onNext(ModelDialog model) {
                        if (model.getText()!=null && !model.getText().equals("")) {
                            String dialogId = PreferenceUtil.getPreference( LauncherActivity.this, "msgId", "dialog_id" );
                            // A stored id equal to the server's means this message was already
                            // confirmed: stored "7" and returned "7" go straight to
                            // advertisements, while a different or missing stored id shows the
                            // dialog.
                            if( dialogId!=null && !dialogId.equals("") && dialogId.equals(model.getMsgId()) ){
                                presenter.loadAdvertisements();
                            }else {
                                showUpdateDialog( model.getText(), model.getMsgId() );
                            }
                        }else{
                            // Empty or missing message text means there is nothing to show.
                            presenter.loadAdvertisements();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // A failed request does not block start-up; it goes on to advertisements.
                        presenter.loadAdvertisements();
                    }

                    @Override
                    protected void showDialog() {

                    }

                    @Override
                    protected void hideDialog() {

                    }
                }
        );
    }
}
