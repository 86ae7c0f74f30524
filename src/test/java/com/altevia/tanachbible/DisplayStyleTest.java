package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachbible.fragments.TanachTextViewFragment;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DisplayStyleTest {

    static Dialog openStyleDialog(ViewTextActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_display_style);
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("displayStyle")).getDialog();
    }

    @Test
    public void offersFreeModesAndTheShop() throws Exception {
        ViewTextActivity activity = ReadTextTest.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get();
        Dialog dialog = openStyleDialog(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.category_tabs).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.style_column_2).getVisibility());

        dialog.findViewById(R.id.style_slot_2).performClick();
        TanachTextViewFragment text = (TanachTextViewFragment) activity.getSupportFragmentManager().findFragmentByTag("text");
        assertEquals(DisplayMode.HEBREW_ONLY_BY_VERSE, text.getDisplayStyle());

        openStyleDialog(activity).findViewById(R.id.shop_link).performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
