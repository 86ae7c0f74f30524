/*
 * Lays out one paragraph as a vertical stack: a reversed side block pairs the paragraph text with
 * a top entry, followed by a nested stack of PieceGroups when the paragraph has verses.
 * fillSideInfo finds the child under a y and shifts y into that child's coordinates. It then
 * either reads the paragraph text offset or records the verse index and passes the rest to that
 * PieceGroup.
 */
package com.altevia.icjl.tanachtext.layout;

import app.layout.Container;
import app.layout.Element;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.StackedBlock;
import app.layout.TextElement;
import app.layout.TextRenderer;
import com.altevia.icjl.tanachtext.VerseLocus;

public class SideColumnGroup extends StackedBlock {
    public SideColumnGroup(Container parent, TextRenderer renderer, ColumnLayoutData data,
            TextElement topEntry, LinearContainer.WeightProvider weights,
            LinearContainer.WeightProvider pieceWeights, LayoutParams params) {
        super(parent, params);
        // Add side block
        addChild(new SideVerseBlock(this, data.entry, topEntry, true, weights, params));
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
        return ((SideVerseBlock)getChild(0)).getEntry();
    }

    /**
     * Requires the nested piece stack, which exists only when data.pieces was non-empty.
     */
    PieceLayout pieceAt(int index) {
        return ((PieceGroup)((StackedBlock)getChild(1)).getChild(index)).getPiece();
    }

    // Fills in the verse offsets found at the given vertical position
    public void fillSideInfo(VerseLocus info, int y) {
        int child = indexAt(y);
        Element element = getChild(child);
        y -= element.getOffsetY();
        if (element instanceof SideVerseBlock) {
            SideVerseBlock block = (SideVerseBlock)element;
            info.hasTanach = true;
            info.tanachVerse = block.localOffset(y);
        } else {
            StackedBlock block = (StackedBlock)element;
            child = block.indexAt(y);
            info.paragraph = child;
            element = block.getChild(child);
            ((PieceGroup)element).fillTextInfo(info, y - element.getOffsetY());
        }
    }
}
