/*
 * Lists the promotions held by the application object and acts on a tapped promotion's link. Web
 * links open in an outside viewer, and links of the form sid=<id> open the payment flow for that
 * service. The service is found by scanning every category's companies and their services for a
 * matching ID. Promotions are copied into the fragment's own list, which refreshList refills in
 * place so the adapter sees the change.
 */
package com.britenex.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.PromotionsAdapter;
import com.britenex.app.fragment.quickpay.QuickPayServiceFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.EnetApplication;
import com.britenex.app.model.ESCategory;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;
import com.britenex.app.model.PromotionItem;

import java.util.ArrayList;

public class PromotionsFragment extends BaseFragment
{
	private MainActivity   activity;
	private ListView       listView;
	private PromotionsAdapter adapter;
	private ArrayList<PromotionItem> listItem;

	private ArrayList<ESCategory> listCategory;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			
			if (MainActivity.isRunning)
			{
				view = inflater.inflate(R.layout.aaa_promotions_layout, null);
				setupLayout();
			}
		}
		else try { ((ViewGroup) view.getParent()).removeView(view); } catch (Exception e) {}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout()
	{
		listView = (ListView) view.findViewById(R.id.promotions_listview);

		// Copies the application's promotions into a fresh list, so refreshList can clear this one
		// without touching the application's list.
		ArrayList<PromotionItem> listPromotion = ((EnetApplication) activity.getApplication()).getListPromotion();

		listItem = new ArrayList<>();
		listItem.addAll(listPromotion);

		adapter = new PromotionsAdapter(this, listItem);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l)
			{
				try {

					String linkUrl =listItem.get(index).getLinkUrl();

					// Null or empty links do nothing. A link matching neither prefix is ignored as
					// well.
					if(linkUrl!=null && linkUrl.length()>0){

						// Any link starting with http, https included, is handed to the system
						// with ACTION_VIEW.
						if(linkUrl.startsWith("http")){
							Intent promotionLinkClick= new Intent(Intent.ACTION_VIEW);
							promotionLinkClick.setData(Uri.parse(linkUrl));
							activity.startActivity(promotionLinkClick);

						} else if(linkUrl.startsWith("sid")){

							// The id is the link with every "sid=" removed, so sid=42 gives 42. A
							// link such as sid42, which lacks the '=', keeps its whole text and
							// matches no service.
							String strId = linkUrl.replace("sid=","");


							// look up the service with this id across all categories and companies
							listCategory = ((EnetApplication) activity.getApplication()).getListCategory();
							// The first matching service wins and the handler returns. Reaching
							// the end without a match shows a notice naming the id.
							for (int i = 0; i < listCategory.size(); i++) {
								for (int j = 0; j < listCategory.get(i).getListCompany().size(); j++) {
									ESCompany company = listCategory.get(i).getListCompany().get(j);
									for (int g = 0; g < company.getListService().size(); g++) {
										if (company.getListService().get(g).getId().equals(strId)) {
											QuickPayServiceFragment.nextPaymentChoose(activity, company, company.getListService().get(g));

											return;
										}
									}
								}
							}
							DialogHDV.showNotify(activity, "No service sid = "+strId, null);
						}
					}
				}
				catch (Exception e){}

			}
		});
		
		// The empty notice appears when the list is first built, and refreshList shows it again on
		// later reloads.
		if (listItem.size() == 0) {
			DialogHDV.showNotify(activity, R.string.no_promotions, null);
		}

		// Cached here, but the click handler reloads it from the application on every sid tap.
		listCategory = ((EnetApplication) activity.getApplication()).getListCategory();

	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		try
		{
			// Uses the fixed promotions tab index, unlike the detail screens, which pass
			// INDEX_CURRENT.
			activity.setTitleApp(activity.getString(R.string.tab_barbottom_promotions), MainActivity.INDEX_PROMOTIONS);
		}
		catch (Exception e)	{ e.printStackTrace(); }
	}

	/**
	 * Refills the shared list in place from the application. Any failure, such as a call made
	 * before setupLayout, is caught and logged.
	 */
	public void refreshList()
	{
		try
		{
			ArrayList<PromotionItem> listPromotion = ((EnetApplication) activity.getApplication()).getListPromotion();

			listItem.clear();
			listItem.addAll(listPromotion);
			adapter.notifyDataSetChanged();

			if (listItem.size() == 0) DialogHDV.showNotify(activity, R.string.no_promotions, null);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
