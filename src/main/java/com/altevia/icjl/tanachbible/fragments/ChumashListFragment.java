/*
 * Builds the tree of Miller list items for the Chumash table of contents and limits leaf selection
 * to users who own the Chumash feature. createItems wraps each root container of the bible
 * structure in a GroupItem. A GroupItem builds its child items the first time one is requested:
 * ReferenceNode children become LeafItems and all other children become further GroupItems.
 * Selecting a leaf passes on to the base fragment only when the feature is owned, and otherwise
 * shows a purchase prompt. The header opens the purchase activity and is hidden on each resume
 * once the feature is owned.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.bible.model.BibleNode;
import app.bible.model.BibleStructure;
import app.bible.model.ContainerNode;
import app.bible.model.HaftarahNode;
import app.bible.model.HaftarahReading;
import app.common.util.FontLoader;

import com.altevia.android.widget.MillerItem;
import com.altevia.android.widget.MillerLeaf;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.Language;
import app.bible.model.ReferenceNode;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.tanachbible.SystemData;
import com.altevia.icjl.tanachtext.ViewSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Chumash list from the bible structure.
 */
public final class ChumashListFragment extends TocFragment
{
	/**
	 * Assigned in onCreateView and read in onResume, so the header must exist in the inflated
	 * layout before the fragment resumes.
	 */
	private TextView headerView;

	/**
	 * Returns one GroupItem per root, in root order, and an empty array when there are no roots;
	 * no child items are built here.
	 */
	public static MillerItem[] createItems()
	{
		final ContainerNode[] roots = BibleStructure.getInstance().roots;
		final int len = roots.length;
		final MillerItem[] items = new MillerItem[len];

		for (int i=0; i<len; i++)
		{
			items[i] = new GroupItem(roots[i]);
		}
		
		return items;
	}

	private void openShop(View view)
	{
		// When no purchase activity is available, a short toast is shown instead of starting an
		// activity.
		final Class<?> activityClass = SystemData.getPurchaseActivityClass();
		if (activityClass != null)
		{
			final Intent intent = new Intent(getActivity(), activityClass);
			startActivity(intent);
		}
		else
			Toast.makeText(getActivity(), R.string.viewer_unavailable, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
	{
		final View view = super.onCreateView(inflater, container, state);

		headerView = (TextView)view.findViewById(R.id.szt_header);
		headerView.setTypeface(FontLoader.load(Fonts.MAIN));
		headerView.setOnClickListener(v -> openShop(v));

		return view;
	}
	
	@Override
	protected BibleSection getSection()
	{
		return BibleSection.CHUMASH;
	}
	
	@Override
	public boolean onLeafLongPressed(MillerItem item)
	{
		return false;
	}

	@Override
	public void onLeafSelected(MillerItem item)
	{
		// Checked on every selection rather than cached, so a purchase made while the list is open
		// applies to the next tap.
		if (PurchaseData.hasFeature(Feature.CHUMASH))
		{
			super.onLeafSelected(item);
		}
		else
		{
			final FeatureInfoDialogFragment dialog = FeatureInfoDialogFragment.newInstance(R.string.get_chumash_message);
			dialog.show(getParentFragmentManager(), "buyfeature");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// hide the purchase header if features already purchased
		
		final int visibility = PurchaseData.hasFeature(Feature.CHUMASH) ? View.GONE : View.VISIBLE;
		headerView.setVisibility(visibility); 
	}

	/**
	 * Base for both item kinds: the child count and display text come straight from the wrapped
	 * node.
	 */
	private abstract static class NodeItem implements MillerItem
	{
		final BibleNode node;
		
		NodeItem(BibleNode node)
		{
			this.node = node;
		}

		@Override
		public int getChildCount()
		{
			return node.childCount();
		}
		
		@Override
		public CharSequence getText(Language lang)
		{
			return node.render(lang);
		}
	}

	/**
	 * A MillerItem that wraps a node with children, building the child
	 * items on first access.
	 */
	private static class GroupItem extends NodeItem
	{
		private List<NodeItem> children;
		
		GroupItem(BibleNode node)
		{
			super(node);
		}
		
		/**
		 * Only the node's type decides the item kind, so a ReferenceNode becomes a leaf even if it
		 * reports children.
		 */
		private void buildChildren()
		{
			final int len = node.childCount();
			children = new ArrayList<NodeItem>(len);

			for (int i=0; i<len; i++)
			{
				final BibleNode child = node.child(i);
				
				if (child instanceof ReferenceNode)
					children.add(new LeafItem(child));
				else
					children.add(new GroupItem(child));
			}
		}

		@Override
		public MillerItem getChild(int index)
		{
			// Builds the children lazily on the first call and caches them, so later calls return
			// the same item instances.
			if (children == null)
				buildChildren();

			return children.get(index); 
		}

		@Override
		public void bindLeaf(MillerLeaf leafView)
		{
		}

		@Override
		public int indexOf(MillerItem entry)
		{
			// Returns -1 until getChild has built the children, even for an item that would be a
			// child. List.indexOf uses equals, which NodeItem does not override, so only the
			// cached instances are found.
			if (children != null)
				return children.indexOf(entry);

			return -1;
		}
	}
	
	/**
	 * A MillerItem that wraps a ReferenceNode and exposes its reference.
	 */
	private static class LeafItem extends NodeItem implements ReferenceNode
	{
		/**
		 * Holds the same object as node, cast once here. buildChildren passes only ReferenceNode
		 * children, so the cast in the constructor holds.
		 */
		private final ReferenceNode leafNode;
		/**
		 * 0 means no special color, and bindLeaf then leaves the text color unchanged.
		 */
		private final int colorRes;
	
		LeafItem(BibleNode node)
		{
			super(node);
			leafNode = (ReferenceNode)node;
			
			// highlight Haftarah headers and readings in a special color
			
			colorRes = ((node instanceof HaftarahNode) || (node instanceof HaftarahReading)) ? 
					R.color.haftarah : 0;
		}

		@Override
		public ViewSpec getViewSpec()
		{
			return leafNode.getViewSpec();
		}
		
		@Override
		public MillerItem getChild(int index)
		{
			return null;
		}
	
		@Override
		public int indexOf(MillerItem entry)
		{
			return -1;
		}
		
		@Override
		public void bindLeaf(MillerLeaf leafView)
		{
			if (colorRes > 0)
				leafView.setTextColor(ContextCompat.getColor(leafView.getContext(), colorRes));
		}
	}
}
