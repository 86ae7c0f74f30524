/*
 * Container labeled from BibleData's chapter table at its index rather than from BibleStructure's
 * name tables.
 */
package app.bible.model;

import app.bible.text.BibleData;
import app.bible.text.LocalizedText;

public class BookNode extends ContainerNode {
    public BookNode(BibleStructure structure, int index) {
        super(structure, index);
    }

    @Override
    protected LocalizedText text() {
        return BibleData.getInstance().chapters[index];
    }
}
