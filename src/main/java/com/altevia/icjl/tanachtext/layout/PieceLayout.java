/*
 * Turns one verse's spannable texts into text elements. It builds a centred number entry from the
 * base text when that text is present, and a right/left pair only when both the Hebrew and the
 * alternate texts exist.
 */
package com.altevia.icjl.tanachtext.layout;

import android.text.Layout;
import android.text.SpannableString;

import app.layout.TextElement;
import app.layout.TextRenderer;
import com.altevia.icjl.tanachtext.VerseText;

public final class PieceLayout {
    public final TextElement numberEntry;
    final TextElement rightEntry;
    final TextElement leftEntry;

    PieceLayout(VerseText verse, TextRenderer renderer) {
        SpannableString base = verse.getBaseSpannable();
        SpannableString erashi = verse.getAltSpannable();
        SpannableString hebrew = verse.getHebrewSpannable();
        if (base != null) {
            numberEntry = new TextElement(base, renderer.getStyle(PassageLayout.SPACER_KEY));
            numberEntry.setAlignment(Layout.Alignment.ALIGN_CENTER);
        } else
            numberEntry = null;
        if (hebrew != null && erashi != null) {
            rightEntry = new TextElement(renderer, hebrew);
            leftEntry = new TextElement(renderer, erashi);
        } else
            rightEntry = leftEntry = null;
    }
}
