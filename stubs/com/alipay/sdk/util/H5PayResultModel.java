/*
 * Carries only the result code passed in.
 */
package com.alipay.sdk.util;

/**
 * Stand-in for the Alipay SDK's H5 pay result (a billing service that is not rebuilt here):
 * getResultCode() is the result status, for example "9000" paid or "6001" cancelled.
 */
public class H5PayResultModel {
    private final String resultCode;

    public H5PayResultModel(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
