/*
 * Stores and reads payment accounts in the AccountList table through static methods. Each method
 * opens the database with SQLiteDatabaseAdapter.openDB and closes it in a finally block, so
 * nothing stays open between calls and a caller can make several calls in a row. Rows are written
 * with the same column names that getAccountList reads back.
 */
package com.quadelia.multipay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AccountListDao {

    /**
     * Reports whether the table has at least one row; an empty or null cursor gives false.
     */
    public static boolean isExist() {
        SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
        Cursor cur = null;
        try {
            cur = db.query("AccountList", null, null, null, null, null, null);
            if (cur == null || cur.getCount() <= 0) {
                return false;
            }
            return true;
        } finally {
            if (cur != null) {
                cur.close();
            }
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    public static void insert(AccountList account) {
        SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
        try {
            ContentValues values = new ContentValues();
            // ID is the key that update and updateDescription match on.
            values.put("ID", account.getmID());
            values.put("AccountNo", account.getmAccountNo());
            values.put("SubCompID", account.getmSubCompID());
            values.put("Company", account.getmCompany());
            values.put("Companyar", account.getmCompanyar());
            values.put("ServiceName", account.getmServiceName());
            values.put("ServiceNameAr", account.getmServiceNameAr());
            values.put("DueAmt", account.getmDueAmt());
            values.put("Unbilled", account.getmUnbilled());
            values.put("CalcDate", account.getmCalcDate());
            values.put("Description", account.getmDescription());

            db.insert("AccountList", null, values);
        } finally {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    /**
     * Values are bound to the placeholders in order, so the ID goes last; an ID with no matching
     * row changes nothing.
     */
    public static void update(String ID, String dueAmt, String unbilled, String calcDate) {
        SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
        try {
            String query = "UPDATE AccountList SET DueAmt = ?, Unbilled = ?, CalcDate = ? WHERE ID = ?";

            db.execSQL(query, new Object[]{dueAmt, unbilled, calcDate, ID});
        } finally {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    public static void updateDescription(String ID, String description) {
        SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
        try {
            String query = "UPDATE AccountList SET Description = ? WHERE ID = ?";

            // Only the description changes; the amounts and date in the row are left as they are.
            db.execSQL(query, new Object[]{description, ID});
        } finally {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    public static void deleteAllData() {
        SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
        try {
            // A null where clause removes every row.
            db.delete("AccountList", null, null);
        } finally {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    public static ArrayList<AccountList> getAccountList() {
        SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
        Cursor cur = null;
        try {
            // There is no ORDER BY, so rows come back in the order SQLite returns them; callers
            // that index this list by position rely on that order.
            String queryString = "SELECT *  FROM AccountList";
            cur = db.rawQuery(queryString, null);


            // A null cursor gives null, while an empty table gives an empty list, because
            // moveToFirst leaves an empty cursor after its end.
            if (cur == null) {
                return null;
            }

            cur.moveToFirst();
            ArrayList<AccountList> list = new ArrayList<AccountList>();
            // Each column is read by name, so the order of columns in the table does not matter.
            while (!cur.isAfterLast()) {
                AccountList mAccountList = new AccountList();
                mAccountList.setmID(cur.getString(cur.getColumnIndex("ID")));
                mAccountList.setmAccountNo(cur.getString(cur.getColumnIndex("AccountNo")));
                mAccountList.setmSubCompID(cur.getString(cur.getColumnIndex("SubCompID")));
                mAccountList.setmCompany(cur.getString(cur.getColumnIndex("Company")));
                mAccountList.setmCompanyar(cur.getString(cur.getColumnIndex("Companyar")));
                mAccountList.setmServiceName(cur.getString(cur.getColumnIndex("ServiceName")));
                mAccountList.setmServiceNameAr(cur.getString(cur.getColumnIndex("ServiceNameAr")));
                mAccountList.setmDueAmt(cur.getString(cur.getColumnIndex("DueAmt")));
                mAccountList.setmUnbilled(cur.getString(cur.getColumnIndex("Unbilled")));
                mAccountList.setmCalcDate(cur.getString(cur.getColumnIndex("CalcDate")));
                mAccountList.setmDescription(cur.getString(cur.getColumnIndex("Description")));

                list.add(mAccountList);
                cur.moveToNext();
            }
            return list;
        } finally {
            if (cur != null) {
                cur.close();
            }
            SQLiteDatabaseAdapter.closeDB();
        }
    }
}
