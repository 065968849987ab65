/*
 * Initializes GameSdk against a fresh StandInBackend, with app_id 1234 and the backend's base URL;
 * the caller gets the backend back so it can stop it.
 */
package backend;

import android.os.Bundle;

import com.ss.union.sdk.GameSdk;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts a stand-in backend and the SDK on it, as a host's start would; the test stops the backend.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static StandInBackend start() throws IOException {
        // Created first because its baseUrl goes into the settings, which points the SDK's
        // requests at it.
        StandInBackend backend = new StandInBackend();
        Bundle settings = new Bundle();
        settings.putString("app_id", "1234");
        settings.putString("base_url", backend.baseUrl());
        GameSdk.init(RuntimeEnvironment.getApplication(), settings);
        return backend;
    }
}
