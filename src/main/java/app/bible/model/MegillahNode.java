/*
 * Megillah entry built straight from BibleData instead of BibleStructure name tables. It creates
 * all its chapter nodes once, at construction.
 */
package app.bible.model;

import app.bible.text.BibleData;
import app.bible.text.LocalizedText;
import com.altevia.tanachbible.Language;

import java.util.ArrayList;

public final class MegillahNode implements BibleNode {
    private final LocalizedText text;
    private final ArrayList<MegillahChapterNode> chapters;

    public MegillahNode(int bookIndex, int megillahId) {
        BibleData bibleData = BibleData.getInstance();
        text = bibleData.chapters[bookIndex];
        chapters = new ArrayList<>();
        // The chapter count is the length of the book's chapter range, and nodes are numbered from
        // 1, so a length of 10 yields chapters 1 through 10.
        int n = bibleData.chapterVerseRange(bookIndex).length();
        for (int i = 1; i <= n; i++) {
            chapters.add(new MegillahChapterNode(bookIndex, i, megillahId));
        }
    }

    @Override
    public int childCount() {
        return this.chapters.size();
    }

    @Override
    public CharSequence render(Language language) {
        // English prefers the default text when present; in every other case localize picks the
        // text.
        if (language == Language.ENGLISH) {
            String defaultText = text.defaultText;
            if (defaultText != null) {
                return defaultText;
            }
        }
        return text.localize(language);
    }

    @Override
    public BibleNode child(int index) {
        return this.chapters.get(index);
    }
}
