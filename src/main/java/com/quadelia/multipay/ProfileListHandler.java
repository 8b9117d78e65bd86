/*
 * SAX handler for a profile response that splits its elements two ways. Status and account values
 * (Code, Description, Tocken, Balance, Points) go to the CacheData singleton, while ID, Name,
 * ServiceCount and DueTotal fill one ProfileList object. Each time a ProfileList element closes,
 * that object is written to the database through ProfileListDao.insert.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Process profile list
 */
public class ProfileListHandler extends DefaultHandler
{
    public static String TAG = "ProfileListHandler";
    private boolean mElementOn;
    private String mElementValue;
    /**
     * One object serves every ProfileList element and is never reset, so a later profile missing a
     * field keeps the earlier profile's value for it.
     */
    private ProfileList profileList = new ProfileList();

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException
    {
        mElementOn = true;
        mElementValue = "";
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // Turning the flag off keeps text that follows an end tag out of the value. For a
        // ProfileList holding an ID of 5 followed by a newline, the newline after the ID end tag
        // is dropped, so the value stays 5.
        mElementOn = false;

        if (localName.equals("Code"))
        {
            CacheData.getInstant().setCode(mElementValue);
        } else if (localName.equals("Description"))
        {
            CacheData.getInstant().setDescription(mElementValue);
        } else if (localName.equals("Tocken"))
        {
            CacheData.getInstant().setTocken(mElementValue);
        } else if (localName.equals("Balance"))
        {
            CacheData.getInstant().setBalance(mElementValue);
        } else if (localName.equals("Points"))
        {
            CacheData.getInstant().setPoints(mElementValue);
        } else if (localName.equals("ID"))
        {
            profileList.setmID(mElementValue);
        } else if (localName.equals("Name"))
        {
            profileList.setmName(mElementValue);
        } else if (localName.equals("ServiceCount"))
        {
            profileList.setmServiceCount(mElementValue);
        } else if (localName.equals("DueTotal"))
        {
            profileList.setmDueTotal(mElementValue);
        } else if (localName.equals("ProfileList"))
        {
            ProfileListDao.insert(profileList);
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        if (mElementOn)
        {
            // Every text chunk up to the end tag is kept.
            mElementValue += new String(ch, start, length);
        }
    }
}
