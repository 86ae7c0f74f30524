/*
 * Stacks a verse number block above a fourth text element and maps a vertical position back to a
 * text offset in whichever of the two lies under it. The script argument decides which of the two
 * commentary fields in VerseLocus receives the lower element's offset.
 */
package com.altevia.icjl.tanachtext.layout;

import app.bible.text.Script;
import app.layout.Container;
import app.layout.Element;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.StackedBlock;
import app.layout.TextElement;
import com.altevia.icjl.tanachtext.VerseLocus;

public final class CommentaryGroup extends StackedBlock {
    public CommentaryGroup(Container parent, TextElement first, TextElement second,
            TextElement third, TextElement fourth, LinearContainer.WeightProvider weights,
            LayoutParams params) {
        super(parent, params);
        // Child 0 places first and third side by side, with the optional second between them.
        // Child 1 is the fourth element, and getSecondEntry returns it.
        addChild(new VerseNumberBlock(this, first, second, third, weights, params));
        addChild(fourth);
    }

    TextElement getTrailingEntry() {
        return ((VerseNumberBlock)getChild(0)).getLastEntry();
    }

    TextElement getLeadingEntry() {
        return ((VerseNumberBlock)getChild(0)).getFirstEntry();
    }

    TextElement getSecondEntry() {
        return (TextElement)getChild(1);
    }

    public void fillTextInfo(VerseLocus info, Script script, int y) {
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
            TextElement text = (TextElement)element;
            // Only RASHI and ERASHI are handled; for any other script, a y in the lower element
            // leaves info unchanged.
            switch (script) {
                case RASHI:
                    info.hasRashi = true;
                    info.rashiVerse = text.getOffsetForY(y);
                    break;
                case ERASHI:
                    info.hasErashi = true;
                    info.erashiVerse = text.getOffsetForY(y);
                    break;
            }
        }
    }
}
