/*
 * Builds a title-less About dialog from the dialog_about layout and fills it with the app version,
 * a multi-line text assembled from a string array of resource ids, and an HTML link that responds
 * to taps. The version, multi-line text, credits and OK button use the main font. The fragment is
 * the button's click listener, so a tap on OK dismisses the dialog, as does a touch outside it.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import app.common.util.FontLoader;
import app.util.StringUtils;

import com.altevia.tanachbible.Fonts;

public final class AboutDialogFragment extends DialogFragment implements View.OnClickListener {

    public AboutDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity root = getActivity();
        Typeface tf = FontLoader.load(Fonts.MAIN);

        final Dialog answer = super.onCreateDialog(savedInstanceState);
        // Title removal is requested before setContentView, because window features must be set
        // before content is added.
        answer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        answer.setCanceledOnTouchOutside(true);
        answer.setContentView(R.layout.dialog_about);
        TextView version=(TextView) answer.findViewById(R.id.version_text);
        TextView blessing=(TextView) answer.findViewById(R.id.blessing_text);
        TextView credits=(TextView) answer.findViewById(R.id.credits_text);
        TextView aboutLink=(TextView) answer.findViewById(R.id.about_link);
        Button okButton=(Button) answer.findViewById(R.id.ok_button);

        final String appName = getString(R.string.app_name);

        String versionName;
        // If the package manager cannot find this package, a fallback string takes the place of
        // the version name.
        try {
            versionName=root.getPackageManager().getPackageInfo(
                    root.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName=getString(R.string.version_fallback);
        }
        version.setTypeface(tf);
        version.setText(getString(R.string.version_format,
                getString(R.string.app_name),versionName));


        // Each item of about_lines is a string resource id. The ids are copied out first so the
        // TypedArray can be recycled before any string is read.
        final TypedArray names = getResources().obtainTypedArray(R.array.about_lines);
        final int[] stringKeys = new int[names.length()];
        for (int i = 0; i < stringKeys.length; ++i) {
            stringKeys[i] = names.getResourceId(i, 0);
        }
        names.recycle();

        // Lines are joined with newlines, so three ids give "a\nb\nc". The array must hold at
        // least one entry, because index 0 is read unconditionally.
        final StringBuilder sb=new StringBuilder(getString(stringKeys[0]));
        for (int i = 1; i < stringKeys.length; ++i) {
            sb.append('\n');
            sb.append(getString(stringKeys[i]));
        }
        blessing.setTypeface(tf);
        blessing.setText(sb);


        credits.setTypeface(tf);
        // LinkMovementMethod makes links in the HTML text respond to taps. The app name goes
        // through StringUtils.escape before it is placed into the HTML format string.
        aboutLink.setMovementMethod(LinkMovementMethod.getInstance());
        aboutLink.setText(HtmlCompat.fromHtml(getString(
                R.string.about_link_format,StringUtils.escape(appName)),HtmlCompat.FROM_HTML_MODE_LEGACY));

        okButton.setTypeface(tf);
        okButton.setOnClickListener(this);


        return answer;
    }

    @Override
    public void onClick(View v) {
        getDialog().dismiss();
    }
}
