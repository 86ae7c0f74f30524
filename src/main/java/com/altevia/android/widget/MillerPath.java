package com.altevia.android.widget;

import java.util.ArrayList;

/**
 * Models the current state of a Miller Tree as a path of MillerItem objects to
 * the current leaf.
 */
public final class MillerPath {
  /**
   * Index 0 is the root; the item at n + 1 is the branch selected on level n.
   */
  private final ArrayList<MillerItem> items = new ArrayList<MillerItem>();

  /**
   * Returns the item at the given position in the path, or null if the path is
   * shorter.
   */
  public MillerItem getItem(int position) {
    return (position < items.size()) ? items.get(position) : null;
  }

  /**
   * @return The number of items in the path.
   */
  public int size() {
    return items.size();
  }

  /**
   * Sets an item in the path at the specified position and truncate to that
   * position.
   *
   * @param position
   *          The position to set.
   * @param item
   *          The item at this position.
   */
  public void setItem(int position, MillerItem item) {
    int count = items.size();

    // Setting an existing position drops everything deeper. MillerTreeView only passes level + 1
    // while item level exists, so the position never exceeds size.
    if (count > position) {
      items.set(position, item);
      items.subList(position + 1, count).clear();
    } else {
      items.add(item);
      // XXX possible exception?
    }
  }

  /**
   * Removes all items from the specified position onwards.
   *
   * @param position
   *          The first position to remove.
   */
  void truncate(int position) {
    int count = items.size();

    // A position at or past the end is a no-op.
    if (position < count) {
      items.subList(position, count).clear();
    }
  }
}
