/*
 * Draws scrollable content supplied by subclasses through abstract hooks, keeping its own vertical
 * offset instead of the View scroll position. Touches go to a GestureDetector whose listener turns
 * drags into setVerticalScroll calls and flings into Scroller animations, which computeScroll
 * reads back each frame. Both offset paths clamp through clampScroll and mark the thumb pending.
 * onDraw paints the background, the translated content, the overlay and then the thumb.
 * drawIndicator keeps frames coming while a fling runs or the thumb fades. In edit mode no helpers
 * are built and only the class name is drawn.
 */
package com.altevia.android.widget;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;


/**
 * A view that implements vertical scrolling.
 */
public abstract class FadingScrollView extends View {
  /**
   * Helper class to do the indicator drawing.
   */
  private final class ScrollIndicator {
    /** Starts the fade-out animation. */
    private final Runnable fadeRunnable;

    private final Drawable thumb;
    private final int thumbWidth;

    /**
     * Animation time at which the fade ends, 500 ms after startFade; getFadeAlpha counts down
     * towards it.
     */
    private long fadeStart;
    /**
     * Holds one of the SCROLLIND_* values; the sequence is PENDING, then HIDE, then FADING, then
     * NONE.
     */
    private int state;

    int left;
    int right;

    ScrollIndicator(Drawable thumb, int width) {
      this.thumb = thumb;
      this.thumbWidth = width;

      fadeRunnable = new Runnable() {
        @Override
        public void run() {
          startFade();
        }
      };
    }

    void draw(Canvas canvas) {
      float fade = getFadeAlpha();
      if (fade > 0) {
        float height = FadingScrollView.this.getHeight();
        // Thumb length and position scale by view height over content height: height 1000 and
        // content 4000 give ratio 0.25, so scroll 2000 puts the thumb at 500..750.
        float ratio = height / FadingScrollView.this.getContentHeight();
        int top = (int) (FadingScrollView.this.getVerticalScroll() * ratio + 0.5f);

        thumb.setAlpha((int) (fade * 255 + 0.5f));
        thumb.setBounds(left, top, right, (int) (height * ratio + 0.5f) + top);
        thumb.draw(canvas);
      } else {
        if (state != SCROLLIND_NONE) {
          state = SCROLLIND_NONE;
        }
      }
    }

    float getFadeAlpha() {
      switch (state) {
      case SCROLLIND_NONE:
        return 0.0f;
      case SCROLLIND_PENDING:
        // Just wait!
        return 1.0f;
      case SCROLLIND_FADING:
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (fadeStart > now) {
          // Alpha falls linearly from 1 to 0 over 500 ms; with 200 ms left it is 0.4.
          return (fadeStart - now) / 500f;
        } else {
          state = SCROLLIND_NONE;
          return 0.0f;
        }
      // SCROLLIND_HIDE stays fully opaque until the delayed runnable starts the fade.
      default:
        return 1.0f;
      }
    }

    boolean isFading() {
      return state == SCROLLIND_FADING;
    }

    public boolean isPending() {
      return state == SCROLLIND_PENDING;
    }

    void reset() {
      state = SCROLLIND_NONE;
    }

    /**
     * Reached from drawIndicator once scrolling settles; the thumb stays solid for 150 ms before
     * fading.
     */
    void scheduleHide() {
      state = SCROLLIND_HIDE;
      postDelayed(fadeRunnable, 150);
    }

    void show() {
      // Drops a hide queued by an earlier scheduleHide, so a thumb that is still scrolling does
      // not start fading.
      removeCallbacks(fadeRunnable);
      state = SCROLLIND_PENDING;
    }

    void startFade() {
      fadeStart = AnimationUtils.currentAnimationTimeMillis() + 500;
      state = SCROLLIND_FADING;
      // Starts the redraw loop; drawIndicator keeps invalidating while isFading is true.
      invalidate();
    }

    void updateBounds(boolean scrollable, int width, int inset) {
      if (scrollable) {
        // Scrollable content puts the thumb at the right edge: width 480, thumb 6 and inset 4 give
        // left 470 and right 476.
        this.left = width - thumbWidth - inset;
      } else {
        this.left = inset;
      }
      right = this.left + thumbWidth;
    }
  }

  private static final int SCROLLIND_NONE = 0;
  private static final int SCROLLIND_PENDING = 1;
  private static final int SCROLLIND_HIDE = 2;
  private static final int SCROLLIND_FADING = 3;

  private final ScrollIndicator indicator;

  private Paint labelPaint;

  private final GestureDetector gestureDetector;
  private int indicatorInset;

  final Scroller scroller;

  private int scrollOffset;

  public FadingScrollView(Context context) {
    this(context, null);
  }

  public FadingScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FadingScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (isInEditMode()) {
      indicator = null;
      gestureDetector = null;
      scroller = null;
      labelPaint = new Paint();
      return;
    }

    // indicatorInset keeps its default of 0 when the attribute is absent.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FadingScrollView, defStyle, 0);

    int attr;

    for (int i = 0, count = a.getIndexCount(); i < count; i++) {
      attr = a.getIndex(i);
      if (attr == R.styleable.FadingScrollView_indicatorInset) {
        indicatorInset = a.getDimensionPixelSize(attr, -1);
      }
    }
    a.recycle();

    gestureDetector = new GestureDetector(getContext(), new GestureListener());
    gestureDetector.setIsLongpressEnabled(false);

    scroller = new Scroller(getContext());

    Resources res = getResources();
    Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.scroll_indicator);
    indicator = new ScrollIndicator(thumb, res.getDimensionPixelSize(R.dimen.scroll_indicator_width));

    // Needed so the view asks getTopFadingEdgeStrength and getBottomFadingEdgeStrength for edge
    // strength.
    setVerticalFadingEdgeEnabled(true);
  }

  /**
   * Clamp scroll offset within allowed bounds.
   */
  private int clampScroll(int offset) {
    final int maxScroll = getMaxScroll();

    // Content that fits gives offset 0; with maxScroll 300, -20 becomes 0 and 350 becomes 300.
    if (maxScroll <= 0 || offset < 0) {
      return 0;
    } else if (offset > maxScroll) {
      return maxScroll;
    }

    return offset;
  }

  private void drawIndicator(Canvas canvas) {
    indicator.draw(canvas);

    // computeScroll only advances during a draw, so a running fling or fade must request the next
    // frame; once both stop, a pending thumb is handed to scheduleHide.
    if (!scroller.isFinished() || indicator.isFading()) {
      postInvalidate();
    } else if (indicator.isPending()) {
      indicator.scheduleHide();
    }
  }

  protected boolean onTap(MotionEvent e) {
    return false;
  }

  /**
   * Called by the view system when the scroll position should change.
   * <p>
   * See also {@link View#computeScroll}.
   */
  @Override
  public void computeScroll() {
    // No invalidate here; the postInvalidate in drawIndicator drives the next fling frame.
    if (scroller.computeScrollOffset()) {
      int offset = scroller.getCurrY();
      offset = clampScroll(offset);
      if (offset != scrollOffset) {
        indicator.show();
        scrollOffset = offset;
      }
    }
  }

  protected abstract boolean isScrollable();

  /**
   * Returns the maximum distance that the view may be scrolled.
   */
  protected final int getMaxScroll() {
    // Content height minus inner height: content 2000, height 800 and padding 20 top and bottom
    // give 1240.
    return getContentHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
  }

  protected abstract void drawContent(Canvas canvas);

  protected void drawOverlay(Canvas canvas) {
  }

  @Override
  public float getBottomFadingEdgeStrength() {
    if (scrollOffset < getMaxScroll()) {
      // An edge shows only where more content lies, and it strengthens as the thumb fades, so a
      // fully shown thumb hides it.
      return 1.0f - indicator.getFadeAlpha();
    } else {
      return 0.0f;
    }
  }

  protected abstract int getContentHeight();

  @Override
  public float getTopFadingEdgeStrength() {
    if (scrollOffset > 0) {
      return 1.0f - indicator.getFadeAlpha();
    } else {
      return 0.0f;
    }
  }

  /**
   * Returns the current vertical scroll offset.
   */
  public int getVerticalScroll() {
    return scrollOffset;
  }

  /**
   * Returns the position of the top edge of the laid-out contents.
   * <p>
   * Compensation for any vertical fading edge is included.
   */
  protected int getVisibleTop() {
    int top = scrollOffset - getPaddingTop();

    // Don't subtract fading length if there's no scroll.
    if (top > 0) {
      // Scroll 100, paddingTop 10 and fading length 24 give 90 + 12 = 102.
      top += getVerticalFadingEdgeLength() / 2;
    }

    return top;
  }

  protected void drawBackground(Canvas canvas) {
  }

  /**
   * Set the new vertical scroll value.
   *
   * @param offset
   *          The vertical scroll to apply.
   */
  protected final void setVerticalScroll(int offset) {
    offset = clampScroll(offset);
    if (offset != scrollOffset) {
      indicator.show();

      scrollOffset = offset;
      invalidate();
    }
  }

  protected void stopScroll() {
    scroller.forceFinished(true);
    // Unlike scheduleHide, the thumb disappears at once with no fade.
    indicator.reset();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (isInEditMode()) {
      // Baseline at -ascent puts the top of the text at the view's top edge.
      canvas.drawText(getClass().getSimpleName(), 0, -labelPaint.ascent(), labelPaint);
    } else {
      drawBackground(canvas);
      int saveCount = canvas.save();
      // Content draws in its own coordinates, shifted up by the offset; restoring before the
      // overlay and the thumb keeps those in view coordinates.
      canvas.translate(getPaddingLeft(), -scrollOffset + getPaddingTop());
      drawContent(canvas);
      canvas.restoreToCount(saveCount);
      drawOverlay(canvas);
      drawIndicator(canvas);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    int w = r - l;
    // Runs in edit mode too; the indicator is only touched outside it.
    setContentWidth(w - getPaddingLeft() - getPaddingRight());
    if (!isInEditMode()) {
      indicator.updateBounds(isScrollable(), w, indicatorInset);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Stores the last-seen Y coordinate.
     */
    private int lastY;

    @Override
    public boolean onDown(MotionEvent e) {
      // A touch stops a running fling; returning true lets the detector deliver the rest of the
      // gesture.
      if (scroller != null && !scroller.isFinished()) {
        scroller.abortAnimation();
      }
      lastY = (int) e.getY();
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if (scroller != null) {
        int max = getMaxScroll();
        if (max > 0) {
          // Velocity is negated because a downward finger fling lowers the offset; the fling is
          // bounded to 0..max.
          scroller.fling(0, getVerticalScroll(), 0, (int) -velocityY, 0, 0, 0, max);
          invalidate();
        }
      }

      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      int currScroll = getVerticalScroll();
      // Drags are ignored when at the top and nothing can scroll.
      if (currScroll != 0 || getMaxScroll() > 0) {
        int y = (int) e2.getY();
        // Uses the stored lastY rather than distanceY: lastY 300 and y 260 scroll down by 40.
        int newScroll = currScroll + (lastY - y);
        lastY = y;
        setVerticalScroll(newScroll);
        return true;
      }

      return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return onTap(e);
    }
  }

  protected abstract void setContentWidth(int contentWidth);
}
