package android.support.v4.app;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the support library's Fragment (outside code that can't be had here): a small bridge
 * onto the platform's android.app.Fragment. The accessors delegate; the one-letter lifecycle hooks
 * are empty and called from the platform callbacks.
 */
public class f extends Fragment {

    public final g o() {
        return (g) getActivity();
    }

    public final Bundle k() {
        return getArguments();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public final Resources p() {
        return getResources();
    }

    public Context m() {
        return getContext();
    }

    public final l q() {
        return new l(getFragmentManager());
    }

    public final boolean x() {
        return isHidden();
    }

    public final boolean c() {
        return isAdded();
    }

    public void a(Bundle savedInstanceState) {
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void k(Bundle savedInstanceState) {
    }

    public void b(boolean hidden) {
    }

    public void z() {
    }

    public void h() {
    }

    public void B() {
    }

    public void c(f child) {
    }

    public void d(f child) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        k(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        b(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        z();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        h();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        B();
    }

    @Override
    public void onAttachFragment(Fragment child) {
        super.onAttachFragment(child);
        if (child instanceof f) {
            c((f) child);
        }
    }
}
