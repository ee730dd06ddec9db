// Stand-in for com.myketbilling.core.MIabResult, the result of a Myket in-app billing call (billing: a plain
// stand-in, see MyketBilling, which answers unpaid). Only what main calls: isSuccessful().
package com.myketbilling.core;

public class MIabResult {
    private final int response;
    private final String message;

    MIabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccessful() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "MIabResult: " + message + " (response " + response + ")";
    }
}
