package com.britenex.app.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MultipleLabelListItem;
import com.dealer.britenex.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the service's label fields: one EditText per label, in label order, in a cleared
 * container. The hint is the label name, the length is capped at the label's max size, and
 * mobile labels take a phone keyboard.
 */
public class CreateDynamicLabels {

	public static ArrayList<EditText> setupLayoutForLabels(ESService service, MainActivity activity, ViewGroup parent) {
		return setupLayoutForLabelsWithIcons(service, activity, parent, null);
	}

	// icons maps a label name to its field icon; other labels get the default icon.
	public static ArrayList<EditText> setupLayoutForLabelsWithIcons(ESService service, MainActivity activity,
			ViewGroup parent, HashMap<String, Integer> icons) {
		parent.removeAllViews();
		ArrayList<EditText> eds = new ArrayList<EditText>();
		for (MultipleLabelListItem label : service.getMultipleLabelListItems()) {
			EditText ed = new EditText(activity);
			ed.setHint(label.getLabelNameItemService());
			ed.setSingleLine(true);
			if (label.isMobile()) {
				ed.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			try {
				ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(label.getLabelMaxSize())) });
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), ed, getIcon(label, icons), 0);
			parent.addView(ed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			eds.add(ed);
		}
		return eds;
	}

	static int getIcon(MultipleLabelListItem label, HashMap<String, Integer> icons) {
		if (icons != null && icons.containsKey(label.getLabelNameItemService())) {
			return icons.get(label.getLabelNameItemService());
		}
		return label.isMobile() ? R.drawable.phone_edtxt_ic_chg : R.drawable.civil_id_icon_edttxt_chg;
	}

	/**
	 * Same rule as ValidateDynamicEdittext: the length lies within the label's min and max, and a
	 * mobile label holds a Kuwait mobile number. Shows the ok / not ok icon and returns the result.
	 */
	public static boolean validateEdittext(EditText ed, ESService service, MainActivity activity, MultipleLabelListItem label) {
		String text = ed.getText().toString();
		boolean valid;
		try {
			valid = text.length() > 0 && text.length() >= Integer.parseInt(label.getLabelMinSize())
					&& text.length() <= Integer.parseInt(label.getLabelMaxSize())
					&& (!label.isMobile() || CheckPhoneInputKuwait.isValidNumber(text));
		} catch (NumberFormatException e) {
			valid = false;
		}
		EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), ed, getIcon(label, null),
				valid ? R.drawable.phoneok : R.drawable.phonenotok);
		return valid;
	}
}
