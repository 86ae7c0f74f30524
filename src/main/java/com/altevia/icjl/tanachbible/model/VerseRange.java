package com.altevia.icjl.tanachbible.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.util.StringUtils;

import com.altevia.icjl.tanachtext.VerseText;

import java.util.List;

/**
 * Range of verse text to be displayed or formatted, calculated from a list of search matches
 * after adjusting the range around the matched words.  This supports use of both the base
 * Spannable and alternate versions.
 */

public final class VerseRange {

    /**
     * Compute the range covered by a list of search matches
     *
     * @param verseText Verse text
     * @param states    Verse search states
     * @param altText   Whether to examine the alternate text
     */
    public VerseRange(List<VerseText> verseText, List<SearchState> states, boolean altText) {
        // states must be non-empty. The first state anchors the range.
        SearchState firstState = states.get(0);
        start = firstState.startPosition();
        end = firstState.endPosition();
        this.altText = altText;

        VerseText vt = verseText.get(start.item);

        // Back up at start of range if necessary
        if (!start.atNumber) {
            if (start.offset > 0) {
                SpannableString startText = vt.getText(altText);
                // Three backward steps, each starting one character before the previous result,
                // widen the start ahead of the match. The result is clamped at 0.
                start.offset = StringUtils.skipWhitespaceBackward(startText, start.offset - 1);
                start.offset = StringUtils.skipWhitespaceBackward(startText, start.offset - 1);
                start.offset = StringUtils.skipWhitespaceBackward(startText, start.offset - 1);

                if (start.offset < 0) {
                    start.offset = 0;
                }
            }
        } else {
            // A match at the number starts from the beginning of that number.
            start.offset = 0;
        }

        // Later search matches are taken into the range as long as they start no further
        // than 100 characters past the end of the first match.

        int stateCount = states.size();
        TextPosition pastEnd = new TextPosition(end);
        // Measured from the first match's unextended end. For example, an end at offset 40 in a
        // long text gives a limit near offset 140.
        pastEnd.advance(verseText, 100, altText);

        // Move the end of the first match forward; a match ending on a verse number
        // extends to the end of that number.

        vt = verseText.get(end.item);
        if (end.atNumber) {
            // A match ending in a number extends to the end of that number.
            end.offset = vt.getBaseSpannable().length();
        } else {
            CharSequence text = vt.getText(altText);
            end.offset = StringUtils.skipWhitespaceForward(text, end.offset);
            // Forward steps widen the end past the match, clamped to the text length.
            end.offset = StringUtils.skipWhitespaceForward(text, end.offset + 1);
            end.offset = StringUtils.skipWhitespaceForward(text, end.offset + 1);
            if (end.offset > text.length()) {
                end.offset = text.length();
            }
        }

        // Later matches are considered only when the widened end hasn't passed the limit. The loop
        // stops at the first match starting past the limit, so states are expected in text order.
        if (end.isBefore(pastEnd)) {
            TextPosition testPosition = new TextPosition(start);
            for (int i = 1; i < stateCount; ++i) {
                SearchState item = states.get(i);

                testPosition.set(item.item, item.startOffset, item.withNumber);
                if (pastEnd.isBefore(testPosition)) {
                    // Starts past the end of the last item
                    break;
                }

                // Uses the same end rule as SearchState.endPosition: an exclusive end is never at
                // the number.
                testPosition.set(item.item, item.endOffset, item.withNumber && !item.exclusive);
                if (end.isBefore(testPosition)) {
                    // vt follows the page of the current end, so the final whitespace skip reads
                    // the right text.
                    if (testPosition.item != end.item) {
                        vt = verseText.get(testPosition.item);
                    }
                    end.set(testPosition.item, testPosition.offset, testPosition.atNumber);
                }
            }

            // Move the new end forward within its verse number or text
            SpannableString text = end.atNumber ? vt.getBaseSpannable() : vt.getText(altText);
            end.offset = StringUtils.skipWhitespaceForward(text, end.offset);
        }
    }


    public final TextPosition start;
    public final TextPosition end;
    public final boolean altText;


    /**
     * Append the text within a range to a StringBuilder, with verse numbers added to the
     * output where appropriate.
     *
     * @param builder     StringBuilder
     * @param pages       List of verse text pages
     * @param numberColor Color for verse numbers
     */
    public void appendRange(SpannableStringBuilder builder, List<VerseText> pages, int numberColor) {
        // Walk the range from its start
        TextPosition adjustedRange = new TextPosition(start);
        VerseText verseText;
        int endItem = end.item;

        // Pages before end.item are appended whole from the current offset. The end page is
        // handled after the loop so it can stop at end.offset.
        for (int item = start.item; item < endItem; ++item) {
            verseText = pages.get(item);
            CharSequence text = verseText.getText(altText);
            int beforeNumber = builder.length();

            if (adjustedRange.atNumber) {
                SpannableString baseText = verseText.getBaseSpannable();
                if (baseText != null) {
                    builder.append(baseText);
                    if (text == null) {
                        // A page with a number but no text gets this terminator instead of '.'.
                        builder.append('\u05C3');
                    } else {
                        builder.append('.');
                    }
                    builder.setSpan(new ForegroundColorSpan(numberColor), beforeNumber,
                            builder.length(), 0);
                    if (text != null) {
                        builder.append(' ');
                    }
                }

                if (!altText) {
                    builder.append('\u200e');
                }
                adjustedRange.moveToTextStart();
            }

            if (text != null) {
                if (adjustedRange.offset != 0) {
                    text = text.subSequence(adjustedRange.offset,
                            text.length());
                }
                builder.append(text);
            }
            // Every page is followed by a space, which TextPosition.advance counts as one
            // character.
            builder.append(' ');
            adjustedRange.advanceToNumber();
        }

        verseText = pages.get(adjustedRange.item);
        SpannableString baseText = verseText.getBaseSpannable();
        // This local shadows the altText field, hence this.altText.
        CharSequence altText = verseText.getText(this.altText);
        int beforeNumber = builder.length();

        if (adjustedRange.atNumber) {
            if (baseText != null) {
                builder.append(baseText);
                builder.append(altText != null ? '.' : '\u05C3');

                builder.setSpan(new ForegroundColorSpan(numberColor), beforeNumber,
                        builder.length(), 0);

                // No space is added when the range ends at the number.
                if (altText != null && !end.atNumber) {
                    builder.append(' ');
                }
            }
            adjustedRange.moveToTextStart();
        }

        if (!end.atNumber && altText != null) {
            // A substring is taken only when the range does not cover the whole text.
            if (adjustedRange.offset != 0 || end.offset != altText.length()) {
                altText = altText.subSequence(adjustedRange.offset, end.offset);
            }
            builder.append(altText);
        }
    }
}
