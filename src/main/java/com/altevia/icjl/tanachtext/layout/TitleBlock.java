/*
 * Holds a title's English and Hebrew lines as two children of a linear container, optionally
 * styled with a bottom rule, margin and spacing, and turns a y offset into a flowing position on
 * the Hebrew line.
 */
package com.altevia.icjl.tanachtext.layout;

import app.layout.BottomRule;
import app.layout.Container;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.TextElement;

import com.altevia.icjl.tanachtext.VerseLocus;

/**
 * Title row holding an English and a Hebrew title line.
 */
final class TitleBlock extends LinearContainer {
    private static final LayoutParams TITLE_STYLE = new LayoutParams();
    static {
        TITLE_STYLE.setMarginBottom(2);
        TITLE_STYLE.setSpacing(3);
        TITLE_STYLE.setDecoration(new BottomRule());
    }

    TitleBlock(Container parent, CharSequence englishTitle, CharSequence hebrewTitle, boolean decorated) {
        super(parent);
        if (decorated) {
            setParams(TITLE_STYLE);
        }
        addChild(new TextElement(this, englishTitle, null, 1.0f));
        addChild(new TextElement(this, hebrewTitle, null, 1.0f));
    }

    /**
     * Reads child 1, the Hebrew line; subtracting the top margin makes the offset local to the
     * content, and flowingSection is always 0 for titles.
     */
    void fillPosition(VerseLocus position, int offset) {
        TextElement line = (TextElement) getChild(1);
        position.isFlowing = true;
        position.flowingOffset = line.getOffsetForY(offset - getMarginTop());
        position.flowingSection = 0;
    }
}
