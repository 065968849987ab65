package com.bytedance.a;

import android.content.Context;

/**
 * Stand-in for the slider captcha SDK's configuration (a sign-in service that can't be had here):
 * what the host tells it about the app and the device.
 */
public class e {
    String appId;
    String appName;
    String version;
    String language;
    String channel;
    c_2 region;
    String deviceId;
    String installId;
    Context context;
    int challengeCode;

    /** Regions the service runs in. */
    public enum c_2 {
        REGION_CHINA
    }

    /** Builds the configuration; a(int), the challenge code, comes last and builds it. */
    public static class b_2 {
        private final e config = new e();

        public b_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public b_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public b_2 c(String version) {
            config.version = version;
            return this;
        }

        public b_2 d(String language) {
            config.language = language;
            return this;
        }

        public b_2 e(String channel) {
            config.channel = channel;
            return this;
        }

        public b_2 a(c_2 region) {
            config.region = region;
            return this;
        }

        public b_2 g(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public b_2 f(String installId) {
            config.installId = installId;
            return this;
        }

        public b_2 a(Context context) {
            config.context = context;
            return this;
        }

        public e a(int challengeCode) {
            config.challengeCode = challengeCode;
            return config;
        }
    }
}
