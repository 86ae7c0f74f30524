package com.altevia.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.common.hebrew.HebrewNumerals;

import com.altevia.tanachbible.Language;

/**
 * An adapter of text items shown with an optional typeface.
 */
public class MillerAdapter extends ArrayAdapter<CharSequence> {
  private final LayoutInflater inflater;
  private final int textViewId;
  private final int itemLayout;
  private Typeface typeface;

  public MillerAdapter(Context context, int itemLayout) {
    this(context, itemLayout, 0);
  }

  /**
   * A textViewId of 0 means the inflated item root is itself the TextView.
   */
  public MillerAdapter(Context context, int itemLayout, int textViewId) {
    super(context, 0);

    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.itemLayout = itemLayout;
    this.textViewId = textViewId;
  }

  /**
   * Populates this adapter with a range of numbers.
   *
   * @param min
   *          The first value in the range to include. May be larger than max.
   * @param max
   *          The last value in the range to include.
   * @param language
   *          The language used to format the numbers.
   */
  public void populateRange(int min, int max, Language language) {

    // end is one step past max so the loop includes max. With min 5 and max 1 it yields 5, 4, 3,
    // 2, 1 and stops at 0.
    final int increment = min > max ? -1 : 1;
    final int end = max + increment;

    // XXX: This is a bit of a kludge so we can deal with digits in hebrew
    // manually.
    if (Language.HEBREW == language && (min < 1 || min > 999 || max < 1 || max > 999)) {
      language = null;
    }

    // Suppresses a notification for every add; a single notifyDataSetChanged follows.
    setNotifyOnChange(false);
    clear();

    if (Language.HEBREW == language) {
      for (int i = min; i != end; i += increment) {
        add(HebrewNumerals.format(i, false));
      }
    } else {
      for (int i = min; i != end; i += increment) {
        add(String.valueOf(i));
      }
    }

    notifyDataSetChanged();
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(itemLayout, parent, false);
    }

    final TextView textView = (TextView) (textViewId != 0 ? convertView.findViewById(textViewId) : convertView);
    textView.setText(getItem(position));
    // A null typeface leaves whatever the layout or a recycled view already has.
    if (typeface != null) {
      textView.setTypeface(typeface);
    }

    return convertView;
  }
}
