/*
 * Runs SQLiteHelper against a real database file. Statements go to a single worker thread in the
 * order they were called. Query and existence results come back through callbacks, and a future
 * turns each one into a return value. The tests cover the argument order of insert and update,
 * failures that leave the rows unchanged and the worker thread still running, rollback and commit,
 * and statements sent before openDB or after closeDB being dropped.
 */
package com.ixberia.sqliteplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {
    /**
     * note is never written by the helper's insert, so it stays NULL.
     */
    private static final String KV = "CREATE TABLE kv (key TEXT, valueString TEXT, note TEXT)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String path() {
        return new File(tmp.getRoot(), "save.db").getPath();
    }

    private static String query(SQLiteHelper db, String sql) throws Exception {
        CompletableFuture<String> rows = new CompletableFuture<>();
        db.query(sql, rows::complete);
        // The callback runs on the worker thread. The future waits at most 10 seconds, so a
        // callback that never comes fails the test instead of hanging it.
        return rows.get(10, TimeUnit.SECONDS);
    }

    private static boolean exists(SQLiteHelper db, String table) throws Exception {
        CompletableFuture<Boolean> found = new CompletableFuture<>();
        // The table name is put straight into the SQL, so it must not contain quotes.
        db.exists("SELECT name FROM sqlite_master WHERE type = 'table' AND name = '" + table + "'", found::complete);
        return found.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void insertsUpdatesAndQueriesInOrderOnAnOpenedFile() throws Exception {
        SQLiteHelper db = new SQLiteHelper();
        db.openDB(path());
        db.execSQL(KV);
        // The value comes before the key: this row gets key "gold" and valueString "1".
        db.insertWithSQLString("kv", "1", "gold");
        db.insertWithSQLString("kv", "2", "level");
        // Updates the row whose key is "level" to valueString "3", so two rows are left.
        db.updateWithSQLString("kv", "3", "level");

        // The NULL in note comes back as an empty string, and the columns keep the order given in
        // the SELECT.
        assertEquals("[{\"key\":\"gold\",\"valueString\":\"1\",\"note\":\"\"},{\"key\":\"level\",\"valueString\":\"3\",\"note\":\"\"}]",
                query(db, "SELECT key, valueString, note FROM kv ORDER BY key"));
        assertTrue(exists(db, "kv"));
        assertFalse(exists(db, "missing"));
        db.closeDB();
    }

    private static Thread worker(SQLiteHelper db) throws Exception {
        CompletableFuture<Thread> thread = new CompletableFuture<>();
        // Returns the thread that ran the callback, which is the worker thread.
        db.exists("SELECT 1", found -> thread.complete(Thread.currentThread()));
        return thread.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aFailingStatementStaysOnTheDatabaseThreadAndLeavesTheRowsAsTheyWere() throws Exception {
        SQLiteHelper db = new SQLiteHelper();
        db.openDB(path());
        db.execSQL("CREATE TABLE kv (key TEXT PRIMARY KEY, valueString TEXT)");
        db.insertWithSQLString("kv", "1", "gold");
        Thread thread = worker(db);

        // Each of these fails: a duplicate primary key through raw SQL, a duplicate through
        // insert, an update of a missing table, and a misspelt query and existence check.
        db.execSQL("INSERT INTO kv VALUES ('gold', '2')");
        db.insertWithSQLString("kv", "3", "gold");
        db.updateWithSQLString("missing", "4", "gold");
        db.query("SELEC key FROM kv", json -> { });
        db.exists("SELEC key FROM kv", found -> { });

        // The same worker thread runs after the failures, so none of them stopped it.
        assertSame(thread, worker(db));
        assertEquals("[{\"key\":\"gold\",\"valueString\":\"1\"}]", query(db, "SELECT key, valueString FROM kv"));
        db.closeDB();
    }

    @Test
    public void aRolledBackTransactionLeavesNoRowAndACommittedOneKeepsItsRows() throws Exception {
        SQLiteHelper db = new SQLiteHelper();
        db.openDB(path());
        db.execSQL(KV);

        // Rollback drops "lost", and commit keeps both later rows.
        db.beginTransaction();
        db.insertWithSQLString("kv", "1", "lost");
        db.rollbackTransaction();
        db.beginTransaction();
        db.insertWithSQLString("kv", "2", "kept");
        db.insertWithSQLString("kv", "3", "also");
        db.commitTransaction();

        assertEquals("[{\"key\":\"also\"},{\"key\":\"kept\"}]", query(db, "SELECT key FROM kv ORDER BY key"));
        db.closeDB();
    }

    @Test
    public void statementsBeforeOpenDBOrAfterCloseDBAreDropped() throws Exception {
        SQLiteHelper first = new SQLiteHelper();
        first.openDB(path());
        first.execSQL(KV);
        // After closeDB, insert does nothing, and exists still calls back, with false.
        first.closeDB();
        first.insertWithSQLString("kv", "1", "afterClose");
        assertFalse(exists(first, "kv"));

        SQLiteHelper second = new SQLiteHelper();
        // Both statements are dropped before openDB. The DROP does not run, so the table made by
        // first still exists, and the dropped insert leaves it empty.
        second.insertWithSQLString("kv", "2", "beforeOpen");
        second.execSQL("DROP TABLE kv");
        second.openDB(path());

        assertEquals("[]", query(second, "SELECT * FROM kv"));
        second.closeDB();
    }
}
