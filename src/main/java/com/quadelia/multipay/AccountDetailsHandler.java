/*
 * SAX handler that writes account fields straight into the CacheData singleton as each end tag
 * arrives, so nothing is returned and the effects are visible as soon as parsing proceeds. Every
 * Name value is collected in listName, and the first one is copied to CacheData only when LName
 * closes. At least one Name element must therefore come before LName, or listName.get(0) throws
 * IndexOutOfBoundsException.
 */
package com.quadelia.multipay;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AccountDetailsHandler extends DefaultHandler {
	public static String TAG = "AccountHandler";
     /**
      * Never cleared, so if a handler instance is reused, index 0 still holds the first Name it
      * ever saw.
      */
     List<String> listName = new ArrayList<String>();
	
	private boolean mElementOn;
	private String mElementValue;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		mElementOn = true;
		// Fresh buffer per start tag; characters() appends only while mElementOn is true.
		mElementValue = new String();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		mElementOn = false;

		if (localName.equals("Code")) {
			CacheData.getInstant().setCode(mElementValue);
		} else if (localName.equals("Description")) {
			CacheData.getInstant().setDescription(mElementValue);
		} else if (localName.equals("Tocken")) {
			CacheData.getInstant().setTocken(mElementValue);
		} else if (localName.equals("Name")) {
			listName.add(mElementValue);
		} else if (localName.equals("LName")) {
			CacheData.getInstant().setLName(mElementValue);
			// Example: Name A, then Name B, then LName C stores name A and last name C; B is
			// collected but never used.
			CacheData.getInstant().setName(listName.get(0).toString());
		} else if (localName.equals("Mobile")) {
			CacheData.getInstant().setMobile(mElementValue);
		} else if (localName.equals("Balance")) {
			CacheData.getInstant().setBalance(mElementValue);
		} else if (localName.equals("Points")) {
			CacheData.getInstant().setPoints(mElementValue);
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (mElementOn) {
			mElementValue += new String(ch, start, length);
		}
	}
}
