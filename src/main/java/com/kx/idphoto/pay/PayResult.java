/*
 * Wraps a payment answer map and keeps only its resultStatus value, null when the key is absent.
 */
package com.kx.idphoto.pay;

import java.util.Map;

/** Alipay's payV2 answer. */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
