package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLocation;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchLauncherTest {
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void scratch() throws Exception {
        ActivityController<TocActivity> tc = Robolectric.buildActivity(TocActivity.class).setup();
        TocActivity toc = tc.get();
        TestSupport.awaitInit();
        View root = toc.findViewById(R.id.toc_content);
        BrowseTocTest.find(root, "Genesis").performClick(); idle();
        BrowseTocTest.find(root, "1").performClick(); idle();
        Intent next = shadowOf(toc).getNextStartedActivity();
        ActivityController<ViewTextActivity> vc = Robolectric.buildActivity(ViewTextActivity.class, next).setup();
        ViewTextActivity a = vc.get();
        idle();
        TanachTextView tv = (TanachTextView) a.getSupportFragmentManager().findFragmentByTag("text").getView();
        for (int y = 65; y < 130; y += 40) {
            long t = SystemClock.uptimeMillis();
            tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
            tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
            idle();
            PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
            View c = p.getContentView();
            System.out.println(y + ": " + ((TextView) c.findViewById(R.id.line0)).getText());
            c.findViewById(R.id.bookmark_box).performClick();
            System.out.println("count " + BookmarkStore.count() + " toast " + ShadowToast.getTextOfLatestToast());
            p.dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        System.out.println("setpoint " + tv.getSetPointBookmark());
        View dv = a.getWindow().getDecorView();
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        dv.draw(new android.graphics.Canvas(bm));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/lt/text.png")) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        vc.pause().stop().destroy();
        System.out.println("lastText pref " + AppPrefs.getLastText() + " hist " + HistoryManager.getLastText());
        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(2).select(); idle();
        ListView list = toc.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)); list.layout(0,0,320,400);
        System.out.println("list children " + list.getChildCount() + " count " + list.getAdapter().getCount());
        StartAppDump.print(root);
        BrowseTocTest.find(root, "Tanach order").performClick(); idle();
        list.layout(0,0,320,400);
        StartAppDump.print(root);
        BrowseTocTest.find(root, "Date added").performClick(); idle();
        StartAppDump.print(root);
    }
}
