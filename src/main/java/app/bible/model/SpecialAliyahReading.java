/*
 * Leaf node labelled from structure.aliyahLabels at the index given to the superclass; its view
 * spec pairs ReadingDivision.SPECIAL_ALIYAH with a two-element array built from fixed and aliyah.
 */
package app.bible.model;

import app.bible.text.LocalizedText;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

public final class SpecialAliyahReading extends LeafNode {

    private final int fixed;
    private final int aliyah;

    public SpecialAliyahReading(BibleStructure structure, int shortNameIndex, int fixed, int aliyah) {
        super(structure, shortNameIndex);
        this.fixed = fixed;
        this.aliyah = aliyah;
    }

    @Override
    protected LocalizedText text() {
        return this.structure.aliyahLabels[index];
    }

    @Override
    public ViewSpec getViewSpec() {
        // The array order is fixed first, then aliyah.
        return new ViewSpec(ReadingDivision.SPECIAL_ALIYAH, new int[]{fixed, aliyah});
    }
}
