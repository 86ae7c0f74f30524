/*
 * Lists the bookmarks held in the static BookmarkStore, opens one through the host activity's
 * Scheduler when its row is tapped, and asks for confirmation before removing one from a row's
 * remove button. The sort order is read from AppPrefs and applied in onAttach, and the two toggles
 * change it through setReadingMode, which re-sorts the store, saves the choice and refreshes the
 * toggles. The fragment registers itself as a BookmarkListener in onActivityCreated and
 * unregisters in onDestroyView, so store changes rebind the rows while the view exists. onResume
 * shows a button that reopens the last text when history has one.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import app.common.util.FontLoader;

import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.BookmarkStore;
import com.altevia.tanachbible.BookmarkStore.BookmarkListener;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.HistoryManager;
import com.altevia.tanachbible.Language;
import com.altevia.tanachbible.OpenTextTask;
import com.altevia.tanachbible.Scheduler;

/**
 * Display screen for bookmarked passages.
 */
public final class BookmarkListFragment extends ListFragment
      implements View.OnClickListener, BookmarkListener {
   /**
    * Read from AppPrefs in onAttach and used for every row title and the action button's label.
    */
   Language language;

   /** Which of the two display orders is selected. */
   boolean showingFirstMode;

   /**
    * The row holding both toggles; updateToggles hides it whenever fewer than two bookmarks exist.
    */
   View sortOptions;
   ToggleButton firstModeToggle;
   ToggleButton secondModeToggle;
   TextView emptyView;
   Button actionButton;

   /**
    * Called when the user selects a bookmark from the list.
    * Opens the selected passage.
    */
   @Override
   public void onListItemClick(ListView listView, View view, int position, long id) {
      // The row position is also the store index, because the adapter reads BookmarkStore by
      // position.
      TextLocation location = BookmarkStore.get(position);
      // The host activity must implement Scheduler; any other host fails here with a
      // ClassCastException.
      FragmentActivity activity = getActivity();
      ((Scheduler) activity).post(new OpenTextTask(activity, location.toKey(), location));
   }

   /**
    * Called when the user taps the 'delete' button
    * on a bookmarked passage.  Summon dialog
    */
   void showRemoveDialog(int position) {
      // Only the position is passed, packed into the dialog's arguments, so the dialog can rebuild
      // its prompt after being recreated.
      RemoveBookmarkDialogFragment.newInstance(position).show(getFragmentManager(), "dialog");
   }

   /**
    * Create bookmark title in the display language
    * from a single bookmark in list.
    */
   CharSequence bookmarkTitle(TextLocation marker) {
      // getLines may return one line or more; with one line it is used alone, otherwise the first
      // two are joined with a space, e.g. "A" and "B" give "A B", and any further lines are
      // dropped.
      String[] lines = marker.getLines(getActivity(), language);
      if (lines.length == 1) {
         return lines[0];
      }
      else {
         return new StringBuilder(lines[0]).append(' ').append(lines[1]);
      }
   }

   /**
    * Callback to rebind list rows as bookmarks changed.
    */
   @Override
   public void onBookmarksChanged() {
      ((BookmarkAdapter) getListAdapter()).notifyDataSetChanged();
      // The toggles must be refreshed because an addition or removal can cross the two-bookmark
      // threshold that shows or hides them.
      updateToggles();
   }

   /**
    * Update visual state of "display option" controls.
    */
   private void updateToggles() {
      // With zero or one bookmark the order makes no difference, so the options row is hidden.
      if (BookmarkStore.count() < 2) {
         sortOptions.setVisibility(View.GONE);
      }
      else {
         sortOptions.setVisibility(View.VISIBLE);
         // The first toggle is checked when sorting by location (flag false) and the second when
         // sorting by date (flag true).
         firstModeToggle.setChecked(!showingFirstMode);
         secondModeToggle.setChecked(showingFirstMode);
      }
   }

   /**
    * Adapter binding the bookmark rows.  Its click handler serves the
    * "remove" buttons on the rows and asks for confirmation of the deletion.
    */
   private class BookmarkAdapter extends BaseAdapter
         implements View.OnClickListener {
      private final LayoutInflater inflater;
      private final Typeface titleTypeface;

      /**
       * The inflater and title typeface are fetched once per adapter rather than for each row
       * bind.
       */
      BookmarkAdapter() {
         inflater = LayoutInflater.from(getActivity());
         titleTypeface = FontLoader.load(Fonts.MAIN);
      }

      @Override
      public TextLocation getItem(int position) {
         return BookmarkStore.get(position);
      }

      @Override
      public long getItemId(int position) {
         // The id is just the position, so ids are not stable across re-sorts or removals.
         return position;
      }

      @Override
      public int getCount() {
         return BookmarkStore.count();
      }

      /**
       * Bind the display of a single row.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View view = convertView;
         if (view == null) {
            view = inflater.inflate(R.layout.bookmark_row, parent, false);
            // The click listener is attached only when a row is inflated; recycled rows keep it,
            // while the position tag below is reset on every bind so a recycled row never reports
            // a stale position.
            view.findViewById(R.id.remove_bookmark_button).setOnClickListener(this);
         }

         // Adapter will reply with list position, when a 'delete' item button is clicked.

         view.findViewById(R.id.remove_bookmark_button).setTag(position);
         TextLocation location = getItem(position);
         TextView titleView = (TextView) view.findViewById(R.id.location_text);
         titleView.setText(bookmarkTitle(location));
         titleView.setTypeface(titleTypeface);
         return view;
      }

      /**
       * Intercept click events on any 'remove bookmark' button
       * and summon a confirmation dialog.
       */
      @Override
      public void onClick(View v) {
         // The tag is the Integer position stored in getView, passed on so the dialog can find the
         // bookmark.
         showRemoveDialog(((Integer) v.getTag()).intValue());
      }
   }

   /**
    * Dialog for confirming removal of any bookmark.
    */
   public static class RemoveBookmarkDialogFragment extends DialogFragment {
      static RemoveBookmarkDialogFragment newInstance(int position) {
         RemoveBookmarkDialogFragment dialog = new RemoveBookmarkDialogFragment();
         Bundle args = new Bundle();
         args.putInt("position", position);
         dialog.setArguments(args);
         return dialog;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // The bookmark is looked up by this position when the dialog is built, and the same
         // position is removed on confirmation.
         final int position = getArguments().getInt("position");

         final Dialog dialog = new Dialog(getActivity(), R.style.dialog_theme);
         dialog.setContentView(R.layout.dialog_remove_bookmark);
         dialog.setCancelable(true);

         Typeface typeface = FontLoader.load(Fonts.MAIN);

         TextView titleView = (TextView) dialog.findViewById(R.id.remove_bookmark_message);
         titleView.setTypeface(typeface);
         titleView.setText(
               getString(R.string.remove_bookmark_prompt, bookmarkTitle(BookmarkStore.get(position))));

         TextView cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel);
         cancelView.setTypeface(typeface);
         cancelView.setOnClickListener(
               (View v) -> dialog.dismiss() );

         TextView deleteView = (TextView) dialog.findViewById(R.id.dialog_confirm);
         deleteView.setTypeface(typeface);
         deleteView.setOnClickListener(
               (View v) -> {
                     dialog.dismiss();
                     BookmarkStore.remove(position); });

         return dialog;
      }

      /**
       * A static nested class cannot reach the outer fragment's language field, so this copy of
       * the title logic reads the language straight from AppPrefs.
       */
      CharSequence bookmarkTitle(TextLocation marker) {
         String[] lines = marker.getLines(getActivity(), AppPrefs.getAppLanguage());
         if (lines.length == 1) {
            return lines[0];
         }
         else {
            return new StringBuilder(lines[0]).append(' ').append(lines[1]);
         }
      }
   }

   /**
    * Handles the action button and the two display-order toggles.
    */
   @Override
   public void onClick(View v) {
      // One listener serves the action button and both toggles, dispatching on the view id.
      final int vid = v.getId();
      if (vid == R.id.action_button) {
         // The tag was set in onResume and is either a TextLocation or a ViewSpec.
         openBookmark(v.getTag());
      }
      else if (vid == R.id.first_mode_toggle) {
         setReadingMode(false);
      }
      else if (vid == R.id.second_mode_toggle) {
         setReadingMode(true);
      }
   }

   private void openBookmark(Object tag) {
      final FragmentActivity activity = getActivity();
      OpenTextTask task;
      // A ViewSpec opens as it stands; a TextLocation opens by its key together with the location
      // itself, so the exact passage can be reached.
      if (tag instanceof ViewSpec) {
         task = new OpenTextTask(activity, (ViewSpec) tag);
      }
      else if (tag instanceof TextLocation) {
         TextLocation location = (TextLocation) tag;
         task = new OpenTextTask(activity, location.toKey(), location);
      }
      else {
         // A tag of neither type, including null, only logs an error and posts no task.
         task = null;
         Log.e("BookmarksListActivity", "Null tag in onLastText()");
      }
      if (task != null) {
         ((Scheduler) activity).post(task);
      }
   }

   /**
    * true sorts the store by date, false sorts it by location; the flag is then saved to AppPrefs,
    * so the choice survives the next onAttach.
    */
   private void setReadingMode(boolean isFirstMode) {
      if (isFirstMode) {
         showingFirstMode = true;
         BookmarkStore.sortByDate();
      }
      else {
         showingFirstMode = false;
         BookmarkStore.sortByLocation();
      }
      AppPrefs.setBookmarksByDate(showingFirstMode);
      updateToggles();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Registered here and removed in onDestroyView, so change callbacks arrive only while the
      // list views exist.
      BookmarkStore.addListener(this);
      setListAdapter(new BookmarkAdapter());
      getListView().setEmptyView(emptyView);

      // Re-applying the current mode runs updateToggles, which needs the views created in
      // onCreateView; onAttach ran too early for that.
      setReadingMode(showingFirstMode);
   }

   @Override
   public void onResume() {
      super.onResume();

      // Offer a button that reopens the last text, if there is one.

      ViewSpec lastBook = HistoryManager.getLastText();
      // Without a last text in history there is nothing to reopen, so the button is hidden.
      if (lastBook == null) {
         actionButton.setVisibility(View.GONE);
      }
      else {
         actionButton.setVisibility(View.VISIBLE);
         TextLocation lastBookmark = AppPrefs.getLastText();
         // The saved TextLocation is used only when its key matches the last ViewSpec, so the
         // precise passage reopens; otherwise the ViewSpec alone is used.
         actionButton.setTag((lastBookmark != null &&
               lastBook.equals(lastBookmark.toKey()))
               ? lastBookmark
               : lastBook);
         actionButton.setText(getString(
               R.string.open_last_text, lastBook.getTitle(getActivity(), language)));
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      Typeface typeface = FontLoader.load(Fonts.MAIN);

      View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);

      // Find all views: row of options/buttons and empty list view.

      sortOptions = view.findViewById(R.id.sort_options);
      firstModeToggle = (ToggleButton) view.findViewById(R.id.first_mode_toggle);
      secondModeToggle = (ToggleButton) view.findViewById(R.id.second_mode_toggle);
      // The framework's standard empty id is bound as the list's empty view in onActivityCreated.
      emptyView = (TextView) view.findViewById(android.R.id.empty);
      actionButton = (Button) view.findViewById(R.id.action_button);

      // Listen to display options and action buttons.

      firstModeToggle.setOnClickListener(this);
      secondModeToggle.setOnClickListener(this);
      actionButton.setOnClickListener(this);

      // Set typeface.

      firstModeToggle.setTypeface(typeface);
      secondModeToggle.setTypeface(typeface);
      actionButton.setTypeface(typeface);
      emptyView.setTypeface(typeface);
      ((TextView) view.findViewById(R.id.bookmark_sort_label)).setTypeface(typeface);

      return view;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The assignment inside the condition stores the saved preference in the flag and also picks
      // which sort runs, so the store is already ordered before the adapter first reads it.
      if (showingFirstMode = AppPrefs.isBookmarksByDate()) {
         BookmarkStore.sortByDate();
      }
      else {
         BookmarkStore.sortByLocation();
      }
      language = AppPrefs.getAppLanguage();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      BookmarkStore.removeListener(this);
   }
}
