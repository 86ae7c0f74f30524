/*
 * Callbacks for tapping or long-pressing tree items that have no children.
 */
package com.altevia.android.widget;

public interface OnLeafListener {
  public void onLeafSelected(MillerItem item);
  public boolean onLeafLongPressed(MillerItem item);
}
