// Stand-in for SQLCipher for Android (net.sqlcipher; the served AAR's native library can't load on this
// JVM), handing on to Android's own android.database.sqlite. NO ENCRYPTION in this stand-in: passwords are
// accepted and ignored, and the database files are plain SQLite.
// This file: the error for a database object left open, thrown where Android throws its
// DatabaseObjectNotClosedException.
package net.sqlcipher.database;

public class DatabaseObjectNotClosedException extends RuntimeException {
    public DatabaseObjectNotClosedException(Throwable cause) {
        super(cause);
    }
}
