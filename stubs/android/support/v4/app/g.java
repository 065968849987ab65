package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (outside code that can't be had here): the
 * platform Activity with f() giving its fragment manager.
 */
public class g extends Activity {

    public l f() {
        return new l(getFragmentManager());
    }
}
