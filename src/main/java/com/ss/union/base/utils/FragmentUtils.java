package com.ss.union.base.utils;

import android.app.FragmentTransaction;
import android.support.v4.app.f;
import android.support.v4.app.l;

/**
 * One-step fragment transactions, each committed at once.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void add(l manager, f fragment, int containerId) {
        manager.a().a(containerId, fragment, fragment.getClass().getSimpleName()).c();
    }

    public static void show(f fragment) {
        transaction(fragment).show(fragment).commit();
    }

    public static void hide(f fragment) {
        transaction(fragment).hide(fragment).commit();
    }

    public static void remove(f fragment) {
        transaction(fragment).remove(fragment).commit();
    }

    private static FragmentTransaction transaction(f fragment) {
        return fragment.getFragmentManager().beginTransaction();
    }
}
