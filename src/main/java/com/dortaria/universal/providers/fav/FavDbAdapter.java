/*
 * Keeps favourite items in a local SQLite table, one row per save with its title, provider name
 * and the item as Java-serialized bytes. Call open before checkEvent or addFavorite, since both
 * use the handle that open sets, and call close when done. checkEvent matches rows on title and
 * provider only. addFavorite inserts without checking, so a caller that skips checkEvent can store
 * the same title twice.
 */
package com.dortaria.universal.providers.fav;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The favourites database: each row keeps a title, the provider it comes from and the item itself,
 * serialized.
 */
public class FavDbAdapter {
    private static final String DATABASE_NAME = "favorites.db";
    private static final String TABLE = "favorites";

    private final DatabaseHelper helper;
    /**
     * Null until open is called; both queries would fail on a null handle.
     */
    private SQLiteDatabase db;

    public FavDbAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** True when this title of this provider is not stored yet. */
    public boolean checkEvent(String title, Serializable item, String provider) {
        // Counts matching rows with bound arguments. The item is not part of the match, so a
        // different item under the same title and provider still counts as stored.
        return DatabaseUtils.queryNumEntries(db, TABLE, "title = ? AND provider = ?",
                new String[]{title, provider}) == 0;
    }

    public void addFavorite(String title, Serializable item, String provider) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("provider", provider);
        // writeObject serializes the whole object graph. A member that cannot be serialized throws
        // an IOException, which comes out as IllegalArgumentException, and no row is written.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            out.close();
            values.put("item", bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException("The item cannot be stored", e);
        }
        db.insert(TABLE, null, values);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1; the table is created on first open by onCreate.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT NOT NULL, provider TEXT NOT NULL, item BLOB NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
