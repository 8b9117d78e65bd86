/*
 * Reads a device registration XML response into a DeviceRegResponse, taking the full text of the
 * Status element and of the eNetRegKey element. Unlike the list parsers, nothing is preset on the
 * model, so a failure before the setters leaves it as it was constructed.
 */
package com.britenex.app.parser;

import com.britenex.app.model.DeviceRegResponse;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * To parse Xml response to get device registration key
 */
public class XMLDeviceRegKey extends XMLEnet {

    /**
     * To get device registration response
     *
     * @param is Input Stream Whose value is to be parsed
     * @return Model having parsed response
     */
    public static DeviceRegResponse getDeviceRegResponse(InputStream is) {
        DeviceRegResponse model = new DeviceRegResponse();

        try {
            Document document = getDomElement(is); // get DOM element

            Element eRegResponse = null;
            try {
                eRegResponse = (Element) document.getElementsByTagName("DeviceRegResponse")
                        .item(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (eRegResponse == null)
                eRegResponse = (Element) document.getElementsByTagName(
                        "DeviceRegResponse ").item(0);

            // get status node.
            Element eStatus = null;
            try {
                eStatus = (Element) eRegResponse.getElementsByTagName("Status")
                        .item(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (eStatus == null)
                eStatus = (Element) eRegResponse.getElementsByTagName("status").item(0);//status node

            Element eNetRegKey = null;
            try {
                eNetRegKey = (Element) eRegResponse.getElementsByTagName("eNetRegKey")
                        .item(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (eNetRegKey == null)
                eNetRegKey = (Element) eRegResponse.getElementsByTagName("eNetRegKey").item(0);
            // Status receives the whole text content of the status element, which joins the text
            // of all its descendants rather than reading one Code child.
            model.setStatus((eStatus.getTextContent()));
            // This is set after status, so a response without eNetRegKey keeps the status and
            // leaves the key unset when the null access throws into the outer catch.
            model.setENetRegKey(eNetRegKey.getTextContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }
}
