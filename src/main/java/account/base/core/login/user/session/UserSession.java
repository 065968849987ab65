/*
 * Keeps one logged-in UserInfo for the whole process behind a single eagerly built instance, with
 * the preferences as its backing copy. getUserInfo loads the stored JSON lazily whenever memory is
 * empty, saveUser replaces the in-memory user and writes it out only when persist is true, and
 * clear drops both copies. The login checks and token getters all go through getUserInfo, so they
 * see a persisted user even right after a restart.
 */
package account.base.core.login.user.session;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ss.union.common.config.AppInfo;
import com.ss.union.login.sdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, kept in memory and, when saved to persist, in the SDK's SharedPreferences,
 * so that it outlives the process.
 */
public class UserSession {
    /**
     * Preference key under which the user's JSON is stored; saveUser, getUserInfo and clear must
     * agree on it.
     */
    private static final String KEY_USER = "session_user";
    private static final UserSession INSTANCE = new UserSession();

    private UserInfo user;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /** The user, read from the preferences when none is in memory; null when nobody is logged in. */
    public synchronized UserInfo getUserInfo() {
        if (user == null) {
            String json = preferences().getString(KEY_USER, null);
            try {
                // A stored value that fails to parse leaves user null, so the next call reads and
                // parses it again.
                user = json == null ? null : UserInfo.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public synchronized void saveUser(UserInfo user, boolean persist) {
        this.user = user;
        if (persist) {
            try {
                // apply writes asynchronously, but readers are served from the memory copy set
                // above.
                preferences().edit().putString(KEY_USER, user.toJson().toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void clear() {
        user = null;
        preferences().edit().remove(KEY_USER).apply();
    }

    public boolean isNoLogin() {
        return getUserInfo() == null;
    }

    public boolean hasSession() {
        // True only for a non-empty token: a user saved without a token counts as logged in for
        // isNoLogin but has no session here.
        return !TextUtils.isEmpty(getToken());
    }

    public String getUserId() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.userId;
    }

    public String getToken() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.token;
    }

    /** True while the host's configuration is in night mode. */
    public boolean isNightMode() {
        int uiMode = AppInfo.getInstance().getContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private SharedPreferences preferences() {
        return AppInfo.getInstance().getPreferences();
    }
}
