package com.britenex.app.utils;

import android.widget.EditText;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.dealer.britenex.R;

import java.util.HashMap;
import java.util.List;

/**
 * Refills the label fields from a saved My List entry. Field i takes the value stored under key
 * "i" (as MapEdsToLabel builds it) and shows its icon as valid, since it was valid when saved.
 */
public class PopulateMyListValuesToDynamicEds {

	public static void populate(MainActivity activity, List<EditText> eds, MyListItem item) {
		populateFrom(activity, eds, item, 0, null);
	}

	// Fields before "from" are left to the caller.
	public static void populateFrom(MainActivity activity, List<EditText> eds, MyListItem item, int from,
			HashMap<String, Integer> icons) {
		HashMap<String, MultipleLabelListItem> map = item.getEdLabelHashmap();
		if (map == null) {
			return;
		}
		for (int i = from; i < eds.size(); i++) {
			MultipleLabelListItem label = map.get(String.valueOf(i));
			if (label != null) {
				eds.get(i).setText(label.getLabelEdittextValue());
				EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), eds.get(i),
						CreateDynamicLabels.getIcon(label, icons), R.drawable.phoneok);
			}
		}
	}
}
