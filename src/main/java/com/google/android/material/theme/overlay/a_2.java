package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a_2 {
    private static final int[] a = { android.R.attr.theme, R.attr.theme };
    private static final int[] b   = { R.attr.materialThemeOverlay };

    private static int b(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
        int overlayThemeId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return overlayThemeId;
    }

    private static int a(Context themedContext, AttributeSet attrs) {
        TypedArray typedArray = themedContext.obtainStyledAttributes(attrs, a);
        int themeId = typedArray.getResourceId(0, 0);
        int styleId  = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        return themeId != 0 ? themeId : styleId;
    }

    public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayThemeId = b(context, attrs, defStyleAttr, defStyleRes);
        boolean isContextWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeId;

        if (overlayThemeId != 0 && !isContextWrapped) {
            Context overlayedContext = new ContextThemeWrapper(context, overlayThemeId);
            int themeStyleId = a(context, attrs);
            if (themeStyleId != 0) {
                overlayedContext.getTheme().applyStyle(themeStyleId, true);
            }
            return overlayedContext;
        } else {
            return context;
        }
    }
}
