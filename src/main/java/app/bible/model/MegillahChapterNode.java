/*
 * Leaf for one megillah chapter, numbered one-based. It renders the number as plain digits for
 * English and as Hebrew numerals otherwise. Its view spec passes the book, the zero-based chapter
 * and the megillah id.
 */
package app.bible.model;

import app.common.hebrew.HebrewNumerals;
import com.altevia.tanachbible.Language;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

public final class MegillahChapterNode implements BibleNode, ReferenceNode {
    private final int book;
    private final int chapter;
    private final int megillahId;

    public MegillahChapterNode(int book, int chapter, int megillahId) {
        this.book = book;
        this.chapter = chapter;
        this.megillahId = megillahId;
    }

    @Override
    public int childCount() {
        return 0;
    }

    @Override
    public CharSequence render(Language language) {
        return language == Language.ENGLISH ? Integer.toString(chapter) : HebrewNumerals.format(chapter, false);
    }

    @Override
    public BibleNode child(int index) {
        return null;
    }

    @Override
    public ViewSpec getViewSpec() {
        // chapter - 1 converts back to zero-based, so chapter 1 is sent as 0.
        return new ViewSpec(ReadingDivision.MEGILLAH_CHAPTER, new int[]{book, chapter - 1, megillahId});
    }
}
