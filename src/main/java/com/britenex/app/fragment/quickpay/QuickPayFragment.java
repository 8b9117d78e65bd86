/*
 * Builds the quick-pay home screen: a rotating promotion banner on top and, below it, one
 * horizontal list of companies for each service category. onCreateView inflates and sets up the
 * view once, then reuses it on later calls. setupValue sends two server requests, and their
 * listeners fill the banner and the category groups. A background thread moves the banner forward
 * every five seconds while the quick-pay tab is current. While no categories are loaded, a
 * reconnect listener on the activity reruns loading; a loaded service list also triggers a
 * re-login when a stored token exists but no session is active.
 */
package com.britenex.app.fragment.quickpay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.QuickPayMainGroupAdapter;
import com.britenex.app.adapter.QuickPayMainViewPagerAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.global.EnetApplication;
import com.britenex.app.global.ToastHDV;
import com.britenex.app.model.ESCategory;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.DeviceUtil;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Result;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickPayFragment extends BaseFragment {
	
	private ViewPager viewPager;
	private LinearLayout layoutParent;
	private MainActivity activity;
	/**
	 * Written by onPageSelected on the UI thread and by the rotation thread, which reads it to
	 * pick the next page to show.
	 */
	private int currentPage;
	private ArrayList<ESCategory> listCategory;
	/**
	 * Read from preferences in setupValue and passed to every server request this fragment sends.
	 */
	private int mLangValue;
	private ThreadUpdateViewPagerPromotion threadUpdateViewPagerPromotion;
	private TextView retry_button_no_internet;
	private boolean isPromotionListLoaded;
	private boolean isItemListLoaded;
	/**
	 * Maps each category ID to its companies; it is handed to the activity through updateHashmap
	 * at the end of addLayoutChild.
	 */
	private HashMap<String, ArrayList<ESCompany>> mapGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only when no view exists yet, and only while MainActivity.isRunning;
		// otherwise view stays null.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			activity.setQuickpayListLoaded(false);
			listCategory = new ArrayList<ESCategory>();
			if (MainActivity.isRunning) {
				view = inflater.inflate(
						R.layout.aaa_quickpay_main_layout, null);
				setupLayout();
				setupListener();
				setupValue();
			}
		} else {
			// The retained view is detached from its previous parent so it can be attached again;
			// the exception from a view with no parent is ignored.
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception e) {
			}
		}
		// Runs on every onCreateView, including calls that reuse an existing view.
		refreshListOnConnected();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void refreshListOnConnected() {
		// The listener is registered only while no categories are loaded and the cache does not
		// mark the service as loaded; each reconnect then reruns setupValue.
		if (listCategory.size() <= 0 && !CacheData.getInstant().isLoadService()) {
			((MainActivity) getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
				@Override
				public void onRefresh(boolean isConnected) {
					if(isConnected){
						setupValue();
					}
				}
			});
		}
	}

	private void setupLayout() {
		layoutParent = (LinearLayout) view
				.findViewById(R.id.quickpay_main_layout_parent);
		viewPager = (ViewPager) view
				.findViewById(R.id.quickpay_main_viewpager);
		
		retry_button_no_internet = (TextView) view.findViewById(R.id.no_internet_line3);
	}

	private void setupListener() {
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						currentPage = position;
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
		retry_button_no_internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setupValue();
			}
		});
	}

	/**
	 * The promotion list is requested on every call, but requestGetServiceList only sends its
	 * request while listCategory is still empty.
	 */
	private void setupValue() {
		mapGroup = new HashMap<>();
		mLangValue = activity.loadLangFromPre();
		requestGetPromotionList();
		requestGetServiceList();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_quickpay), MainActivity.INDEX_QUICKPAY);
		} catch (Exception e) {}		
		// Resumes banner rotation when the fragment becomes visible again; onStop only clears the
		// flag, and the thread leaves its loop at its next check.
		startThreadUpdateViewPagerPromotion();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (threadUpdateViewPagerPromotion != null) {
			threadUpdateViewPagerPromotion.isRunning = false;
		}
	}
	
	/**
	 * Rotation needs the quick-pay tab to be current and a pager adapter with at least one page.
	 * An existing thread is reused by setting its flag back to true; a new one is created only
	 * after the old thread has cleared its own reference.
	 */
	public void startThreadUpdateViewPagerPromotion() {
		try {
			if(MainActivity.INDEX_CURRENT == MainActivity.INDEX_QUICKPAY) {
				PagerAdapter adapter = viewPager.getAdapter();
				if (adapter != null && adapter.getCount() > 0) {
					if (threadUpdateViewPagerPromotion == null) {
						threadUpdateViewPagerPromotion = new ThreadUpdateViewPagerPromotion();
						threadUpdateViewPagerPromotion.start();
					}
					threadUpdateViewPagerPromotion.isRunning = true;
				}
			}
		} catch (Exception e) {
		}
	}

	private void requestGetPromotionList() {
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				if (result.getResult() != null) {
					try {
						@SuppressWarnings("unchecked")
						ArrayList listPromotion = (ArrayList) result
								.getResult();
						
						((EnetApplication) activity.getApplication())
							.setListPromotion(listPromotion);

						if (listPromotion.size() > 0) {
							isPromotionListLoaded = true;
							QuickPayMainViewPagerAdapter adapter 
								= new QuickPayMainViewPagerAdapter(
										QuickPayFragment.this, listPromotion);
							viewPager.setAdapter(adapter);
							
							// set banner height
							
							int width = DeviceUtil.getWidthScreen(activity);
							
							// Integer division runs before the multiplication, so the ratio is
							// close to 37:15 but truncated: for a width of 1080, 1080/37 = 29 and
							// 29*15 = 435 pixels.
							int height_img = (width/37)*15;

							RelativeLayout.LayoutParams ps = 
									new RelativeLayout.LayoutParams
									(RelativeLayout.LayoutParams.MATCH_PARENT, height_img);
							viewPager.setLayoutParams(ps);
							
							view.findViewById(R.id.quickpay_main_btn_close_banner)
								.setOnClickListener(new View.OnClickListener() {				
									@Override
									public void onClick(View v) {
										view.findViewById(R.id.quickpay_main_layout_banner)
											.setVisibility(View.GONE);
									}
								});
							
							view.findViewById(R.id.quickpay_main_layout_banner)
								.setVisibility(View.VISIBLE);
							
							// Started here because onStart may have run before any adapter
							// existed, when the empty-adapter check stopped the thread from
							// starting.
							startThreadUpdateViewPagerPromotion();
						} else {
							view.findViewById(R.id.quickpay_main_layout_banner)
								.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						view.findViewById(R.id.quickpay_main_layout_banner).setVisibility(View.GONE);
					}
				} else {
					view.findViewById(R.id.quickpay_main_layout_banner).setVisibility(View.GONE);
				}
			}
		};
		ConnectionServiceUtils.getListPromotionFromServer(listener, activity,
				mLangValue);
	}

	private void requestGetServiceList() {
		// The loading dialog is shown only when a request is actually sent; the listener cancels
		// it.
		if (listCategory.size() <= 0) {
			DialogLoading.showLoading(activity);
			AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void onNotify(Result result) {
					// A reply that comes after the system rebuilt this home and the tab put a new
					// one in its place has no screen to fill: the new home makes its own request.
					if (!isAdded()) return;
					DialogLoading.cancel();
					
					// log in again with the stored account if a token exists but no session is active
					String token = AccountDetailsDao.getAccountDetails().getmTocken();
					// A non-empty stored token without an active session makes loginEvent run with
					// the stored email and password.
					if(!token.equals("") && !CacheData.getInstant().isLogin()) {
						loginEvent(AccountDetailsDao.getAccountDetails().getmEmail(),
								AccountDetailsDao.getAccountDetails().getmPassword());
					}
					
					if (result.getResult() != null) {
						view.findViewById(R.id.quickpay_main_scrollview).setVisibility(View.VISIBLE);
						view.findViewById(R.id.quickpay_main_scrollview_no_internet).setVisibility(View.GONE);
						
						listCategory = (ArrayList<ESCategory>) result.getResult();
						((EnetApplication) activity.getApplication()).setListCategory(listCategory);
						// Marking the service as loaded stops refreshListOnConnected from
						// registering a reconnect listener again.
						CacheData.getInstant().setLoadService(true);
						addLayoutChild();
						isItemListLoaded = true;
					} else {
						// The no-internet view holds the retry text, which reruns setupValue.
						// Clearing the activity's loaded flag lets the next successful reply
						// rebuild the groups.
						view.findViewById(R.id.quickpay_main_scrollview).setVisibility(View.GONE);
						view.findViewById(R.id.quickpay_main_scrollview_no_internet).setVisibility(View.VISIBLE);
						DialogHDV.showNotify(activity, R.string.network_error, null);
						activity.setQuickpayListLoaded(false);
					}
				}
			};
			ConnectionServiceUtils.getListEserviceFromServer(listener, activity, mLangValue);
		}
	}

	private void addLayoutChild() {

		if (!activity.isQuickpayListLoaded()) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mapGroup = new HashMap<String, ArrayList<ESCompany>>();
			activity.updateHashmap(new HashMap<String, ArrayList<ESCompany>>());
			// keep the first child (banner) and drop previously added groups
			if (layoutParent.getChildCount() > 1) {
				// With four children, removeViews(1, 3) leaves only the banner at index 0.
				layoutParent.removeViews(1, layoutParent.getChildCount() - 1);
			}
			
			for (int i = 0; i < listCategory.size(); i++) {
				final ESCategory item = listCategory.get(i);
				final ArrayList<ESCompany> listCompany = item.getListCompany();
				
				// If two categories share an ID, the later one replaces the earlier in the map,
				// but both groups are still added as views.
				mapGroup.put(item.getCatID(), listCompany);
				
				View groupView = inflater.inflate(
						R.layout.aaa_quickpay_main_group, null);
				layoutParent.addView(groupView);
				View quickpay_main_group_seeall = 
						groupView.findViewById(R.id.quickpay_main_group_seeall);
				TextView txtGroupName = (TextView) groupView
						.findViewById(R.id.quickpay_main_group_title);
				HListView listviewHorizontal = (HListView) groupView
						.findViewById(R.id.quickpay_main_group_listview_horizontal);
		
				txtGroupName.setText(item.getCategory());
		
				listviewHorizontal.setAdapter(new QuickPayMainGroupAdapter(QuickPayFragment.this, listCompany));
				listviewHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3)  {
						try {
							ArrayList<ESService> listEService = listCompany.get(position).getListService();
							// A company with more than one service opens its service list. One
							// with exactly one service goes straight to payment choice. One with
							// none does nothing.
							if (listEService.size() > 1) {
								QuickPayServiceFragment f = new QuickPayServiceFragment(listCompany.get(position));
								activity.nextFragment(f);
							} else {
								if(listEService.size() == 1) {
									QuickPayServiceFragment.nextPaymentChoose(activity, listCompany.get(position), listEService.get(0));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				listviewHorizontal.setFocusable(false);
				
				quickpay_main_group_seeall.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						QuickPayCompanyFragment f = new QuickPayCompanyFragment(item.getCategory(), listCompany);
						activity.nextFragment(f);
					}
				});
				
				// Set inside the loop, so an empty category list leaves the flag false and the
				// next reply will rebuild.
				activity.setQuickpayListLoaded(true);
			}
		}
		activity.updateHashmap(mapGroup);
	}
	
	/**
	 * Sleeps five seconds before each step. It stops when its own flag is cleared, when the
	 * activity stops running, when another tab becomes current, or on any exception.
	 */
	class ThreadUpdateViewPagerPromotion extends Thread {
		boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning && 
					MainActivity.isRunning && 
					MainActivity.INDEX_CURRENT == MainActivity.INDEX_QUICKPAY) {
				try {
					Thread.sleep(5000);
					PagerAdapter adapter = viewPager.getAdapter();
					if (adapter != null && adapter.getCount() > 0) {
						int count = viewPager.getAdapter().getCount();
						if (count > 0) {
							--count;
							// Wraps from the last page back to the first: with 3 pages the last
							// index is 2, so page 2 goes to 0 and any other page moves up by one.
							if (currentPage == count) {
								currentPage = 0;
							} else {
								++currentPage;
							}
							// The page change is posted to the UI thread, because the pager can
							// only be changed there.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									viewPager.setCurrentItem(currentPage,
											true);
								}
							});
						}
					}
				} catch (Exception e) {
					isRunning = false;
				}
			}
			isRunning = false;
			// Clearing the fragment's reference lets startThreadUpdateViewPagerPromotion create a
			// new thread the next time it runs.
			threadUpdateViewPagerPromotion = null;
		}
	}
	
	/**
	 * The result is read from the cached response. The account is saved and the session marked as
	 * logged in only when the code is "1". A null result shows the network error dialog for code
	 * "-1"; any other code shows the cached description as a toast.
	 */
	private void loginEvent(final String txtEmail, final String txtPassword) {
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				if (result.getResult() != null) {
					if (CacheData.getInstant().getCode().equals("1")) {
						AccountDetails ad = new AccountDetails(
								CacheData.getInstant().getTocken(),
								CacheData.getInstant().getPoints(),
								CacheData.getInstant().getBalance(),
								CacheData.getInstant().getName(), 
								CacheData.getInstant().getLName(),
								CacheData.getInstant().getMobile(),
								txtEmail,
								txtPassword);
						AccountDetailsDao.setAccount(ad);
						CacheData.getInstant().setLogin(true);
					}
				} else {
					if (CacheData.getInstant().getCode().equals("-1")) {
						DialogHDV.showNotify(activity, R.string.network_error, null);
					} else {
						ToastHDV.show(activity, CacheData.getInstant().getDescription());
					}
				}
			}
		};
		ConnectionServiceUtils.loginToServer(listener, activity,
				mLangValue, txtEmail, txtPassword, 
				activity.loadBuildNoFromPre());
	}
}
