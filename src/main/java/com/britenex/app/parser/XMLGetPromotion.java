/*
 * Turns a promotions XML response read from an input stream into a PromotionParser holding a
 * status code, a description and a list of PromotionItem. The result starts with code "-1",
 * description "Error" and an empty list that is already attached. A failure at any point therefore
 * still returns the parser, with whatever was set or added before it. The status comes from the
 * first PromotionDetails element. Each PromotionList entry under PromoList then becomes one item.
 */
package com.britenex.app.parser;

import com.britenex.app.model.PromotionItem;
import com.britenex.app.model.PromotionParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLGetPromotion extends XMLEnet {
	public static PromotionParser getListPromotion(InputStream input){
		PromotionParser responceParser = new PromotionParser();
		ArrayList<PromotionItem> list = new ArrayList<PromotionItem>();	
		// These defaults survive only if the outer try fails before the status lines run. After
		// that, the real code and description stay even if the promotion list cannot be read.
		responceParser.setDescription("Error");
		responceParser.setCode("-1");
		// The list is attached before it is filled, so items appended in the loop appear in the
		// returned parser without a second set call.
		responceParser.setListPromotion(list);
		try{
			Document doc = getDomElement(input);
			
			Element promotionDetail = (Element)doc.getElementsByTagName("PromotionDetails").item(0);
			
			Element responsetatus = null;
			
			try{
				responsetatus = (Element)promotionDetail.getElementsByTagName("Status").item(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// item(0) returns null when no "Status" element exists, which sends the lookup to the
			// lowercase tag.
			if(responsetatus == null){
				responsetatus = (Element)promotionDetail.getElementsByTagName("status").item(0);
			}
			
			// getElementsByTagName searches all descendants, so this takes the first Description
			// found anywhere under the status element.
			responceParser.setDescription(responsetatus.getElementsByTagName("Description").item(0).getTextContent());
			responceParser.setCode(responsetatus.getElementsByTagName("Code").item(0).getTextContent());
			
			Element promoList = (Element)promotionDetail.getElementsByTagName("PromoList").item(0);
			
			NodeList promotionList = promoList.getElementsByTagName("PromotionList");
			for (int i = 0; i < promotionList.getLength(); i++) {
				// A promotion missing any of the six child tags throws here and is skipped alone;
				// later promotions are still read.
				try{
					Element promotionElement = (Element) promotionList.item(i);	
					String Id = promotionElement.getElementsByTagName("Id").item(0).getTextContent();
					String Title = promotionElement.getElementsByTagName("Title").item(0).getTextContent();
					// This lookup is scoped to one promotion element, so it cannot pick up the
					// status element's Description.
					String Description = promotionElement.getElementsByTagName("Description").item(0).getTextContent();
					String ImageUrl = promotionElement.getElementsByTagName("ImageUrl").item(0).getTextContent();
					String LinkUrl = promotionElement.getElementsByTagName("LinkUrl").item(0).getTextContent();
					String ExpiryDate = promotionElement.getElementsByTagName("ExpiryDate").item(0).getTextContent();
					
					if(Id == null){Id = "";}
					if(Title == null){Title = "";}
					if(Description == null){Description = "";}
					if(ImageUrl == null){ImageUrl = "";}
					if(LinkUrl == null){LinkUrl = "";}
					if(ExpiryDate == null){ExpiryDate = "";}
					
					PromotionItem item = new PromotionItem();	
					item.setId(Id);
					item.setDescription(Description);
					item.setImageUrl(ImageUrl);
					item.setLinkUrl(LinkUrl);
					item.setTitle(Title);
					item.setExpiryDate(ExpiryDate);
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
