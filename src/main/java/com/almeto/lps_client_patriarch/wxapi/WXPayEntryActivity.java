/*
 * Handles WeChat SDK callbacks for a payment. Each intent delivered to this activity, at creation
 * or as a new intent, is passed to the SDK, which calls back onReq or onResp. For a pay response,
 * it reads a result URL from preferences and records a success, cancel or error statistic event.
 * It then starts WebViewActivity with RQ_WX_PAY_RESULT and that URL, and finishes itself.
 * Responses of any other type are ignored and leave this activity open.
 */
package com.almeto.lps_client_patriarch.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.almeto.lps_client_patriarch.WebViewActivity;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.DebugLog;
import com.almeto.utils.PreferenceUtil;
import com.tencent.stat.StatService;

import java.util.Properties;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK reads the intent and calls onReq or onResp on this activity as the handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest delivery rather than the one that created
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The URL is read through PreferenceUtil with "payResult" and "payInfo" and forwarded
            // unchanged under "wxPayResultUrl".
            String url = PreferenceUtil.getPreference(this, "payResult", "payInfo");
            DebugLog.logDebug(TAG, "resp="+resp.errCode + ";url=" + url);
            // ERR_OK counts as success, ERR_USER_CANCEL as cancel, and every other code as error.
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    clickStatistic("pay_result", "wxpay_success", "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    clickStatistic("pay_result", "wxpay_cancel", "");
                    break;
                default:
                    clickStatistic("pay_result", "wxpay_error", "");
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("key", AppKeyUtil.RQ_WX_PAY_RESULT);
            bundle.putString("wxPayResultUrl", url);
            // The bundle carries the two entries that WebViewActivity.onNewIntent reads, "key" and
            // "wxPayResultUrl".
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // finish runs right after the launch, so this activity does not stay behind
            // WebViewActivity.
            finish();
        }
    }


    public void clickStatistic(String keyID, String key, String value) {

        // The event is tracked under id keyID with a single property whose name and value are both
        // key.
        Properties prop = new Properties();
        prop.setProperty(key, key);
        StatService.trackCustomKVEvent(this, keyID, prop);
    }

}
