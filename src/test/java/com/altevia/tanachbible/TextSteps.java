package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewAnimator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The steps of the reading tests: open a text from the launcher, tap it, tap a verse, edit its note. */
final class TextSteps {

    private TextSteps() {
    }

    /** Starts the app and opens the text (at the location, if any) as the table of contents does. */
    static ActivityController<ViewTextActivity> open(ViewSpec spec, TextLocation at) throws InterruptedException {
        return open(TestSupport.launch().get(), spec, at);
    }

    /** Opens the text from the launcher as its table of contents does, and waits until it is shown. */
    static ActivityController<ViewTextActivity> open(TocActivity toc, ViewSpec spec, TextLocation at)
            throws InterruptedException {
        // Posted as the table of contents would post it; follow then builds the activity that the
        // task started.
        toc.post(new OpenTextTask(toc, spec, at));
        return follow(toc);
    }

    /** Starts the text screen that the activity asked for, and waits until it shows its text. */
    static ActivityController<ViewTextActivity> follow(Activity from) throws InterruptedException {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // is followed once.
        ActivityController<ViewTextActivity> controller =
                Robolectric.buildActivity(ViewTextActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // The text is laid out after setup returns, so wait until the view holds it.
        TestSupport.idleUntil(() -> textView(controller.get()).getText() != null);
        return controller;
    }

    /** Starts the app, opens the text and returns its text fragment. */
    static Fragment openText(ViewSpec spec) throws InterruptedException {
        return text(open(spec, null).get());
    }

    static Fragment text(ViewTextActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("text");
    }

    static TanachTextView textView(ViewTextActivity activity) {
        // Holds only while the text fragment's root view is the text view itself.
        return (TanachTextView) text(activity).getView();
    }

    /** The height the laid-out text asks for. */
    static int contentHeight(TanachTextView view) {
        // An unbounded height makes the view report its full content height rather than its box.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // Measure and lay out again at the real size, so the probe leaves the view as it was.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return height;
    }

    static void tap(View view, int x, int y) {
        // The up event comes 50 ms after the down, well under a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the text at the height, a second after the last tap, and returns the verse popup it shows, if any. */
    static PopupWindow tapAt(View view, int x, int y) {
        // A second apart, beyond Android's double-tap timeout, so two taps are not read as one
        // double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The popup already shown, so a stale one is not taken for this tap's.
        PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(view, x, y);
        TestSupport.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only a new popup that is showing means a verse was hit.
        if (popup != last && popup.isShowing()) {
            return popup;
        }
        // Otherwise close what is left, so it does not cover the next tap.
        if (popup != null) {
            popup.dismiss();
        }
        return null;
    }

    /** Taps the text down its start edge until a verse's popup shows, and returns the popup. */
    static PopupWindow tapVerse(Fragment text) {
        View view = text.getView();
        // Steps 10 px down the start edge; fails once no row within the view's height opens a
        // popup.
        for (int y = 10; y < view.getHeight(); y += 10) {
            PopupWindow popup = tapAt(view, 10, y);
            if (popup != null) {
                return popup;
            }
        }
        throw new AssertionError("no verse found");
    }

    /** Taps a verse, then the popup's note box, and returns the note editor once its notes are loaded. */
    static Dialog editNote(Fragment text) throws InterruptedException {
        TestSupport.click(tapVerse(text).getContentView().findViewById(R.id.note_box));
        // The note editor is a child fragment of the text fragment, tagged editNotes.
        Dialog editor = ((DialogFragment) text.getChildFragmentManager().findFragmentByTag("editNotes")).getDialog();
        // Child 0 of the load animator is shown once the notes are loaded.
        TestSupport.idleUntil(() -> ((ViewAnimator) editor.findViewById(R.id.load_animator)).getDisplayedChild() == 0);
        return editor;
    }
}
