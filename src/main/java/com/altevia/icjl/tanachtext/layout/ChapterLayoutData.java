/*
 * Prepares the text elements for one chapter before it is placed in a ChapterGroup: one element
 * for each language of the chapter text and one PieceLayout per verse.
 */
package com.altevia.icjl.tanachtext.layout;

import app.layout.TextElement;
import app.layout.TextRenderer;
import com.altevia.icjl.tanachtext.ChapterPage;
import com.altevia.icjl.tanachtext.VerseText;

import java.util.ArrayList;
import java.util.List;

public final class ChapterLayoutData {
    public final TextElement primaryEntry;
    public final TextElement secondaryEntry;
    public final List<PieceLayout> pieces;

    public ChapterLayoutData(ChapterPage chapter, TextRenderer renderer) {
        primaryEntry = new TextElement(renderer, chapter.englishText);
        secondaryEntry = new TextElement(renderer, chapter.hebrewText);
        pieces = new ArrayList<>();
        // Pieces keep the order of chapter.verses, and that order is the index used by pieceAt and
        // by the paragraph value.
        for (VerseText verse : chapter.verses)
            pieces.add(new PieceLayout(verse, renderer));
    }
}
