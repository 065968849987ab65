/*
 * Lets the first visible MessageCallback fragment decide whether a back press is consumed.
 */
package com.ss.union.base.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Gives the shown page of an activity the first chance to handle back.
 */
public final class MessageCallbackHost {

    /**
     * A page that handles back itself. onBackPressed returns whether the activity should still
     * go on with its own back handling.
     */
    public interface MessageCallback {
        boolean onBackPressed();
    }

    private MessageCallbackHost() {
    }

    /**
     * Returns true when a shown page that is a MessageCallback took back over.
     */
    public static boolean consumeBackPressed(FragmentActivity activity) {
        // Fragments are checked in the manager's list order, and only the first visible
        // MessageCallback is asked. Hidden ones and later ones never see the press.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageCallback && fragment.isVisible()) {
                // The answer is inverted: onBackPressed returning false means the page consumed
                // back, so this returns true.
                return !((MessageCallback) fragment).onBackPressed();
            }
        }
        return false;
    }
}
