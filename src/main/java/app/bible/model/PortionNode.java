/*
 * Container labeled from portionNames at its index; its children come from the tree records.
 */
package app.bible.model;

import app.bible.text.LocalizedText;

public class PortionNode extends ContainerNode {
    public PortionNode(BibleStructure structure, int index) {
        super(structure, index);
    }

    @Override
    protected LocalizedText text() {
        return structure.portionNames[index];
    }
}
