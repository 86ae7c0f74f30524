/*
 * Keeps the bookmarks in a static list that is read on first use from a private UTF-8 file, one
 * location per line, and kept sorted by the current comparator. Each add or remove re-sorts the
 * list, rewrites the whole file and notifies the listeners, while a change of order only re-sorts
 * and notifies. The public methods that touch the list are synchronized on the class. AppPrefs
 * uses the same line form from format and parse for the last opened text.
 */
package com.altevia.tanachbible;

import android.content.Context;
import android.util.Log;

import com.altevia.icjl.tanachtext.TextLocation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's bookmarks, kept one a line in the private file bookmarks.txt.
 */
public final class BookmarkStore {

    public interface BookmarkListener {
        void onBookmarksChanged();
    }

    private static final String FILE_NAME = "bookmarks.txt";

    /**
     * Null until the first call to list() loads it.
     */
    private static List<TextLocation> bookmarks;
    /**
     * Newest first at start; sortBy replaces it, and later adds and removes keep the new order.
     */
    private static Comparator<TextLocation> order = TextLocation.newestFirst;
    private static final List<BookmarkListener> listeners = new ArrayList<>();

    public static synchronized boolean add(TextLocation location) {
        // A location already in the list by equals is refused, so the list holds no duplicates.
        if (list().contains(location)) {
            return false;
        }
        bookmarks.add(location);
        changed();
        return true;
    }

    public static synchronized boolean remove(TextLocation location) {
        if (!list().remove(location)) {
            return false;
        }
        changed();
        return true;
    }

    /**
     * The position indexes the list in its current sorted order, the same order get uses.
     */
    public static synchronized void remove(int position) {
        list().remove(position);
        changed();
    }

    public static synchronized boolean contains(TextLocation location) {
        return list().contains(location);
    }

    public static synchronized TextLocation get(int position) {
        return list().get(position);
    }

    public static synchronized int count() {
        return list().size();
    }

    public static void sortByDate() {
        sortBy(TextLocation.newestFirst);
    }

    public static void sortByLocation() {
        sortBy(TextLocation::compareTo);
    }

    public static synchronized void addListener(BookmarkListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(BookmarkListener listener) {
        listeners.remove(listener);
    }

    private static synchronized void sortBy(Comparator<TextLocation> comparator) {
        order = comparator;
        // Not saved, since the order is not stored in the file.
        Collections.sort(list(), order);
        notifyListeners();
    }

    private static void changed() {
        Collections.sort(bookmarks, order);
        save();
        notifyListeners();
    }

    private static void notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners during the callback.
        for (BookmarkListener listener : new ArrayList<>(listeners)) {
            listener.onBookmarksChanged();
        }
    }

    /**
     * Reached only from synchronized methods, directly or through changed, so the lazy load cannot
     * run twice at once.
     */
    private static List<TextLocation> list() {
        if (bookmarks == null) {
            load();
        }
        return bookmarks;
    }

    static synchronized void load() {
        // Starts from an empty list, so a missing file gives no bookmarks and a failed read keeps
        // only the lines read before the error.
        bookmarks = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(App.getInstance().openFileInput(FILE_NAME), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    bookmarks.add(parse(line));
                }
            }
        } catch (FileNotFoundException e) {
            // No bookmarks yet
        } catch (IOException | RuntimeException e) {
            // A malformed line throws from parse and ends the reading; the lines before it are
            // kept.
            Log.e("BookmarkStore", "Could not read the bookmarks", e);
        }
        Collections.sort(bookmarks, order);
    }

    private static void save() {
        // MODE_PRIVATE replaces the file, so it always holds exactly the current list.
        try (Writer out = new OutputStreamWriter(App.getInstance().openFileOutput(FILE_NAME, Context.MODE_PRIVATE), "UTF-8")) {
            for (TextLocation location : bookmarks) {
                out.write(format(location));
                out.write('\n');
            }
        } catch (IOException e) {
            Log.e("BookmarkStore", "Could not save the bookmarks", e);
        }
    }

    /** A location as one line: book, chapter, verse, kind, timestamp, ranges (the arguments of TextLocation.of). */
    static String format(TextLocation location) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.book).append(' ').append(location.chapter).append(' ').append(location.verse)
                .append(' ').append(location.kind.ordinal()).append(' ').append(location.timestamp);
        // For example, book 1, chapter 2, verse 3, kind ordinal 0, timestamp 100 and ranges {5,7}
        // give the line "1 2 3 0 100 5 7".
        for (int range : location.ranges) {
            sb.append(' ').append(range);
        }
        return sb.toString();
    }

    static TextLocation parse(String line) {
        String[] fields = line.split(" ");
        // The first five fields are fixed and any further ones are ranges, so a line with fewer
        // than five fields throws here.
        int[] ranges = new int[fields.length - 5];
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = Integer.parseInt(fields[i + 5]);
        }
        return TextLocation.of(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Long.parseLong(fields[4]), ranges);
    }
}
