/*
 * A scrolling, pinch-zoomable view that draws a passage laid out by PassageLayout inside a framed
 * box, with optional previous and next markers above and below it. setText and setDisplayStyle
 * store the text and display mode, move the set point onto the new mode and request a layout.
 * onMeasure then lays the passage out to the content width, and onLayout places the frame and
 * markers and scrolls back to the set point. Each touch is tested against the markers and then
 * passed to the scale and gesture detectors, which scroll, fling, zoom, or open a popup for the
 * tapped location. While the view is attached, changes to the night mode, Rashi script and font
 * size preferences are applied to the view.
 */
package com.altevia.icjl.tanachtext;

import com.altevia.tanachbible.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Method;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.BookmarkStore;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.tanachbible.Fonts;
import com.altevia.icjl.tanachbible.notes.NoteDatabase;
import com.altevia.icjl.tanachtext.layout.PassageLayout;

import app.layout.BoxBackground;
import app.layout.LayoutParams;
import app.layout.TextRenderer;
import app.bible.text.LocalizedText;
import app.bible.text.Script;
import app.common.util.FontLoader;

public class TanachTextView extends View
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Callbacks for the host. The popup's edit and delete buttons call onLocationAction with add
     * true and false. Its note row calls onNoteAction. A completed tap on a marker calls the
     * matching marker method.
     */
    public interface TextViewListener {
        public void onLocationAction(TextLocation textLocation, boolean add);

        public void onNoteAction(TextLocation textLocation);

        public void onLeftMarkerClicked();

        public void onRightMarkerClicked();
    }

    /**
     * Drawable state sets. Markers switch between the pressed and normal sets during a touch. The
     * frame switches between the night and day sets in setNightMode.
     */
    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    private static final int[] NORMAL_STATE = new int[]{};
    private static final int[] NIGHT_STATE = {R.attr.state_night};
    private static final int[] DAY_STATE = new int[]{};
    /**
     * Timing of the scroll thumb in milliseconds. The thumb stays fully visible for the hide delay
     * after scrolling stops, then fades linearly over the fade time.
     */
    private static final int THUMB_FADE_MS = 500;
    private static final int THUMB_HIDE_DELAY_MS = 150;
    private final int thumbWidth;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scroll indicator whose alpha also drives the fading edge strengths, so the edges are hidden
     * while the thumb is visible.
     */
    final ScrollThumb scrollThumb;
    final Scroller scroller;
    final TextRenderer renderContext;
    private final Drawable leftMarker;
    private final Drawable divider;
    final float minTextSize;
    final float maxTextSize;
    private final Drawable frame;
    /**
     * Marker rectangles are in content coordinates, where y is measured from the top of the
     * unscrolled content. The hot spot starts as a copy of the bounds and is widened in onLayout
     * and positionFrame.
     */
    private final Rect leftMarkerBounds;

    private final Rect leftMarkerHotSpot;
    private final Drawable rightMarker;
    private final Rect rightMarkerBounds;
    private final Rect rightMarkerHotSpot;
    /**
     * Index 0 labels the left (previous) marker and index 1 labels the right (next) marker, as
     * drawn in onDraw.
     */
    private final String[] markerLabels;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The padding comes from the frame drawable, and the passage is drawn inset by it. frameBounds
     * is recomputed in positionFrame as the passage height plus this padding, placed below the
     * left marker when that marker is shown.
     */
    final Rect framePadding;
    final Rect frameBounds;
    private PassageLayout passage;
    /**
     * Posted by scheduleFade after THUMB_HIDE_DELAY_MS, this starts the fade and keeps frames
     * coming so getAlpha can animate down to zero.
     */
    final Runnable hideThumbRunnable = new Runnable() {
        @Override
        public void run() {
            scrollThumb.startFade();
            ViewCompat.postInvalidateOnAnimation(TanachTextView.this);
        }
    };
    TextLayout text;
    /**
     * Content y shown at the top of the view. Every setter passes it through clampScroll, which
     * keeps it between 0 and maxScroll().
     */
    int scrollPosition;
    float textSize;
    private DisplayMode displayStyle;
    /**
     * Pinch-zoom factor applied around focusX and focusY in onDraw. It stays 1 except during a
     * scale gesture; onScaleEnd folds it into the font size preference.
     */
    float scale;
    float focusX;

    private boolean showLeftMarker;

    private boolean showRightMarker;
    /**
     * Set whenever the text, mode or script changes. onLayout only repositions and restores the
     * scroll when this is true, so plain relayouts keep the current scroll position.
     */
    private boolean needsLayout;

    TextViewListener listener;
    /**
     * Verse position kept across relayouts. It is read from the visible top before a change, and
     * onLayout scrolls back to its y.
     */
    VerseLocus setPoint;
    float focusY;

    // 0 = no marker pressed, 1 = left marker, 2 = right marker
    private int pressedMarker;

    /**
     * Horizontal span of the scroll thumb, set in positionFrame.
     */
    int thumbRight;

    int thumbLeft;

    public TanachTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TanachTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Done first, before any drawable or paint is created.
        enableSoftwareLayer();

        Resources resources = context.getResources();

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TanachTextView, defStyle, R.style.text_view_default
        );

        // Attribute indices are read but none is applied.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            a.getIndex(i);
        }

        a.recycle();

        scroller = new Scroller(context);

        // The drawable may be null, in which case ScrollThumb uses a minimum height of 0.
        scrollThumb = new ScrollThumb(ContextCompat.getDrawable(context, R.drawable.scroll_thumb));

        thumbWidth = getResources().getDimensionPixelSize(R.dimen.scroll_thumb_width);

        setVerticalFadingEdgeEnabled(true);


        gestureDetector = new GestureDetector(context, new GestureListener());
        gestureDetector.setIsLongpressEnabled(false);


        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());


        pressedMarker = 0;
        leftMarker = ContextCompat.getDrawable(context, R.drawable.marker_left);
        // Markers are sized to their drawables' intrinsic size. The label text is half the left
        // marker's height; for example, a 120 px marker gets 60 px text.
        leftMarkerBounds = new Rect(0, 0, leftMarker.getIntrinsicWidth(), leftMarker.getIntrinsicHeight());
        leftMarkerHotSpot = new Rect(leftMarkerBounds);
        rightMarker = ContextCompat.getDrawable(context, R.drawable.marker_right);
        rightMarkerBounds = new Rect(0, 0, rightMarker.getIntrinsicWidth(), rightMarker.getIntrinsicHeight());
        rightMarkerHotSpot = new Rect(rightMarkerBounds);
        markerLabels = new String[] {context.getString(R.string.marker_previous), context.getString(R.string.marker_next)};
        markerPaint.setColor(0xFFFFFFFF);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setTextSize(leftMarkerBounds.height() / 2f);




        frame = ContextCompat.getDrawable(context, R.drawable.text_frame);
        framePadding = new Rect();
        frame.getPadding(framePadding);

        frameBounds = new Rect();

        divider = ContextCompat.getDrawable(context, android.R.drawable.divider_horizontal_bright);
        // Only the divider's 5 px height is fixed here. onMeasure later sets its width to three
        // quarters of the content width.
        divider.setBounds(0, 0, 0, 5);
        renderContext = new TextRenderer(context, divider);
        scale = 1;
        minTextSize = resources.getDimensionPixelSize(R.dimen.min_text_size);
        maxTextSize = resources.getDimensionPixelSize(R.dimen.max_text_size);

        // In the layout editor the constructor stops here, so no typeface or text size is set and
        // passage stays null; onDraw then draws only a placeholder.
        if (isInEditMode()) {
            return;
        }
        renderContext.setTypeface(FontLoader.load(Fonts.TEXT));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // If the stored value is not a float, the default size is used and written back as a
        // float, so later reads succeed.
        try {
            textSize = prefs.getFloat("fontSize", TextDimens.textSize);
        } catch (java.lang.ClassCastException e) {
            textSize = TextDimens.textSize;
            prefs.edit().putFloat("fontSize", textSize).apply();
        }
        renderContext.setTextSize(textSize);



        // One fifth of the line spacing, rounded, is used as the spacing for the primary,
        // secondary and marker styles. For example, 50 px line spacing gives 10 px.
        final int unaccountedFor = Math.round(renderContext.getLineSpacing() * 0.20f);

        LayoutParams p = new LayoutParams();
        p.setSpacing(unaccountedFor);
        renderContext.setStyle(PassageLayout.STYLE_KEY_PRIMARY, p);
        p = new LayoutParams();
        p.setSpacing(unaccountedFor);
        renderContext.setStyle(PassageLayout.STYLE_KEY_SECONDARY, p);

        // The marker style gets equal padding margins on all four sides, a minimum size, and a box
        // background. setNightMode later recolours that background.
        p = new LayoutParams();
        int pad = resources.getDimensionPixelSize(R.dimen.box_padding);
        p.setMargins(pad, pad, pad, pad);

        p.setMinSize(resources.getDimensionPixelSize(R.dimen.box_inset));

        p.setSpacing(unaccountedFor);
        p.setDecoration(new BoxBackground(TextDimens.primaryColor, TextDimens.smallMargin));


        renderContext.setStyle(PassageLayout.MARKER_KEY, p);
        p = new LayoutParams();

        p.setMargins(0, resources.getDimensionPixelSize(R.dimen.spacer_top), 0, 0);
        renderContext.setStyle(PassageLayout.SPACER_KEY, p);

        // An empty passage, so measuring and drawing can run before setText supplies real content.
        passage = new PassageLayout(renderContext);
        needsLayout = true;

        setNightMode(prefs.getBoolean("nightMode", false));
    }

    /**
     * Marker rectangles are shared fields in content coordinates. The rectangle is shifted into
     * view coordinates for invalidate, then shifted back so the stored bounds stay unchanged.
     */
    private void invalidateScrolled(Rect fingerMarker) {
        fingerMarker.offset(0, -scrollPosition);
        invalidate(fingerMarker);

        fingerMarker.offset(0, scrollPosition);
    }

    private void onNoteClicked(PopupWindow overlay, TextLocation linkback, View button) {
        overlay.dismiss();
        listener.onNoteAction(linkback);
    }

    /**
     * By the time this runs, the checkbox has already toggled. If the store rejects the add or
     * remove, a toast is shown and the check is reverted, so the box matches the store.
     */
    private void onBookmarkClicked(CheckBox checkBox, TextLocation linkback, View button) {
        boolean bookmarked = checkBox.isChecked();
        if (bookmarked) {
            if (!BookmarkStore.add(linkback)) {
                Toast.makeText(TanachTextView.this.getContext(), R.string.bookmark_add_failed,
                        Toast.LENGTH_SHORT).show();
                checkBox.setChecked(false);
            }
        } else {
            if (!BookmarkStore.remove(linkback)) {
                Toast.makeText(TanachTextView.this.getContext(), R.string.bookmark_remove_failed,
                        Toast.LENGTH_SHORT).show();
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Returns the content y of the first visible line relative to the frame top. Once the view has
     * scrolled past the frame top, half the fading edge length is added so the point lies below
     * the faded band. For example, scroll 900, frame top 100 and a 40 px edge give 820.
     */
    private int getVisibleTop() {
        int t = scrollPosition - frameBounds.top;
        if (t > 0) {
            t += getVerticalFadingEdgeLength() >> 1;
        }
        return t;
    }

    private void onEditClicked(PopupWindow overlay, TextLocation linkback, View button) {
        overlay.dismiss();
        listener.onLocationAction(linkback, true);
    }

    private void onDeleteClicked(PopupWindow overlay, TextLocation linkback, View button) {
        overlay.dismiss();
        listener.onLocationAction(linkback, false);
    }

    /**
     * The set point is captured before the passage refresh, so onLayout can scroll back to the
     * same verse after the script change.
     */
    private void reloadScript() {
        setPoint = this.getSetPoint();
        passage.refresh(renderContext);
        needsLayout = true;
        this.requestLayout();
        ViewCompat.postInvalidateOnAnimation(TanachTextView.this);
    }

    private void applyNightModePreference(SharedPreferences prefs, String key) {
        setNightMode(prefs.getBoolean(key, false));
        ViewCompat.postInvalidateOnAnimation(TanachTextView.this);
    }

    /**
     * Loads the texts for the current spec and builds a new PassageLayout in the current mode. It
     * lays the passage out right away only if the frame already has a positive content width;
     * otherwise onMeasure does the layout.
     */
    private void rebuildLayout() {
        LocalizedText[] items = text.spec.loadTexts(getContext());
        passage = new PassageLayout(renderContext, items,
                text, displayStyle);


        int w = TanachTextView.this.frameBounds.width() - TanachTextView.this.framePadding.left
                - TanachTextView.this.framePadding.right;
        if (w > 0) {
            passage.layout(renderContext, w);
        }
        needsLayout = true;
        this.requestLayout();
        ViewCompat.postInvalidateOnAnimation(TanachTextView.this);

    }

    /**
     * Night mode inverts the renderer, switches the frame's drawable state, and recolours the
     * marker box background with the secondary colour (the primary colour by day).
     */
    private void setNightMode(boolean nightMode) {
        renderContext.setInverted(nightMode);
        int fill;
        if (nightMode) {
            frame.setState(NIGHT_STATE);
            fill = TextDimens.secondaryColor;
        } else {
            frame.setState(DAY_STATE);
            fill = TextDimens.primaryColor;
        }
        ((BoxBackground) renderContext.getStyle(PassageLayout.MARKER_KEY).getDecoration()).setColor(fill);
    }

    // Moves the set point onto the texts shown by the given display style.
    private void alignSetPoint(DisplayMode mode) {
        // The cases for combined modes call several resolvers in order.
        switch (mode) {
            case HEBREW_ONLY:
                // For the single-language modes, the boolean passed to the resolver is whether the
                // UI is Hebrew.
                if (AppPrefs.isHebrewUi()) {
                    text.resolveTanachRow(setPoint, true);
                } else {
                    text.resolveTanachRow(setPoint, false);
                }
                break;
            case ENGLISH_ONLY:
                if (AppPrefs.isHebrewUi()) {
                    text.resolveEnglishRow(setPoint, true);
                } else {
                    text.resolveEnglishRow(setPoint, false);
                }
                break;
            // Deliberately has no break: after resolving the English start, it continues into the
            // next case to resolve the Tanach start and character offsets.
            case HEBREW_ENGLISH_RASHI_ERASHI:
                text.resolveEnglishStart(setPoint);
            case HEBREW_RASHI_ERASHI:
                text.resolveTanachStart(setPoint);
                text.resolveCharOffsets(setPoint);
                break;
            case HEBREW_ENGLISH_RASHI:
                text.resolveEnglishStart(setPoint);
                text.resolveTanachStart(setPoint);
                text.computeRashiOffset(setPoint);
                break;
            case ENGLISH_ONLY_BY_VERSE:
                text.resolveEnglishStart(setPoint);
                break;
            case HEBREW_ONLY_BY_VERSE:
                text.resolveTanachStart(setPoint);
                break;
            case HEBREW_ENGLISH_ERASHI:
                text.resolveEnglishStart(setPoint);
                text.resolveTanachStart(setPoint);
                text.computeErashiOffset(setPoint);
                break;
            case RASHI:
                text.resolveTanachStart(setPoint);
                break;
            case ERASHI:
                text.resolveTanachStart(setPoint);
                break;
            case ENGLISH:
                text.resolveEnglishStart(setPoint);
                text.resolveTanachStart(setPoint);
                break;
            default:
                break;
        }
    }

    /**
     * On success the view gets a software layer, so it is drawn without hardware acceleration.
     */
    private void enableSoftwareLayer() {
        // Called through reflection; failures are ignored.
        try {
            Method m = TanachTextView.class.getMethod("setLayerType",
                    new Class[]{int.class, Paint.class});
            m.invoke(this, new Object[]{View.LAYER_TYPE_SOFTWARE, null});
        } catch (Exception iae) {

        }
    }

    /**
     * The thumb goes at the right edge for the English-only modes and 1 px from the left edge
     * otherwise. The frame is as wide as the view and as tall as the passage plus frame padding.
     */
    private void positionFrame() {
        int width = getWidth();
        int top = showLeftMarker ? leftMarkerBounds.bottom : 0;


        if (passage != null) {
            if (displayStyle == DisplayMode.ENGLISH_ONLY
                    || displayStyle == DisplayMode.ENGLISH_ONLY_BY_VERSE) {
                thumbLeft = width - thumbWidth - 1;
            } else {
                thumbLeft = 1;
            }

            thumbRight = thumbLeft + thumbWidth;
            frameBounds.set(0, 0, width,
                    passage.getHeight() + framePadding.top + framePadding.bottom);
        }
        frameBounds.offsetTo(0, top);

        // The right marker is centred under the frame. Its hot spot covers the middle half of the
        // width; for example, width 1080 and a 200 px marker give left 440, with a hot spot from
        // 270 to 810.
        if (showRightMarker) {
            rightMarkerBounds.offsetTo(width - rightMarkerBounds.width() >> 1, frameBounds.bottom);
            rightMarkerHotSpot.set(rightMarkerBounds);
            rightMarkerHotSpot.right = width - (rightMarkerHotSpot.left = (width >> 2));
        }
    }

    // Writes the marker's word in the middle of its shape.
    private void drawMarkerLabel(Canvas canvas, String label, Rect bounds) {
        // ascent is negative, so this shifts the baseline down and centres the glyphs vertically.
        // For example, ascent -30 and descent 8 put the baseline 11 px below the centre.
        float baseline = bounds.exactCenterY() - (markerPaint.ascent() + markerPaint.descent()) / 2;
        canvas.drawText(label, bounds.exactCenterX(), baseline, markerPaint);
    }

    /**
     * Limits an offset to 0..maxScroll(). If the content fits the view, the result is 0. For
     * example, with a maximum of 500, 700 becomes 500 and -20 becomes 0.
     */
    int clampScroll(int verticalOffset) {
        int scrollDepth = maxScroll();
        if (scrollDepth <= 0 || verticalOffset < 0) {
            verticalOffset = 0;
        } else if (verticalOffset > scrollDepth) {
            verticalOffset = scrollDepth;
        }
        return verticalOffset;

    }

    /**
     * Builds, but does not show, a focusable popup for one location. The caller positions and
     * shows it.
     */
    PopupWindow createPopup(TextLocation linkback) {
        View layer = View.inflate(this.getContext(), R.layout.location_popup, null);

        final PopupWindow overlay = new PopupWindow(layer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final CheckBox listBookmarkBox = layer.findViewById(R.id.bookmark_box);
        final ImageButton editButton = layer.findViewById(R.id.edit_button);
        final ImageButton deleteButton = layer.findViewById(R.id.delete_button);
        final CheckBox listNoteBox = layer.findViewById(R.id.note_box);
        final TextView notePreview = layer.findViewById(R.id.note_preview);

        final TextView line0 = layer.findViewById(R.id.line0);

        final TextView line1 = layer.findViewById(R.id.line1);

        String[] lines = linkback.getLines(this.getContext(), AppPrefs.getAppLanguage());

        if (listNoteBox != null && notePreview != null) {
            // Notes appear only when a listener is set and the notes feature is owned. If the
            // location has notes, the first one's text is shown as a preview; otherwise the
            // preview is hidden.
            if (listener == null || !PurchaseData.hasFeature(Feature.NOTES)) {
                listNoteBox.setVisibility(View.GONE);
                notePreview.setVisibility(View.GONE);
            } else {
                listNoteBox.setOnClickListener(v -> onNoteClicked(overlay, linkback, v));


                int noteCount = NoteDatabase.getCountFor(linkback);
                if (noteCount > 0) {
                    listNoteBox.setChecked(true);
                    notePreview.setText(NoteDatabase.getNotesForLocation(linkback).get(0).getText());
                    notePreview.setTypeface(FontLoader.load(Fonts.TEXT));
                } else {
                    listNoteBox.setChecked(false);
                    notePreview.setVisibility(View.GONE);
                }
            }

        }

        listBookmarkBox.setOnClickListener(v -> onBookmarkClicked(listBookmarkBox, linkback, v));

        listBookmarkBox.setChecked(BookmarkStore.contains(linkback));
        // Without a listener, the edit and delete buttons are hidden, because their handlers call
        // the listener.
        if (listener == null) {
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(v -> onEditClicked(overlay, linkback, v));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(v -> onDeleteClicked(overlay, linkback, v));
        }

        // getLines returns one or two lines; line1 is hidden when there is only one.
        line0.setText(lines[0]);
        if (lines.length > 1) {
            line1.setText(lines[1]);

        } else {
            line1.setVisibility(View.GONE);
        }
        // A touch outside the popup dismisses it and is consumed. Every other touch goes to
        // performClick on the touched view.
        overlay.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                overlay.dismiss();
                return true;
            }

            return v.performClick();

        });
        overlay.setAnimationStyle(R.style.popup_animation);
        overlay.setTouchable(true);
        overlay.setOutsideTouchable(true);
        overlay.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        overlay.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        overlay.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        overlay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        overlay.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        return overlay;
    }

    @Override
    public void computeScroll() {

        if (isInEditMode()) {
            return;
        }
        // Advances an active fling. The scroller's y is clamped, and the thumb is shown only when
        // the position actually changes.
        if (scroller.computeScrollOffset()) {
            int scrollOffset = clampScroll(scroller.getCurrY());
            if (scrollOffset != scrollPosition) {
                scrollThumb.show();
                scrollPosition = scrollOffset;
            }
        }

    }

    @Override
    public float getBottomFadingEdgeStrength() {
        float strength = 0.0f;
        // The bottom edge fades only while more content remains below; its strength drops to zero
        // as the thumb becomes opaque.
        int bottomScroll = frameBounds.bottom - this.getHeight();
        if (scrollPosition < bottomScroll) {
            strength = 1.0f - scrollThumb.getAlpha();
        }
        return strength;

    }

    /**
     * Returns null before any passage exists. Otherwise returns the position at the visible top,
     * as computed by getVisibleTop.
     */
    public VerseLocus getSetPoint() {
        if (passage == null) {
            return null;
        }
        return passage.getPositionAt(getVisibleTop());

    }

    public TextLocation getSetPointBookmark() {
        boolean isHebrewUi = AppPrefs.isHebrewUi();
        // For a Hebrew UI the hit test probes the frame's right edge; otherwise it probes the
        // frame's left edge. Both probes are at the visible top.
        Reference reference = passage.hitTest(isHebrewUi ? frameBounds.width() : frameBounds.left,
                getVisibleTop());
        if (reference == null) {
            return null;
        }
        return text.buildLayout(reference, isHebrewUi);
    }

    public TextLayout getText() {
        return text;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        float strength = 0f;
        // The top edge fades only once the view has scrolled past the frame top.
        if (scrollPosition > frameBounds.top) {
            strength = 1.0f - scrollThumb.getAlpha();
        }
        return strength;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is registered only while attached, so preference changes reach a view that
        // is on screen.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PreferenceManager.getDefaultSharedPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            canvas.drawText("TanachTextView",
                    0, 0, renderContext.getTextPaint());
            return;
        }
        int left = frameBounds.left + framePadding.left;
        int top = frameBounds.top + framePadding.top;

        // Zoom is applied around the pinch focus, then the scroll offset, then the view padding,
        // so the frame and markers are drawn in content coordinates.
        int sc = canvas.save();
        float scale = this.scale;
        canvas.scale(scale, scale, focusX, focusY);
        canvas.translate(0, -scrollPosition);

        renderContext.setCanvas(canvas);

        canvas.translate(getPaddingLeft(), getPaddingTop());
        frame.setBounds(frameBounds);
        frame.draw(canvas);

        if (showLeftMarker) {
            leftMarker.setBounds(leftMarkerBounds);
            leftMarker.draw(canvas);
            drawMarkerLabel(canvas, markerLabels[0], leftMarkerBounds);
        }

        if (showRightMarker) {
            rightMarker.setBounds(rightMarkerBounds);
            rightMarker.draw(canvas);
            drawMarkerLabel(canvas, markerLabels[1], rightMarkerBounds);
        }

        // The passage is drawn inset by the frame padding from the frame's top-left corner.
        canvas.translate(left, top);

        passage.draw(renderContext);

        // The canvas is restored before the thumb is drawn, so the thumb is neither scaled nor
        // scrolled.
        canvas.restoreToCount(sc);
        scrollThumb.draw(canvas);
        // Once a fling has ended and no fade is running, a visible thumb gets a delayed fade.
        // While a fling or fade is running, another frame is requested so the animation continues.
        if (scroller.isFinished() && !scrollThumb.isFading()) {
            if (scrollThumb.isActive()) {
                scrollThumb.scheduleFade();
            }
        } else {
            postInvalidate();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (scrollToPosition(scrollPosition - renderContext.getLineHeight())) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (scrollToPosition(scrollPosition + renderContext.getLineHeight())) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_U:

                // A page step keeps one line of overlap. For example, a 1000 px view with 40 px
                // lines moves by 960. B and U page up; D and F page down.
                if (scrollToPosition(scrollPosition - getHeight() + renderContext.getLineHeight())) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_F:
                if (scrollToPosition(scrollPosition + getHeight() - renderContext.getLineHeight())) {
                    return true;
                }
                break;
        }
        // Keys that do not move the view, including arrows at either end, go to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (needsLayout) {
            needsLayout = false;


            // The left marker is centred at the top of the content, with a hot spot over the
            // middle half of the width, as for the right marker.
            int w = right - left;
            if (showLeftMarker) {
                leftMarkerBounds.offsetTo(w - leftMarkerBounds.width() >> 1, 0);

                leftMarkerHotSpot.set(leftMarkerBounds);
                leftMarkerHotSpot.right = w - (leftMarkerHotSpot.left = (w >> 2));
            }


            positionFrame();

            // Restores the scroll so the set point's line is at the top, clamped to the valid
            // range.
            scrollPosition = clampScroll(frameBounds.top + passage.getYOf(setPoint));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modew = MeasureSpec.getMode(widthMeasureSpec);
        int modeh = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int oldw = w;

        boolean hasFixedWidth;
        int layoutWidth;
        // With an exact width, the given size is used. Otherwise the width is the passage's fixed
        // width if it has one (fixedWidth >= 0), else its measured width, plus frame padding.
        // AT_MOST caps this at the offered size.
        if (modew == MeasureSpec.EXACTLY) {
            hasFixedWidth = false;
            layoutWidth = -1;
        } else {
            int fixedWidth = passage.getFixedWidth();
            if (fixedWidth >= 0) {
                layoutWidth = fixedWidth;
                hasFixedWidth = true;
            } else {
                layoutWidth = passage.measureWidth(renderContext);
                hasFixedWidth = false;
            }
            w = Math.max(framePadding.left + layoutWidth + framePadding.right,
                    getSuggestedMinimumWidth());
            if (modew == MeasureSpec.AT_MOST) {
                w = Math.min(oldw, w);
            }
        }

        if (!isInEditMode()) {
            boolean changed;
            int contentWidth = w - framePadding.left - framePadding.right;

            // The passage is relaid out only when the content width changes. If the passage has a
            // fixed width that already fits the larger space, only its size is updated and no full
            // layout is done.
            changed = passage.getSize() != contentWidth;
            boolean startToWrap = contentWidth > passage.getSize()
                    && hasFixedWidth && layoutWidth <= contentWidth;

            if (changed) {
                // The divider is set to three quarters of the content width; for example, 1000 px
                // gives 750.
                divider.setBounds(0, 0, contentWidth * 3 >> 2,
                        divider.getBounds().height());

                if (startToWrap) {
                    passage.setSize(contentWidth);
                } else {
                    passage.layout(renderContext, contentWidth);
                }
            }
        }

        // Without an exact height, the view asks for the passage height plus view padding, frame
        // padding and the height of each shown marker. AT_MOST caps this at the offered height.
        if (modeh != MeasureSpec.EXACTLY) {
            int minh;
            if (isInEditMode()) {
                minh = 100;
            } else {
                minh = passage.getHeight() + this.getPaddingTop()
                        + this.getPaddingBottom();
                minh += framePadding.top + framePadding.bottom;
                if (showLeftMarker) {
                    minh += leftMarkerBounds.height();
                }
                if (showRightMarker) {
                    minh += rightMarkerBounds.height();
                }
            }
            int heightRequired = Math.max(minh, getSuggestedMinimumHeight());

            if (modeh == MeasureSpec.AT_MOST) {
                h = Math.min(heightRequired, h);
            } else {
                h = heightRequired;
            }
        }

        setMeasuredDimension(w, h);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        switch (key) {
            case "nightMode":
                // Night mode and Rashi script changes are posted to run later from the view's
                // message queue. The script reload only happens when the current display style
                // includes Rashi.
                this.post(() -> applyNightModePreference(sharedPrefs, key));
                break;
            case "rashiScript":
                if (displayStyle.contains(Script.RASHI)) {
                    this.post(() -> reloadScript());
                }
                break;
            case "fontSize":
                // A font size change, including the one saved at the end of a pinch, rebuilds the
                // whole layout through setText and keeps the current set point.
                textSize = sharedPrefs.getFloat("fontSize", textSize);
                renderContext.setTextSize(textSize);

                TanachTextView.this.setText(text, displayStyle, this.getSetPoint());
                break;
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = Math.round(event.getX());
        // y is converted to content coordinates so it can be compared with the marker hot spots.
        int y = Math.round(event.getY()) + scrollPosition;
        boolean handled;

        // A single-finger down inside a shown marker's hot spot presses that marker. Later events
        // in the same gesture are handled against that marker until it is released.
        if (action == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() != 1) {
                handled = false;
            } else if (showLeftMarker && leftMarkerHotSpot.contains(x, y)) {
                pressedMarker = 1;
                leftMarker.setState(PRESSED_STATE);
                invalidateScrolled(leftMarkerBounds);
                handled = true;
            } else if (showRightMarker && rightMarkerHotSpot.contains(x, y)) {
                pressedMarker = 2;
                rightMarker.setState(PRESSED_STATE);
                invalidateScrolled(rightMarkerBounds);
                handled = true;
            } else {
                handled = false;
            }
        } else if (pressedMarker == 0) {
            handled = false;
        } else {
            Rect hotSpot;
            Rect bounds;
            if (pressedMarker == 1) {
                hotSpot = leftMarkerHotSpot;
                bounds = leftMarkerBounds;
            } else {
                hotSpot = rightMarkerHotSpot;
                bounds = rightMarkerBounds;
            }

            Drawable marker;
            if (pressedMarker == 1) {
                marker = leftMarker;
            } else {
                marker = rightMarker;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Moving off the hot spot releases the press without a click.
                    if (!hotSpot.contains(x, y)) {
                        pressedMarker = 0;
                        marker.setState(NORMAL_STATE);
                        invalidateScrolled(bounds);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger while still pressed counts as a click on the marker that
                    // was pressed.
                    boolean right = pressedMarker == 2;
                    pressedMarker = 0;
                    marker.setState(NORMAL_STATE);
                    invalidateScrolled(bounds);

                    if (listener != null) {
                        if (right) {
                            listener.onRightMarkerClicked();
                        } else {
                            listener.onLeftMarkerClicked();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressedMarker = 0;
                    marker.setState(NORMAL_STATE);
                    invalidateScrolled(bounds);
                    break;
                default:
                    break;
            }
            handled = true;
        }

        // Both detectors receive every event, including marker touches, and the view reports the
        // event handled if either detector or the marker logic handled it.
        boolean consumed = scaleDetector.onTouchEvent(event) || handled;

        boolean gestureHandled = gestureDetector.onTouchEvent(event);

        return gestureHandled || consumed || super.onTouchEvent(event);
    }

    int maxScroll() {
        // The scrollable depth runs to the bottom of the right marker when it is shown, otherwise
        // to the frame bottom, minus the view height. It is zero or negative when everything fits.
        return (showRightMarker ? rightMarkerBounds : frameBounds).bottom - this.getHeight();
    }

    /**
     * When the mode changes on a view that has text, any fling is stopped and the thumb hidden.
     * The current set point is then captured and moved onto the new mode before the passage
     * switches mode and relayout is requested.
     */
    public void setDisplayStyle(DisplayMode displayStyle) {
        if (this.displayStyle != displayStyle) {
            if (text != null) {
                scroller.forceFinished(true);
                scrollThumb.hide();
                setPoint = this.getSetPoint();
                alignSetPoint(displayStyle);
            }
            this.displayStyle = displayStyle;
            passage.setMode(renderContext, displayStyle);

            needsLayout = true;
            this.requestLayout();
            ViewCompat.postInvalidateOnAnimation(TanachTextView.this);
        }
    }

    public void setTextViewListener(TextViewListener l) {
        listener = l;
    }

    /**
     * Returns true only if the clamped offset differs from the current one. onKeyDown uses this
     * result to decide whether a key was consumed.
     */
    boolean scrollToPosition(int scrollOffset) {
        boolean scrolled = false;
        scrollOffset = clampScroll(scrollOffset);
        if (scrollOffset != scrollPosition) {
            scrollThumb.show();
            scrollPosition = scrollOffset;
            this.invalidate();
            scrolled = true;
        }

        return scrolled;
    }

    /**
     * The markers are shown according to whether the spec has a previous or next part. A null
     * focal point is stored but not aligned. rebuildLayout then replaces the passage.
     */
    public void setText(TextLayout text, DisplayMode displayStyle,
            VerseLocus focal) {
        this.text = text;

        this.displayStyle = displayStyle;
        showLeftMarker = text.spec.hasPrevious();
        showRightMarker = text.spec.hasNext();

        setPoint = focal;
        if (setPoint != null) {
            alignSetPoint(displayStyle);
        }
        rebuildLayout();
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private int lastY;

        /**
         * Touching down stops a running fling, and records the y that onScroll measures from.
         * Returning true lets the detector deliver the rest of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastY = (int) e.getY();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            // The fling runs only when there is something to scroll. Velocity is negated because
            // an upward finger motion increases the scroll position, and the range is limited to
            // 0..scrollDepth.
            int scrollDepth = maxScroll();
            if (scrollDepth > 0) {
                scroller.fling(0, scrollPosition, 0, (int) -velocityY, 0, 0, 0, scrollDepth);
                ViewCompat.postInvalidateOnAnimation(TanachTextView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // Returns false when the content fits the view and is unscrolled, so the scroll is not
            // consumed.
            if (scrollPosition == 0 && maxScroll() <= 0) {
                return false;
            }

            int y = (int) e2.getY();
            // Scrolls by the change in finger y since the last event, rather than using distanceY.
            int target = scrollPosition + lastY - y;
            lastY = y;

            scrollThumb.show();
            scrollToPosition(target);

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int eventX = Math.round(e.getX());
            int eventY = Math.round(e.getY());
            int localY;
            // The tap is converted to content coordinates, shifted by the frame padding. After the
            // frame test, it is made relative to the frame's top-left corner for the hit test.
            localY = eventY + scrollPosition - framePadding.top;
            int tapX = eventX - framePadding.left;

            boolean tapInView = frameBounds.contains(tapX, localY);
            PopupWindow popup = null;
            int anchorLeft;
            int anchorTop;
            if (tapInView) {

                anchorLeft = tapX - frameBounds.left;
                anchorTop = localY - frameBounds.top;
                Reference reference = passage.hitTest(anchorLeft, anchorTop);

                if (reference != null) {
                    TextLocation linkback = text.buildLayout(reference,
                            AppPrefs.isHebrewUi());
                    popup = createPopup(linkback);
                    // The popup is shown at the tap's position in view coordinates.
                    popup.showAtLocation(TanachTextView.this, Gravity.NO_GRAVITY, eventX,
                            eventY);
                    return true;
                }
            }

            return false;
        }
    }

    final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale is multiplied by each step's factor, then pulled back so textSize * scale
            // stays within [minTextSize, maxTextSize]. For example, size 20 with max 40 and a
            // scale of 2.5 gives 50, which is corrected to scale 2.0.
            scale *= detector.getScaleFactor();
            float effectiveSize = textSize * scale;
            if (effectiveSize > maxTextSize) {
                scale *= maxTextSize / effectiveSize;
            } else if (effectiveSize < minTextSize) {
                scale *= minTextSize / effectiveSize;
            }
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            ViewCompat.postInvalidateOnAnimation(TanachTextView.this);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The zoomed size is saved as the new font size and scale returns to 1. The fontSize
            // preference change then rebuilds the layout at that size.
            float newSize = textSize * scale;
            scale = 1;
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putFloat("fontSize", newSize).apply();
        }
    }

    // Scroll position indicator; state 0 = hidden, 1 = shown, 2 = fade scheduled, 3 = fading.
    private final class ScrollThumb {
        /**
         * The thumb never gets shorter than the drawable's intrinsic height, or 0 when there is no
         * drawable.
         */
        private final int minHeight;
        private final Drawable drawable;
        private int state;
        private long fadeEndTime;
        ScrollThumb(Drawable thumb) {
            drawable = thumb;
            minHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        }

        void show() {
            state = 1;
        }

        void hide() {
            state = 0;
        }

        /**
         * The thumb's length and offset are the view height scaled by view/passage height. For
         * example, a 1000 px view over a 4000 px passage gives a 250 px thumb; at scroll 2000 its
         * offset is 500. The offset is then limited so the thumb ends inside the view.
         */
        void draw(Canvas canvas) {
            float alpha = getAlpha();
            if (alpha > 0) {
                int thumbAlpha = Math.round(alpha * 255);
                int viewHeight = TanachTextView.this.getHeight();
                float ratio = viewHeight / (float) TanachTextView.this.passage.getHeight();
                int height = Math.round(viewHeight * ratio);
                if (height < minHeight) {
                    height = minHeight;
                }
                int offset = Math.round(TanachTextView.this.scrollPosition * ratio);
                if (offset + height > viewHeight) {
                    offset = viewHeight - height;
                }

                drawable.setAlpha(thumbAlpha);
                drawable.setBounds(TanachTextView.this.thumbLeft, offset, TanachTextView.this.thumbRight,
                        offset + height);
                drawable.draw(canvas);
            } else if (state != 0) {
                state = 0;
            }
        }

        /**
         * States 1 and 2 are fully opaque. State 3 fades linearly to zero at fadeEndTime; for
         * example, 250 ms left of 500 gives 0.5. When the fade has ended, the thumb is reset to
         * hidden.
         */
        float getAlpha() {
            if (state != 0) {
                switch (state) {
                    case 3:
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        if (fadeEndTime > now) {
                            return (float) (fadeEndTime - now) / THUMB_FADE_MS;
                        }
                        state = 0;
                        break;
                    default:
                        return 1;
                }
            }
            return 0;
        }

        boolean isFading() {
            return state == 3;
        }

        boolean isActive() {
            return state == 1;
        }

        void startFade() {
            fadeEndTime = AnimationUtils.currentAnimationTimeMillis() + THUMB_FADE_MS;
            state = 3;
        }

        /**
         * Any earlier pending hide is removed before posting a new one, so only the latest delay
         * takes effect.
         */
        void scheduleFade() {
            state = 2;
            TanachTextView.this.removeCallbacks(hideThumbRunnable);
            TanachTextView.this.postDelayed(hideThumbRunnable, THUMB_HIDE_DELAY_MS);
        }

    }

}
