package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment, under the short names its callers use. It hands
 * every call on to the platform's android.app.Fragment.
 */
public class k extends Fragment {

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onAttach */
    public void a(Activity activity) {
    }

    /** onStart: the view exists */
    public void c() {
    }

    /** onActivityCreated */
    public void d(Bundle savedInstanceState) {
    }

    /** onHiddenChanged */
    public void c(boolean hidden) {
    }

    /** onStop */
    public void e() {
    }

    /** onSaveInstanceState */
    public void e(Bundle outState) {
    }

    /** setHasOptionsMenu */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** the host activity */
    public l i() {
        return (l) getActivity();
    }

    public Resources j() {
        return getResources();
    }

    /** the root view */
    public View r() {
        return getView();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public boolean p() {
        return isVisible();
    }

    public boolean q() {
        return isHidden();
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        c(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        e();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }
}
