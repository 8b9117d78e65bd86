/*
 * Parses a SAX stream of EService elements and inserts each one into the database as soon as its
 * end tag is seen, so parsing writes rows as a side effect. Text is gathered per element through
 * startElement and characters. endElement then copies it into a single reused Eservice by tag
 * name. Code and Description values are collected in lists, and the first of each is also stored
 * in CacheData.
 */
package com.quadelia.multipay;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EserviceHandler extends DefaultHandler{
	
	public static String TAG = "EserviceHandler";

	private boolean mElementOn;
	private String mElementValue;
	
	/**
	 * One instance is reused for every EService element, so a field missing from a later element
	 * keeps the earlier element's value. Reuse does not change rows already written, because
	 * insert copies the values.
	 */
	private Eservice mEService = new Eservice();
	
	List<String> listCode = new ArrayList<String>();
	List<String> listDescription = new ArrayList<String>();
	/**
	 * Index of the latest Description; it starts at -1 so the first Description makes it 0, and an
	 * EService end before any Description calls get(-1) and throws.
	 */
	int count = -1;
	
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

		if (localName.equals("Code")) {
			listCode.add(mElementValue);
			CacheData.getInstant().setCode(listCode.get(0).toString());
		}
		else if (localName.equals("Description"))
		{
			listDescription.add(mElementValue);
			count++;
			CacheData.getInstant().setDescription(listDescription.get(0).toString());
		}
		else if (localName.equals("CatID"))
		{
			mEService.setCatID(mElementValue);
		}
		else if (localName.equals("Category"))
		{
			mEService.setCategory(mElementValue);
		}
		else if (localName.equals("CompanyID"))
		{
			mEService.setCompanyID(mElementValue);
		}
		else if (localName.equals("CompanyName"))
		{
			mEService.setCompanyName(mElementValue);
		}
		else if (localName.equals("Id"))
		{
			mEService.setId(mElementValue);
		}
		else if (localName.equals("ServiceTypeID"))
		{
			mEService.setServiceTypeID(mElementValue);
		}
		else if (localName.equals("ServiceTypeName"))
		{
			mEService.setServiceTypeName(mElementValue);
		}
		else if (localName.equals("Label"))
		{
			mEService.setLabel(mElementValue);
		}
		else if (localName.equals("MaxSize"))
		{
			mEService.setMaxSize(mElementValue);
		}
		else if (localName.equals("Active"))
		{
			mEService.setActive(mElementValue);
		}
		else if (localName.equals("EService"))
		{
			mEService.setCode(listCode.get(count).toString());
			mEService.setDescription(listDescription.get(count).toString());
			EserviceDao.insert(mEService);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(mElementOn){
			// Every text chunk up to the end tag is kept. Whitespace after end tags is ignored, and
			// an empty element gives "".
			mElementValue += new String(ch, start, length);
		}
	}
}
