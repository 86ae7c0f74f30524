/*
 * Places a number entry and a text entry side by side with a 10-unit gap, choosing the number's
 * alignment from the reversed flag. It also converts a y into an offset in the text entry.
 */
package com.altevia.icjl.tanachtext.layout;

import android.text.Layout;
import app.layout.Container;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.TextElement;

final class SideVerseBlock extends LinearContainer {
    SideVerseBlock(Container parent, TextElement entry, TextElement numberEntry, boolean reversed,
            LinearContainer.WeightProvider weights, LayoutParams params) {
        super(parent, params);
        setWeights(weights);
        setGap(10);
        setReversed(reversed);
        numberEntry.setAlignment(!reversed ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL);
        addChild(numberEntry);
        addChild(entry);
    }

    /**
     * Takes y relative to this block, as fillSideInfo passes it.
     */
    int localOffset(int y) {
        return getEntry().getOffsetForY(y - getMarginTop());
    }

    TextElement getEntry() {
        return (TextElement) getChild(1);
    }
}
