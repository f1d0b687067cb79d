// Stand-in for SQLCipher for Android (net.sqlcipher; the served AAR's native library can't load on this
// JVM), handing on to Android's own android.database.sqlite. NO ENCRYPTION in this stand-in: passwords are
// accepted and ignored, and the database files are plain SQLite.
// This file: an open database, wrapping Android's SQLiteDatabase.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.SQLException;

import java.util.regex.Pattern;

public class SQLiteDatabase {
    /** SQLCipher's pragma that moves a database to the current file format; Android's SQLite ignores it. */
    private static final Pattern CIPHER_MIGRATE = Pattern.compile("\\s*PRAGMA\\s+cipher_migrate\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    /** Makes cursors; handed on to Android's database. */
    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    android.database.sqlite.SQLiteDatabase unwrap() {
        return database;
    }

    /** SQLCipher loads its native library here; Android's SQLite is already loaded, so there is nothing to do. */
    public static void loadLibs(Context context) {
    }

    /** Opens (creating if needed) the file at path; the hook runs around the (skipped) keying. */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory, SQLiteDatabaseHook hook) {
        SQLiteDatabase db;
        try {
            db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
        if (hook != null) {
            hook.preKey(db);
            hook.postKey(db);
        }
        return db;
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public boolean isDbLockedByOtherThreads() {
        return database.isDbLockedByOtherThreads();
    }

    public void execSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
    }

    /**
     * "PRAGMA cipher_migrate" answers one row, 0 (= success): this stand-in's only file format is plain
     * SQLite, so a database it can open is already in the current format.
     */
    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        if (CIPHER_MIGRATE.matcher(sql).matches()) {
            MatrixCursor result = new MatrixCursor(new String[]{"cipher_migrate"});
            result.addRow(new Object[]{"0"});
            return new PlainCursor(result);
        }
        try {
            return new PlainCursor(database.rawQuery(sql, selectionArgs));
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy) {
        try {
            return new PlainCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return database.insert(table, nullColumnHack, values);
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return database.update(table, values, whereClause, whereArgs);
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return database.delete(table, whereClause, whereArgs);
        } catch (SQLException | android.database.sqlite.DatabaseObjectNotClosedException e) {
            throw translate(e);
        }
    }

    /** Android's misuse and not-closed errors become SQLCipher's; other errors pass through unchanged. */
    private static RuntimeException translate(RuntimeException e) {
        if (e instanceof android.database.sqlite.SQLiteMisuseException) {
            return new SQLiteMisuseException(e.getMessage(), e);
        }
        if (e instanceof android.database.sqlite.DatabaseObjectNotClosedException) {
            return new DatabaseObjectNotClosedException(e);
        }
        return e;
    }
}
