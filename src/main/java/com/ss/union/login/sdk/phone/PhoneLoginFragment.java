/*
 * Base for the phone-number login page. It binds the page views, keeps the area code and number
 * input, and passes the joined number to a NormalLoginPresenter, while subclasses supply the
 * visitor, Toutiao and Douyin logins. Clicks go through handleClick, which opens
 * AreaSelectFragment, calls a subclass hook, or submits the phone. The area fragment reports back
 * through onAreaSelected, and a resend after verification comes back through onCodeResend.
 * Tracking labels depend on actionType (login, bind or switch), and in landscape onGlobalLayout
 * shifts sv while the keyboard is open.
 */
package com.ss.union.login.sdk.phone;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ss.union.base.utils.FragmentUtils;
import com.ss.union.base.util.ToastUtils;
import com.ss.union.login.sdk.event.BindResultEvent;
import com.ss.union.login.sdk.event.GuestLoginEvent;
import com.ss.union.login.sdk.event.LoginCancelEvent;
import com.ss.union.login.sdk.event.LoginFailEvent;
import com.ss.union.login.sdk.event.LoginInfo;
import com.ss.union.login.sdk.model.AreaInfo;
import com.ss.union.login.sdk.pay.BaseFragment;
import com.ss.union.login.sdk.area.AreaSelectFragment;
import com.ss.union.login.sdk.area.AreaSelectListener;
import com.ss.union.sdk.views.KeyboardUtils;
import com.ss.union.sdk.views.LGFormattedEditText;

import java.util.ArrayList;

import lib.common.base.kit.log.GameLog;
import lib.common.base.kit.ui.util.screen.DensityUtils;

public abstract class PhoneLoginFragment extends BaseFragment implements AreaSelectListener, PhoneLoginView {
    /**
     * submitPhone reads its text as the area prefix, and onAreaSelected replaces that text when an
     * area is chosen.
     */
    protected TextView phoneAreaView;
    protected View phoneAreaSelectView;
    protected View visitorView;
    protected View douyinView;
    protected View toutiaoView;
    protected View nextButton;
    protected LGFormattedEditText phoneInput;
    protected View clearButton;

    /**
     * Made in onCreate with this fragment as its view, so progress, error and resend calls all
     * come back here.
     */
    protected LoginPresenter presenter;
    private int pendingCount = 0;
    private boolean autoSubmit = true;

    /**
     * Set when the area selector opens, recording whether the keyboard was showing.
     * onHiddenChanged reads it and clears it when this page is shown again.
     */
    private boolean keyboardVisible;

    private void trackNextStep() {
        trackEvent("phone_click_button", "next_step");
    }

    protected abstract void onVisitorLogin();

    protected abstract void onToutiaoLogin();

    protected abstract void onDouyinLogin();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new NormalLoginPresenter(getContext(), this, actionType);
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Each message is also passed to trackLoginMessage after the base handling.
        trackLoginMessage(msg);
    }

    /**
     * The order here is the order of rows in the selector. The codes are the same four that
     * AreaSelectFragment.trackPhoneArea names.
     */
    private ArrayList<AreaInfo> buildAreaList() {
        ArrayList<AreaInfo> list = new ArrayList<AreaInfo>();
        list.add(new AreaInfo(getStringByName("lg_login_area_china"), "+86"));
        list.add(new AreaInfo(getStringByName("lg_login_area_taiwan"), "+886"));
        list.add(new AreaInfo(getStringByName("lg_login_area_hongkong"), "+852"));
        list.add(new AreaInfo(getStringByName("lg_login_area_aomen"), "+853"));
        return list;
    }

    private void showAreaSelector() {
        // This page is hidden, not removed, so its input keeps its state while the selector is on
        // top, and onAreaSelected only has to show it again.
        FragmentUtils.hide(this);

        AreaSelectFragment fragment = AreaSelectFragment.newInstance(buildAreaList());
        FragmentUtils.add(getFragmentManager(), fragment, android.R.id.content);
        // Set right after the add. The selector's rows and cancel report nothing until a listener
        // is present.
        fragment.setListener(this);
    }

    private boolean isPortrait() {

        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    //==========================
    //       AreaSelectListener
    //==========================
    @Override
    public void onAreaSelected(AreaInfo area) {
        // A null area comes from cancel: the current code is kept, and the page is still shown
        // again.
        if (area != null) {
            phoneAreaView.setText(area.code);
        }

        FragmentUtils.show(this);
    }

    //==========================
    //         PhoneLoginView
    //==========================
    @Override
    public void showError(int error, String msg) {
        ToastUtils.show(getContext(), getErrorMessage(error, msg));
    }

    @Override
    public void onCodeResend(String phone, int countdown) {
        // Ignores phone and countdown and resubmits from what is in the input now. The presenter
        // calls this after a passed verification.
        if (phoneInput != null) {
            submitPhone();
            GameLog.markCodeResent();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the layout listener added in setupPhoneInput, so onGlobalLayout is not called for
        // a view tree that is going away.
        if (phoneInput != null) {
            phoneInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    protected void submitPhone() {
        // Spaces from the formatted input are removed, and the area text is joined to the number
        // with "-". Area "+86" and input "123 4567" send "+86-1234567", which the presenter splits
        // back apart.
        String phone = phoneInput.getText().toString().replace(" ", "");
        trackNextStep();
        trackPhoneLogin();
        presenter.sendCode(phoneAreaView.getText() + "-" + phone);
    }


    protected void setupPhoneInput() {
        phoneInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhone();
                }
                // Returning false lets the framework still run its default handling of the action
                // after the submit.
                return false;
            }
        });

        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button goes INVISIBLE rather than GONE, so the layout keeps its space.
                // The next button is enabled exactly when there is text.
                boolean haveText = s.length() > 0;
                if (haveText) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                if (haveText) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        SpannableString sString = new SpannableString(getStringByName("lg_error_mobile_empty"));
        TypefaceSpan font = new TypefaceSpan("default");
        // The true flag makes 16 a dp size. Both spans cover the whole hint string.
        AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(16, true);
        sString.setSpan(font, 0, sString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sString.setSpan(fontSize, 0, sString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneInput.setHint(new SpannedString(sString));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
                if (clearButton != null) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The watcher only fires on later edits, so the buttons are set here from any number
        // already in the input.
        if (!TextUtils.isEmpty(phoneInput.getPhone())) {
            clearButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    protected void initViews() {
        super.initViews();

        phoneAreaView = (TextView) findView("lg_tv_phone_area");
        // Each bound view gets this fragment as its click handler, and handleClick tells them
        // apart by identity.
        phoneAreaSelectView = bindView("lg_btn_input_phone_select").setOnClick(this).get();
        visitorView = bindView("lg_login_visitor_view").setOnClick(this).get();
        douyinView = bindView("lg_login_dy_view").setOnClick(this).get();
        toutiaoView = bindView("lg_login_toutiao_view").setOnClick(this).get();
        nextButton = bindView("lg_btn_next").setOnClick(this).get();
        phoneInput = (LGFormattedEditText) bindView("lg_et_input_phone").setOnClick(this).get();
        clearButton = bindView("lg_slice_iv").setOnClick(this).get();
        // Must run after the binds above, since it uses phoneInput, clearButton and nextButton.
        setupPhoneInput();
    }

    @Override
    protected void updateOtherWayText() {
        super.updateOtherWayText();
        // Only bind and switch change the text. For login or any other actionType, the text set by
        // the base class stays.
        if (TextUtils.equals(actionType, "action_type_bind")) {
            bindView("lg_tv_login_other_way")
                    .setTextByName("lg_bind_otherway");
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            bindView("lg_tv_login_other_way")
                    .setTextByName("lg_switch_otherway");
        }

    }

    @Override
    protected String getLayoutName() {
        return "lg_tt_ss_login_otherway";
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);

        if (v == phoneAreaSelectView) {
            // The keyboard state is read before the keyboard is hidden; read afterwards, it would
            // no longer show that the keyboard had been open.
            keyboardVisible = KeyboardUtils.isKeyboardShown(getActivity());
            KeyboardUtils.hideKeyboard(v.getContext());
            showAreaSelector();
        } else if (v == visitorView) {
            trackGuestLogin();
            onVisitorLogin();
        } else if (v == douyinView) {
            trackDouyinLogin();
            onDouyinLogin();
        } else if (v == toutiaoView) {
            trackToutiaoLogin();
            onToutiaoLogin();
        } else if (v == nextButton) {
            submitPhone();
        }
    }

    @Override
    protected void onCloseRequested() {
        trackCloseButton();
    }

    @Override
    protected void onPageLeave() {
        super.onPageLeave();
        trackReturnButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reopen the keyboard if it was open before the area selector was shown.
        if (!hidden && keyboardVisible) {
            // Cleared first, so a later show of the page does not reopen the keyboard again.
            keyboardVisible = false;
            KeyboardUtils.showKeyboard(phoneInput);

        }
    }

    private void trackReturnButton() {
        // An actionType outside the three known ones sends an empty label. The track methods below
        // follow the same pattern.
        String action_type = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            action_type = "login_box_click_return_button";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            action_type = "guest_binding_click_return_button";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            action_type = "scene_switch_account_click_return_button";
        }
        trackEvent("return_button", action_type);
    }

    private void trackPhoneLogin() {
        String scene = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            scene = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            scene = "guest_binding_login";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            scene = "scene_switch_account_login";
        }
        trackEvent("login_other_account", scene, "phone");
    }

    private void trackGuestLogin() {
        String scene = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            scene = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            scene = "guest_binding_login";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            scene = "scene_switch_account_login";
        }
        trackEvent("login_other_account", scene, "guest");
    }

    private void trackDouyinLogin() {
        String scene = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            scene = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            scene = "guest_binding_login";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            scene = "scene_switch_account_login";
        }
        trackEvent("login_other_account", scene, "douyin");
    }

    private void trackToutiaoLogin() {
        String scene = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            scene = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            scene = "guest_binding_login";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            scene = "scene_switch_account_login";
        }
        trackEvent("login_other_account", scene, "toutiao");
    }

    private void trackCloseButton() {
        String scene = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            scene = "login_box_close_window";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            scene = "guest_binding_close_window";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            scene = "scene_switch_account_close_window";
        }
        trackEvent("click_close_button", scene);
    }

    /**
     * Phone and cloud phone share one tag. Any other type, including null, gives an empty string.
     */
    protected final String getOtherLoginTag(LoginInfo.LoginType loginType) {
        if (loginType == LoginInfo.LoginType.LOGIN_TYPE_DY) {
            return "other_douyin";
        }
        if (loginType == LoginInfo.LoginType.LOGIN_TYPE_GUEST) {
            return "other_guest";
        }
        if (loginType == LoginInfo.LoginType.LOGIN_TYPE_TT) {
            return "other_toutiao";
        }
        if (loginType == LoginInfo.LoginType.LOGIN_TYPE_CLOUD_PHONE || loginType == LoginInfo.LoginType.LOGIN_TYPE_PHONE) {
            return "other_phone";
        }
        return "";
    }

    /**
     * what 10 tracks a success and 11 a failure. A null obj, any other what, or an object of
     * another type sends nothing.
     */
    protected void trackLoginMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            return;
        }
        String login_type = "";
        if (msg.what == 10) {
            if (obj instanceof LoginFailEvent) {
                login_type = getOtherLoginTag(((LoginFailEvent) obj).loginType);
            } else if (obj instanceof BindResultEvent) {
                login_type = getOtherLoginTag(((BindResultEvent) obj).loginType);
            } else if (obj instanceof LoginCancelEvent) {
                // A cancel is counted under the guest tag.
                login_type = "other_guest";
            } else if (obj instanceof GuestLoginEvent) {
                // A GuestLoginEvent counts only when its loginType string equals the guest value;
                // otherwise nothing is sent.
                if (!TextUtils.equals(LoginInfo.LoginType.LOGIN_TYPE_GUEST.getValue(), ((GuestLoginEvent) obj).loginType)) {
                    return;
                }
                login_type = "other_guest";
            } else {
                return;
            }
            trackEvent("login_other_account_success", login_type);
        } else if (msg.what == 11) {
            if (obj instanceof LoginFailEvent) {
                login_type = getOtherLoginTag(((LoginFailEvent) obj).loginType);
            } else if (obj instanceof BindResultEvent) {
                login_type = getOtherLoginTag(((BindResultEvent) obj).loginType);
            } else if (obj instanceof LoginCancelEvent) {
                login_type = "other_guest";
            } else if (obj instanceof GuestLoginEvent) {
                if (!TextUtils.equals(LoginInfo.LoginType.LOGIN_TYPE_GUEST.getValue(), ((GuestLoginEvent) obj).loginType)) {
                    return;
                }
                login_type = "other_guest";
            } else {
                return;
            }
            // Failures send an empty third value and 6 along with the tag.
            trackEvent("login_other_account_fail", login_type, "", 6);
        }
    }

    @Override
    public void onViewStateRestored(Bundle state) {
        super.onViewStateRestored(state);
        // Moves the caret to the end of the restored text.
        phoneInput.setSelection(phoneInput.getText().length());
    }


    @Override
    public void onGlobalLayout() {
        // Runs on each layout pass of the input's view tree. It returns early when there is no
        // activity, in portrait, or while this page is hidden behind the area selector.
        if (getActivity() == null) {
            return;
        }
        if (isPortrait()) {
            return;
        }
        if (isHidden()) {
            return;
        }
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        boolean shown = KeyboardUtils.isKeyboardShown(getActivity());

        // In landscape, scroll the content up while the soft keyboard is shown.
        if (shown) {
            // Shifts by 85dp only while sv's scrollY is under half of that, so repeated layout
            // passes with the keyboard open shift only once. At density 3, 85dp is 255px and the
            // limit is 127px: from 0 it adds 255, and later passes see 255 and stop.
            if (sv.getScrollY() < DensityUtils.dp2px(getActivity(), 85.0F) / 2) {
                sv.scrollBy(0, DensityUtils.dp2px(getActivity(), 85.0F));
            }

        } else {
            // Once the keyboard is closed, sv returns to 0 in one step.
            sv.scrollTo(0, 0);
        }
    }
}
