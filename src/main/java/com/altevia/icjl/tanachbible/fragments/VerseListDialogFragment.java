/*
 * Shows a dialog listing the verse numbers of the single chapter named by a ViewSpec and opens the
 * text at the verse the user taps. The ViewSpec comes from the arguments set by newInstance and is
 * read in onAttach. The dialog is sized to its widest part. A tap dismisses the dialog and posts
 * an OpenTextTask to the host activity, which must be a Scheduler.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.bible.text.BibleData;
import app.common.util.FontLoader;

import com.altevia.android.widget.MillerAdapter;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.Language;
import com.altevia.tanachbible.OpenTextTask;
import com.altevia.tanachbible.Scheduler;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;

public class VerseListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Set in onAttach and cleared in onDetach. onItemClick depends on it still being attached.
	 */
	Scheduler scheduler;
	ViewSpec reference;

	/**
	 * Adds targets[1], used as a 0-based chapter offset, to the first chapter index of book
	 * targets[0]. For example, a book whose chapters start at 50 with targets[1] = 2 gives index
	 * 52, the book's third chapter. The result is the number of verses in that chapter's range.
	 */
	private static int verseCount(ViewSpec loc)
	{
		final BibleData bible = BibleData.getInstance();
		final int index = bible.chapterVerseStart(loc.targets[0]) + loc.targets[1];
		return bible.verseRange(index).length();
	}

	public static VerseListDialogFragment newInstance(ViewSpec loc)
	{
		final VerseListDialogFragment fragment = new VerseListDialogFragment();
		final Bundle args = new Bundle();
		args.putSerializable ("index", loc);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		scheduler = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle state)
	{
		final Dialog dialog = super.onCreateDialog(state);
		final FragmentActivity activity = getActivity();
		final Typeface fontBase = FontLoader.load(Fonts.MAIN);

		// Window features must be requested before the content view is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_verselist);

		final ListView list = (ListView)dialog.findViewById(R.id.verseList);
		list.setOnItemClickListener(this);

		Language lang = AppPrefs.getAppLanguage();
		MillerAdapter adapter = new MillerAdapter(activity, R.layout.miller_leaf);
		adapter.setTypeface(fontBase);
		// Lists verses 1 through the count, so list position p stands for verse p + 1.
		adapter.populateRange(1, verseCount(reference), lang);
		list.setAdapter(adapter);

		final TextView verseRef = (TextView)dialog.findViewById(R.id.verseRef);
		final TextView module = (TextView)dialog.findViewById(R.id.module);
		verseRef.setTypeface(fontBase);
		module.setTypeface(fontBase);

		final Resources resources = getResources();
		verseRef.setText(reference.getTitle(activity, lang));

		// fit the dialog width to its widest content

		final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// An UNSPECIFIED spec lets each view report its natural, unconstrained width.
		verseRef.measure(measureSpec, measureSpec);
		module.measure(measureSpec, measureSpec);
		list.measure(measureSpec, measureSpec);

		int width = Math.max(verseRef.getMeasuredWidth(), module.getMeasuredWidth());
		width = Math.max(width, list.getMeasuredWidth());

		final Window window = dialog.getWindow();
		if (window != null)
			window.setLayout(width + resources.getDimensionPixelSize(R.dimen.dialog_min_margin), ViewGroup.LayoutParams.WRAP_CONTENT);

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Dismissing first does not clear reference or scheduler, so the fields below remain
		// usable.
		dismiss();
		// build a location from the range and the clicked verse offset

		final TextLocation loc = new TextLocation(reference);
		loc.book = reference.targets[0];
		// Converts the 0-based chapter offset to a 1-based chapter number.
		loc.chapter =reference.targets[1]+1;
		// Matches the list numbering from 1: position 0 opens verse 1.
		loc.verse = position + 1;

		OpenTextTask task = new OpenTextTask(getActivity(), reference, loc);
		scheduler.post(task);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		final Bundle args = getArguments();
		// Reading the argument here makes reference available before onCreateDialog runs. This
		// relies on the fragment having been created through newInstance.
		reference = (ViewSpec)args.getSerializable("index");

		// make sure the activity supports the needed action agent interface

		if (context instanceof Scheduler)
		{
			scheduler = (Scheduler)context;
		}
		else
			throw new RuntimeException("Activity must implement ActionAgent");
	}
}
