/*
 * Turns a company list XML response into a CompanyOnePayParser by reading the status code and
 * description under CompResponse and then adding one CompanyOnePayItem per CompanyList under
 * CompList, copying its ID, Name, CID and CName text. Code -1, Error and an empty list are set
 * first and stay until overwritten.
 */
package com.britenex.app.parser;

import com.britenex.app.model.CompanyOnePayItem;
import com.britenex.app.model.CompanyOnePayParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLCompanyOnePay extends XMLEnet{

	public static CompanyOnePayParser getListCompanyOnePay(InputStream is){
		CompanyOnePayParser companyOnePayParser = new CompanyOnePayParser();
		ArrayList<CompanyOnePayItem> list = new ArrayList<CompanyOnePayItem>();
		
		companyOnePayParser.setDescription("Error");
		companyOnePayParser.setCode("-1");
		companyOnePayParser.setListCompany(list);

		try {
			Document document = getDomElement(is); // get DOM element
			
			Element CompResponse = (Element) document
					.getElementsByTagName("CompResponse").item(0);

			// get status node.
			Element eStatus = null;
			try{eStatus = (Element) CompResponse.getElementsByTagName("Status").item(0);}catch(Exception e){e.printStackTrace();}
			if (eStatus == null)eStatus = (Element) CompResponse.getElementsByTagName("status").item(0);//status node
			companyOnePayParser.setDescription(eStatus.getElementsByTagName("Description").item(0)
					.getTextContent());
			companyOnePayParser.setCode(eStatus.getElementsByTagName("Code").item(0)
					.getTextContent());
			
			
			Element eCompList = (Element) CompResponse
					.getElementsByTagName("CompList").item(0);

			NodeList eCompanies = eCompList.getElementsByTagName("CompanyList");				
			// This loop has no inner try, so a company missing any of the four tags throws to the
			// outer catch: companies already added stay in the list and the rest are not read.
			for (int i = 0; i < eCompanies.getLength(); i++) {

					Element eCompany = (Element) eCompanies.item(i);
					CompanyOnePayItem companyOnePayItem = new CompanyOnePayItem();
					
					// getElementsByTagName searches all descendants, so a nested element with the
					// same tag is taken if it comes first in document order.
					String id 		= eCompany.getElementsByTagName("ID").item(0).getTextContent();	
					String name 	= eCompany.getElementsByTagName("Name").item(0).getTextContent();
					String cId 		= eCompany.getElementsByTagName("CID").item(0).getTextContent();
					String cName 	= eCompany.getElementsByTagName("CName").item(0).getTextContent();
					
					companyOnePayItem.setID(id);	
					companyOnePayItem.setName(name);
					companyOnePayItem.setCID(cId);	
					companyOnePayItem.setCName(cName);
					
					list.add(companyOnePayItem);

			}
			
            }catch (Exception e) {
		    	  e.printStackTrace();
		}
		return companyOnePayParser;

	}

	
	
	
	
}
