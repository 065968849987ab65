package com.alipay.sdk.i;

/**
 * Stand-in for the Alipay SDK's H5 pay result (a billing service that is not rebuilt here): b() is
 * the result status, for example "9000" paid or "6001" cancelled.
 */
public class a_2 {
    private final String resultStatus;

    public a_2(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String b() {
        return resultStatus;
    }
}
