/*
 * Scrolling view that shows one help document, drawn through a single text renderer, and passes
 * taps on topic links to a listener. showHelp stores the document and target position, looks up
 * the leaf that holds the position, scrolls to that leaf's top, then asks for layout and a redraw.
 * setContentWidth lays the document out at the width it is given, and drawContent points the
 * renderer at the canvas before the document draws into it. Touch events go to the scroll view
 * first and then to the document.
 */
package com.altevia.icjl.tanachbible.help;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import base.ui.common.res.R;
import app.common.util.FontLoader;
import app.layout.TextElement;
import app.layout.TextRenderer;

import com.altevia.android.widget.FadingScrollView;
import com.altevia.tanachbible.Fonts;

public final class HelpView extends FadingScrollView {
    public final TextRenderer           layout;
    ClickableTextLayout                 document;
    TextElement                         locusLayout;
    Locus                               locus;
    int                                 locusY;
    private     OnTopicSelectedListener topicListener;

    public HelpView(Context context) {
        super(context);
        // In the layout editor no renderer or font is set up, so layout stays null.
        if (isInEditMode()) {
            this.layout = null;
            return;
        }

        int             view_size = getResources().getDimensionPixelSize(R.dimen.help_view_size);

        this.layout = new TextRenderer(getContext(), null);
        this.layout.setTypeface(FontLoader.load(Fonts.MAIN));
        this.layout.setTextSize(view_size);
    }

    @Override
    protected boolean isScrollable() {
        // Right-to-left documents turn scrolling off; with no document it stays on.
        return document == null || !document.isRtl();
    }

    private int getLocusY() {
        if (locusLayout == null) {
            return 0;
        }

        // The leaf's absolute top plus the offset of locus.chapter inside that leaf; locus is
        // never null here, because showHelp sets it together with locusLayout.
        return locusLayout.getAbsoluteTop() + locusLayout.getTopForOffset(locus.chapter);
    }

    @Override
    protected int getContentHeight() {
        return document == null ? 0 : document.getHeight();
    }

    @Override
    protected void setContentWidth(int width) {
        if (document != null) {
            document.layout(layout, width);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (document != null) {
            layout.setCanvas(canvas);

            document.draw(layout);
        }
    }

    public Locus getLocus() {
        // The position at the top of the visible area, or null when no document is shown.
        return document == null ? null : document.positionAt(getVisibleTop());
    }

    public void selectTopic(int topic) {
        if (topicListener != null) {
            topicListener.onTopicSelected(topic);
        }
    }

    public void showHelp(ClickableTextLayout document, Locus position) {
        stopScroll();
        this.document = document;
        this.locus = position;
        // The leaf must be found before getLocusY runs, since that method reads it; the resulting
        // offset is kept in locusY and becomes the scroll position.
        this.locusLayout = position == null ? null : document.leafAt(position);
        this.setVerticalScroll(locusY = getLocusY());
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (document != null) {
            // The results are ORed, so the event counts as handled if either the scroll view or
            // the document used it.
            result |= document.handleTouch(this, event);
        }

        return result;
    }

    public void setOnTopicSelectedListener(OnTopicSelectedListener topicListener) {
        this.topicListener = topicListener;
    }
}
