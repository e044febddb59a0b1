/* Stand-in for libsqliteX, the native library of the SQLite Android bindings: empty, so that
   System.loadLibrary("sqliteX") succeeds; the Java stand-in in org/sqlite hands on to
   android.database.sqlite. */
