/*
 * SAX handler that turns a list of ECard elements into PinCard objects. Each ECard start creates a
 * card, and its Id, Value and Active texts are set on that card as their end tags arrive. The card
 * is added to the list when ECard closes. Descriptions are collected separately and attached at
 * that point.
 */
package com.quadelia.multipay;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PinListHandler extends DefaultHandler
{
    public static String TAG = "ConfirmHandler";
    /**
     * The text of the element being read, joined from every characters() chunk; an empty element
     * gives "".
     */
    private boolean mElementOn;
    private String mElementValue;
    private ArrayList<PinCard> mPinList = new ArrayList<PinCard>();
    private PinCard pinCard = null;
    /**
     * Holds every Description text in document order; count is the index of the last one added, so
     * it starts at -1.
     */
    List<String> listDescription = new ArrayList<String>();
    int count = -1;

    @Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
    {
        mElementOn = true;
        mElementValue = "";
        if(localName.equals("ECard"))
        {
            pinCard = new PinCard();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        mElementOn = false;
        if(localName.equals("Id"))
        {
            // Needs an open ECard: an Id that closes before any ECard start finds pinCard null.
            pinCard.setId(mElementValue);
        }
        else if(localName.equals("Value"))
        {
            pinCard.setValue(mElementValue);
        }
        else if(localName.equals("Description"))
        {
            listDescription.add(mElementValue);
            count++;
        }
        else if(localName.equals("Active"))
        {
            pinCard.setActive(mElementValue);
        }
        else if(localName.equals("ECard"))
        {
            // The card takes the most recently closed Description, wherever it appeared; if none
            // has closed yet, get(-1) throws IndexOutOfBoundsException.
            pinCard.setDesc(listDescription.get(count).toString());
            mPinList.add(pinCard);
        }

        
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        if (mElementOn) {
            mElementValue += new String(ch, start, length);
        }
    }

    public ArrayList<PinCard> getPinList()
    {
        return mPinList;
    }

}
