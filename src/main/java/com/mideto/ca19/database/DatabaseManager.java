/*
 * Keeps one shared DatabaseManager that initializeInstance must set before getInstance is called,
 * or getInstance throws IllegalStateException. openDatabase looks for the helper's file in the
 * app's database directory, fills a new file from the asset script when none exists, and only then
 * returns the helper's writable database.
 */
package com.mideto.ca19.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mideto.copa_america_brasil_2019.CopaAmerica2019;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Hands out the app's database. On first use it builds the database file, at version 2, from the
 * script the app ships in its assets; the helper then upgrades it to the current version.
 */
public class DatabaseManager {

    private static final String SCRIPT = "ca19.sql";
    private static DatabaseManager instance;
    private final DatabaseHelper mDatabaseHelper;

    private DatabaseManager(DatabaseHelper helper) {
        mDatabaseHelper = helper;
    }

    /**
     * A second call replaces the stored instance and its helper.
     */
    public static synchronized void initializeInstance(DatabaseHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        Context context = CopaAmerica2019.getAppContext();
        File file = context.getDatabasePath(mDatabaseHelper.getDatabaseName());
        // The check must come before getWritableDatabase, which would otherwise create an empty
        // file and leave the script unrun.
        if (!file.exists()) {
            createFromScript(context, file);
        }
        return mDatabaseHelper.getWritableDatabase();
    }

    private static void createFromScript(Context context, File file) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"))) {
            db.beginTransaction();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each non-empty line not starting with "--" runs as one whole statement, so the
                // script must keep every statement on a single line.
                if (!line.isEmpty() && !line.startsWith("--")) {
                    db.execSQL(line);
                }
            }
            // The version is stamped inside the transaction, so the helper then upgrades from 2.
            db.setVersion(2);
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCRIPT, e);
        } finally {
            // If opening the asset throws, no transaction was begun; when one was begun but
            // setTransactionSuccessful was never reached, ending it rolls the statements back.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }
}
