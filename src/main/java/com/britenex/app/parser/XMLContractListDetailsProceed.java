/*
 * Turns a contract installments XML response into a LoanContractItemListProceedParser by reading
 * the status under ContractInstallmentsResponse, descending to the first AccountInstallments and
 * its first ContractInstallments, and turning each InstallmentsByContract into a
 * LoanContractItemList. The result starts as code -1, description Error and an empty list, and
 * every failure is caught and printed, so the caller always gets an object back.
 */
package com.britenex.app.parser;

import com.britenex.app.model.LoanContractItemList;
import com.britenex.app.model.LoanContractItemListProceedParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * To get contract Details from given server response
 */
public class XMLContractListDetailsProceed extends XMLEnet {

    /**
     * To get contract Details list from given input stream
     *
     * @param input InputSream whose value is to be parsed
     * @return LoanContractItemListProceedParser Object
     */
    public static LoanContractItemListProceedParser getContractDetailListFromServer(InputStream input) {
        LoanContractItemListProceedParser parser = new LoanContractItemListProceedParser();
        ArrayList<LoanContractItemList> list = new ArrayList<>();

        // The list is attached before any parsing and only filled afterwards, so even an early
        // failure returns an object with an empty list rather than none.
        parser.setDescription("Error");
        parser.setCode("-1");
        parser.setListCategory(list);

        try {
            Document document = getDomElement(input); // get DOM element

            Element contractDetailsResponse = (Element) document.getElementsByTagName("ContractInstallmentsResponse")
                    .item(0);

            // get status node.
            Element eStatus = null;
            try {
                // A missing response root makes this throw; it is caught here, and the lowercase
                // fallback below then throws again into the outer catch, leaving the defaults.
                eStatus = (Element) contractDetailsResponse.getElementsByTagName("Status").item(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (eStatus == null)
                eStatus = (Element) contractDetailsResponse.getElementsByTagName("status")
                        .item(0);// status node
            parser.setDescription(eStatus.getElementsByTagName("Description")
                    .item(0)
                    .getTextContent()
            );

            // Code is read after Description, so a status that holds Description but no Code
            // leaves the real description beside code -1.
            parser.setCode(eStatus
                    .getElementsByTagName("Code")
                    .item(0)
                    .getTextContent()
            );

            Element accInstallmentsNode = (Element) contractDetailsResponse
                    .getElementsByTagName("AccountInstallments")
                    .item(0);

            Element contractInstallmentsNode = (Element) accInstallmentsNode
                    .getElementsByTagName("ContractInstallments")
                    .item(0);

            Element eContractInstallments = (Element) accInstallmentsNode.getElementsByTagName("ContractInstallments")
                    .item(0);

            NodeList eInstallments = eContractInstallments.getElementsByTagName(
                    "InstallmentsByContract"
            );

            // Each installment parses in its own try: one with a missing tag or an unreadable
            // amount is printed and skipped, and the rest still load.
            for (int i = 0; i < eInstallments.getLength(); i++) {
                try {
                    LoanContractItemList loanCategoryContractItemList = new LoanContractItemList();
                    Element eInstallment = (Element) eInstallments.item(i);
                    String installmentNo = eInstallment.getElementsByTagName("InstallmentNo")
                            .item(0)
                            .getTextContent();

                    String installmentDate = eInstallment.getElementsByTagName("InstallmentDate")
                            .item(0)
                            .getTextContent();

                    // Float.valueOf ignores surrounding spaces, so 12.500 gives 12.5 and " 40 "
                    // gives 40.0, while empty text throws and skips the installment.
                    Float installmentAmount = Float.valueOf(eInstallment.getElementsByTagName("InstallmentAmount")
                            .item(0)
                            .getTextContent());

                    // The due flag is copied as raw text, and no values are checked here.
                    String dueFlag = eInstallment.getElementsByTagName("DueFlag")
                            .item(0)
                            .getTextContent();

                    loanCategoryContractItemList.setInstallmentNumber(installmentNo);
                    loanCategoryContractItemList.setDueDate(installmentDate);
                    loanCategoryContractItemList.setPayment(installmentAmount);
                    loanCategoryContractItemList.setDueFlag(dueFlag);

                    list.add(loanCategoryContractItemList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parser;
    }
}
