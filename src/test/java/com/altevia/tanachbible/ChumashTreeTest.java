/*
 * On the contents screen's second tab, the tree is first laid out again at half its width and its
 * first child must fill that width. The test then walks Genesis and Bereishit to the Sheni leaf.
 * Unpaid, the leaf shows the fragment tagged "buyfeature" and starts nothing, and the header
 * starts the purchase screen; once the chumash item is marked paid, the same leaf starts the text
 * activity.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.altevia.android.widget.MillerTreeView;
import com.altevia.store.Store;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Chumash tree: its rows fill a new width; unpaid a leaf tells of the feature and the header opens the shop; paid a leaf opens. */
@RunWith(RobolectricTestRunner.class)
public class ChumashTreeTest {

    @Test
    public void leafNeedsChumash() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View root = toc.findViewById(R.id.toc_content);
        // Three getParent steps climb from the label to the tree view, so this depends on how the
        // rows are nested.
        MillerTreeView tree = (MillerTreeView) BrowseTocTest.find(root, "Genesis").getParent().getParent().getParent();
        int width = tree.getWidth() / 2;
        // EXACTLY fixes the new width while UNSPECIFIED lets the height follow the content; a tree
        // 800 pixels wide is laid out again at 400.
        tree.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tree.layout(0, 0, width, tree.getMeasuredHeight());
        assertTrue(tree.getChildAt(0).getWidth() == width && tree.getChildAt(0).getHeight() > 0);
        BrowseTocTest.find(root, "Genesis").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowseTocTest.find(root, "Bereishit").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BrowseTocTest.find(root, "Sheni").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(toc.getSupportFragmentManager().findFragmentByTag("buyfeature"));
        assertNull(shadowOf(toc).getNextStartedActivity());
        toc.findViewById(R.id.szt_header).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());

        // Marking the item paid takes effect for the next tap, with no rebuild of the tree.
        Store.markPaid("inv:chumash");
        BrowseTocTest.find(root, "Sheni").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewTextActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
    }
}
