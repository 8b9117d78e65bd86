/*
 * Shows a list of CompanyOnePayItem entries for the user to pick from, with the first item's CName
 * as the header. Tapping a row copies that item's ID and name into the CacheData singleton, sets
 * the static isChoose flag and navigates back. isChoose is reset to false whenever the view is
 * first built, so it is true only if a row was tapped after that build.
 */
package com.britenex.app.fragment.onepay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.QuickPayCompanyAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.model.CompanyOnePayItem;
import com.quadelia.multipay.CacheData;

import java.util.ArrayList;

public class SelectServiceFragment extends BaseFragment {
    /**
     * This field is static, so its value outlives this fragment instance and is shared by every
     * instance of the class.
     */
    public static boolean isChoose;
    private MainActivity activity;
    private ListView lv_service;
    private ArrayList<CompanyOnePayItem> mDataList;
    private TextView service_name;

    /**
     * Needed when the platform recreates the fragment, in which case mDataList is empty.
     */
    public SelectServiceFragment() {
        mDataList = new ArrayList<CompanyOnePayItem>();
    }

    public SelectServiceFragment(ArrayList<CompanyOnePayItem> listCom) {
        // The caller's list is kept by reference, so any later change the caller makes to it is
        // visible here.
        this.mDataList = listCom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();

            if (MainActivity.isRunning) {
                view = inflater.inflate(R.layout.aaa_selectservice_layout, null);
                setupLayout();
                setupListener();
                setupValue();
            }

        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
                //ignore
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        service_name = (TextView) view.findViewById(R.id.service_name);
        // The header is set only for a non-null, non-empty list. With an empty list, for example
        // after the platform recreates the fragment, the default text stays.
        if (mDataList != null && mDataList.size() > 0) {
            service_name.setText(mDataList.get(0).getCName());
        }
        lv_service = (ListView) view.findViewById(R.id.lv_service);
        QuickPayCompanyAdapter adapter = new QuickPayCompanyAdapter(this, null);
        adapter.convertList(mDataList);
        lv_service.setAdapter(adapter);
    }

    private void setupListener() {
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into mDataList, so the row
                // order must match the list order.
                CacheData.getInstant().setCompanyID(mDataList.get(position).getID());
                CacheData.getInstant().setCompanyName(mDataList.get(position).getName());
                isChoose = true;
                // Going back right after storing the choice returns the user to the previous
                // screen with CacheData and isChoose already updated.
                activity.onBackPressed();
            }
        });

    }

    private void setupValue() {
        // Clearing the flag here means an earlier pick does not carry over into a newly built
        // screen.
        isChoose = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Sets the title each time the fragment starts; any exception is printed and does not
            // stop the start.
            activity.setTitleApp(activity.getString(R.string.select_payment_service), MainActivity.INDEX_ONEPAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
