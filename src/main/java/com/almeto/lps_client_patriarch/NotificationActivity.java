/*
 * Lists the signed-in parent's system notifications. initLogic looks up the user code from saved
 * login preferences and requests the messages, showing a loading dialog during the call. It then
 * shows either the list or an empty-state text. The toolbar back button and the back key both
 * close the screen.
 */
package com.almeto.lps_client_patriarch;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import app.launcher.adapter.NotificationAdapter;
import app.launcher.contract.ApiService;
import app.network.ApiClient;

import com.almeto.base.BaseObserver;
import com.almeto.base.activity.BaseActivity;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModNotification;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;

import java.util.ArrayList;

public class NotificationActivity extends BaseActivity {
    /**
     * Only one of recyclerView and noInfo is visible at a time; onNext switches them depending on
     * whether any messages arrived.
     */
    @BindView(R.id.notification_recycler)
    public RecyclerView recyclerView;
    @BindView(R.id.notification_tv_no)
    public TextView noInfo;
    @BindString(R.string.text_system_notification)
    public String title;
    @OnClick({R.id.toolbar_back})
    public void back(){
        finish();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public void getBundle(Bundle bundle) {
        //不需要传输数据
    }
    @Override
    public void initData() {
        setStatusTranslation();
        setToolbarTitle(title);
        // The layout manager is set here so the adapter created later in onNext can render as soon
        // as it is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 拿到用户码，请求数据加载到UI上
     */
    @Override
    public void initLogic() {
        // Two-step lookup in the "loginInfo" store. The current phone number is saved under the
        // key "currentPhone", and the user code is saved under that phone number as the key. For
        // example, currentPhone "138…" then reads the user code stored under "138…".
        String currentPhone = PreferenceUtil.getPreference(this, "currentPhone", "loginInfo");
        String userCode = PreferenceUtil.getPreference(this, currentPhone, "loginInfo");
        ApiService apiService = ApiClient.create(this, AppKeyUtil.SERVICE).createService(ApiService.class);
        ApiClient.subscribeResult(apiService.getSystemMessages(userCode), new BaseObserver<ArrayList<ModNotification>>(this) {
            @Override
            protected void showDialog() {
                showLoadingDialog(NotificationActivity.this);
            }
            @Override
            protected void hideDialog() {
                cancelLoadingDialog();
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                // Errors are reported only as a toast. Both views keep their layout visibility, so
                // neither the list nor the empty text is explicitly shown.
                showShortToast(throwable.message);
            }
            @Override
            public void onNext(ArrayList<ModNotification> modNotifications) {
                // Both a null list and an empty list show the "no information" text and hide the
                // list.
                if(modNotifications == null || modNotifications.size() == 0){ //判断数据是否为空
                    noInfo.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    noInfo.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    NotificationAdapter adapter = new NotificationAdapter(NotificationActivity.this, modNotifications);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * 按键的监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keydown = keyDown(keyCode, event);
        if (keydown) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
