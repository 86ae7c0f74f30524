/*
 * Shows a yes/no alert asking whether to open the shop. Yes starts the purchase activity class
 * from SystemData, captured against the activity that was current when the dialog was built, or
 * shows a toast if no class is available. No has no listener, so the alert just closes.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;


import com.altevia.tanachbible.SystemData;

/**
 * Asks the user whether to open the shop.
 */
public final class ShopPromptDialogFragment extends DialogFragment
{
    private void openShop(
            final Activity activity,
            final DialogInterface ignored,
            final int ignore)
    {
        // Looked up on each tap; null means shopping is not available in this build of the app.
        final Class<?> shopActivityClass =
                SystemData.getPurchaseActivityClass();
        if (shopActivityClass != null) {
            final Intent intent =
                    new Intent(activity,
                            shopActivityClass);
            startActivity(intent);
        }
        else {
            Toast.
                    makeText(activity, "Internal Error: Shopping not available", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured once so the button callback uses the same activity that built the dialog.
        final Activity activity = getActivity();

        return new AlertDialog.Builder(activity)
            .setTitle(R.string.shop_prompt_title)
            .setMessage(R.string.shop_prompt_message)
            .setPositiveButton(R.string.shop_prompt_yes,
                    (di, which) -> openShop(activity, di, which))
            .setNegativeButton(R.string.shop_prompt_no, null)
            .create();
    }
}
