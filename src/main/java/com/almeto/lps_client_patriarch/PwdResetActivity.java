/*
 * A password change screen with three fields: old password, new password and repeated password.
 * Each field has an underline view that changes colour with focus. Typing in any field enables the
 * reset button only when all three hold more than five trimmed characters. Pressing the button
 * checks the lengths and that the two new entries match, then sends the phone and values from the
 * saved loginInfo preferences to the reset service. On success, or on an error that carries code
 * 200, the new password is stored and a handler message closes the screen. initLogic binds the
 * listeners, so the views must be bound before it runs.
 */
package com.almeto.lps_client_patriarch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.launcher.contract.ApiService;
import app.network.ApiClient;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;

import java.util.HashMap;

public class PwdResetActivity extends BaseActivity {

    @BindView(R.id.et_old_pwd)
    public EditText et_old_pwd;
    @BindView(R.id.et_pwd)
    public EditText et_pwd;
    @BindView(R.id.et_sure_pwd)
    public EditText et_sure_pwd;
    @BindView(R.id.v_1)
    public View v_1;
    @BindView(R.id.v_2)
    public View v_2;
    @BindView(R.id.v_3)
    public View v_3;
    @BindView(R.id.img_reset_bg)
    public ImageView img_reset_bg;
    @BindView(R.id.cl_reset)
    public ConstraintLayout cl_reset;

    // Closes the screen once the password has been reset.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored. resetPwd sends 1 only after a successful reset.
            if(msg.what == 1){
                finish();
            }
        }
    };

    /**
     * Maps each field's tag, 1, 2 or 3 as text, to its underline view. Gaining focus paints the
     * underline vBackColor, and losing focus paints it grayVBackColor. A tag outside 1 to 3
     * changes nothing, and a missing or non-numeric tag makes parseInt or toString throw.
     */
    private class FocusHighlightListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int index =  Integer.parseInt(v.getTag().toString());
            if(!hasFocus){
                switch (index) {
                    case 1:
                        v_1.setBackgroundColor(grayVBackColor);
                        break;
                    case 2:
                        v_2.setBackgroundColor(grayVBackColor);
                        break;
                    case 3:
                        v_3.setBackgroundColor(grayVBackColor);
                        break;
                }
            }else{
                switch (index) {
                    case 1:
                        v_1.setBackgroundColor(vBackColor);
                        break;
                    case 2:
                        v_2.setBackgroundColor(vBackColor);
                        break;
                    case 3:
                        v_3.setBackgroundColor(vBackColor);
                        break;
                }
            }
        }
    }

    /**
     * The same watcher type is added to all three fields, and each change rechecks all three. The
     * button therefore reflects the whole form whichever field was edited. For example, lengths 6,
     * 6 and 5 keep it disabled with loginbutton_0.
     */
    private class ResetTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // "> 5" means at least six characters after trimming, which matches the lower bound in
            // resetPwd.
            if(et_old_pwd != null && et_old_pwd.getText().toString().trim().length() > 5 && et_pwd != null && et_pwd.getText().toString().trim().length() > 5 && et_sure_pwd != null && et_sure_pwd.getText().toString().trim().length() > 5){
                img_reset_bg.setImageResource(R.mipmap.loginbutton_1);
                cl_reset.setEnabled(true);
            }else{
                img_reset_bg.setImageResource(R.mipmap.loginbutton_0);
                cl_reset.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @BindColor(R.color.g_2)
    public int vBackColor;//输入框获取到焦点时底部横线颜色
    @BindColor(R.color.g_7)
    public int grayVBackColor;//输入框失去焦点时底部横线颜色
    @BindString(R.string.reset_psd)
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pwd_reset;
    }

    @Override
    public void getBundle(Bundle extras) {

    }

    private void bindListeners() {
        et_old_pwd.setOnFocusChangeListener(new FocusHighlightListener());
        et_old_pwd.addTextChangedListener(new ResetTextWatcher());
        et_old_pwd.setOnEditorActionListener(new EditorAction());
        et_pwd.setOnFocusChangeListener(new FocusHighlightListener());
        et_pwd.addTextChangedListener(new ResetTextWatcher());
        et_pwd.setOnEditorActionListener(new EditorAction());
        et_sure_pwd.setOnFocusChangeListener(new FocusHighlightListener());
        et_sure_pwd.addTextChangedListener(new ResetTextWatcher());
        et_sure_pwd.setOnEditorActionListener(new EditorAction());
    }

    @Override
    public void initData() {
        setStatusTranslation();
        setToolbarTitle(this.title);
    }

    @Override
    public void initLogic() {
        bindListeners();
    }

    @OnClick(R.id.ll_back)
    public void back(){
        finish();
    }

    @OnClick(R.id.cl_reset)
    public void resetPwd(){
        // The fields are null after unbind, so a late call returns without doing anything.
        if(et_old_pwd == null || et_pwd == null || et_sure_pwd == null){
            return;
        }
        String oldPwd = et_old_pwd.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String sure_pwd = et_sure_pwd.getText().toString().trim();
        // The saved phone number, read under "currentPhone", is used as the key for the next two
        // reads and is also sent as "phone".
        String cPhone = PreferenceUtil.getPreference(getApplicationContext(), "currentPhone", "loginInfo");
        final String token = PreferenceUtil.getPreference(getApplicationContext(), cPhone, "loginInfo");
        final String userId = PreferenceUtil.getPreference(getApplicationContext(), cPhone, "loginInfo");


        // Each entry must be 6 to 21 characters after trimming. For example, 5 or 22 characters
        // shows pwd_tip and stops, and only the first failing check shows its message.
        if(oldPwd.length() < 6 || oldPwd.length() > 21){
            showShortToast(R.string.pwd_tip);
            return;
        }
        if(pwd.length() < 6 || pwd.length() > 21){
            showShortToast(R.string.pwd_tip);
            return;
        }
        if(sure_pwd.length() < 6 || sure_pwd.length() > 21){
            showShortToast(R.string.pwd_tip);
            return;
        }
        // The match is checked after the length checks, so a mismatch between two entries of valid
        // length shows pwd_sure_tip.
        if(!pwd.equals(sure_pwd)){
            showShortToast(R.string.pwd_sure_tip);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", cPhone);
        map.put("userId", userId);
        map.put("oldPass", oldPwd);
        // The check above makes sure_pwd equal to pwd here, so the confirmed value is the one
        // sent.
        map.put("pass", sure_pwd);
        map.put("token", token);

        ApiService service = ApiClient.create(this, AppKeyUtil.SERVICE).createService(ApiService.class);
        final String finalPwd = sure_pwd;
        ApiClient.subscribePlain(service.resetPassword(map), new BaseObserver<BaseResponse>(this){
            @Override
            public void onNext(BaseResponse baseResponse) {
                // Saves the new password in preferences, shows the server's message, then closes
                // the screen two milliseconds later through the handler.
                PreferenceUtil.putPreference(PwdResetActivity.this, "loginInfo", finalPwd, "currentPass");
                PwdResetActivity.this.showShortToast(baseResponse.getMsg());
                handler.sendEmptyMessageDelayed(1, 2);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                PwdResetActivity.this.showShortToast(throwable.message);
                // Code 200 arriving through the error path counts as success, so it runs the same
                // save-and-close steps as onNext after showing the message.
                if(200 == throwable.code){
                    PreferenceUtil.putPreference(PwdResetActivity.this, "loginInfo", finalPwd, "currentPass");
                    handler.sendEmptyMessageDelayed(1, 2);
                }
            }

            @Override
            protected void showDialog() {
                showLoadingDialog(PwdResetActivity.this);

            }

            @Override
            protected void hideDialog() {
                cancelLoadingDialog();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When keyDown accepts the key, the screen closes and the event is consumed. Otherwise the
        // default handling runs.
        if(keyDown(keyCode, event)){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
