package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.bible.text.BibleData;
import app.bible.text.Script;
import app.common.util.FontLoader;
import app.span.TypefaceSpan2;

import com.altevia.android.widget.MillerAdapter;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.Language;
import com.altevia.tanachbible.VerseRange;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;

/**
 * Dialog that allows the user to choose a range of verses and
 * the contents for the range when sharing or copying.
 * 
 */
public class ShareRangeDialogFragment extends DialogFragment
{
	public interface ShareCopyListener
	{
		/**
		 * Receives the user-selected range to copy/share.
		 */
		void onShare(VerseRange range);
	}
	private ShareCopyListener listener;
	
	// The book of the verse used to open the dialog,
	// the first chapter to be displayed and two-dimensional array
	// of verse ranges indexed by chapter.
	private int[][] verseCounts;
	
	private TextLocation mark;
	private ViewSpec viewSpec;
	private int markBook;
	private int startChapter;
	private boolean shareMode;
	
	private View dialogView;
	private Spinner fromChapterSpinner;
	private Spinner fromVerseSpinner;
	private Spinner toChapterSpinner;
	private Spinner toVerseSpinner;
	
	private CheckBox hebrewBox;
	private CheckBox englishBox;
	private CheckBox rashiBox;
	private CheckBox erashiBox;

	CheckBox wholeChapterBox;
	CheckBox wholeRangeBox;
	
	/**
	 * Finds the first matching verse range from the section containing the 
	 * passed in location and creates an array of verse counts within the
	 * chapters in that range. Creates a range using the current verse
	 * if no matching range is found.
	 */
	private void computeRanges()
	{
		// verseCounts[i] holds {first verse, last verse} of chapter startChapter + i within the
		// range. Spinner positions are offsets into these bounds.
		markBook = mark.book;
		
		// find the first verse range that matches the passed in location

		app.bible.model.VerseRange foundRange = null;
		Iterable<app.bible.model.VerseRange> ranges = viewSpec.getRows();
		for (app.bible.model.VerseRange range : ranges)
		{
			if (range.contains(mark.book, mark.chapter, mark.verse))
			{
				foundRange = range;
				break;
			}
		}

		// if a range has been found, build the table from that range

		if (foundRange != null)
		{
			// if this range spans two or more chapters, build a table
			// of verse counts from the start verse in the first chapter
			// through the end verse in the last chapter

			if (foundRange.isMultiChapter())
			{
				// get the start chapter and create a verse range list

				startChapter = foundRange.startChapter;

				// convert start and end chapters to 0-based index

				final BibleData bible = BibleData.getInstance();
				// Example: a range from 3:5 to 5:10 gives chapterCount 3 and verseCounts {{5,
				// versesOf(3)}, {1, versesOf(4)}, {1, 10}}.
				final int chapterCount = foundRange.endChapter - startChapter + 1;
				// Flat chapter index for BibleData: the book's first entry plus the 1-based start
				// chapter minus one. Incrementing it walks the following chapters.
				final int chapterIndex = bible.chapterVerseStart(foundRange.book)
						+ startChapter - 1;
				int index = 0;
				int nextChapterIndex = chapterIndex + 1;

				verseCounts = new int[chapterCount][];
				
				verseCounts[index] = new int[] {
						foundRange.startVerse,
						bible.verseCount(chapterIndex)};
				index++;

				// add all complete chapters in this range

				while (index < chapterCount-1)
				{
					verseCounts[index] = new int[]{1, bible.verseCount(nextChapterIndex++)};
					index++;
				}
				
				// finally, add the truncated last chapter

				verseCounts[chapterCount - 1] = new int[]{1, foundRange.endVerse};
			}
			else
			{
				startChapter = mark.chapter;
				// contains() matched the marked verse, so the single-chapter range lies in the
				// marked chapter.
				verseCounts = new int[][] {{foundRange.startVerse, foundRange.endVerse}};
			}
		}
		else
		{
			// if no range was found, make current verse a range unto itself

			startChapter = mark.chapter;
			// No enclosing range was found, so only the marked verse can be chosen.
			verseCounts = new int[][] {{mark.verse, mark.verse}};
		}
	}
	
	/**
	 * Hides boxes for absent scripts. Only the first available script, in the order Hebrew,
	 * English, Rashi, Erashi, starts checked.
	 */
	private void applyLanguageFlags(DisplayMode modes)
	{
		boolean hasNativeText = false;
		boolean hasHebrew = false;
		boolean hasPointedText = false;
		boolean showRangeOptions = true;

		// decide which text options to display & select. The first
		// available text is selected by default.
		
		if (modes.contains(Script.HEBREW))
		{
			hebrewBox.setChecked(true);
			hasHebrew = true;
			hasNativeText = true;
			hasPointedText = true;
		}
		else
			hebrewBox.setVisibility(View.GONE);
		
		if (modes.contains(Script.ENGLISH))
		{
			if (!hasNativeText)
			{
				englishBox.setChecked(true);
				hasNativeText = true;
			}
		}
		else
			englishBox.setVisibility(View.GONE);
		
		if (modes.contains(Script.RASHI))
		{
			if (!hasNativeText)
			{
				rashiBox.setChecked(true);
				hasNativeText = true;
			}
			hasPointedText = true;
		}
		else
			rashiBox.setVisibility(View.GONE);
		
		if (modes.contains(Script.ERASHI))
		{
			if (!hasNativeText)
				erashiBox.setChecked(true);
		}
		else
		{
			erashiBox.setVisibility(View.GONE);
			// The whole-range option stays visible without Hebrew only if Rashi or Erashi is
			// present.
			showRangeOptions = hasPointedText;
		}
		
		// hide trope and whole range check boxes if Hebrew is not available
		
		if (!hasHebrew)
		{
			wholeChapterBox.setVisibility(View.GONE);
			
			// hide the range options too if neither Rashi nor Erashi is available
			
			if (!showRangeOptions)
			{
				wholeRangeBox.setVisibility(View.GONE);
				dialogView.findViewById(R.id.wholeRangeText).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets up the specified from/to chapter and verse spinners.
	 * @param chapterSpinner top level
	 * @param verseSpinner dependant
	 * @param adapter the shared adapter to use for populating chapters
	 */
	private void setupSpinnerPair(Spinner chapterSpinner, Spinner verseSpinner, int selectedChapter, int selectedVerse, MillerAdapter adapter)
	{
		// The chapter adapter is shared by the From and To spinners. Each verse spinner gets its
		// own adapter, because updateSpinner repopulates it per chapter.
		chapterSpinner.setAdapter(adapter);
		adapter = new MillerAdapter(getContext(), R.layout.miller_leaf);
		adapter.setTypeface(FontLoader.load(Fonts.MAIN));
		verseSpinner.setAdapter(adapter);
		chapterSpinner.setTag(verseSpinner);
		chapterSpinner.setSelection(selectedChapter);

		final AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				updateSpinner(position, verseSpinner, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		};
		
		// attach the selection listener after a short delay

		chapterSpinner.postDelayed(() -> chapterSpinner.setOnItemSelectedListener(selectListener), 20L);
		
		// populate verses for currently selected chapter

		updateSpinner(selectedChapter, verseSpinner, selectedVerse);
	}
	
	/*
	 * Populates the spinners using the specified parsed range and
	 * selected chapters and verses. Uses the bundle if present.
	 */
	private void setupSpinners(TextLocation marked, Bundle state)
	{
		int fromChapter;
		int fromVerse;
		int toChapter;
		int toVerse;
		// Inclusive last chapter. Example: startChapter 3 with 3 entries gives 5.
		final int endChapter = startChapter + verseCounts.length - 1;
		
		// no need to show the To section for a single chapter
		
		if (verseCounts.length == 1)
		{
			final TableLayout layout = (TableLayout)dialogView.findViewById(R.id.toRow);
			// For a single chapter, column 1 of the To row is collapsed.
			layout.setColumnCollapsed(1, true);
		}
		
		// default the range to the marked verse
		
		if (state == null)
		{
			// Converts the mark into spinner positions. Example: startChapter 3, first verse 5,
			// mark 3:7 gives chapter 0, verse 2.
			fromChapter = marked.chapter - startChapter;
			fromVerse = marked.verse - verseCounts[fromChapter][0];
			toChapter = marked.chapter - startChapter;
			toVerse = marked.verse - verseCounts[toChapter][0];
		}
		else
		{
			// restore the selection to what the user last used
			
			fromChapter = state.getInt("fromChapter");
			fromVerse = state.getInt("fromVerse");
			toChapter = state.getInt("toChapter");
			toVerse = state.getInt("toVerse");
		}
		
		// populate chapters once and share between spinners

		final Language lang = AppPrefs.getAppLanguage();
		MillerAdapter adapter = new MillerAdapter(getContext(), R.layout.miller_leaf);
		adapter.setTypeface(FontLoader.load(Fonts.MAIN));
		// Labels startChapter..endChapter, so position 0 is startChapter.
		adapter.populateRange(startChapter, endChapter, lang);

		setupSpinnerPair(fromChapterSpinner, fromVerseSpinner, fromChapter, fromVerse, adapter);
		setupSpinnerPair(toChapterSpinner, toVerseSpinner, toChapter, toVerse, adapter);
	}

	private void onSubmitClicked(DialogInterface dialog, int which)
	{
		submitSelection();
	}
	
	/**
	 * If the whole chapter box is checked, automatically check the whole 
	 * range box too.
	 */
	private void onWholeChapterClicked(View view)
	{
		// Keeps the rule that the whole-chapter box is checked only with the whole-range box. Both
		// clicks preserve it.
		if (wholeChapterBox.isChecked())
			wholeRangeBox.setChecked(true);
	}
	
	/**
	 * If the whole range box is unchecked, automatically uncheck the whole 
	 * chapter box too.
	 */
	private void onWholeRangeClicked(View view)
	{
		if (!wholeRangeBox.isChecked())
		{
			wholeChapterBox.setChecked(false);
		}
	}
	
	public static ShareRangeDialogFragment newInstance(TextLocation mark, ViewSpec index, boolean shareMode)
	{
		final ShareRangeDialogFragment fragment = new ShareRangeDialogFragment();
		final Bundle args = new Bundle();
		
		// the mark is used to determine which verse the chapter
		// dropdown will be set to
		
		args.putSerializable ("mark", mark);
		
		// the index is used to compute the ranges
		
		args.putSerializable ("index", index);
		
		// the share mode flag selects between copying (false)
		// and sharing (true)
		
		args.putBoolean("share", shareMode);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropped so no callback reaches a detached host.
		listener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		
		// save the current selection

		state.putInt("fromChapter", fromChapterSpinner.getSelectedItemPosition());
		state.putInt("fromVerse", fromVerseSpinner.getSelectedItemPosition());
		state.putInt("toChapter", toChapterSpinner.getSelectedItemPosition());
		state.putInt("toVerse", toVerseSpinner.getSelectedItemPosition());
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle state)
	{
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		dialogView = inflater.inflate(R.layout.dialog_share_range, null);
		
		// create the dialog using the inflated layout
		// set dialog title and inflate the dialog view
		
		final Typeface regularFont = FontLoader.load(Fonts.MAIN);
		final TypefaceSpan2 span = new TypefaceSpan2(regularFont);
		SpannableString title = new SpannableString(getString(shareMode ? 
			R.string.share_title : R.string.copy_title));
		title.setSpan(span, 0, title.length(), 0);
		SpannableString buttonTitle = new SpannableString(getString(shareMode ? 
			R.string.share_button : R.string.copy_button));
		buttonTitle.setSpan(span, 0, buttonTitle.length(), 0);
		
		AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setTitle(title)
			.setView(dialogView)
			.setPositiveButton(buttonTitle, (di, which) -> this.onSubmitClicked(di, which))
			.setNegativeButton(R.string.cancel, null)
			.create();
		
		// populate the dialog with the parsed and reference data,
		// attach any listeners and set up the fonts
		
		final TextView verseRef = (TextView)dialogView.findViewById(R.id.verseRef);
		verseRef.setText(viewSpec.getTitle(getContext(), AppPrefs.getAppLanguage()));
		verseRef.setTypeface(regularFont);
		
		fromChapterSpinner = (Spinner)dialogView.findViewById(R.id.fromChapter);
		fromVerseSpinner = (Spinner)dialogView.findViewById(R.id.fromVerse);
		toChapterSpinner = (Spinner)dialogView.findViewById(R.id.toChapter);
		toVerseSpinner = (Spinner)dialogView.findViewById(R.id.toVerse);
		hebrewBox = (CheckBox)dialogView.findViewById(R.id.checkTanach);
		englishBox = (CheckBox)dialogView.findViewById(R.id.checkEnglish);
		rashiBox = (CheckBox)dialogView.findViewById(R.id.checkRashi);
		erashiBox = (CheckBox)dialogView.findViewById(R.id.checkErashi);
		wholeRangeBox = (CheckBox)dialogView.findViewById(R.id.checkRange);
		wholeChapterBox = (CheckBox)dialogView.findViewById(R.id.checkChapter);

		// check them when clicked to update dependent checkboxes
		
		wholeChapterBox.setOnClickListener(v -> onWholeChapterClicked(v));
		wholeRangeBox.setOnClickListener(v -> onWholeRangeClicked(v));

		// Relies on computeRanges having filled startChapter and verseCounts in onCreate. The
		// spinners and check boxes must already be looked up by this point.
		setupSpinners(mark, state);
		applyLanguageFlags(viewSpec.displayMode);
		
		hebrewBox.setTypeface(regularFont);
		englishBox.setTypeface(regularFont);
		rashiBox.setTypeface(regularFont);
		erashiBox.setTypeface(regularFont);
		wholeRangeBox.setTypeface(regularFont);
		wholeChapterBox.setTypeface(regularFont);
		
		TextView textView = (TextView)dialogView.findViewById(R.id.fromText);
		textView.setTypeface(regularFont);
		textView = (TextView)dialogView.findViewById(R.id.toText);
		textView.setTypeface(regularFont);
		textView = (TextView)dialogView.findViewById(R.id.includeText);
		textView.setTypeface(regularFont);
		textView = (TextView)dialogView.findViewById(R.id.optionsText);
		textView.setTypeface(regularFont);
		textView = (TextView)dialogView.findViewById(R.id.rangeText);
		textView.setTypeface(regularFont);
		textView = (TextView)dialogView.findViewById(R.id.wholeRangeText);
		textView.setTypeface(regularFont);
		
		return dialog;
	}
	
	/**
	 * Invoked from the Share/Copy button, generates a VerseRange
	 * from the contents selected by the user and passes it back
	 * to the listener for handling.
	 */
	void submitSelection()
	{
		final VerseRange range = new VerseRange();
		range.includeTanach = hebrewBox.isChecked();
		range.includeEnglish = englishBox.isChecked();
		range.includeRashi = rashiBox.isChecked();
		range.includeErashi = erashiBox.isChecked();
		
		// With no script selected, a toast is shown and the listener is not called.
		if (!range.includeTanach && !range.includeEnglish && !range.includeRashi && !range.includeErashi)
		{
			Toast.makeText(getContext(), R.string.no_share_copy_text_selected, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// get book and book index from the marked chapter
		
		range.book = (ViewSpec)getArguments().getSerializable("index");
		range.bookIndex = markBook;

		// set actual start and end chapters, automatically normalizing
		// if the user selected in the wrong order
		
		final int fromChapter = fromChapterSpinner.getSelectedItemPosition();
		final int fromVerse = fromVerseSpinner.getSelectedItemPosition();
		final int toChapter = toChapterSpinner.getSelectedItemPosition();
		final int toVerse = toVerseSpinner.getSelectedItemPosition();
		
		// Positions map back as chapter = startChapter + position and verse =
		// verseCounts[position][0] + position. Reversed selections are swapped: From 5:3 with To
		// 4:8 yields 4:8 through 5:3.
		if (fromChapter > toChapter)
		{
			range.startChapter = startChapter + toChapter;
			range.startVerse = verseCounts[toChapter][0] + toVerse;
			range.endChapter = startChapter + fromChapter;
			range.endVerse = verseCounts[fromChapter][0] + fromVerse;
		}
		else
		{
			range.startChapter = startChapter + fromChapter;
			range.endChapter = startChapter + toChapter;
			
			// if the user selected the same chapter for From and To, normalize
			// the verses if needed
			
			if ((fromChapter == toChapter) && (fromVerse > toVerse))
			{
				range.startVerse = verseCounts[toChapter][0] + toVerse;
				range.endVerse = verseCounts[fromChapter][0] + fromVerse;
			}
			else
			{
				range.startVerse = verseCounts[fromChapter][0] + fromVerse;
				range.endVerse = verseCounts[toChapter][0] + toVerse;
			}
		}
		
		// The whole-range box maps to nikud and the whole-chapter box maps to trope.
		range.includeNikud = wholeRangeBox.isChecked();
		range.includeTrope = wholeChapterBox.isChecked();
		// A heading is included only when sharing, not when copying.
		range.includeHeading = shareMode;
		
		// submit the VerseRange to the listener
		
		listener.onShare(range);
	}

	/**
	 * Populates the dependant spinner with the verses of the given
	 * chapter and selects the passed in position.
	 * @param chapterIndex the 0-based top-level chapter index
	 * @param dependant the dependant spinner
	 * @param selection the dependent selection
	 */
	void updateSpinner(int chapterIndex, Spinner dependant, int selection)
	{		
		final int[] verseRange = verseCounts[chapterIndex];
		final MillerAdapter adapter = (MillerAdapter)dependant.getAdapter();
		// The verse spinner lists verseRange[0]..verseRange[1]. selection is a 0-based offset into
		// that list.
		adapter.populateRange(verseRange[0], verseRange[1], AppPrefs.getAppLanguage());
		dependant.setSelection(selection);
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// use the hosting context, or else the parent fragment, as the listener

		Object host = context;
		// The hosting context is tried first, then the parent fragment. Attaching fails if neither
		// implements the listener.
		if (!(host instanceof ShareCopyListener))
		{
			host = getParentFragment();
			if (!(host instanceof ShareCopyListener))
				throw new RuntimeException(context.toString()
						+ " must implement OnShareCopyListener");
		}
		
		// connect to the listener to receive share accepted notifications
		
		listener = (ShareCopyListener)host;
	}

	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);

		final Bundle args = getArguments();		
		// Without arguments computeRanges is skipped, leaving verseCounts null for setupSpinners.
		if (args != null)
		{
			mark = (TextLocation)args.getSerializable("mark");
			viewSpec = (ViewSpec)args.getSerializable("index");
			shareMode = args.getBoolean("share");
			
			// build the From/To verse ranges to use in the spinners
			
			computeRanges();
		}
	}
}
