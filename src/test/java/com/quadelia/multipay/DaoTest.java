package com.quadelia.multipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.britenex.app.model.NotificationsItem;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void openDatabase() {
        SQLiteDatabaseAdapter.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstReadOfAccountDetailsFindsTheEmptyRow() {
        AccountDetails details = AccountDetailsDao.getAccountDetails();
        assertNotNull(details);
        assertEquals("", details.getmTocken());
        AccountDetailsDao.setAccount(new AccountDetails("tok", "1", "2.500", "Sara", "Ali", "55123456", "s@x.com", "pw"));
        assertEquals("tok", AccountDetailsDao.getAccountDetails().getmTocken());
        AccountDetailsDao.delAccount();
        assertEquals("", AccountDetailsDao.getAccountDetails().getmTocken());
    }

    @Test
    public void notificationsComeNewestFirstAndDeleteById() {
        assertTrue(!NotificationsDao.isExist());
        NotificationsDao.insert(notification("first"));
        NotificationsDao.insert(notification("second"));
        ArrayList<NotificationsItem> list = NotificationsDao.getNotificationList();
        assertEquals("second", list.get(0).getTitle());
        NotificationsDao.deleteItem(list.get(0).getId());
        list = NotificationsDao.getNotificationList();
        assertEquals(1, list.size());
        assertEquals("first", list.get(0).getTitle());
    }

    @Test
    public void servicesListOneRowPerCompanyOfACategory() {
        EserviceDao.insert(service("1", "11", "101"));
        EserviceDao.insert(service("1", "11", "102"));
        EserviceDao.insert(service("1", "12", "103"));
        EserviceDao.insert(service("2", "21", "201"));
        ArrayList<Eservice> companies = EserviceDao.getListByCompany("1");
        assertEquals(2, companies.size());
        assertEquals("11", companies.get(0).getCompanyID());
        assertEquals("12", companies.get(1).getCompanyID());
        assertEquals(2, EserviceDao.getListByService("11").size());
    }

    private static NotificationsItem notification(String title) {
        NotificationsItem item = new NotificationsItem();
        item.setTitle(title);
        item.setMessage("message " + title);
        return item;
    }

    private static Eservice service(String catId, String companyId, String id) {
        Eservice service = new Eservice();
        service.setCatID(catId);
        service.setCompanyID(companyId);
        service.setId(id);
        return service;
    }
}
