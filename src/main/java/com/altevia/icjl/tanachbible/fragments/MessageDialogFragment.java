package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import com.altevia.tanachbible.AppPrefs;

/**
 * A general dialog for presenting modal messages to the user,
 * including error messages.
 */
public class MessageDialogFragment extends DialogFragment {
   /**
    * Shaped as a DialogInterface.OnClickListener. Does nothing if the fragment is already detached
    * and has no activity.
    */
   private void finishActivity(DialogInterface dialog, int which) {
      Activity activity = getActivity();
      if (activity != null) {
         activity.finish();
      }
   }

   /**
    * Present a message to the user.
    * Wrap it up as parameters set on a dialog.
    *
    * @param links    true for message text that contains links
    * @param autoKill true to close the enclosing activity automatically when the user
    *                 taps the dialog's button.
    */
   public static MessageDialogFragment newInstance(String message, boolean links,
                                                   boolean autoKill) {
      MessageDialogFragment dialog = new MessageDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putString("message", message);
      bundle.putBoolean("linkify", links);
      bundle.putBoolean("autoFinish", autoKill);
      dialog.setArguments(bundle);
      return dialog;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle arguments = getArguments();
      String message = arguments.getString("message");
      boolean linkify = arguments.getBoolean("linkify");
      // Without autoFinish the listener stays null, and OK just closes the dialog.
      DialogInterface.OnClickListener onOK = null;
      if (arguments.getBoolean("autoFinish")) {
         onOK = (dialog, which) -> finishActivity(dialog, which);
      }

      // DialogFragment applies its own cancelable flag to the dialog, overriding the builder's. It
      // is set here too, otherwise back would close the dialog.
      setCancelable(false);
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            // The dialog can only be closed with its button.
            .setCancelable(false)
            .setNeutralButton(R.string.message_ok, onOK)
            .setTitle(R.string.message_title)
            .setIcon(R.drawable.message_icon);

      // Linked text needs its own TextView with autolink for web and email addresses and a link
      // movement method. It is padded by hand because setView adds no message padding.
      if (linkify) {
         TextView dialogMsg = new TextView(getActivity());
         dialogMsg.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
         dialogMsg.setText(message);
         dialogMsg.setMovementMethod(LinkMovementMethod.getInstance());
         int dim = getResources().getDimensionPixelSize(R.dimen.message_padding);
         dialogMsg.setPadding(dim, dim, dim, dim);
         builder.setView(dialogMsg);
      }
      else {
         builder.setMessage(message);
      }

      // All dialogs reside in a window by themselves
      // which must be set to RTL if needed.

      final Dialog dialog = builder.create();
      // Direction is read when the dialog shows, so the current language applies. The window may
      // be null.
      dialog.setOnShowListener((d) -> {
         final int layoutDirection = (AppPrefs.getAppLanguage().rightToLeft) ?
                                        View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
         Window window = dialog.getWindow();
         if (window != null) {
            window.getDecorView().setLayoutDirection(layoutDirection);
         }});
      return dialog;
   }
}
