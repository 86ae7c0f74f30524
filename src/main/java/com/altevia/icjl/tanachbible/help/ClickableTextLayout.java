/*
 * Stacks child elements vertically and maps vertical positions and touches down to the text inside
 * them. The code expects each child to be either a TextElement or a PairBlock whose second child
 * is the TextElement. leafAt, positionAt and handleTouch all unwrap a PairBlock the same way,
 * subtracting each nesting level's offsets to reach coordinates local to the text. handleTouch
 * then finds the character under the finger. A press selects the ClickableSpan there, and a
 * release invokes that span with the parent view.
 */
package com.altevia.icjl.tanachbible.help;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;

import app.layout.Element;
import app.layout.LinearContainer;
import app.layout.StackedBlock;
import app.layout.TextElement;
import app.layout.TextRenderer;

import java.util.ArrayList;

public final class ClickableTextLayout extends StackedBlock {
    private final boolean rtl;

    /**
     * Holds exactly two elements in one container styled from the renderer's style for parent.
     * Every caller in this class reads child 1, the second element, as the text.
     */
    static final class PairBlock extends LinearContainer {
        PairBlock(TextRenderer renderer, Object parent, Element first, Element second) {
            super(null, renderer.getStyle(parent));
            addChild(first);
            addChild(second);
        }
    }

    ClickableTextLayout(ArrayList<Element> children, boolean isRtl) {
        super(null, null);
        for (Element child : children) {
            addChild(child);
        }
        this.rtl = isRtl;
    }

    /**
     * Picks the child at index locus.book, unwrapping a PairBlock to its second child. A child
     * that is neither kind throws ClassCastException.
     */
    TextElement leafAt(Locus locus) {
        Element rootElement = getChild(locus.book);
        if (rootElement instanceof PairBlock) {
            rootElement = ((PairBlock)rootElement).getChild(1);
        }
        return (TextElement)rootElement;
    }

    /**
     * For example, y=500, a child at offset 400 and an inner child at offset 20 leave 80, which is
     * passed to getOffsetForY.
     */
    Locus positionAt(int y) {
        Locus locus = new Locus();
        Element rootElement = getChild(locus.book = indexAt(y));
        y -= rootElement.getOffsetY();

        if (rootElement instanceof PairBlock) {
            rootElement = ((PairBlock)rootElement).getChild(1);
            y -= rootElement.getOffsetY();
        }

        locus.chapter = ((TextElement)rootElement).getOffsetForY(y);
        return locus;
    }

    public boolean isRtl() {
        return rtl;
    }

    boolean handleTouch(HelpView parent, MotionEvent evt) {
        final int action = evt.getAction();
        boolean consumed = false;
        // Only press and release are handled; any other action returns false and leaves the
        // selection untouched.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int eventX = (int)evt.getX() - getOffsetX();
            // Adding the parent's vertical scroll turns the screen y into content coordinates
            // before indexAt picks the child.
            int eventY = parent.getVerticalScroll() + (int)evt.getY() - getOffsetY();
            Element rootElement = getChild(indexAt(eventY));

            eventX -= rootElement.getOffsetX();
            eventY -= rootElement.getOffsetY();
            if (rootElement instanceof PairBlock) {
                rootElement = ((PairBlock)rootElement).getChild(1);
                eventX -= rootElement.getOffsetX();
                eventY -= rootElement.getOffsetY();
            }

            final TextElement textElem = (TextElement)rootElement;
            final CharSequence seq = textElem.getText();
            if (seq instanceof Spannable) {
                Spannable spannable = (Spannable)seq;
                // The Layout's origin lies inside the text element's margins, so these are removed
                // before hit-testing lines and offsets.
                eventX -= textElem.getMarginLeft();
                eventY -= textElem.getMarginTop();

                Layout layout = textElem.getLayout();
                int line = layout.getLineForVertical(eventY);
                int offset = layout.getOffsetForHorizontal(line, eventX);

                ClickableSpan[] links = spannable.getSpans(offset, offset, ClickableSpan.class);
                if (links.length != 0) {
                    // A release fires the first span found, while a press only highlights that
                    // span's range as the selection. Both cases consume the event.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(parent);
                    } else {
                        Selection.setSelection(spannable,
                            spannable.getSpanStart(links[0]),
                            spannable.getSpanEnd(links[0]));
                    }
                    consumed = true;
                } else {
                    // A touch that lands on no link clears any selection left by an earlier press.
                    Selection.removeSelection(spannable);
                }
            }
        }
        return consumed;
    }
};
