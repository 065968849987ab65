/*
 * Static helpers for the soft keyboard that work through the input method service; a null or
 * non-Activity argument makes them do nothing.
 */
package com.ss.union.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows, hides and detects the soft keyboard.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Counts the keyboard as shown when it covers more than a quarter of the window.
     */
    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // A 2000-pixel root with the visible frame ending at 1400 hides 600, which is more than
        // 500, so the keyboard counts as shown. Ending at 1700 hides only 300, so it does not.
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        // The keyboard is hidden through the focused view's window, so with no focused view
        // nothing happens.
        if (focus != null) {
            inputMethodManager(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            // Focus is requested first because showSoftInput acts on the focused view.
            view.requestFocus();
            inputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
