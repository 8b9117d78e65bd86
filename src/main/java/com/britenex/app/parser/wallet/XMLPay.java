/*
 * Parses a status response whose root element can have any name, reading Description and Code from
 * its first Status or status descendant; on any failure, the description "Error" and code "-1" set
 * first are returned.
 */
package com.britenex.app.parser.wallet;

import com.britenex.app.model.StatusRequest;
import com.britenex.app.parser.XMLEnet;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLPay extends XMLEnet {

	public static StatusRequest parserPay(InputStream is) {
		StatusRequest request = new StatusRequest();
		request.setDescription("Error");
		request.setCode("-1");
		try {
			Document doc = getDomElement(is);
			// Takes the document's first child node as the root; if that node is a comment or
			// processing instruction, the cast throws and the outer catch keeps the defaults.
			Element accountInfoElement = (Element) doc.getChildNodes().item(0);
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
