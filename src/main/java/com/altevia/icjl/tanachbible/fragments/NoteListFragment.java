package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.tabs.TabLayout;

import app.common.util.FontLoader;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.icjl.tanachbible.notes.Note;
import com.altevia.icjl.tanachbible.notes.NoteDatabase;
import com.altevia.icjl.tanachbible.notes.NotesCursorLoader;
import com.altevia.icjl.tanachbible.notes.NoteSort;

/**
 * Fragment for displaying a list of the user's notes.
 */
public final class NoteListFragment extends ListFragment
      implements LoaderManager.LoaderCallbacks<Cursor> {
   /**
    * Set in onAttach. The context must implement NoteListHost.
    */
   private NoteListHost host;
   private NoteAdapter noteAdapter;
   private NotesCursorLoader noteLoader;

   /** Current keyword search term, or null. */
   String searchTerm;
   private NoteSort sortOrder;
   private ViewAnimator searchSwitcher;
   private ViewAnimator emptySwitcher;
   private TextView searchTermView;
   private View listFooter;

   /**
    * On fragment attach, cast the context to the required host type.
    */
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      try {
         host = (NoteListHost) context;
      }
      catch (ClassCastException e) {
         // Fails at attach with a clear message instead of failing later on the first host call.
         throw new RuntimeException(
               "Hosting context " + context.getClass().getName() +
                  " does not implement NoteListHost");
      }
      // sortOrder and the adapter must exist before onCreateView, which picks the initial tab from
      // sortOrder.
      sortOrder = AppPrefs.getNotesOrder();
      noteAdapter = new NoteAdapter();
   }

   /**
    * Set up the note list.
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setListAdapter(noteAdapter);
      // initLoader reuses an existing loader, otherwise it calls onCreateLoader, where noteLoader
      // is assigned. noteLoader is null until then.
      getLoaderManager().initLoader(0, null, this);
   }

   /**
    * On main view create, apply typeface styles, animation,
    * search features, and search listeners.
    */
   @Override
   public View onCreateView(
               LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Typeface typeface = FontLoader.load(Fonts.MAIN);

      View view = inflater.inflate(R.layout.fragment_note_list, container, false);

      // Restores the term saved in onSaveInstanceState before the switchers are set from it.
      if (savedInstanceState != null) {
         searchTerm = savedInstanceState.getString("searchTerm");
      }

      // Hide "list rows" footer when the list has fewer than 2 items.

      listFooter = view.findViewById(R.id.list_footer);

      // Add a tab control for sort order selections.

      TabLayout tabs = (TabLayout) view.findViewById(R.id.sort_options);
      // Tabs must be added in NoteSort constant order, because the initial tab is chosen by
      // ordinal. Example: ordinal 2 selects the third tab.
      TabLayout.Tab tab = tabs.newTab();
      tabs.addTab(tab.setText(R.string.sort_tanach).setTag(NoteSort.TANACH));
      tab = tabs.newTab();
      tabs.addTab(tab.setText(R.string.sort_creation_date).setTag(NoteSort.CREATION_DATE));
      tab = tabs.newTab();
      tabs.addTab(tab.setText(R.string.sort_modification_date).setTag(NoteSort.MODIFICATION_DATE));

      // Show the current sort order selection.

      tab = tabs.getTabAt(sortOrder.ordinal());
      // Selected before the listener is added, so this initial selection does not call
      // setSortOrder, which needs noteLoader.
      if (tab != null) {
         tab.select();
      }

      tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabUnselected(TabLayout.Tab t) {
            // empty
         }

         @Override
         public void onTabSelected(TabLayout.Tab t) {
            setSortOrder((NoteSort) t.getTag());
         }

         @Override
         public void onTabReselected(TabLayout.Tab t) {
            // empty
         }
      });

      // Register the list view for context menu actions.

      ListView listView = (ListView) view.findViewById(android.R.id.list);
      // android.R.id.empty is also the emptySwitcher ViewAnimator found below.
      listView.setEmptyView(view.findViewById(android.R.id.empty));

      // Long-pressing a row opens note_context_menu.
      registerForContextMenu(listView);

      // Both search buttons open the keyword search dialog.

      View.OnClickListener onClick = (View tappedView) -> showSearchDialog(tappedView);
      // Both buttons open the search dialog, pre-filled with the current term.
      ImageButton searchButton = (ImageButton) view.findViewById(R.id.search_button);
      ImageButton clearButton = (ImageButton) view.findViewById(R.id.clear_button);
      searchButton.setOnClickListener(onClick);
      clearButton.setOnClickListener(onClick);

      // Show whether a keyword search is active, and the term searched for.

      searchSwitcher = (ViewAnimator) view.findViewById(R.id.search_switcher);
      emptySwitcher = (ViewAnimator) view.findViewById(android.R.id.empty);
      searchTermView = (TextView) view.findViewById(R.id.search_term_text);
      // Child 0 is the no-search state; child 1 shows the active term.
      if (searchTerm == null) {
         searchSwitcher.setDisplayedChild(0);
         emptySwitcher.setDisplayedChild(0);
      }
      else {
         searchSwitcher.setDisplayedChild(1);
         emptySwitcher.setDisplayedChild(1);
         searchTermView.setText(searchTerm);
      }

      // The clear-search button drops the search term.

      searchTermView.setTypeface(typeface);
      Button clearSearchButton = (Button) view.findViewById(R.id.clear_search_button);
      clearSearchButton.setOnClickListener(
            (View tappedView) -> clearSearch(tappedView) );

      // Set typeface for the remaining texts.

      ((TextView) view.findViewById(R.id.empty_notes_text)).setTypeface(typeface);
      ((TextView) view.findViewById(R.id.empty_search_text)).setTypeface(typeface);
      ((TextView) view.findViewById(R.id.search_label)).setTypeface(typeface);
      ((TextView) view.findViewById(R.id.search_hint)).setTypeface(typeface);

      ((TextView) view.findViewById(R.id.sort_label)).setTypeface(typeface);

      return view;
   }

   @Override
   public void onSaveInstanceState(Bundle savedState) {
      super.onSaveInstanceState(savedState);
      // Only a non-null term is saved. A missing key restores as null. It is a String, so
      // getString reads it back.
      if (searchTerm != null) {
         savedState.putSerializable("searchTerm", searchTerm);
      }
   }

   /**
    * Save sort order setting when user changes it.
    */
   void setSortOrder(NoteSort sort) {
      // Choosing the same order does nothing: nothing is saved and the loader is not touched.
      if (sortOrder != sort) {
         sortOrder = sort;
         AppPrefs.saveNotesOrder(sort);
         noteLoader.setCriteria(sort);
      }
   }

   /**
    * Called when the user selects a note from the list.
    * Opens the selected note in the note editor.
    */
   @Override
   public void onListItemClick(ListView l, View v, int position, long id) {
      // CursorAdapter ids come from the cursor's _id column, so id is the note id.
      host.onNoteEdit(id);
   }

   /**
    * On create a context menu item on note rows, set the menu layout.
    */
   @Override
   public void onCreateContextMenu(
         ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      MenuInflater inflater = getActivity().getMenuInflater();
      inflater.inflate(R.menu.note_context_menu, menu);
   }

   /**
    * Called when the user selects a menu option in the note-list page.
    * Executes user's selected option.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      AdapterView.AdapterContextMenuInfo menuInfo =
            (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      // The row id, which is the same note id as in onListItemClick.
      long noteId = menuInfo.id;
      int itemId = item.getItemId();
      if (itemId == R.id.edit_note) {
         host.onNoteEdit(noteId);
         return true;
      }
      else if (itemId == R.id.delete_note) {
         // delete_note deletes immediately without confirmation. request_note_delete leaves the
         // decision to the host.
         NoteDatabase.deleteNoteAsync(noteId);
         return true;
      }
      else if (itemId == R.id.request_note_delete) {
         host.onNoteDelete(noteId);
         return true;
      }
      return super.onContextItemSelected(item);
   }

   /**
    * @return the background loader that loads the
    *         user's notes to the list.
    */
   @Override
   public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Starts with the current sort and search term, so a restored term applies to the first
      // load.
      noteLoader = new NotesCursorLoader(getActivity(), sortOrder);
      noteLoader.setQuery(searchTerm);
      return noteLoader;
   }

   /**
    * Update the list cursor on completed load.
    */
   @Override
   public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
      // swapCursor does not close the previous cursor. Cursors are owned by the loader.
      noteAdapter.swapCursor(result);
      updateEmptyState();
   }

   /**
    * Clean up our cursor after the note list is on the way out.
    */
   @Override
   public void onLoaderReset(Loader<Cursor> loader) {
      // Drops the reference so the adapter never reads a cursor the loader has closed.
      noteAdapter.swapCursor(null);
   }

   /**
    * Interface for any Activity that hosts the note list.
    */
   public interface NoteListHost {
      /**
       * Callback to forward a note-editing request to a host.
       */
      public void onNoteEdit(long noteId);

      /**
       * Callback to forward a note-delete request to a host.
       */
      public void onNoteDelete(long noteId);
   }

   /**
    * Adapter to map each note row cursor to its corresponding view.
    */
   class NoteAdapter extends CursorAdapter {
      private final LayoutInflater inflater;
      private final View.OnClickListener deleteClickListener;

      NoteAdapter() {
         // Starts with no cursor and flags 0, so there is no auto-requery or content observer. New
         // cursors arrive from the loader.
         super(getActivity(), null, 0);
         inflater = getActivity().getLayoutInflater();
         // A single listener is shared by every row's delete button.
         deleteClickListener = view -> onDeleteClick(view);
      }

      /**
       * When the 'delete' item is clicked, show a confirmation dialog.
       */
      private void onDeleteClick(View view) {
         // The tag is the note id as a Long, written in bindView.
         confirmDelete(((Long) view.getTag()).longValue());
      }

      /**
       * Map list data to a single list row view.
       */
      @Override
      public void bindView(View view, Context context, Cursor cursor) {
         // If readNote returns null, the row is left as it was.
         Note note = NoteDatabase.readNote(cursor);
         if (note != null) {
            TextView textView = (TextView) view.findViewById(R.id.note_text);
            TextView locationView = (TextView) view.findViewById(R.id.location_text);
            // Rewritten on every bind because recycled rows keep their previous tag.
            view.findViewById(R.id.delete_note).setTag(
                  Long.valueOf(note.getId()));
            textView.setText(note.getText());
            // GONE for invalid notes, so a recycled row does not show a stale location.
            if (note.isValid()) {
               locationView.setVisibility(View.VISIBLE);
               locationView.setText(
                     note.toDisplayString(context, AppPrefs.getAppLanguage()));
            }
            else {
               locationView.setVisibility(View.GONE);
            }
         }
      }

      /**
       * Create a view for a note list item.
       * Apply the typeface and click listener
       * to item parts.
       */
      @Override
      public View newView(Context context, Cursor cursor, ViewGroup parent) {
         View view = inflater.inflate(R.layout.note_row, parent, false);

         View deleteButton = view.findViewById(R.id.delete_note);
         deleteButton.setOnClickListener(deleteClickListener);

         Typeface typeface = FontLoader.load(Fonts.MAIN);
         TextView textView = (TextView) view.findViewById(R.id.note_text);
         textView.setTypeface(typeface);

         return view;
      }

      @Override
      public Note getItem(int position) {
         // Returns the Note for the row rather than the cursor.
         return NoteDatabase.readNote((Cursor) super.getItem(position));
      }
   }

   /**
    * Asks user to confirm deletion of a note.
    */
   public static final class DeleteNoteDialogFragment extends DialogFragment {
      /**
       * The note id goes into the arguments so the dialog survives recreation.
       */
      public static DeleteNoteDialogFragment newInstance(long noteId) {
         DeleteNoteDialogFragment dialog = new DeleteNoteDialogFragment();
         Bundle args = new Bundle();
         args.putLong("noteId", noteId);
         dialog.setArguments(args);
         return dialog;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         final long noteId = getArguments().getLong("noteId");
         // One listener serves both buttons. Only the positive button deletes.
         DialogInterface.OnClickListener onClick =
               (dialog, which) -> {
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                     NoteDatabase.deleteNoteAsync(noteId);
                  }};

         // Set dialog elements.

         AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
               .setMessage(R.string.delete_note_prompt)
               .setPositiveButton(R.string.delete_note_confirm, onClick)
               .setNegativeButton(R.string.delete_note_cancel, onClick)
               .create();

         // Set typeface once dialog is instated.

         alertDialog.setOnShowListener((dialog) -> {
               // The message and button views exist only once the dialog is shown; getButton
               // returns null before that.
               Typeface typeface = FontLoader.load(Fonts.MAIN);
               ((TextView) alertDialog.findViewById(android.R.id.message))
                     .setTypeface(typeface);
               Button positive =
                     alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
               positive.setTypeface(typeface);
               Button negative =
                     alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
               negative.setTypeface(typeface);

               // Direction comes from isHebrewUi here, whereas MessageDialogFragment uses the
               // language's rightToLeft.
               int layoutDirection = View.LAYOUT_DIRECTION_LTR;
               if (AppPrefs.isHebrewUi()) {
                  layoutDirection = View.LAYOUT_DIRECTION_RTL;
               }

               // All dialogs reside in a window by themselves
               // which we must set to RTL appearance if necessary.

               Window window = alertDialog.getWindow();
               if (window != null) {
                  window.getDecorView().setLayoutDirection(layoutDirection);
               }});

         return alertDialog;
      }
   }

   /**
    * Presents a keyword search input.
    */
   public static final class SearchDialogFragment extends DialogFragment {
      /**
       * A null term leaves the input empty.
       */
      static SearchDialogFragment newInstance(String searchTerm) {
         SearchDialogFragment dialog = new SearchDialogFragment();
         Bundle args = new Bundle();
         args.putString("searchTerm", searchTerm);
         dialog.setArguments(args);
         return dialog;
      }

      /**
       * On user submitting the search term,
       * perform the search query.
       */
      private void applySearch(EditText editText, DialogInterface dialog, int which) {
         ((NoteListFragment) getParentFragment()).setSearchTerm(
               editText.getText().toString());
      }

      /**
       * applySearch reaches NoteListFragment through getParentFragment, so this dialog must be
       * shown with the child fragment manager. Submitting empty input sets "" rather than null,
       * which keeps search mode active.
       */
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         String searchTerm = getArguments().getString("searchTerm");
         final EditText editText = new EditText(getActivity());
         // An id lets the view hierarchy save and restore the typed text.
         editText.setId(R.id.search_input);
         editText.setFocusableInTouchMode(true);
         if (searchTerm != null) {
            editText.setText(searchTerm);
         }

         // Tap-to-cancel:

         DialogInterface.OnClickListener cancel =
               (dialog, which) -> {
                  // empty
                  };

         // Set dialog elements.

         AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
               .setTitle(R.string.search_dialog_title)
               .setView(editText)
               .setPositiveButton(R.string.search_dialog_ok,
                     (dialog, which) -> applySearch(editText, dialog, which))
               .setNegativeButton(R.string.search_dialog_cancel, cancel)
               .create();

         // Set typeface once dialog is instantiated.
         // Enforce text direction based on app settings.

         alertDialog.setOnShowListener((dialog) -> {
               Typeface typeface = FontLoader.load(Fonts.MAIN);
               editText.setTypeface(typeface);
               Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
               positive.setTypeface(typeface);
               Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
               negative.setTypeface(typeface);

               int layoutDirection = View.LAYOUT_DIRECTION_LTR;
               if (AppPrefs.isHebrewUi()) {
                  layoutDirection = View.LAYOUT_DIRECTION_RTL;
               }
               Window window = alertDialog.getWindow();
               if (window != null) {
                  window.getDecorView().setLayoutDirection(layoutDirection);
               }});
         return alertDialog;
      }
   }

   /**
    * Create and store the user's search query.
    */
   void setSearchTerm(String searchTerm) {
      // null means no search. The views follow in updateEmptyState, which runs from
      // onLoadFinished.
      this.searchTerm = searchTerm;
      noteLoader.setQuery(searchTerm);
   }

   /**
    * Display a dialog for the keyword search term.
    * The dialog presents a text input.
    */
   private void showSearchDialog(View v) {
      // Child fragment manager, so the dialog can find this fragment as its parent.
      SearchDialogFragment.newInstance(searchTerm)
            .show(getChildFragmentManager(), "dialog");
   }

   /**
    * Show a dialog with a button for deleting the note.
    */
   void confirmDelete(long noteId) {
      DeleteNoteDialogFragment.newInstance(noteId)
            .show(getChildFragmentManager(), "dialog");
   }

   /**
    * On the user's request to empty the search term,
    * restore the full note list.
    */
   private void clearSearch(View v) {
      // Setting null returns the list to the full, unsearched state.
      setSearchTerm(null);
   }

   private void updateEmptyState() {
      String currSearchTerm = searchTerm;
      if (currSearchTerm == null) {
         searchSwitcher.setDisplayedChild(0);
         emptySwitcher.setDisplayedChild(0);
      }
      else {
         searchSwitcher.setDisplayedChild(1);
         emptySwitcher.setDisplayedChild(1);
         searchTermView.setText(currSearchTerm);
      }

      // The footer is hidden when the list has fewer than two rows.
      listFooter.setVisibility(
            (noteAdapter.getCount() < 2) ? View.GONE : View.VISIBLE);

      // Hide the search bar when the list is empty and no search is active.

      boolean visible =
            (noteAdapter.isEmpty() && currSearchTerm == null) ? false : true;
      // The bar stays visible while a search is active, even with no results, so the search can
      // still be cleared.
      searchSwitcher.setVisibility(
            (visible) ? View.VISIBLE : View.GONE);
   }
}
