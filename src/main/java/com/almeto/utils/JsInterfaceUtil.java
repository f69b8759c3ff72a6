/*
 * Exposes bridge methods to page script in a WebView, all acting on the host Activity given at
 * construction. Storage calls map onto PreferenceUtil: the script-facing getInfo, setInfo and
 * clearInfo are fixed to the "user_web" file, and getLoginInfo reads "loginInfo". Navigation calls
 * branch on the concrete Activity type, either starting a new screen or reusing the current
 * WebViewActivity. Back and bind-student requests are posted through an internal Handler, so they
 * run on the thread that built this object. payToAndroid packs order fields into a map and hands
 * them to BaseWebViewActivity.payDialog.
 */
package com.almeto.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.almeto.base.activity.BaseWebViewActivity;
import com.almeto.lps_client_patriarch.MainTabActivity;
import com.almeto.lps_client_patriarch.PushWebActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.lps_client_patriarch.WebViewActivity;

import java.util.HashMap;

/**
 * JS接口实例
 */
public class JsInterfaceUtil {

    /**
     * The host screen. Every bridge call acts on it, and its runtime type decides which navigation
     * branch runs.
     */
    private Activity activity;

    public JsInterfaceUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取应用数据
     * @param key 注册时的key
     * @return 存储的数据
     */
    @JavascriptInterface
    public String getInfo(String key) {
        // Reads from the fixed "user_web" file; an absent key yields an empty string through
        // PreferenceUtil.getPreference.
        return getInfo("user_web", key);
    }

    /**
     * 设置应用数据
     * @param key 注册时的key
     * @param value 设置的数据
     * @return 是否设置成功
     */
    @JavascriptInterface
    public boolean setInfo(String key,String value) {
        return setInfo("user_web", key, value);
    }

    /**
     * 删除用户数据
     * @param key 注册时的key
     * @return 是否删除成功
     */
    @JavascriptInterface
    public boolean clearInfo(String key) {
        return clearInfo("user_web", key);
    }

    /**
     * 跳转App页面
     * @param url 跳转页面的地址
     */
    @JavascriptInterface
    public boolean openWebview(String url) {
        // From the tab screen, a new WebViewActivity is started with the url in the "url" extra;
        // inside a WebViewActivity, the url loads in place. Other hosts get no navigation, and the
        // result is true in every case.
        if(activity instanceof MainTabActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent i = new Intent(activity, WebViewActivity.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            // Called right after startActivity so the slide animation applies to that transition.
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if(activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).openUrl(url, false);
        } else if(activity instanceof PushWebActivity) {

        }
        return true;
    }

    /**
     * 跳转H5页面
     * @param url 跳转页面的地址
     */
    @JavascriptInterface
    public boolean openBanner(String url) {
        // A null or empty url returns false with no navigation. A non-empty url returns true even
        // when the host matches neither branch.
        if(url != null && !url.equals("")) {
            if(activity instanceof MainTabActivity) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // Unlike openWebview, the tab screen opens PushWebActivity here.
                Intent i = new Intent(activity, PushWebActivity.class);
                i.putExtras(bundle);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if(activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).openUrl(url, false);
            }
            return true;
        }
        return  false;
    }

    /**
     * 返回上一个页面，如果这个页面为最后一个界面，就关闭此项
     */
    @JavascriptInterface
    public void backWebview() {
        // Bridge methods are invoked on a WebView background thread, so the back action is posted
        // as message 1 and runs on the handler's thread.
        handler.sendEmptyMessage(1);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closeWebview() {
        // Called directly on the bridge thread, unlike backWebview, which goes through the
        // handler.
        activity.finish();
    }

    /**
     * 支付
     * @param acc 支付方式
     * @param tradeNo 订单号
     * @param subject 标题
     * @param body 内容
     * @param totalFee 总金额
     * @param returnUrl 支付回调页
     */
    @JavascriptInterface
    public void payToAndroid(String acc, String tradeNo, String subject, String body, String totalFee,String returnUrl, String app, String loginUrl) {
        // Caps the description at 30 characters: a 45-character body keeps its first 30, and
        // shorter or empty bodies pass unchanged.
        if (body != null && !body.equals("") && body.length() > 30) {
            body = body.substring(0, 30);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("acc", acc);
        hashMap.put("trade_no", tradeNo);
        hashMap.put("subject", subject);
        hashMap.put("body", body);
        hashMap.put("total_fee", totalFee);
        hashMap.put("app", app);
        hashMap.put("return_url", returnUrl);
        DebugLog.logDebug("JsInterfaceUtil.class","acc=" + acc+"\ntrade_no=" + tradeNo+"\nsubject="
                + subject+"\nbody=" + body+"\ntotal_fee=" + totalFee+"\napp="
                + app+"\nresult="+returnUrl + "\nloginUrl=" + loginUrl);
        // Example: returnUrl "pay/done", tradeNo "T1" and loginUrl "L" give
        // "pay/done?t=1&sid=T1&loginUrl=L"; loginUrl also goes to payDialog as its own argument.
        // The host must be a BaseWebViewActivity, or the cast throws ClassCastException.
        String url = addTimeParam(returnUrl) + "&sid=" + tradeNo + "&loginUrl=" + loginUrl;
        ((BaseWebViewActivity) activity).payDialog(hashMap,url, loginUrl);
    }

    /**
     * 设置用户数据
     * @param prefsName 保存位置
     * @param key 存储的key
     * @param value 存储的数据
     * @return 是否成功
     */
    public boolean setInfo(String prefsName,String key,String value) {
        // Starts true and turns false only if something below throws.
        boolean state = true;
        try {
            // putPreference takes the value before the key. A null key is skipped there, but then
            // key.equals throws, and the catch turns that into false.
            PreferenceUtil.putPreference(activity.getApplicationContext(), prefsName, value, key);
            DebugLog.logDebug("JsInterfaceUtil.class","key = " +key);
            // Storing "studentId" also passes the new value to uploadStudentId.
            if(key.equals("studentId")) {
                uploadStudentId(value);
            }
        } catch (Exception e) {
            state = false;
        }
        return state;
    }

    /**
     * 获取用户数据
     * @param prefsName 保存位置
     * @param key 注册时的key
     * @return 存储的数据
     */
    public String getInfo(String prefsName,String key) {
        // getPreference takes the key before the file, the reverse order of putPreference.
        return PreferenceUtil.getPreference(activity.getApplicationContext(), key, prefsName);
    }

    /**
     * 删除用户数据
     * @param prefsName 保存位置
     * @param key 注册时key
     * @return 是否成功
     */
    public boolean clearInfo(String prefsName,String key) {
        boolean state = true;
        try {
            // Any exception reports false. Null inputs are ignored inside removePreference and
            // still report true.
            PreferenceUtil.removePreference(activity.getApplicationContext(), prefsName, key);
        } catch (Exception e) {
            state = false;
        }
        return state;
    }

    /**
     * 绑定孩子
     */
    @JavascriptInterface
    public void skipBind() {
        DebugLog.logDebug("JsInterfaceUtil.class","skipBind()");
        // Posted as message 2 so openBindStudent runs on the handler's thread; only a
        // MainTabActivity host reacts.
        handler.sendEmptyMessage(2);
    }

    /**
     * 组装上传学生id所需的参数
     * @param studentId 绑定的学生id
     */
    protected void uploadStudentId(String studentId) {
        // Without a host there is no Context for the preference lookup, so nothing is done.
        if (null == activity) {
            return;
        }
        // Reads the phone saved under "currentPhone" in the "loginInfo" file; it is "" if absent.
        String phone =  PreferenceUtil.getPreference(activity, "currentPhone", "loginInfo");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app", "1");
        map.put("phone", phone);
        map.put("stuid", studentId);
    }

    @JavascriptInterface
    public boolean isApp() {
        // Returns true unconditionally, so script can call it to probe for the bridge.
        return true;
    }

    @JavascriptInterface
    public void scanQR() {

        if(null == activity) {
            return;
        }
        // Only the tab screen starts the camera-permission flow; other hosts ignore the request.
        if(activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).requestCameraPermission();
        }
    }

    /**
     * 获取登录信息
     * @param key 存储的key
     * @return 存储的数据
     */
    @JavascriptInterface
    public String getLoginInfo(String key) {
        // Same lookup as getInfo, but against the "loginInfo" file, the same file uploadStudentId
        // reads the phone from.
        return getInfo("loginInfo", key);
    }

    /**
     * 给链接添加时间参数（链接中没有参数时）
     * @return 处理后的链接，链接为空时返回空字符串
     */
    private String addTimeParam(String url) {
        // Null or empty gives "", so the pay url then begins directly with "&sid=".
        if(null == url || url.equals("")) {
            return "";
        }
        // Adding "?t=1" when there is no query lets the caller append "&..." parameters. A url
        // that already holds "?" is returned unchanged.
        if(!url.contains("?")) {
            url += "?t=1";
        }
        return url;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs JsInterfaceUtil; that thread must have one. As an anonymous inner class, it keeps
     * a reference to this object.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 means back: WebViewActivity goes back or finishes, and PushWebActivity runs
            // its own back handling. Code 2 opens student binding on MainTabActivity. Other codes
            // and hosts are ignored.
            switch (msg.what) {
                case 1:
                    if(activity instanceof WebViewActivity) {
                        ((WebViewActivity) activity).goBackOrFinish();
                    } else if(activity instanceof PushWebActivity) {
                        ((PushWebActivity) activity).handleBack();
                    }
                    break;
                case 2:
                    if(activity instanceof MainTabActivity) {
                        ((MainTabActivity) activity).openBindStudent();
                    }
                    break;
            }
        }
    };

}
