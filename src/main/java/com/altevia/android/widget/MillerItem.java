package com.altevia.android.widget;

import com.altevia.tanachbible.Language;

/**
 * A single item in a Miller Tree.
 */
public interface MillerItem {
  /**
   * @return The number of child items of this item.
   */
  public int getChildCount();

  /**
   * Returns the specified child of this item.
   *
   * @param position
   *          The index of the child to retrieve.
   * @return The child at the requested index.
   */
  public MillerItem getChild(int position);

  /**
   * Returns the index of the specified child.
   */
  public int indexOf(MillerItem child);

  /**
   * Returns the text or label associated with this item, for the given
   * language.
   */
  public CharSequence getText(Language language);

  /**
   * Called once for each leaf while a level is populated, after its text, tag, listeners and
   * typeface are set.
   */
  public void bindLeaf(MillerLeaf leaf);
}
