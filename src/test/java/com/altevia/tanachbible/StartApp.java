/*
 * Starts the launcher, lays out its window to its current size and prints the window title and
 * every visible non-empty text depth-first. It then draws the window into a bitmap and writes it
 * as a PNG.
 */
package com.altevia.tanachbible;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app (App, then the launcher) under Robolectric, prints the texts the
 * screen shows and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TocActivity activity = TestSupport.launch().get();
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY at the current width and height, then laying out, gives a
        // complete view tree before it is printed and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("== " + activity.getTitle());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target directory is missing,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped. Invisible views are skipped along with their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
