/*
 * Lists the services of one company and, when one is tapped, opens the payment screen that matches
 * the service's type. The constructor takes the company, and the service list comes from it. The
 * view is inflated once and reused, in the same way as the other quick-pay screens.
 * nextPaymentChoose is static and needs only the activity, company and service to route.
 */
package com.britenex.app.fragment.quickpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.QuickPayServiceAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.fragment.PayWebFragment;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;

import java.util.ArrayList;

public class QuickPayServiceFragment extends BaseFragment {
    private MainActivity activity;
    private QuickPayServiceAdapter adapter;
    private ListView listView;
    private ESCompany itemCompany;
    /**
     * The same list is shown by the adapter and indexed by the click position, so each row maps to
     * its service.
     */
    private ArrayList<ESService> listService;

    public QuickPayServiceFragment() {

    }

    public QuickPayServiceFragment(ESCompany itemCompany) {
        this.itemCompany = itemCompany;
        listService = itemCompany.getListService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) this.getActivity();
            // A fragment the system rebuilds through the no-argument constructor has no company
            // and builds nothing; the recreated MainActivity replaces it with the tab's root.
            if (MainActivity.isRunning && itemCompany != null) {
                view = inflater.inflate(R.layout.aaa_quickpay_company_layout, null);
                setupLayout();
                setupListener();
                setupValue();
            }
        } else {
            // If the cached view has no parent, the resulting exception is swallowed and the view
            // is reused as it is.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ESService itemService = listService.get(position);
                nextPaymentChoose(activity, itemCompany, itemService);
            }
        });
    }

    private void setupValue() {

        // The adapter also receives the company id along with the service list.
        adapter = new QuickPayServiceAdapter(this, itemCompany.getCompanyID(), listService);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Exceptions are swallowed, for example when itemCompany is null after the no-arg
            // constructor.
            activity.setTitleApp(itemCompany.getCompanyName(), MainActivity.INDEX_QUICKPAY);
        } catch (Exception e) {
        }
    }

    /**
     * Routes on the service type string. "1" opens the PIN screen, "2" the loan screen, "3"
     * charity, "4", "5" and "6" the normal-paid screen, "8" international, "9" a web page, and
     * "10" the mada screen. Any other value, including an empty one, opens nothing.
     */
    public static void nextPaymentChoose(MainActivity activity, ESCompany itemCompany, ESService itemService) {

        String type = itemService.getServiceTypeID();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                activity.nextFragment(new QuickPayPinFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("2")) {
                activity.nextFragment(new QuickPayLoanFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("3")) {
                activity.nextFragment(new QuickPayCharityFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("4")) {
                activity.nextFragment(new QuickPayNormalpaidFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("5")) {
                activity.nextFragment(new QuickPayNormalpaidFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("6")) {
                activity.nextFragment(new QuickPayNormalpaidFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("8")) {
                activity.nextFragment(new QuickPayInternationalFragment(itemCompany.getCompanyID(), itemService));
            } else if (type.equals("9")) {
                // If the service URL is empty, the external URL is used instead. The web page's
                // title is set to the company name.
                String url = itemService.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = itemService.getExternalUrl();
                }
                PayWebFragment fragment = new PayWebFragment(url);
                fragment.setTitle(itemCompany.getCompanyName());
                activity.nextFragment(fragment);
            } else if (type.equals("10")) {
                activity.nextFragment(new QuickPayMadaFragment(itemCompany.getCompanyID(), itemService));
            }
        }
    }
}
