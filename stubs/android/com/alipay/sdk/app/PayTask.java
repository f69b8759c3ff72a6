/* Stand-in for the unserved Alipay SDK's PayTask: billing is not rebuilt. payV2 always answers as a
 * payment the user left unpaid (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers with the keys resultStatus, result and memo, as the SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
