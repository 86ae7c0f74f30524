/*
 * Scales text size by TextDimens.rashiScale in both measuring and drawing, so layout matches the
 * drawn text. Drawing also sets the color from TextDimens.getEnglishColor.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.altevia.icjl.tanachtext.TextDimens;

public class ScaledTextSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        textPaint.setColor(TextDimens.getEnglishColor());
        textPaint.setTextSize(textPaint.getTextSize() * TextDimens.rashiScale);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTextSize(textPaint.getTextSize() * TextDimens.rashiScale);
    }
}
