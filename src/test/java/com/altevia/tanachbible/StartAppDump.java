package com.altevia.tanachbible;
import android.view.*; import android.widget.*;
public class StartAppDump {
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  '" + ((TextView) view).getText() + "'" + (view instanceof CompoundButton ? ((CompoundButton) view).isChecked() : ""));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
