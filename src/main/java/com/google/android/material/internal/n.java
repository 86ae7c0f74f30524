package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class n {
    private final TextPaint a = new TextPaint(1);
    private float c;
    // When true, the cached text width is recomputed on the next request
    private boolean d = true;
    private WeakReference<b_2> e = new WeakReference<>(null);
    private TextAppearance f;
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            if (!fontResolvedSynchronously) {
                n.this.d = true;
                b_2 callback = n.this.e.get();
                if (callback != null) {
                    callback.a();
                }
            }
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            n.this.d = true;
            b_2 callback = n.this.e.get();
            if (callback != null) {
                callback.a();
            }
        }
    };

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    public n(b_2 delegate) {
        g(delegate);
    }

    private float c(CharSequence text) {
        if (text == null) {
            return 0.0f;
        }
        return this.a.measureText(text, 0, text.length());
    }

    public TextAppearance d() {
        return this.f;
    }

    public TextPaint e() {
        return this.a;
    }

    public float f(String text) {
        if (!this.d) {
            return this.c;
        }
        float measureText = c(text);
        this.c = measureText;
        this.d = false;
        return measureText;
    }

    public void g(b_2 delegate) {
        this.e = new WeakReference<>(delegate);
    }

    public void h(TextAppearance font, Context context) {
        if (this.f != font) {
            this.f = font;
            if (font != null) {
                font.updateMeasureState(context, this.a, this.b);
                b_2 callback = this.e.get();
                if (callback != null) {
                    TextPaint textPaint = this.a;
                    textPaint.drawableState = callback.getState();
                }
                font.updateDrawState(context, this.a, this.b);
                this.d = true;
            }
            b_2 callback2 = this.e.get();
            if (callback2 != null) {
                callback2.a();
                callback2.onStateChange(callback2.getState());
            }
        }
    }

    public void i(boolean dirty) {
        this.d = dirty;
    }

    public void j(Context context) {
        this.f.updateDrawState(context, this.a, this.b);
    }
}
