package com.ss.union.login.sdk.callback;

/**
 * The host's login callback, kept by RealNameManager for the host.
 */
public interface LoginCallback {
}
