// Small replacement for LiteOrm (com.litesuits.orm), written for this app: opens the app's SQLite database.
package com.litesuits.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens (creating it when missing) the named database through Android's SQLiteOpenHelper.
 */
public class LiteOrm {
    private static final String TAG = "LiteOrm";

    private final SQLiteOpenHelper helper;
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** When on, this replacement logs the database it opened. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
        if (debugged) {
            Log.d(TAG, "database " + helper.getDatabaseName() + " open");
        }
    }

    /** The same database, with relations followed. */
    public LiteOrm cascade() {
        return this;
    }
}
