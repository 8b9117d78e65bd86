/*
 * Reads and writes Eservice rows in the EService SQLite table through static methods. Each method
 * opens the database with SQLiteDatabaseAdapter.openDB and closes it with closeDB in a finally
 * block, so every call stands on its own. The three queries narrow step by step: getListByCategory
 * gives one row per category, getListByCompany one row per company within a CatID, and
 * getListByService every row of one CompanyID. All three map cursor rows back to Eservice with the
 * same column-by-column loop, so a new column must be added there and in insert.
 */
package com.quadelia.multipay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class EserviceDao {

	// INSERT
	public static void insert(Eservice item) {
		SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
		try {
			ContentValues values = new ContentValues();
			values.put("CatID", item.getCatID());
			values.put("Category", item.getCategory());
			values.put("CompanyID", item.getCompanyID());
			values.put("CompanyName", item.getCompanyName());
			values.put("Id", item.getId());
			values.put("Code", item.getCode());
			values.put("Description", item.getDescription());
			values.put("ServiceTypeID", item.getServiceTypeID());
			values.put("ServiceTypeName", item.getServiceTypeName());
			values.put("Label", item.getLabel());
			values.put("MaxSize", item.getMaxSize());
			values.put("Active", item.getActive());
			db.insert("EService", null, values);
		} finally {
			SQLiteDatabaseAdapter.closeDB();
		}
	}

	/**
	 * A null where clause makes delete remove every row of EService.
	 */
	public static void deleteAllData() {
		SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
		try {
			db.delete("EService", null, null);

		} finally {
			SQLiteDatabaseAdapter.closeDB();
		}
	}

	// SELECT
	public static ArrayList<Eservice> getListByCategory() {

		SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
		Cursor cursor = null;
		Eservice eservice = null;

		try {
			// GROUP BY CatID yields one row per category, and SQLite fills the other columns from
			// one row of each group. Only CatID and Category therefore describe the whole group,
			// which is what the category list shows and passes on.
			cursor = db.rawQuery("SELECT *  FROM EService GROUP BY CatID", null);

			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();

			ArrayList<Eservice> listEservice = new ArrayList<Eservice>();
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned rather than null.
			while (!cursor.isAfterLast()) {
				eservice = new Eservice();
				eservice.setCatID(cursor.getString(cursor.getColumnIndex("CatID")));
				eservice.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
				eservice.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
				eservice.setCompanyName(cursor.getString(cursor.getColumnIndex("CompanyName")));
				eservice.setId(cursor.getString(cursor.getColumnIndex("Id")));
				eservice.setCode(cursor.getString(cursor.getColumnIndex("Code")));
				eservice.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
				eservice.setServiceTypeID(cursor.getString(cursor.getColumnIndex("ServiceTypeID")));
				eservice.setServiceTypeName(cursor.getString(cursor.getColumnIndex("ServiceTypeName")));
				eservice.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
				eservice.setMaxSize(cursor.getString(cursor.getColumnIndex("MaxSize")));
				eservice.setActive(cursor.getString(cursor.getColumnIndex("Active")));

				listEservice.add(eservice);

				cursor.moveToNext();
			}

			return listEservice;
		} finally {
			// The cursor is closed before the database, so neither is left open when the query or
			// a getString call throws.
			if (cursor != null) {
				cursor.close();
			}
			SQLiteDatabaseAdapter.closeDB();
		}
	} 
	
	public static ArrayList<Eservice> getListByCompany(String catID) {
		
		// A null id returns null without opening the database, so callers must handle both null
		// and an empty list.
		if (catID == null) {
			return null;
		}
		SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
		Cursor cursor = null;
		Eservice eservice = null;

		try {
			// The id is bound as a parameter, not concatenated. Grouping by CompanyID keeps one
			// row per company in the category, and ordering by rowid keeps insertion order, which
			// EserviceHandler makes follow the XML order.
			cursor = db.rawQuery("SELECT *  FROM EService WHERE CatID = ? GROUP BY CompanyID ORDER BY rowId", new String[] { catID });

			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();

			ArrayList<Eservice> listEservice = new ArrayList<Eservice>();
			while (!cursor.isAfterLast()) {
				eservice = new Eservice();
				eservice.setCatID(cursor.getString(cursor.getColumnIndex("CatID")));
				eservice.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
				eservice.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
				eservice.setCompanyName(cursor.getString(cursor.getColumnIndex("CompanyName")));
				eservice.setId(cursor.getString(cursor.getColumnIndex("Id")));
				eservice.setCode(cursor.getString(cursor.getColumnIndex("Code")));
				eservice.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
				eservice.setServiceTypeID(cursor.getString(cursor.getColumnIndex("ServiceTypeID")));
				eservice.setServiceTypeName(cursor.getString(cursor.getColumnIndex("ServiceTypeName")));
				eservice.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
				eservice.setMaxSize(cursor.getString(cursor.getColumnIndex("MaxSize")));
				eservice.setActive(cursor.getString(cursor.getColumnIndex("Active")));

				listEservice.add(eservice);

				cursor.moveToNext();
			}

			return listEservice;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			SQLiteDatabaseAdapter.closeDB();
		}
	}
	
	public static ArrayList<Eservice> getListByService(String comID) {
		
		if (comID == null) {
			return null;
		}
		SQLiteDatabase db = SQLiteDatabaseAdapter.openDB();
		Cursor cursor = null;
		Eservice eservice = null;

		try {
			// No grouping here: every service row of the company is returned, in insertion order
			// by rowid.
			cursor = db.rawQuery("SELECT *  FROM EService WHERE CompanyID = ? ORDER BY rowId", new String[] { comID });

			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();

			ArrayList<Eservice> listEservice = new ArrayList<Eservice>();
			while (!cursor.isAfterLast()) {
				eservice = new Eservice();
				eservice.setCatID(cursor.getString(cursor.getColumnIndex("CatID")));
				eservice.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
				eservice.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
				eservice.setCompanyName(cursor.getString(cursor.getColumnIndex("CompanyName")));
				eservice.setId(cursor.getString(cursor.getColumnIndex("Id")));
				eservice.setCode(cursor.getString(cursor.getColumnIndex("Code")));
				eservice.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
				eservice.setServiceTypeID(cursor.getString(cursor.getColumnIndex("ServiceTypeID")));
				eservice.setServiceTypeName(cursor.getString(cursor.getColumnIndex("ServiceTypeName")));
				eservice.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
				eservice.setMaxSize(cursor.getString(cursor.getColumnIndex("MaxSize")));
				eservice.setActive(cursor.getString(cursor.getColumnIndex("Active")));

				listEservice.add(eservice);

				cursor.moveToNext();
			}

			return listEservice;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			SQLiteDatabaseAdapter.closeDB();
		}
	}
}
