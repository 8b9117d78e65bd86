/*
 * Reads and writes NotificationsItem rows in the NotificationList table of the app's SQLite
 * database. Every method opens the database through SQLiteDatabaseAdapter.openDB and calls closeDB
 * in a finally block, so the connection is released even when a query throws. No state is kept
 * between calls. Reads return rows newest first by NotificationId, and deletes work on one id or
 * on the whole table.
 */
package com.quadelia.multipay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britenex.app.model.NotificationsItem;

import java.util.ArrayList;

public class NotificationsDao
{
    /**
     * Fetches every row only to count them: true when the table holds at least one notification,
     * false when it is empty or the query gives no cursor.
     */
    public static boolean isExist()
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        Cursor cursor = null;
        try
        {

            cursor = liteDatabase.query("NotificationList", null, null,
                    null, null, null, null);

            if (cursor == null)
            {
                return false;
            }
            if (cursor.getCount() > 0)
            {
                return true;
            }

        } finally
        {
            // The cursor is closed before the database, since it reads through that connection.
            if (cursor != null)
            {
                cursor.close();
            }
            SQLiteDatabaseAdapter.closeDB();
        }

        return false;
    }

    /**
     * Add New notification
     *
     * @param newData
     */
    public static void insert(NotificationsItem newData)
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        try
        {
            // No NotificationId is put, so the id comes from the table itself; the other six
            // columns take the item's getter values as they are, nulls included.
            ContentValues contentValue = new ContentValues();
            contentValue.put("NotificationTitle",
                    newData.getTitle());
            contentValue.put("NotificationMessage",
                    newData.getMessage());
            contentValue.put("NotificationImage",
                    newData.getImageLink());
            contentValue.put("NotificationAction",
                    newData.getAction());
            contentValue.put("NotificationDate",
                    newData.getDate());
            contentValue.put("NotificationTime",
                    newData.getTime());

            liteDatabase.insert("NotificationList", null,
                    contentValue);

        } finally
        {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    static public void deleteItem(int notificationId)
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        try
        {
            // The id is bound as a string through the ? placeholder; an id with no matching row
            // deletes nothing and raises no error.
            liteDatabase.delete("NotificationList",
                    "NotificationId =? ", new String[]
                            {
                                    String.valueOf(notificationId)
                            });

        } finally
        {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    static public void deleteAllData()
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        try
        {
            // A null where clause removes every row.
            liteDatabase.delete("NotificationList", null, null);
        } finally
        {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    static public ArrayList<NotificationsItem> getNotificationList()
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        Cursor cursor = null;
        try
        {

            cursor = liteDatabase.rawQuery("SELECT *  FROM NotificationList ORDER BY NotificationId DESC", null
            );

            // A missing cursor gives null, not an empty list, so callers must handle both.
            if (cursor == null)
            {
                return null;
            }

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned. With ids 1, 2 and 3 stored, the DESC order
            // yields items 3, 2, 1.
            cursor.moveToFirst();
            ArrayList<NotificationsItem> mList = new ArrayList<NotificationsItem>();
            while (cursor.isAfterLast() == false)
            {
                NotificationsItem bean = new NotificationsItem();
                bean.setId(cursor.getInt(cursor.getColumnIndex("NotificationId")));
                bean.setTitle(cursor.getString(cursor.getColumnIndex("NotificationTitle")));
                bean.setMessage(cursor.getString(cursor.getColumnIndex("NotificationMessage")));
                bean.setImageLink(cursor.getString(cursor.getColumnIndex("NotificationImage")));
                bean.setAction(cursor.getString(cursor.getColumnIndex("NotificationAction")));
                bean.setDate(cursor.getString(cursor.getColumnIndex("NotificationDate")));
                bean.setTime(cursor.getString(cursor.getColumnIndex("NotificationTime")));
                mList.add(bean);
                cursor.moveToNext();
            }

            return mList;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            SQLiteDatabaseAdapter.closeDB();
        }
    }
}
