/*
 * Turns a loan account validation XML response into a LoanServiceParser. The parser is pre-filled
 * with code "-1", description "Error" and an attached empty contract list, so a failure still
 * returns it partly filled. The reply status is read first, then the Loans element's Status,
 * StatusDesc and optional Name. Last, each Contract under ContractList becomes one
 * LoanContractItem with float amounts.
 */
package com.britenex.app.parser;

import com.britenex.app.model.LoanContractItem;
import com.britenex.app.model.LoanServiceParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLLoanContract extends XMLEnet {
	
	public static LoanServiceParser validateLoanService(InputStream input){
		LoanServiceParser responceParser = new LoanServiceParser();
		ArrayList<LoanContractItem> list = new ArrayList<LoanContractItem>();	
		// If parsing fails before the status is read, the caller sees these defaults.
		responceParser.setDescription("Error");
		responceParser.setCode("-1");
		responceParser.setListContract(list);
		try{
			Document doc = getDomElement(input);
			
			Element accountValidateResponse = (Element)doc.getElementsByTagName("AccountValidateResponce").item(0);
			
			Element responsetatus = null;
			
			// Loans holds a Status of its own, so the lowercase tag is looked up first.
			try{
				responsetatus = (Element)accountValidateResponse.getElementsByTagName("status").item(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// This fallback takes the first "Status" in document order, which may be the one
			// nested inside Loans.
			if(responsetatus == null){
				responsetatus = (Element)accountValidateResponse.getElementsByTagName("Status").item(0);
			}
			
			responceParser.setDescription(responsetatus.getElementsByTagName("Description").item(0).getTextContent());
			responceParser.setCode(responsetatus.getElementsByTagName("Code").item(0).getTextContent());
			
			Element responseLoan = (Element)accountValidateResponse.getElementsByTagName("Loans").item(0);
			
			// Status and StatusDesc under Loans are required. A missing one throws to the outer
			// catch before any contract is read, and the reply code already set stays.
			responceParser.setStatus(responseLoan.getElementsByTagName("Status").item(0).getTextContent());
			responceParser.setStatusDesc(responseLoan.getElementsByTagName("StatusDesc").item(0).getTextContent());
			// Name is optional; when absent, the holder name is simply not set and parsing goes
			// on.
			if(responseLoan != null && responseLoan.getElementsByTagName("Name")!= null && responseLoan.getElementsByTagName("Name").item(0) != null)
			responceParser.setAccountHolderName(responseLoan.getElementsByTagName("Name").item(0).getTextContent());
			
			Element contractList = (Element)responseLoan.getElementsByTagName("ContractList").item(0);
			
			NodeList Contract = contractList.getElementsByTagName("Contract");
			// Float.valueOf throws NumberFormatException on text such as "12,50", so that contract
			// is skipped and the loop moves on to the next one.
			for (int i = 0; i < Contract.getLength(); i++) {
				try{
					Element contractElement = (Element) Contract.item(i);	
					String ID = contractElement.getElementsByTagName("ID").item(0).getTextContent();
					String Description = contractElement.getElementsByTagName("Description").item(0).getTextContent();
					String OutStandingAmount = contractElement.getElementsByTagName("OutStandingAmount").item(0).getTextContent();
					String Amount = contractElement.getElementsByTagName("Amount").item(0).getTextContent();
					String MinAmount = contractElement.getElementsByTagName("MinAmount").item(0).getTextContent();
					
					LoanContractItem item = new LoanContractItem();	
					item.setID(ID);
					item.setDescription(Description);
					item.setOutStandingAmount(Float.valueOf(OutStandingAmount));
					item.setAmount(Float.valueOf(Amount));
					item.setMinAmount(Float.valueOf(MinAmount));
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
