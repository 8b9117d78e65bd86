/*
 * Runs the DAOs, the SAX reply handlers and one list adapter on a Robolectric database. Before
 * each test the database adapter is given the application context, and the DAO calls depend on
 * that. Each test writes rows through a DAO's static methods and reads them back to check order,
 * grouping and deletion. The parsing test feeds each handler an XML reply through parse() and
 * reads the result from the DAO, from CacheData or from the handler's own getter. The last test
 * checks where EnetServiceAdapter places the services it is given among its positions.
 */
package com.quadelia.multipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.britenex.app.model.NotificationsItem;
import com.quadelia.multipay.adapter.EnetServiceAdapter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void openDatabase() {
        // SQLiteDatabaseAdapter must have a context before any DAO call, so this runs before every
        // test.
        SQLiteDatabaseAdapter.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstReadOfAccountDetailsFindsTheEmptyRow() {
        // Before anything is stored, the read still returns an object whose token is "", not null.
        AccountDetails details = AccountDetailsDao.getAccountDetails();
        assertNotNull(details);
        assertEquals("", details.getmTocken());
        // The constructor takes eight strings, with the token first; only the token is checked
        // here.
        AccountDetailsDao.setAccount(new AccountDetails("tok", "1", "2.500", "Sara", "Ali", "55123456", "s@x.com", "pw"));
        assertEquals("tok", AccountDetailsDao.getAccountDetails().getmTocken());
        AccountDetailsDao.delAccount();
        // After delAccount the read falls back to the empty token rather than the deleted "tok".
        assertEquals("", AccountDetailsDao.getAccountDetails().getmTocken());
    }

    @Test
    public void notificationsComeNewestFirstAndDeleteById() {
        // The test expects the notifications table to be empty at its start.
        assertTrue(!NotificationsDao.isExist());
        NotificationsDao.insert(notification("first"));
        NotificationsDao.insert(notification("second"));
        ArrayList<NotificationsItem> list = NotificationsDao.getNotificationList();
        // The entry inserted last comes first, so "second" is at index 0.
        assertEquals("second", list.get(0).getTitle());
        // Deletion goes by the stored ID read back from the list, not by the title.
        NotificationsDao.deleteItem(list.get(0).getId());
        list = NotificationsDao.getNotificationList();
        assertEquals(1, list.size());
        assertEquals("first", list.get(0).getTitle());
    }

    @Test
    public void servicesListOneRowPerCompanyOfACategory() {
        // Category 1 has three rows over companies 11, 11 and 12. Category 2 has one row.
        EserviceDao.insert(service("1", "11", "101"));
        EserviceDao.insert(service("1", "11", "102"));
        EserviceDao.insert(service("1", "12", "103"));
        EserviceDao.insert(service("2", "21", "201"));
        ArrayList<Eservice> companies = EserviceDao.getListByCompany("1");
        // One entry per company in category 1: companies 11 and 12 give 2, in that order. The
        // duplicate row of 11 and the row of category 2 are not counted.
        assertEquals(2, companies.size());
        assertEquals("11", companies.get(0).getCompanyID());
        assertEquals("12", companies.get(1).getCompanyID());
        // Every row of company 11 counts here, so services 101 and 102 give 2.
        assertEquals(2, EserviceDao.getListByService("11").size());
    }

    /** "&amp;" makes the parser hand a text over in several chunks; an empty element hands over none. */
    @Test
    public void repliesKeepSplitTextsWholeAndEmptyElementsEmpty() throws Exception {
        // The empty Unbilled element gives no characters() call, so the field must hold "" and not
        // null or text left from another element.
        parse(new AccountListHandler(), "<Response><Code>1</Code><Description>Success</Description><AccountList><ID>7</ID>"
                + "<AccountNo>51234567</AccountNo><DueAmt>12.500</DueAmt><Unbilled></Unbilled><CalcDate>2025-01-31</CalcDate>"
                + "<Description>Home &amp; office</Description></AccountList></Response>");
        AccountList account = AccountListDao.getAccountList().get(0);
        assertEquals("", account.getmUnbilled());
        assertEquals("Home & office", account.getmDescription());
        // The self-closing DueAmt is read the same way: CacheData ends up with "".
        parse(new ResponseServerHandler(), "<Response><Code>1</Code><Description>Success</Description><DueAmt/></Response>");
        assertEquals("", CacheData.getInstant().getDueAmt());
        parse(new ProfileListHandler(), "<Response><Code>1</Code><Description>Success</Description><ProfileList><ID>3</ID>"
                + "<Name>Home &amp; work</Name><ServiceCount>1</ServiceCount><DueTotal>12.500</DueTotal></ProfileList></Response>");
        assertEquals("Home & work", ProfileListDao.getListProfile().get(0).getmName());
        // Code and Description appear in the EService element as well as at the top. Only the
        // category read from inside the EService is checked.
        parse(new EserviceHandler(), "<EServices><Code>1</Code><Description>Success</Description><EService><CatID>4</CatID>"
                + "<Category>Bills &amp; fees</Category><Code>B4</Code><Description>Water</Description></EService></EServices>");
        assertEquals("Bills & fees", EserviceDao.getListByCategory().get(0).getCategory());
        parse(new RegisterHandler(), "<Response><Code>1</Code><Description>Welcome &amp; thanks</Description><Tocken>ab12</Tocken></Response>");
        assertEquals("Welcome & thanks", CacheData.getInstant().getDescription());
        // PinListHandler and MadaHandler keep what they parse on the handler object and not in a
        // DAO, so the test keeps a reference to read it back.
        PinListHandler pins = new PinListHandler();
        parse(pins, "<ECards><ECard><Id>5</Id><Value>10</Value><Description>Games &amp; apps</Description><Active>1</Active></ECard></ECards>");
        assertEquals("Games & apps", pins.getPinList().get(0).getDesc());
        MadaHandler mada = new MadaHandler();
        // The nested Contract element gives one contract, and its split description must come out
        // whole.
        parse(mada, "<Loans><Status>1</Status><Contract><ID>MC31</ID><Description>Car &amp; home</Description></Contract></Loans>");
        assertEquals("Car & home", mada.getMadaAccValidate().getContractList().get(0).getDescription());
    }

    @Test
    public void serviceRowsAfterTheTwoHeadersGiveTheirOwnEntries() {
        ArrayList<Eservice> services = new ArrayList<Eservice>(Arrays.asList(service("1", "11", "101"), service("1", "11", "102")));
        // The adapter is built with 3 and 0 beside the list, as the adapter's constructor needs.
        EnetServiceAdapter adapter = new EnetServiceAdapter(RuntimeEnvironment.getApplication(), services, 3, 0);
        // Positions 0 and 1 are not services. The first service is at position 2 and the second is
        // at the last position, so each service row maps to its own list entry.
        assertEquals(services.get(0), adapter.getItem(2));
        assertEquals(services.get(1), adapter.getItem(adapter.getCount() - 1));
    }

    /** Parses a reply with the handler as ConnectionServiceUtils does. */
    private static void parse(DefaultHandler handler, String reply) throws Exception {
        // A default SAXParserFactory reads the string through a StringReader, so no byte encoding
        // is involved.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(reply)), handler);
    }

    private static NotificationsItem notification(String title) {
        // Only title and message are set. The ID is left for the database to assign on insert.
        NotificationsItem item = new NotificationsItem();
        item.setTitle(title);
        item.setMessage("message " + title);
        return item;
    }

    private static Eservice service(String catId, String companyId, String id) {
        // Only the category, company and service IDs are set, because the grouping queries read
        // nothing else.
        Eservice service = new Eservice();
        service.setCatID(catId);
        service.setCompanyID(companyId);
        service.setId(id);
        return service;
    }
}
