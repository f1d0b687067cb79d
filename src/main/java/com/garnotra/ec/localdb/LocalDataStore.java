/*
 * Reads and writes the encrypted local database: push notification rows in push_noti and cached
 * API responses in api_cache. Every operation gets a writable database from the shared helper,
 * keyed with settings.getHashImei(). A failed open returns null, and callers then skip their work
 * and return 0, false, an empty list or null. openCipherDatabase runs the SQLCipher format
 * migration on an existing file and records success in settings. The type value "normal" picks the
 * larger row cap and splits the normal list from all other types.
 */
package com.garnotra.ec.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnotra.ec.api.model.ApiCacheEntry;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.DatabaseObjectNotClosedException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteMisuseException;

public class LocalDataStore {

    private Context context;
    private DatabaseHelper dbHelper;

    private String[] columnNames = {"shop_no", "user_id", "type", "contents", "is_read", "reg_date", "push_no", "member_group"};

    /**
     * Row caps used by trimOverflow: 100 for type "normal" and 30 for any other type.
     */
    private final int defaultLimit = 30;
    private final int normalLimit = 100;

    private SettingsManager settings;

    public LocalDataStore(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        settings = ServiceFactory.obtainSession(context);
        this.context = context;
    }

    /**
     * Opens an existing file only so the postKey hook can run the migration; the returned database
     * object is not kept. A missing file means there is nothing to migrate, so it is marked
     * migrated right away.
     */
    public void openCipherDatabase() {

        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(this.context);
        }
        try {

            File databaseFile = this.context.getDatabasePath("cafe24plus.db");

            if (databaseFile.exists()) {
                SQLiteDatabase.openOrCreateDatabase(databaseFile.getAbsolutePath(), settings.getHashImei(), null, new SQLiteDatabaseHook() {
                    @Override
                    public void preKey(SQLiteDatabase database) {
                    }

                    @Override
                    public void postKey(SQLiteDatabase database) {
                        try {
                            // cipher_migrate returns one row. The code treats a value of "0" as a
                            // completed migration and records it in settings.
                            Cursor cursor = database.rawQuery("PRAGMA cipher_migrate", null);
                            int colCount = cursor.getCount();
                            boolean migrationOccurred = false;
                            if (colCount == 1) {
                                cursor.moveToFirst();
                                try {
                                    String selection = cursor.getString(0);
                                    // If reading the value throws, migrationOccurred stays false
                                    // and settings are left unchanged.
                                    migrationOccurred = selection.equals("0");
                                    Log.d("DbCipherTableResult", "selection: " + selection);
                                } catch (Exception e) {
                                    Log.e("DbCipherTableResult", "Error while getting value in MySQLiteDatabaseHook", e);
                                }
                            }
                            cursor.close();

                            if (migrationOccurred) {
                                settings.setSqlcipherMigrated();
                            }
                            Log.d("DbCipherTableResult", "migrationOccurred: " + migrationOccurred);
                        } catch (Exception e) {
                            Log.e("DbCipherTableResult", "Error while in MySQLiteDatabaseHook's postKey", e);
                        }
                    }
                });
            } else {
                settings.setSqlcipherMigrated();
            }
        } catch (Exception e) {
            AppUtils.getInstance().logCrash(e.toString());
        }

    }

    private SQLiteDatabase openDatabase() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(this.context);
        }
        try {
            // The helper creates or upgrades the schema on its first open, using the same key.
            SQLiteDatabase database = dbHelper.getWritableDatabase(settings.getHashImei());
            if (!database.isOpen()) {
                dbHelper.onOpen(database);
            }
            return database;
        } catch (Exception e) {
            // Any failure, including a wrong key, is logged and turned into null, which every
            // caller checks.
            AppUtils.getInstance().logCrash(e.toString());
            return null;
        }
    }

    public void closeDatabase() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(context);
        }
        // Getting the writable database opens it if needed. Closing it affects every user of the
        // shared helper instance, not only this store.
        SQLiteDatabase database = dbHelper.getWritableDatabase(settings.getHashImei());

        if (database.isOpen()) {
            // Closing Database
            dbHelper.close();
        }
    }

    public void insertPush(@NonNull PushBoxItem push) {
        // Columns are filled from PushBoxItem getters whose names differ from the column names.
        // readCursor rebuilds items in the same order by constructor position, so a change to one
        // mapping needs the same change in the other.
        ContentValues values = new ContentValues();
        values.put("shop_no", push.getSequence());
        values.put("user_id", push.getUserId());
        values.put("type", push.getLocale());
        values.put("contents", push.getPayloadJson());
        // The boolean is stored as an integer, which readCursor turns back into true when it is
        // greater than 0.
        values.put("is_read", push.isPushFlag());
        values.put("reg_date", push.getTimestamp());
        values.put("push_no", push.getUid());
        values.put("member_group", push.getToken());

        SQLiteDatabase database = openDatabase();

        if (database != null && database.isOpen())
            // Inserting Row
            database.insert("push_noti", null, values);
    }

    /**
     * The first two entries of selectParams bind shop_no and type, and entry 1 also picks the cap.
     * Example: 35 rows for type "event" against a cap of 30 loop 5 times, deleting by the reg_date
     * of the first 5 rows the unordered query returned, and the method returns 30.
     */
    public int trimOverflow(String[] selectParams) {
        int limitLength = selectParams[1].equals("normal") ? normalLimit : defaultLimit;
        int pushLength = 0;

        SQLiteDatabase database = openDatabase();

        if (database != null && database.isOpen()) {
            Cursor cursor = database.query("push_noti", null, "shop_no = ? AND type = ?", selectParams, null, null, null);

            try {
                pushLength = cursor.getCount();
                // With no rows this move fails, but the loop cannot start because pushLength is 0.
                cursor.moveToFirst();

                if (pushLength > limitLength) {
                    while (pushLength > limitLength) {
                        deleteByRegDate(cursor.getLong(cursor.getColumnIndex("reg_date")));
                        pushLength--;
                        cursor.moveToNext();
                    }

                }
            } finally {
                cursor.close();
            }
        }
        // Returns the count after trimming, or 0 if the database could not be opened.
        return pushLength;
    }

    /**
     * selectParams holds shop_no, type and user_id. If type is "normal", only normal rows match;
     * any other type matches every non-normal row. Example: {"1","event",""} is rebuilt as
     * {"1","normal",""} and returns shop 1's non-normal rows whose user is missing or empty.
     */
    public ArrayList<PushBoxItem> selectPushNotis(@Nullable String[] selectParams) {
        String whereClause;
        if (selectParams[1].equals("normal")) {
            // An empty user_id also matches rows with no user; the user test is bracketed so it
            // stays within the shop and type.
            whereClause = (selectParams[2] != null && selectParams[2].length() == 0) ? "shop_no = ? AND type = ? AND (user_id IS NULL or user_id = ?)" : "shop_no = ? AND type = ? AND user_id = ?";
        } else {
            selectParams = new String[]{selectParams[0], "normal", selectParams[2]};
            whereClause = (selectParams[2] != null && selectParams[2].length() == 0) ? "shop_no = ? AND type != ? AND (user_id IS NULL or user_id = ?)" : "shop_no = ? AND type != ? AND user_id = ?";
        }
        SQLiteDatabase database = openDatabase();
        ArrayList<PushBoxItem> pushBoxItems = new ArrayList<>();

        if (database != null && database.isOpen()) {
            try {
                // If SQLiteMisuseException is thrown, a toast is shown and any items read so far
                // are still returned.
                Cursor cursor = database.query("push_noti", null, whereClause, selectParams, null, null, null);
                readCursor(cursor, pushBoxItems);
                cursor.close();
            } catch (SQLiteMisuseException e) {
                Toast.makeText(Cafe24SharedManager.getInstance(), "SQLiteMisuseException", Toast.LENGTH_SHORT).show();
            }
        }
        return pushBoxItems;
    }

    /**
     * Starts with moveToNext, so the cursor must still sit before its first row, as a fresh query
     * cursor does.
     */
    private void readCursor(Cursor cursor, ArrayList<PushBoxItem> pushBoxItems) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PushBoxItem push = new PushBoxItem(
                        cursor.getInt(cursor.getColumnIndex("shop_no")),
                        cursor.getString(cursor.getColumnIndex("user_id")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("contents")),
                        cursor.getInt(cursor.getColumnIndex("is_read")) > 0,
                        cursor.getLong(cursor.getColumnIndex("reg_date")),
                        cursor.getString(cursor.getColumnIndex("push_no")),
                        cursor.getString(cursor.getColumnIndex("member_group")));
                pushBoxItems.add(push);
            }
        }
    }

    /**
     * Deletes every row with this reg_date and returns true only when exactly one row went. Two
     * rows sharing a timestamp are both deleted and the result is false.
     */
    public boolean deleteByRegDate(long regDate) {
        SQLiteDatabase database = openDatabase();
        int rowsAffected = 0;
        if (database != null && database.isOpen()) {
            rowsAffected = database.delete("push_noti", "reg_date=?", new String[]{regDate + ""});
        }
        return rowsAffected == 1;
    }

    /**
     * Writes keyed on url and version together: a matching row is updated, otherwise a new one is
     * inserted. If another thread holds the database lock, the entry is not written.
     */
    public void saveApiCache(@NonNull ApiCacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put("url", entry.getUrl());
        values.put("version", entry.getVersion());
        values.put("resultdata", entry.getResultData());
        String[] selectParams = new String[]{entry.getUrl(),entry.getVersion()};
        SQLiteDatabase database = openDatabase();
        if (database != null) {
            try {
                if (database.isOpen()) {
                    //Check if database is locked for some other threads
                    if (!database.isDbLockedByOtherThreads()) {
                        Cursor cursor = database.query("api_cache", null, "url = ? AND version = ?",  selectParams, null, null, null);
                        if (cursor.moveToFirst())
                            database.update("api_cache", values, "url = ? AND version = ?" , selectParams);
                        else
                            database.insert("api_cache", null, values);
                        cursor.close();
                    }
                }
            } catch (DatabaseObjectNotClosedException e) {
                // do nothing
            }
        }
    }

    /**
     * keyParams holds url and version. The result is null when the database is unavailable or no
     * row matches.
     */
    public ApiCacheEntry loadApiCache(@Nullable String[] keyParams) {
        SQLiteDatabase database = openDatabase();
        if (database != null && database.isOpen()) {
            Cursor cursor = database.query("api_cache", null, "url = ? AND version = ?", keyParams, null, null, null);
            ApiCacheEntry entry = parseApiCache(keyParams[0], cursor);
            cursor.close();
            return entry;
        }
        return null;
    }

    /**
     * Only the first matching row is read. Its url must also equal queryUrl ignoring case,
     * otherwise null is returned.
     */
    private ApiCacheEntry parseApiCache(String queryUrl, Cursor cursor) {
        ApiCacheEntry entry = null;
        if (cursor.moveToFirst()) {
            if (queryUrl.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("url")))) {
                entry = new ApiCacheEntry(cursor.getString(cursor.getColumnIndex("url")), cursor.getString(cursor.getColumnIndex("version")), cursor.getString(cursor.getColumnIndex("resultdata")));
            }
        }
        return entry;
    }

}
