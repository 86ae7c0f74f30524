/*
 * Keeps the user's browsing history as a static ring of up to 20 entries shared across the app.
 * start marks the oldest slot, count the number of slots filled, and current the entry being
 * viewed. add drops everything after current before appending, while goBack and goForward only
 * move current and notify the registered listeners. init loads the indexes from a one-row SQLite
 * table, and the entries plus the last viewed text from a gzipped serialized file; saveAsync
 * writes both back on a new thread.
 */
package com.altevia.tanachbible;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.ConfigurableGzipOutputStream;

import com.altevia.icjl.tanachtext.ViewSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Manager for the user's history.
 */
public final class HistoryManager implements Serializable {

    /**
     * Entries are serialized into the history file, so implementations must stay serializable.
     */
    public interface HistoryEntry extends Serializable {
        ViewSpec getText();
        boolean isValid();
    }

    interface HistoryListener {
        void onHistoryChanged();
    }

    /**
     * Capacity of the ring; once it is full, each add overwrites the oldest entry and advances
     * start.
     */
    private static final int HISTORY_SIZE = 20;

    /**
     * Held around every database open, load and save, so init and background saves never overlap.
     */
    private static final Object lock = new Object();
    private static final String HISTORY_QUERY = QueryBuilder.create().buildQuery(
            "history", // Table name
            new String[] { "current", "start", "count" },
            "_id=1");

    private static HistoryDbHelper dbHelper;

    /**
     * Ring storage indexed modulo HISTORY_SIZE; slots outside start to start+count-1 in ring order
     * hold null or stale entries.
     */
    private static HistoryEntry[] entries;

    /**
     * Text of the most recent valid entry seen; it is kept even when the current entry is not
     * valid.
     */
    private static ViewSpec lastText;
    private static int current;
    private static int start;
    private static int count;

    private static final Set<HistoryListener> listeners = new HashSet<>();

    private static void loadFromDatabase(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(HISTORY_QUERY, null);

        // A missing row or unreadable columns fall back to an empty history rather than failing.
        boolean validRow = cursor.moveToFirst();
        if (validRow) {
            try {
                start = cursor.getInt(cursor.getColumnIndex("start"));
                count = cursor.getInt(cursor.getColumnIndex("count"));
                current = cursor.getInt(cursor.getColumnIndex("current"));
            } catch (Exception e) {
                validRow = false;
            }
        }
        if (!validRow) {
            current = start = count = 0;
        }
        cursor.close();

        // Load the saved history
        ObjectInputStream in = null;
        InputStream fileIn = null;
        try {
            try {
                fileIn = App.getInstance().openFileInput("history.dat");
                in = new ObjectInputStream(new GZIPInputStream(fileIn, 8192));

                HistorySnapshot s = (HistorySnapshot) in.readObject();
                // When the snapshot holds no entries, the array allocated by init is kept.
                if (s.entries != null) entries = s.entries;
                lastText = s.lastText;
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        // Doesn't matter, we're done with the file
                    }
                }
            }
        } catch (Exception e) {
            // Any failure reading the file resets the indexes, so they never point into entries
            // that were not loaded.
            current = start = count = 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Doesn't matter, we're done with the file
                }
            }
        }
    }

    private static void saveToFile(byte[] data) {
        // Now do the file writing
        try {
            OutputStream fileOut = App.getInstance().openFileOutput("history.dat", Context.MODE_PRIVATE);
            try {
                fileOut.write(data);
            } finally {
                fileOut.close();
            }
        } catch (IOException e) {
            Log.e("ViewHistory", "Could not save details", e);
        }
    }

    private static void saveToDatabase(SQLiteDatabase db) {
        byte[] data;
        int curCopy, startCopy, countCopy;
        // Copies are taken under the same monitor as add, so the indexes and entries written out
        // match each other; the slower database and file writes happen outside it.
        synchronized (HistoryManager.class) {
            curCopy = current;
            startCopy = start;
            countCopy = count;

            HistorySnapshot s = new HistorySnapshot();
            s.entries = entries;
            s.lastText = lastText;
            data = s.toBytes();
        }

        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, 1);
        values.put("start", startCopy);
        values.put("count", countCopy);
        values.put("current", curCopy);
        // replace inserts or overwrites the row with _id 1, the only row HISTORY_QUERY reads.
        db.replace("history", null, values);

        saveToFile(data);
    }

    private static void notifyListeners() {
        for (HistoryListener listener : listeners) {
            listener.onHistoryChanged();
        }
    }

    public static void add(HistoryEntry cur) {
        synchronized (HistoryManager.class) {
            if (count > 0) {
                int last = lastIndex();
                // Distance from current to the newest entry in ring order; it is negative when the
                // newest entry has wrapped past the end of the array.
                int delta = (last - current);
                // Example: start 18 and count 5 give last 2. With current 19, delta is -17, slots
                // 0 to 2 are cleared, and count drops by 3 to 2, leaving slots 18 and 19.
                if (delta < 0) {
                    Arrays.fill(entries, current + 1, HISTORY_SIZE, null);
                    Arrays.fill(entries, 0, last + 1, null);
                    count -= delta + HISTORY_SIZE;
                } else if (delta > 0) {
                    Arrays.fill(entries, current + 1, last + 1, null);
                    count -= delta;
                }
            }
            // After trimming, nextIndex is the slot just after current, so the new entry follows
            // it.
            current = nextIndex();
            entries[current] = cur;
            // When the ring is full, the slot just written held the oldest entry, so start moves
            // forward by one and wraps to 0.
            if (count < HISTORY_SIZE) {
                count++;
            } else {
                start++;
                if (start == HISTORY_SIZE) {
                    start = 0;
                }
            }
            // Entries that are not valid leave lastText unchanged.
            if (cur.isValid()) {
                lastText = cur.getText();
            }
        }

        // Listeners are called outside the monitor, after the new entry is in place.
        notifyListeners();
    }

    static void addListener(HistoryListener listener) {
        listeners.add(listener);
    }

    static boolean isAtStart() {
        return current == start;
    }

    /**
     * An empty history counts as being at both ends, because current and start are both 0, so
     * neither menu item is enabled.
     */
    static boolean isAtEnd() { return count == 0 || current == lastIndex(); }

    static void goBack() {
        if (!isAtStart()) {
            current--;
            // Wraps from slot 0 to slot 19.
            if (current < 0) current += HISTORY_SIZE;
            notifyListeners();
        }
    }

    static void goForward() {
        if (!isAtEnd()) {
            current++;
            if (current == HISTORY_SIZE) current = 0;
            notifyListeners();
        }
    }

    @Nullable
    public static HistoryEntry current() {
        // Reading the current entry also refreshes lastText when that entry is valid.
        HistoryEntry entry = (count > 0) ? entries[current] : null;
        if (entry != null && entry.isValid()) {
            lastText = entry.getText();
        }
        return entry;
    }

    @Nullable
    public static ViewSpec getLastText() {
        return lastText;
    }

    public static void init(@NonNull Context context) {
        // Allocated before loading, so a missing or empty history file still leaves a usable empty
        // ring.
        entries = new HistoryEntry[HISTORY_SIZE];

        synchronized (lock) {
            dbHelper = new HistoryDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            loadFromDatabase(db);
            db.close();
        }
    }

    static void removeListener(HistoryListener listener) {
        listeners.remove(listener);
    }

    static void saveAsync() {
        // Each call starts a new thread, and concurrent saves wait their turn on lock.
        new Thread(saveRunnable).start();
    }

    private static int lastIndex() {
        // Example: start 15 and count 8 give 22, which wraps to slot 2.
        int last = (start + count - 1);
        if (last >= HISTORY_SIZE) last -= HISTORY_SIZE;
        return last;
    }

    private static int nextIndex() {
        // The slot after the newest entry; when the ring is full this is start itself, the oldest
        // slot.
        int index = (start + count);
        if (index >= HISTORY_SIZE) index -= HISTORY_SIZE;
        return index;
    }

    private static final Runnable saveRunnable = new Runnable() {
        public void run() {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                saveToDatabase(db);
                db.close();
            }
        }
    };

    private static class HistoryDbHelper extends SQLiteOpenHelper {
        HistoryDbHelper(Context context) {
            // Database version 3; a database created with an older version goes through onUpgrade.
            super(context, "history.db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY," +
                    "start INTEGER," +
                    "count INTEGER," +
                    "current INTEGER)");

            ContentValues values = new ContentValues();
            values.put("start", 0);
            values.put("count", 0);
            values.put("current", 0);
            // The first row in the empty table gets rowid 1, which matches the row HISTORY_QUERY
            // reads.
            db.insert("history", null, values);

            // Writes an empty snapshot, so the history file exists alongside the fresh indexes.
            saveToFile(new HistorySnapshot().toBytes());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // An upgrade discards the saved indexes, then rebuilds the table and an empty history
            // file.
            db.execSQL("DROP TABLE IF EXISTS history");

            onCreate(db);
        }
    }

    private static class HistorySnapshot implements Serializable {
        HistoryEntry[] entries;
        ViewSpec lastText;

        byte[] toBytes() {
            ByteArrayOutputStream byteOut = null;
            GZIPOutputStream gzipOut = null;
            ObjectOutputStream out = null;
            try {
                try {
                    byteOut = new ByteArrayOutputStream(8192);
                    gzipOut = new ConfigurableGzipOutputStream(byteOut, Deflater.BEST_COMPRESSION);
                    out = new ObjectOutputStream(gzipOut);
                    out.writeObject(this);
                    // Closing before reading the buffer flushes the gzip trailer, so the bytes
                    // form a complete stream.
                    out.close();
                    return byteOut.toByteArray();
                } finally {
                    if (out != null) {
                        // Closing the outer stream closes the streams it wraps, so their
                        // references are cleared to skip closing them again.
                        try { out.close(); byteOut = null; gzipOut = null; } catch (IOException e) { /* Doesn't matter */ }
                    }
                    if (gzipOut != null) {
                        try { gzipOut.close(); byteOut = null; } catch (IOException e) { /* Doesn't matter */ }
                    }
                    if (byteOut != null) {
                        try { byteOut.close(); } catch (IOException e) { /* Doesn't matter */ }
                    }
                }
            } catch (IOException e) {
                Log.e("ViewHistory", "Could not encode history details", e);
                // Callers receive null when serialization fails.
                return null;
            }
        }
    }

}
