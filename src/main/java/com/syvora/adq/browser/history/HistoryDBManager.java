/*
 * Stores visited pages in one SQLite table of history.db, which SQLiteOpenHelper creates on first
 * use. Every public method opens the database, runs one statement, closes it again and swallows
 * any exception, so a failure shows up only as an empty list or false. addHistory writes rows and
 * getLastHundredItems maps the newest back to HistoryItemObject. The remaining methods count or
 * delete rows, and the browser tests use the count to check whether history was cleared on exit.
 */
package com.syvora.adq.browser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing history: one row per URL, a revisit replaces its title and time.
 */
public class HistoryDBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_HISTORY = "history";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_CREATE_DATE = "create_date";

    public HistoryDBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With url as the primary key, a second insert for the same page conflicts, and addHistory
        // resolves that by replacing the row.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_URL + " TEXT PRIMARY KEY, "
                + COLUMN_TITLE + " TEXT, " + COLUMN_CREATE_DATE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a loaded page.
     */
    public void addHistory(String url, String title) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_TITLE, title);
        // Stamped at call time in ms. getLastHundredItems sorts on this, so a revisit moves the
        // page back to the top.
        values.put(COLUMN_CREATE_DATE, System.currentTimeMillis());
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Newest first, at most 100.
     */
    public List<HistoryItemObject> getLastHundredItems() {
        List<HistoryItemObject> historyList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The column order here fixes the indexes 0, 1 and 2 read below, and the last argument
            // becomes the LIMIT clause.
            Cursor cursor = db.query(TABLE_HISTORY, new String[]{COLUMN_URL, COLUMN_TITLE, COLUMN_CREATE_DATE},
                    null, null, null, null, COLUMN_CREATE_DATE + " DESC", "100");
            while (cursor.moveToNext()) {
                historyList.add(new HistoryItemObject(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        // After a failure midway, the list keeps the rows already read, so a partial list is
        // possible.
        return historyList;
    }

    /**
     * True while any history is stored.
     */
    public boolean isDeleteHistory() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            long count = DatabaseUtils.queryNumEntries(db, TABLE_HISTORY);
            db.close();
            // False both for an empty table and, through the catch, for any error.
            return count > 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    public boolean deleteAllHistory() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_HISTORY, null, null);
            db.close();
            // True even when the table was already empty; only an exception gives false.
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * True when a row for the URL was deleted.
     */
    public boolean isDeleteHistoryItem(String url) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            int count = db.delete(TABLE_HISTORY, COLUMN_URL + " = ?", new String[]{url});
            db.close();
            // A URL with no stored row deletes nothing and gives false.
            return count > 0;
        } catch (Exception ignored) {
        }
        return false;
    }
}
