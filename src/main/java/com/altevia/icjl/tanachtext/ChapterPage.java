/*
 * Holder whose final fields pair a chapter's English and Hebrew styled text with its per-verse
 * entries, kept exactly as passed in.
 */
package com.altevia.icjl.tanachtext;

import android.text.Spanned;

import java.util.List;

public class ChapterPage {


    public final Spanned englishText;
    public final Spanned hebrewText;
    public final List<VerseText> verses;

    public ChapterPage(Spanned englishText, Spanned hebrewText, List<VerseText> verses) {
        this.englishText = englishText;
        this.hebrewText = hebrewText;
        this.verses = verses;
    }
}
