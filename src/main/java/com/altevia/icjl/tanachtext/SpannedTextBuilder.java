/*
 * Assembles verse lines into paragraph-sized SpannableStringBuilder results. buildParagraphs walks
 * the verses from startVerse up to endVerse and starts a new result at each paragraph split,
 * resuming the split verse at its offset. appendVerses and appendVerse copy each line, prefixed by
 * its plain label, and turn span positions into non-breaking spacer characters. spanned and plain
 * are parallel lists with one line per verse, and spans and splits are matched by a 1-based verse
 * number in their chapter field. The last paragraph stays in the builder until flush adds it to
 * the results.
 */
package com.altevia.icjl.tanachtext;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.bible.text.Position;
import app.span.SpacerSpan;

import java.util.ArrayList;
import java.util.List;

class SpannedTextBuilder {

    /**
     * Finished paragraphs; builder is replaced after each one is added, so no entry is written to
     * again by this class.
     */
    private final ArrayList<Spanned> results;
    private SpannableStringBuilder builder;
    private final List<Spanned> spanned;
    private final List<CharSequence> plain;
    /**
     * Set when a spacer offset lands at or past the end of the text, so the next separator is
     * written as a spacer instead of a plain space.
     */
    private boolean pendingSpace;

    SpannedTextBuilder(List<Spanned> spanned, List<CharSequence> plain) {
        this.spanned = spanned;
        this.plain = plain;

        results = new ArrayList<>();
        builder = new SpannableStringBuilder();
    }

    /**
     * Appends 0-based verses start_c through end_c from consecutive lines starting at lineIdx: the
     * first from start_v, middle ones whole, the last up to end_v. Example: start_c 2 and end_c 4
     * append three lines with current_c 3, 4 and 5. Returns the span index after the last verse.
     */
    private int appendVerses(Position[] spans, int spanIdx,
                             int lineIdx, int start_c,
                             int start_v,
                             int end_c, int end_v) {
        while (true) {
            CharSequence current = spanned.get(lineIdx);
            CharSequence plainCurrent = plain.get(lineIdx);
            if (start_c >= end_c) {
                return appendVerse(spans, spanIdx, current, plainCurrent, start_c + 1, start_v, end_v);
            }
            start_c += 1;
            // Only the first verse starts at start_v; every later line starts at 0 and so gets its
            // label.
            spanIdx = appendVerse(spans, spanIdx, current, plainCurrent, start_c, start_v, current.length());
            start_v = 0;
            lineIdx += 1;
        }
    }

    private int appendVerse(Position[] spans,
                            int spanIdx,
                            CharSequence currentV,
                            CharSequence plain,
                            int current_c,
                            int start_v,
                            int end_v) {
        // pos is moved past the separator and label so that it points at the first character of
        // the verse text, where span offsets are counted from.
        int pos = builder.length();

        // An empty builder gets no separator, and the reset below then discards any spacer pending
        // from the previous paragraph.
        if (pos > 0) {
            if (pendingSpace) {
                builder.append('\u00a0');
                builder.setSpan(new SpacerSpan(), pos, pos + 1, 0);
            } else
                builder.append(' ');

            pos += 1;
        }
        pendingSpace = false;
        // Only a verse appended from its beginning gets its plain label and a non-breaking space;
        // a verse resumed after a split does not.
        if (start_v == 0) {
            builder.append(plain);
            builder.append('\u00a0');
            pos += (plain.length() + 1);
        }

        // A whole line is appended as is, keeping its own spans; otherwise only the requested
        // slice is copied.
        if (start_v == 0 && end_v == currentV.length()) {
            builder.append(currentV);
        } else {
            builder.append(currentV.subSequence(start_v, end_v));
        }

        // Consumes consecutive spans for this verse number, so spans must be sorted by it and
        // spanIdx must not sit on an earlier verse's span. Example: pos 10 and span verse 4 turn
        // builder character 14 into a spacer.
        while (spanIdx < spans.length && spans[spanIdx].chapter == current_c) {
            // add spacer space
            Position span = spans[spanIdx];
            int i = pos + span.verse;
            // An offset at or past the end cannot be replaced in place, so it is deferred to the
            // next separator.
            if (i >= builder.length()) {
                pendingSpace = true;
            } else {
                // Swapping one character for one keeps every later offset in the builder valid.
                builder.replace(i, i + 1,
                        "\u00a0", 0, 1);
                builder.setSpan(new SpacerSpan(), i, i + 1, 0);
            }
            ++spanIdx;
        }
        return spanIdx;
    }

    /**
     * endVerse is exclusive and paragraph is the line index of startVerse. The two loops below
     * skip splits and spans of verses before startVerse by comparing the 1-based chapter field
     * with startVerse + 1.
     */
    void buildParagraphs(final Position[] absoluteParagraphSplits,
                         final Position[] englishSpans,
                         int paragraph,
                         int startVerse,
                         int endVerse) {
        int splitIdx;
        for (splitIdx = 0; splitIdx < absoluteParagraphSplits.length; ++splitIdx) {
            Position p = absoluteParagraphSplits[splitIdx];
            if (p.chapter >= startVerse + 1)
                break;
        }
        int spanIdx;
        for (spanIdx = 0; spanIdx < englishSpans.length; ++spanIdx) {
            Position s = englishSpans[spanIdx];
            if (s.chapter >= startVerse + 1)
                break;
        }

        Position nextSplit;

        int start_c = startVerse;
        int start_v = 0;
        int lineIdx = paragraph;
        while (true) {
            if (splitIdx < absoluteParagraphSplits.length)
                nextSplit = absoluteParagraphSplits[splitIdx];
            else
                nextSplit = null;
            if (start_c >= endVerse) {
                break;
            } else if (nextSplit != null && nextSplit.chapter <= endVerse) {
                // A split in range ends the paragraph at its 1-based verse and offset: split
                // chapter 2, verse 7 gives end_c 1 and end_v 7, and the next paragraph resumes
                // 0-based verse 1 at offset 7.
                int end_c = nextSplit.chapter - 1;
                int end_v = nextSplit.verse;
                spanIdx = appendVerses(englishSpans, spanIdx, lineIdx, start_c, start_v, end_c, end_v);
                // The finished builder goes to results and a fresh one takes the next paragraph.
                this.results.add(this.builder);
                builder = new SpannableStringBuilder();
                // Lines advance by the verses passed over, but not past the split verse, which
                // continues in the next paragraph.
                lineIdx += (end_c - start_c);
                start_c = end_c;
                start_v = end_v;
                ++splitIdx;
            } else {
                // With no split left in range, the rest is appended up to endVerse - 1; the
                // builder stays open for flush, and start_c past end_c ends the loop.
                int end_c = endVerse - 1;
                // lineIdx + end_c - start_c is the line of the last verse, so end_v is its full
                // length.
                int end_v = spanned.get(lineIdx + end_c - start_c).length();
                appendVerses(englishSpans, spanIdx, lineIdx, start_c, start_v, end_c, end_v);
                start_c = end_c + 1;
                start_v = 0;
            }
        }
    }

    /**
     * Adds the open builder only if it holds text; without this call after the last
     * buildParagraphs the final paragraph never reaches the results.
     */
    void flush() {
        if (this.builder.length() > 0)
            this.results.add(this.builder);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<Spanned> getResults() {
        return results;
    }


}
