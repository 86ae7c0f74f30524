package app.bible.model;

import com.altevia.icjl.tanachtext.ViewSpec;

/** A leaf of a contents tree that opens a text. */
public interface ReferenceNode {
    /**
     * The spec of the text this leaf opens when chosen.
     */
    ViewSpec getViewSpec();
}
