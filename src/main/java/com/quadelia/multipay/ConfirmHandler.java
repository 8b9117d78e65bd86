/*
 * Parses a confirmation reply with SAX, gathering each element's text and keeping the KNET and
 * Credit values in a ConfirmInfo that getConfirmInfo returns.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfirmHandler extends DefaultHandler {
    public static String TAG = "ConfirmHandler";

    private boolean mElementOn;
    private String mElementValue;
    private ConfirmInfo mConfirmInfo = new ConfirmInfo();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        mElementOn = true;
        mElementValue = "";
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        mElementOn = false;
        // Other elements are ignored; if a tag repeats, its last value is kept.
        if (localName.equals(Constants.TAG_KNET)) {
            mConfirmInfo.setKnet(mElementValue);
        } else if (localName.equals(Constants.TAG_CREDIT)) {
            mConfirmInfo.setCredit(mElementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text split across several callbacks is joined.
        if (mElementOn) {
            mElementValue += new String(ch, start, length);
        }
    }

    /**
     * Returns the object parsing fills in, so read it after parsing ends.
     */
    public ConfirmInfo getConfirmInfo() {
        return mConfirmInfo;
    }
}
