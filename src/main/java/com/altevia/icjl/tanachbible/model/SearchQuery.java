/*
 * Finds a search query in a list of verse texts by counting letters rather than raw characters. A
 * letter offset is walked forward through the texts, across verse boundaries, to a start position.
 * The query's own length in letters and words is then counted forward from there to find the end.
 * Per-script letter testers decide what is a letter; spaces and the maqaf separate words, and
 * other characters are stepped over. search mutates and returns a SearchState, which can be passed
 * back in to continue from its item and start offset.
 */
package com.altevia.icjl.tanachbible.model;

import android.text.SpannableString;

import app.bible.text.Script;
import app.text.codec.CharTable;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.VerseText;
import com.altevia.icjl.tanachtext.ViewSpec;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

public class SearchQuery implements Serializable {
    public final CharSequence query;
    public final CharSequence altQuery;
    public final ViewSpec scope;
    public final Script language;
    public final int scopeKind;

    /**
     * Maps each supported script to its letter test: ENGLISH and ERASHI share one test, HEBREW and
     * RASHI share the other, and any other script has no entry.
     */
    private static final EnumMap<Script,LetterTester> letterTesters;
    static {
        letterTesters = new EnumMap<Script,LetterTester>(Script.class);

        final LetterTester hebrew = new LetterTester() {
            @Override
            public boolean accepts(char ch) {
                // Accepts the Unicode Hebrew letter block from alef through tav, so vowel points
                // and cantillation marks fall outside it and count as non-letters.
                return (ch >= 'א' && ch <= 'ת');
            }
        };

        final LetterTester english = new LetterTester() {
            @Override
            public boolean accepts(char ch) {
                final char c = Character.toLowerCase(ch);
                return (c >= 'a' && c <= 'z');
            }
        };

        letterTesters.put(Script.ENGLISH, english);
        letterTesters.put(Script.ERASHI, english);

        letterTesters.put(Script.HEBREW, hebrew);
        letterTesters.put(Script.RASHI, hebrew);
    }

    public SearchQuery(CharSequence query, CharSequence altQuery, ViewSpec scope,
                       Script language, int scopeKind) {
        this.query = query;
        this.altQuery = altQuery;
        this.scope = scope;
        this.language = language;
        this.scopeKind = scopeKind;
    }

    /**
     * Throws NullPointerException for a script with no tester, so each counting method fails at
     * once on an unsupported script.
     */
    private static LetterTester letterTesterFor(Script language) {
        final LetterTester tester = letterTesters.get(language);
        Objects.requireNonNull(tester);

        return tester;
    }

    /**
     * Moves from position over letterCount counted units and returns the index reached, or a
     * negative value when the text runs out. A letter counts as one unit, and so does the first
     * space or maqaf after a word. Extra separators and other characters raise letterCount, so
     * they are stepped over without counting. Example: in "ab cd" from 0 with letterCount 3, the
     * a, the b and the space are counted, and the result is 3, the index of c.
     */
    private static int advanceLetters(CharSequence text, int position,
                                      int letterCount, LetterTester tester) {
        final int textLength = text.length();
        int i;
        boolean endedWord = true;

        for (i = 0; (i <= letterCount) && (i < textLength - position); i++) {
            final char ch = text.charAt(position + i);
            if (ch == ' ' || ch == '־') {
                if (!endedWord)
                    endedWord = true;
                else
                    letterCount++;
            }
            else if (tester.accepts(ch)) {
                endedWord = false;
            }
            else {
                letterCount++;
            }
        }

        // An overshoot is returned as -(overshoot + 1), so landing exactly on the end gives -1
        // rather than 0. Example: with length 10 and a target of 12 the result is -3, which search
        // turns back into 2 units still to skip.
        position += letterCount;
        if (position < textLength)
            return position;
        else
            return -1 * (position - textLength + 1);
    }

    // The match may continue from the base text into the alternate text.
    private void scanMatchEnd(SearchState state, CharSequence textStr, CharSequence altStr) {
        // Sets state.endOffset the way findWordEnd does, with one difference: when the base text
        // runs out while state.exclusive is false, the count carries on into altStr. Once that
        // happens, exclusive marks that endOffset indexes altStr and blocks a second switch.
        int q;
        CharSequence text = textStr;
        final int textLength = textStr.length();
        boolean endedWord = true;

        // q holds the query's unit count, ignoring one leading and one trailing space; an empty
        // query makes charAt throw.
        if (query.charAt(query.length() - 1) == ' ')
            q = query.length() - 1;
        else
            q = query.length();

        if (query.charAt(0) == ' ')
            q--;

        final LetterTester tester = letterTesterFor(language);

        int position = state.startOffset;
        while (q >= 0 && (position < text.length() || !state.exclusive)) {
            if (position >= text.length()) {
                // If the count is used up exactly at the base text's end, the match ends there and
                // the alternate text is not entered.
                if (q == 0) {
                    position = textLength;
                    break;
                }

                // The jump into altStr costs one unit, like a word-ending space, and restarts word
                // tracking.
                text = altStr;
                position = 0;
                endedWord = true;
                state.exclusive = true;
                q--;
            }

            final char ch = text.charAt(position);
            if (ch == ' ' || ch == '־') {
                if (!endedWord) {
                    endedWord = true;
                    q--;
                }
            }
            else if (tester.accepts(ch)) {
                endedWord = false;
                q--;
            }
            else {
                if (q == 0 && CharTable.lookup(ch) != 13) {
                    q--;
                }
            }

            position++;
        }

        // Inside the text the end is the index before the stopping position; if the scan ran off
        // the end, the text's length is kept instead.
        if (position < text.length())
            state.endOffset = position - 1;
        else
            state.endOffset = position;
    }

    /**
     * Counts the query's units forward from position within a single text. It returns the index
     * where the count went below zero, or the last index if the text ended first. Other characters
     * count only as the final step, and not when CharTable.lookup gives 13. Example: query "ab" in
     * "abc" from 0 counts a, b and then c, returning 2.
     */
    public int findWordEnd(CharSequence text, int position) {
        int q;
        int textLength = text.length();
        boolean endedWord = true;

        if (query.charAt(query.length() - 1) == ' ')
            q = query.length() - 1;
        else
            q = query.length();

        if (query.charAt(0) == ' ')
            q--;

        final LetterTester tester = letterTesterFor(language);

        while (position < textLength && q >= 0) {
            final char ch = text.charAt(position);
            if (ch == ' ' || ch == '־') {
                if (!endedWord) {
                    endedWord = true;
                    q--;
                }
            }
            else if (tester.accepts(ch)) {
                endedWord = false;
                q--;
            }
            else {
                if (q == 0 && CharTable.lookup(ch) != 13) {
                    q--;
                }
            }

            position++;
        }

        return position - 1;
    }

    /**
     * Starts at state's item and startOffset (verse 0 with a null state, which needs a non-empty
     * list) and skips letterOffset units. It moves into later texts as each one runs out. It
     * returns the updated state, or null once the verses are exhausted.
     */
    public SearchState search(List<VerseText> verses, int letterOffset, SearchState state) {
        final LetterTester tester = letterTesterFor(language);
        SpannableString text;
        final boolean erashi = (language == Script.ERASHI);
        VerseText verse;

        if (state == null) {
            verse = verses.get(0);
            // The fresh state's flag is true only for a non-ERASHI verse that has base spannable
            // text, so searching begins in that text.
            state = new SearchState((!erashi && verse.getBaseSpannable() != null));
        }
        else {
            verse = verses.get(state.item);
        }

        if (letterOffset < 0)
            letterOffset = 0;

        int position = state.startOffset;

        for (final int segmentCount = verses.size(); state.item < segmentCount;) {
            text = (state.withNumber) ? verse.getBaseSpannable() : verse.getText(!erashi);
            position = advanceLetters(text, position, letterOffset, tester);
            if (position < 0) {
                letterOffset = -1 * position - 1;
                // Leaving a verse's base text for its plain text costs one more unit. Moving to
                // the next verse costs two. Example: 5 units left at a verse's end start the next
                // verse with 3.
                if (state.withNumber) {
                    state.withNumber = false;
                    letterOffset--;
                }
                else {
                    state.item++;
                    if (state.item >= segmentCount)
                        return null;

                    verse = verses.get(state.item);
                    state.withNumber = (!erashi && verse.getBaseSpannable() != null);
                    letterOffset -= 2;
                }

                position = 0;
                continue;
            }

            // The match start is stored so a later call resumes counting from it.
            state.startOffset = position;

            state.exclusive = false;
            // Only a match in base text that has an alternate spannable may run on into it;
            // otherwise the end is found in the current text.
            if (state.withNumber && !erashi && verse.getAltSpannable() != null)
                scanMatchEnd(state, text, verse.getAltSpannable());
            else
                state.endOffset = findWordEnd(text, position);

            return state;  // match found
        }

        return null;
    }

    /**
     * Uses the same counting as advanceLetters, but always from index 0 and with no end-of-text
     * signal. It returns letterCount raised by each skipped character, which is the index reached.
     * A negative count is treated as 0.
     */
    public int offsetAfterLetters(CharSequence text, int letterCount) {
        final LetterTester tester = letterTesterFor(language);
        boolean endedWord = true;

        if (letterCount < 0)
            letterCount = 0;

        final int l = text.length();

        int i;

        for (i = 0; (i <= letterCount) && (i < l); i++) {
            final char ch = text.charAt(i);
            if (ch == ' ' || ch == '־') {
                if (!endedWord) {
                    endedWord = true;
                }
                else {
                    letterCount++;
                }
            }
            else if (tester.accepts(ch)) {
                endedWord = false;
            }
            else {
                letterCount++;
            }
        }

        return letterCount;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append("search string: ").append(query).append("\n");

        builder.append("scope: ");

        if (scope != null) {
            // Chapter-based scopes number their kinds 0 to 3, from chapter up to Tanach. Other
            // scopes use 0 to 4, from aliyah up to Tanach. A null scope is reported as Tanach.
            if (scope.book == ReadingDivision.CHAPTER) {
                switch (scopeKind) {
                    case 0:
                        builder.append("chapter");
                        break;
                    case 1:
                        builder.append("book");
                        break;
                    case 2:
                        builder.append("part");
                        break;
                    case 3:
                        builder.append("Tanach");
                        break;
                    default:
                        builder.append("unknown (");
                        builder.append(scopeKind);
                        builder.append(")");
                        break;
                }
            }
            else {
                switch (scopeKind) {
                    case 0:
                        builder.append("aliyah");
                        break;
                    case 1:
                        builder.append("parashah");
                        break;
                    case 2:
                        builder.append("book");
                        break;
                    case 3:
                        builder.append("part");
                        break;
                    case 4:
                        builder.append("Tanach");
                        break;
                    default:
                        builder.append("unknown (");
                        builder.append(scopeKind);
                        builder.append(")");
                        break;
                }
            }
        }
        else {
            builder.append("Tanach");
        }

        builder.append("\n");

        builder.append("target: ").append(language.name()).append("\n");

        builder.append("reference: ").append(scope);

        return builder.toString();
    }
}
