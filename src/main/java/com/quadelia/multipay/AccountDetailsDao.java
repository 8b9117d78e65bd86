/*
 * Reads and writes the single account record kept in the AccountDetails table. Each method opens
 * the database through SQLiteDatabaseAdapter and closes it in finally, so no call leaves it open
 * on an exception. Writes are updates with no where clause: they change every existing row and
 * never insert one, so the row must already exist.
 */
package com.quadelia.multipay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccountDetailsDao {

	public static void setAccount(AccountDetails accountDetails) {
		SQLiteDatabase sqldb = SQLiteDatabaseAdapter.openDB();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("Email", accountDetails.getmEmail());
			initialValues.put("Password", accountDetails.getmPassword());

			initialValues.put("Name", accountDetails.getmName());
			initialValues.put("LName", accountDetails.getmLName());

			initialValues.put("Mobile", accountDetails.getmMobile());
			initialValues.put("Tocken", accountDetails.getmTocken());

			initialValues.put("Points", accountDetails.getmPoints());
			initialValues.put("Balance", accountDetails.getmBalance());

			// With a null where clause every row is updated; on an empty table nothing is stored
			// and no error is raised.
			sqldb.update("AccountDetails", initialValues, null, null);
		} finally {
			SQLiteDatabaseAdapter.closeDB();
		}
	}

	/**
	 * Blanks the login and profile fields with empty strings; Mobile and LName are not in the
	 * values and keep their stored contents.
	 */
	public static void delAccount() {
		SQLiteDatabase sqldb = SQLiteDatabaseAdapter.openDB();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("Email", "");
			initialValues.put("Password", "");

			initialValues.put("Name", "");

			initialValues.put("Tocken", "");

			initialValues.put("Points", "");
			initialValues.put("Balance", "");

			sqldb.update("AccountDetails", initialValues, null, null);
		} finally {
			SQLiteDatabaseAdapter.closeDB();
		}
	}

	public static AccountDetails getAccountDetails() {

		SQLiteDatabase sqldb = SQLiteDatabaseAdapter.openDB();
		Cursor mCursor = null;
		AccountDetails _AccountDetails = null;

		try {

			// Reads all columns of all rows, but only the first row is used below.
			mCursor = sqldb.query("AccountDetails", null, null, null, null, null, null);
			if (mCursor == null) {
				return null;
			}
			// The return value of moveToFirst is ignored, so on an empty table the getString reads
			// below throw instead of returning null.
			mCursor.moveToFirst();
			_AccountDetails = new AccountDetails();

			_AccountDetails.setmEmail(mCursor.getString(mCursor.getColumnIndex("Email")));
			_AccountDetails.setmPassword(mCursor.getString(mCursor.getColumnIndex("Password")));

			_AccountDetails.setmName(mCursor.getString(mCursor.getColumnIndex("Name")));
            _AccountDetails.setmLName(mCursor.getString(mCursor.getColumnIndex("LName")));

			_AccountDetails.setmMobile(mCursor.getString(mCursor.getColumnIndex("Mobile")));
			_AccountDetails.setmTocken(mCursor.getString(mCursor.getColumnIndex("Tocken")));

			_AccountDetails.setmPoints(mCursor.getString(mCursor.getColumnIndex("Points")));
			_AccountDetails.setmBalance(mCursor.getString(mCursor.getColumnIndex("Balance")));

		} finally {
			// The cursor is closed before the database so that it is not left reading from a
			// closed connection.
			if (mCursor != null) {
				mCursor.close();
			}
			SQLiteDatabaseAdapter.closeDB();
		}

		return _AccountDetails;
	}
}
