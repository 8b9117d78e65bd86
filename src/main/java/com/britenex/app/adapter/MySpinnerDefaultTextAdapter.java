package com.britenex.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter whose last entry is a prompt ("Select ..."): callers add it last and select it,
 * so the spinner shows it until a choice is made, but the drop-down leaves it out.
 */
public class MySpinnerDefaultTextAdapter extends ArrayAdapter<String> {

    public MySpinnerDefaultTextAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : 0;
    }
}
