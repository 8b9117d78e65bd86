/*
 * SAX handler that builds one AccValidate from a response. Each start tag resets a text buffer and
 * characters() appends to it. On each end tag the buffered text is copied into the matching
 * setter, but only while inside a Mobile element. The caller reads the result through
 * getAccValidate after parsing finishes.
 */
package com.quadelia.multipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AccValidateHandler extends DefaultHandler {
	public static String TAG = "AccValidateHandler";

	/**
	 * One result per handler instance; parsing another document with the same handler overwrites
	 * fields in this same object.
	 */
	private AccValidate mAccValidate = new AccValidate();

	/**
	 * True between an element's start tag and its next end tag; text arriving after a child closes
	 * but before the parent closes is dropped.
	 */
	private boolean mElementOn;
	private String mElementValue;
	/**
	 * Set by the Mobile start tag and cleared by its end tag, so tags of the same name outside
	 * Mobile are ignored.
	 */
	private boolean mMobileOn;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		mElementOn = true;
		// Reset on every start tag, so a nested child discards any text its parent had collected
		// so far.
		mElementValue = new String();
		if (localName.equals("Mobile")) {
			mMobileOn = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		mElementOn = false;

		if (localName.equals("Status")) {
			if (mMobileOn) {
				mAccValidate.setStatus(mElementValue);
			}
		} else if (localName.equals("StatusDesc")) {
			if (mMobileOn) {
				mAccValidate.setStatusDes(mElementValue);
			}
		} else if (localName.equals("Company")) {
			if (mMobileOn) {
				mAccValidate.setCompany(mElementValue);
			}
		} else if (localName.equals("MobileType")) {
			if (mMobileOn) {
				mAccValidate.setMobileType(mElementValue);
			}
		} else if (localName.equals("CurrentBalance")) {
			if (mMobileOn) {
				mAccValidate.setCurrentBalance(mElementValue);
			}
		} else if (localName.equals("MinimumAmount")) {
			if (mMobileOn) {
				mAccValidate.setMinAmount(mElementValue);
			}
		} else if (localName.equals("ExpireDate")) {
			if (mMobileOn) {
				mAccValidate.setExpDate(mElementValue);
			}
		} else if (localName.equals("Mobile")) {
			mMobileOn = false;
		} else if (localName.equals("AmountValues")) {
			if (mMobileOn) {
				// An empty AmountValues keeps the previous value, null unless one was already set.
				if (mElementValue != null && mElementValue.length() > 0) {
					mAccValidate.setAmountValues(mElementValue);
				}
			}
		}
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		if (mElementOn) {
			// A parser may deliver one element's text in several chunks, so the chunks are
			// appended rather than assigned.
			mElementValue += new String(ch, start, length);
		}
	}

	public AccValidate getAccValidate() {
		return mAccValidate;
	}
}
