/*
 * Implements back navigation over a caller-owned Stack of BaseFragment rather than the
 * FragmentManager back stack: doBack drops the current fragment and shows the one beneath it in
 * the container whose id comes from view.
 */
package com.britenex.app.global;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dealer.britenex.R;
import com.britenex.app.fragment.BaseFragment;

import java.util.Stack;

public class BaseBackPressedListener implements OnBackPressedListener {

    private FragmentManager fragmentManager;
    private Stack<BaseFragment> stackFragment;
    private View view;

    public BaseBackPressedListener(FragmentManager fragmentManager,
                                   Stack<BaseFragment> stackFragment, View view) {
        super();
        this.fragmentManager = fragmentManager;
        this.stackFragment = stackFragment;
        this.view = view;
    }

    @Override
    public void doBack() {
        try {
            // The root is never popped: with one or zero entries nothing happens. For A, B, C, C
            // is removed and B replaces it, leaving A, B in the shared stack.
            if (stackFragment != null && stackFragment.size() > 1) {

                stackFragment.pop();
                Fragment fragment = stackFragment.peek();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction().setCustomAnimations(
                                R.anim.fragment_back_fade_in,
                                R.anim.fragment_back_fade_out);
                transaction.replace(view.getId(), fragment);
                transaction.disallowAddToBackStack();
                transaction.commit();
            }
        } catch (Exception e) {
        }
    }

}
