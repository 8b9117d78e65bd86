/*
 * Turns a country list XML response into a CountryParser by reading the status under
 * eCountryDetails and then building one CountryItem per eCountryList element inside CountryList,
 * carrying Code, Name, MSISDCode and MSISDNlength. Defaults of -1, Error and an empty list are set
 * first, and failures are caught at the status, description, item and whole-response levels.
 */
package com.britenex.app.parser;

import com.britenex.app.model.CountryItem;
import com.britenex.app.model.CountryParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * To parse XML response and get country details
 */
public class XMLCountry extends XMLEnet {
    /**
     * To get parsed response for country
     *
     * @param is Input Stream whose value is to be parsed
     */
    public static CountryParser getCountry(InputStream is) {
        CountryParser country = new CountryParser();
        ArrayList<CountryItem> list = new ArrayList<>();

        country.setDescription("Error");
        country.setCode("-1");
        country.setListCountry(list);

        try {
            Document document = getDomElement(is); // get DOM element

            Element eCountryDetails = (Element) document
                    .getElementsByTagName("eCountryDetails")
                    .item(0);

            // get status node.
            Element eStatus = null;

            try {
                eStatus = (Element) eCountryDetails
                        .getElementsByTagName("Status")
                        .item(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (eStatus == null)
                eStatus = (Element) eCountryDetails
                        .getElementsByTagName("status")
                        .item(0);//status node
            // The description has its own try, so a status with Code but no Description still
            // records the code and keeps Error as the description.
            try {
                country.setDescription(eStatus.getElementsByTagName("Description")
                        .item(0)
                        .getTextContent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            country.setCode(eStatus.getElementsByTagName("Code")
                    .item(0)
                    .getTextContent());

            Element eCountryList = (Element) eCountryDetails
                    .getElementsByTagName("CountryList")
                    .item(0);

            // Each entry reuses the tag name eCountryList, and getElementsByTagName matches it at
            // any depth below CountryList.
            NodeList eCountryItems = eCountryList.getElementsByTagName("eCountryList");

            // Each country parses in its own try, so one bad entry is printed and skipped while
            // the rest load.
            for (int i = 0; i < eCountryItems.getLength(); i++) {
                try {
                    Element eCountryItem = (Element) eCountryItems.item(i);

                    // Code is looked up inside this country element only, so it is not confused
                    // with the status Code.
                    String code = eCountryItem.getElementsByTagName("Code")
                            .item(0)
                            .getTextContent();

                    String name = eCountryItem.getElementsByTagName("Name")
                            .item(0)
                            .getTextContent();

                    String code2 = eCountryItem.getElementsByTagName("MSISDCode")
                            .item(0)
                            .getTextContent();

                    // Integer.valueOf does not trim, so MSISDNlength text 8 gives 8, but " 8" or
                    // 8.0 throws and the whole country is skipped.
                    int digitsLength =
                            Integer.valueOf(eCountryItem.getElementsByTagName("MSISDNlength")
                                    .item(0)
                                    .getTextContent());

                    CountryItem countryItem = new CountryItem();
                    // The text values are trimmed, so " AB " is stored as AB.
                    countryItem.setCode(code.trim());
                    countryItem.setName(name.trim());
                    countryItem.setMSISDCode(code2.trim());
                    countryItem.setMSISDNlength(digitsLength);
                    list.add(countryItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return country;
    }
}
