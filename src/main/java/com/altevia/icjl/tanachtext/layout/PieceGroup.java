/*
 * Wraps one PieceLayout as a vertical stack of up to two children: the optional number entry, then
 * a side-by-side block when both the left and right entries exist. fillTextInfo finds which child
 * a y falls in and records the offset under it in the matching VerseLocus fields.
 */
package com.altevia.icjl.tanachtext.layout;

import app.layout.Container;
import app.layout.Element;
import app.layout.LinearContainer;
import app.layout.StackedBlock;
import app.layout.TextElement;
import com.altevia.icjl.tanachtext.VerseLocus;

public final class PieceGroup extends StackedBlock {
    private final PieceLayout piece;

    public PieceGroup(Container parent, PieceLayout piece, LinearContainer.WeightProvider weights) {
        super(parent, null);
        this.piece = piece;
        if (piece.numberEntry != null)
            addChild(piece.numberEntry);
        // The left entry goes first and the right entry last, with no middle element, so
        // firstOffset reads the left text and lastOffset reads the right text.
        if (piece.leftEntry != null && piece.rightEntry != null)
            addChild(new VerseNumberBlock(this, piece.leftEntry, null, piece.rightEntry,
                    weights, null));
    }

    public PieceLayout getPiece() {
        return piece;
    }

    public void fillTextInfo(VerseLocus info, int y) {
        // Nail down child element
        int child = indexAt(y);
        Element element = getChild(child);
        y -= element.getOffsetY();
        // Single text element or side-by-side block?
        if (element instanceof TextElement) {
            TextElement text = (TextElement)element;
            info.hebrewRashiVerse = text.getOffsetForY(y);
            info.hasHebrewRashi = true;
        } else if (element instanceof VerseNumberBlock) {
            VerseNumberBlock block = (VerseNumberBlock)element;
            info.hebrewErashiVerse = block.firstOffset(y);
            info.rashiErashiVerse = block.lastOffset(y);
            info.hasHebrewErashi = true;
            info.hasRashiErashi = true;
        }
    }
}
