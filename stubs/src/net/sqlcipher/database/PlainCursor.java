// Stand-in for SQLCipher for Android (net.sqlcipher; the served AAR's native library can't load on this
// JVM), handing on to Android's own android.database.sqlite. NO ENCRYPTION in this stand-in: passwords are
// accepted and ignored, and the database files are plain SQLite.
// This file: Android's cursor seen as a net.sqlcipher.Cursor.
package net.sqlcipher.database;

class PlainCursor extends android.database.CursorWrapper implements net.sqlcipher.Cursor {
    PlainCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
