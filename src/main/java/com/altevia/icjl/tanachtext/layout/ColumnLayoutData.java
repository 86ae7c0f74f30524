/*
 * Holds the text elements a SideColumnGroup needs for one paragraph: a single element for the
 * paragraph text and one PieceLayout per verse, in the paragraph's verse order.
 */
package com.altevia.icjl.tanachtext.layout;

import app.layout.TextElement;
import app.layout.TextRenderer;
import com.altevia.icjl.tanachtext.ParagraphView;
import com.altevia.icjl.tanachtext.VerseText;

import java.util.ArrayList;
import java.util.List;

public final class ColumnLayoutData {
    public final TextElement entry;
    public final List<PieceLayout> pieces;

    public ColumnLayoutData(ParagraphView paragraph, TextRenderer renderer) {
        entry = new TextElement(renderer, paragraph.text);
        pieces = new ArrayList<>();
        for (VerseText verse : paragraph.verses)
            pieces.add(new PieceLayout(verse, renderer));
    }
}
