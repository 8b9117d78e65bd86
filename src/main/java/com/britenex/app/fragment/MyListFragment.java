/*
 * Shows the user's saved payment list and opens the matching quick-pay screen when a row is
 * tapped. onCreateView inflates the layout once and keeps it in the inherited view field. Later
 * calls detach that cached view from its old parent instead of rebuilding it. setupLayout binds
 * the adapter to listItem, which this fragment owns and refreshMyList refills in place, so the
 * adapter always sees the same list object. onStart sets the title and reloads only on the My List
 * tab, and each tap is routed through runMyList by its service type ID.
 */
package com.britenex.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.MyListAdapter;
import com.britenex.app.fragment.quickpay.QuickPayCharityFragment;
import com.britenex.app.fragment.quickpay.QuickPayInternationalFragment;
import com.britenex.app.fragment.quickpay.QuickPayLoanFragment;
import com.britenex.app.fragment.quickpay.QuickPayMadaFragment;
import com.britenex.app.fragment.quickpay.QuickPayNormalpaidFragment;
import com.britenex.app.fragment.quickpay.QuickPayPinFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.MyListManager;
import com.britenex.app.model.MyListItem;

import java.util.ArrayList;

public class MyListFragment extends BaseFragment
{
	private MainActivity   activity;
	private ListView       listView;
	private MyListAdapter  adapter;
	private ArrayList<MyListItem> listItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is built only once per instance. When MainActivity.isRunning is false nothing
		// is inflated, view stays null, and the next call tries again.
		if (view == null)
		{
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			
			if (MainActivity.isRunning)
			{
				view = inflater.inflate(R.layout.aaa_mylist_layout, null);
				setupLayout();
			}
		}
		else try { ((ViewGroup) view.getParent()).removeView(view); } catch (Exception e) {}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout()
	{

		listView = (ListView) view.findViewById(R.id.mylist_listview);

		// The adapter holds this same list instance, so refreshMyList must clear and refill it
		// rather than assign a new list, or the adapter would keep showing the old rows.
		listItem = new ArrayList<>();
		adapter = new MyListAdapter(this, listItem);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				try {

					MyListItem itemMy = listItem.get(index);
					// Rows whose service has a null or empty type ID are ignored. Any exception
					// here, such as an index outside the list, is swallowed, so a bad row simply
					// does nothing.
					if (!TextUtils.isEmpty(itemMy.getItemService().getServiceTypeID())) {
						runMyList(itemMy);
					}
				}
				catch (Exception e){}

			}
		});

	}


	/**
	 * Maps the type ID to a screen: 1 pin, 2 loan, 3 charity, 4 to 6 the normal-paid screen, 8
	 * international, 9 a web page, 10 the Mada screen. Any other ID, 7 included, pushes no
	 * fragment.
	 */
	private void runMyList(MyListItem itemMy){

		// This runs before the type check, so it happens for every tapped row with a non-empty ID,
		// whether or not a screen is pushed after it.
		activity.clickQuickPayFromMyList(null);

		String typeId = itemMy.getItemService().getServiceTypeID();
		if(typeId.equals("1")){

			QuickPayPinFragment pinFragment = new QuickPayPinFragment(itemMy);
			activity.nextFragment(pinFragment);

		}  else if(typeId.equals("2")){

			QuickPayLoanFragment loanFragment = new QuickPayLoanFragment(itemMy);
			activity.nextFragment(loanFragment);

		} else if(typeId.equals("3")){

			QuickPayCharityFragment charityFragment = new QuickPayCharityFragment(itemMy);
			activity.nextFragment(charityFragment);

		} else if(typeId.equals("4")){

			QuickPayNormalpaidFragment paidFragment  = new QuickPayNormalpaidFragment(itemMy);
			activity.nextFragment(paidFragment);


		}  else if(typeId.equals("5")){

			QuickPayNormalpaidFragment paidFragment  = new QuickPayNormalpaidFragment(itemMy);
			activity.nextFragment(paidFragment);


		}  else if(typeId.equals("6")){

			QuickPayNormalpaidFragment paidFragment  = new QuickPayNormalpaidFragment(itemMy);
			activity.nextFragment(paidFragment);


		} else if(typeId.equals("8")){

			QuickPayInternationalFragment internationalFragment  = new QuickPayInternationalFragment(itemMy);
			activity.nextFragment(internationalFragment);


		}    else if(typeId.equals("9")){
			// Type 9 prefers the internal URL and falls back to the external URL only when that is
			// null or empty. For example, url "" with an external URL set loads the external one.
			String urStr = itemMy.getItemService().getUrl();

			boolean isExternal =  TextUtils.isEmpty(urStr);
			if(isExternal){
				urStr = itemMy.getItemService().getExternalUrl();
			}

			PayWebFragment paywebFragment  = new PayWebFragment(urStr);

			// The service description becomes the web screen's title, which PayWebFragment applies
			// in its onStart.
			paywebFragment.setTitle(itemMy.getItemService().getDescription());
			activity.nextFragment(paywebFragment);
		}  else if(typeId.equals("10")){

			QuickPayMadaFragment madaFragment = new QuickPayMadaFragment(itemMy);
			activity.nextFragment(madaFragment);

		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		try
		{
			activity.setTitleApp(activity.getString(R.string.tab_barbottom_mylist), MainActivity.INDEX_MYLIST);

			// The list reloads only when the My List tab is current, the same index passed to setTitleApp
			// above.
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_MYLIST)
			{
				refreshMyList();
			}
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	/**
	 * Reloads from MyListManager into the shared list and notifies the adapter. An empty result
	 * shows the no_mylist notice. Any failure, such as a call made before setupLayout created
	 * listItem, is caught and only logged.
	 */
	public void refreshMyList()
	{
		try
		{
			ArrayList<MyListItem> list = MyListManager.getMyListPay(activity);

			listItem.clear();
			listItem.addAll(list);
			adapter.notifyDataSetChanged();
			
			if (listItem.size() == 0) DialogHDV.showNotify(activity, R.string.no_mylist, null);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
