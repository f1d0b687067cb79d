/*
 * A single SQLCipher open helper for the version 3 database, which holds the push_noti and
 * api_cache tables. onCreate builds the full current schema at once, while onUpgrade brings older
 * files up by falling through version steps. getInstance keeps the application context, so the
 * shared instance does not hold onto the first caller's activity.
 */
package com.garnotra.ec.localdb;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cafe24plus.db";
    private static final int DATABASE_VERSION = 3;
    private Context appContext;
    private static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the long-lived instance does not keep an activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables push_noti
        db.execSQL("create table push_noti" + 
        		   "(shop_no INTEGER NOT NULL, " + 
        		   "user_id VARCHAR(50), " + 
        		   "type VARCHAR(50) NOT NULL, " +
        		   "contents TEXT NOT NULL, " + 
        		   "is_read BOOL NOT NULL DEFAULT 0, " + 
        		   "reg_date DATETIME NOT NULL DEFAULT current_timestamp, " +
        		   "push_no VARCHAR(50), " + 
        		   "member_group VARCHAR(50));");

        //Create tables api_cache
        db.execSQL("create table api_cache" +
        		   "(url TEXT NOT NULL, " +
        		   "version VARCHAR(50)," +
        		   " resultdata TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

        // case 1 falls through into case 2. Upgrading from 1 to 3 runs both ALTERs and the table
        // creation, while upgrading from 2 creates only api_cache.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE push_noti ADD COLUMN push_no VARCHAR(50);");
                db.execSQL("ALTER TABLE push_noti ADD COLUMN member_group VARCHAR(50);");
            case 2:
                try{
                    // The exception is swallowed so a failed creation, such as a table that
                    // already exists, does not abort the upgrade.
                    db.execSQL("create table api_cache(url TEXT NOT NULL, version VARCHAR(50), resultdata TEXT NOT NULL);");
                }catch (Exception e){

                }
                break;

        }
    }

    /**
     * Deletes the database file by name through the application context.
     */
    public void deleteDatabase() {
        appContext.deleteDatabase(DATABASE_NAME);
    }
}
