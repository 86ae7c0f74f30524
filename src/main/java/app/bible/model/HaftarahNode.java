/*
 * Leaf for one haftarah, labeled from haftarahLabels. Its view spec carries the construction-time
 * first and last indices followed by its own index, unlike the aliyah spec, which leaves the index
 * out.
 */
package app.bible.model;

import app.bible.text.LocalizedText;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

public final class HaftarahNode extends LeafNode {
    private final int firstIndex;
    private final int lastIndex;

    public HaftarahNode(BibleStructure structure, int index, int firstIndex, int lastIndex) {
        super(structure, index);
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    @Override
    protected LocalizedText text() {
        return structure.haftarahLabels[index];
    }

    @Override
    public ViewSpec getViewSpec() {
        return new ViewSpec(ReadingDivision.HAFTARAH, new int[]{firstIndex, lastIndex, index});
    }
}
