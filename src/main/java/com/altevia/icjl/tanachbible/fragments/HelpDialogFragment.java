/*
 * Builds the untitled help dialog, showing the help text in the main typeface while giving certain
 * symbol characters the symbols typeface through per-character spans. The text scrolls inside its
 * own view. Tapping outside only dismisses the dialog, while the close button also records through
 * AppPrefs that the quick help was seen.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.span.TypefaceSpan2;
import app.common.util.FontLoader;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener {
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Typeface typeface = FontLoader.load(Fonts.MAIN);
	   Typeface symbols = FontLoader.load(Fonts.SYMBOLS);
	   Dialog dialog = super.onCreateDialog(savedInstanceState);
	   // The Android framework requires window features to be requested before the content view is
	   // set.
	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   dialog.setCanceledOnTouchOutside(true);
	   dialog.setContentView(R.layout.dialog_help);
	   
	   TextView help = (TextView) dialog.findViewById(R.id.help_text);
	   help.setTypeface(typeface);
	   
	   // The help text contains special symbol characters.
       // Show each of them with the symbols typeface.
       //
            String helpText = getString(R.string.help_text);
	        // The character class matches two specific code points; each match is one character
	        // long.
	        Pattern symbolPattern = Pattern.compile("[\\uf022\\uf502]");
            Matcher m = symbolPattern.matcher(helpText);
            SpannableString spannable = new SpannableString(helpText);

            // Each match gets a span over exactly one character from its start offset, so only
            // those characters change typeface.
            while (m.find()) {
                int offset = m.start();
                 spannable.setSpan(
                        new TypefaceSpan2(symbols), offset, offset+1, 0);
              }
        help.setText(spannable, TextView.BufferType.SPANNABLE);

        // A scrolling movement method lets long help text scroll inside the TextView.
        help.setMovementMethod(new ScrollingMovementMethod());

        Button button = (Button) dialog.findViewById(R.id.help_close_button);
        button.setTypeface(typeface);
        button.setOnClickListener(this);

        return dialog;
   }
	
	@Override
	public void onClick(View tappedView) {
		// The quick help flag is set only on this path; closing by an outside tap leaves it
		// unchanged.
		Dialog dialog = getDialog();
		dialog.dismiss();
		AppPrefs.setQuickHelp(true);
	}
}
