/*
 * Parses a status response under the first RedeemInfo element, reading Description and Code from
 * its Status descendant, or status when that is absent, with a lower-case fallback for each tag.
 */
package com.britenex.app.parser.wallet;

import com.britenex.app.model.StatusRequest;
import com.britenex.app.parser.XMLEnet;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLRedeem extends XMLEnet {

	public static StatusRequest parserRedeem(InputStream is) {
		StatusRequest request = new StatusRequest();
		// These remain if RedeemInfo or both status forms are missing, since the null lookups
		// throw into the outer catch; a missing Code after a found Description leaves the new
		// description with code "-1".
		request.setDescription("Error");
		request.setCode("-1");
		try {

			Document doc = getDomElement(is);
			Element accountInfoElement = (Element) doc.getElementsByTagName("RedeemInfo").item(0);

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
				request.setDescription(status.getElementsByTagName("Description").item(0).getTextContent());
			} catch (Exception e1) {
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
