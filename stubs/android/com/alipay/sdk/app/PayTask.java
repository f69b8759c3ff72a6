/* Stand-in for the unserved Alipay SDK's PayTask: billing is not rebuilt. payV2 answers as a payment
 * the user left unpaid (resultStatus 6001); only a test's own call to setResultStatus makes it answer
 * otherwise. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers with the keys resultStatus, result and memo, as the SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(resultStatus) ? "用户中途取消" : "");
        return result;
    }

    /** For tests only: the resultStatus the following payV2 calls answer with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }
}
