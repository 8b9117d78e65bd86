/*
 * Reads a school fee installment XML response into a SchoolFeeLoanContractItemListProceedParser.
 * It starts from code "-1", "Error" and an attached empty fee list. The status comes only from a
 * lowercase "status" element under SchoolFeeDetailsResponse. Student and parent details come from
 * FeeInstallments, and all five of them are required. Each FeeDetailsByStudent under FeeDetails
 * then becomes one SchoolFeeLoanContractItemList.
 */
package com.britenex.app.parser;

import com.britenex.app.model.SchoolFeeLoanContractItemList;
import com.britenex.app.model.SchoolFeeLoanContractItemListProceedParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLSchoolFeeContractListDetailsProceed extends XMLEnet {
	public static SchoolFeeLoanContractItemListProceedParser getContractDetailListFromServer(InputStream input){
		SchoolFeeLoanContractItemListProceedParser responceParser = new SchoolFeeLoanContractItemListProceedParser();
		ArrayList<SchoolFeeLoanContractItemList> list = new ArrayList<SchoolFeeLoanContractItemList>();	
		// These defaults reach the caller only when the status cannot be read; later failures keep
		// the real code.
		responceParser.setDescription("Error");
		responceParser.setCode("-1");
		responceParser.setSchoolFees(list);
		try{
			Document doc = getDomElement(input);
			
			Element schoolFeeDetailsResponse = (Element)doc.getElementsByTagName("SchoolFeeDetailsResponse").item(0);
			
			Element responsetatus = null;
			
			try{
				responsetatus = (Element)schoolFeeDetailsResponse.getElementsByTagName("status").item(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if(responsetatus == null){
				responsetatus = (Element)schoolFeeDetailsResponse.getElementsByTagName("status").item(0);
			}
			
			// A missing Description or Code throws to the outer catch, so the defaults remain and
			// nothing else is read.
			responceParser.setDescription(responsetatus.getElementsByTagName("Description").item(0).getTextContent());
			responceParser.setCode(responsetatus.getElementsByTagName("Code").item(0).getTextContent());
			
			Element responseLoan = (Element)schoolFeeDetailsResponse.getElementsByTagName("FeeInstallments").item(0);
			
			// If any of these five student or parent fields is absent, parsing stops here. The fee
			// list stays empty while the status already set is kept.
			responceParser.setStudentAccountNo(responseLoan.getElementsByTagName("StudentAccountNo").item(0).getTextContent());
			responceParser.setParentName(responseLoan.getElementsByTagName("ParentName").item(0).getTextContent());
			responceParser.setParentId(responseLoan.getElementsByTagName("ParentId").item(0).getTextContent());
			responceParser.setParentCivilId(responseLoan.getElementsByTagName("ParentCivilId").item(0).getTextContent());
			responceParser.setStudentName(responseLoan.getElementsByTagName("StudentName").item(0).getTextContent());
			
			Element contractList = (Element)responseLoan.getElementsByTagName("FeeDetails").item(0);
			
			Element feeDetailsByStudent = (Element)responseLoan.getElementsByTagName("FeeDetails").item(0);	
		
			NodeList Contract = feeDetailsByStudent.getElementsByTagName("FeeDetailsByStudent");
			// The item is created first but added only after every field has parsed. A fee with a
			// missing tag or a non-numeric Amount is skipped.
			for (int i = 0; i < Contract.getLength(); i++) {
				try{
					SchoolFeeLoanContractItemList item = new SchoolFeeLoanContractItemList();	
					Element feeElement = (Element) Contract.item(i);	
					
					String ID = feeElement.getElementsByTagName("ID").item(0).getTextContent();
					String Description = feeElement.getElementsByTagName("Description").item(0).getTextContent();
					String DueDate = feeElement.getElementsByTagName("DueDate").item(0).getTextContent();
					// Only Amount is converted to a number; MinimumAmount and TotalFees are stored
					// as the raw text.
					Float Amount = Float.valueOf(feeElement.getElementsByTagName("Amount").item(0).getTextContent());
					String MinimumAmount = feeElement.getElementsByTagName("MinimumAmount").item(0).getTextContent();
					String TotalFees = feeElement.getElementsByTagName("TotalFees").item(0).getTextContent();
					String PartialAllowed = feeElement.getElementsByTagName("PartialAllowed").item(0).getTextContent();
					String DueFlag = feeElement.getElementsByTagName("DueFlag").item(0).getTextContent();
					
					item.setID(ID);
					item.setDescription(Description);
					item.setDueDate(DueDate);
					item.setAmount(Amount);
					item.setMinimumAmount(MinimumAmount);
					item.setTotalFees(TotalFees);
					item.setDueFlag(DueFlag);
					// Only the exact text "1" enables partial payment: "true", "yes" or "0" all
					// give false.
					if(PartialAllowed.equalsIgnoreCase("1")){
						item.setPartialAllowed(true);
					}else{
						item.setPartialAllowed(false);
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
