/*
 * Parses an account list XML reply with SAX, keeping the text of each element as it closes. The
 * Code and the first Description go into CacheData, and at each AccountList end tag the collected
 * account is written to the database through AccountListDao.insert. Accounts are saved while
 * parsing, not returned.
 */
package com.quadelia.multipay;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AccountListHandler extends DefaultHandler {
    public static String TAG = "AccountListHandler";

    /**
     * Set at each start tag and cleared at each end tag, so an element's text is collected whole
     * (an empty element gives "") and whitespace after end tags is ignored.
     */
    private boolean mElementOn;
    private String mElementValue;
    /**
     * One object is reused for every account; each end tag overwrites one field, and insert reads
     * the fields as they stand at that moment.
     */
    private AccountList accountList = new AccountList();
    List<String> listDescription = new ArrayList<String>();
    /**
     * Index of the latest Description in listDescription; it starts at -1 so the first one added
     * is at 0.
     */
    int count = -1;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        mElementOn = true;
        mElementValue = "";
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        mElementOn = false;
        if (localName.equals(Constants.CODE)) {
            CacheData.getInstant().setCode(mElementValue);
        } else if (localName.equals(Constants.DESCRIPTION)) {
            listDescription.add(mElementValue);
            count++;
            // CacheData always gets the first Description, however many follow; with descriptions
            // "a" then "b" it keeps "a".
            CacheData.getInstant().setDescription(listDescription.get(0).toString());
        } else if (localName.equals("ID")) {
            accountList.setmID(mElementValue);
        } else if (localName.equals("AccountNo")) {
            accountList.setmAccountNo(mElementValue);
        } else if (localName.equals("SubCompID")) {
            accountList.setmSubCompID(mElementValue);
        } else if (localName.equals("Company")) {
            accountList.setmCompany(mElementValue);
        } else if (localName.equals("Companyar")) {
            accountList.setmCompanyar(mElementValue);
        } else if (localName.equals("ServiceName")) {
            accountList.setmServiceName(mElementValue);
        } else if (localName.equals("ServiceNameAr")) {
            accountList.setmServiceNameAr(mElementValue);
        } else if (localName.equals("DueAmt")) {
            accountList.setmDueAmt(mElementValue);
        } else if (localName.equals("Unbilled")) {
            accountList.setmUnbilled(mElementValue);
        } else if (localName.equals("CalcDate")) {
            accountList.setmCalcDate(mElementValue);
        }else if (localName.equals("AccountList")) {
            // An account takes the most recent Description seen before its own end tag.
            accountList.setmDescription(listDescription.get(count).toString());
            AccountListDao.insert(accountList);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks.
        if (mElementOn) {
            mElementValue += new String(ch, start, length);
        }
    }

}
