/*
 * Lists the help topics and reports the one the user picks to the host activity. The layout is
 * inflated while the app locale is switched to the text language, and the app language is restored
 * afterward, so the topic list follows the text language. A layout without store topics is used
 * when nothing is for sale or purchased. Each topic view carries its topic number as a tag, which
 * onClick parses and hands to the listener captured in onAttach.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.util.FontLoader;

import com.altevia.tanachbible.App;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.Language;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.icjl.tanachbible.help.OnTopicSelectedListener;

public final class HelpTopicsFragment extends Fragment implements View.OnClickListener {
	private OnTopicSelectedListener topicListener;

	/**
	 * IDs missing from the inflated layout are skipped, so the same seven calls work whichever
	 * layout variant was chosen.
	 */
	private void bindTextView(View view, int resId, Typeface font) {
		TextView textview = (TextView) view.findViewById(resId);
		if (textview != null) {
			textview.setTypeface(font);
			textview.setOnClickListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		Language language = AppPrefs.getAppLanguage();
		Language textLanguage = AppPrefs.getTextLanguage();
		App.setAppLanguage(inflater.getContext(), textLanguage);
		int layoutId = (PurchaseData.getProductsForSale().isEmpty() &&
			PurchaseData.getPurchasedProducts().isEmpty()) ? R.layout.helpTopicsNoStore : R.layout.helpTopics;
		View view = inflater.inflate(layoutId, container, false);
		if (container != null) {
			// Hebrew text gets right-to-left direction and every other language left-to-right. The
			// direction is set on the parent container, not on the inflated view.
			container.setLayoutDirection((textLanguage == Language.HEBREW) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		}
		App.setAppLanguage(inflater.getContext(), language);

		Typeface font = FontLoader.load(Fonts.MAIN);
		((TextView) view.findViewById(R.id.helpTopicsHeader)).setTypeface(font);
		bindTextView(view, R.id.helpTopic1, font);
		bindTextView(view, R.id.helpTopic2, font);
		bindTextView(view, R.id.helpTopic3, font);
		bindTextView(view, R.id.helpTopic4, font);
		bindTextView(view, R.id.helpTopic5, font);
		bindTextView(view, R.id.helpTopic6, font);
		bindTextView(view, R.id.helpTopic7, font);

		return view;
	}

	@Override
	public void onClick(View view) {
		// Each topic view's tag must be a decimal string such as "3". A missing tag throws
		// NullPointerException and a non-numeric tag throws NumberFormatException.
		int topic = Integer.parseInt(view.getTag().toString());
		topicListener.onTopicSelected(topic);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement OnTopicSelectedListener.
		topicListener = (OnTopicSelectedListener) context;
	}
}
