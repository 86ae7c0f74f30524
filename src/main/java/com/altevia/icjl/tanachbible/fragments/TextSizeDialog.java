/*
 * Lets the user pick either the text size or the line height, chosen by the preference key given
 * to newInstance. Seek bar progress is treated as a percentage of a pixel range read from
 * dimension resources. onAttach sets the range and the default for the key, and onCreateDialog
 * then positions the bar from the stored value. Moving the bar only previews the size on sample
 * text; only the OK button writes it to the default shared preferences.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.util.FontLoader;

import com.altevia.tanachbible.Fonts;
import com.altevia.icjl.tanachtext.TextDimens;

public class TextSizeDialog extends DialogFragment {
	private String key;
	/**
	 * Pixel bounds for the current key. Sizes run from minSize to minSize + sizeRange, and
	 * defaultSize is used when nothing is stored.
	 */
	private float minSize, sizeRange, defaultSize;
	private TextView previewView;
	private SeekBar seekBar;

	public static TextSizeDialog newInstance(String key) {
		TextSizeDialog dialog = new TextSizeDialog();
		Bundle args = new Bundle();
		args.putString("key", key);
		dialog.setArguments(args);
		return dialog;
	}

	private void onSaveClicked(DialogInterface dialog, int which) {
		saveTextSize();
	}

	private void saveTextSize() {
		// Example: minSize 20, sizeRange 40 and progress 25 give 20 + 40*25/100 = 30 px. The
		// arithmetic is done in float, so fractions are kept.
		float size = minSize + sizeRange * seekBar.getProgress() / 100;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		preferences.edit().putFloat(key, size).apply();
	}

	private void previewTextSize(int progress) {
		float size = minSize + sizeRange * progress / 100;
		// Pixel units match the resources the range came from, so the preview shows the same size
		// that would be saved.
		previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.textSizeDialog, null);

		previewView = (TextView) view.findViewById(R.id.textSizePreview);
		previewView.setTypeface(FontLoader.load(Fonts.MAIN));
		seekBar = (SeekBar) view.findViewById(R.id.textSizeSeekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				previewTextSize(progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		float size;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		try {
			size = preferences.getFloat(key, defaultSize);
		} catch (ClassCastException exception) {
			size = defaultSize;
			preferences.edit().putFloat(key, size).apply();
		}
		// This inverts the mapping in saveTextSize: size 30 with minSize 20 and sizeRange 40 gives
		// 10*100/40 = 25. The cast truncates any fraction. When the value changes, setProgress
		// notifies the listener above, which updates the preview.
		seekBar.setProgress((int) ((size - minSize) * 100 / sizeRange));

		// The text size key gets the text size title, and any other key gets the line height
		// title.
		builder.setView(view)
			.setTitle(key.equals(activity.getString(R.string.prefKeyTextSize)) ? R.string.textSizeTitle : R.string.lineHeightTitle)
			.setPositiveButton(R.string.ok, (dialog, which) -> onSaveClicked(dialog, which))
			.setNegativeButton(R.string.cancel, null);

		return builder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach runs before onCreateDialog, so the key and range are ready when the dialog is
		// built.
		key = getArguments().getString("key");

		Resources resources = context.getResources();
		// Any key other than the text size key is treated as line height.
		if (key.equals(resources.getString(R.string.prefKeyTextSize))) {
			minSize = resources.getDimensionPixelSize(R.dimen.minTextSize);
			sizeRange = resources.getDimensionPixelSize(R.dimen.maxTextSize) - minSize;
			defaultSize = TextDimens.textSize;
		} else {
			minSize = resources.getDimensionPixelSize(R.dimen.minLineHeight);
			sizeRange = resources.getDimensionPixelSize(R.dimen.maxLineHeight) - minSize;
			defaultSize = TextDimens.lineHeight;
		}
	}
}
