/*
 * Parses a telecom operator list XML response into an OperatorParser holding a status and one
 * OperatorItem per operator. Each operator carries its denominations. Defaults of code "-1",
 * "Error" and an attached empty list are set first, so any failure still returns the parser. The
 * reply Code is required, and its Description is optional. Operators come from the first
 * eCountryList under a container tagged "Countrylist" or "CountryList". Each operator must have
 * Code and Name, while its ProductList of eDenominations is optional and may be read only in part.
 */
package com.britenex.app.parser;

import com.britenex.app.model.DenominationItem;
import com.britenex.app.model.OperatorItem;
import com.britenex.app.model.OperatorParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLOperator extends XMLEnet {
	public static OperatorParser getOperator(InputStream input){
		OperatorParser responceParser = new OperatorParser();
		ArrayList<OperatorItem> list = new ArrayList<OperatorItem>();	
		responceParser.setDescription("Error");
		responceParser.setCode("-1");
		responceParser.setListOperator(list);
		try{
			
			Document doc = getDomElement(input);
			
			Element eCountryOperatorList = (Element)doc.getElementsByTagName("eCountryOperatorList").item(0);			
			Element responsetatus = null;
			
			try{
				responsetatus = (Element)eCountryOperatorList.getElementsByTagName("Status").item(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// When no "Status" element exists, item(0) yields null and the lowercase tag is tried.
			if(responsetatus == null){
				responsetatus = (Element)eCountryOperatorList.getElementsByTagName("status").item(0);
			}
			
			// A missing Description is logged and skipped, leaving "Error"; Code is still
			// required.
			try{
				responceParser.setDescription(responsetatus.getElementsByTagName("Description").item(0).getTextContent());
			}catch (Exception e) {
				e.printStackTrace();
			}
			responceParser.setCode(responsetatus.getElementsByTagName("Code").item(0).getTextContent());
						
			NodeList eCountryTelecomOperator = null;
			
			// Tag case differs between responses: try "Countrylist" first, then "CountryList"
			try{
				Element countryList = (Element)eCountryOperatorList.getElementsByTagName("Countrylist").item(0);
				Element ecountryElement = (Element) countryList.getElementsByTagName("eCountryList").item(0);	
				Element operators = (Element)ecountryElement.getElementsByTagName("Operators").item(0);
				eCountryTelecomOperator = operators.getElementsByTagName("eCountryTelecomOperator");
			}catch (Exception e) {
				// The catch also covers the case where "Countrylist" exists but lacks eCountryList
				// or Operators. If this second path also fails, it throws to the outer catch with
				// the operator list empty.
				Element countryList = (Element)eCountryOperatorList.getElementsByTagName("CountryList").item(0);
				Element ecountryElement = (Element) countryList.getElementsByTagName("eCountryList").item(0);	
				Element operators = (Element)ecountryElement.getElementsByTagName("Operators").item(0);
				eCountryTelecomOperator = operators.getElementsByTagName("eCountryTelecomOperator");
			}
			
			// Only operators under the first eCountryList are read; any other eCountryList
			// elements are ignored.
			for (int i = 0; i < eCountryTelecomOperator.getLength(); i++) {
				try{
					Element operatorElement = (Element) eCountryTelecomOperator.item(i);					
					
					// A missing Code or Name throws to the per-operator catch, so that operator is
					// skipped and later ones are still read.
					String Code = operatorElement.getElementsByTagName("Code").item(0).getTextContent();
					String Name = operatorElement.getElementsByTagName("Name").item(0).getTextContent();
					ArrayList<DenominationItem> listItem = new ArrayList<DenominationItem>();
					
					// Denomination errors are swallowed without logging. Items added before the
					// error are kept. If the third eDenominations entry has a non-numeric
					// LocalAmount, the operator is still added with two denominations.
					try{
						Element ProductList = (Element)operatorElement.getElementsByTagName("ProductList").item(0);
						
						NodeList eDenominations = ProductList.getElementsByTagName("eDenominations");
						
						for (int j = 0; j < eDenominations.getLength(); j++) {
							
							Element denominationElement = (Element) eDenominations.item(j);					
							
							String OpeatorId = denominationElement.getElementsByTagName("OpeatorId").item(0).getTextContent();
							String OperatorName = denominationElement.getElementsByTagName("OperatorName").item(0).getTextContent();
							String DestinationCurrency = denominationElement.getElementsByTagName("DestinationCurrency").item(0).getTextContent();
							String DestinationAmount = denominationElement.getElementsByTagName("DestinationAmount").item(0).getTextContent();
							String LocalAmount = denominationElement.getElementsByTagName("LocalAmount").item(0).getTextContent();
							
							DenominationItem item = new DenominationItem();	
							item.setOpeatorId(OpeatorId);
							item.setOperatorName(OperatorName);
							item.setDestinationCurrency(DestinationCurrency);
							// Both amounts are parsed with Float.valueOf. The currency stays as
							// text.
							item.setDestinationAmount(Float.valueOf(DestinationAmount));
							item.setLocalAmount(Float.valueOf(LocalAmount));
							
							listItem.add(item);
							}
							
					}catch (Exception e) {
					}
					
					// The operator is built only after denominations are read, so it always
					// carries the list, even an empty one.
					OperatorItem item = new OperatorItem();	
					
					
					item.setCode(Code);
					item.setName(Name);
					item.setListDenomination(listItem);
					list.add(item);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return responceParser;
	}
}
