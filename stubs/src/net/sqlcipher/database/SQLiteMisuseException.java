// Stand-in for SQLCipher for Android (net.sqlcipher; the served AAR's native library can't load on this
// JVM), handing on to Android's own android.database.sqlite. NO ENCRYPTION in this stand-in: passwords are
// accepted and ignored, and the database files are plain SQLite.
// This file: the error for a misused database, thrown where Android throws its SQLiteMisuseException.
package net.sqlcipher.database;

public class SQLiteMisuseException extends android.database.sqlite.SQLiteException {
    public SQLiteMisuseException(String message, Throwable cause) {
        super(message, cause);
    }
}
