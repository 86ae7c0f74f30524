/*
 * Navigable node with an ordered, mutable child list that BibleStructure fills while building the
 * tree. Its label is containerNames at its index, and subclasses switch to other tables.
 */
package app.bible.model;

import app.bible.text.LocalizedText;

import java.util.ArrayList;

public class ContainerNode extends BaseNode {
    public final ArrayList<BibleNode> children = new ArrayList<>();

    public ContainerNode(BibleStructure structure, int index) {
        super(structure, index);
    }

    @Override
    public int childCount() {
        return children.size();
    }

    @Override
    public BibleNode child(int index) {
        return children.get(index);
    }

    @Override
    protected LocalizedText text() {
        return structure.containerNames[index];
    }
}
