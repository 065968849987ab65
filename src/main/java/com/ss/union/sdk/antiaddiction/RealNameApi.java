package com.ss.union.sdk.antiaddiction;

import com.ss.union.sdk.antiaddiction.callback.RealNameCallback;

/**
 * What the host may set on the real-name checks.
 */
public interface RealNameApi {
    /**
     * Sets the callback that hears of each completed verification; null is refused.
     */
    void setRealNameCallback(RealNameCallback callback);
}
