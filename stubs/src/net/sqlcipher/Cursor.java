// Stand-in for SQLCipher for Android (net.sqlcipher; the served AAR's native library can't load on this
// JVM), handing on to Android's own android.database.sqlite. NO ENCRYPTION in this stand-in: passwords are
// accepted and ignored, and the database files are plain SQLite.
// This file: the cursor type that queries return (Android's Cursor).
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
