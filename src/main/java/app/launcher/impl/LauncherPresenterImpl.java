/*
 * Runs the launch screen: start checks the network, may show a first-launch dialog, then fetches
 * the server address list with Volley. A successful address response saves the list for later
 * launches, sets the shared AppKeyUtil base URLs and, 1.5 s later, tells the view to show loading.
 * loadAdvertisements and both login paths read AppKeyUtil.SERVICE, so they depend on that response
 * having arrived. skip logs in again from saved credentials, preferring the password over the ID
 * card number, and reports success or failure to the view. onDestroy drops the pending delayed
 * message.
 */
package app.launcher.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import app.launcher.contract.ApiService;
import app.launcher.contract.LauncherPresenter;
import app.launcher.contract.LauncherView;
import app.network.ApiClient;

import com.almeto.lps_client_patriarch.R;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almeto.base.BaseObserver;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModAddress;
import com.almeto.mod.ModLauncherPop;
import com.almeto.mod.ModLogin;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.DebugLog;
import com.almeto.utils.NetworkUtil;
import com.almeto.utils.PreferenceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LauncherPresenterImpl implements LauncherPresenter {

    private Context context;
    private LauncherView view;
    /**
     * Read from resources in the constructor; shown when start finds no network.
     */
    private String networkErrorMessage = "";
    /**
     * Used by the address callback to parse each response into ModAddress.
     */
    private Gson gson = new Gson();

    public LauncherPresenterImpl(Context context, LauncherView view) {
        this.context = context;
        this.view = view;
        // 网络不可用时的提示文字
        networkErrorMessage = context.getResources().getString(R.string.network_unavailable);
    }

    // 读取保存的登录信息并自动登录
    @Override
    public void skip() {
        // Blanks the stored student id before every auto-login attempt.
        PreferenceUtil.putPreference(context, "user_web", "", "studentId");
        String currentPhone = PreferenceUtil.getPreference(context, "currentPhone", "loginInfo");
        String currentPass = PreferenceUtil.getPreference(context, "currentPass", "loginInfo");
        String currentCardId = PreferenceUtil.getPreference(context, "currentIdCard", "loginInfo");

        // With no saved phone, or a phone with neither a password nor an ID card number, login
        // fails at once; a password wins when both exist. Example: phone set, empty password and a
        // saved card number lead to loginByStudentCode.
        if (currentPhone != null && !currentPhone.equals("")) {
            if ((currentPass == null || TextUtils.isEmpty(currentPass)) && (currentCardId == null || TextUtils.isEmpty(currentCardId))) {
                view.onLoginFailed();
            }
            // 使用密码登录
            else if (currentPass != null && !TextUtils.isEmpty(currentPass)) {
                loginByPassword(currentPhone, currentPass);
            }
            // 使用身份证登录
            else {
                loginByStudentCode(currentPhone, currentCardId);
            }
        } else {
            view.onLoginFailed();
        }
    }

    /**
     * Without a network it shows the error and stops before any request. On first use the address
     * request waits for the dialog click; otherwise it runs at once.
     */
    @Override
    public void start() {
        // 检查网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError(networkErrorMessage);
            return;
        }
        // 首次使用时先显示对话框
        if (!PreferenceUtil.getPreference(context, "isUse", "user").equals("true")) {
            view.showFirstLaunchDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAddress();
                    // The flag is written only on this click, so closing the dialog any other way
                    // shows it again at the next start.
                    PreferenceUtil.putPreference(context, "user", "true", "isUse");
                }
            });
        } else {
            requestAddress();
        }
    }

    /**
     * Uses the configured address with its timestamp when the saved list holds it exactly.
     * Otherwise it uses the first saved entry that forms a valid web URL, or "" when none does,
     * which makes requestAddress stop.
     */
    private String chooseUrl(List<String> addresses, String headerUrl, String headerUrlTimed) {
        String url;
        if (!containsUrl(headerUrl, addresses)) {
            url = firstValidUrl(addresses);
        } else {
            url = headerUrlTimed;
        }
        return url;
    }

    /**
     * The t parameter carries the current time in milliseconds, so every request URL differs. With
     * no saved list, the configured SERVICE_ADDRESS is always used.
     */
    private String buildAddressUrl() {
        String headerUrl = AppKeyUtil.SERVICE_ADDRESS;
        // Holds what responseListener saved on an earlier successful fetch.
        List<String> addresses = PreferenceUtil.getStringList(context, "address", "new_address");
        String headerUrlTimed = headerUrl + "?t=" + System.currentTimeMillis();
        return addresses.size() != 0 ? chooseUrl(addresses, headerUrl, headerUrlTimed) : headerUrlTimed;
    }
    /**
     * 请求地址处理
     */
    private void requestAddress() {
        String url = buildAddressUrl();
        // An empty URL means no saved entry was a valid web URL; no request is made and the view
        // gets no callback.
        if (url == null || url.isEmpty())
            return;
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        // 设置超时与重试策略
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The retry policy set above gives a 5000 ms timeout, one retry and a backoff of 1.0, so
        // at most two 5-second attempts run before errorListener is called.
        queue.add(stringRequest);
    }

    /**
     * 地址解析异步回调
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            DebugLog.logDebug("LauncherPresenter.class", "s --- > " + s);
            // A null or empty body is passed to showError as it is.
            if (s != null && !s.equals("")) {
                try {
                    // 获得服务器地址接口
                    ModAddress address = gson.fromJson(s, ModAddress.class);
                    // Each missing part ends processing without any view callback, so neither
                    // showLoading nor an error is shown.
                    if (address == null) {
                        return;
                    }
                    // 解析地址列表
                    ArrayList<String> list = address.getBase();
                    // 地址列表为空则不继续
                    if (list == null) {
                        return;
                    }
                    // The address list is saved before the domain map is checked, so it is kept
                    // even when the map is missing.
                    PreferenceUtil.putStringList(context, "address", list, "new_address");
                    // 解析域名列表
                    HashMap<String, String> map = address.getApp_v30();
                    // 域名列表为空则不继续
                    if (map == null) {
                        return;
                    }
                    // 保存并使用服务器地址
                    AppKeyUtil.SERVICE = map.get("service") + "/";
                    // These statics become the base URLs read by loadAdvertisements and both
                    // logins; each map value gets a trailing "/" appended.
                    AppKeyUtil.SERVICE_DEVICE_URL = map.get("device") + "/";
                    AppKeyUtil.ALIPAY_VISA_URL = map.get("pay") + "/";
                    // 延迟通知页面
                    handler.sendEmptyMessageDelayed(1, 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures, such as non-JSON text, reach the view as the exception
                    // message.
                    view.showError(e.getMessage());
                }
            } else {
                view.showError(s);
            }
        }
    };
    /**
     * 地址解析异步错误回调
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            DebugLog.logDebug("LauncherPresenter.class", "volleyError = " + volleyError.fillInStackTrace());
            volleyError.printStackTrace();
            // Timeouts and HTTP errors that remain after the retry arrive here and are shown to
            // the view.
            view.showError(volleyError.getMessage());
        }
    };

    /**
     * 地址解析完成后通知页面
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the Looper of the thread that built the presenter, 1500 ms after a good
            // address response; onDestroy removes it if it is still pending.
            view.showLoading();
        }
    };

    @Override
    public void loadAdvertisements() {
        DebugLog.logDebug("LauncherPresenter.class", "url=" + AppKeyUtil.SERVICE);
        // Builds the service against AppKeyUtil.SERVICE as it stands now, so this must run after
        // responseListener has set it.
        ApiService apiService = ApiClient.create(context, AppKeyUtil.SERVICE)
                .createService(ApiService.class);
        ApiClient.subscribeResult(apiService.getAdvertisements(),
                new BaseObserver<ArrayList<ModLauncherPop>>(context) {
                    @Override
                    protected void showDialog() {
                    }

                    @Override
                    protected void hideDialog() {
                    }

                    /**
                     * 成功接收响应
                     */
                    @Override
                    public void onNext(ArrayList<ModLauncherPop> launcherPopAdList) {
                        // A null or empty ad list and any error both end in view.skip, so the
                        // launch flow moves on without ads; each branch first checks that the view
                        // is non-null.
                        if (launcherPopAdList == null || launcherPopAdList.size() == 0) {
                            if (view != null)
                                view.skip();
                        } else {
                            if (view != null) {
                                view.showAdvertisements(launcherPopAdList);
                            }
                        }
                    }

                    /**
                     * 错误处理
                     */
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (view != null) {
                            view.skip();
                        }
                    }
                });
    }

    private String firstValidUrl(List<String> list) {
        String realUrl = "";
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            StringBuilder sb = new StringBuilder();
            String nextUrl = iterator.next();
            if (!nextUrl.endsWith("?")) {
                nextUrl = nextUrl + "?";
            }
            sb.append(nextUrl).append("t=").append(System.currentTimeMillis());
            realUrl = sb.toString();
            if (Patterns.WEB_URL.matcher(realUrl).matches()) {
                return realUrl;
            }
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Clears the pending showLoading message so it cannot reach a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Logs in through loginV1, sending the saved ID card number as studentCode.
     */
    private void loginByStudentCode(final String phone, String cardId) {
        // 发送登录请求
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("studentCode", cardId);
        ApiService apiService = ApiClient.create(context, AppKeyUtil.SERVICE).createService(ApiService.class);
        ApiClient.subscribeResult(apiService.loginV1(param), new BaseObserver<ModLogin>(context) {
            @Override
            protected void showDialog() {
            }

            @Override
            protected void hideDialog() {
            }

            /**
             * 成功接收响应
             */
            @Override
            public void onNext(ModLogin result) {
                if (result != null) {
                    // The token is saved under the phone number in "loginInfo". Success is
                    // reported even when the result is null, in which case nothing is saved.
                    PreferenceUtil.putPreference(context, "loginInfo", result.getToken(), phone);
                }
                view.onLoginSuccess();
            }

            /**
             * 错误处理
             */
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                view.onLoginFailed();
            }
        });
    }

    /**
     * 列表中是否包含该地址
     */
    private boolean containsUrl(String headerUrl, List<String> list) {
        // Uses exact string comparison, and the scan covers the whole list even after a match, so
        // duplicates change nothing.
        boolean isContains = false;
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            if (headerUrl.equals(it.next())) {
                isContains = true;
            }
        }
        return isContains;
    }

    /**
     * 指定用户名和密码，登录认证
     */
    private void loginByPassword(final String phone, String pwd) {
        // 发送登录请求
        HashMap<String, String> params = new HashMap<>();
        // Password login uses the login endpoint with "pass", unlike loginByStudentCode, which
        // uses loginV1.
        params.put("phone", phone);
        params.put("pass", pwd);
        ApiClient.subscribeResult(ApiClient.create(context, AppKeyUtil.SERVICE).createService(ApiService.class).login(params),
                new BaseObserver<ModLogin>(context) {
                    @Override
                    protected void showDialog() {

                    }

                    @Override
                    protected void hideDialog() {

                    }

                    /**
                     * 成功接收响应
                     */
                    @Override
                    public void onNext(ModLogin result) {
                        if (result != null) {
                            // Handled the same as on the ID card path: the token is saved when
                            // present, and success is reported either way.
                            PreferenceUtil.putPreference(context, "loginInfo", result.getToken(), phone);
                        }
                        view.onLoginSuccess();
                    }

                    /**
                     * 错误处理
                     */
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        view.onLoginFailed();
                    }
                });
    }
}
