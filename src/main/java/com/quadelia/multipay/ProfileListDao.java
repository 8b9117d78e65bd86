package com.quadelia.multipay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Manage Profile list
 */
public class ProfileListDao
{
    static final private String ENCODING_SETTING = "PRAGMA encoding ='windows-1256'";

    /**
     * True only when the table holds at least one row; an empty table or a null cursor gives
     * false.
     */
    public static boolean isExist()
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        Cursor cursor = null;
        try
        {

            cursor = liteDatabase.query("ProfileList", null, null,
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
            if (cursor != null)
            {
                cursor.close();
            }
            SQLiteDatabaseAdapter.closeDB();
        }

        return false;
    }

    /**
     * @param profileList
     */
    public static void insert(ProfileList profileList)
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        liteDatabase.execSQL(ENCODING_SETTING);
        try
        {
            // All four columns come from the object's getters, ID included, so each call adds one
            // row holding whatever ID the object carries.
            ContentValues contentValue = new ContentValues();
            contentValue.put("ID",
                    profileList.getmID());

            contentValue.put("Name",
                    profileList.getmName());

            contentValue.put("ServiceCount",
                    profileList.getmServiceCount());
            contentValue.put("DueTotal",
                    profileList.getmDueTotal());

            liteDatabase.insert("ProfileList", null,
                    contentValue);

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
            // A null where clause empties the table.
            liteDatabase.delete("ProfileList", null, null);
        } finally
        {
            SQLiteDatabaseAdapter.closeDB();
        }
    }

    static public ArrayList<ProfileList> getListProfile()
    {
        SQLiteDatabase liteDatabase = SQLiteDatabaseAdapter.openDB();
        liteDatabase.execSQL(ENCODING_SETTING);
        Cursor cursor = null;

        try
        {

            cursor = liteDatabase.rawQuery("SELECT *  FROM ProfileList", null
            );

            // A missing cursor gives null rather than an empty list.
            if (cursor == null)
            {
                return null;
            }

            // Each column is read with getString, so all four fields come back as text. With no
            // ORDER BY the rows arrive in whatever order SQLite returns them, and an empty table
            // gives an empty list.
            cursor.moveToFirst();
            ArrayList<ProfileList> mList = new ArrayList<>();
            while (cursor.isAfterLast() == false)
            {
                ProfileList bean = new ProfileList();

                bean.setmID(cursor.getString(cursor.getColumnIndex("ID")));

                bean.setmName(cursor.getString(cursor.getColumnIndex("Name")));

                bean.setmServiceCount(cursor.getString(cursor.getColumnIndex("ServiceCount")));

                bean.setmDueTotal(cursor.getString(cursor.getColumnIndex("DueTotal")));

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
