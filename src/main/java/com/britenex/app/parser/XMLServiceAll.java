/*
 * Turns an XML response stream into a ServiceAllParser that holds a tree of categories, each with
 * companies, each with services, each with label-input items. Parsing starts at the first
 * eServiceListResponce element, copies its Status code and description, then walks eCategory,
 * eCompany, eServiceCompany and LabelDetails elements in nested loops. Each level has its own
 * try/catch, so an entry that fails to parse is dropped and its siblings are still read.
 * getDomElement is inherited from the XMLEnet superclass chain and builds the DOM.
 */
package com.britenex.app.parser;

import android.text.TextUtils;

import com.britenex.app.model.ESCategory;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.ServiceAllParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLServiceAll extends XMLEnet {

    /**
     * Parses the ENET service list, grouped by category and company.
     *
     */
    public static ServiceAllParser getListEServiceFromServer(InputStream inputStream) {

        // The result starts as code "-1" with description "Error", so a document that cannot be
        // parsed, or has no readable status, returns these defaults with an empty category list.
        ServiceAllParser ePaymentParser = new ServiceAllParser();
        ArrayList<ESCategory> listESCategory = new ArrayList<ESCategory>();
        ePaymentParser.setDescription("Error");
        ePaymentParser.setCode("-1");
        // The list is attached before it is filled, so categories added later in the loop appear
        // in the returned object without a second set call.
        ePaymentParser.setListCategory(listESCategory);

        try {

            Document doc = getDomElement(inputStream);
            NodeList nodes = doc.getElementsByTagName("eServiceListResponce");
            Element node1, currentElement;

            // Only the first response element is read; if none exists, node1 is null and the next
            // lookups throw, which the catches below absorb.
            node1 = (Element) nodes.item(0);

            Element pStatus = null;

            // A failure here is only logged, so control falls through to the lowercase fallback
            // below.
            try {

                // <Status>
                pStatus = (Element) node1.getElementsByTagName("Status").item(0);

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            // The status tag is matched in either capitalisation; if neither exists, pStatus stays
            // null and the next line throws into the outer catch, leaving the error defaults in
            // place.
            if (pStatus == null) {
                pStatus = (Element) node1.getElementsByTagName("status").item(0);

            }
            // getElementsByTagName searches all descendants in document order, and item(0) takes
            // the first match.
            ePaymentParser.setDescription(pStatus.getElementsByTagName("Description").item(0).getTextContent());
            ePaymentParser.setCode(pStatus.getElementsByTagName("Code").item(0).getTextContent());

            // <eServiceList>
            currentElement = (Element) node1.getElementsByTagName("eServiceList").item(0);
            NodeList list = currentElement.getElementsByTagName("eCategory");
            // A category is built fully in memory and only added to the result after its companies
            // are parsed.
            for (int i = 0; i < list.getLength(); i++) {

                try {


                    ESCategory category = new ESCategory();
                    Element ecategory = (Element) list.item(i);

                    String catID = ecategory.getElementsByTagName("CatID").item(0).getTextContent();
                    String category1 = ecategory.getElementsByTagName("Category").item(0).getTextContent();

                    category.setCatID(catID);
                    category.setCategory(category1);
                    // As with the category list, the company list is attached first and filled in
                    // the loop below.
                    ArrayList<ESCompany> listCompany = new ArrayList<ESCompany>();
                    category.setListCompany(listCompany);


                    // <eCompanyList>
                    Element companyList = (Element) ecategory.getElementsByTagName("eCompanyList").item(0);

                    NodeList companies = companyList.getElementsByTagName("eCompany");
                    // A company that throws while being read is skipped and the loop moves on to
                    // the next eCompany.
                    for (int k = 0; k < companies.getLength(); k++) {

                        try {
                            ESCompany company = new ESCompany();
                            Element ecompany = (Element) companies.item(k);
                            String companyID = ecompany.getElementsByTagName("CompanyID").item(0).getTextContent();
                            String companyName = ecompany.getElementsByTagName("CompanyName").item(0).getTextContent();

                            company.setCompanyID(companyID);
                            company.setCompanyName(companyName);

                            ArrayList<ESService> listService = new ArrayList<ESService>();
                            company.setListService(listService);

                            // <eServiceComp>
                            Element serviceList = (Element) ecompany.getElementsByTagName("eServiceComp").item(0);
                            // These lookups are scoped to the company element, so Code and
                            // Description tags inside services do not collide with the Status
                            // fields read earlier.
                            NodeList services = serviceList.getElementsByTagName("eServiceCompany");
                            for (int j = 0; j < services.getLength(); j++) {

                                try {

                                    ESService service = new ESService();
                                    Element eservice = (Element) services.item(j);
                                    String eID = eservice.getElementsByTagName("Id").item(0).getTextContent();
                                    String eCode = eservice.getElementsByTagName("Code").item(0).getTextContent();
                                    String eDescription = eservice.getElementsByTagName("Description").item(0).getTextContent();
                                    String ePrintDescription = eservice.getElementsByTagName("PrintDescription").item(0).getTextContent();
                                    String eServiceTypeID = eservice.getElementsByTagName("ServiceTypeID").item(0).getTextContent();
                                    String eServiceTypeName = eservice.getElementsByTagName("ServiceTypeName").item(0).getTextContent();
                                    String eLabel = eservice.getElementsByTagName("Label").item(0).getTextContent();
                                    String eNoteMessage = eservice.getElementsByTagName("NoteMessage").item(0).getTextContent();
                                    String eExternalUrl = eservice.getElementsByTagName("ExternalUrl").item(0).getTextContent();
                                    // Integer.valueOf throws NumberFormatException on empty or
                                    // non-numeric text, which drops this service through the catch
                                    // below.
                                    int MaxSize = Integer.valueOf(eservice.getElementsByTagName("MaxSize").item(0).getTextContent());
                                    int MinSize = Integer.valueOf(eservice.getElementsByTagName("MinSize").item(0).getTextContent());
                                    int IsActive = Integer.valueOf(eservice.getElementsByTagName("Active").item(0).getTextContent());
                                    // Boolean.valueOf does not throw: it yields true only for
                                    // "true" in any letter case and false for anything else, so a
                                    // value such as "1" reads as false.
                                    boolean IsAmountReadOnly = Boolean.valueOf(eservice.getElementsByTagName("AmountReadOnly").item(0).getTextContent());
                                    boolean IsInstallmentAvailable = Boolean.valueOf(eservice.getElementsByTagName("InstallmentAvailable").item(0).getTextContent());
                                    // ImageAvailable is optional; it stays false when the tag is
                                    // absent or its text is empty.
                                    boolean ImageAvailable = false;
                                    if (eservice.getElementsByTagName("ImageAvailable") != null) {
                                        if (eservice.getElementsByTagName("ImageAvailable").item(0) != null) {
                                            if (!TextUtils.isEmpty(eservice.getElementsByTagName("ImageAvailable").item(0).getTextContent())) {
                                                ImageAvailable = Boolean.valueOf(eservice.getElementsByTagName("ImageAvailable").item(0).getTextContent());
                                            }
                                        }

                                    }
                                    if (eNoteMessage == null) {
                                        eNoteMessage = "";
                                    }
                                    service.setId(eID);
                                    service.setCode(eCode);
                                    service.setDescription(eDescription);
                                    service.setPrintDescription(ePrintDescription);
                                    service.setServiceTypeID(eServiceTypeID);
                                    service.setServiceTypeName(eServiceTypeName);
                                    service.setLabel(eLabel);
                                    service.setNoteMessage(eNoteMessage);
                                    service.setExternalUrl(eExternalUrl);
                                    service.setMaxSize(MaxSize);
                                    service.setMinSize(MinSize);
                                    service.setActive(IsActive);
                                    service.setAmountReadOnly(IsAmountReadOnly);
                                    service.setInstallmentAvailable(IsInstallmentAvailable);
                                    service.setImageAvailable(ImageAvailable);


                                    // The label list is attached before parsing, so a service
                                    // whose MultipleInputs contain no LabelDetails still carries
                                    // an empty, non-null list.
                                    ArrayList<MultipleLabelListItem> multipleLabelListItems = new ArrayList<MultipleLabelListItem>();
                                    service.setMultipleLabelListItems(multipleLabelListItems);

                                    // A service without a MultipleInputs element makes
                                    // elementListItem null; the next line then throws and the
                                    // whole service is dropped, not just its labels.
                                    Element elementListItem = (Element) eservice.getElementsByTagName("MultipleInputs").item(0);
                                    NodeList nodeListItem = elementListItem.getElementsByTagName("LabelDetails");
                                    for (int l = 0; l < nodeListItem.getLength(); l++) {
                                        try {
                                            // Label MaxSize and MinSize are kept as strings here,
                                            // unlike the integer sizes on the service itself.
                                            MultipleLabelListItem labelListItem = new MultipleLabelListItem();
                                            Element elementItem = (Element) nodeListItem.item(l);
                                            String labelName = elementItem.getElementsByTagName("Label").item(0).getTextContent();
                                            String elementItemMaxSize = elementItem.getElementsByTagName("MaxSize").item(0).getTextContent();
                                            String elementItemMinSize = elementItem.getElementsByTagName("MinSize").item(0).getTextContent();
                                            boolean isMobile = Boolean.valueOf(eservice.getElementsByTagName("IsMobile").item(0).getTextContent());
                                            labelListItem.setLabelNameItemService(labelName);
                                            labelListItem.setLabelMaxSize(elementItemMaxSize);
                                            labelListItem.setLabelMinSize(elementItemMinSize);
                                            labelListItem.setIsMobile(isMobile);
                                            multipleLabelListItems.add(labelListItem);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }


                                    }

                                    // A service is added only after all its fields and label items
                                    // have been read without an exception escaping.
                                    listService.add(service);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                            // Companies with no successfully parsed services are left out of the
                            // category.
                            if (company.getListService().size() > 0) {
                                listCompany.add(company);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }



                    // Because only companies with services are added, any non-empty company list
                    // passes this check; an empty list makes get(0) throw
                    // IndexOutOfBoundsException, which the catch below absorbs, so a category with
                    // no kept companies is dropped.
                    if (category.getListCompany().get(0).getListService().size() > 0) {
                        listESCategory.add(category);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Every exception caught above leads here, so callers receive a non-null result and must
        // check its code rather than catch exceptions.
        return ePaymentParser;

    }
}
