/*
 * SAX handler for a registration reply that copies the text of the Code, Description, Tocken,
 * Balance and Points elements into the CacheData singleton; all other elements are read but
 * dropped. Values are stored as the raw strings found, and a name that appears twice leaves its
 * last value.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegisterHandler extends DefaultHandler{
	public static String TAG = "RegisterHandler";
    private boolean mElementOn;
    private String mElementValue;
    @Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		mElementOn = true;
		// Each start tag clears the text, so only the text inside the element that closes next is
		// stored.
		mElementValue = "";
		
	}
	@Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
		mElementOn = false;
		
				
		if(localName.equals("Code"))
		{
			CacheData.getInstant().setCode(mElementValue);
		}
		else if(localName.equals("Description"))
		{
			CacheData.getInstant().setDescription(mElementValue);
		}
		else if(localName.equals("Tocken"))
		{
			CacheData.getInstant().setTocken(mElementValue);
		}
		else if(localName.equals("Balance"))
		{
			CacheData.getInstant().setBalance(mElementValue);
		}
		else if(localName.equals("Points"))
		{
			CacheData.getInstant().setPoints(mElementValue);
		}
	}
	

	    @Override
	    public void characters(char[] ch, int start, int length)
	            throws SAXException {
	        if (mElementOn) {
	            // Text split across several callbacks is joined.
	            mElementValue += new String(ch, start, length);
	        }
	    }

}
