/*
 * Shows a cancellable dialog with a single Cancel button and reports any cancellation to the
 * hosting context, which must implement OnDialogCancelListener. The listener is bound in onAttach
 * and cleared in onDetach, so onCancel reports only while the fragment is attached.
 */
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

import app.common.util.FontLoader;

import com.altevia.tanachbible.Fonts;

public class CancelDialogFragment extends DialogFragment {
    OnDialogCancelListener listener;

    public interface OnDialogCancelListener {
        void onDialogCancelled();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_cancel);
        // The button cancels rather than dismisses, so pressing it reaches onCancel just as back
        // or an outside tap does.
        builder.setNegativeButton(R.string.button_cancel, (d, which) -> d.cancel());
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The layout's views and the dialog buttons exist only once the dialog is shown, so the
        // main font is applied here and not right after create().
        dialog.setOnShowListener(d -> {
            Typeface hebrewFont = FontLoader.load(Fonts.MAIN);
            ((TextView) dialog.findViewById(R.id.contents)).setTypeface(hebrewFont);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(hebrewFont);
        });

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null)
            listener.onDialogCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement the listener
        // interface.
        listener = (OnDialogCancelListener) context;
    }
}
