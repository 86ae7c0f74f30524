package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewAnimator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Steps the note and share/copy tests share: open a text from the launcher, tap a verse. */
final class TextSteps {

    private TextSteps() {
    }

    /** Starts the app, opens the text as the table of contents does and returns the text fragment. */
    static Fragment open(ViewSpec spec) throws InterruptedException {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        new OpenTextTask(toc, spec).run();
        ViewTextActivity activity = Robolectric.buildActivity(ViewTextActivity.class,
                shadowOf(toc).getNextStartedActivity()).setup().get();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("text");
    }

    /** Taps the text down its start edge until a verse's popup shows, and returns the popup. */
    static PopupWindow tapVerse(Fragment text) {
        TanachTextView view = (TanachTextView) text.getView();
        PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int y = 10; y < view.getHeight(); y += 10) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, y, 0));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != last && popup.isShowing()) {
                return popup;
            }
            if (popup != null) {
                popup.dismiss();
            }
            last = popup;
        }
        throw new AssertionError("no verse found");
    }

    /** Taps a verse, then the popup's note box, and returns the note editor once its notes are loaded. */
    static Dialog editNote(Fragment text) throws InterruptedException {
        click(tapVerse(text).getContentView().findViewById(R.id.note_box));
        Dialog editor = ((DialogFragment) text.getChildFragmentManager().findFragmentByTag("editNotes")).getDialog();
        TestSupport.idleUntil(() -> ((ViewAnimator) editor.findViewById(R.id.load_animator)).getDisplayedChild() == 0);
        return editor;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
