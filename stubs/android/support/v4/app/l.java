package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * Stand-in for the support library's FragmentManager (outside code that can't be had here): it
 * delegates to the platform's android.app.FragmentManager.
 */
public class l {
    final FragmentManager manager;

    l(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public p a() {
        return new p(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /** popBackStack */
    public void b() {
        manager.popBackStack();
    }

    /** getBackStackEntryCount */
    public int d() {
        return manager.getBackStackEntryCount();
    }

    /** getFragments */
    public List<Fragment> e() {
        return manager.getFragments();
    }
}
