package com.altevia.icjl.tanachbible.fragments;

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

import app.bible.res.DimenRes;
import app.bible.res.LayoutRes;
import app.bible.res.StringIds;
import app.bible.res.ViewIds;
import app.bible.util.FontLoader;

import com.altevia.tanachbible.Fonts;
import com.altevia.icjl.tanachtext.TextDimens;

public class TextSizeDialog extends DialogFragment {
	private String key;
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
		float size = minSize + sizeRange * seekBar.getProgress() / 100;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		preferences.edit().putFloat(key, size).apply();
	}

	private void previewTextSize(int progress) {
		float size = minSize + sizeRange * progress / 100;
		previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = activity.getLayoutInflater().inflate(LayoutRes.textSizeDialog, null);

		previewView = (TextView) view.findViewById(ViewIds.textSizePreview);
		previewView.setTypeface(FontLoader.load(Fonts.main));
		seekBar = (SeekBar) view.findViewById(ViewIds.textSizeSeekBar);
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
		seekBar.setProgress((int) ((size - minSize) * 100 / sizeRange));

		builder.setView(view)
			.setTitle(key.equals(activity.getString(StringIds.prefKeyTextSize)) ? StringIds.textSizeTitle : StringIds.lineHeightTitle)
			.setPositiveButton(StringIds.ok, (dialog, which) -> onSaveClicked(dialog, which))
			.setNegativeButton(StringIds.cancel, null);

		return builder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		key = getArguments().getString("key");

		Resources resources = context.getResources();
		if (key.equals(resources.getString(StringIds.prefKeyTextSize))) {
			minSize = resources.getDimensionPixelSize(DimenRes.minTextSize);
			sizeRange = resources.getDimensionPixelSize(DimenRes.maxTextSize) - minSize;
			defaultSize = TextDimens.textSize;
		} else {
			minSize = resources.getDimensionPixelSize(DimenRes.minLineHeight);
			sizeRange = resources.getDimensionPixelSize(DimenRes.maxLineHeight) - minSize;
			defaultSize = TextDimens.lineHeight;
		}
	}
}
