package com.britenex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen pushed on a tab's stack. A subclass inflates its layout into view once,
 * keeps it, and ends onCreateView with the super call, which hands that view back.
 */
public class BaseFragment extends Fragment {
    protected View view;
    protected LayoutInflater inflater;
    protected Activity activity;

    public Activity getActivityApp() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }
}
