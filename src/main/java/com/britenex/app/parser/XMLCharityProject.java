/*
 * Turns a charity product list XML response into a CharityParser by reading the status code and
 * description under CharityProductListResponce and then building one CharityProduct per EProduct
 * inside CharityList. Code -1, Error and an empty list are set first, so a failure returns those
 * defaults or whatever was filled in before it.
 */
package com.britenex.app.parser;

import com.britenex.app.model.CharityParser;
import com.britenex.app.model.CharityProduct;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLCharityProject extends XMLEnet{

	public static CharityParser getCharityProject(InputStream is){
		CharityParser cModel = new CharityParser();
		ArrayList<CharityProduct> list = new ArrayList<CharityProduct>();
		
		cModel.setDescription("Error");
		cModel.setCode("-1");
		cModel.setListCharityProduct(list);

		try {
			Document document = getDomElement(is); // get DOM element
			
			Element charityProductListResponse = (Element) document
					.getElementsByTagName("CharityProductListResponce").item(0);

			// get status node.
			Element eStatus = null;
			try{eStatus = (Element) charityProductListResponse.getElementsByTagName("Status").item(0);}catch(Exception e){e.printStackTrace();}
			// When Status is absent, the lowercase tag is tried; if neither exists, the next call
			// throws and the outer catch returns the defaults.
			if (eStatus == null)eStatus = (Element) charityProductListResponse.getElementsByTagName("status").item(0);//status node
			cModel.setDescription(eStatus.getElementsByTagName("Description").item(0)
					.getTextContent());
			cModel.setCode(eStatus.getElementsByTagName("Code").item(0)
					.getTextContent());
			
			
			Element eCharityList = (Element) charityProductListResponse
					.getElementsByTagName("CharityList").item(0);

			NodeList eProducts = eCharityList.getElementsByTagName("EProduct");				
			for (int i = 0; i < eProducts.getLength(); i++) {
				// Each product parses in its own try, so a product missing Id, Description or
				// Active is skipped without losing the rest.
				try{				
					Element eProduct = (Element) eProducts.item(i);
					String id = eProduct.getElementsByTagName("Id").item(0).getTextContent();	
					String description = eProduct.getElementsByTagName("Description").item(0).getTextContent();
					// Boolean.valueOf gives true only for the text true in any letter case, so
					// True gives true while 1 or yes gives false.
					boolean isActive = Boolean.valueOf(eProduct.getElementsByTagName("Active").item(0).getTextContent());
					
					if (id == null){
						id ="";
					}
					if (description == null){
						description ="";
					}
					
					CharityProduct cp = new CharityProduct();
					cp.setId(id);
					cp.setDescription(description);
					cp.setActive(isActive);
					
					list.add(cp);
	
				}catch (Exception e) {
				e.printStackTrace();}
			}
			
            }catch (Exception e) {
		    	  e.printStackTrace();
		}
		return cModel;

	}

	
	
	
	
}
