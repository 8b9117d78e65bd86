/*
 * Shows the stored payment accounts as list rows whose look depends on the mode given to the
 * constructor. ACCOUNT_LIST_SHOW offers a checkbox, an editable amount and a refresh button,
 * ACCOUNT_LIST_EDIT offers a delete button, and ACCOUNT_LIST_PAY shows a read-only amount with the
 * provider's logo. Each row is inflated and bound once in getView, and its listeners write edits
 * straight into the AccountList items of the caller's list. Refresh and delete call
 * ConnectionServiceUtils and judge the reply from CacheData.getInstant(); refresh also uses
 * AccountListDao to find the row's stored record and to save a new due amount.
 */
package com.quadelia.multipay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dealer.britenex.R;
import com.britenex.app.activity.BaseActivity;
import com.britenex.app.fragment.onepay.AccountDetailListFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.EnetApplication;
import com.britenex.app.model.ESCategory;
import com.britenex.app.model.ESCompany;
import com.britenex.app.utils.ConnectionServiceUtils;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so checkbox and amount edits made in rows are
     * visible to whoever passed it in.
     */
    private ArrayList<AccountList> mDataList = new ArrayList<AccountList>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null when built with the Context constructor; then the context must be an Activity, since
     * the delete dialog and the reload after a delete cast it to one.
     */
    private AccountDetailListFragment fragment;
    private int mode;
    /**
     * Dialog texts, reloaded from resources on every inflation and read when a delete button is
     * pressed.
     */
    String messager, ok, cancel;
    int lang;

    public AccountListAdapter(Context context, ArrayList<AccountList> mDataList, int mode, int lang) {
        mInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
        this.mContext = context;
        this.mode = mode;
        this.lang = lang;
    }

    public AccountListAdapter(AccountDetailListFragment fragment, ArrayList<AccountList> mDataList, int mode, int lang) {
        mInflater = LayoutInflater.from(fragment.getActivityApp());
        this.mDataList = mDataList;
        this.mContext = fragment.getActivityApp();
        this.fragment = fragment;
        this.mode = mode;
        this.lang = lang;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception.
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A row binds its data and listeners to its position once, when it is inflated, so the
        // list must hand no row back for another position.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All binding happens only inside this branch, so a row passed back in would be
            // returned unchanged at the end.
            convertView = mInflater.inflate(R.layout.account_list_item, null);
            messager = mContext.getResources().getString(R.string.areyousure);
            ok = mContext.getResources().getString(R.string.ok);
            cancel = mContext.getResources().getString(R.string.cancel);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            // The stored state is set before the listener is attached, so this first setChecked
            // does not write back into the item.
            checkBox.setChecked(mDataList.get(position).getCheckBox());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the final parameter captured at inflation, so the listener
                    // always updates the item this row was built for.
                    mDataList.get(position).setCheckBox(isChecked);
                }
            });

            ImageView icon = (ImageView) convertView.findViewById(R.id.im_icon);
            Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is hosted by the fragment's activity when there is a fragment,
                    // otherwise by the context cast to an Activity.
                    DialogHDV.showNotify(fragment != null ? fragment.getActivity() : (Activity) mContext, messager, null, cancel, ok, new DialogHDV.DialogHDVCallback() {
                        @Override
                        public void okDialog() {
                            // Deletes the row's payment by its ID with the stored token; the reply
                            // is judged from the code left in CacheData, where "1" means success.
                            ConnectionServiceUtils.deletePayment(new AsyncTaskListener() {
                                @Override
                                public void onNotify(Result result) {
                                    if (CacheData.getInstant().getCode().equals("1")) {
                                        // Without a fragment the activity finishes and restarts
                                        // itself with its own intent, which rebuilds the list;
                                        // with one, the fragment reloads the account details.
                                        if (fragment == null) {
                                            ((Activity) mContext).finish();
                                            ((Activity) mContext).startActivity(((Activity) mContext).getIntent());

                                        } else {

                                            fragment.getAccountDetails();
                                        }
                                    } else {

                                        // Any other code shows the description the server left in
                                        // CacheData.
                                        Toast.makeText(mContext, CacheData.getInstant().getDescription(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, mContext, 0, AccountDetailsDao.getAccountDetails().getmTocken(), mDataList.get(position).getmID());

                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });

                }
            });
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(mDataList.get(position).getmAccountNo());
            ((TextView) convertView.findViewById(R.id.tv_description)).setText(mDataList.get(position).getmDescription());
            final EditText amount = (EditText) convertView.findViewById(R.id.amount);
            // The amount is filled before the watcher is added, so this initial text is not copied
            // back into the item.
            amount.setText(mDataList.get(position).getmDueAmt());
            amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the whole field text into the item on each change, so the item holds
                    // what the row shows, including text set by code such as the "..."
                    // placeholder.
                    mDataList.get(position).setmDueAmt(amount.getText().toString() + "");

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            final ImageView btnRefesh = (ImageView) convertView.findViewById(R.id.btnRefresh);
            btnRefesh.setClickable(true);
            btnRefesh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This placeholder shows while the due amount is fetched. The text watcher
                    // copies it into the item, so the amount shown before is kept here.
                    final String shownAmount = mDataList.get(position).getmDueAmt();
                    amount.setText("...");

                    // The request arguments come from the database rows at this position, read
                    // again for each argument, so they match this row only while the stored rows
                    // are in the same order as mDataList.
                    ConnectionServiceUtils.getAmountDue(new AsyncTaskListener() {
                        @Override
                        public void onNotify(Result result) {

                            // An empty cached due amount means no new value arrived, and the row
                            // falls back to the amount it showed before the placeholder.
                            if (!CacheData.getInstant().getDueAmt().equals("")) {
                                amount.setText(CacheData.getInstant().getDueAmt());
                                // Saves the new due amount, unbilled amount and calculation date
                                // to the stored row with the same ID.
                                AccountListDao.update(AccountListDao.getAccountList().get(position).getmID(), CacheData.getInstant().getDueAmt(), CacheData.getInstant().getUnbilled(), CacheData.getInstant().getCalcDate());

                                // Clearing the cached amount means that, unless a later reply
                                // stores a new one, the next refresh takes the fallback branch
                                // instead of reusing this value.
                                CacheData.getInstant().setDueAmt("");
                            } else {
                                amount.setText(shownAmount);
                            }
                        }
                    }, mContext, 0, AccountDetailsDao.getAccountDetails().getmTocken(), AccountListDao.getAccountList().get(position).getmSubCompID(), AccountListDao.getAccountList().get(position).getmAccountNo(), AccountListDao.getAccountList().get(position).getmID());

                }
            });

            // The mode is applied once, at inflation; a changed mode takes effect only for rows
            // inflated afterwards.
            if (mode == Constants.ACCOUNT_LIST_SHOW) {
                checkBox.setVisibility(View.VISIBLE);
                btnRefesh.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.GONE);
                amount.setFocusable(true);
                amount.setClickable(true);
                amount.setTextColor(Color.BLACK);
                icon.setVisibility(View.GONE);
            } else if (mode == Constants.ACCOUNT_LIST_EDIT) {
                checkBox.setVisibility(View.GONE);
                btnRefesh.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                amount.setFocusable(true);
                amount.setTextColor(Color.BLACK);
                amount.setClickable(true);
            } else if (mode == Constants.ACCOUNT_LIST_PAY) {
                checkBox.setVisibility(View.GONE);
                btnRefesh.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                // In pay mode the amount cannot take focus or clicks, so it cannot be edited.
                amount.setFocusable(false);
                amount.setClickable(false);
                amount.setTextColor(Color.BLACK);
                icon.setVisibility(View.VISIBLE);

                // Needs the application object to be an EnetApplication.
                ArrayList<ESCategory> categories = ((EnetApplication) mContext.getApplicationContext()).getListCategory();

                // Look up the company that offers this account's service to show its logo
                String coid = null;
                // The category loop stops at the first category in which a company lists this
                // account's service ID; when none does, coid stays null and no logo is loaded.
                for (int i = 0; i < categories.size(); i++) {
                    ArrayList<ESCompany> companies = categories.get(i).getListCompany();
                    for (int j = 0; j < companies.size(); j++) {
                        for (int k = 0; k < companies.get(j).getListService().size(); k++) {

                            if (companies.get(j).getListService().get(k).getId().equals(mDataList.get(position).getmSubCompID())) {

                                coid = companies.get(j).getCompanyID();
                                break;
                            }

                            if (coid != null)
                                break;
                        }
                    }
                    if (coid != null)
                        break;
                }
                if (coid != null) {
                    // The logo is loaded only when the context is a BaseActivity, with an image
                    // name made of the company ID plus .gif; for example company ID 12 gives
                    // 12.gif.
                    if (BaseActivity.class.isInstance(mContext)) {

                        String imageUrl = "https://payments.example/eserviceV3/images/companies/" + coid + ".gif";

                        ((BaseActivity) mContext).loadImage(icon, imageUrl);


                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Since rows are never reused, the redraw this triggers inflates fresh rows that read the
     * items' current values.
     */
    public void updateReceiptsList() {
        notifyDataSetChanged();
    }
}
