/*
 * Base of SDK pages: subclasses override handleMsg to react to the messages routed to them, and
 * the default ignores them.
 */
package com.ss.union.common.ui;

import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * Base of the SDK's pages: messages for the page arrive at handleMessage, which hands them to
 * handleMsg.
 */
public abstract class BaseFragment extends Fragment {

    public void handleMessage(Message msg) {
        handleMsg(msg);
    }

    public void handleMsg(Message msg) {
    }
}
