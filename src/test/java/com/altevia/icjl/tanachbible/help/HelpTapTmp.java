package com.altevia.icjl.tanachbible.help;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import app.layout.TextElement;
import com.altevia.tanachbible.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTapTmp {
    @Test
    public void tap() throws Exception {
        HelpTopicsActivity help = Robolectric.buildActivity(HelpTopicsActivity.class).setup().get();
        TestSupport.awaitInit();
        help.onTopicSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        HelpView v = (HelpView) help.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        TextElement e = (TextElement) v.document.getChild(5);
        Layout l = e.getLayout();
        Spanned s = (Spanned) e.getText();
        ClickableSpan span = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        int start = s.getSpanStart(span), end = s.getSpanEnd(span);
        int line = l.getLineForOffset(start);
        int y = e.getOffsetY() + e.getMarginTop() + (l.getLineTop(line) + l.getLineBottom(line)) / 2;
        float x0 = e.getOffsetX() + e.getMarginLeft() + l.getPrimaryHorizontal(start);
        float x1 = e.getOffsetX() + e.getMarginLeft() + l.getPrimaryHorizontal(end - 1);
        System.out.println("link drawn at x " + x0 + ".." + x1 + " y " + y);
        for (float x : new float[]{x0 - 10, x0 + 4, x1 - 4}) {
            int before = help.getSupportFragmentManager().getBackStackEntryCount();
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            help.getSupportFragmentManager().executePendingTransactions();
            int after = help.getSupportFragmentManager().getBackStackEntryCount();
            System.out.println("tap x=" + x + (after > before ? " OPENED topic" : " nothing"));
            if (after > before) { help.getSupportFragmentManager().popBackStackImmediate(); v = (HelpView) help.getSupportFragmentManager().findFragmentById(android.R.id.content).getView(); }
        }
    }
}
