/*
 * Base for the SDK activities that fixes the onCreate order for its subclasses.
 */
package com.ss.union.sdk.base.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's activities: sets getLayoutResId() as the content, then calls initViews().
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract int getLayoutResId();

    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set first so initViews() can find its views. Subclasses that override
        // onCreate must call super.
        setContentView(getLayoutResId());
        initViews();
    }
}
