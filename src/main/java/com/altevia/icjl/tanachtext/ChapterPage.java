package com.altevia.icjl.tanachtext;

import android.text.Spanned;

import java.util.List;

public class ChapterPage {


    public final Spanned hebrewText;
    public final Spanned commentaryText;
    public final List<VerseText> verses;

    public ChapterPage(Spanned hebrewText, Spanned commentaryText, List<VerseText> verses) {
        this.hebrewText = hebrewText;
        this.commentaryText = commentaryText;
        this.verses = verses;
    }
}
