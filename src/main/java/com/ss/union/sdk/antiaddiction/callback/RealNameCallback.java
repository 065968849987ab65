package com.ss.union.sdk.antiaddiction.callback;

/**
 * The host's callback for verifications completed on the real-name page.
 */
public interface RealNameCallback {
    void onVerified(boolean adult);
}
