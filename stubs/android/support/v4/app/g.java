package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (outside code that can't be had here): the
 * platform Activity with f() giving its fragment manager; back pops its back stack first.
 */
public class g extends Activity {

    public l f() {
        return new l(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
