/*
 * Wraps one SQLite database behind a single-thread executor, so every operation, including opening
 * and closing, runs one at a time in the order it was submitted. Each method returns at once;
 * query and existence results come back through callbacks on the worker thread. Transactions
 * started and finished in separate calls stay on that same thread. Insert and update bind their
 * values as parameters into a table that must have `valueString` and `key` columns.
 */
package com.ixberia.sqliteplugin;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLiteHelper {
    /**
     * Read and written only inside executor tasks.
     */
    private SQLiteDatabase db;

    /**
     * One worker thread keeps the submission order and runs every transaction call on the same
     * thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Calls made after `openDB` see the opened database, because its task runs before theirs.
     */
    public void openDB(String dbPath) {
        executor.execute(() -> {
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        });
    }

    public void execSQL(String sql) {
        // Logged on the caller's thread before the statement is queued.
        Log.i("execSQL", "execSQL: [" + sql + "]");
        executor.execute(() -> {
            // Before openDB's task runs or after closeDB, statements are dropped silently; a failing
            // one is only printed.
            if (db != null) {
                try {
                    db.execSQL(sql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void insertWithSQLString(String table, String valueString, String key) {
        executor.execute(() -> {
            if (db == null) return;

            // The table name is concatenated into the SQL text, while the value and key are bound
            // as parameters.
            String sql = "INSERT INTO " + table + " (valueString, key) VALUES (?, ?)";
            try (SQLiteStatement stmt = db.compileStatement(sql)) {
                stmt.bindString(1, valueString);
                stmt.bindString(2, key);
                stmt.executeInsert();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    public void updateWithSQLString(String table, String valueString, String key) {
        executor.execute(() -> {
            if (db == null) return;

            // Updates every row whose key matches; when no row matches, nothing changes and no
            // error is raised.
            String sql = "UPDATE " + table + " SET valueString = ? WHERE key = ?";
            try (SQLiteStatement stmt = db.compileStatement(sql)) {
                stmt.bindString(1, valueString);
                stmt.bindString(2, key);
                stmt.executeUpdateDelete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each result row becomes a JSON object keyed by column name; for example a row with `id` 1
     * and a NULL `name` gives `[{"id":"1","name":""}]`.
     */
    public void query(String sql, QueryCallback callback) {
        Log.i("SQLiteHelper","SQLiteHelper:query ");
        executor.execute(() -> {
            // With no open database, or when the query fails, the callback is never invoked.
            if (db == null) return;
            Log.i("SQLiteHelper:query ","["+sql+"]");
            JSONArray result = new JSONArray();

            try (Cursor cursor = db.rawQuery(sql, null)) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // `getString` returns numeric columns as text, and NULL becomes an empty
                        // string.
                        row.put(cursor.getColumnName(i), cursor.isNull(i) ? "" : cursor.getString(i));
                    }
                    result.put(row);
                }
                callback.onResult(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The transaction stays open across later queued tasks until a commit or rollback task runs.
     */
    public void beginTransaction() {
        executor.execute(() -> {
            if (db != null) db.beginTransaction();
        });
    }

    public void commitTransaction() {
        executor.execute(() -> {
            if (db != null) {
                // Marking the transaction successful before ending it makes the end commit;
                // `rollbackTransaction` ends it without the mark, so its changes are discarded.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        });
    }

    public void rollbackTransaction() {
        executor.execute(() -> {
            if (db != null) db.endTransaction();
        });
    }

    public void closeDB() {
        executor.execute(() -> {
            if (db != null) {
                db.close();
                // Clearing the field makes every later task skip its work until `openDB` runs
                // again.
                db = null;
            }
        });
    }

    public void exists(String sql, ExistsCallback callback) {
        executor.execute(() -> {
            boolean tableExists = false;
            if (db != null) {
                // True when the query returns at least one row. The callback always runs and gets
                // false when no database is open or the query fails.
                try (Cursor cursor = db.rawQuery(sql, null)) {
                    tableExists = cursor.moveToFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            callback.onResult(tableExists);
        });
    }

    /**
     * Receives the JSON array text built by `query`.
     */
    public interface QueryCallback {
        void onResult(String json);
    }

    public interface ExistsCallback {
        void onResult(boolean exists);
    }

}
