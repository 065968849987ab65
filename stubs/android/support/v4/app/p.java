package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's FragmentTransaction (outside code that can't be had here): it
 * delegates to the platform's android.app.FragmentTransaction.
 */
public class p {
    private final FragmentTransaction transaction;

    p(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** setCustomAnimations(enter, exit, popEnter, popExit) */
    public p a(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    /** add */
    public p a(int containerId, f fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** replace */
    public p b(int containerId, f fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    /** hide */
    public p b(f fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** addToBackStack */
    public p a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int c() {
        return transaction.commit();
    }
}
