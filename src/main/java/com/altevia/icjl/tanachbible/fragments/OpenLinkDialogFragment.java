/*
 * Shows a dialog with an HTML-formatted message and, on the positive button, sends a VIEW intent
 * for a URL taken from a string resource, showing a short toast if no installed app can handle it.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;


public final class OpenLinkDialogFragment extends DialogFragment {
   private void openUrl(DialogInterface dialog, int which) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(getString(R.string.link_url)));
      // startActivity throws ActivityNotFoundException when no app handles the intent, and the
      // toast reports it instead of letting the dialog crash.
      try {
         startActivity(intent);
      }
      catch (ActivityNotFoundException e) {
         Toast.makeText(getActivity(), R.string.link_open_failed, Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The message resource is parsed as HTML in legacy mode, so markup in the string is
      // rendered.
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.link_dialog_title)
            .setMessage(HtmlCompat.fromHtml(getString(R.string.link_dialog_message),HtmlCompat.FROM_HTML_MODE_LEGACY))

            .setPositiveButton(R.string.link_dialog_open,
                  (DialogInterface dialog, int which) -> openUrl(dialog, which) )

            .setNegativeButton(R.string.link_dialog_close,
                  null);
      // The negative button has no listener, so tapping it only dismisses the dialog.
      return builder.create();
   }
}
