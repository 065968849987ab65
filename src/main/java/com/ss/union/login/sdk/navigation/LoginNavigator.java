/*
 * Launches the SDK's activities through a fluent Intent builder, and closes them with an option to
 * suppress the exit animation. Builder.start uses startActivityForResult when its context is an
 * Activity, so the caller later receives onActivityResult under the chosen request code. Any other
 * context gets FLAG_ACTIVITY_NEW_TASK, because a non-Activity context cannot start an activity in
 * an existing task.
 */
package com.ss.union.login.sdk.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Starts and closes the SDK's activities.
 */
public final class LoginNavigator {

    private LoginNavigator() {
    }

    /**
     * Finishes the activity when finish is set; without animate it leaves with no transition.
     */
    public static void close(Activity activity, boolean finish, boolean animate) {
        if (finish) {
            activity.finish();
        }
        if (!animate) {
            // Zero for both animations only takes effect right after finish or a start call, which
            // is why this step follows finish.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds the intent for an activity. Started from an Activity it waits for a result under the
     * request code; from any other Context it starts in a new task.
     */
    public static class Builder {
        private final Context context;
        private final Intent intent = new Intent();
        /**
         * Stays 0 when requestCode is never called, and goes unused when the context is not an
         * Activity.
         */
        private int requestCode;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        public Builder target(Class<? extends Activity> target) {
            // Without this call the intent has neither a class nor an action, so start would have
            // no activity to launch.
            intent.setClass(context, target);
            return this;
        }

        public Builder extra(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, Parcelable value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder extra(String key, ArrayList<? extends Parcelable> value) {
            intent.putParcelableArrayListExtra(key, value);
            return this;
        }

        public Builder extras(Bundle extras) {
            if (extras != null) {
                // putExtras copies every entry, overriding extras set earlier under the same keys.
                intent.putExtras(extras);
            }
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
