/*
 * Shows a list of announcements. newInstance stores them and a back-target index as arguments, and
 * initViews inflates one lg_announce_item row per announcement into lg_announce_list after
 * BaseFragment has inflated the page.
 */
package com.ss.union.login.sdk.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.base.util.ResourceUtils;
import com.ss.union.login.sdk.model.Announcement;

import java.util.ArrayList;

/**
 * The announcement page (flow 13): lists the announcements it is given, each with its title and
 * text.
 */
public class AnnounceFragment extends BaseFragment {

    /**
     * index is the flow that the title bar's back returns to (0: none).
     */
    public static AnnounceFragment newInstance(ArrayList<Announcement> announces, int index) {
        Bundle args = new Bundle();
        // The list is parceled into the Bundle, which is why Announcement implements Parcelable; a
        // null list is stored as null and later skipped by initViews.
        args.putParcelableArrayList("announces", announces);
        args.putInt("index", index);
        AnnounceFragment fragment = new AnnounceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_announce_fragment";
    }

    @Override
    protected void initViews() {
        bindView("title").setTextByName("lg_announce_title");
        ArrayList<Announcement> announces = getArguments().getParcelableArrayList("announces");
        // With no list, only the title is shown.
        if (announces == null) {
            return;
        }
        ViewGroup list = (ViewGroup) findView("lg_announce_list");
        ResourceUtils res = ResourceUtils.getInstance();
        for (Announcement announce : announces) {
            // attachToRoot is false so each row gets the list's layout params without being
            // attached yet; addView below attaches it once its texts are set.
            View item = LayoutInflater.from(getActivity()).inflate(res.getLayoutId("lg_announce_item"), list, false);
            ((TextView) item.findViewById(res.getId("id", "lg_announce_item_title"))).setText(announce.title);
            ((TextView) item.findViewById(res.getId("id", "lg_announce_item_content"))).setText(announce.content);
            list.addView(item);
        }
    }
}
