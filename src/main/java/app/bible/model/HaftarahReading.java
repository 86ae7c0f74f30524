/*
 * Leaf node labelled from structure.haftarahLabels at the index given to the superclass; its view
 * spec pairs ReadingDivision.SPECIAL_HAFTARAH with a single fixed value.
 */
package app.bible.model;

import app.bible.text.LocalizedText;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

public final class HaftarahReading extends LeafNode {

    private final int fixed;

    /**
     * The fixed argument goes to the view spec unchanged.
     */
    public HaftarahReading(BibleStructure structure, int sectionNameIndex, int fixed) {
        super(structure, sectionNameIndex);
        this.fixed = fixed;
    }

    @Override
    protected LocalizedText text() {
        return this.structure.haftarahLabels[index];
    }

    @Override
    public ViewSpec getViewSpec() {
        return new ViewSpec(ReadingDivision.SPECIAL_HAFTARAH, fixed);
    }
}
