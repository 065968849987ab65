package com.bytedance.a;

/**
 * Stand-in for the slider captcha SDK's result listener.
 */
public interface d_2 {
    /** The slider failed or was closed, with its error code. */
    void a(int code);

    /** The slider was solved: status 0 and the token that proves it. */
    void a(int status, String token, String mobile);
}
