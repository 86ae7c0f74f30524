/*
 * The launcher, with four tabs for the Tanach contents, the Chumash list, the bookmarks and the
 * notes, each shown by replacing the fragment in toc_content. As host of the contents fragments it
 * caches, for each section, the root items and the navigation path, so a section keeps its place
 * across tab switches while the activity lives. Editing or deleting a note opens a dialog, and the
 * menu adds an open-link item after the shared search menu. On a fresh start the quick help dialog
 * shows while isQuickHelp is false.
 */
package com.altevia.tanachbible;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.altevia.android.widget.MillerItem;
import com.altevia.android.widget.MillerPath;
import com.altevia.icjl.tanachbible.fragments.BookmarkDialogFragment;
import com.altevia.icjl.tanachbible.fragments.BookmarkListFragment;
import com.altevia.icjl.tanachbible.fragments.ChumashListFragment;
import com.altevia.icjl.tanachbible.fragments.HelpDialogFragment;
import com.altevia.icjl.tanachbible.fragments.NoteListFragment;
import com.altevia.icjl.tanachbible.fragments.OpenLinkDialogFragment;
import com.altevia.icjl.tanachbible.fragments.TanachTocFragment;
import com.altevia.icjl.tanachbible.fragments.TocFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;

/**
 * The launcher: the table of contents by book and by reading, the bookmarks and the notes, one tab each.
 */
public class TocActivity extends BaseSearchActivity
        implements TocFragment.TocHost, NoteListFragment.NoteListHost, TabLayout.OnTabSelectedListener {

    /**
     * Built on first request for each section and kept for the life of the activity.
     */
    private final EnumMap<TocFragment.BibleSection, MillerItem[]> rootNodes =
            new EnumMap<>(TocFragment.BibleSection.class);
    private final EnumMap<TocFragment.BibleSection, MillerPath> paths =
            new EnumMap<>(TocFragment.BibleSection.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toc);

        TabLayout tabs = findViewById(R.id.toc_tabs);
        if (savedInstanceState != null) {
            // The saved tab is selected before the listener is added, so restoring it does not
            // replace the fragment the manager restores.
            tabs.selectTab(tabs.getTabAt(savedInstanceState.getInt("tab")));
        }
        tabs.addOnTabSelectedListener(this);
        if (savedInstanceState == null) {
            // On a fresh start the first tab's fragment is put in directly, since no tab selection
            // has reached the listener.
            onTabSelected(tabs.getTabAt(0));
            if (!AppPrefs.isQuickHelp()) {
                new HelpDialogFragment().show(getSupportFragmentManager(), "quickHelp");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", ((TabLayout) findViewById(R.id.toc_tabs)).getSelectedTabPosition());
    }

    @Override
    public MillerItem[] getRootNodes(TocFragment.BibleSection section) {
        MillerItem[] nodes = rootNodes.get(section);
        if (nodes == null) {
            // TANACH gets the book tree, and every other section gets the Chumash list.
            nodes = (section == TocFragment.BibleSection.TANACH) ?
                    TanachTocFragment.createRootNodes() : ChumashListFragment.createItems();
            rootNodes.put(section, nodes);
        }
        return nodes;
    }

    @Override
    public MillerPath getPath(TocFragment.BibleSection section) {
        MillerPath path = paths.get(section);
        if (path == null) {
            path = new MillerPath();
            // A new path starts at the section's first root item, at level 0.
            path.setItem(0, getRootNodes(section)[0]);
            paths.put(section, path);
        }
        return path;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment;
        // Positions 0 to 2 have their own fragments; any other position shows the notes.
        switch (tab.getPosition()) {
            case 0: fragment = new TanachTocFragment(); break;
            case 1: fragment = new ChumashListFragment(); break;
            case 2: fragment = new BookmarkListFragment(); break;
            default: fragment = new NoteListFragment(); break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.toc_content, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onNoteEdit(long noteId) {
        BookmarkDialogFragment.newInstance(null, noteId).show(getSupportFragmentManager(), "editNotes");
    }

    @Override
    public void onNoteDelete(long noteId) {
        NoteListFragment.DeleteNoteDialogFragment.newInstance(noteId).show(getSupportFragmentManager(), "deleteNote");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared search menu is inflated first, so the toc items come after it.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.toc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_link) {
            new OpenLinkDialogFragment().show(getSupportFragmentManager(), "openLink");
            return true;
        }
        // Items other than the link go to the shared handling in BaseSearchActivity.
        return super.onOptionsItemSelected(item);
    }
}
