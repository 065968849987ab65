package com.ss.union.sdk.antiaddiction.callback;

/**
 * Receives the answer of one real-name check.
 */
public interface RealNameResultCallback {
    void onResult(boolean valid, boolean adult);

    void onFailed(int code, String message);
}
