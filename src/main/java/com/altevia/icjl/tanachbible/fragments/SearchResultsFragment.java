/*
 * Renders the current search hit from HistoryManager as one page of results. Each page has a title
 * line, one row per matching verse reference with its matches highlighted, and a row of page
 * buttons when there are more hits than fit on one page. The host context must implement
 * PageSelectionListener: onAttach captures it, the renderer hands it to the page buttons, and
 * onDetach clears it. ResultsRenderer caches the font size and app language from preferences.
 * onResume rebuilds the page only when one of these has changed, while refreshResults always
 * rebuilds it.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.FontLoader;
import app.common.hebrew.HebrewNumerals;

import app.bible.text.BibleData;
import app.bible.text.LocalizedText;
import app.bible.text.Script;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.HistoryManager;
import com.altevia.tanachbible.Language;
import com.altevia.icjl.tanachbible.model.SearchHit;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.SearchState;
import com.altevia.icjl.tanachbible.model.Segment;
import com.altevia.icjl.tanachbible.model.TextPosition;
import com.altevia.icjl.tanachbible.model.VerseRange;
import com.altevia.icjl.tanachbible.model.VerseRef;
import com.altevia.icjl.tanachtext.ChapterText;
import com.altevia.icjl.tanachtext.TextDimens;
import com.altevia.icjl.tanachtext.VerseText;
import com.altevia.icjl.tanachtext.ViewSpec;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

public final class SearchResultsFragment extends Fragment {

	/**
	 * Receives the page chosen in the page-navigation row.
	 */
	public interface PageSelectionListener extends Refreshable {
		/**
		 * newPage is zero-based; it is the adapter position of the tapped page button, while the
		 * button label shows newPage + 1.
		 */
		void onPageSelected(int newPage);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View result = inflater.inflate(
				R.layout.search_results, container, false);

		// A new renderer is made for each created view and tied to that view's results container.
		// Its constructor already reads the settings, so the first onResume only redraws if they
		// change in between.
		renderer = new ResultsRenderer(getActivity(), result);
		return result;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// After this, any showResults call passes a null listener to the page-navigation buttons.
		pageListener = null;
	}

	public void refreshResults() {
		// Called first so that the cached font size and language are current before redrawing; its
		// return value is ignored here.
		renderer.updateSettings();

		// Rebuild the results whether or not the settings changed.

		renderer.showResults(pageListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws only when the font size or app language differs from the last values read.
		if (renderer.updateSettings()) {
			renderer.showResults(pageListener);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (pageListener != null) {
			// onAttach runs before this, so the listener is already set unless the cast failed.
			pageListener.refresh();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The host must implement PageSelectionListener; a failed cast is rethrown with a
			// descriptive message.
			pageListener = (PageSelectionListener) context;

		} catch (ClassCastException e) {
			throw new ClassCastException("Context must implement FragmentReadyListener");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Data members
	// ---------------------------------------------------------------------------------------------

	private PageSelectionListener pageListener;

	private ResultsRenderer renderer;

	// ---------------------------------------------------------------------------------------------
	// Code for rendering search results into the view hierarchy
	// ---------------------------------------------------------------------------------------------

	private static final class ResultsRenderer {
		private final String fontSizeKey;
		private final BibleData bookData;

		private final Activity activity;
		final Resources resources;
		final LinearLayout resultsContainer;

		private final Typeface typeface;
		/**
		 * Starts at -1 so the first updateSettings always records the stored size as a change.
		 */
		private float textSize;

		/**
		 * Null until the first updateSettings, which the constructor calls.
		 */
		private Language currentLanguage;

		ResultsRenderer(Activity activity, View baseView) {
			bookData = BibleData.getInstance();
			textSize = -1;

			fontSizeKey = activity.getString(R.string.pref_key_font_size);
			this.activity = activity;
			resources = activity.getResources();			
			resultsContainer = baseView.findViewById(R.id.results_container);
			typeface = FontLoader.load(Fonts.DISPLAY);

			// Load the current font size and app language.

			updateSettings();
		}

		// --------------------------------------------------------------------------------------------
		// Results display layout
		// --------------------------------------------------------------------------------------------

		@SuppressWarnings("deprecation")
		private Spanned buildSnippet(
				@NonNull List<VerseText> verses,
				@NonNull List<SearchState> searchStates,
				boolean isRashi) {

			// Builds a snippet for the Rashi scripts from the verse range the search states cover.
			// It adds a leading ellipsis when the range does not start at the first item and a
			// trailing one when it does not reach the end.
			SpannableStringBuilder snippet = new SpannableStringBuilder();
			SpannableString baseText;

			int snippetColor = TextDimens.getTanachTextColor();
			// Counts the characters placed before the base text, so that the colour span starts
			// after them; for example, first.item > 0 with a non-RASHI script gives 2 + 1 = 3.
			int prefixLength = 0;

			// The range is worked out from the verses and the search states; start and end are the
			// positions the snippet opens and closes at.
			VerseRange range = new VerseRange(verses, searchStates, isRashi);

			final TextPosition first = range.start;
			final TextPosition last = range.end;

			if (first.item > 0) {
				snippet.append('\u2026');    // horizontal ellipsis
				snippet.append(' ');
				prefixLength = 2;
			}

			// insert Left-to-Right Mark if needed

			if (!isRashi) {
				snippet.append('\u200E');    // left-to-right mark
				prefixLength += 1;
			}

			// Add the beginning of snippet first

			if (!first.atNumber) {
				// When the range does not begin on a number, the base text of the first item is
				// added as a lead-in ending with ". ".
				baseText = verses.get(first.item).getBaseSpannable();

				if (baseText != null) {
					snippet.append(baseText);
					snippet.append(". ");

					// The span stops at length - 1, so it covers the base text and its period but
					// not the trailing space.
					snippet.setSpan(
							new ForegroundColorSpan(snippetColor), prefixLength,
							snippet.length() - 1, 0);

					if (first.offset > 0) {
						snippet.append('\u2026');    // horizontal ellipsis
						snippet.append(' ');
					}

					if (!isRashi) {
						snippet.append('\u200E');    // left-to-right mark
					}
				}
			}

			// appendRange appends the matched range itself, including the highlight spans set in
			// buildHighlightedText.
			range.appendRange(snippet, verses, snippetColor);

			if (!last.isAtEnd(verses, isRashi)) {
				snippet.append(' ').append('\u2026'); // horizontal ellipsis
			}

			return snippet;
		}

		private Spanned buildHighlightedText(
				@NonNull List<VerseText> verses,
				@NonNull SearchQuery spec,
				@NonNull VerseRef ref) {

			// Only RASHI counts as Rashi here, so ERASHI text takes the left-to-right-mark path in
			// buildSnippet.
			boolean isRashi = spec.language == Script.RASHI;
			int hitCount = ref.verseCount();
			int highlightColor = ContextCompat.getColor(activity, R.color.search_highlight);

			List<SearchState> searchStates = new ArrayList<>(hitCount);

			SearchState previousSearchState = null;
			int offset = 0;

			for (int i = 0; i < hitCount; ++i) {
				int targetOffset = ref.getVerse(i);

				// The search is given the distance from the previous hit rather than the absolute
				// value. For example, hits at 5 and 12 make two search calls with 5 and then 7,
				// each continuing from the previous state.
				targetOffset -= offset;

				// On the first pass the previous state is null, so the search starts fresh.
				previousSearchState = spec.search(verses, targetOffset, previousSearchState);

				if (previousSearchState == null) {
					Log.e("SearchResults...Builder", "spec.getHitRange returned null");
					// The continue skips the offset update, so the next delta is measured from the
					// last successful hit, and the next search starts from a null state.
					continue;
				}

				// A new SearchState built from the current one is stored, while the current object
				// itself is passed into the next search call.
				searchStates.add(new SearchState(previousSearchState));

				VerseText verse = verses.get(previousSearchState.item);

				// Chooses where to highlight. A match that starts in the base text and ends in the
				// verse text gets two spans; a match inside the base text gets one span there;
				// otherwise the match lies in the verse text.
				if (previousSearchState.withNumber) {
					if (previousSearchState.exclusive) {
						SpannableString head = verse.getBaseSpannable();

						head.setSpan(
								new BackgroundColorSpan(highlightColor),
								previousSearchState.startOffset, head.length(), 0);

						SpannableString tail = verse.getText(isRashi);

						tail.setSpan(
								new BackgroundColorSpan(highlightColor),
								0, previousSearchState.endOffset, 0);

					} else {
						SpannableString inner = verse.getBaseSpannable();

						inner.setSpan(
								new BackgroundColorSpan(highlightColor),
								previousSearchState.startOffset, previousSearchState.endOffset, 0);
					}
				} else {
					SpannableString inner = verse.getText(isRashi);

					inner.setSpan(
							new BackgroundColorSpan(highlightColor),
							previousSearchState.startOffset, previousSearchState.endOffset, 0);
				}

				// offset now equals ref.getVerse(i), the absolute value of this hit.
				offset += targetOffset;
			}

			return buildSnippet(verses, searchStates, isRashi);
		}

		/**
		 * Builds the title from the query, its scope and the counts, plus a "page x of y" line
		 * when the hits take more than one page.
		 */
		private String buildTitle(@NonNull SearchHit hit, int pageSize) {
			Segment seg = hit.segment;
			// The segment's index is passed to the string resource as the hit count, and it also
			// selects the label.
			int hitCount = seg.index;
			int verseCount = seg.verses.size();

			Script script = hit.segment.scope.language;

			CharSequence queryString = wrapBidi(seg.scope, currentLanguage);
			String statusText = null;
			String title;

			// Label index: 0 for no hits, 1 for one hit, 2 for several hits in one verse, 3 for
			// several hits across several verses.
			int labelIndex = 3;

			switch (hitCount) {
				case 0:
					labelIndex = 0;
					break;
				case 1:
					labelIndex = 1;
					break;
				default:
					if (verseCount != 1) {
						// Rounds up. For example, 45 verses with a page size of 20 give 44 / 20 +
						// 1 = 3 pages, and hit.index 20 gives page 20 / 20 + 1 = 2.
						int pageCount = (verseCount - 1) / pageSize + 1;

						if (pageCount > 1) {
							int currentPage = hit.index / pageSize + 1;

							statusText = resources.getString(
									R.string.search_page_of_pages,
									currentPage, pageCount);
						}
					} else {
						labelIndex = 2;
					}
			}

			String scopeString = formatReference(seg.scope, currentLanguage);

			// Both Rashi scripts use the Rashi title strings, whose order must match
			// standardLabelIds.
			if ((script == Script.RASHI) || (script == Script.ERASHI)) {
				title = resources.getString(rashiLabelIds[labelIndex], queryString, scopeString, hitCount, verseCount);

			} else {
				title = resources.getString(standardLabelIds[labelIndex], queryString, scopeString, hitCount, verseCount);
			}

			if (statusText != null) {
				title += '\n' + statusText;
			}
			return title;
		}

		private CharSequence buildVerseText(@NonNull LocalizedText book, @NonNull SearchQuery query, @NonNull VerseRef ref) {
			// The chapter and verse numbers in ref are one-based, while ChapterText and its verse
			// list are indexed from zero.
			ChapterText chapter = ChapterText.load(book, ref.chapter - 1, activity);

			if (chapter == null) {
				return resources.getString(R.string.chapter_not_available);
			}

			int verseIndex = ref.segment - 1;
			SpannableString verseText;

			switch (query.language) {

				case HEBREW:
					verseText = chapter.getTypefaceText(verseIndex);
					break;

				case ENGLISH:
					verseText = chapter.getSerifText(verseIndex);
					break;

				case RASHI:
				case ERASHI:
					// Rashi results are built as a snippet over the verse's items instead of
					// highlighting one verse string.
					return buildHighlightedText(chapter.getVerses(verseIndex), query, ref);

				default:
					Log.e("TanachBible",
					      "Unknown target language: " + query.language.name());
					return "";
			}

			return highlightHits(verseText, query, ref);
		}

		// --------------------------------------------------------------------------------------------
		// Assemble text strings for output
		// --------------------------------------------------------------------------------------------

		private String formatReference(@NonNull SearchQuery spec, @NonNull Language language) {

			// The scope may be null; in that case a placeholder text is shown instead.
			ViewSpec scope = spec.scope;

			// Without a scope, a placeholder string is used in place of a book label.
			return scope == null ? resources.getString(R.string.search_scope_missing) : scope.book
					.formatLabel(activity, language, spec.scopeKind, scope.targets);
		}

		private static CharSequence wrapBidi(SearchQuery spec, Language appLanguage) {
			// With DIRECTION_DEFAULT_LEFT_TO_RIGHT, the first strong character decides the base
			// direction, and a query with no strong characters counts as left-to-right.
			Bidi bidi = new Bidi(spec.altQuery.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
			boolean queryIsLtr = bidi.baseIsLeftToRight();

			// If the query is right-to-left but the app language is English, then
			// bracket with RIGHT-TO-LEFT EMBEDDING ... POP DIRECTIONAL FORMATTING

			if (!queryIsLtr && (appLanguage == Language.ENGLISH)) {
				return new StringBuilder().append('\u202b')
					.append(spec.altQuery).append('\u202c');
			}

			// A right-to-left query in any app language other than English, or a left-to-right
			// query in any app language other than Hebrew, is returned unwrapped.
			if (!queryIsLtr || (appLanguage != Language.HEBREW)) {
				return spec.altQuery;
			}

			// A left-to-right query in the Hebrew app is bracketed with LEFT-TO-RIGHT EMBEDDING

			return new StringBuilder().append('\u202a')
				.append(spec.altQuery).append('\u202c');
		}

		private CharSequence highlightHits(
				SpannableString baseString, @NonNull SearchQuery spec, @NonNull VerseRef ref) {

			int hitCount = ref.verseCount();
			int highlightColor = ContextCompat.getColor(activity, R.color.search_highlight);

			for (int i = 0; i < hitCount; ++i) {
				// For each hit, the query turns the hit value into a start offset in the verse
				// string, then finds the word end from that start. Each match gets its own span in
				// the same colour.
				int start = spec.offsetAfterLetters(baseString, ref.getVerse(i));
				int end = spec.findWordEnd(baseString, start);

				baseString.setSpan(
						new BackgroundColorSpan(highlightColor),
						start, end, 0);
			}
			return baseString;
		}

		// --------------------------------------------------------------------------------------------
		// Repeatedly called methods, to refresh the results panel
		// --------------------------------------------------------------------------------------------

		private void bindResultView(@NonNull View resView, @NonNull VerseRef ref, @NonNull SearchQuery query) {
			// ref.book indexes the book table directly, with no adjustment as is done for the
			// chapter and verse.
			LocalizedText book = bookData.chapters[ref.book];

			TextView title = resView.findViewById(R.id.result_title);

			title.setTypeface(typeface);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			title.setText(resources.getString(
					R.string.result_reference,
					book.englishText, ref.chapter, ref.segment));

			TextView citation = resView.findViewById(R.id.result_citation);

			citation.setTypeface(typeface);
			citation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// Both numbers are also rendered in Hebrew numerals for the Hebrew citation.
			String chapterNumeral = HebrewNumerals.format(ref.chapter, false);
			String verseNumeral = HebrewNumerals.format(ref.segment, false);

			citation.setText(resources.getString(
					R.string.result_reference_hebrew,
					book.hebrewText, chapterNumeral, verseNumeral));

			TextView content = resView.findViewById(R.id.result_text);

			content.setTypeface(typeface);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			content.setText(buildVerseText(book, query, ref));

			// A query language whose code is 1 lays out the text row right-to-left; any other code
			// lays it out left-to-right.
			resView.findViewById(R.id.result_text_row).setLayoutDirection(
					(query.language.code() == 1)
							? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

			TextView hitsLabel = resView.findViewById(R.id.result_hits_label);

			int count = ref.verseCount();

			// The hit count is shown only when the verse has more than one hit; the row is freshly
			// inflated, so hiding it does not affect other rows.
			if (count > 1) {
				hitsLabel.setTypeface(typeface);
				hitsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				hitsLabel.setText(resources.getString(R.string.result_hit_count, count));

			} else {
				hitsLabel.setVisibility(View.GONE);
			}
		}

		/**
		 * Main call for rendering search results: ALL rendering of search results begins here.
		 * This is what begins filling the results pane.
		 */
		void showResults(PageSelectionListener listener) {
			// Purge the views from the container, and rebuild

			SearchHit hit = (SearchHit) HistoryManager.current();

			// Show one page of results at a time; when there is more than one page, add a
			// page-navigation row.

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			int pageSize = getPageSize(prefs);

			List<VerseRef> totalSearchResults = hit.segment.verses;
			int totalHits = totalSearchResults.size();
			List<VerseRef> results;

			// When all hits fit on one page, the whole list is shown and hit.index is not used for
			// slicing. Otherwise a page starts at hit.index; for example, 45 hits with a page size
			// of 20 and an index of 40 give subList(40, 45), which is 5 rows.
			if (totalHits <= pageSize) {
				results = totalSearchResults;
			} else {
				results = totalSearchResults.subList(hit.index,
				                                     Math.min(totalHits, hit.index + pageSize));
			}

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The title view is taken from the first child before the container is cleared, then
			// added back, so the layout must keep the title as the first child.
			final TextView title = (TextView) resultsContainer.getChildAt(0);

			title.setTypeface(typeface);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			title.setText(buildTitle(hit, pageSize));

			resultsContainer.removeAllViews();
			resultsContainer.addView(title);

			SearchQuery query = hit.segment.scope;
			int pos = hit.index;

			for (VerseRef ref : results) {
				// inflate with a root attaches the row and returns the root, so the new row is
				// looked up as the last child.
				inflater.inflate(R.layout.search_result_item, resultsContainer);

				View resView = resultsContainer.getChildAt(resultsContainer.getChildCount() - 1);

				// The tag holds the row's absolute position in the full hit list, not its position
				// on this page.
				resView.setTag(pos++);

				bindResultView(resView, ref, query);
			}

			if (totalHits > pageSize) {
				int pageCount = (totalHits - 1) / pageSize + 1;
				// Zero-based here, unlike the one-based page number in buildTitle; it disables the
				// matching button and scrolls to it.
				int currentPage = hit.index / pageSize;

				inflater.inflate(R.layout.page_navigation_row, resultsContainer);
				RecyclerView pageNav = resultsContainer.findViewById(R.id.page_navigation);

				pageNav.setAdapter(new PageNavAdapter(pageCount, currentPage, listener));
				pageNav.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
				pageNav.setHasFixedSize(true);
				pageNav.scrollToPosition(currentPage);
			}

			// The delayed scroll lets the new rows be laid out first; the immediate request below
			// uses the title's size from before that layout.
			resultsContainer.postDelayed(scrollRunnable, 100);

			Rect area = new Rect(0, 0, title.getWidth(), title.getHeight());

			title.requestRectangleOnScreen(area, true);
		}

		boolean updateSettings() {
			boolean hasChanged = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

			float fontSize;
			try {
				// If the stored value is not a float, getFloat throws. The stored entry is then
				// replaced with the default line height.
				fontSize = prefs.getFloat(fontSizeKey, TextDimens.lineHeight);
			} catch (ClassCastException e) {
				fontSize = TextDimens.lineHeight;
				prefs.edit().putFloat(fontSizeKey, fontSize).apply();
			}

			Language appLanguage = AppPrefs.getAppLanguage();

			// The floats are compared exactly, so any stored change counts.
			if (fontSize != textSize) {
				textSize = fontSize;
				hasChanged = true;
			}
			if (appLanguage != currentLanguage) {
				currentLanguage = appLanguage;
				hasChanged = true;
			}
			return hasChanged;
		}

		int getPageSize(SharedPreferences prefs) {

			// The page size is stored as a string, so it is parsed here; any non-numeric value
			// makes parseInt throw.
			String pageSizeValue = prefs.getString(resources.getString(R.string.pref_key_page_size), null);

			if (pageSizeValue == null) {
				// pageSize setting does not exist; use the default of 20

				return 20;
			}
			return Integer.parseInt(pageSizeValue);
		}

		// --------------------------------------------------------------------------------------------
		// Data members
		// --------------------------------------------------------------------------------------------

		private static final int[] standardLabelIds = {
				R.string.search_title_no_hits, R.string.search_title_one_hit,
				R.string.search_title_one_verse, R.string.search_title_many_verses };

		/**
		 * Indexed by the same labelIndex values as standardLabelIds, from 0 for no hits to 3 for
		 * several verses.
		 */
		private static final int[] rashiLabelIds = {
				R.string.rashi_search_title_no_hits, R.string.rashi_search_title_one_hit,
				R.string.rashi_search_title_one_verse, R.string.rashi_search_title_many_verses };

		private final Runnable scrollRunnable =
				new Runnable() {
					// A 10 by 10 area at the title's top-left, which is enough to bring the title
					// onto the screen.
					private final Rect padding = new Rect(0, 0, 10, 10);

					@Override
					public void run() {
						resultsContainer.getChildAt(0).requestRectangleOnScreen(padding, true);
					}
				};
	}

	// ---------------------------------------------------------------------------------------------
	// Page navigation adapter, for paging queries with many results
	// ---------------------------------------------------------------------------------------------

	private static class PageNavAdapter extends RecyclerView.Adapter<PageNavAdapter.PageViewHolder> {

		class PageViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {

			final TextView pageLabel;

			@SuppressWarnings("deprecation")
			PageViewHolder(View v) {
				super(v);

				pageLabel = (TextView) v;
				pageLabel.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Reports the zero-based page position to the host, which must load that page.
				listener.onPageSelected(getAdapterPosition());
			}

		}

		PageNavAdapter(int numPages, int currentPage, PageSelectionListener listener) {
			pageCount = numPages;
			this.currentPage = currentPage;
			this.listener = listener;
		}

		@Override public void onBindViewHolder(PageViewHolder vh, int pageNum) {
			TextView label = vh.pageLabel;

			label.setText(String.valueOf(pageNum + 1));
			// The current page's button is disabled, so only the other pages can be chosen.
			label.setEnabled(pageNum != currentPage);
		}

		@NonNull @Override
		public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.page_number, parent, false);

			return new PageViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return pageCount;
		}

		private final int pageCount;
		private final int currentPage;

		private final PageSelectionListener listener;

	}

}
