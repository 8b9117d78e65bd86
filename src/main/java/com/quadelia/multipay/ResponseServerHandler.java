/*
 * SAX handler for a server reply that copies the text of Code, Description, DueAmt, Unbilled,
 * CalcDate, KnetChg and CCChg into the CacheData singleton, ignoring other elements. Amounts and
 * the date are kept as the strings found, with no parsing, and a repeated element leaves its last
 * value.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseServerHandler extends DefaultHandler{
	public static String TAG = "ResponseServerHandler";
    private boolean mElementOn;
    private String mElementValue;
    @Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		mElementOn = true;
		mElementValue = "";
		
	}
	@Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
		// Clearing the flag stops whitespace after this end tag from being added to the value
		// before the next start tag resets it.
		mElementOn = false;
		
				
		if(localName.equals("Code"))
		{
			CacheData.getInstant().setCode(mElementValue);
		}
		else if(localName.equals("Description"))
		{
			CacheData.getInstant().setDescription(mElementValue);
		}
		else if(localName.equals("DueAmt"))
		{
			CacheData.getInstant().setDueAmt(mElementValue);
		}
		else if(localName.equals("Unbilled"))
		{
			CacheData.getInstant().setUnbilled(mElementValue);
		}
		else if(localName.equals("CalcDate"))
		{
			CacheData.getInstant().setCalcDate(mElementValue);
		}
		else if(localName.equals("KnetChg"))
		{
			CacheData.getInstant().setKnetChg(mElementValue);
		}
		else if(localName.equals("CCChg"))
		{
			CacheData.getInstant().setCCChg(mElementValue);
		}
	}
	

	    @Override
	    public void characters(char[] ch, int start, int length)
	            throws SAXException {
	        if (mElementOn) {
	            // Appends rather than replaces, since one text node may arrive in several chunks.
	            mElementValue += new String(ch, start, length);
	        }
	    }

}
