/*
 * Turns a map of result strings into two read-only fields. Passing null leaves both fields null,
 * and a missing key also yields null.
 */
package com.prilavan.k12_p.bean;

import java.util.Map;

// Result of Alipay PayTask.payV2: resultStatus "9000" = paid, "6001" = cancelled.
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // Returning early means both getters report null instead of the constructor throwing.
        if (rawResult == null) {
            return;
        }
        // Map.get returns null for an absent key, so a partial map gives partial results.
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
