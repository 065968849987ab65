/*
 * Shows a captcha prompt as a dialog. newInstance keeps the captcha, scene and listener in fields,
 * and onCreateView wires the refresh and confirm buttons to the listener. update changes the shown
 * captcha and error whether or not the views exist yet.
 */
package com.ss.union.login.sdk.pay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.base.util.ResourceUtils;

/**
 * Asks for the captcha the server sent: it shows the captcha and any error, refresh asks the
 * listener for a new one, and confirm hands the typed text to the listener with the scene.
 */
public class CaptchaDialogFragment extends DialogFragment {

    /** Gets the dialog's requests. */
    public interface CaptchaListener {
        void onRefresh();

        void onResult(String captcha, int captchaType);
    }

    private CaptchaListener listener;
    private String captcha;
    private String error;
    private int scene;
    private TextView captchaView;
    private TextView errorView;

    public static CaptchaDialogFragment newInstance(String captcha, int scene, CaptchaListener listener) {
        CaptchaDialogFragment dialog = new CaptchaDialogFragment();
        dialog.captcha = captcha;
        dialog.scene = scene;
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Before onCreateView runs, the values are only stored; onCreateView then applies them through
     * its own update call.
     */
    public void update(String captcha, String error) {
        this.captcha = captcha;
        this.error = error;
        // errorView is set together with captchaView in onCreateView, so checking one covers both.
        if (captchaView != null) {
            captchaView.setText(captcha);
            errorView.setText(error);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceUtils res = ResourceUtils.getInstance();
        View view = inflater.inflate(res.getLayoutId("lg_captcha_dialog"), container, false);
        captchaView = view.findViewById(res.getId("id", "lg_tv_captcha"));
        errorView = view.findViewById(res.getId("id", "lg_tv_captcha_error"));
        final EditText input = view.findViewById(res.getId("id", "lg_et_captcha"));
        view.findViewById(res.getId("id", "lg_btn_captcha_refresh")).setOnClickListener(v -> listener.onRefresh());
        view.findViewById(res.getId("id", "lg_btn_captcha_ok"))
                .setOnClickListener(v -> listener.onResult(input.getText().toString(), scene));
        update(captcha, error);
        return view;
    }
}
