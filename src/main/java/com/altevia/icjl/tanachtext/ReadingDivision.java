/*
 * Describes six ways of dividing the text for display, one per enum constant. Each constant reads
 * its own meaning from a small int array of view parameters. For one position, a constant builds
 * localized titles and label rows, the VerseRange list that selects the text, and caption entries
 * in both languages. The navigation methods step the same array forward or back and wrap the
 * result in a ViewSpec. The constants keep no state of their own: every lookup goes to the shared
 * BibleData and BibleStructure singletons, and the static helpers at the end turn VerseRange lists
 * into English and Hebrew captions.
 */
package com.altevia.icjl.tanachtext;

import com.altevia.tanachbible.R;

import android.content.Context;

import app.bible.model.BibleStructure;
import app.bible.model.VerseRange;
import app.bible.text.BibleData;
import app.bible.text.LocalizedText;
import app.bible.text.VerseId;
import app.bible.text.Range;
import app.common.hebrew.HebrewNumerals;

import com.altevia.tanachbible.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant fixes what the view-parameter array means, and callers must pass the same layout
 * to every method of that constant. No method checks the array length, so a short array throws
 * ArrayIndexOutOfBoundsException.
 */
public enum ReadingDivision {
    /**
     * viewParams[0] indexes BibleData.chapters and viewParams[1] is a zero-based position inside
     * it; every displayed number adds one to that position.
     */
    CHAPTER {
        @Override
        public int getNumber(int...viewParams) {
            return viewParams[0];
        }

        @Override
        public String formatTitle(Context context, Language language, int...viewParams) {
            // The chapter id is the first view param.
            // The location within the chapter is the second view param.
            int chapterId = viewParams[0];
            int verse = viewParams[1] + 1; // Show verse 1 based on 0 input value.
            LocalizedText chapterInfo = BibleData.getInstance().chapters[chapterId];
            String chapter = chapterInfo.localize(language);
            // Only ENGLISH and HEBREW have cases, so any other Language value falls through to the
            // empty string. Hebrew gets the position as a Hebrew numeral and English as decimal
            // text.
            switch (language) {
                case ENGLISH:
                    return context.getString(R.string.CHAPTER_FORMAT, chapter, Integer.toString(verse));
                case HEBREW:
                    return context.getString(R.string.CHAPTER_FORMAT, chapter, HebrewNumerals.format(verse, false));
            }
            return "";
        }

        @Override
        public String[] formatLabels(Context context, Language language, TextLocation textLocation) {
            // The whole TextLocation.ranges array serves as the view parameters, and the same
            // TextLocation is passed as the VerseId whose verse number is added to the title.
            return buildChapterLabels(context, language, formatTitle(context, language, textLocation.ranges), textLocation);
        }

        @Override
        public String formatLabel(Context context, Language language, int index, int...viewParams) {
            int chapterId = viewParams[0];
            int verse = viewParams[1] + 1; // Show verse 1 based on 0 input value.
            // The index selects a label row: 0 is the chapter with its position, 1 is the book
            // title from the same chapters entry, and 2 is the section name of the book holding
            // the chapter. Any other index gives the localized unknown text.
            switch (index) {
                case 0: {
                    LocalizedText chapterInfo = BibleData.getInstance().chapters[chapterId];
                    String chapter = chapterInfo.localize(language);
                    return context.getString(R.string.CHAPTER_NAMED, chapter, Integer.toString(verse));
                }
                case 1:
                    return formatBookTitle(context, language, chapterId);
                case 2:
                    return formatSectionName(language, BibleData.getInstance().bookOfChapter(chapterId));
                default:
                    return formatUnknown(context, language);
            }
        }

        @Override
        public List<VerseRange> getVerseRanges(int...viewParams) {
            int chapterId = viewParams[0];
            int verse = viewParams[1] + 1; // Show verse 1 based on 0 input value.
            BibleData bdata = BibleData.getInstance();
            // The start of this Range plus the zero-based position is the index passed to
            // verseRange, and the length of that second Range becomes the last VerseRange
            // argument. Example: a start of 120 and viewParams[1] = 4 give verse = 5, so entry 124
            // is looked up.
            Range verseRange = bdata.chapterVerseRange(chapterId);
            verseRange = bdata.verseRange(verseRange.start + verse - 1);
            List<VerseRange> ranges = new ArrayList<>();
            // A fresh single-element ArrayList is built on each call, unlike the subList views
            // returned by the span-based constants.
            ranges.add(new VerseRange(chapterId, verse, 1, verse, verseRange.length()));
            return ranges;
        }

        @Override
        public LocalizedText[] buildEntries(Context context, int...viewParams) {
            int chapterId = viewParams[0];
            int verse = viewParams[1] + 1; // Show verse 1 based on 0 input value.
            LocalizedText chapterInfo = BibleData.getInstance().chapters[chapterId];
            // Captions for both languages are built whatever the current language is; the Hebrew
            // caption writes the position as a Hebrew numeral.
            String ecaption = context.getString(R.string.CHAPTER_FORMAT, chapterInfo.localize(Language.ENGLISH), Integer.toString(verse));
            String hcaption = context.getString(R.string.CHAPTER_FORMAT, chapterInfo.localize(Language.HEBREW), HebrewNumerals.format(verse, false));
            // LocalizedText takes the Hebrew caption first and the English one second. The third
            // argument is null here and in every LocalizedText this enum builds.
            return new LocalizedText[] {
                    new LocalizedText(hcaption, ecaption, null)
            };
        }

        @Override
        public boolean hasNext(int...viewParams) {
            return BibleData.getInstance().hasNextVerse(viewParams[0], viewParams[1]);
        }

        @Override
        public boolean hasPrevious(int...viewParams) {
            // Only chapter 0, position 0 has nothing before it. This guard matters because
            // previous() at position 0 reads chapter viewParams[0] - 1.
            return viewParams[0] > 0 || viewParams[1] > 0;
        }

        @Override
        public ViewSpec next(int...viewParams) {
            ViewSpec vs;
            // The step stays in the chapter while the position is below its last index (length -
            // 1); otherwise it wraps to position 0 of the next chapter. Example: with a length of
            // 5, position 3 goes to 4, and position 4 goes to the next chapter's position 0. No
            // upper bound on the chapter is checked here; hasNext covers that.
            if (viewParams[1] < BibleData.getInstance().chapterVerseRange(viewParams[0]).length() - 1) {
                vs = new ViewSpec(this, new int[]{viewParams[0], viewParams[1] + 1});
            } else {
                vs = new ViewSpec(this, new int[]{viewParams[0] + 1, 0});
            }
            return vs;
        }

        @Override
        public ViewSpec previous(int...viewParams) {
            ViewSpec vs;
            // From position 0 the step goes to the last position of the previous chapter, found
            // from that chapter's range length. A length of 7 gives position 6.
            if (viewParams[1] == 0) {
                int chapter = viewParams[0] - 1;
                Range longestVerse = BibleData.getInstance().chapterVerseRange(chapter);
                vs = new ViewSpec(this, new int[]{chapter, longestVerse.length() - 1});
            } else {
                vs = new ViewSpec(this, new int[]{viewParams[0], viewParams[1] - 1});
            }
            return vs;
        }
    },
    /**
     * viewParams[0] indexes BibleStructure.portionNames and viewParams[1] is the zero-based aliyah
     * within that portion. Navigation crosses from one portion into the next.
     */
    ALIYAH {
        @Override
        public int getNumber(int...viewParams) {
            // The reported number is whatever BibleStructure.bookOf returns for the portion index,
            // not the portion index itself.
            return BibleStructure.getInstance().bookOf(viewParams[0]);
        }

        @Override
        public String formatTitle(Context context, Language language, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            // aliyahLabelAt turns the portion and local aliyah pair into an index of the
            // aliyahLabels array.
            LocalizedText aliyahRange = structure.aliyahLabels[structure.aliyahLabelAt(viewParams[0], viewParams[1])];
            LocalizedText bookOfLaw = structure.portionNames[viewParams[0]];
            // Language picks only the format resource: any value other than ENGLISH uses the
            // Hebrew format.
            return context.getString(language == Language.ENGLISH ? R.string.ALIYAH_ENGLISH
                    : R.string.ALIYAH_HEBREW, bookOfLaw.localize(language), aliyahRange.localize(language));
        }

        @Override
        public String[] formatLabels(Context context, Language language, TextLocation textLocation) {
            return buildVerseLabels(context, language, formatTitle(context, language, textLocation.ranges), textLocation);
        }

        @Override
        public String formatLabel(Context context, Language language, int index, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            String book = structure.portionNames[viewParams[0]].localize(language);
            // Label rows are as follows: 0 is the portion with its aliyah label, 1 is the portion
            // alone, 2 is the book title for getNumber, and 3 is the name of books entry 0. Higher
            // indexes give the unknown text.
            switch (index) {
                case 0: {
                    String range = structure.aliyahLabels[structure.aliyahLabelAt(viewParams[0], viewParams[1])].localize(language);
                    return context.getString(R.string.ALIYAH_FULL, book, range);
                }
                case 1:
                    return context.getString(R.string.ALIYAH_SECTION, book);
                case 2:
                    return formatBookTitle(context, language, getNumber(viewParams));
                case 3:
                    return formatSectionName(language, 0);
                default:
                    return formatUnknown(context, language);
            }
        }

        @Override
        public List<VerseRange> getVerseRanges(int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            // This is a two-step lookup. The start of portionAliyot plus the local aliyah index
            // gives a global aliyah index, and aliyahSpanRange maps that to a start and end in
            // aliyahSpans. The result is a List.subList view, so writes to it reach the shared
            // list.
            Range cr = structure.portionAliyot(viewParams[0]);
            Range vr = structure.aliyahSpanRange(cr.start + viewParams[1]);
            return structure.aliyahSpans.subList(vr.start, vr.end);
        }

        @Override
        public LocalizedText[] buildEntries(Context context, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            LocalizedText aliyahRange = structure.aliyahLabels[structure.aliyahLabelAt(viewParams[0], viewParams[1])];
            LocalizedText bookOfLaw = structure.portionNames[viewParams[0]];
            // aliyahSpanEnds holds exclusive end offsets into aliyahSpans, indexed by the global
            // aliyah. Each aliyah therefore starts where the previous one ends, and global aliyah
            // 0 starts at 0. Example: ends {3, 5, 9} with minIndex 1 select spans 3 up to 5.
            int minIndex = viewParams[1] + structure.portionAliyahStart(viewParams[0]);
            int ioff = minIndex > 0 ?  structure.aliyahSpanEnds[minIndex - 1] : 0;
            // Entry 0 is the heading in both languages, and entry 1 joins every span of this
            // aliyah into one caption.
            return new LocalizedText[] {
                    new LocalizedText(
                            context.getString(R.string.ALIYAH_HEBREW,
                                    bookOfLaw.localize(Language.HEBREW), aliyahRange.localize(Language.HEBREW)),
                            context.getString(R.string.ALIYAH_ENGLISH,
                                    bookOfLaw.localize(Language.ENGLISH), aliyahRange.localize(Language.ENGLISH)),
                            null),
                    mergeEntries(context, structure.aliyahSpans, ioff, structure.aliyahSpanEnds[minIndex])
            };
        }

        @Override
        public boolean hasNext(int...viewParams) {
            // A next step exists from any portion except the last; in the last portion,
            // hasMoreAliyot decides.
            return (viewParams[0] < BibleStructure.getInstance().portionNames.length - 1) ||
                    BibleStructure.getInstance().hasMoreAliyot(viewParams[0], viewParams[1]);
        }

        @Override
        public boolean hasPrevious(int...viewParams) {
            return viewParams[0] > 0 || viewParams[1] > 0;
        }

        @Override
        public ViewSpec next(int...viewParams) {
            ViewSpec vs;
            // The step advances the aliyah within the portion, and after the portion's last aliyah
            // it moves to aliyah 0 of the next portion. The portion count is not checked here.
            if (viewParams[1] < BibleStructure.getInstance().portionAliyot(viewParams[0]).length() - 1) {
                vs = new ViewSpec(this, new int[]{viewParams[0], viewParams[1] + 1});
            } else {
                vs = new ViewSpec(this, new int[]{viewParams[0] + 1, 0});
            }
            return vs;
        }

        @Override
        public ViewSpec previous(int...viewParams) {
            ViewSpec vs;
            // From aliyah 0 the step goes to the last aliyah of the previous portion, whose count
            // comes from portionAliyot. hasPrevious keeps portion 0, aliyah 0 from reading portion
            // -1.
            if (viewParams[1] == 0) {
                int ino = viewParams[0] - 1;
                Range chapterRange = BibleStructure.getInstance().portionAliyot(ino);
                vs = new ViewSpec(this, new int[]{ino, chapterRange.length() - 1});
            } else {
                vs = new ViewSpec(this, new int[]{viewParams[0], viewParams[1] - 1});
            }
            return vs;
        }
    },
    /**
     * Uses three view parameters: [0] indexes portionNames for the title, [1] selects the span
     * group in haftarahSpans, and [2] indexes haftarahLabels. No navigation method is overridden,
     * so hasNext and hasPrevious give false and next and previous give null.
     */
    HAFTARAH {
        @Override
        public int getNumber(int...viewParams) {
            // Reports the book shared by every range, or -1 when the ranges touch more than one
            // book. Example: books {12, 12} give 12, and books {12, 14} give -1. ranges.get(0)
            // throws on an empty list, so at least one span is expected.
            List<VerseRange> ranges = getVerseRanges(viewParams);
            int number = ranges.get(0).book;
            for (VerseRange range : ranges) {
                if (range.book != number) {
                    number = -1;
                    break;
                }
            }
            return number;
        }

        @Override
        public String formatTitle(Context context, Language language, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            LocalizedText section = structure.haftarahLabels[viewParams[2]];
            LocalizedText book = structure.portionNames[viewParams[0]];

            String title;
            // A label whose English text is exactly "Haftarah" gets the short format with only the
            // portion name; any other label is passed as a second format argument.
            if ("Haftarah".equals(section.englishText)) {
                title = context.getString(language == Language.ENGLISH ? R.string.HAFTARAH_LABEL_EN : R.string.HAFTARAH_LABEL_HE,
                        book.localize(language));
            } else {
                title = context.getString(language == Language.ENGLISH ? R.string.HAFTARAH_OF_EN : R.string.HAFTARAH_OF_HE,
                        book.localize(language), section.localize(language));
            }
            return title;
        }

        @Override
        public String[] formatLabels(Context context, Language language, TextLocation textLocation) {
            return buildVerseLabels(context, language, formatTitle(context, language, textLocation.ranges), textLocation);
        }

        @Override
        public String formatLabel(Context context, Language language, int index, int...viewParams) {
            int book = getNumber(viewParams);
            // When getNumber gives -1 there is no single book, so the book-title row is dropped
            // and the section name moves up to index 1. Otherwise the rows are title, book title,
            // then the name of books entry 1.
            if (book < 0) {
                switch (index) {
                    case 0: {
                        return formatTitle(context, language, viewParams);
                    }
                    case 1:
                        return formatSectionName(language, 1);
                    default:
                        return formatUnknown(context, language);
                }
            }
            switch (index) {
                case 0: {
                    return formatTitle(context, language, viewParams);
                }
                case 1:
                    return formatBookTitle(context, language, book);
                case 2:
                    return formatSectionName(language, 1);
                default:
                    return formatUnknown(context, language);
            }
        }

        @Override
        public List<VerseRange> getVerseRanges(int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            // haftarahSpanRange maps the haftarah index to a start and end in haftarahSpans.
            // buildEntries uses the same mapping, so the caption covers the same spans as the
            // text.
            Range range = structure.haftarahSpanRange(viewParams[1]);
            return structure.haftarahSpans.subList(range.start, range.end);
        }

        @Override
        public LocalizedText[] buildEntries(Context context, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            Range range = structure.haftarahSpanRange(viewParams[1]);
            // The heading captions come from formatTitle in each language, and the spans follow as
            // one merged caption.
            return new LocalizedText[] {
                    new LocalizedText(
                            formatTitle(context, Language.HEBREW, viewParams),
                            formatTitle(context, Language.ENGLISH, viewParams),
                            null),
                    mergeEntries(context, structure.haftarahSpans, range.start, range.end)
            };
        }
    },
    /**
     * viewParams[0] indexes specialReadingNames and viewParams[1] is the zero-based aliyah within
     * that reading. Navigation never leaves the reading.
     */
    SPECIAL_ALIYAH {
        @Override
        public int getNumber(int...viewParams) {
            // Takes the book of the first span only, without checking the others; an empty span
            // list throws.
            return getVerseRanges(viewParams).get(0).book;
        }

        @Override
        public String formatTitle(Context context, Language language, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            LocalizedText book = structure.specialReadingNames[viewParams[0]];
            // specialAliyahLabelAt maps the reading and aliyah to an index into the same
            // aliyahLabels array that the portion aliyot use.
            LocalizedText aliyah = structure.aliyahLabels[structure.specialAliyahLabelAt(viewParams[0], viewParams[1])];
            return context.getString(language == Language.ENGLISH ?
                    R.string.SPECIAL_ALIYAH_EN : R.string.SPECIAL_ALIYAH_HE,
                    book.localize(language), aliyah.localize(language));
        }

        @Override
        public String[] formatLabels(Context context, Language language, TextLocation textLocation) {
            return buildVerseLabels(context, language, formatTitle(context, language, textLocation.ranges), textLocation);
        }

        @Override
        public String formatLabel(Context context, Language language, int index, int...viewParams) {
            // Label rows are as follows: 0 is the title, 1 is the book title of the first span's
            // book, and 2 is the name of books entry 0. Any other index gives the unknown text.
            switch (index) {
                case 0:
                    return formatTitle(context, language, viewParams);
                case 1:
                    return formatBookTitle(context, language, getNumber(viewParams));
                case 2:
                    return formatSectionName(language, 0);
                default:
                    return formatUnknown(context, language);
            }
        }

        @Override
        public List<VerseRange> getVerseRanges(int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            // specialReadingAliyahStart gives the reading's first global index, and adding the
            // local aliyah gives the entry whose start and end in specialAliyahSpans come from
            // specialAliyahSpanRange. Example: a start of 10 and viewParams[1] = 2 look up entry
            // 12.
            int chapterIndex = structure.specialReadingAliyahStart(viewParams[0]) + viewParams[1];
            Range noteRange = structure.specialAliyahSpanRange(chapterIndex);
            return structure.specialAliyahSpans.subList(noteRange.start, noteRange.end);
        }

        @Override
        public LocalizedText[] buildEntries(Context context, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            LocalizedText aliyah = structure.aliyahLabels[structure.specialAliyahLabelAt(viewParams[0], viewParams[1])];
            LocalizedText book = structure.specialReadingNames[viewParams[0]];
            // Repeats the lookup from getVerseRanges, so the merged caption lists the same spans
            // that are shown.
            int chapterIndex = structure.specialReadingAliyahStart(viewParams[0]) + viewParams[1];
            Range noteRange = structure.specialAliyahSpanRange(chapterIndex);
            return new LocalizedText[] {
                    new LocalizedText(
                            context.getString(R.string.SPECIAL_ALIYAH_HE,
                                    book.localize(Language.HEBREW), aliyah.localize(Language.HEBREW)),
                            context.getString(R.string.SPECIAL_ALIYAH_EN,
                                    book.localize(Language.ENGLISH), aliyah.localize(Language.ENGLISH)),
                            null),
                    mergeEntries(context, structure.specialAliyahSpans, noteRange.start, noteRange.end)
            };
        }

        @Override
        public boolean hasNext(int...viewParams) {
            // BibleStructure decides whether this reading has a further aliyah after the current
            // one.
            return BibleStructure.getInstance().hasMoreSpecialAliyot(viewParams[0], viewParams[1]);
        }

        @Override
        public boolean hasPrevious(int...viewParams) {
            // Only the aliyah index is tested, so aliyah 0 of any reading has no previous step
            // even when an earlier reading exists.
            return viewParams[1] > 0;
        }

        @Override
        public ViewSpec next(int...viewParams) {
            // Only the aliyah index changes and the reading index is copied unchanged; the upper
            // bound is left to hasNext.
            return new ViewSpec(this, new int[] {viewParams[0], viewParams[1] + 1});
        }

        @Override
        public ViewSpec previous(int...viewParams) {
            return new ViewSpec(this, new int[] {viewParams[0], viewParams[1] - 1});
        }
    },
    /**
     * Only viewParams[0] is used. It indexes specialHaftarahNames and also selects the span group
     * in specialHaftarahSpans. As with HAFTARAH, navigation uses the base defaults.
     */
    SPECIAL_HAFTARAH {
        @Override
        public int getNumber(int...viewParams) {
            // Uses the same rule as HAFTARAH: the common book of all spans, or -1 when they
            // differ.
            List<VerseRange> ranges = getVerseRanges(viewParams);
            int number = ranges.get(0).book;
            for (VerseRange range : ranges) {
                if (range.book != number) {
                    number = -1;
                    break;
                }
            }
            return number;
        }

        @Override
        public String formatTitle(Context context, Language language, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            LocalizedText section = structure.specialHaftarahNames[viewParams[0]];
            // Always uses the short label format, with only the special name inserted and no
            // portion name.
            return context.getString(language == Language.ENGLISH ?
                            R.string.HAFTARAH_LABEL_EN : R.string.HAFTARAH_LABEL_HE,
                    section.localize(language));
        }

        @Override
        public String[] formatLabels(Context context, Language language, TextLocation textLocation) {
            return buildVerseLabels(context, language, formatTitle(context, language, textLocation.ranges), textLocation);
        }

        @Override
        public String formatLabel(Context context, Language language, int index, int...viewParams) {
            int book = getNumber(viewParams);
            // A -1 book drops the book-title row, so index 1 becomes the name of books entry 1, as
            // in HAFTARAH.
            if (book < 0) {
                switch (index) {
                    case 0: {
                        return formatTitle(context, language, viewParams);
                    }
                    case 1:
                        return formatSectionName(language, 1);
                    default:
                        return formatUnknown(context, language);
                }
            }
            switch (index) {
                case 0: {
                    return formatTitle(context, language, viewParams);
                }
                case 1:
                    return formatBookTitle(context, language, book);
                case 2:
                    return formatSectionName(language, 1);
                default:
                    return formatUnknown(context, language);
            }
        }

        @Override
        public List<VerseRange> getVerseRanges(int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            // The start and end come from specialHaftarahSpanRange, and the returned subList is a
            // view onto the shared specialHaftarahSpans.
            Range range = structure.specialHaftarahSpanRange(viewParams[0]);
            return structure.specialHaftarahSpans.subList(range.start, range.end);
        }

        @Override
        public LocalizedText[] buildEntries(Context context, int...viewParams) {
            BibleStructure structure = BibleStructure.getInstance();
            Range range = structure.specialHaftarahSpanRange(viewParams[0]);
            return new LocalizedText[] {
                    new LocalizedText(
                            formatTitle(context, Language.HEBREW, viewParams),
                            formatTitle(context, Language.ENGLISH, viewParams),
                            null),
                    mergeEntries(context, structure.specialHaftarahSpans, range.start, range.end)
            };
        }
    },
    /**
     * viewParams[0] indexes BibleData.chapters, [1] is a zero-based position in that entry, and
     * [2] indexes megillahExtraSpans, where a negative value means none. Navigation stays inside
     * one chapters entry.
     */
    MEGILLAH_CHAPTER {
        @Override
        public int getNumber(int...viewParams) {
            return viewParams[0];
        }

        @Override
        public String formatTitle(Context context, Language language, int...viewParams) {
            BibleData bdata = BibleData.getInstance();
            LocalizedText book = bdata.chapters[viewParams[0]];
            int chapter = viewParams[1] + 1; // Show chapter 1 as 1 based on 0 input value.
            String title;
            if (language == Language.ENGLISH) {
                // English prefers defaultText and falls back to englishText when defaultText is
                // null. Hebrew reads hebrewText directly rather than calling localize.
                String bookName = book.defaultText != null ? book.defaultText : book.englishText;
                title = context.getString(R.string.MEGILLAH_CHAPTER_EN, bookName, chapter);
            } else {
                title = context.getString(R.string.MEGILLAH_CHAPTER_HE, book.hebrewText, HebrewNumerals.format(chapter, false));
            }
            return title;
        }

        @Override
        public String[] formatLabels(Context context, Language language, TextLocation textLocation) {
            return buildChapterLabels(context, language, formatTitle(context, language, textLocation.ranges), textLocation);
        }

        @Override
        public String formatLabel(Context context, Language language, int index, int...viewParams) {
            switch (index) {
                case 0:
                    return formatTitle(context, language, viewParams);
                case 1:
                    // Row 1 names the megillah from the chapters entry at getNumber, which is
                    // viewParams[0]. Row 2 is the section of the book that holds that chapter.
                    return context.getString(R.string.MEGILLAH_TITLE,
                            BibleData.getInstance().chapters[getNumber(viewParams)].localize(language));
                case 2:
                    return formatSectionName(language, BibleData.getInstance().bookOfChapter(getNumber(viewParams)));
                default:
                    return formatUnknown(context, language);
            }
        }

        @Override
        public List<VerseRange> getVerseRanges(int...viewParams) {
            BibleData bdata = BibleData.getInstance();
            int chapterId = viewParams[0];
            int verse = viewParams[1] + 1; // Show first one based on 0 input value.
            int megillahId = viewParams[2];
            // The verse lookup matches CHAPTER: the chapter range start plus the zero-based
            // position.
            Range verseRange = bdata.chapterVerseRange(chapterId);
            verseRange = bdata.verseRange(verseRange.start + verse - 1);
            List<VerseRange> ranges = new ArrayList<>();
            ranges.add(new VerseRange(chapterId, verse, 1, verse, verseRange.length()));
            // When a megillah index is given and the position is the chapter's last (verse - 1 is
            // viewParams[1] again), that megillah's extra span is appended, so the last step
            // returns two ranges. Example: {c, last, 2} adds megillahExtraSpans.get(2), while {c,
            // last, -1} adds nothing.
            if (megillahId >= 0 && bdata.isLastVerseInChapter(chapterId, verse - 1)) {
                ranges.add(BibleStructure.getInstance().megillahExtraSpans.get(megillahId));
            }
            return ranges;
        }

        @Override
        public LocalizedText[] buildEntries(Context context, int...viewParams) {
            BibleData bdata = BibleData.getInstance();
            LocalizedText book = bdata.chapters[viewParams[0]];
            int chapter = viewParams[1] + 1; // Show first one based on 0 input value.
            // The English caption uses the same defaultText fallback as formatTitle. The Hebrew
            // caption goes through localize instead of reading hebrewText directly.
            String ecaption = context.getString(R.string.MEGILLAH_CHAPTER_EN, book.defaultText != null ? book.defaultText : book.englishText, chapter);
            String hcaption = context.getString(R.string.MEGILLAH_CHAPTER_HE, book.localize(Language.HEBREW), HebrewNumerals.format(chapter, false));
            return new LocalizedText[] {
                    new LocalizedText(hcaption, ecaption, null)
            };
        }

        @Override
        public boolean hasNext(int...viewParams) {
            // A next step exists until the position reaches the chapter's last; the view never
            // moves on to another chapter.
            return !BibleData.getInstance().isLastVerseInChapter(viewParams[0], viewParams[1]);
        }

        @Override
        public boolean hasPrevious(int...viewParams) {
            return viewParams[1] > 0;
        }

        @Override
        public ViewSpec next(int...viewParams) {
            // viewParams[2] is copied forward, so the extra megillah span still appears once the
            // last position is reached.
            return new ViewSpec(this, new int[] {viewParams[0], viewParams[1] + 1, viewParams[2]});
        }

        @Override
        public ViewSpec previous(int...viewParams) {
            return new ViewSpec(this, new int[] {viewParams[0], viewParams[1] - 1, viewParams[2]});
        }
    };

    /**
     * Gives the number that identifies the book for the position. HAFTARAH and SPECIAL_HAFTARAH
     * return -1 when their spans cross books, and their formatLabel tests for that before using it
     * as an index.
     */
    public abstract int getNumber(int...viewParams);
    public abstract String formatTitle(Context context, Language language, int...viewParams);
    /**
     * Indexes BibleData.chapters with the given number, so it must be a valid index; -1 would
     * throw.
     */
    protected static String formatBookTitle(Context context, Language language, int book) {
        return context.getString(R.string.BOOK_TITLE, BibleData.getInstance().chapters[book].localize(language));
    }
    public abstract String[] formatLabels(Context context, Language language, TextLocation textLocation);
    /**
     * The index picks one row of a label stack; each constant returns the unknown text for indexes
     * it does not define.
     */
    public abstract String formatLabel(Context context, Language language, int index, int...viewParams);
    public abstract List<VerseRange> getVerseRanges(int...viewParams);
    public abstract LocalizedText[] buildEntries(Context context, int...viewParams);
    /**
     * These defaults report no neighbours and return null ViewSpecs; HAFTARAH and SPECIAL_HAFTARAH
     * keep them.
     */
    public boolean hasNext(int...viewParams) { return false; }
    public boolean hasPrevious(int...viewParams) { return false; }
    public ViewSpec next(int...viewParams) { return null; }
    public ViewSpec previous(int...viewParams) { return null; }

    protected static String formatUnknown(Context context, Language language) {
        return context.getString(language == Language.ENGLISH ? R.string.UNKNOWN_EN : R.string.UNKNOWN_HE);
    }

    /**
     * Returns a single label: the title with the VerseId's verse number, in decimal for English
     * and as a Hebrew numeral otherwise.
     */
    protected static String[] buildChapterLabels(Context context, Language language, String title, VerseId position) {
        int verse = position.verse;
        return new String[] { language == Language.ENGLISH ?
                context.getString(R.string.CHAPTER_LABEL_EN, title, verse) :
                context.getString(R.string.CHAPTER_LABEL_HE, title, HebrewNumerals.format(verse, false))
        };
    }

    /**
     * Returns two labels. The first is the book name with the VerseId's chapter and verse, and the
     * second is the title. The book name comes from BibleData.chapters at position.book.
     */
    protected static String[] buildVerseLabels(Context context, Language language, String title, VerseId position) {
        LocalizedText book = BibleData.getInstance().chapters[position.book];
        String caption = book.localize(language);
        return new String[] { language == Language.ENGLISH ?
                context.getString(R.string.VERSE_LOCATION_EN, caption, position.chapter, position.verse) :
                context.getString(R.string.VERSE_LOCATION_HE, caption, HebrewNumerals.format(position.chapter, false),
                        HebrewNumerals.format(position.verse, false)), title
        };
    }

    /**
     * Indexes BibleData.books, not chapters. The constants pass 0 for the aliyah readings, 1 for
     * the haftarot, and the result of bookOfChapter for the chapter views.
     */
    protected static String formatSectionName(Language language, int book) {
        return BibleData.getInstance().books[book].localize(language);
    }

    /**
     * Builds a caption that names the book, in one of three forms: across chapters, a single
     * verse, or several verses in one chapter. The multi-chapter test comes first, so equal verse
     * numbers in different chapters still get the full form.
     */
    private static LocalizedText buildRangeEntry(Context context, VerseRange range) {
        LocalizedText bookNames = BibleData.getInstance().chapters[range.book];
        String ecaption, hcaption;
        if (range.isMultiChapter()) {
            ecaption = context.getString(R.string.RANGE_MULTI_CHAPTER_EN,
                    bookNames.localize(Language.ENGLISH), range.startChapter, range.startVerse, range.endChapter, range.endVerse);
            hcaption = context.getString(R.string.RANGE_MULTI_CHAPTER_HE,
                    bookNames.localize(Language.HEBREW), HebrewNumerals.format(range.startChapter, false),
                    HebrewNumerals.format(range.startVerse, false), HebrewNumerals.format(range.endChapter, false),
                    HebrewNumerals.format(range.endVerse, false));
        } else if (range.startVerse == range.endVerse) {
            ecaption = context.getString(R.string.RANGE_SINGLE_VERSE_EN,
                    bookNames.localize(Language.ENGLISH), range.startChapter, range.startVerse);
            hcaption = context.getString(R.string.RANGE_SINGLE_VERSE_HE,
                    bookNames.localize(Language.HEBREW), HebrewNumerals.format(range.startChapter, false),
                    HebrewNumerals.format(range.startVerse, false));
        } else {
            ecaption = context.getString(R.string.RANGE_SAME_CHAPTER_EN,
                    bookNames.localize(Language.ENGLISH), range.startChapter, range.startVerse, range.endVerse);
            hcaption = context.getString(R.string.RANGE_SAME_CHAPTER_HE,
                    bookNames.localize(Language.HEBREW), HebrewNumerals.format(range.startChapter, false),
                    HebrewNumerals.format(range.startVerse, false), HebrewNumerals.format(range.endVerse, false));
        }
        return new LocalizedText(hcaption, ecaption, null);
    }

    /**
     * Handles the same three cases as buildRangeEntry but leaves out the book name, for later
     * ranges in a book already named.
     */
    private static LocalizedText buildVerseEntry(Context context, VerseRange range) {
        String ecaption, hcaption;
        if (!range.isMultiChapter()) {
            if (range.startVerse == range.endVerse) {
                ecaption = context.getString(R.string.VERSE_SINGLE_EN, range.startChapter, range.startVerse);
                hcaption = context.getString(R.string.VERSE_SINGLE_HE,
                        HebrewNumerals.format(range.startChapter, false),
                        HebrewNumerals.format(range.startVerse, false));
            } else {
                ecaption = context.getString(R.string.VERSE_RANGE_EN,
                        range.startChapter, range.startVerse, range.endVerse);
                hcaption = context.getString(R.string.VERSE_RANGE_HE, HebrewNumerals.format(range.startChapter, false),
                        HebrewNumerals.format(range.startVerse, false), HebrewNumerals.format(range.endVerse, false));
            }
        } else {
            ecaption = context.getString(R.string.VERSE_MULTI_CHAPTER_EN,
                    range.startChapter, range.startVerse, range.endChapter, range.endVerse);
            hcaption = context.getString(R.string.VERSE_MULTI_CHAPTER_HE,
                    HebrewNumerals.format(range.startChapter, false), HebrewNumerals.format(range.startVerse, false),
                    HebrewNumerals.format(range.endChapter, false), HebrewNumerals.format(range.endVerse, false));
        }
        return new LocalizedText(hcaption, ecaption, null);
    }

    // Joins the ranges with "; ", naming the book again only where it changes.
    protected static LocalizedText mergeEntries(Context context, List<VerseRange> ranges, int start, int end) {
        // start is inclusive and end exclusive, and at least one range is expected. A lone range
        // (end == start + 1) is returned as buildRangeEntry made it.
        int i = start + 1;
        VerseRange verseRange = ranges.get(start);
        LocalizedText text = buildRangeEntry(context, verseRange);
        if (end == i) return text;
        StringBuilder builderE = new StringBuilder(text.englishText);
        StringBuilder builderH = new StringBuilder(text.hebrewText);
        // book tracks the book last named, so a change of book names it once and later ranges in
        // that book drop the name again.
        int book = verseRange.book;
        while (i < end) {
            verseRange = ranges.get(i++);
            // Example: ranges in books 5, 5, 7, 7 give, in order, a book-naming caption, a
            // verse-only caption, a book-naming caption and a verse-only caption.
            if (book == verseRange.book) {
                text = buildVerseEntry(context, verseRange);
            } else {
                text = buildRangeEntry(context, verseRange);
                book = verseRange.book;
            }
            // The separator goes into both builders, so the English and Hebrew strings keep the
            // same number of parts.
            builderE.append("; ");
            builderE.append(text.englishText);
            builderH.append("; ");
            builderH.append(text.hebrewText);
        }
        return new LocalizedText(builderH.toString(), builderE.toString(), null);
    }
}
