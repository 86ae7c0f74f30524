package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.lib.fonts.FontLoader;

import com.altevia.tanachbible.Fonts;

public class CancelDialogFragment extends DialogFragment {
    OnDialogCancelListener listener;

    public interface OnDialogCancelListener {
        void onDialogCancelled();
    }

    @Override
    public void H0() {
        super.H0();
        listener = null;
    }

    @Override
    public Dialog Y1(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(I());
        builder.q(R.layout.dialog_cancel);
        builder.i(R.string.button_cancel, (d, which) -> d.cancel());
        builder.d(true);
        final AlertDialog dialog = builder.a();
        dialog.setOnShowListener(d -> {
            Typeface hebrewFont = FontLoader.getTypeface(Fonts.DEFAULT_FONT);
            ((TextView) dialog.findViewById(R.id.contents)).setTypeface(hebrewFont);
            dialog.e(DialogInterface.BUTTON_NEGATIVE).setTypeface(hebrewFont);
        });

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null)
            listener.onDialogCancelled();
    }

    @Override
    public void w0(Context context) {
        super.w0(context);
        listener = (OnDialogCancelListener) context;
    }
}
