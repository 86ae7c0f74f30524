/*
 * Leaf node for one aliyah. It renders the aliyah label at its index from the shared structure.
 * Its view spec holds the first and last indices it was built with, and it does not include its
 * own index.
 */
package app.bible.model;

import app.bible.text.LocalizedText;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

public final class AliyahNode extends LeafNode {
    private final int firstIndex;
    private final int lastIndex;

    public AliyahNode(BibleStructure structure, int index, int firstIndex, int lastIndex) {
        super(structure, index);
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    @Override
    protected LocalizedText text() {
        return structure.aliyahLabels[index];
    }

    @Override
    public ViewSpec getViewSpec() {
        return new ViewSpec(ReadingDivision.ALIYAH, new int[]{firstIndex, lastIndex});
    }
}
