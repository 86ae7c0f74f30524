/*
 * Supplies the Tanach table of contents as a lazy three-level tree for the Miller view: books,
 * then the chapters under each book, then the numbered verses under each chapter. A node builds
 * its children the first time it is asked for its child count or for a child, and then keeps them.
 * Verse nodes are the leaves that resolve to a ViewSpec. The base class uses that ViewSpec on
 * selection, and this class uses it on long press to open a verse picker.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.android.widget.MillerItem;
import com.altevia.android.widget.MillerLeaf;
import com.altevia.tanachbible.Language;
import app.bible.model.ReferenceNode;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import app.bible.text.BibleData;
import app.bible.text.Range;
import app.common.hebrew.HebrewNumerals;

public final class TanachTocFragment extends TocFragment {

    /**
     * Creates one BookNode per entry of BibleData's books array, in array order, using the array
     * position as the book index.
     */
    public static MillerItem[] createRootNodes() {
        int bookCount = BibleData.getInstance().books.length;

        BookNode[] books = new BookNode[bookCount];
        for (int i = 0; i < bookCount; ++i) {
            books[i] = new BookNode(i);
        }

        return books;
    }

    @Override
    protected BibleSection getSection() {
        return BibleSection.TANACH;
    }

    @Override
    public boolean onLeafLongPressed(MillerItem leaf) {
        if (leaf instanceof ReferenceNode) {
            ViewSpec viewSpec = ((ReferenceNode) leaf).getViewSpec();
            if (viewSpec != null) {
                VerseListDialogFragment.newInstance(viewSpec).show(getParentFragmentManager(), "pickVerse");
            }
            return true;
        }
        return false;
    }

    private static class BookNode implements MillerItem {
        private final int index;
        /**
         * Null until loadChapters runs. getChildCount uses it as the trigger for lazy loading.
         */
        private Range book;

        private ChapterNode[] chapters;

        BookNode(int index) {
            this.index = index;
        }

        @Override
        public int getChildCount() {
            if (book == null) { loadChapters(); }
            return book.length();
        }

        /**
         * Chapter indices are global across all books, and child slots are offset by the range
         * start. With a range from 50 up to 84, slot 0 holds chapter 50 and slot 33 holds chapter
         * 83.
         */
        private void loadChapters() {
            this.book = BibleData.getInstance().chapterRange(index);
            this.chapters = new ChapterNode[book.length()];
            for (int i = book.start; i < book.end; ++i) {
                chapters[i - book.start] = new ChapterNode(i);
            }
        }

        @Override
        public CharSequence getText(Language lang) {
            return BibleData.getInstance().books[index].localize(lang);
        }

        @Override
        public void bindLeaf(MillerLeaf leaf) {
            // No-op
        }

        @Override
        public MillerItem getChild(int index) {
            if (chapters == null) { loadChapters(); }
            return chapters[index];
        }

        @Override
        public int indexOf(MillerItem child) {
            for (int i = 0; i < chapters.length; ++i) {
                if (chapters[i] == child) {
                    return i;
                }
            }

            return -1;
        }

        private static class ChapterNode implements MillerItem {
            final int index;

            private VerseNode[] verses;
            private Range verseRange;

            ChapterNode(int index) {
                this.index = index;
            }

            @Override
            public int getChildCount() {
                if (verseRange == null) { loadVerses(); }
                return verseRange.length();
            }

            private void loadVerses() {
                this.verseRange = BibleData.getInstance().chapterVerseRange(index);
                // Verse numbers are 1-based, so slot 0 holds verse 1.
                this.verses = new VerseNode[verseRange.length()];
                for (int i = 0; i < verses.length; ++i) {
                    verses[i] = new VerseNode(i + 1);
                }
            }

            @Override
            public CharSequence getText(Language lang) {
                return BibleData.getInstance().chapters[index].localize(lang);
            }

            @Override
            public void bindLeaf(MillerLeaf leaf) {
                // no-op
            }

            @Override
            public MillerItem getChild(int index) {
                if (verses == null) { loadVerses(); }
                return verses[index];
            }

            @Override
            public int indexOf(MillerItem child) {
                for (int i = 0; i < verses.length; ++i) {
                    if (verses[i] == child) {
                        return i;
                    }
                }
                return -1;
            }

            private class VerseNode implements MillerItem, ReferenceNode {
                private final int verseNumber;

                VerseNode(int num) {
                    this.verseNumber = num;
                }

                @Override
                public int getChildCount() {
                    return 0;
                }

                @Override
                public CharSequence getText(Language lang) {
                    // English shows Arabic digits; every other language gets Hebrew numerals.
                    return lang == Language.ENGLISH ? Integer.toString(verseNumber)
                            : HebrewNumerals.format(verseNumber, false);
                }

                @Override
                public void bindLeaf(MillerLeaf leaf) {
                    // no-op
                }

                @Override
                public MillerItem getChild(int index) {
                    return null;
                }

                @Override
                public int indexOf(MillerItem child) {
                    return -1;
                }

                @Override
                public ViewSpec getViewSpec() {
                    // The chapter index comes from the enclosing ChapterNode, and the verse is
                    // turned back to a 0-based index. Verse 3 of chapter 12 gives {12, 2}.
                    return new ViewSpec(ReadingDivision.CHAPTER,
                            new int[]{index, verseNumber - 1});
                }
            }
        }
    }
}
