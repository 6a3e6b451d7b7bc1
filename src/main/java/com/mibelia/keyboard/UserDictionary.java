package com.mibelia.keyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserDictionary {

	private static final String KEY_ID = "id";
	private static final String KEY_WORDS = "words";
	private static final String KEY_FREQUENCY = "frequency";

	private static final String TABLE_WORDS = "words";

	// Database creation sql statement
	private static final String CREATE_TABLE_WORDS = "CREATE TABLE " + TABLE_WORDS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_FREQUENCY + " INTEGER," + KEY_WORDS + " TEXT)";

	private SQLiteDatabase mDatabase;
	private final Context mContext;

	private static DBHelper mDBHelper;

	private static final String DIC_NAME = "user_dictionary";
	private static final int DIC_VERSION = 1;

	public UserDictionary(Context ctx) {
		this.mContext = ctx;
		Log.i("dic", "UserDictionary(Context ctx)");
	}

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DIC_NAME, null, DIC_VERSION);
			Log.i("dic", "UserDictionary(Context context)");
		}

		// Called when the database is created for the first time. This is where
		// the
		// creation of tables and the initial population of the tables should
		// happen.
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_WORDS);
		}

		// Called when the database needs to be upgraded. The implementation
		// should use this method to drop tables, add tables, or do anything
		// else it needs to upgrade to the new schema version.

		// This method executes within a transaction. If an exception is thrown,
		// all changes will automatically be rolled back.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Nomad", "Upgrading dictionary from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Any version change discards all saved words before the table is recreated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORDS);
			onCreate(db);
			Log.i("dic", "onUpgrade)");
		}
	}

	// open database connection
	public UserDictionary open() throws SQLException {
		mDBHelper = new DBHelper(mContext);
		mDatabase = mDBHelper.getWritableDatabase();
		Log.i("dic", "open()");
		return this;
	}

	public void close() {
		mDBHelper.close();
		Log.i("db", "close()");
	}

	public List<String> getSuggestions(String prefix) {
		List<String> suggetstions = new ArrayList<String>();
		String query = "SELECT " + KEY_WORDS + " FROM " + TABLE_WORDS + " WHERE " + KEY_WORDS + " LIKE ?";
		// Only "%" is appended, so "ab" becomes "ab%" and matches "about". A "%" or "_" inside the
		// prefix still acts as a wildcard, and SQLite's LIKE ignores ASCII case. An empty prefix
		// returns every word, duplicates included.
		Cursor c = mDatabase.rawQuery(query, new String[] { prefix + "%" });
		if (c != null && c.moveToFirst()) {
			do {
				suggetstions.add(c.getString(c.getColumnIndex(KEY_WORDS)));
			} while (c.moveToNext());
		}
		c.close();
		return suggetstions;
	}

	/**
	 * Always inserts a new row, even for a word already stored. Returns the new row id, or -1 if
	 * the insert fails.
	 */
	public long addWord(String word, int frequency) {
		ContentValues values = new ContentValues();
		values.put(KEY_WORDS, word);
		values.put(KEY_FREQUENCY, frequency);
		Log.i("dic", "insertWord");
		// insert row
		return mDatabase.insert(TABLE_WORDS, null, values);
	}

	private int rowsAffected;

	// deleting single word
	public boolean deleteWord(String word) throws Exception {
		// Removes every row holding exactly this word, since addWord can store duplicates. A null
		// word becomes the text "null".
		rowsAffected = mDatabase.delete(TABLE_WORDS, KEY_WORDS + " = ?", new String[] { String.valueOf(word) });
		return rowsAffected == 0 ? false : true;
	}
}
