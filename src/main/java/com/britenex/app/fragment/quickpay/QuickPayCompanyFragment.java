/*
 * Shows a list of companies for quick pay and routes a tap to the right next step by how many
 * services the company offers. The fragment is built with a title and company list. onCreateView
 * inflates the layout once, then wires the list click handler and the QuickPayCompanyAdapter. The
 * title is set on each onStart.
 */
package com.britenex.app.fragment.quickpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.QuickPayCompanyAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;

import java.util.ArrayList;

public class QuickPayCompanyFragment extends BaseFragment {

	private ListView listView;
	private MainActivity activity;
	private ArrayList<ESCompany> listCompany;
	private String title;
	private QuickPayCompanyAdapter adapter;

	public QuickPayCompanyFragment() {
	}

	/**
	 * The list is held as given, so positions in the adapter and in listCompany refer to the same
	 * company.
	 */
	public QuickPayCompanyFragment(String title, ArrayList<ESCompany> listCompany) {
		this.title = title;
		this.listCompany = listCompany;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls and detached from its old parent when reused. It
		// is built only while MainActivity.isRunning, and not for a fragment the system rebuilt with
		// no company list (the recreated MainActivity replaces it with the tab's root).
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning && listCompany != null) {
				view = inflater.inflate(R.layout.aaa_quickpay_company_layout, null);

				setupLayout();
				setupListener();

				setupValue();
			}
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		listView = (ListView) view.findViewById(R.id.quickpay_company_listview);
	}

	private void setupListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					ArrayList<ESService> list = listCompany.get(position).getListService();
					// With several services, the user picks one in QuickPayServiceFragment; with
					// exactly one, that screen is skipped and the payment choice opens directly. A
					// company with no services does nothing when tapped, and any error is only
					// printed.
					if (list.size() > 1) {//having many service
						QuickPayServiceFragment f = new QuickPayServiceFragment(listCompany.get(position));
						activity.nextFragment(f);
					} else {//only one service
						if (list.size() == 1) {
							QuickPayServiceFragment.nextPaymentChoose(activity, listCompany.get(position), list.get(0));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void setupValue() {
		adapter = new QuickPayCompanyAdapter(this, listCompany);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(title, MainActivity.INDEX_QUICKPAY);
		} catch (Exception e) {
		}
	}

}
