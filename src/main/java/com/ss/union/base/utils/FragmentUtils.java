/*
 * Wraps each single fragment operation in its own transaction.
 */
package com.ss.union.base.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * One-step fragment transactions, each committed at once.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void add(FragmentManager manager, Fragment fragment, int containerId) {
        // The tag is the class's simple name, so two fragments of the same class added to one
        // manager share a tag.
        manager.beginTransaction().add(containerId, fragment, fragment.getClass().getSimpleName()).commit();
    }

    public static void show(Fragment fragment) {
        transaction(fragment).show(fragment).commit();
    }

    public static void hide(Fragment fragment) {
        transaction(fragment).hide(fragment).commit();
    }

    public static void remove(Fragment fragment) {
        transaction(fragment).remove(fragment).commit();
    }

    /**
     * Uses the fragment's own manager, so show, hide and remove need a fragment that is currently
     * added; otherwise getFragmentManager returns null.
     */
    private static FragmentTransaction transaction(Fragment fragment) {
        return fragment.getFragmentManager().beginTransaction();
    }
}
