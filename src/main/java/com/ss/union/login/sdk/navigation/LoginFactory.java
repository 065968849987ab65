/*
 * Builds a page instance by reflection from its class, together with a Bundle of arguments
 * collected through chained calls. build, or its alias create, instantiates the class with its
 * no-argument constructor and attaches the Bundle it has collected.
 */
package com.ss.union.login.sdk.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Creates pages with their arguments.
 */
public final class LoginFactory<T extends Fragment> {
    private final Class<T> pageClass;
    private final Bundle args = new Bundle();

    private LoginFactory(Class<T> pageClass) {
        this.pageClass = pageClass;
    }

    public static <T extends Fragment> LoginFactory<T> create(Class<T> pageClass) {
        return new LoginFactory<>(pageClass);
    }

    /** The page class may be any class; one that is not a page fails in create(). */
    @SuppressWarnings("unchecked")
    public static LoginFactory<Fragment> of(Class<?> pageClass) {
        return new LoginFactory<>((Class<Fragment>) pageClass);
    }

    public LoginFactory<T> argument(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public LoginFactory<T> arguments(Bundle arguments) {
        if (arguments != null) {
            // putAll copies every entry and replaces any value already set under the same key, so
            // the order of calls decides which value wins.
            args.putAll(arguments);
        }
        return this;
    }

    public LoginFactory<T> with(String key, String value) {
        return argument(key, value);
    }

    public LoginFactory<T> with(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public LoginFactory<T> with(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    public T build() {
        try {
            // Class.newInstance needs an accessible no-argument constructor; a missing one, or an
            // abstract class, surfaces as the IllegalArgumentException below.
            T page = pageClass.newInstance();
            page.setArguments(args);
            return page;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + pageClass, e);
        }
    }

    public T create() {
        return build();
    }
}
