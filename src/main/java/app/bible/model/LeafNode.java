/*
 * Base for referencing nodes without children: childCount is fixed at 0, and child returns null
 * for any index.
 */
package app.bible.model;

public abstract class LeafNode extends BaseNode implements ReferenceNode {
    public LeafNode(BibleStructure structure, int index) {
        super(structure, index);
    }

    @Override
    public final int childCount() {
        return 0;
    }

    @Override
    public final BibleNode child(int index) {
        return null;
    }
}
