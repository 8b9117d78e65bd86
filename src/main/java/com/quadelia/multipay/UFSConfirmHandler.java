/*
 * SAX handler that fills a UFSConfirmInfo from the KNET, Credit, Amount and AmountUS elements and
 * hands it back through getConfirmInfo as a ConfirmInfo.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UFSConfirmHandler extends ConfirmHandler
{
    public static String TAG = "ConfirmHandler";
    private boolean mElementOn;
    private String mElementValue;
    private UFSConfirmInfo mUFSConfirmInfo = new UFSConfirmInfo();

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException
    {
        // The text is not cleared here, so an empty element, such as an empty Credit, keeps the
        // previous element's text.
        mElementOn = true;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        if (localName.equals("KNET"))
        {
            mUFSConfirmInfo.setKnet(mElementValue);
        } else if (localName.equals("Credit"))
        {
            mUFSConfirmInfo.setCredit(mElementValue);
        } else if (localName.equals("Amount"))
        {
            mUFSConfirmInfo.setAmount(mElementValue);
        } else if (localName.equals("AmountUS"))
        {
            mUFSConfirmInfo.setAmountUS(mElementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        if (mElementOn)
        {
            // Only the first text chunk after a start tag is kept, because the flag is cleared at
            // once; text split across two callbacks keeps only its first part.
            mElementValue = new String(ch, start, length);
            mElementOn = false;
        }
    }

    @Override
    public ConfirmInfo getConfirmInfo()
    {

        return mUFSConfirmInfo;
    }
}
