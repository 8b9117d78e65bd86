/*
 * Parses an account validation XML response into a MadaServiceParser. The response has contracts,
 * and each contract has nested payments. Defaults of code "-1", "Error" and an attached empty list
 * are set first, so any failure still returns the parser. The status description and the Loans
 * Status and StatusDesc are optional, but the reply Code and the ContractList are required. Each
 * Contract becomes a MadaContractItem whose payment list is filled from its Payments element.
 */
package com.britenex.app.parser;

import com.britenex.app.model.MadaContractItem;
import com.britenex.app.model.MadaPaymentItem;
import com.britenex.app.model.MadaServiceParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLMadaService extends XMLEnet {
	
	public static MadaServiceParser validateMadaService(InputStream input){
		MadaServiceParser responceParser = new MadaServiceParser();
		ArrayList<MadaContractItem> list = new ArrayList<MadaContractItem>();	
		responceParser.setDescription("Error");
		responceParser.setCode("-1");
		responceParser.setListContract(list);
		try{
			Document doc = getDomElement(input);
			
			Element accountValidateResponse = (Element)doc.getElementsByTagName("AccountValidateResponce").item(0);
			
			Element responsetatus = null;
			
			try{
				// The uppercase tag is tried first, taking the first match in document order;
				// "status" is used only when no "Status" exists.
				responsetatus = (Element)accountValidateResponse.getElementsByTagName("Status").item(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if(responsetatus == null){
				responsetatus = (Element)accountValidateResponse.getElementsByTagName("status").item(0);
			}
			
			// A missing Description is ignored and leaves "Error" in place, while a missing Code
			// on the next line ends parsing.
			try{
				responceParser.setDescription(responsetatus.getElementsByTagName("Description").item(0).getTextContent());
			}catch (Exception e) {
			}
			responceParser.setCode(responsetatus.getElementsByTagName("Code").item(0).getTextContent());
			
			Element responseLoan = (Element)accountValidateResponse.getElementsByTagName("Loans").item(0);
			
			// Each of these fields is read on its own, so a missing Status does not stop
			// StatusDesc or the contracts from being read.
			try{
				responceParser.setStatus(responseLoan.getElementsByTagName("Status").item(0).getTextContent());
			}catch (Exception e) {
			}
			try{
				responceParser.setStatusDesc(responseLoan.getElementsByTagName("StatusDesc").item(0).getTextContent());
			}catch (Exception e) {
			}
								
			Element contractList = (Element)responseLoan.getElementsByTagName("ContractList").item(0);
			
			NodeList Contract = contractList.getElementsByTagName("Contract");
			for (int i = 0; i < Contract.getLength(); i++) {
				try{
					Element contractElement = (Element) Contract.item(i);
					// The id tag is accepted as "Id" or, failing that, "ID". If neither exists,
					// the inner catch throws and the whole contract is skipped.
					String Id = "";
					try{
					Id = contractElement.getElementsByTagName("Id").item(0).getTextContent();
					}catch (Exception e) {
						Id = contractElement.getElementsByTagName("ID").item(0).getTextContent();
					}
					String Description = contractElement.getElementsByTagName("Description").item(0).getTextContent();
					// The payment list is attached to the item before it is filled. The item joins
					// the result only after every payment has parsed.
					ArrayList<MadaPaymentItem> payments = new ArrayList<MadaPaymentItem>();
					
					MadaContractItem item = new MadaContractItem();	
					item.setId(Id);
					item.setDescription(Description);
					item.setListPayment(payments);
					
					// A contract without a Payments element throws here and is left out.
					Element paymentList = (Element)contractElement.getElementsByTagName("Payments").item(0);
					
					NodeList Payment = 	paymentList.getElementsByTagName("Payment");
					// Payments have no try of their own. For example, if the second of three
					// payments has a non-numeric Amount, the whole contract is dropped and not
					// just that payment.
					for (int j = 0; j < Payment.getLength(); j++) {
						Element payElement = (Element) Payment.item(j);	
						String payId = "";
						try{
							payId = payElement.getElementsByTagName("Id").item(0).getTextContent();
						}catch (Exception e) {
							payId = payElement.getElementsByTagName("ID").item(0).getTextContent();
						}
						String payDescription = payElement.getElementsByTagName("Description").item(0).getTextContent();
						String payAmount = payElement.getElementsByTagName("Amount").item(0).getTextContent();
						
						MadaPaymentItem payItem = new MadaPaymentItem();	
						payItem.setId(payId);
						payItem.setDescription(payDescription);
						payItem.setAmount(Float.valueOf(payAmount));
						
						payments.add(payItem);
					}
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
