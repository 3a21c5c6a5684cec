/*
 * Stores the session in one SQLite table of the app's private database. UserFunctions tests for a
 * session by counting rows and logs out by emptying the table. Each method here opens the
 * database, runs one statement and closes it again.
 */
package com.lorrolor.tabata;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the logged-in user (name, email, uid, created_at). At most one row is meant to be stored:
 * callers clear the table through UserFunctions.logoutUser before they add a user.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "tabata";
    private static final String TABLE_LOGIN = "login";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite fills it in on insert; addUser never sets it.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY, name TEXT, "
                + "email TEXT, uid TEXT, created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so an upgrade also ends the stored session.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    public void addUser(String name, String email, String uid, String created_at) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("email", email);
        values.put("uid", uid);
        values.put("created_at", created_at);
        SQLiteDatabase db = getWritableDatabase();
        // Nothing here checks for an existing row, so a second call without a reset stores a
        // second user and getRowCount then returns 2.
        db.insert(TABLE_LOGIN, null, values);
        db.close();
    }

    /** Number of users stored: 0 when nobody is logged in. */
    public int getRowCount() {
        SQLiteDatabase db = getReadableDatabase();
        int rows = (int) DatabaseUtils.queryNumEntries(db, TABLE_LOGIN);
        db.close();
        return rows;
    }

    /** Deletes every stored user. */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
}
