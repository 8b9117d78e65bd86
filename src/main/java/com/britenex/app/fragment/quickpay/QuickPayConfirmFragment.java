/*
 * Runs the confirmation step of a quick payment: shows the service, email, account and amount,
 * lets the user pick a payment method, and sends the payment on to a web processing page.
 * onCreateView calls setupValue, then getConfirmInfo, which asks the server for the charge types
 * allowed for this service and amount. When that list arrives, setInfoToView builds one button per
 * known type, wires the listeners and preselects the first button. Picking a type sets
 * mServiceCharge and redraws the charge and total. Proceed runs postData on a worker thread; it
 * checks the minimum amount, builds URL-encoded form fields, saves the payment to the saved list
 * and opens PayWebFragment with those fields.
 */
package com.britenex.app.fragment.quickpay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.fragment.PayWebFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.global.MyListManager;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.ChargeParser;
import com.britenex.app.model.ChargeTypeItem;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.DeviceUtil;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.britenex.app.utils.TextNumberUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each constructor stores its arguments and builds myListItem at once, so every field the screen
 * or postData needs must come in through a constructor.
 */
public class QuickPayConfirmFragment extends BaseFragment {
	/**
	 * Set in onCreateView and used by every later step for dialogs, preferences, UI-thread posting
	 * and navigation.
	 */
	private MainActivity activity;

	private ChargeParser chargeParser;
	private ArrayList<ChargeTypeItem> listChargeType;

	private String idCompany = "";
	private ESService itemService;
	private String account = "";
	private String email = "";

	/**
	 * Copied from itemService in setupValue; it is the service id sent to the charge-type request
	 * and as "sid".
	 */
	private String serviceID;

	/**
	 * Holds a lowercased type name; postData matches it against each server type after lowercasing
	 * that type.
	 */
	private String mSelectedType = "";
	/**
	 * mServiceCharge comes from the chosen ChargeTypeItem and mAmount from parsing mExtraAmount;
	 * their sum is the total shown and sent as "amt".
	 */
	private float mServiceCharge;
	private float mAmount;
	private String mExtraAmount = "";
	private String mPid = "";
	private String mExtraContract = "";
	private String mExtraPayment = "";

	private String loan_contlist = "";
	private String loan_contamts = "";
	private String localMobile = "";
	private String beinCardNumber = "";

	/**
	 * Holds the payment buttons in the order they were created; index 0 is the button that is
	 * highlighted first.
	 */
	private ArrayList<View> groupCheck;
	/**
	 * Snapshot of this payment, built in the constructor and saved at the top of the saved list in
	 * postData; later changes to fields such as localMobile are not copied into it.
	 */
	private MyListItem myListItem;

	private View btnProceed;
	private RelativeLayout btnPayKnet, btnPayCreditcard, btnPayWallet, btnPayPaypal, btnPayPaysafe,
			btnPayMobilepayment, btnPayBco;
	private TextView txtLabelAcc;
	private String instnos = "";
	private String instamts = "";
	private String concatedEds = "";
	private String accountHint = "";

	private ImageView imageView;
	/**
	 * Read as keys "0", "1", … up to size-1 in setValueLocalMobile; entries under any other key
	 * are never looked at there.
	 */
	HashMap<String, MultipleLabelListItem> mapEdLabel = null;

	public QuickPayConfirmFragment() {
	}

	/**
	 * Stores the basic payment fields without installments, label map or card number. A null
	 * amount becomes "", and thousands separators are removed, so "1,250.500" is stored as
	 * "1250.500" and can later be parsed as a float.
	 */
	public QuickPayConfirmFragment(String idCompany, ESService item, String pid, String loan_contlist,
			String loan_contamts, String extra_contract, String extra_payment, String amount, String accountno,
			String locMobile, String email) {

		this.itemService = item;
		this.mPid = pid;
		this.loan_contlist = loan_contlist;
		this.loan_contamts = loan_contamts;
		this.mExtraContract = extra_contract;
		this.mExtraPayment = extra_payment;
		this.account = accountno;
		this.email = email;
		this.localMobile = locMobile;
		this.idCompany = idCompany;
		this.mExtraAmount = amount;

		if (mExtraAmount == null) {
			mExtraAmount = "";
		}
		mExtraAmount = mExtraAmount.replaceAll(",", "");

		myListItem = new MyListItem();
		myListItem.setItemService(item);
		myListItem.setIdCompany(idCompany);
		myListItem.setmPid(pid);
		myListItem.setContractID(mExtraContract);
		myListItem.setPaymentID(mExtraPayment);
		myListItem.setAmount(mExtraAmount);
		myListItem.setAccountPrimaryKey(accountno);
		myListItem.setEmail(email);
		myListItem.setLoan_contlist(loan_contlist);
		myListItem.setLoan_contamts(loan_contamts);
		myListItem.setLocMobNo(locMobile);
	}

	/**
	 * Same as the basic form, but also carries installment numbers and amounts and the label map,
	 * and passes all three into myListItem; concatedEds is kept for the "acc" field but is not set
	 * on myListItem.
	 */
	public QuickPayConfirmFragment(String idCompany, String concatedEds, ESService item, String pid,
			String loan_contlist, String loan_contamts, String extra_contract, String extra_payment, String amount,
			String accountno, String accountHint, String locMobile, String email, String instnos, String instamts,
			HashMap<String, MultipleLabelListItem> edLabelHashMap) {

		this.itemService = item;
		this.mPid = pid;
		this.loan_contlist = loan_contlist;
		this.loan_contamts = loan_contamts;
		this.mExtraContract = extra_contract;
		this.mExtraPayment = extra_payment;
		this.account = accountno;
		this.email = email;
		this.localMobile = locMobile;
		this.idCompany = idCompany;
		this.mExtraAmount = amount;
		this.instnos = instnos;
		this.instamts = instamts;
		this.mapEdLabel = edLabelHashMap;
		this.concatedEds = concatedEds;
		this.accountHint = accountHint;

		if (mExtraAmount == null) {
			mExtraAmount = "";
		}
		mExtraAmount = mExtraAmount.replaceAll(",", "");

		myListItem = new MyListItem();
		myListItem.setItemService(item);
		myListItem.setIdCompany(idCompany);
		myListItem.setmPid(pid);
		myListItem.setContractID(mExtraContract);
		myListItem.setPaymentID(mExtraPayment);
		myListItem.setAmount(mExtraAmount);
		myListItem.setAccountPrimaryKey(accountno);
		myListItem.setEmail(email);
		myListItem.setLoan_contlist(loan_contlist);
		myListItem.setLoan_contamts(loan_contamts);
		myListItem.setLocMobNo(locMobile);

		myListItem.setInstallment_numbers(this.instnos);
		myListItem.setInstallment_amounts(this.instamts);
		myListItem.setEdLabelHashmap(edLabelHashMap);
	}

	/**
	 * Carries the label map and concatedEds without installments; this is the only constructor
	 * that passes concatedEds to setMultipleLabelListItems.
	 */
	public QuickPayConfirmFragment(String idCompany, String concatedEds, ESService item, String pid,
			String loan_contlist, String loan_contamts, String extra_contract, String extra_payment, String amount,
			String accountno, String accountHint, String locMobile, String email,
			HashMap<String, MultipleLabelListItem> edLabelHashMap) {

		this.itemService = item;
		this.mPid = pid;
		this.loan_contlist = loan_contlist;
		this.loan_contamts = loan_contamts;
		this.mExtraContract = extra_contract;
		this.mExtraPayment = extra_payment;
		this.account = accountno;
		this.localMobile = locMobile;
		this.email = email;
		this.mapEdLabel = edLabelHashMap;
		this.idCompany = idCompany;
		this.mExtraAmount = amount;
		this.concatedEds = concatedEds;
		if (mExtraAmount == null) {
			mExtraAmount = "";
		}
		mExtraAmount = mExtraAmount.replaceAll(",", "");
		this.accountHint = accountHint;

		myListItem = new MyListItem();
		myListItem.setItemService(item);
		myListItem.setIdCompany(idCompany);
		myListItem.setmPid(pid);
		myListItem.setContractID(mExtraContract);
		myListItem.setPaymentID(mExtraPayment);
		myListItem.setAmount(mExtraAmount);
		myListItem.setAccountPrimaryKey(accountno);
		myListItem.setEmail(email);
		myListItem.setLoan_contlist(loan_contlist);
		myListItem.setLoan_contamts(loan_contamts);
		myListItem.setLocMobNo(locMobile);
		myListItem.setMultipleLabelListItems(concatedEds);
		myListItem.setEdLabelHashmap(edLabelHashMap);
	}

	/**
	 * Parameter order differs from the others: concatedEds comes first and the service comes near
	 * the end. beinCardNumber is set only here, and a non-empty value adds the "cardnum" field in
	 * postData.
	 */
	public QuickPayConfirmFragment(String concatedEds, String idCompany, String pid, String loan_contlist,
			String loan_contamts, String extra_contract, String extra_payment, String amount, String accountno,
			String accountHint, String locMobile, String email, String beinCardNumber, ESService item,
			HashMap<String, MultipleLabelListItem> edLabelHashMap) {

		this.itemService = item;
		this.mPid = pid;
		this.loan_contlist = loan_contlist;
		this.loan_contamts = loan_contamts;
		this.mExtraContract = extra_contract;
		this.mExtraPayment = extra_payment;
		this.account = accountno;
		this.email = email;
		this.localMobile = locMobile;
		this.idCompany = idCompany;
		this.mExtraAmount = amount;
		this.concatedEds = concatedEds;
		this.accountHint = accountHint;
		this.beinCardNumber = beinCardNumber;
		this.mapEdLabel = edLabelHashMap;
		if (mExtraAmount == null) {
			mExtraAmount = "";
		}
		mExtraAmount = mExtraAmount.replaceAll(",", "");

		myListItem = new MyListItem();
		myListItem.setItemService(item);
		myListItem.setIdCompany(idCompany);
		myListItem.setmPid(pid);
		myListItem.setContractID(mExtraContract);
		myListItem.setPaymentID(mExtraPayment);
		myListItem.setAmount(mExtraAmount);
		myListItem.setAccountPrimaryKey(accountno);
		myListItem.setEmail(email);
		myListItem.setLoan_contlist(loan_contlist);
		myListItem.setLoan_contamts(loan_contamts);
		myListItem.setLocMobNo(locMobile);
		myListItem.setEdLabelHashmap(edLabelHashMap);
	}

	/**
	 * Looks up keys "0" to size-1 in order and stops at the first entry flagged as mobile whose
	 * value is not null, stores that value in localMobile and returns true. For example, with "0"
	 * a name field and "1" a mobile field, i = 0 is skipped and i = 1 sets localMobile. A null map
	 * or no such entry returns false and leaves localMobile unchanged.
	 */
	private boolean setValueLocalMobile(HashMap<String, MultipleLabelListItem> edLabelHashMap) {
		if (edLabelHashMap != null) {
			for (int i = 0; i < edLabelHashMap.size(); i++) {
				if (edLabelHashMap != null) {
					if (edLabelHashMap.get(String.valueOf(i)) != null) {
						MultipleLabelListItem multi = edLabelHashMap.get(String.valueOf(i));
						if (multi != null && multi.getLabelEdittextValue() != null
								&& multi.isMobile() == true) {
							localMobile = multi.getLabelEdittextValue();
							return true;
						}
					}
				}
			}

		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls, so the charge-type request and layout happen
		// only on the first call; later calls reuse the same tree.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			// When the activity is not marked running, the layout is not inflated and no request
			// is made.
			if (!MainActivity.isRunning) {
				return super.onCreateView(inflater, container, savedInstanceState);
			}

			// The order matters: setupValue fills serviceID and defaults the amount before
			// getConfirmInfo sends them.
			view = inflater.inflate(R.layout.aaa_quickpay_confirm_layout, null);

			setupValue();
			getConfirmInfo();
		} else {
			// Detaches the kept view from its old parent so it can be attached again; if it has no
			// parent, the call throws and the exception is ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Any exception here, such as a missing service, is printed and the title is left
			// unchanged.
			activity.setTitleApp(itemService.getDescription(), MainActivity.INDEX_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupLayout() {
		// The local variable view declared below hides the fragment's view field, so the lookups
		// after the loop use this.view.
		LayoutInflater linf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linePay1 = (LinearLayout) view.findViewById(R.id.quickpay_confirm_pay_layout_1);
		LinearLayout linePay2 = (LinearLayout) view.findViewById(R.id.quickpay_confirm_pay_layout_2);
		LinearLayout linePay3 = (LinearLayout) view.findViewById(R.id.quickpay_confirm_pay_layout_3);

		linePay1.setGravity(Gravity.CENTER);
		linePay2.setGravity(Gravity.START);
		linePay3.setGravity(Gravity.START);

		// each payment button takes a third of the screen width, minus its margins
		int width = DeviceUtil.getWidthScreen(activity);
		// For example, a 1080 px wide screen where 2 dp comes to 6 px gives (1080 - 6) / 3 = 358,
		// and then 358 - 60 = 298 px per button.
		width = (int) ((width - DeviceUtil.convertDpToPixel(activity, 2)) / 3.0f);
		width = width - 60;
		groupCheck = new ArrayList<View>();
		View view = null;
		for (int i = 0; i < listChargeType.size(); i++) {
			view = null;
			// Each server type is lowercased and compared with fixed names; a type matching none
			// of them gets no button and leaves view null, so it is skipped below.
			if (listChargeType.get(i).getType().toLowerCase().equals("knet")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_knet, null);

				btnPayKnet = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_knet);

				LayoutParams lp = (LayoutParams) btnPayKnet.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayKnet);
			}
			if (listChargeType.get(i).getType().toLowerCase().equals("credit card")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_creditcard, null);

				btnPayCreditcard = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_creditcard);

				LayoutParams lp = (LayoutParams) btnPayCreditcard.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayCreditcard);
			}
			if (listChargeType.get(i).getType().toLowerCase().equals("wallet")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_walletpay, null);

				btnPayWallet = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_walletpay);

				LayoutParams lp = (LayoutParams) btnPayWallet.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayWallet);
			}
			if (listChargeType.get(i).getType().toLowerCase().equals("paypal")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_paypal, null);

				btnPayPaypal = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_paypal);

				LayoutParams lp = (LayoutParams) btnPayPaypal.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayPaypal);
			}
			if (listChargeType.get(i).getType().toLowerCase().equals("paysafe")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_paysafe, null);

				btnPayPaysafe = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_paysafecard);

				LayoutParams lp = (LayoutParams) btnPayPaysafe.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayPaysafe);
			}
			if (listChargeType.get(i).getType().toLowerCase().equals("mpay")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_mobilepay, null);

				btnPayMobilepayment = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_mobilepayment);

				LayoutParams lp = (LayoutParams) btnPayMobilepayment.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayMobilepayment);
			}

			if (listChargeType.get(i).getType().toLowerCase().equals("bco")) {
				view = linf.inflate(R.layout.aaa_quickpay_confirm_btn_bco, null);

				btnPayBco = (RelativeLayout) view.findViewById(R.id.quickpay_confirm_pay_btn_bco);

				LayoutParams lp = (LayoutParams) btnPayBco.getLayoutParams();
				lp.width = width;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				lp.topMargin = 20;
				lp.bottomMargin = 20;

				groupCheck.add(btnPayBco);
			}

			// three buttons per row
			if (view != null) {
				// the first type that got a button is the one preselected
				if (groupCheck.size() == 1) {
					mSelectedType = listChargeType.get(i).getType().toLowerCase();
				}
				// The row is chosen from the index in listChargeType, not from how many buttons
				// exist. With types knet, an unknown type, paypal and wallet, wallet sits at index
				// 3 and goes to the second row while the first row holds two buttons. Every index
				// from 6 up goes to the third row.
				if (i >= 0 && i < 3) {
					linePay1.addView(view);
				} else if (i >= 3 && i < 6) {
					linePay2.addView(view);
				} else if (i >= 6) {
					linePay3.addView(view);
				}
			}
		}

		btnProceed = this.view.findViewById(R.id.quickpay_confirm_btn_proceed);
		txtLabelAcc = (TextView) this.view.findViewById(R.id.quickpay_confirm_txt_label_acc);
		// A non-empty account hint wins; otherwise the label comes from the service.
		if (accountHint != null && !accountHint.equals("")) {
			txtLabelAcc.setText(accountHint);
		} else {
			txtLabelAcc.setText(itemService.getLabel());
		}

		imageView = (ImageView) this.view.findViewById(R.id.quickpay_loan_image_service);
		// The company logo URL is built from idCompany alone.
		final String imgServiceUrl = "https://portal.example/eserviceV3/images/companies/" + idCompany + ".gif";
		activity.loadImageCompany(imageView, imgServiceUrl, (LinearLayout) imageView.getParent());

	}

	private void setupListener() {
		// postData runs off the UI thread because it does network-facing and storage work. The
		// loading dialog is cancelled whenever postData returns, throws or stops early at the
		// minimum check.
		btnProceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogLoading.showLoading(activity);
				new Thread() {
					@Override
					public void run() {
						try {
							postData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						DialogLoading.cancel();
					}
				}.start();

			}
		});

		// Only buttons created in setupLayout are non-null, so listeners are attached only for
		// types the server returned.
		if (btnPayKnet != null) {
			btnPayKnet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// setSelectType returns false when the type is not in listChargeType; the
					// highlight then stays where it was.
					if (setSelectType("knet")) {
						setGroupCheckBtn(v);
					}
				}
			});
		}
		if (btnPayCreditcard != null) {
			btnPayCreditcard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (setSelectType("credit card")) {
						setGroupCheckBtn(v);
					}
				}
			});
		}
		if (btnPayWallet != null) {
			btnPayWallet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Wallet can be chosen only when wallet account info is stored in preferences;
					// otherwise a notice is shown and the current selection is kept.
					String accountInfoStr = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
					if (accountInfoStr != null) {
						if (setSelectType("wallet")) {
							setGroupCheckBtn(v);
						}
					} else {
						DialogHDV.showNotify(activity, R.string.quickpay_btn_wallet_not_login, null);
					}
				}
			});
		}
		if (btnPayPaypal != null) {
			btnPayPaypal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (setSelectType("paypal")) {
						setGroupCheckBtn(v);
					}
				}
			});
		}

		if (btnPayPaysafe != null) {
			btnPayPaysafe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (setSelectType("paysafe")) {
						setGroupCheckBtn(v);
					}
				}
			});
		}

		if (btnPayMobilepayment != null) {
			btnPayMobilepayment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (setSelectType("mpay")) {
						setGroupCheckBtn(v);
					}
				}
			});
		}

		if (btnPayBco != null) {
			btnPayBco.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (setSelectType("bco")) {
						setGroupCheckBtn(v);
					}
				}
			});
		}
	}

	private void setupValue() {
		// Must run before getConfirmInfo, which sends serviceID and mExtraAmount. The null checks
		// let later code call string methods on these fields.
		serviceID = itemService.getId();

		if (mExtraAmount == null) {
			mExtraAmount = "";
		}
		if (mPid == null) {
			mPid = "";
		}
		if (mExtraContract == null) {
			mExtraContract = "";
		}
		if (mExtraPayment == null) {
			mExtraPayment = "";
		}
		if (instnos == null) {
			instnos = "";
		}
		if (instamts == null) {
			instamts = "";
		}
	}

	private void getConfirmInfo() {
		DialogLoading.showLoading(activity);
		// The request sends serviceID, the comma-free amount and the stored build number.
		ConnectionServiceUtils.getChargeTypeFromServer(new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				// The loading dialog is closed before the result is checked, so it closes on
				// success, on error and on an empty list alike.
				DialogLoading.cancel();
				try {
					if (result.getResult() != null) {
						chargeParser = (ChargeParser) result.getResult();
						listChargeType = chargeParser.getListChargeType();
						// An empty or missing type list shows nothing and raises no error; the
						// screen stays without buttons or totals.
						if (listChargeType != null && listChargeType.size() > 0) {

							// The layout is built inside runOnUiThread because it changes views
							// from inside the result callback.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setInfoToView();

								}
							});

						}
					} else {
						// A null result is reported as a network error; any exception in the
						// block, such as a failed cast, is reported with its text instead.
						activity.setNotifyError(activity.getString(R.string.network_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.setNotifyError(e.toString());
				}

			}
		}, serviceID, mExtraAmount, activity.loadBuildNoFromPre());
	}

	/**
	 * setupLayout must come first, because setupListener attaches to the buttons it creates. The
	 * first charge type that got a button is preselected; with no button, none is.
	 */
	private void setInfoToView() {
		setupLayout();
		setupListener();

		TextView txtService = (TextView) view.findViewById(R.id.quickpay_confirm_txt_service);
		txtService.setText(itemService.getDescription());

		TextView txtEmail = (TextView) view.findViewById(R.id.quickpay_confirm_txt_email);
		txtEmail.setText(email);

		TextView txtPhone = (TextView) view.findViewById(R.id.quickpay_confirm_txt_mobile);
		// This field shows the account value passed to the constructor.
		txtPhone.setText(account);

		// An empty or non-numeric mExtraAmount makes parseFloat throw NumberFormatException here,
		// before the charge and total are drawn.
		mAmount = Float.parseFloat(mExtraAmount.replaceAll(",", ""));
		TextView txtAmount = (TextView) view.findViewById(R.id.quickpay_confirm_txt_amounttopay);
		txtAmount.setText(TextNumberUtil.parseNumber(null, mAmount));

		// Fills the charge and total for the preselected type. With no button, mSelectedType is
		// still "", no type matches, and those two fields are left unset.
		setSelectType(mSelectedType);
		if (!groupCheck.isEmpty()) {
			setGroupCheckBtn(groupCheck.get(0));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				groupCheck.get(0).setBackground(getResources().getDrawable(R.drawable.selected_rectangle_chg));
			}
		}
	}

	/**
	 * Finds the first type equal to the given name, ignoring case. It then stores the name and
	 * charge and redraws the charge and the total. For example, mAmount 5.5 and charge 0.5 display
	 * a total of 6.0, formatted by TextNumberUtil. A name that is not found changes nothing and
	 * returns false.
	 */
	private boolean setSelectType(String type) {
		ChargeTypeItem chargeItem = null;
		for (int i = 0; i < listChargeType.size(); i++) {
			if (listChargeType.get(i).getType().toLowerCase().equalsIgnoreCase(type)) {
				chargeItem = listChargeType.get(i);
				break;
			}
		}

		if (chargeItem == null) {
			return false;
		}

		mSelectedType = type;
		mServiceCharge = chargeItem.getCharge();

		TextView txtServiceCharge = (TextView) view.findViewById(R.id.quickpay_confirm_txt_servicecharge);
		txtServiceCharge.setText(TextNumberUtil.parseNumber(null, mServiceCharge));

		TextView txtTotalAmount = (TextView) view.findViewById(R.id.quickpay_confirm_txt_totalamount);
		txtTotalAmount.setText(TextNumberUtil.parseNumber(null, mAmount + mServiceCharge));

		return true;
	}

	/**
	 * Highlights v and clears every other button in groupCheck, so only one button is selected at
	 * a time. setBackground needs API 16, so older devices get only the selected state.
	 */
	private void setGroupCheckBtn(View v) {
		for (int i = 0; i < groupCheck.size(); i++) {
			if (groupCheck.get(i).equals(v)) {
				v.setSelected(true);
				 if (android.os.Build.VERSION.SDK_INT >=
				 android.os.Build.VERSION_CODES.JELLY_BEAN)
				 {
				 groupCheck.get(i).setBackground(getResources().getDrawable(R.drawable.selected_rectangle_chg));
				 }
			} else {
				groupCheck.get(i).setSelected(false);
				 if (android.os.Build.VERSION.SDK_INT >=
				 android.os.Build.VERSION_CODES.JELLY_BEAN)
				 {
				 groupCheck.get(i).setBackground(getResources().getDrawable(R.drawable.unselected_rectangle_chg));
				 }
			}
		}
	}

	private void postData() throws Exception {

		// Runs on the worker thread started by Proceed; the stored push registration id is sent as
		// "objectid".
		String regPushIdFromPre = SharedPreferencesGlobalUtil.getValue(getContext(), "REG_ID_RECEIVED_FROM_SERVER");

		String mSelectedTypeTmp = "";
		// Matches the selected type to find the server's original spelling for "ptyp" and its
		// minimum. For example, a minimum of 1.0 with amount 0.5 and charge 0.2 gives 0.7, which
		// is below it, so a notice is shown and nothing is saved, sent or opened. If no type
		// matches, "ptyp" is sent empty.
		if (listChargeType != null) {
			for (int i = 0; i < listChargeType.size(); i++) {
				if (listChargeType.get(i).getType().toLowerCase().equals(mSelectedType)) {
					mSelectedTypeTmp = listChargeType.get(i).getType();
					if ((mAmount + mServiceCharge) < listChargeType.get(i).getMinAmount()) {
						DialogHDV.showNotify(activity,
								activity.getString(R.string.ms_min) + " " + listChargeType.get(i).getMinAmount(),
								null);
						return;
					}
				}
			}

		}

		if (mPid == null) {
			mPid = "";
		}
		if (mExtraContract == null) {
			mExtraContract = "";
		}
		if (mExtraPayment == null) {
			mExtraPayment = "";
		}
		if (loan_contlist == null) {
			loan_contlist = "";
		}
		if (loan_contamts == null) {
			loan_contamts = "";
		}
		if (localMobile == null) {
			localMobile = "";
		}

		// fall back to the stored phone when no mobile field was filled in
		if (activity != null && localMobile.equals("")) {
			// A true result has already put the mobile label's value into localMobile, so only a
			// false result falls back to the stored phone.
			if (setValueLocalMobile(mapEdLabel)) {

			} else {
				if (localMobile.equals("")) {
					localMobile = activity.loadPhoneFromPre();
				}
			}
		}

		List<NameValuePair> qparam = new ArrayList<NameValuePair>();
		qparam.add(new BasicNameValuePair("sid", serviceID));
		// "amt" carries the total including the charge, rounded to the fils, and "chrg" carries the
		// charge alone. For example, mAmount 10.0 and charge 0.25 give "10.25" and "0.25".
		qparam.add(new BasicNameValuePair("amt", String.valueOf(Math.round((mAmount + mServiceCharge) * 1000) / 1000f)));
		// "chrg" is sent as the plain float text, without the rounding applied to "amt".
		qparam.add(new BasicNameValuePair("chrg", String.valueOf(mServiceCharge)));
		qparam.add(new BasicNameValuePair("lang", String.valueOf(activity.loadLangFromPre())));
		qparam.add(new BasicNameValuePair("pid", mPid));
		qparam.add(new BasicNameValuePair("email", email));

		// "acc" carries concatedEds, not the account field; with the first constructor it stays
		// "".
		qparam.add(new BasicNameValuePair("acc", concatedEds));

		qparam.add(new BasicNameValuePair("locMobNo", localMobile));
		qparam.add(new BasicNameValuePair("ptyp", mSelectedTypeTmp));

		qparam.add(new BasicNameValuePair("objectid", regPushIdFromPre));

		qparam.add(new BasicNameValuePair("ctid", mExtraContract));
		qparam.add(new BasicNameValuePair("pmtid", mExtraPayment));
		qparam.add(new BasicNameValuePair("contlist", loan_contlist));
		qparam.add(new BasicNameValuePair("contamts", loan_contamts));

		qparam.add(new BasicNameValuePair("instnos", instnos));
		qparam.add(new BasicNameValuePair("instamts", instamts));
		qparam.add(new BasicNameValuePair("verno", activity.loadBuildNoFromPre()));

		// The card number field is added only when a non-empty card number came through the
		// matching constructor.
		if (!TextUtils.isEmpty(beinCardNumber)) {
			qparam.add(new BasicNameValuePair("cardnum", beinCardNumber));
		}

		// For wallet, the stored account JSON is parsed with Gson and its token is sent as
		// "wtoken". A parse failure or a blank token is ignored, and the request goes without
		// "wtoken".
		if (mSelectedTypeTmp.toLowerCase().equals("wallet")) {
			String accountInfoStr = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
			AccountInfo accountInfo = null;
			try {
				accountInfo = new Gson().fromJson(accountInfoStr, AccountInfo.class);
				if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getToken())) {
					String token = accountInfo.getToken();
					qparam.add(new BasicNameValuePair("wtoken", "" + token));
				}
			} catch (Exception e) {

			}
		}

		// All fields are joined into one UTF-8 form-encoded string, which is handed to the web
		// page below.
		String param = URLEncodedUtils.format(qparam, "UTF-8");

		// move this payment to the top of the saved list, dropping older entries for the same service and account
		ArrayList<MyListItem> listPay = MyListManager.getMyListPay(activity);
		// Removes every saved entry with the same service id and account key; i-- re-checks the
		// entry that moved into the removed slot. For example, entries A, B and A' where A and A'
		// match remove both, and the new item is then placed first.
		for (int i = 0; i < listPay.size(); i++) {
			if (myListItem != null && listPay.get(i).getItemService().getId()
					.equals(myListItem.getItemService().getId())
					&& listPay.get(i).getAccountPrimaryKey().equals(myListItem.getAccountPrimaryKey())) {
				listPay.remove(i);
				i--;
			}
		}
		listPay.add(0, myListItem);
		MyListManager.setMyListPay(activity, listPay);

		// Navigation is posted to the UI thread because postData runs on the worker thread;
		// nextFragmentClear opens the processing page with the encoded fields.
		final PayWebFragment f = new PayWebFragment("https://portal.example/enetmobile/IProcessing.aspx", param);
		f.setTitle(myListItem.getItemService().getDescription());
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.nextFragmentClear(f);
			}
		});
	}
}
