/*
 * Parses two XML status responses: one under ValidateCodeStatus that may also carry a token, and
 * one whose status is searched across the whole document. Both start from description "Error" and
 * code "-1", read Description and Code with capitalised then lower-case tag names, and print and
 * swallow every exception, so a result object is always returned.
 */
package com.britenex.app.parser.wallet;

import android.text.TextUtils;

import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.AccountParser;
import com.britenex.app.model.StatusRequest;
import com.britenex.app.parser.XMLEnet;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLActivationCode extends XMLEnet {

	/**
	 * The status comes from Status, or else status, under ValidateCodeStatus; a token, when
	 * present, is wrapped in a new AccountInfo.
	 */
	public static AccountParser parserActivateCode(InputStream is) {

		AccountParser parser = new AccountParser();
		parser.setDescription("Error");
		parser.setCode("-1");
		try {

			Document doc = getDomElement(is);
			Element accountInfoElement = (Element) doc.getElementsByTagName("ValidateCodeStatus").item(0);
			Element status = null;

			try {
				status = (Element) accountInfoElement.getElementsByTagName("Status").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == null) {
				status = (Element) accountInfoElement.getElementsByTagName("status").item(0);
			}

			try {
				parser.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e1) {
				parser.setDescription(status.getElementsByTagName("description").item(0).getTextContent());
			}
			try {
				parser.setCode(status.getElementsByTagName("Code").item(0).getTextContent());
			} catch (Exception e) {
				parser.setCode(status.getElementsByTagName("code").item(0).getTextContent());
			}

			// Because the token starts at null, TextUtils.isEmpty treats a missing token and an
			// empty Token element alike, so AccountInfo is attached only for non-empty text.
			String token = null;
			try {
				token = accountInfoElement.getElementsByTagName("Token").item(0).getTextContent();
			} catch (Exception e) {
				try {
					token = accountInfoElement.getElementsByTagName("Tocken").item(0).getTextContent();
				} catch (Exception e1) {

				}
			}
			if (!TextUtils.isEmpty(token)) {

				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setToken(token);
				parser.setAccountInfo(accountInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;

	}

	/**
	 * Searches the whole document for the first Status or status element, so the status block may
	 * sit at any depth.
	 */
	public static StatusRequest parserResendCode(InputStream is) {
		StatusRequest request = new StatusRequest();
		request.setDescription("Error");
		request.setCode("-1");
		try {

			Document doc = getDomElement(is);

			Element status = null;
			try {
				status = (Element) doc.getElementsByTagName("Status").item(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == null) {
				status = (Element) doc.getElementsByTagName("status").item(0);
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

}
