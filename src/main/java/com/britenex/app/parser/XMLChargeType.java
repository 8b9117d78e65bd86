/*
 * Turns a charge-type XML response into a ChargeParser by building the DOM with the inherited
 * getDomElement, reading the status code and description, and then adding one ChargeTypeItem per
 * ePaymentTypes element. Defaults are set before parsing, so every failure still returns an object
 * holding whatever was filled in up to that point.
 */
package com.britenex.app.parser;

import com.britenex.app.model.ChargeParser;
import com.britenex.app.model.ChargeTypeItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLChargeType extends XMLEnet{

	public static ChargeParser getChargeType(InputStream is){
		ChargeParser parser = new ChargeParser();
		ArrayList<ChargeTypeItem> list = new ArrayList<ChargeTypeItem>();
		
		// These defaults of Error and -1 remain when parsing fails before the status is read; the
		// list is attached first and only filled afterwards.
		parser.setDescription("Error");
		parser.setCode("-1");
		parser.setListChargeType(list);

		try {
			Document document = getDomElement(is); // get DOM element
			
			// get response node, falling back to the alternative tag name.
			Element eChargeResponce = null;
			try{eChargeResponce = (Element) document
					.getElementsByTagName("eChargeResponce").item(0);}
			catch (Exception e){e.printStackTrace();}
			
			// If the first tag name is absent, item(0) gives null and the alternate tag name is
			// tried.
			if (eChargeResponce == null) eChargeResponce = (Element) document
					.getElementsByTagName("ChargeResponce").item(0);
			
			// get status node.
			Element eStatus = null;
			try{eStatus = (Element) eChargeResponce.getElementsByTagName("Status")
					.item(0);}catch(Exception e){e.printStackTrace();}
			if (eStatus == null)
				eStatus = (Element) eChargeResponce.getElementsByTagName(
						"status").item(0);//status node
			
			parser.setDescription(eStatus.getElementsByTagName("Description").item(0)
					.getTextContent());
			parser.setCode(eStatus.getElementsByTagName("Code").item(0)
					.getTextContent());
			
			
			
			// The status is already recorded here, so a response without PayType ends in the outer
			// catch with that status and an empty list.
			Element ePayTypeList = (Element) eChargeResponce
					.getElementsByTagName("PayType").item(0);

			NodeList ePaymentTypes = ePayTypeList.getElementsByTagName("ePaymentTypes");				
			for (int i = 0; i < ePaymentTypes.getLength(); i++) {
				// A bad entry is skipped on its own: for example, a MinAmount of abc makes
				// parseFloat throw, so that item is dropped and the loop goes on to the next.
				try{				
					Element ePaymentType = (Element) ePaymentTypes.item(i);
					String type = ePaymentType.getElementsByTagName("Type").item(0).getTextContent();	
							float minAmount = Float.parseFloat(ePaymentType.getElementsByTagName("MinAmount").item(0).getTextContent());
							float charge = Float.parseFloat(ePaymentType.getElementsByTagName("Charge").item(0).getTextContent());
							ChargeTypeItem chargeTypeItem = new ChargeTypeItem();
							chargeTypeItem.setType(type);
							chargeTypeItem.setMinAmount(minAmount);
							chargeTypeItem.setCharge(charge);
			
							list.add(chargeTypeItem);
	
				}catch (Exception e) {
				e.printStackTrace();}
			}


            }catch (Exception e) {
		    	  e.printStackTrace();
		}
		return parser;

	}

	
	
	
	
}
