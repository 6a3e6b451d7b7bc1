/*
 * Keeps recently used words in a SQLite table of autoincrement ids and text. A caller must call
 * open() before any query or insert and close() when done, since every method uses the database or
 * helper that open() sets. Words are appended with addWordInRecent and read back together with
 * getRecentWords. getWordsCount reports how many rows are stored, and deleteFirstRow removes one
 * row, so together they can trim the list. Schema creation and version changes are handled by the
 * nested helper.
 */
package com.mibelia.words;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IslamicWordsRecent {

    private static final String DB_NAME = "islamic_recent_words";
    private static final String TABLE_WORDS = "words";
    private static final String KEY_WORDS = "words";
    private static final String KEY_ID = "id";
    /**
     * The id column is what deleteFirstRow uses to target a single row.
     */
    private static final String CREATE_TABLE_WORDS = "CREATE TABLE " +
            TABLE_WORDS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_WORDS + " TEXT" + ")";

    /**
     * Raising this value makes onUpgrade run, which drops the table and loses every stored word.
     */
    private static final int DB_VERSION = 1;
    /**
     * Each instance has its own helper, so close() closes only the database that its open() made.
     */
    private DBHelper mDBHelper;
    private final Context mContext;
    private SQLiteDatabase mDatabase;
    private int rowsAffected;

    public IslamicWordsRecent(Context context) {
        this.mContext = context;
        Log.i("dic", "db(Context ctx)");
    }

    /**
     * A new helper and writable database are created on each call, and the instance is returned so
     * calls can be chained. Calling a query method before this leaves mDatabase null.
     */
    public IslamicWordsRecent open() throws SQLException {
        mDBHelper = new DBHelper(mContext);
        mDatabase = mDBHelper.getWritableDatabase();
        Log.i("db", "open()");
        return this;
    }

    /**
     * The helper is only set by open(), so calling this before open() throws a
     * NullPointerException.
     */
    public void close() {
        mDBHelper.close();
        Log.i("db", "close()");

    }

    public List<String> getRecentWords() {
        List<String> words = new ArrayList<String>();

        // There is no ORDER BY, so the row order is left to SQLite.
        String selectQuery = "SELECT words FROM " + TABLE_WORDS;
        Cursor cursor = this.mDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                // A row with a NULL word is added to the list as null.
                words.add(cursor.getString(cursor.getColumnIndex(KEY_WORDS)));
            } while (cursor.moveToNext());
        }
        // An empty table yields an empty list.
        cursor.close();
        return words;
    }

    public int getWordsCount() {
        // Rows are counted by fetching all of them and reading the cursor size, so an empty table
        // gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_WORDS;
        Cursor cursor = mDatabase.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public long addWordInRecent(String word) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_WORDS, word);
        Log.i("dic", "insertWord");
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return this.mDatabase.insert(TABLE_WORDS, null, cv);
    }

    /**
     * Deletes the row whose id comes first in an unordered query of all rows, so the same ordering
     * caveat as getRecentWords applies. If the table is empty, moveToFirst fails and nothing is
     * deleted.
     */
    public void deleteFirstRow() {
        Cursor c = this.mDatabase.query(
                TABLE_WORDS,
                null,  // Leaving "columns" null just returns all the columns.
                null,           // cols for "where" clause
                null,           // values for "where" clause
                null,           // columns to group by
                null,           // "having" clause
                null            // columns to order by
        );
        if (c.moveToFirst()) {
            // The id is read as a string so it can be passed as the bound argument of the delete's
            // where clause.
            String rowId = c.getString(c.getColumnIndex(KEY_ID));//get the row's id
            this.mDatabase.delete(TABLE_WORDS, KEY_ID + "=?", new String[]{rowId});
        }
        c.close();
    }

    /**
     * onCreate runs only when the database file does not exist yet, and builds the words table.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            Log.i("dic", "db(Context context)");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_WORDS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("Nomad", "Upgrading db from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // The table is dropped and rebuilt empty rather than migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORDS);
            onCreate(db);
            Log.i("db", "onUpgrade)");

        }
    }
}
