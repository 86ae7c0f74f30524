package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachtext.TextLocation;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Add two bookmarks from the text view, list them in both orders, open one, remove one. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Test
    public void bookmarks() throws Exception {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        View root = toc.findViewById(R.id.toc_content);
        BrowseTocTest.find(root, "Genesis").performClick();
        idle();
        BrowseTocTest.find(root, "1").performClick();
        idle();
        ActivityController<ViewTextActivity> text =
                Robolectric.buildActivity(ViewTextActivity.class, shadowOf(toc).getNextStartedActivity()).setup();
        idle();

        // Tap down the page and bookmark the first two verses hit
        View textView = text.get().getSupportFragmentManager().findFragmentByTag("text").getView();
        List<String> added = new ArrayList<>();
        for (int y = 0; added.size() < 2 && y < textView.getHeight(); y += 10) {
            PopupWindow popup = tap(textView, y);
            if (popup == null) continue;
            String verse = ((TextView) popup.getContentView().findViewById(R.id.line0)).getText().toString();
            if (!added.contains(verse)) {
                popup.getContentView().findViewById(R.id.bookmark_box).performClick();
                added.add(verse);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            popup.dismiss();
        }
        text.pause().stop().destroy();

        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(2).select();
        idle();
        ListView list = toc.findViewById(android.R.id.list);
        assertEquals(List.of(added.get(1), added.get(0)), rows(list));
        BrowseTocTest.find(root, toc.getString(R.string.sort_tanach)).performClick();
        idle();
        assertEquals(added, rows(list));
        assertFalse(AppPrefs.isBookmarksByDate());
        BrowseTocTest.find(root, toc.getString(R.string.lbl_by_date)).performClick();
        idle();
        assertEquals(List.of(added.get(1), added.get(0)), rows(list));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(toc).getNextStartedActivity();
        TextLocation at = (TextLocation) open.getSerializableExtra("bookmark");
        assertEquals(added.get(0), at.getLines(toc, Language.ENGLISH)[0]);
        Robolectric.buildActivity(ViewTextActivity.class, open).setup();

        list.getChildAt(0).findViewById(R.id.remove_bookmark_button).performClick();
        idle();
        DialogFragment remove = (DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("dialog");
        remove.getDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertEquals(List.of(added.get(0)), rows(list));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view at the given height and returns the popup it shows, if any. */
    private static PopupWindow tap(View view, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.location_text)).getText().toString());
        }
        return rows;
    }
}
