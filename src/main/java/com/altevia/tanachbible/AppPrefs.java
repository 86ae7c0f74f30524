package com.altevia.tanachbible;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.altevia.icjl.tanachbible.notes.NoteSort;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TextLocation;

/**
 * A static front over the default SharedPreferences. loadPreferences must run before any getter,
 * because each getter reads the prefs field, and App.onCreate calls it. It holds the app language
 * under a key taken from resources, the display toggles, the text mode, the last opened location
 * in the same line form as the bookmarks file, the list orders, the quick-help flag and the last
 * search, whose scope is kept apart for each reading division. Setters write with apply, so the
 * write to disk happens later.
 */
public final class AppPrefs {

    private static SharedPreferences prefs;
    private static String appLanguageKey;

    public static void loadPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        appLanguageKey = App.getInstance().getString(R.string.pref_key_app_language);
    }

    public static Language getAppLanguage() {
        // Stored as the enum constant's name, and ENGLISH when nothing is stored.
        return Language.valueOf(prefs.getString(appLanguageKey, Language.ENGLISH.name()));
    }

    /**
     * The text language and the book-name format both follow the app language.
     */
    public static Language getTextLanguage() {
        return getAppLanguage();
    }

    public static Language getBookNameFormat() {
        return getAppLanguage();
    }

    public static boolean isHebrewUi() {
        return getAppLanguage() == Language.HEBREW;
    }

    // The text view's night mode: the text spans take the alternate colours.
    public static boolean isNightMode() {
        return prefs.getBoolean("nightMode", false);
    }

    // Rashi in Rashi script: the Rashi text spans take the alternate font.
    public static boolean isRashiScript() {
        return prefs.getBoolean("rashiScript", false);
    }

    public static DisplayMode getStoredTextMode() {
        // Stored as an int, with HEBREW_ONLY passed to fromIndex as the fallback.
        return DisplayMode.fromIndex(prefs.getInt("textMode", 0), DisplayMode.HEBREW_ONLY);
    }

    public static void setStoredTextMode(DisplayMode mode) {
        prefs.edit().putInt("textMode", mode.ordinal()).apply();
    }

    public static TextLocation getLastText() {
        String line = prefs.getString("lastText", null);
        // Uses the bookmark line form, so BookmarkStore.parse reads back what saveLastText wrote.
        return line == null ? null : BookmarkStore.parse(line);
    }

    public static void saveLastText(TextLocation location) {
        if (location == null) {
            // A null location removes the key, so that getLastText then returns null.
            prefs.edit().remove("lastText").apply();
        } else {
            prefs.edit().putString("lastText", BookmarkStore.format(location)).apply();
        }
    }

    public static NoteSort getNotesOrder() {
        // Stored as an ordinal, so reordering the NoteSort constants changes what the saved values
        // mean.
        return NoteSort.values()[prefs.getInt("notesOrder", NoteSort.TANACH.ordinal())];
    }

    public static void saveNotesOrder(NoteSort sort) {
        prefs.edit().putInt("notesOrder", sort.ordinal()).apply();
    }

    public static boolean isBookmarksByDate() {
        return prefs.getBoolean("bookmarksByDate", true);
    }

    public static void setBookmarksByDate(boolean byDate) {
        prefs.edit().putBoolean("bookmarksByDate", byDate).apply();
    }

    public static boolean isQuickHelp() {
        return prefs.getBoolean("quickHelp", false);
    }

    public static void setQuickHelp(boolean shown) {
        prefs.edit().putBoolean("quickHelp", shown).apply();
    }

    public static int getSearchLanguage() {
        return prefs.getInt("searchLanguage", 0);
    }

    public static int getSearchScope(ReadingDivision division) {
        // Each division has its own key, searchScope followed by the division name, and a null
        // division uses plain searchScope; -1 is returned when nothing is stored.
        return prefs.getInt("searchScope" + (division == null ? "" : division.name()), -1);
    }

    public static CharSequence getSearchQuery() {
        return prefs.getString("searchQuery", "");
    }

    public static void saveSearch(String query, int scopeIndex, int languageIndex, ReadingDivision division) {
        // All three values go through one editor, so they are saved together.
        prefs.edit().putString("searchQuery", query)
                .putInt("searchScope" + (division == null ? "" : division.name()), scopeIndex)
                .putInt("searchLanguage", languageIndex)
                .apply();
    }
}
