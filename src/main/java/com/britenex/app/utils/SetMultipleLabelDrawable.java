/*
 * Paints the left icon and the right status icon on a list of dynamic input fields after their
 * values have been validated. Field i is paired with label item i of the service's label list, so
 * the two lists must line up by index. The first overload picks a phone or civil id icon from each
 * label's isMobile flag. The second looks the icon up by label name in a map and otherwise uses
 * the civil id icon. Both apply the same ok or not-ok mark to every field.
 */
package com.britenex.app.utils;

import android.widget.EditText;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.model.ESService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetMultipleLabelDrawable {

	/**
	 * Package-private and empty; the class is used only through its static methods.
	 */
	SetMultipleLabelDrawable() {}

	/**
	 * The service's label list must hold at least allEds.size() items or the lookup below throws
	 * IndexOutOfBoundsException; an empty field list sets nothing.
	 */
	public static void setMultipleLabelDrawableOnResult(List<EditText> allEds, ESService service, MainActivity mMainActivity, boolean validData){
		 for(int i=0;i<allEds.size();i++){
			 if(validData){
				if(service.getMultipleLabelListItems().get(i).isMobile()){ //check for mobile numbers to check prefix/zeros
				    EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.phone_edtxt_ic_chg, R.drawable.phoneok);
				 }else{
				    EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.civil_id_icon_edttxt_chg, R.drawable.phoneok); // Civil id
				 }
			 }else{
				 if(service.getMultipleLabelListItems().get(i).isMobile()){ //check for mobile numbers to check prefix/zeros
					 EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.phone_edtxt_ic_chg, R.drawable.phonenotok); //show error cross
				 }else{
				    EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.civil_id_icon_edttxt_chg, R.drawable.phonenotok);
				 }
			 }
		}
	}
	
	
	public static void setMultipleLabelDrawableOnResult(ArrayList<EditText> allEds, ESService service, MainActivity mMainActivity, boolean validData, HashMap<String, Integer> icons){
		 for(int i=0;i<allEds.size();i++){
			 // Default icon, kept when the map is null or no key matches this field's label name.
			 int icon = R.drawable.civil_id_icon_edttxt_chg;
			 if(icons != null){
				 // use the icon registered for this label's name, if any
				 for(Map.Entry<String, Integer> iconmEntry: icons.entrySet()){
					 // HashMap keys are unique, so at most one entry can match; it is used only
					 // when its resource resolves to a non-null drawable.
					 if(iconmEntry.getKey().equals(service.getMultipleLabelListItems().get(i).getLabelNameItemService()) && mMainActivity.getResources().getDrawable(iconmEntry.getValue())!=null){
						 icon = iconmEntry.getValue();
					 }
				 }
			 }
			 if(validData){
			   EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), icon , R.drawable.phoneok); // icon with ok cross
			 }else{
			   EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), icon, R.drawable.phonenotok); //icon with not ok cross
			 }
		}
	}
	
	
	
	
}
