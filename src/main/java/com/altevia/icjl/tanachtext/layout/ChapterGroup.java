/*
 * Lays out one chapter as a vertical stack: a side-by-side block that holds the two chapter text
 * entries around a top entry, followed by a nested stack with one PieceGroup per verse when the
 * chapter has verses. fillTextInfo finds the child under a vertical position, shifts y into that
 * child's coordinates and then reads offsets from it, so callers pass y relative to this group.
 */
package com.altevia.icjl.tanachtext.layout;

import app.layout.Container;
import app.layout.Element;
import app.layout.LinearContainer;
import app.layout.StackedBlock;
import app.layout.TextElement;
import app.layout.TextRenderer;
import com.altevia.icjl.tanachtext.VerseLocus;

final class ChapterGroup extends StackedBlock {
    ChapterGroup(Container parent, TextRenderer renderer, ChapterLayoutData data,
            TextElement topEntry, LinearContainer.WeightProvider weights,
            LinearContainer.WeightProvider pieceWeights) {
        // Child 0 is always the verse number block. Child 1 exists only when data.pieces is
        // non-empty.
        super(parent, renderer.getStyle(PassageLayout.STYLE_KEY_PRIMARY));
        // Add verse number block
        addChild(new VerseNumberBlock(this, data.secondaryEntry, topEntry,
                data.primaryEntry, weights,
                renderer.getStyle(PassageLayout.STYLE_KEY_PRIMARY)));
        // Add pieces
        if (!data.pieces.isEmpty()) {
            Container block = new StackedBlock(this,
                    renderer.getStyle(PassageLayout.MARKER_KEY));
            for (PieceLayout piece : data.pieces)
                block.addChild(new PieceGroup(this, piece, pieceWeights));
            addChild(block);
        }
    }

    TextElement getTrailingEntry() {
        return ((VerseNumberBlock)getChild(0)).getLastEntry();
    }

    TextElement getLeadingEntry() {
        return ((VerseNumberBlock)getChild(0)).getFirstEntry();
    }

    /**
     * The index counts verses in the nested piece stack, so this is only valid for a chapter built
     * with at least one piece.
     */
    PieceLayout pieceAt(int index) {
        return ((PieceGroup)((StackedBlock)getChild(1)).getChild(index)).getPiece();
    }

    void fillTextInfo(VerseLocus info, int y) {
        int child = indexAt(y);
        Element element = getChild(child);
        y -= element.getOffsetY();
        if (element instanceof VerseNumberBlock) {
            VerseNumberBlock block = (VerseNumberBlock)element;
            info.hasTanach = true;
            info.tanachVerse = block.firstOffset(y);
            info.hasEnglish = true;
            info.englishVerse = block.lastOffset(y);
        } else {
            StackedBlock block = (StackedBlock)element;
            child = block.indexAt(y);
            // The piece's index within the nested stack is reported as the paragraph, so a y that
            // falls in the third verse gives paragraph 2.
            info.paragraph = child;
            element = block.getChild(child);
            ((PieceGroup)element).fillTextInfo(info, y - element.getOffsetY());
        }
    }
}
