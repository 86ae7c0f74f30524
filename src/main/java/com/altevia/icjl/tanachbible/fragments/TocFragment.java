/*
 * Base fragment for a contents browser: a row of section buttons, one per root node supplied by
 * the host, above a Miller tree view. The selected root is held at position 0 of a path object
 * that the host supplies for this section. Clicking a button swaps that root and repopulates the
 * tree. Selecting a reference leaf posts an OpenTextTask through the host, which is also a
 * Scheduler. Subclasses only choose the section.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.common.util.FontLoader;

import com.altevia.android.widget.FlowGridLayout;
import com.altevia.android.widget.MillerItem;
import com.altevia.android.widget.MillerLeaf;
import com.altevia.android.widget.MillerPath;
import com.altevia.android.widget.MillerTreeView;
import com.altevia.android.widget.OnLeafListener;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.Language;
import app.bible.model.ReferenceNode;
import com.altevia.tanachbible.OpenTextTask;
import com.altevia.tanachbible.Scheduler;
import com.altevia.icjl.tanachtext.ViewSpec;

public abstract class TocFragment extends Fragment implements OnLeafListener, View.OnClickListener {

    private TocHost host;
    private MillerPath path;
    private Language language;
    private MillerTreeView treeView;
    private View selectedView;

    /**
     * The activity must implement this interface. It supplies the path and the root nodes for each
     * section.
     */
    public interface TocHost extends Scheduler {
        MillerPath getPath(BibleSection section);
        MillerItem[] getRootNodes(BibleSection section);
    }

    public enum BibleSection {
        TANACH,
        CHUMASH
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on onAttach having run first, so that host is set.
        path = this.host.getPath(getSection());

        View answer = inflater.inflate(R.layout.fragment_tree_of_contents, container, false);
        FlowGridLayout sections = (FlowGridLayout) answer.findViewById(R.id.tree_section);
        Typeface tf = FontLoader.load(Fonts.MAIN);
        treeView = (MillerTreeView) answer.findViewById(R.id.miller_view);
        treeView.setOnLeafListener(this);
        treeView.setLanguage(language);
        treeView.setTypeface(tf);
        treeView.setPath(path);

        // The button whose node is identical to the path's first item becomes the selected one.
        // The tree is populated only when such a match exists.
        MillerItem selected = path.getItem(0);
        for (MillerItem node : this.host.getRootNodes(getSection())) {
            // Configure each section's selector buttons
            View leaf = inflater.inflate(R.layout.template_tree_of_contents, sections, false);
            MillerLeaf label = (MillerLeaf) leaf.findViewById(R.id.miller_selector_label);
            label.setText(node.getText(language));
            label.setTypeface(tf);

            leaf.setTag(node);
            leaf.setOnClickListener(this);
            sections.addView(leaf);

            if (selected == node) {
                selectedView = leaf;
            }
        }

        if (selectedView != null) {
            selectedView.setSelected(true);
            treeView.populate();
        }

        return answer;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    protected abstract BibleSection getSection();

    @Override
    public void onLeafSelected(MillerItem leaf) {
        if (leaf instanceof ReferenceNode) {
            ViewSpec viewSpec = ((ReferenceNode) leaf).getViewSpec();
            if (viewSpec != null) {
                OpenTextTask addressTask = new OpenTextTask(getActivity(), viewSpec);
                host.post(addressTask);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Init sets selectedView to the initially selected tab.
        if (view != selectedView) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = view;
            selectedView.setSelected(true);
            // Replacing the root at path position 0 switches the tree to that section before
            // populate runs. A click on the already selected button only repopulates.
            path.setItem(0, (MillerItem) view.getTag());
        }
        treeView.populate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The language is read at attach time and later used for the button labels and the tree
        // when the view is built.
        language = AppPrefs.getAppLanguage();
        if (context instanceof TocHost) {
            host = (TocHost) context;
        } else {
            throw new RuntimeException("Activity must implement TOCHost");
        }
    }
}
