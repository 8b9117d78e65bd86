/*
 * Runs the screen for buying a PIN card for one service. It builds one input field per service
 * label, prefills phone and email, and fetches the service's available PIN cards from the server
 * into a list. When a card is tapped, the inputs are validated and the confirmation screen opens.
 * onCreateView calls setupLayout, setupListener, setupValue and requestGet in that order.
 * setupListener needs the fields built by setupLayout, and requestGet's reply refills the list
 * that setupValue creates. Most methods share allEdsPin, whose first field becomes
 * primaryEdittextPin, and listPinCard.
 */
package com.britenex.app.fragment.quickpay;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.QuickPayPinAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MapEdsToLabel;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.CheckEmailInput;
import com.britenex.app.utils.CheckPhoneInputKuwait;
import com.britenex.app.utils.ConcatAllLabels;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.CreateDynamicLabels;
import com.britenex.app.utils.EditTextDrawableDirection;
import com.britenex.app.utils.PopulateMyListValuesToDynamicEds;
import com.britenex.app.utils.ValidateDynamicEdittext;
import com.britenex.app.view.ExpandableHeightListview;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.PinCard;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickPayPinFragment extends BaseFragment {
    private MainActivity activity;
    /**
     * Set by assignPrimaryLabel to the first dynamic field. The phone prefill writes to it, and
     * checkFullFill and startConfirm read its text and hint.
     */
    EditText primaryEdittextPin;
    private ImageView imageView;
    private ExpandableHeightListview listView;
    private EditText mEdEmail, etCardNumber;
    /**
     * A single list instance created in setupValue. The requestGet callback clears and refills it
     * in place, and list clicks index into it by position.
     */
    private ArrayList<PinCard> listPinCard;
    private QuickPayPinAdapter adapter;

    private String idCompany;
    private ESService itemService;
    private MyListItem itemMyList;
    private TextView txtLabelAcc;
    private TextView txtLabelEmail, txtLabelCardNumber;
    private View lnCardNumber;
    private boolean mCanProcess = false;
    private boolean isScreenRunning = false;
    /**
     * One EditText per service label, built by CreateDynamicLabels. Index i is matched to
     * getMultipleLabelListItems().get(i) by assignPrimaryLabel and the focus listeners.
     */
    List<EditText> allEdsPin;
    private ViewGroup dynamicLabels;
    /**
     * Only the service whose id equals this value shows the card number row and gets the card
     * number listeners. That visibility then decides whether checkFullFill checks the card number.
     */
    private final String BEIN_SPORT_ID = "73";
    //keel track keyboard: on/off
    boolean isOpened = false;

    /**
     * Empty after setupLayout. startConfirm replaces it with the MapEdsToLabel result and passes
     * it on to the confirmation screen.
     */
    private HashMap<String, MultipleLabelListItem> mapEdLabelPin;

    public QuickPayPinFragment() {
    }

    // constructor call from MyList
    public QuickPayPinFragment(MyListItem itemMyList) {
        // Opening from a saved item makes itemMyList non-null, so setupListener fills the fields
        // and email from the item instead of from preferences.
        this.itemMyList = itemMyList;
        idCompany = this.itemMyList.getIdCompany();
        itemService = this.itemMyList.getItemService();
    }

    //bill action
    public QuickPayPinFragment(String idCompany, ESService itemService) {
        // QuickPayServiceFragment.nextPaymentChoose uses this constructor for service type "1".
        // With itemMyList null, the email comes from preferences.
        this.idCompany = idCompany;
        this.itemService = itemService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once and reused. On later calls the cached view is detached from
        // its old parent so it can be attached again. If MainActivity is not running, nothing is
        // inflated and view stays null, so the next call tries again. Nor is anything inflated for
        // a fragment the system rebuilt through the no-arg constructor (no service); the recreated
        // MainActivity replaces it with the tab's root.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) this.getActivity();
            if (MainActivity.isRunning && itemService != null) {
                view = inflater.inflate(R.layout.aaa_quickpay_pin_layout, null);
                setupLayout();
                setupListener();
                // setupValue runs after setupListener, so the card-number row is made visible only
                // after its listeners were attached. It also creates the empty list and adapter
                // before requestGet's reply arrives.
                setupValue();

                //request get list card pin from server
                requestGet();
            }
        } else {
            // If the cached view has no parent, the cast yields null and the resulting exception
            // is swallowed, leaving the view unchanged.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        allEdsPin = new ArrayList<>();

        txtLabelEmail = (TextView) view.findViewById(R.id.quickpay_pin_txt_email_label);
        txtLabelCardNumber = (TextView) view.findViewById(R.id.quickpay_pin_tv_card_number);
        listView = (ExpandableHeightListview) view.findViewById(R.id.quickpay_pin_listview);
        mEdEmail = (EditText) view.findViewById(R.id.quickpay_pin_txt_email);
        imageView = (ImageView) view.findViewById(R.id.quickpay_pin_image_service);
        lnCardNumber = view.findViewById(R.id.lnCardNumber);
        etCardNumber = (EditText) view.findViewById(R.id.quickpay_pin_et_card_number);
        dynamicLabels = (ViewGroup) view.findViewById(R.id.dynamic_labels_quickpay_loan);

        // The returned fields are added to dynamicLabels in label order, which the index-based
        // lookups in this class depend on.
        allEdsPin = CreateDynamicLabels.setupLayoutForLabels(itemService, activity, dynamicLabels);

        mapEdLabelPin = new HashMap<>();
    }

    private void setupListener() {

        // The tapped card is taken from listPinCard by position. It proceeds only if checkFullFill
        // passes; otherwise a generic "fill" error is shown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                if (checkFullFill()) {
                    startConfirm(listPinCard.get(position));
                } else {
                    activity.setNotifyError(getString(R.string.ms_fill));
                }
            }
        });

        // If no primary field can be assigned, no focus or text listeners are attached and nothing
        // is prefilled.
        if (assignPrimaryLabel()) {

            //fillup phone in first labels
            if (activity.loadPhoneFromPre().length() > 0 && itemService.getMultipleLabelListItems().get(0).isMobile() && primaryEdittextPin.getHint().equals(itemService.getMultipleLabelListItems().get(0).getLabelNameItemService())) {
                primaryEdittextPin.setText(activity.loadPhoneFromPre());
                CheckPhoneInputKuwait.isValidNumber(activity.loadLangFromPre(), primaryEdittextPin);
            }

            /*** SETUP MULTIPE LABEL */

            // set on focused listener
            addMultipleLabelFocusChangeListener();

            if (allEdsPin != null) {

                // setupValue runs after this method; it fills in the stored preference email only
                // when there is no saved item.
                if (itemMyList != null) {

                    /*** POPULATE MY ITEMLIST VALUES TO DYNAMIC EDS*/
                    if (allEdsPin != null && itemMyList != null) {
                        // Values saved with the item are written back into the matching dynamic
                        // fields.
                        PopulateMyListValuesToDynamicEds.populate(activity, allEdsPin, itemMyList);
                    }

                    //set for email from mylist
                    mEdEmail.setText(itemMyList.getEmail());

                } else {
                    // set email
                    mEdEmail.setText(activity.loadEmailFromPre());
                }
            }
            //set text change listener
            setTextChangeListener();
        }
    }

    private void setupValue() {
        // The card-number row shows only for this service id. checkFullFill later tests this
        // visibility to decide whether the card number is required.
        if (itemService.getId().equals(BEIN_SPORT_ID)) {
            lnCardNumber.setVisibility(View.VISIBLE);
        }
        // If the service has its own image, the file name is S plus the service id, so service 73
        // gives S73.gif under the sub-company path. Otherwise the company image named by idCompany
        // is used.
        String imageUrl;
        if (itemService.isImageAvailable()) {
            imageUrl = "https://cdn.example/eserviceV3/images/SubCompanies/S" + itemService.getId() + ".gif";
        } else {
            imageUrl = "https://cdn.example/eserviceV3/images/companies/" + idCompany + ".gif";
        }
        activity.loadImageCompany(imageView, imageUrl, (LinearLayout) imageView.getParent());

        // Created empty so that item clicks and the server callback's clear() already have a list
        // and adapter to work on.
        listPinCard = new ArrayList<>();
        adapter = new QuickPayPinAdapter(this, listPinCard);
        listView.setAdapter(adapter);

        //set saved email from preferences for autofill
        if (itemMyList == null && activity.loadEmailFromPre().length() > 0) {
            mEdEmail.setText(activity.loadEmailFromPre());
            CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
        }
        // Shows the service's note message as an info notice when the screen is built.
        activity.setNotifyInfo(itemService.getNoteMessage());
    }

    private void addMultipleLabelFocusChangeListener() {
        // Listeners are attached only when the field count equals the label count, because
        // finalCount indexes both lists.
        if (allEdsPin != null && allEdsPin.size() == itemService.getMultipleLabelListItems().size()) {
            for (int i = 0; i < allEdsPin.size(); i++) {
                final int finalCount = i;

                allEdsPin.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // When focus is lost check that the text field has valid values.
                        if (!hasFocus) {

                            //show concat string
                            if (!ValidateDynamicEdittext.validateIfEmpty(allEdsPin)) {
                                ConcatAllLabels.getConcatStringAllEds(allEdsPin);
                            }

                            // checking eds/label " if it is valid information
                            CreateDynamicLabels.validateEdittext(
                                    allEdsPin.get(finalCount),
                                    itemService,
                                    activity,
                                    itemService.getMultipleLabelListItems().get(finalCount));
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives each field its index 0..n-1 as both tag and view id. The first field becomes primary
     * only when the field at the last label index and field 0 are both non-null. It returns false
     * if either is null or the list itself is null.
     */
    private boolean assignPrimaryLabel() {

        if (allEdsPin != null) {
            for (int i = 0; i < allEdsPin.size(); i++) {
                allEdsPin.get(i).setTag(i);
                allEdsPin.get(i).setId(i);
            }

            if (allEdsPin != null) {
                if (allEdsPin.get(itemService.getMultipleLabelListItems().size() - 1) != null) {
                    if (allEdsPin.get(0) != null) {
                        primaryEdittextPin = allEdsPin.get(0);
                    } else {
                        return false;
                    }
                } else return false;
            }

            return true;

        } else return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            activity.setTitleApp(itemService.getDescription(), MainActivity.INDEX_CURRENT);
        } catch (Exception e) {
        }
        isScreenRunning = true;
    }

    /**
     * Keyboard state is inferred from layout changes. When the keyboard goes from shown to hidden,
     * the primary and email fields are made non-focusable, which drops their focus. Each field's
     * touch listener makes it focusable in touch mode again, so a tap restores editing.
     */
    public void setListenerToRootView() {
        final View activityRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root height minus the content height is taken as the space the keyboard
                // covers. For example, with a root of 1920 and content of 1200, the gap is 720 and
                // counts as open; with content of 1850, the gap is 70 and counts as closed.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                if (heightDiff > 100) {
                    if (isOpened == false) {
                    }
                    isOpened = true;
                } else if (isOpened == true) {

                    try {
                        if (primaryEdittextPin != null) {
                            primaryEdittextPin.setFocusable(false);
                        }
                    } catch (Exception ex) {

                    }
                    try {
                        mEdEmail.setFocusable(false);
                    } catch (Exception ex) {

                    }
                    // Reset here so that the non-focusable step runs once per keyboard close
                    // rather than on every layout pass.
                    isOpened = false;
                }
            }
        });


        if (primaryEdittextPin != null) {
            primaryEdittextPin.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    primaryEdittextPin.setFocusableInTouchMode(true);
                    // Returning false lets the EditText still handle the touch normally after
                    // focusability is restored.
                    return false;
                }
            });
        }

        mEdEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEdEmail.setFocusableInTouchMode(true);
                return false;
            }
        });

    }

    private void requestGet() {

        // Asks the server for this service's PIN cards, passing the stored build number. A null
        // result shows an error notice. Otherwise the shared list is refilled, a new adapter is
        // set over it, and the list view is expanded.
        ConnectionServiceUtils.getListPinFromServer(new AsyncTaskListener() {
            @Override
            public void onNotify(Result result) {
                if (result.getResult() != null) {
                    ArrayList<PinCard> listCurrent = (ArrayList<PinCard>) result.getResult();
                    if (listCurrent == null) {
                        return;
                    }
                    listPinCard.clear();
                    listPinCard.addAll(listCurrent);
                    // Replaces the adapter made in setupValue with a new one over the same list
                    // object.
                    adapter = new QuickPayPinAdapter(QuickPayPinFragment.this, listPinCard);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setExpanded(true);
                } else {
                    activity.setNotifyError(activity.getString(R.string.error) + "    null");
                }
            }
        }, itemService.getId(), activity.loadBuildNoFromPre());
    }

    /**
     * Despite the parameter name, this checks the card-number text. It accepts 9 to 11 digits only
     * and sets the ok or not-ok icon to match. For example, "123456789" passes, while "12345678"
     * and "12a456789" fail. Empty text also fails.
     */
    private boolean checkCardNumberInput(String phoneNo) {
        if (phoneNo.length() == 0) //not entered
        {
            EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), etCardNumber, R.drawable.vouture_icon_chg, R.drawable.phonenotok);
            return false;
        } else if (phoneNo.matches("[0-9]{9,11}")) //check if valid
        {
            EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), etCardNumber, R.drawable.vouture_icon_chg, R.drawable.phoneok);
            return true;

        } else {
            EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), etCardNumber, R.drawable.vouture_icon_chg, R.drawable.phonenotok);
            return false;
        }
    }

    private void setTextChangeListener() {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(8);

        // The email is validated when the field loses focus, which updates its validity icon.
        mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // NEED MOVE TO CUSTOM EDITTEXT - DO NOT REMOVE THIS
                if (!hasFocus) {
                    CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
                }
            }
        });

        // Card number listeners are attached only for the service that shows the card number row
        // (setupValue makes it visible after this runs).
        if (itemService.getId().equals(BEIN_SPORT_ID)) {


            // The card number is checked only when focus leaves the field, so the icon does not
            // change while typing.
            etCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // NEED MOVE TO CUSTOM EDITTEXT - DO NOT REMOVE THIS
                    if (!hasFocus) {
                        checkCardNumberInput(etCardNumber.getText().toString());
                    }
                }
            });

            etCardNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
        }

        if (primaryEdittextPin != null) {
            // Each edit to the primary field resets mCanProcess to false.
            primaryEdittextPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    mCanProcess = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        mEdEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The checks run in this order: primary field and email non-empty, all dynamic fields valid,
     * email valid, and then, only when the card row is visible, a card number of 9 to 11 digits.
     * The first failure returns false. The email and card checks also update their fields' icons.
     */
    private boolean checkFullFill() {

        // check phone input
        if (TextUtils.isEmpty(primaryEdittextPin.getText().toString()) || TextUtils.isEmpty(mEdEmail.getText().toString())) {
            return false;
        }

        //validate allEds
        if (ValidateDynamicEdittext.validate(allEdsPin, itemService, activity)) {
        } else {
            return false;
        }

        if (CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail)) {
            if (lnCardNumber.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etCardNumber.getText().toString()) || !checkCardNumberInput(etCardNumber.getText().toString())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens confirmation only when the joined field text is non-empty, a service is set, the
     * primary field has a hint, and validateIfEmpty returns false. Otherwise a tap does nothing
     * visible. The email is saved to preferences before moving on.
     */
    private void startConfirm(PinCard itemPin) {

        // check multiple label is not empty //

        if (allEdsPin != null && ConcatAllLabels.getConcatStringAllEds(allEdsPin).length() > 0 && itemService != null) {
            mapEdLabelPin = MapEdsToLabel.getMapEdLabel(allEdsPin, itemService);
            if (allEdsPin != null && primaryEdittextPin.getHint() != null && primaryEdittextPin != null) {
                if (!ValidateDynamicEdittext.validateIfEmpty(allEdsPin)) {

                    //For autofill validation.
                    activity.saveEmailToPre(mEdEmail.getText().toString());

                    // Passes the joined label text, company id, chosen card id and value, primary
                    // text and hint, email, card-number text, service and label map. The null
                    // arguments are slots this PIN flow leaves unset.
                    QuickPayConfirmFragment fragment = new QuickPayConfirmFragment(
                            ConcatAllLabels.getConcatStringAllEds(allEdsPin),
                            idCompany,
                            itemPin.getId(),
                            null,
                            null,
                            null,
                            null,
                            itemPin.getValue(),
                            primaryEdittextPin.getText().toString(),
                            primaryEdittextPin.getHint().toString(),
                            null,
                            mEdEmail.getText().toString(),
                            etCardNumber.getText().toString(),
                            itemService,
                            mapEdLabelPin);
                    activity.nextFragment(fragment);
                }
            }
        }
    }
}
