/*
 * Character style that sets the background of its text to TextDimens.getFlowingColor each time it
 * is drawn, leaving measurement unchanged.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.altevia.icjl.tanachtext.TextDimens;

public class HighlightSpan extends CharacterStyle implements UpdateAppearance {

    @Override
    public void updateDrawState(final TextPaint ds) {
        ds.bgColor = TextDimens.getFlowingColor();
    }
}
