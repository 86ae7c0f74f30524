package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NotesProbe {
    @Test
    public void probe() throws Exception {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        Store.markPaid("inv:notes");
        System.out.println(SystemClock.uptimeMillis() + " " + System.currentTimeMillis() + "notes paid " + PurchaseData.hasFeature(Feature.NOTES));
        new OpenTextTask(toc, new ViewSpec(ReadingDivision.CHAPTER, 0, 0)).run();
        Intent intent = shadowOf(toc).getNextStartedActivity();
        ViewTextActivity view = Robolectric.buildActivity(ViewTextActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println(System.currentTimeMillis() + " opened");
        TanachTextView tv = find(view.getWindow().getDecorView());
        System.out.println("tv " + tv + " " + tv.getWidth() + "x" + tv.getHeight());
        for (int y = 10; y < tv.getHeight(); y += 20) {
            for (int x = 10; x < tv.getWidth(); x += 40) {
                tap(tv, x, y);
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (p != null && p.isShowing()) {
                    System.out.println(System.currentTimeMillis() + "popup at " + x + "," + y);
                    print(p.getContentView());
                    int before = count(tv);
                    p.getContentView().findViewById(R.id.note_box).performClick();
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    androidx.fragment.app.Fragment frag = view.getSupportFragmentManager().findFragmentByTag("text");
                    com.altevia.icjl.tanachbible.fragments.BookmarkDialogFragment d = (com.altevia.icjl.tanachbible.fragments.BookmarkDialogFragment) frag.getChildFragmentManager().findFragmentByTag("editNotes");
                    System.out.println(System.currentTimeMillis() + "dialog " + d);
                    android.app.Dialog dlg = d.getDialog();
                    TestSupport.idleUntil(() -> dlg.findViewById(R.id.load_animator) != null && ((android.widget.ViewAnimator) dlg.findViewById(R.id.load_animator)).getDisplayedChild() == 0);
                    print(dlg.getWindow().getDecorView());
                    android.widget.EditText e = dlg.findViewById(R.id.bookmark_input);
                    e.setText("My note");
                    dlg.findViewById(R.id.save_button).performClick();
                    TestSupport.idleUntil(() -> com.altevia.icjl.tanachbible.notes.NoteDatabase.getCount(app.bible.text.VerseId.pack(0,1,1)) > 0);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    System.out.println(System.currentTimeMillis() + "badge pixels before " + before + " after " + count(tv));
                    System.out.println(System.currentTimeMillis() + " counted");
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
                    tap(tv, x, y);
                    System.out.println(System.currentTimeMillis() + " tapped " + (p == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()));
                    p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    print(p.getContentView());
                    return;
                }
            }
        }
    }

    static int count(View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        int c = com.altevia.icjl.tanachtext.TextDimens.getRashiColor(), n = 0;
        for (int i = 0; i < b.getWidth(); i++) for (int j = 0; j < b.getHeight(); j++) if (b.getPixel(i, j) == c) n++;
        return n;
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void print(View v) {
        if (v instanceof android.widget.TextView) System.out.println(v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + ((android.widget.TextView) v).getText());
        else System.out.println(v.getClass().getSimpleName() + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) print(((android.view.ViewGroup) v).getChildAt(i));
    }

    static TanachTextView find(View v) {
        if (v instanceof TanachTextView) return (TanachTextView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TanachTextView r = find(((android.view.ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }
}
