/*
 * Phone-and-password login screen with an alternative WeChat authorisation request. The login
 * click passes three checks before the login service is called: the agreement checkbox, an
 * 11-character account and a 6-to-21-character password. Success stores the credentials and token
 * and opens MainTabActivity with the forwarded "umengUrl". Focus and text listeners keep the
 * underline colours and the background image in step with the fields. The register and
 * reset-password screens can return a phone number through onActivityResult, which is copied into
 * the account field.
 */
package com.almeto.lps_client_patriarch;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.network.ApiClient;
import app.launcher.contract.ApiService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.almeto.base.BaseObserver;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModLogin;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.BaseApplication;
import com.almeto.utils.PrivacyLinkSpan;
import com.almeto.utils.PreferenceUtil;
import com.almeto.utils.UserAgreementSpan;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    /**
     * Taken from the "umengUrl" extra and passed on to MainTabActivity after login; it becomes
     * null if the bundle lacks that key.
     */
    private String umengUrl = "";

    /**
     * Shared API object from BaseApplication, set in initData; wxLogin returns without doing
     * anything while it is null.
     */
    private IWXAPI wxApi;

    @BindView(R.id.biz_login_parent_layout)
    public ConstraintLayout layout;

    @BindView(R.id.biz_login_logo)
    public ImageView logo;

    @BindView(R.id.biz_login_ac)
    public EditText et_account;

    @BindView(R.id.biz_login_v_ac)
    public View v_account;

    @BindView(R.id.biz_login_pwd)
    public EditText et_pwd;

    @BindView(R.id.biz_login_v_pwd)
    public View v_pwd;

    @BindView(R.id.biz_login_protocol)
    public TextView tv_protocol;

    @BindColor(R.color.privacy_link_color)
    public int protocolColor;
    /**
     * Underline colour for the focused field; grayVBackColor is used once a field loses focus.
     */
    @BindColor(R.color.baseToolbar)
    public int vBackColor;
    @BindColor(R.color.basePlaceholderText)
    public int grayVBackColor;

    @BindString(R.string.patriarch_login_read_protocol)
    public String protocol;

    @BindString(R.string.patriarch_login_title)
    public String title;

    @BindView(R.id.biz_login_cb)
    public CheckBox checkBox;

    @BindView(R.id.biz_login_img_background)
    public ImageView img_login_background;

    @Override
    public int getLayoutId() {
        return R.layout.patriarch_activity_login;
    }

    @Override
    public void getBundle(Bundle bundle) {
        umengUrl = bundle.getString("umengUrl");
    }

    @Override
    public void initData() {
        wxApi = BaseApplication.sdkClient;

        layout.setPadding(0, getStatusBarHeight(), 0, 0);

        setToolbarVisiable(View.GONE);
        setStatusTranslation();
        setSystemUiColor(true);
    }

    @Override
    public void initLogic() {
        initProtocolText();

        // Each field gets its own focus, text and editor-action listener instances; the focus
        // listener tells the two fields apart by their view tag.
        et_account.setOnFocusChangeListener(new FocusHighlighter());
        et_account.addTextChangedListener(new InputWatcher());
        et_account.setOnEditorActionListener(new EditorAction());

        et_pwd.setOnFocusChangeListener(new FocusHighlighter());
        et_pwd.addTextChangedListener(new InputWatcher());
        et_pwd.setOnEditorActionListener(new EditorAction());
    }

    @OnClick(R.id.biz_login_btn_wangji_pwd)
    public void resetPwd() {
        // Register and reset both use RESULT_GOBY, so onActivityResult handles their results in
        // one branch.
        readyGoForResult(PwdResetActivity.class, AppKeyUtil.RESULT_GOBY);
    }

    @OnClick(R.id.biz_login_btn_login)
    public void login() {
        if( et_account == null || et_pwd == null ){
            return;
        }

        // The agreement must be ticked before any input check runs.
        if( !checkBox.isChecked() ){
            showShortToast(R.string.patriarch_register_agree_tip);
            return;
        }

        final String account = et_account.getText().toString().trim();
        final String password = et_pwd.getText().toString().trim();

        // The trimmed account must be exactly 11 characters, so a 10-character entry is rejected
        // and an empty one fails the same test.
        if( account.equals("") || account.length()!= 11 ){
            showShortToast(R.string.patriarch_register_phone_tip);
            return;
        }

        // The trimmed password must be 6 to 21 characters inclusive, so 5 or 22 characters are
        // rejected.
        if( password.equals("") || password.length()<6 || password.length()>21 ){
            showShortToast(R.string.patriarch_register_password_tip);
            return;
        }

        // Sent as the "phone" and "pass" request fields.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("phone", account);
        map.put("pass", password);

        ApiClient.subscribeResult(
                ApiClient.create(
                        this,
                        AppKeyUtil.SERVICE
                )
                        .createService(ApiService.class).login(map),
                new BaseObserver<ModLogin>(this) {
                    @Override
                    public void onNext(ModLogin model) {

                        // The phone and trimmed password go into the "loginInfo" preferences. The
                        // token is stored under a key equal to the account string itself, and only
                        // when the response model is non-null.
                        PreferenceUtil.putPreference(getApplicationContext(), "loginInfo", account, "currentPhone");
                        PreferenceUtil.putPreference(getApplicationContext(), "loginInfo", password, "currentPass");
                        if( model!=null ){
                            PreferenceUtil.putPreference(getApplicationContext(), "loginInfo", model.getToken(), account);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("umengUrl", umengUrl);
                        readyGoAndKill(MainTabActivity.class, bundle);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // On error only the message is shown, and the user stays on this screen.
                        showShortToast(e.message);
                    }

                    @Override
                    protected void showDialog() {
                        // This request shows a loading dialog while it runs, and hideDialog closes
                        // it.
                        showLoadingDialog(LoginActivity.this);
                    }

                    @Override
                    protected void hideDialog() {
                        cancelLoadingDialog();
                    }
                }
        );
    }

    @OnClick(R.id.biz_login_btn_register )
    public void register() {
        readyGoForResult( RegisterActivity.class, AppKeyUtil.RESULT_GOBY );
    }

    @OnClick(R.id.biz_login_btn_wxlogin )
    public void wxLogin() {
        if( wxApi == null ){
            return;
        }

        // Without the WeChat app installed, no request is sent and a toast is shown.
        if( !wxApi.isWXAppInstalled() ) {
            showShortToast("请先安装微信");
            return;
        }

        // Requests user-info authorisation; the state value comes back with the response so it can
        // be matched to this request.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "patriarch_wx_login";
        wxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. A null Intent or an empty or missing "phone" extra
        // leaves the account field unchanged.
        if( AppKeyUtil.RESULT_GOBY == requestCode ){
            if( data == null ){
                return;
            }

            String phone = data.getStringExtra("phone");

            if( phone!=null && !phone.equals("") ){
                et_account.setText(phone);
            }

        }

    }

    /**
     * EditText获取焦点时, 让线条也跟着变色
     */
    private class FocusHighlighter implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The view tag must parse as an integer: 1 selects the account underline, 2 the
            // password underline, and any other number changes nothing.
            int index = Integer.parseInt( v.getTag().toString() );
            if( hasFocus ){
                switch( index ){
                    case 1:
                        v_account.setBackgroundColor(vBackColor);
                        break;
                    case 2:
                        v_pwd.setBackgroundColor(vBackColor);
                        break;
                }
            }else{
                switch( index ){
                    case 1:
                        v_account.setBackgroundColor(grayVBackColor);
                        break;
                    case 2:
                        v_pwd.setBackgroundColor(grayVBackColor);
                        break;
                }
            }

        }
    }

    /**
     * Runs on every edit of either field. It shows login_background_2 once the trimmed account has
     * 11 characters and the trimmed password more than 5, and login_background_1 otherwise. For
     * example, 11 and 6 give the second image, while 11 and 5 give the first.
     */
    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if( et_account!=null && et_account.getText().toString().trim().length()==11 ){
                if( et_pwd!=null && et_pwd.getText().toString().trim().length()>5 ){
                    img_login_background.setImageResource(R.drawable.login_background_2);
                    return;
                }
            }

            img_login_background.setImageResource(R.drawable.login_background_1);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private void initProtocolText() {

        SpannableString sp = new SpannableString( getString(R.string.patriarch_login_read_protocol) );

        // Characters 8 to 12 and 15 to 19 (end exclusive) of the protocol string become the
        // user-agreement and privacy links, so these offsets must change whenever that string's
        // text changes.
        sp.setSpan(new UserAgreementSpan(this), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new PrivacyLinkSpan(this), 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_protocol.setText(sp);
        // LinkMovementMethod makes the clickable spans respond to taps.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
