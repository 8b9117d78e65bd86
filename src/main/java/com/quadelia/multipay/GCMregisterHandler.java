/*
 * Captures the text of the last Status element in a SAX stream; after parsing, getGCMregisterStt
 * returns it, or "-1" when no Status element appeared.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GCMregisterHandler extends DefaultHandler {
	
	public static String TAG = "GCMregisterHandler";
	
	private boolean mElementOn;
	private String mElementValue;
	private String  mGCMregisterStt = "-1";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		mElementOn = true;
		mElementValue = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		mElementOn = false;
		if (localName.equals("Status")) {
			mGCMregisterStt = mElementValue;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside an element, such as whitespace after an end tag, is skipped because
		// endElement clears the flag.
		if(mElementOn){
			mElementValue += new String(ch, start, length);
		}
	}
	
	public String getGCMregisterStt() {
		return mGCMregisterStt;
	}
}
