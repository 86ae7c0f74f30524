package com.altevia.android.widget;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;


import com.altevia.tanachbible.Language;

/**
 * A level of a Miller Tree.
 */
public final class MillerTreeView extends LinearLayout implements OnClickListener, OnLongClickListener, OnLeafListener {
  static final int[] ROOT_STATE = new int[] { R.attr.stateRoot };
  static final int[] ODD_LEVEL_STATE = new int[] { R.attr.stateOddLevel };

  /** Leaf widgets maintained by this level. */
  MillerLeaf[] leaves;

  private MillerTreeView child;
  private int columnCount;
  private int rowCount;
  private int childWidth;
  private int level;

  private MillerPath path;

  private int lastWidth;
  private Typeface typeface;

  private boolean laidOut;
  private OnLeafListener leafListener;
  private Language language;

  public MillerTreeView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setOrientation(VERTICAL);

    // -1 means no selected leaf and no active row.
    selected = -1;
    activeRow = -1;
  }

  /**
   * Packs leaves into rows of columnCount. The last row is padded with invisible zero-size
   * spacers, so 7 leaves in 3 columns and 3 rows get 2 spacers.
   */
  private void buildRows(Context context, LayoutInflater inflater) {
    final LinearLayout.LayoutParams matchParent = generateDefaultLayoutParams();
    final int leafCount = leaves.length;
    final int cellCount = rowCount * columnCount;
    for (int i = 0, index = 0; i < rowCount && index < leafCount; i++) {
      final MillerRow row = (MillerRow) inflater.inflate(R.layout.miller_row, this, false);
      row.setOdd(1 == (i & 1));
      row.setLevel(level);
      row.setMinColumns(columnCount);
      row.setMinChildWidth(childWidth);

      // Add leaves.
      for (int j = 0; j < columnCount && index < leafCount; j++, index++) {
        row.addButton(leaves[index]);
      }

      // Pad last row.
      // XXX: Should be able to join this with block immediately above.
      if (i == rowCount - 1 && index < cellCount) {
        while (index++ < cellCount) {
          row.addButton(new Spacer(context));
        }
      }

      addViewInLayout(row, -1, matchParent);
      // The shared child level is attached under the row holding the selection and repopulated for
      // the new layout.
      if (i == activeRow) {
        MillerTreeView child = obtainChild(row);
        row.setActive(child);
        child.populate();
      }
    }
  }

  /**
   * (Re)measure how many rows and columns are required.
   */
  private void measureRows(Context context, int widthMeasureSpec, int heightMeasureSpec) {
    // A throwaway row is measured with every leaf only to learn the grid shape.
    final MillerRow row = (MillerRow) LayoutInflater.from(context).inflate(R.layout.miller_row, this, false);
    final MillerRowButtons tray = (MillerRowButtons) row.findViewById(R.id.buttons);
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // Full width including padding, compared against r - l in onLayout and onSizeChanged.
    lastWidth = widthSize;

    if (widthMode != MeasureSpec.UNSPECIFIED) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - getPaddingLeft() - getPaddingRight(), widthMode);
    }
    if (heightMode != MeasureSpec.UNSPECIFIED) {
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), heightMode);
    }

    row.setLayoutParams(generateDefaultLayoutParams());
    for (MillerLeaf leaf : leaves) {
      tray.addView(leaf);
    }
    row.measure(widthMeasureSpec, heightMeasureSpec);

    rowCount = tray.getRowCount();
    columnCount = tray.getColumnCount();
    childWidth = tray.getMaxChildWidth();

    // Emptied so the leaves can join the real rows; a view may have only one parent.
    tray.removeAllViewsInLayout();
  }

  private MillerTreeView obtainChild(MillerRow parent) {
    if (child == null) {
      // One child view is reused for whichever row is active. It shares the path and uses level +
      // 1, and this view listens so that leaf events bubble up.
      child = (MillerTreeView) LayoutInflater.from(getContext()).inflate(R.layout.miller_tree_view, parent, false);
      child.setPath(path);
      child.setOnLeafListener(this);
      child.setLevel(level + 1);
      child.setLanguage(language);
      child.setTypeface(typeface);
    }

    return child;
  }

  private void relayout(int widthMeasureSpec, int heightMeasureSpec) {
    removeAllViewsInLayout();

    if (leaves == null || leaves.length == 0) {
      return;
    }

    // Ensure existing children are not considered when re-measuring.
    for (MillerLeaf leaf : leaves) {
      ViewParent parent = leaf.getParent();

      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeAllViewsInLayout();
      }
    }

    Context context = getContext();
    measureRows(context, widthMeasureSpec, heightMeasureSpec);

    if (selected >= 0) {
      // For example, selected 7 with 3 columns gives row 2.
      this.activeRow = selected / columnCount;
    }

    buildRows(context, LayoutInflater.from(getContext()));
  }

  /**
   * Populate this level based on the current path.
   */
  public void populate() {
    // Rows are not rebuilt here. Clearing laidOut makes the next onMeasure run relayout.
    selected = -1;
    activeRow = -1;

    removeAllViews();
    laidOut = false;

    // Level n lists the children of path item n; path item n + 1 marks which child is selected.
    final MillerItem parent = path.getItem(level);
    final MillerItem selectedItem = path.getItem(level + 1);

    if (parent == null) {
      leaves = null;
      return;
    }

    final int itemCount = parent.getChildCount();
    leaves = new MillerLeaf[itemCount];

    LayoutInflater inflater = LayoutInflater.from(getContext());
    for (int i = 0; i < itemCount; i++) {
      MillerItem item = parent.getChild(i);
      MillerLeaf leaf = (MillerLeaf) inflater.inflate(
          item.getChildCount() == 0 ? R.layout.miller_leaf : R.layout.miller_branch, null);
      leaf.setLevel(level);
      leaf.setText(item.getText(language));
      // The tag holds the child index read back by onClick and onLongClick.
      leaf.setTag(i);
      leaf.setOnClickListener(this);
      leaf.setOnLongClickListener(this);
      if (typeface != null) {
        leaf.setTypeface(typeface);
      }

      item.bindLeaf(leaf);
      leaves[i] = leaf;

      if (item == selectedItem) {
        leaves[i].setSelected(true);
        selected = i;
      }
    }
  }

  @Override
  public void onLeafSelected(MillerItem item) {
    if (leafListener != null) {
      leafListener.onLeafSelected(item);
    }
  }

  private static final class Spacer extends View {
    public Spacer(Context context) {
      super(context);
      setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      setMeasuredDimension(0, 0);
    }
  }

  public int getLevel() {
    return level;
  }

  @Override
  public void onClick(View v) {
    int index = (Integer) v.getTag();

    // Clicking the selected branch again collapses it and drops deeper path entries.
    if (index == selected) {
      ((MillerRow) getChildAt(activeRow)).deactivate();
      leaves[selected].setSelected(false);
      selected = -1;
      activeRow = -1;
      path.truncate(level + 1);
    } else {
      MillerItem item = path.getItem(level).getChild(index);

      // If the item has no children, we have a leaf. Otherwise, we add a new
      // level.
      if (item.getChildCount() == 0) {
        // Leaf clicks change neither the selection nor the path.
        onLeafSelected(item);
      } else {
        path.setItem(level + 1, item);

        // Row containing the item.
        int row = index / columnCount;
        MillerRow parent = (MillerRow) getChildAt(row);
        if (selected >= 0) {
          leaves[selected].setSelected(false);
          // Within the same row, the attached child level is kept and only repopulated.
          if (row != activeRow) {
            ((MillerRow) getChildAt(activeRow)).deactivate();
            activeRow = -1;
          }
        }
        selected = index;
        leaves[selected].setSelected(true);
        MillerTreeView child = obtainChild(parent);

        // If the active row needs to change we have to handle that now, before
        // we populate... but for views on the same row, the order doesn't
        // matter, so we may as well do the populate immediately.
        if (row != activeRow) {
          activeRow = row;
          parent.setActive(child);
        }

        child.populate();

        // Posted so that the scroll happens after the new child level has been laid out.
        post(scrollToSelected);
      }
    }
  }

  private final Runnable scrollToSelected = new Runnable() {
    private final Rect rect = new Rect();

    @Override
    public void run() {
      if (selected >= 0) {
        View child = leaves[selected];
        child.getDrawingRect(rect);
        child.requestRectangleOnScreen(rect);
      }
    }
  };

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // extraSpace + 1 reserves room for the one merged level state.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (level == 0) {
      mergeDrawableStates(drawableState, ROOT_STATE);
    } else if ((level & 1) == 1) {
      mergeDrawableStates(drawableState, ODD_LEVEL_STATE);
    }
    return drawableState;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // If we haven't laid out previously OR if we've been laid out and the width
    // has changed, then attempt relayout at new width.
    if (laidOut &= (lastWidth == (r - l))) {
      // Update laidOut flag.
    } else {
      laidOut = true;
      lastWidth = r - l;
      relayout(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
      // The new rows are measured before they are laid out, and the parent asked to fit their height.
      super.onMeasure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
      requestLayout();
    }

    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public boolean onLongClick(View v) {
    final int index = (Integer) v.getTag();
    // Long presses apply only to unselected childless items.
    if (index != selected) {
      final MillerItem item = path.getItem(level).getChild(index);
      if (item.getChildCount() == 0) {
        onLeafLongPressed(item);
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // If we haven't laid out previously, attempt relayout at measured width.
    if (!laidOut) {
      laidOut = true;
      relayout(widthMeasureSpec, heightMeasureSpec);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // When the width changes, the laidOut flag will only remain set if the
    // width matches the width we measured during our last relayout.
    laidOut &= w == lastWidth;
  }

  @Override
  public boolean onLeafLongPressed(MillerItem item) {
    return leafListener != null && leafListener.onLeafLongPressed(item);
  }

  public void setLanguage(Language language) {
    if (language != this.language) {
      this.language = language;

      // Once a language has been set, later calls need a non-null language, because rightToLeft is
      // read.
      setLayoutDirection(language.rightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

      MillerTreeView child = this.child;
      // Multiple levels of recursion.
      if (child != null) {
        child.setLanguage(language);
      }
    }
  }

  public void setLevel(int level) {
    if (level != this.level) {
      this.level = level;
      refreshDrawableState();
    }
  }

  /**
   * Set the {@link OnLeafListener} which will be notified of clicks on
   * {@link MillerLeaf} views located on this and child levels.
   *
   * @param listener
   *          The {@link OnLeafListener} to be notified on clicks.
   */
  public void setOnLeafListener(OnLeafListener listener) {
    this.leafListener = listener;
  }

  /**
   * Set the Miller Path object used for tracking updates and the current
   * location.
   *
   * @param path
   *          The {@link MillerPath} shared among all levels in the tree.
   */
  public void setPath(MillerPath path) {
    this.path = path;
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;

    // This includes multiple levels of recursion.
    if (child != null) {
      child.setTypeface(typeface);
    }

    // A null typeface leaves existing leaves unchanged.
    if (typeface != null && leaves != null) {
      for (MillerLeaf leaf : leaves) {
        leaf.setTypeface(typeface);
      }
    }
  }

  /** The currently active row. */
  private int activeRow;

  /** The position in {@link #leaves} of the selected leaf. */
  int selected;
}
