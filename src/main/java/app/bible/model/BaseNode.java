/*
 * Common base for tree nodes named from a shared BibleStructure. Rendering is fixed here and
 * delegates to the subclass's localized text for the requested language.
 */
package app.bible.model;

import app.bible.text.LocalizedText;
import com.altevia.tanachbible.Language;

public abstract class BaseNode implements BibleNode {
    public final BibleStructure structure;
    public final int index;

    public BaseNode(BibleStructure structure, int index) {
        this.structure = structure;
        this.index = index;
    }

    @Override
    public final CharSequence render(Language language) {
        return text().localize(language);
    }

    protected abstract LocalizedText text();
}
