/*
 * Character style that colors its text with TextDimens.getTanachTextColor each time it is drawn,
 * leaving measurement unchanged.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.altevia.icjl.tanachtext.TextDimens;

public class TextColorSpan extends CharacterStyle implements UpdateAppearance {

    @Override
    public void updateDrawState(final TextPaint ds) {
        ds.setColor(TextDimens.getTanachTextColor());
    }
}
