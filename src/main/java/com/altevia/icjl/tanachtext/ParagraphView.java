/*
 * Holder pairing one paragraph's styled text with the verse entries it covers, keeping both
 * references as given.
 */
package com.altevia.icjl.tanachtext;

import android.text.Spanned;

import java.util.List;

public class ParagraphView {

    public final Spanned text;
    public final List<VerseText> verses;

    public ParagraphView(Spanned text, List<VerseText> verses) {
        this.text = text;
        this.verses = verses;
    }
}
