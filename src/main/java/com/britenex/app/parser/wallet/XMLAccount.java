/*
 * Parses XML status responses into result objects, building the DOM with the inherited
 * getDomElement. Each method first sets description "Error" and code "-1", then overwrites them
 * from the Description and Code tags under a status element, trying the capitalised tag before the
 * lower-case one. Every exception is printed and swallowed, so callers always get a non-null
 * result and must check its code. The two AccountParser methods also copy profile fields into an
 * AccountInfo.
 */
package com.britenex.app.parser.wallet;

import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.AccountParser;
import com.britenex.app.model.StatusRequest;
import com.britenex.app.parser.XMLEnet;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLAccount extends XMLEnet {

	/**
	 * Reads the first NewCustomerStatus element and takes the status from Status, or else status;
	 * each profile field is optional and defaults to an empty string or a zero balance.
	 */
	public static AccountParser parserRegister(InputStream stream) {
		AccountParser parser = new AccountParser();
		// These defaults survive whenever the response cannot be read, such as a missing
		// NewCustomerStatus element, whose null lookup throws and jumps to the outer catch.
		parser.setDescription("Error");
		parser.setCode("-1");
		try {

			Document doc = getDomElement(stream);
			Element accountInfoElement = (Element) doc.getElementsByTagName("NewCustomerStatus").item(0);

			Element status = null;

			try {
				status = (Element) accountInfoElement.getElementsByTagName("Status").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// getElementsByTagName searches all descendants and item(0) returns null when nothing
			// matches, so a missing Status tag lands here; if neither form exists, the later
			// status calls throw and the outer catch keeps the defaults.
			if (status == null) {
				status = (Element) accountInfoElement.getElementsByTagName("status").item(0);
			}

			// A missing Description makes getTextContent throw on null, which triggers the
			// lower-case retry; if both are absent, the exception reaches the outer catch and no
			// later field is read.
			try {
				parser.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e1) {
				parser.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}

			// If both Code forms are missing, the description set above is kept, the code stays
			// "-1", and no AccountInfo is built.
			try {
				parser.setCode(status.getElementsByTagName("Code").item(0).getTextContent());
			} catch (Exception e) {
				parser.setCode(status.getElementsByTagName("code").item(0).getTextContent());
			}

			// Profile fields are read only after the status, so a failure in this block still
			// returns the parsed status, just without AccountInfo.
			try {
				String mobileNumber = "";
				try {
					// Each field has its own try, so one absent tag leaves just that value empty
					// instead of dropping the whole profile.
					mobileNumber = accountInfoElement.getElementsByTagName("PhoneNo").item(0).getTextContent();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String customerName = "";
				try {
					customerName = accountInfoElement.getElementsByTagName("CustomerName").item(0).getTextContent();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String civilID = "";
				try {
					civilID = accountInfoElement.getElementsByTagName("CivilID").item(0).getTextContent();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String email = "";
				try {
					email = accountInfoElement.getElementsByTagName("Email").item(0).getTextContent();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String token = "";
				// Tocken is tried when Token is absent; if neither exists, the token stays empty.
				try {
					token = accountInfoElement.getElementsByTagName("Token").item(0).getTextContent();
				} catch (Exception e) {
					try {
						token = accountInfoElement.getElementsByTagName("Tocken").item(0).getTextContent();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				// Starting at "0" means a missing ProfileBalance gives a balance of 0.0 rather
				// than a parse error.
				String balance = "0";
				try {
					balance = accountInfoElement.getElementsByTagName("ProfileBalance").item(0).getTextContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Commas are stripped before parsing, so "1,250.75" becomes "1250.75" and then
				// 1250.75f; a non-numeric value makes Float.valueOf throw, which skips AccountInfo
				// but keeps the status.
				balance=balance.replaceAll(",", "");
				float profileBalance = Float.valueOf(balance);
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setCustomerName(customerName);
				accountInfo.setCivilID(civilID);
				accountInfo.setEmail(email);
				accountInfo.setPhoneNo(mobileNumber);
				accountInfo.setToken(token);
				accountInfo.setProfileBalance(profileBalance);
				parser.setAccountInfo(accountInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	// ################LOGIN######################3

	public static AccountParser parserLogin(InputStream stream) {
		// Reads LoginInfo and takes the status from LoginStatus, or else Status; unlike
		// parserRegister, it requires the MobileNo, CustomerName, CivilID, Email and
		// ProfileBalance tags.
		AccountParser parser = new AccountParser();
		parser.setDescription("Error");
		parser.setCode("-1");
		try {

			Document doc = getDomElement(stream);
			Element accountInfoElement = (Element) doc.getElementsByTagName("LoginInfo").item(0);

			Element status = null;

			try {
				status = (Element) accountInfoElement.getElementsByTagName("LoginStatus").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This also runs when LoginInfo itself is missing, in which case this line throws and
			// the outer catch keeps the defaults.
			if (status == null) {
				status = (Element) accountInfoElement.getElementsByTagName("Status").item(0);
			}
			try {
				parser.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e2) {
				parser.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}

			try {
				parser.setCode(status.getElementsByTagName("Code").item(0).getTextContent());

			} catch (Exception e2) {
				parser.setCode(status.getElementsByTagName("code").item(0).getTextContent());

			}

			// A single missing required tag throws on null and skips the whole AccountInfo,
			// leaving only the status fields set.
			try {

				String phoneNumber = accountInfoElement.getElementsByTagName("MobileNo").item(0).getTextContent();

				String customerName = accountInfoElement.getElementsByTagName("CustomerName").item(0).getTextContent();

				String civilID = accountInfoElement.getElementsByTagName("CivilID").item(0).getTextContent();

				String email = accountInfoElement.getElementsByTagName("Email").item(0).getTextContent();

				String token = "";
				// Token is tried first, then Tocken; if both fail, the error is ignored silently
				// and the token stays empty.
				try {
					token = accountInfoElement.getElementsByTagName("Token").item(0).getTextContent();
				} catch (Exception e) {
					try {
						token = accountInfoElement.getElementsByTagName("Tocken").item(0).getTextContent();
					} catch (Exception e1) {

					}
				}

				String balance = accountInfoElement.getElementsByTagName("ProfileBalance").item(0).getTextContent();
				
				// The same comma stripping applies here, so "2,000" parses to 2000.0f.
				balance = balance.replaceAll(",", "");
				float profileBalance = Float.valueOf(balance);

				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setCustomerName(customerName);
				accountInfo.setCivilID(civilID);
				accountInfo.setEmail(email);
				accountInfo.setPhoneNo(phoneNumber);
				accountInfo.setToken(token);
				accountInfo.setProfileBalance(profileBalance);
				parser.setAccountInfo(accountInfo);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	/**
	 * Reads the status from PinStatus, or else Status, under the first ChangePinStatus element,
	 * and returns only the description and code.
	 */
	public static StatusRequest parserChangePin(InputStream is) {
		StatusRequest request = new StatusRequest();
		request.setDescription("Error");
		request.setCode("-1");

		try {
			Document doc = getDomElement(is);

			Element accountInfoElement = (Element) doc.getElementsByTagName("ChangePinStatus").item(0);

			Element status = null;

			try {
				status = (Element) accountInfoElement.getElementsByTagName("PinStatus").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == null) {
				status = (Element) accountInfoElement.getElementsByTagName("Status").item(0);
			}

			try {
				request.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e2) {

				request.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}

			try {
				request.setCode(status.getElementsByTagName("Code").item(0).getTextContent());
			} catch (Exception e2) {

				request.setCode(status.getElementsByTagName("code").item(0).getTextContent());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Reads exactly the same elements as parserChangePin, ChangePinStatus with PinStatus or
	 * Status, so both expect one response layout.
	 */
	public static StatusRequest parserForgotPin(InputStream is) {
		StatusRequest request = new StatusRequest();
		request.setDescription("Error");
		request.setCode("-1");

		try {
			Document doc = getDomElement(is);

			Element accountInfoElement = (Element) doc.getElementsByTagName("ChangePinStatus").item(0);

			Element status = null;

			try {
				status = (Element) accountInfoElement.getElementsByTagName("PinStatus").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == null) {
				status = (Element) accountInfoElement.getElementsByTagName("Status").item(0);
			}

			try {

				request.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e2) {

				request.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}

			try {
				request.setCode(status.getElementsByTagName("Code").item(0).getTextContent());
			} catch (Exception e2) {

				request.setCode(status.getElementsByTagName("code").item(0).getTextContent());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Reads the LoginInfo layout that parserLogin reads, but keeps only the status description and
	 * code and ignores any profile fields.
	 */
	public static StatusRequest parserEditProfile(InputStream is) {
		StatusRequest request = new StatusRequest();
		request.setDescription("Error");
		request.setCode("-1");

		try {
			Document doc = getDomElement(is);

			Element accountInfoElement = (Element) doc.getElementsByTagName("LoginInfo").item(0);

			Element status = null;

			try {
				status = (Element) accountInfoElement.getElementsByTagName("LoginStatus").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (status == null) {
				status = (Element) accountInfoElement.getElementsByTagName("Status").item(0);
			}

			try {
				request.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e2) {
				request.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}

			try {
				request.setCode(status.getElementsByTagName("Code").item(0).getTextContent());
			} catch (Exception e2) {
				request.setCode(status.getElementsByTagName("code").item(0).getTextContent());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	public static StatusRequest parserValidateToken(InputStream is) {
		StatusRequest request = new StatusRequest();
		request.setDescription("Error");
		request.setCode("-1");

		try {
			Document doc = getDomElement(is);

			// Takes the first Status element anywhere in the document, with no enclosing element,
			// and falls back to the first lower-case status.
			Element status = (Element) doc.getElementsByTagName("Status").item(0);

			if (status == null) {
				status = (Element) doc.getElementsByTagName("status").item(0);
			}

			try {
				request.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e1) {
				request.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}

			try {
				request.setCode(status.getElementsByTagName("Code").item(0).getTextContent());
			} catch (Exception e1) {
				request.setCode(status.getElementsByTagName("code").item(0).getTextContent());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

}
