/*
 * Minimal tree contract: children by position plus localized display text.
 */
package app.bible.model;

import com.altevia.tanachbible.Language;

public interface BibleNode {
    int childCount();
    CharSequence render(Language language);
    BibleNode child(int index);
}
