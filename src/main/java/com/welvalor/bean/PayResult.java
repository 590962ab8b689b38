package com.welvalor.bean;

import java.util.Map;

/**
 * 支付宝支付结果: read from the map PayTask.payV2 returns. A key missing from the map leaves its
 * field null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
