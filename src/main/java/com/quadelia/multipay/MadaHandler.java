/*
 * Builds a MadaAccValidate from a SAX stream in which Loans holds Contract elements and each
 * Contract holds Payment elements. startElement raises a flag for each open level and creates
 * either a fresh Contract with its own payment list or a fresh Payment. endElement files ID,
 * Description and Amount text into the innermost open payment or contract. It then links finished
 * payments into their contract and contracts into the result. getMadaAccValidate returns the
 * result after parsing.
 */
package com.quadelia.multipay;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MadaHandler extends ConfirmHandler {

	public static String TAG = "MadaHandler";

	private boolean mElementOn;
	private String mElementValue;

	private MadaAccValidate mMadaAccValidate = new MadaAccValidate();
	private ArrayList<Contract> mContractList = new ArrayList<Contract>();
	private Payment mPayment;
	private Contract mContract;
	private ArrayList<Payment> mPaymentList;

	private boolean mLoansOn;
	private boolean mContractOn;
	private boolean mPaymentOn;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		mElementOn = true;
		mElementValue = "";

		if (TextUtils.equals(localName, "Loans")) {
			mLoansOn = true;
		} else if (TextUtils.equals(localName, "Contract")) {
			mContractOn = true;
			mContract = new Contract();
			mPaymentList = new ArrayList<Payment>();
		} else if (TextUtils.equals(localName, "Payment")) {
			mPaymentOn = true;
			mPayment = new Payment();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		mElementOn = false;
		// Payment is tested before Contract and Contract before Loans, so the shared ID and
		// Description tags go to the innermost open object. In
		// <Contract><ID>C1</ID><Payment><ID>P1</ID></Payment></Contract>, the contract gets C1 and
		// the payment P1.
		if (mPaymentOn && TextUtils.equals(localName, "ID")) {
			mPayment.setId(mElementValue);
		} else if (mPaymentOn && TextUtils.equals(localName, "Description")) {
			mPayment.setDescription(mElementValue);
		} else if (mPaymentOn && TextUtils.equals(localName, "Amount")) {
			mPayment.setAmount(mElementValue);
		} else if (mPaymentOn && TextUtils.equals(localName, "Payment")) {
			mPaymentList.add(mPayment);
			mPaymentOn = false;
		} else if (mContractOn && TextUtils.equals(localName, "ID")) {
			mContract.setId(mElementValue);
		} else if (mContractOn && TextUtils.equals(localName, "Description")) {
			mContract.setDescription(mElementValue);
		} else if (mContractOn && TextUtils.equals(localName, "Contract")) {
			mContract.setPaymentList(mPaymentList);
			mContractList.add(mContract);
			mContractOn = false;
		} else if (mLoansOn && TextUtils.equals(localName, "Status")) {
			mMadaAccValidate.setStatus(mElementValue);
		} else if (mLoansOn && TextUtils.equals(localName, "StatusDesc")) {
			mMadaAccValidate.setStatusDes(mElementValue);
		} else if (mLoansOn && TextUtils.equals(localName, "Company")) {
			mMadaAccValidate.setCompany(mElementValue);
		} else if (mLoansOn && TextUtils.equals(localName, "MinimumAmount")) {
			mMadaAccValidate.setMinAmount(mElementValue);
		} else if (mLoansOn && TextUtils.equals(localName, "Loans")) {
			mLoansOn = false;
			// The contract list is attached when Loans closes, so getMadaAccValidate before that
			// point returns an object without it.
			mMadaAccValidate.setContractList(mContractList);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (mElementOn) {
			mElementValue += new String(ch, start, length);
		}
	}

	public MadaAccValidate getMadaAccValidate() {
		return mMadaAccValidate;
	}

}
