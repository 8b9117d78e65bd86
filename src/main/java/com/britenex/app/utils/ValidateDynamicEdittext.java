/*
 * Validates dynamically built input fields against the service's label list, where field i obeys
 * label i's min size, max size and mobile flag. The boolean result of validate and validateFrom
 * depends on a single field, but before returning either one calls setDrawableRemainingEds, which
 * repaints the status icon on every field. A mobile label must also pass
 * CheckPhoneInputKuwait.isValidNumber. validateIfEmpty only reports whether any field is blank.
 */
package com.britenex.app.utils;

import android.widget.EditText;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.model.ESService;

import java.util.List;

public class ValidateDynamicEdittext {
	
	

     //For validate and set drawable
	public static boolean validate(List<EditText> allEds, ESService service, MainActivity mMainActivity){
		// Returns false without painting anything when the list is null or its size differs from
		// the label count. Example: with min "3" and max "8", the text "12345" (length 5) passes
		// the length check.
		if(allEds != null && allEds.size() == service.getMultipleLabelListItems().size()){
			 if(allEds.size() > 0){
				 // Min and max sizes are strings parsed here, and a non-numeric value throws
				 // NumberFormatException out of this method.
				 if(allEds.get(0).getText().toString().length()!=0   //Not Emty
					  && allEds.get(0).getText().toString().length()>=Integer.parseInt(service.getMultipleLabelListItems().get(0).getLabelMinSize())  // Bigger the min size
					  && allEds.get(0).getText().toString().length()<=Integer.parseInt(service.getMultipleLabelListItems().get(0).getLabelMaxSize())){
					  
					 if(service.getMultipleLabelListItems().get(0).isMobile()){ //check for mobile numbers to check prefix/zeros
					   if(CheckPhoneInputKuwait.isValidNumber(allEds.get(0).getText().toString())){
						   // Every field's icon is refreshed whether the first field passes or
						   // fails.
						   setDrawableRemainingEds(allEds, service , mMainActivity);
						   return true;
					   }else{
						   setDrawableRemainingEds(allEds, service , mMainActivity);
						   return false;
					   }
					 }else{
						 setDrawableRemainingEds(allEds, service , mMainActivity);
						 return true;
					 }
				  }else{
					  setDrawableRemainingEds(allEds, service , mMainActivity);
					  return false;
				  }
			 }else{
				 // An empty field list counts as invalid and leaves the icons untouched.
				 return false;
			 }
		 }else{
			 return false;
		 }
	}
	
	
	
	
	
	
	
	//**********************************************************************************************
	// For validate and set drawable for all, starting at a given index
	 List<EditText> allEds;
	ValidateDynamicEdittext(List<EditText> allEds){ this.allEds = allEds;}
	 
	 
	 
	/**
	 * Like validate, but only the field at index from decides the result; a negative from throws
	 * IndexOutOfBoundsException.
	 */
	public static boolean validateFrom(List<EditText> allEds,  ESService service, MainActivity mMainActivity, int from){
		if(allEds != null && allEds.size() == service.getMultipleLabelListItems().size()){
			if(from < allEds.size()){
				 if(allEds.get(from).getText().toString().length()!=0   //Not Emty
					  && allEds.get(from).getText().toString().length()>=Integer.parseInt(service.getMultipleLabelListItems().get(from).getLabelMinSize())  // Bigger the min size
					  && allEds.get(from).getText().toString().length()<=Integer.parseInt(service.getMultipleLabelListItems().get(from).getLabelMaxSize())){
					  
					 if(service.getMultipleLabelListItems().get(from).isMobile()){ //check for mobile numbers to check prefix/zeros
					   if(CheckPhoneInputKuwait.isValidNumber(allEds.get(from).getText().toString())){
						   setDrawableRemainingEds(allEds, service , mMainActivity);
						   return true;
					   }else{
						   setDrawableRemainingEds(allEds, service , mMainActivity);
						   return false;
					   }
					 }else{
						 setDrawableRemainingEds(allEds, service , mMainActivity);
						 return true;
					 }
				  }else{
					  setDrawableRemainingEds(allEds, service , mMainActivity);
					  return false;
				  }
			}else{
				// Example: with 3 fields and from = 3 there is nothing left to check, so the
				// result is true and no icons are repainted.
				return true;
			}
		}else{
			return false;
		}
	}

	
	
	 /**
	  * Returns true on the first field with empty text; a null list or one with no empty fields
	  * gives false.
	  */
	 public static boolean validateIfEmpty(List<EditText> allEds){
		 if(allEds != null){
			 for(int i=0;i<allEds.size();i++){
				 if(allEds.get(i).getText().toString().length() == 0){ //check for Emty
					 return true;
				 }	 
			 }
		 }else{
			return false;
		 }
		 return false;
	 }
	

   // private code
	private static void setDrawableRemainingEds(List<EditText> allEds,  ESService service, MainActivity mMainActivity){
		// Any exception, such as a bad min or max string, ends the loop silently, so fields before
		// the failing index keep their new icons and later ones keep their old ones.
		try{
			 for(int i=0;i<allEds.size();i++){
				// The status is ok only when the text is non-empty, its length lies within [min,
				// max], and, for mobile labels, the phone check passes.
				if(allEds.get(i).getText().toString().length()!=0    //Not Emty
				   && allEds.get(i).getText().toString().length()>=Integer.parseInt(service.getMultipleLabelListItems().get(i).getLabelMinSize()) // Bigger the min size
				   && allEds.get(i).getText().toString().length() <= Integer.parseInt(service.getMultipleLabelListItems().get(i).getLabelMaxSize())) // smaller than max size
				{
					 
					if(service.getMultipleLabelListItems().get(i).isMobile()){ //check for mobile numbers to check prefix/zeros
                       if(CheckPhoneInputKuwait.isValidNumber(allEds.get(i).getText().toString())){
                    	   EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.phone_edtxt_ic_chg, R.drawable.phoneok);
                       }else{
                    	   EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.phone_edtxt_ic_chg, R.drawable.phonenotok);
                       }
					}else{
					   EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.civil_id_icon_edttxt_chg, R.drawable.phoneok); //civil id 
					}
				}else{
				  // Out-of-range fields always get the civil id icon with the not-ok mark, even
				  // when the label is mobile.
				  EditTextDrawableDirection.setDrawable(mMainActivity.loadLangFromPre(), allEds.get(i), R.drawable.civil_id_icon_edttxt_chg, R.drawable.phonenotok);  
				}			 
			  }
		}catch(Exception e){}
	} 

}
