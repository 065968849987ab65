/*
 * Shows a list of phone area choices and reports the one tapped to an AreaSelectListener.
 * newInstance stores the list in the fragment arguments, onCreate reads it back, and initViews
 * inflates one row per entry into the root layout. A row tap or a cancel removes the fragment and
 * hands the listener the chosen AreaInfo, or null on cancel. Nothing is reported unless
 * setListener has been called first.
 */
package com.ss.union.login.sdk.area;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.base.utils.FragmentUtils;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.login.sdk.model.AreaInfo;
import com.ss.union.login.sdk.pay.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectFragment extends BaseFragment {
    private AreaSelectListener listener;
    /**
     * Starts empty and is replaced in onCreate by the list stored under key_areas. Rows are built
     * from it in list order.
     */
    private List<AreaInfo> areas = new ArrayList<>();

    public static AreaSelectFragment newInstance(ArrayList<AreaInfo> areas) {
        AreaSelectFragment fragment = new AreaSelectFragment();

        Bundle args = new Bundle();
        args.putSerializable("key_areas", areas);
        fragment.setArguments(args);

        return fragment;
    }

    private void readAreasArgument() {
        // getArguments() is only set when the fragment is made through newInstance. The cast holds
        // because newInstance stores an ArrayList under this key.
        areas = (ArrayList<AreaInfo>) getArguments().getSerializable("key_areas");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readAreasArgument();
    }

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        LinearLayout ll = (LinearLayout) bindView("lg_ll_area_select_root").get();

        for (int i = 0; i < areas.size(); i++) {
            AreaInfo area = areas.get(i);
            View view = LayoutInflater.from(getContext()).inflate(
                    ResourceUtils.getInstance().getLayoutId("lg_tt_ss_area_item"), ll, false);

            TextView tvCountry = view.findViewById(ResourceUtils.getInstance().getIdentifier("id", "lg_area_tv_country"));
            TextView tvNum = view.findViewById(ResourceUtils.getInstance().getIdentifier("id", "lg_area_tv_number"));
            View divide = view.findViewById(ResourceUtils.getInstance().getIdentifier("id", "lg_area_divide_line"));

            tvCountry.setText(area.name);
            tvNum.setText(area.code);
            // Every row but the last shows its divider line; with four areas, only index 3 hides
            // it. GONE, not INVISIBLE, so the last row keeps no space for the line.
            if (i == areas.size() - 1) {
                divide.setVisibility(View.GONE);
            }

            ll.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called once and then dropped, so this fragment stops holding
                    // the caller after a choice; a tap before the removal is done does nothing.
                    if (listener == null) {
                        return;
                    }
                    FragmentUtils.remove(AreaSelectFragment.this);
                    trackPhoneArea(area.code);
                    listener.onAreaSelected(area);
                    listener = null;
                }
            });
        }
    }

    @Override
    protected String getLayoutName() {
        return "lg_tt_ss_login_area_select";
    }

    @Override
    protected void onCancel() {
        // Unlike a row tap, cancel leaves the listener set and reports null. PhoneLoginFragment
        // keeps its current area code when it gets null.
        if (listener == null) {
            return;
        }
        FragmentUtils.remove(this);
        listener.onAreaSelected(null);
    }

    private void trackPhoneArea(String areaNum) {
        // Only the four codes offered by the list are named. Any other code is tracked with an
        // empty area, so "+1" is sent as "".
        String area = "";
        if (TextUtils.equals("+86", areaNum)) {
            area = "china";
        } else if (TextUtils.equals("+886", areaNum)) {
            area = "taiwan";
        } else if (TextUtils.equals("+852", areaNum)) {
            area = "hongkong";
        } else if (TextUtils.equals("+853", areaNum)) {
            area = "macao";
        }
        trackEvent("phone_area", area);
    }
}
