/*
 * Sends a feedback title and message to the server for the logged-in user and closes the screen
 * once it succeeds. sendMsg reads the current phone from the loginInfo preferences, then the token
 * stored under that phone as key, checks that neither text is empty, and posts all four values. A
 * success, or an error with code 200, makes feedbackHandler finish the activity. The back key and
 * tv_esc both close the screen without sending.
 */
package com.almeto.lps_client_patriarch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;

import app.network.ApiClient;
import app.launcher.contract.ApiService;

/**
 * 用户的反馈界面
 *
 */
public class UserFeedbackActivity extends BaseActivity {

    @BindView(R.id.et_title)
    public EditText etTitle;
    @BindView(R.id.et_content)
    public EditText etContent;
    @BindString(R.string.user_feedback)
    public String title;

    @OnClick(R.id.tv_esc)
    public void back() {
        finish();
    }

    // 反馈发送成功后关闭界面
    @SuppressLint("HandlerLeak")
    private Handler feedbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 closes the screen, and sendMsg posts exactly that.
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_userfeedback;
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void initData() {
        setStatusTranslation();
        setToolbarTitle(R.string.title_userFeedBack);
        setToolbarBack(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyDown from the base activity decides which keys count. When it returns true, the
        // screen closes and the event is consumed; otherwise normal handling goes on.
        if (keyDown(keyCode, event)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initLogic() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 点击发送
    @OnClick(R.id.btn_send_msg)
    public void sendMsg() {
        if (null != etTitle && null != etContent) {
            String tempTitle = etTitle.getText().toString();
            String tempContent = etContent.getText().toString();

            // Lookup in two steps: currentPhone names the logged-in account, and its value is the
            // key under which the token is stored in the same loginInfo file.
            String currentPhone = PreferenceUtil.getPreference(this, "currentPhone", "loginInfo");
            String token = PreferenceUtil.getPreference(this, currentPhone, "loginInfo");

            // The texts are not trimmed, so input made only of spaces passes these checks.
            if (tempTitle.equals("")) {
                showShortToast(R.string.no_feedback_title);
            } else if (tempContent.equals("")) {
                showShortToast(R.string.feedback_info_null);
            } else {
                // 发送网络请求
                ApiClient.subscribePlain(ApiClient.create(this, AppKeyUtil.SERVICE)
                        .createService(ApiService.class)
                        .sendUserMessage(currentPhone, tempTitle, tempContent, token),
                        new BaseObserver<BaseResponse>(UserFeedbackActivity.this) {
                            @Override
                            public void onNext(BaseResponse response) {
                                // The toast shows the server's message, and the close is posted 2
                                // ms later through feedbackHandler.
                                showShortToast(response.getMsg());
                                // 回到上一个界面
                                feedbackHandler.sendEmptyMessageDelayed(1, 2);
                            }

                            @Override
                            protected void showDialog() {
                                showLoadingDialog(UserFeedbackActivity.this);
                            }

                            @Override
                            protected void hideDialog() {
                                cancelLoadingDialog();
                            }

                            @Override
                            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                                showShortToast(throwable.message);
                                // A code of 200 that arrives as an error is handled as a success
                                // and also closes the screen; other codes keep the form open for
                                // another try.
                                if (200 == throwable.code) {
                                    // 回到上一个界面
                                    feedbackHandler.sendEmptyMessageDelayed(1, 2);
                                }
                            }
                        });
            }
        }
    }
}
