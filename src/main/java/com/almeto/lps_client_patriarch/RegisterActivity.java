/*
 * Registers a new account by phone number and password, and requests an SMS verification code for
 * that phone. Clicks bound by the view binding reach getAuthCode and register. getAuthCode checks
 * the phone, may demand a captcha, and then requestAuthCode sends the request and starts a
 * 60-second countdown that locks the send button. register checks the agreement box, phone and
 * passwords, posts them, and on success resultHandler hands the phone back to the calling screen
 * one second later. The phone field is shared by these paths, and the timer is released both when
 * it finishes and in onDestroy.
 */
package com.almeto.lps_client_patriarch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.almeto.base.BaseObserver;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModRegister;
import com.almeto.ui.b.CaptchaDialog;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.CommonUtils;
import com.almeto.utils.PrivacyLinkSpan;
import com.almeto.utils.UserAgreementSpan;

import app.launcher.contract.ApiService;
import app.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 *
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_account)
    public EditText et_account;
    @BindView(R.id.et_pwd)
    public EditText et_pwd;
    @BindView(R.id.et_sure_pwd)
    public EditText et_sure_pwd;
    @BindView(R.id.et_auth_code)
    public EditText et_auth_code;
    @BindView(R.id.v_1)
    public View v_1;
    @BindView(R.id.v_2)
    public View v_2;
    @BindView(R.id.v_3)
    public View v_3;
    @BindView(R.id.v_4)
    public View v_4;
    @BindView(R.id.img_register)
    public ImageView img_register;
    @BindView(R.id.tv_protocol)
    public TextView tv_protocol;
    @BindView(R.id.get_auth_code)
    public Button get_auth_code;
    /**
     * Agreement checkbox; register sends nothing while it is unchecked.
     */
    @BindView(R.id.cb)
    public CheckBox checkBox;
    @BindColor(R.color.baseColorF2)
    public int protocolColor;
    @BindColor(R.color.baseColorF0)
    public int vBackColor;
    @BindColor(R.color.baseColorF8)
    public int grayVBackColor;
    @BindColor(R.color.baseColorRed)
    public int redColor;
    @BindString(R.string.title_register)
    public String title;
    // 当前的手机号
    private String phone = "";

    /**
     * Created lazily on the first successful SMS request and reset to null by cancelCountDown, so
     * after a countdown ends the next request builds a fresh timer.
     */
    private AuthCodeCountDown countDownTimer = null;

    // 当请求注册成功的时候，展示提示1s跳转
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        // Ignores msg.what, so any message posted here closes the screen; register posts only what
        // = 1.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns the registered phone to the caller with result code RESULT_GOBY, which the calling
            // screen must check for.
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            intent.putExtra("phone", phone);
            setResult(AppKeyUtil.RESULT_GOBY, intent);
            finish();
        }
    };

    //销毁定时器
    private void cancelCountDown() {
        // Guarded because both onFinish and onDestroy call this; nulling the field lets
        // requestAuthCode create a new timer next time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before teardown so onTick and onFinish no longer fire once the
        // activity is destroyed.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        setStatusTranslation();
        setToolbarTitle(title);
    }

    @Override
    public void initLogic() {
        setupProtocolLinks();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.get_auth_code)
    public void getAuthCode() {
        // The field is null once the binding has been cleared by unbind.
        if (et_account == null) {
            showShortToast(R.string.phone_is_null);
        } else {
            // The trimmed phone is kept in the field because requestAuthCode reads it from there
            // rather than from a parameter.
            phone = et_account.getText().toString().trim();
            // Only the length is checked here; register also calls CommonUtils.isPhoneNumber.
            if (phone.length() != 11) {
                showShortToast(R.string.incorrect_format);
            } else {
                // AppKeyUtil.curTime holds when requestAuthCode last ran, and a value of 1 or less
                // counts as no earlier request. If the last request was under 30 minutes
                // (1,800,000 ms) ago, a captcha must be passed first: a request 10 minutes ago
                // gives 600,000 < 1,800,000 and shows the dialog, while one 40 minutes ago goes
                // straight to requestAuthCode.
                if(AppKeyUtil.curTime > 1 && System.currentTimeMillis() - AppKeyUtil.curTime < 1800 * 1000) {
                    CaptchaDialog.CaptchaBuilder captchaBuilder = new CaptchaDialog.CaptchaBuilder(this);
                    captchaBuilder.setCallback(new CaptchaDialog.CaptchaCallback() {
                        @Override
                        public void onSuccess() {
                            showShortToast(R.string.captcha_auth_success);
                            // Only a passed captcha leads to the SMS request; onFailure just shows
                            // the message, and the button can be pressed again.
                            requestAuthCode();
                        }

                        @Override
                        public void onFailure(String msg) {
                            showShortToast(msg);
                        }
                    });
                    captchaBuilder.show();
                } else {
                    requestAuthCode();
                }
            }
        }
    }

    @OnClick(R.id.btn_register)
    public void register() {
        // Nothing happens at all if any of these fields has been cleared by unbind.
        if (et_account != null && et_sure_pwd != null && et_pwd != null) {
            phone = et_account.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            String surePwd = et_sure_pwd.getText().toString().trim();
            // The checks run in this order, and the first failure shows its toast and stops, so an
            // unchecked agreement is reported even when every field is also wrong.
            if (!checkBox.isChecked()) {
                showShortToast(R.string.read_protocol);
            } else if (phone.length() != 11 || !CommonUtils.isPhoneNumber(phone)) {
                showShortToast(R.string.incorrect_format);
            } else if (pwd.length() < 6 || pwd.length() > 21) {
                showShortToast(R.string.length_interval_err);
            } else if (surePwd.length() < 6 || surePwd.length() > 21) {
                showShortToast(R.string.length_interval_err);
            } else if (!pwd.equals(surePwd)) {
                showShortToast(R.string.two_password_not_same);
            } else {
                //请求网络
                Map<String, String> pam = new HashMap<>();
                pam.put("phone", phone);
                // surePwd equals pwd at this point, so the value sent is the confirmed password.
                pam.put("pass", surePwd);
                ApiClient.subscribeResult(ApiClient.create(this, AppKeyUtil.SERVICE)
                        .createService(ApiService.class)
                        .registerV2(pam),
                        new BaseObserver<ModRegister>(RegisterActivity.this) {
                            @Override
                            public void onNext(ModRegister modRegister) {
                                showShortToast(R.string.toast_register_succ);
                                // Delays the close by 1000 ms so the success toast can be seen
                                // before resultHandler hands the phone back.
                                resultHandler.sendEmptyMessageDelayed(1, 1 * 1000l);
                            }

                            @Override
                            protected void showDialog() {
                                showLoadingDialog(RegisterActivity.this);
                            }

                            @Override
                            protected void hideDialog() {
                                cancelLoadingDialog();
                            }

                            @Override
                            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                                // A failure only shows the message; the form keeps its contents
                                // for another attempt.
                                showShortToast(throwable.message);
                            }
                        });
            }
        }
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    /**
     * The account field and both password fields each get their own watcher, focus handler and
     * editor action; et_auth_code gets none of them.
     */
    private void bindListeners() {
        et_account.addTextChangedListener(new InputTextWatcher());
        et_account.setOnFocusChangeListener(new FocusChangeHandler());
        et_account.setOnEditorActionListener(new EditorAction());

        et_pwd.addTextChangedListener(new InputTextWatcher());
        et_pwd.setOnFocusChangeListener(new FocusChangeHandler());
        et_pwd.setOnEditorActionListener(new EditorAction());

        et_sure_pwd.addTextChangedListener(new InputTextWatcher());
        et_sure_pwd.setOnFocusChangeListener(new FocusChangeHandler());
        et_sure_pwd.setOnEditorActionListener(new EditorAction());
    }

    /**
     * Whichever field changes, the watcher recomputes the look of both the SMS button and the
     * register image from all three fields at once, so one class serves them all.
     */
    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 手机号输入11位以后改变发送按钮背景
            if (null != et_account && 11 == et_account.getText().toString().trim().length()) {
                get_auth_code.setBackgroundResource(R.drawable.button_selector);
            } else {
                get_auth_code.setBackgroundResource(R.drawable.button_selector_gray);
            }

            // 核对输入的手机号以及密码的位数
            if ((null != et_account && 11 == et_account.getText().toString().length())
                    && (null != et_pwd && et_pwd.getText().toString().length() > 5)
                    && (null != et_sure_pwd && et_sure_pwd.getText().toString().length() > 5)) {
                // Enabled only when the account has exactly 11 characters (untrimmed here) and
                // each password has at least 6; for example, passwords of 5 and 8 characters keep
                // it disabled.
                img_register.setImageResource(R.mipmap.btn_rec);
                img_register.setEnabled(true);
            } else {
                img_register.setImageResource(R.mipmap.btn_recs);
                img_register.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void setupProtocolLinks() {
        SpannableString spanStr = new SpannableString(tv_protocol.getText().toString());
        // The links sit at fixed offsets in the text of tv_protocol: characters 8 to 11 get a
        // UserAgreementSpan and 15 to 18 a PrivacyLinkSpan, with the end index exclusive. The text
        // must be at least 19 characters long or setSpan throws IndexOutOfBoundsException, and
        // rewording the string moves the links.
        spanStr.setSpan(new UserAgreementSpan(this), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new PrivacyLinkSpan(this), 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(spanStr);
        // LinkMovementMethod is what lets the spans receive taps; the transparent highlight stops
        // a tapped range from being tinted.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
    }

    //焦点改变的监听
    private class FocusChangeHandler implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each field's tag must be an integer string: 1 to 4 pick the underline view v_1 to
            // v_4 to recolor, other numbers do nothing, and a missing or non-numeric tag throws.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 1:
                    if (hasFocus) {
                        // Gaining focus resets the text to black, undoing the red set when an
                        // invalid number was left.
                        et_account.setTextColor(Color.BLACK);
                        v_1.setBackgroundColor(vBackColor);
                    } else {
                        // The number is checked on leaving the field; an invalid phone shows a
                        // toast and turns both its text and its underline red.
                        if (!CommonUtils.isPhoneNumber(et_account.getText().toString())) {
                            showShortToast(R.string.incorrect_format);
                            v_1.setBackgroundColor(redColor);
                            et_account.setTextColor(redColor);
                        } else {
                            v_1.setBackgroundColor(grayVBackColor);
                        }
                    }
                    break;
                case 2:
                    if (hasFocus) {
                        v_2.setBackgroundColor(vBackColor);
                    } else {
                        v_2.setBackgroundColor(grayVBackColor);
                    }
                    break;
                case 3:
                    if (hasFocus) {
                        v_3.setBackgroundColor(vBackColor);
                    } else {
                        v_3.setBackgroundColor(grayVBackColor);
                    }
                    break;
                case 4:
                    if (hasFocus) {
                        v_4.setBackgroundColor(vBackColor);
                    } else {
                        v_4.setBackgroundColor(grayVBackColor);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 获取短信验证码，设置定时器，防止频繁获取验证码
     */
    private class AuthCodeCountDown extends CountDownTimer {
        /**
         * @param millisInFuture    总计时时间
         * @param countDownInterval 时间间隔 (大概)
         */
        public AuthCodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows the whole seconds left, truncated, so 45,500 ms remaining displays
            // "45s"; the button stays unclickable throughout.
            if (get_auth_code != null) {
                get_auth_code.setClickable(false);
                get_auth_code.setText((millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            if (get_auth_code != null) {
                // The timer is released first so that the next successful request creates a new
                // one; the button then becomes clickable again and shows its normal label.
                cancelCountDown();
                get_auth_code.setBackgroundResource(R.drawable.button_selector);
                get_auth_code.setClickable(true);
                get_auth_code.setText(R.string.get_auth_code);
            }
        }
    }


    private void requestAuthCode() {
        // The time is stamped before the request is sent, so even a failed request makes
        // getAuthCode demand a captcha for the next 30 minutes.
        AppKeyUtil.curTime = System.currentTimeMillis();
        String phoneCode = encryptionPhone(phone);
        // A null or empty result from encryptionPhone aborts with an error toast, and no request
        // is sent.
        if (phoneCode != null && !phoneCode.equals("")) {
            Map<String, String> pam = new HashMap<>();
            pam.put("info", phoneCode);
            ApiClient.subscribeResult(ApiClient.create(this, AppKeyUtil.SERVICE)
                    .createService(ApiService.class)
                    .sendSms(pam),
                    new BaseObserver<String>(RegisterActivity.this) {
                        @Override
                        public void onNext(String result) {
                            cancelLoadingDialog();
                            get_auth_code.setBackgroundResource(R.drawable.button_selector_gray);
                            if (countDownTimer == null) {
                                // 60,000 ms in total with a tick every 1,000 ms, so the button is
                                // locked for about a minute.
                                countDownTimer = new AuthCodeCountDown(60000, 1000);
                            }
                            // 开启定时
                            countDownTimer.start();
                        }

                        @Override
                        protected void showDialog() {
                            showLoadingDialog(RegisterActivity.this);
                        }

                        @Override
                        protected void hideDialog() {
                            cancelLoadingDialog();
                        }

                        @Override
                        public void onError(ExceptionHandle.ResponeThrowable throwable) {
                            cancelLoadingDialog();
                            showShortToast(throwable.message);
                            get_auth_code.setBackgroundResource(R.drawable.button_selector_gray);
                            // An error carrying code 200 still starts the countdown, as a success
                            // does; any other code leaves the button usable at once.
                            if (200 == throwable.code) {
                                // 开启定时
                                if (countDownTimer == null) {
                                    countDownTimer = new AuthCodeCountDown(60000, 1000);
                                }
                                countDownTimer.start();
                            }
                        }
                    });
        } else {
            showShortToast(R.string.error_phone_number);
        }
    }
}
