/*
 * Checks how XMLServiceAll.getListEServiceFromServer turns a service-list reply into a
 * ServiceAllParser. The first test fetches the live catalogue over HTTP and follows the first
 * category, company, service and label down the tree. The other two tests feed hand-written XML
 * through stream(): one reply has no status element, the other has a status with an error code.
 */
package com.britenex.app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britenex.app.StandIn;
import com.britenex.app.model.ESCategory;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;
import com.britenex.app.model.ServiceAllParser;
import com.quadelia.multipay.HttpRequester;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLServiceAllTest {

    @Test
    public void fetchesAndParsesTheCatalogue() throws Exception {
        // The catalogue request goes out only after StandIn.await() returns.
        StandIn.await();
        ServiceAllParser reply = XMLServiceAll.getListEServiceFromServer(
                HttpRequester.getStreamHttpGet("https://service.example/eserviceV3/default.aspx?cmd=slist&lang=0&objectid=&verno=1.0"));
        // Codes come back as strings: "1" here, and "-5" in the error test.
        assertEquals("1", reply.getCode());
        ESCategory telecom = reply.getListCategory().get(0);
        assertEquals("Telecom", telecom.getCategory());
        ESCompany company = telecom.getListCompany().get(0);
        assertEquals("Gulf Mobile", company.getCompanyName());
        ESService bill = company.getListService().get(0);
        assertEquals("101", bill.getId());
        assertEquals("4", bill.getServiceTypeID());
        assertEquals("Mobile No", bill.getMultipleLabelListItems().get(0).getLabelNameItemService());
        assertEquals(8, bill.getMaxSize());
        // Only a lower bound on the number of categories, so more categories in the catalogue
        // still pass.
        assertTrue(reply.getListCategory().size() >= 7);
    }

    @Test
    public void replyWithoutStatusKeepsTheErrorDefaults() {
        // With no status element nothing sets the code or description, so the parser's "-1" and
        // "Error" stand. Categories inside eServiceList are not kept either.
        ServiceAllParser reply = XMLServiceAll.getListEServiceFromServer(stream(
                "<eServiceListResponce><eServiceList><eCategory><CatID>1</CatID></eCategory></eServiceList></eServiceListResponce>"));
        assertEquals("-1", reply.getCode());
        assertEquals("Error", reply.getDescription());
        assertTrue(reply.getListCategory().isEmpty());
    }

    @Test
    public void serverErrorCodeReachesTheCaller() {
        // A status carrying code -5 is passed through unchanged with its description, not replaced
        // by the defaults.
        ServiceAllParser reply = XMLServiceAll.getListEServiceFromServer(stream(
                "<eServiceListResponce><status><Code>-5</Code><Description>Session expired</Description></status></eServiceListResponce>"));
        assertEquals("-5", reply.getCode());
        assertEquals("Session expired", reply.getDescription());
    }

    /**
     * Encodes the XML as UTF-8 bytes so it can be handed over as an InputStream.
     */
    static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
