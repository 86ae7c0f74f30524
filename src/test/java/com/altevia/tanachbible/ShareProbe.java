package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.Spinner;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareProbe {
    @Test
    public void probe() throws Exception {
        Fragment text = TextSteps.open(new ViewSpec(ReadingDivision.SPECIAL_ALIYAH, 0, 0));
        for (int i = 0; i < 12; i++) {
            PopupWindow p = TextSteps.tapVerse(text, i);
            System.out.println(i + " " + TextSteps.line0(p));
        }
        PopupWindow p = TextSteps.tapVerse(text, 2);
        TextSteps.click(p.getContentView().findViewById(R.id.delete_button));
        DialogFragment d = (DialogFragment) text.getChildFragmentManager().findFragmentByTag("shareOrCopy");
        AlertDialog dlg = (AlertDialog) d.getDialog();
        NotesProbe.print(dlg.getWindow().getDecorView());
        Spinner to = dlg.findViewById(R.id.toChapter);
        System.out.println("to chapters " + to.getCount());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextSteps.idle();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clip [" + cm.getPrimaryClip().getItemAt(0).getText() + "]");
    }
}
