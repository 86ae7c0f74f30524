package com.altevia.icjl.tanachbible.notes;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Open helper for the Notes database.
 */

class NotesDbHelper extends SQLiteOpenHelper {
    public NotesDbHelper(Context context) {
        // Schema version 1. Opening a database that has another version calls onUpgrade or its
        // downgrade handling.
        super(context, "notes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

		/*
		Note table schema:
		_id - record ID
		note - The note text
		location - Verse location of the note (default 0)
		created - Creation time
		updated - Note update time
		searchable - Searchable text
		*/

        db.execSQL(String.format(Locale.US,
                "CREATE TABLE %1$s(%2$s INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "%3$s TEXT NOT NULL,%4$s INTEGER DEFAULT 0,%5$s INTEGER,"
                        + "%6$s INTEGER,%7$s TEXT)",
                "notes", "_id", "note",
                "location", "created", "updated",
                "searchable"));

        // The index on location serves lookups of notes by location.
        db.execSQL(String.format(Locale.US, "CREATE INDEX notesLoc ON %1$s(%2$s)",
                "notes", "location"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Opening a database with an older schema version throws here, and its data is left
        // unchanged.
        throw new SQLException("Unsupported operation");
    }
}
