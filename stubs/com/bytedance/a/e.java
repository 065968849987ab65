/*
 * Every builder setter ignores its argument; a(int) returns the builder's one empty e, whose only
 * use is being non-null in c_2.
 */
package com.bytedance.a;

import android.content.Context;

/**
 * Stand-in for the slider captcha SDK's configuration (a sign-in service that can't be had here):
 * what the host tells it about the app and the device. The plain dialog that stands in for the
 * slider needs none of it, so the builder keeps nothing.
 */
public class e {

    /** Regions the service runs in. */
    public enum c_2 {
        REGION_CHINA
    }

    /** Builds the configuration; a(int), the challenge code, comes last and builds it. */
    public static class b_2 {
        private final e config = new e();

        public b_2 a(String appId) {
            return this;
        }

        public b_2 b(String appName) {
            return this;
        }

        public b_2 c(String version) {
            return this;
        }

        public b_2 d(String language) {
            return this;
        }

        public b_2 e(String channel) {
            return this;
        }

        public b_2 a(c_2 region) {
            return this;
        }

        public b_2 g(String deviceId) {
            return this;
        }

        public b_2 f(String installId) {
            return this;
        }

        public b_2 a(Context context) {
            return this;
        }

        public e a(int challengeCode) {
            return config;
        }
    }
}
