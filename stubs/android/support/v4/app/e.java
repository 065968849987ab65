package android.support.v4.app;

import android.app.DialogFragment;

/**
 * Stand-in for the support library's DialogFragment (outside code that can't be had here): the
 * platform's android.app.DialogFragment, shown through the bridge's fragment manager.
 */
public class e extends DialogFragment {

    /** show */
    public void a(l manager, String tag) {
        show(manager.manager, tag);
    }

    /** dismiss */
    public void c() {
        dismiss();
    }
}
