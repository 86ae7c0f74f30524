/*
 * Arranges two or three text elements in a reversed row with a 10-unit gap, centring the optional
 * middle one. It maps a y within the row to a text offset in the first or the last element.
 */
package com.altevia.icjl.tanachtext.layout;

import android.text.Layout;
import app.layout.Container;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.TextElement;

public final class VerseNumberBlock extends LinearContainer {
    public VerseNumberBlock(Container parent, TextElement first, TextElement second,
            TextElement last, WeightProvider weights, LayoutParams style) {
        super(parent, style);
        setWeights(weights);
        setGap(10);
        setReversed(true);
        addChild(first);
        if (second != null) {
            addChild(second);
            second.setAlignment(Layout.Alignment.ALIGN_CENTER);
        }
        addChild(last);
    }

    public TextElement getFirstEntry() {
        return (TextElement)getChild(0);
    }

    /**
     * y is relative to this block; subtracting the entry's own offset makes it local to that
     * entry.
     */
    public int firstOffset(int y) {
        TextElement first = getFirstEntry();
        return first.getOffsetForY(y - first.getOffsetY());
    }

    public TextElement getLastEntry() {
        // Uses the child count so that the last entry is found whether or not a middle element was
        // added.
        return (TextElement)getChild(getChildCount() - 1);
    }

    public int lastOffset(int y) {
        TextElement last = getLastEntry();
        return last.getOffsetForY(y - last.getOffsetY());
    }
}
