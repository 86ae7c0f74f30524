package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.altevia.icjl.tanachbible.fragments.HelpDetailsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpShotsTmp {
    @Test
    public void shots() throws Exception {
        HelpTopicsActivity help = Robolectric.buildActivity(HelpTopicsActivity.class).setup().get();
        TestSupport.awaitInit();
        shot(help, "/tmp/helpshot-list.png");
        for (int t : new int[]{1, 2, 4}) { help.onTopicSelected(t); shadowOf(Looper.getMainLooper()).idle(); shot(help, "/tmp/helpshot-en" + t + ".png"); }
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(help).edit().putString("appLanguage", "HEBREW").commit();
        for (int t : new int[]{1, 2}) { help.onTopicSelected(t); shadowOf(Looper.getMainLooper()).idle(); shot(help, "/tmp/helpshot-he" + t + ".png"); }
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View d = ((androidx.fragment.app.DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("quickHelp")).requireDialog().getWindow().getDecorView();
        save(d, "/tmp/helpshot-quick.png");
    }
    static void shot(android.app.Activity a, String f) throws Exception { save(a.getWindow().getDecorView(), f); }
    static void save(View root, String f) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
