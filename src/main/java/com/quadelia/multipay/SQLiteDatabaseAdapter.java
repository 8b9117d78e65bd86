package com.quadelia.multipay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app database. DAOs on the main thread and on background tasks open and close it at
 * the same time, so the connection is shared and only closed when the last user closes it.
 */
public class SQLiteDatabaseAdapter {

	private static final String DB_NAME = "multipay.db";
	private static final int DB_VERSION = 1;

	private static Context mContext;
	private static DatabaseHelper mHelper;
	private static int mOpenCount;

	public static synchronized void setContext(Context context) {
		Context appContext = context.getApplicationContext();
		if (mHelper == null || mContext != appContext) {
			mContext = appContext;
			mHelper = new DatabaseHelper(appContext);
			mOpenCount = 0;
		}
	}

	public static synchronized SQLiteDatabase openDB() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		mOpenCount++;
		return db;
	}

	public static synchronized void closeDB() {
		if (mOpenCount > 0 && --mOpenCount == 0) {
			mHelper.close();
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE AccountDetails (Email TEXT, Password TEXT, Name TEXT, LName TEXT, Mobile TEXT,"
					+ " Tocken TEXT, Points TEXT, Balance TEXT)");
			// The DAO only updates this row and reads it back; it never inserts one.
			db.execSQL("INSERT INTO AccountDetails VALUES ('', '', '', '', '', '', '', '')");
			db.execSQL("CREATE TABLE AccountList (ID TEXT, AccountNo TEXT, SubCompID TEXT, Company TEXT, Companyar TEXT,"
					+ " ServiceName TEXT, ServiceNameAr TEXT, DueAmt TEXT, Unbilled TEXT, CalcDate TEXT, Description TEXT)");
			db.execSQL("CREATE TABLE ProfileList (ID TEXT, Name TEXT, ServiceCount TEXT, DueTotal TEXT)");
			db.execSQL("CREATE TABLE EService (CatID TEXT, Category TEXT, CompanyID TEXT, CompanyName TEXT, Id TEXT,"
					+ " Code TEXT, Description TEXT, ServiceTypeID TEXT, ServiceTypeName TEXT, Label TEXT, MaxSize TEXT,"
					+ " Active TEXT)");
			db.execSQL("CREATE TABLE NotificationList (NotificationId INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " NotificationTitle TEXT, NotificationMessage TEXT, NotificationImage TEXT, NotificationAction TEXT,"
					+ " NotificationDate TEXT, NotificationTime TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
