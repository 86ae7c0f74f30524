/*
 * Stacks a passage's chapter text as a column of blocks chosen by the display mode, and converts
 * between y positions and verse loci. The constructor wraps each row view of textData in a
 * Section, measures the widest verse-number label across all sections, builds the title blocks,
 * then rebuildBlocks adds the title blocks followed by the rows for the current mode. Sections
 * cache the text elements and layout specs they build, so a later mode switch reuses them until
 * refresh clears every cache. getPositionAt and hitTest turn a y coordinate into a child index and
 * an offset inside that child, and getYOf goes back from a locus through findBlockFor. Title
 * blocks always occupy the first children, so body child indexes are shifted by titleBlocks.length
 * in both directions.
 */
package com.altevia.icjl.tanachtext.layout;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import app.bible.text.LocalizedText;
import app.bible.text.Script;
import app.layout.Element;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.StackedBlock;
import app.layout.TextElement;
import app.layout.TextRenderer;
import app.span.ScaledTextSpan;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.icjl.tanachtext.ChapterPage;
import com.altevia.icjl.tanachtext.ChapterTexts;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.ParagraphView;
import com.altevia.icjl.tanachtext.Reference;
import com.altevia.icjl.tanachtext.TextDimens;
import com.altevia.icjl.tanachtext.TextLayout;
import com.altevia.icjl.tanachtext.VerseLocus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class PassageLayout extends StackedBlock {
    /**
     * Identity keys passed to renderer.getStyle: PRIMARY styles row groups and section headings,
     * SECONDARY styles the flowing English-only and Hebrew-only paragraphs, and MARKER_KEY styles
     * a non-empty second commentary column.
     */
    public static final Object STYLE_KEY_PRIMARY = new Object();
    public static final Object STYLE_KEY_SECONDARY = new Object();
    public static final Object MARKER_KEY = new Object();
    public static final Object SPACER_KEY = new Object();

    /**
     * One Section per row view of textData, in the same order; null when built by the placeholder
     * constructor.
     */
    private final List<Section> sections;

    /**
     * One or two title blocks, added as the first children; body indexes are offset by this
     * array's length.
     */
    private final TitleBlock[] titleBlocks;

    private DisplayMode mode;
    private TextLayout textData;

    /**
     * Both providers read labelWidth when called, so a new value from refresh takes effect without
     * replacing them.
     */
    private final LinearContainer.WeightProvider simpleRowRules;
    private final LinearContainer.WeightProvider fullRowRules;
    /**
     * Widest verse-number label across all sections, or 0 when no section has labels.
     */
    private int labelWidth;
    /**
     * Cached children for the flowing modes, built on first use and set back to null by refresh.
     */
    private List<Element> englishOnlyBlocks;

    private List<Element> hebrewOnlyBlocks;

    /**
     * Field order matters: sections must exist before computeLabelWidth, and titleBlocks before
     * rebuildBlocks, which adds them first.
     */
    public PassageLayout(TextRenderer renderer, LocalizedText[] titles, TextLayout textData, DisplayMode mode) {
        super(null, null);
        this.textData = textData;
        this.mode = mode;
        this.sections = new ArrayList<>();
        for (ChapterTexts section: textData.getRowViews()) {
            sections.add(new Section(section));
        }
        // Besides measuring, this runs layoutHeading on every section, creating the heading and
        // label lines that every row builder reads.
        labelWidth = computeLabelWidth(renderer);
        simpleRowRules = new LinearContainer.WeightProvider() {
            @Override
            public int getWeight(LinearContainer parent, int index) {
                // The label column, child 0, gets no weight and a fixed size of labelWidth; every
                // other child gets weight 1 and no fixed size.
                return (index == 0) ? 0 : 1;
            }

            @Override
            public int getFixedSize(LinearContainer parent, int index) {
                return (index == 0) ? labelWidth : 0;
            }
        };
        fullRowRules = new LinearContainer.WeightProvider() {
            @Override
            public int getWeight(LinearContainer parent, int index) {
                // Only the middle child of a three-child row gets weight 0; every child of any
                // other row gets weight 1.
                return (parent.getChildCount() == 3 && index == 1) ? 0 : 1;
            }

            @Override
            public int getFixedSize(LinearContainer parent, int index) {
                // Two children: child 1 gets marginSmall. Three children: child 1 gets labelWidth
                // and child 2 twice that, e.g. labelWidth 30 gives 30 and 60. Any other child
                // count gives 0.
                switch (parent.getChildCount()) {
                    case 2: return (index == 1) ? TextDimens.marginSmall : 0;
                    case 3:
                        if (index == 1) {
                            return labelWidth;
                        }
                        else if (index == 2) {
                            return labelWidth * 2;
                        }
                }
                return 0;
            }
        };
        // titles[0] is read unconditionally, so at least one title is required.
        titleBlocks = createTitleBlocks(titles);
        rebuildBlocks(renderer);
    }

    /**
     * Placeholder showing a single empty, centered text element; sections, titleBlocks and the row
     * rules stay null, and only setMode checks for this, skipping the rebuild when sections is
     * null.
     */
    public PassageLayout(TextRenderer renderer) {
        super(null, null);
        mode = null;
        sections = null;
        fullRowRules = null;
        simpleRowRules = null;
        titleBlocks = null;
        TextElement element = new TextElement(renderer, "");
        element.setAlignment(Layout.Alignment.ALIGN_CENTER);
        addChild(element);
    }

    /**
     * Per section, adds the heading row if any, then one ChapterGroup per label line, pairing spec
     * i with label i; fullRowRules serves both rule arguments.
     */
    private void addTripleRows(TextRenderer renderer) {
        for (Section section: sections) {
            List<ChapterLayoutData> specs = section.getRowSpecs(renderer);
            List<TextElement> headings = section.lines;
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                addChild(headingRow);
            }

            // The label list sets the row count, so each parallel list read by index must be at
            // least as long.
            int rows = headings.size();
            for (int i = 0; i < rows; ++i) {
                ChapterLayoutData spec = specs.get(i);
                TextElement heading = headings.get(i);
                addChild(new ChapterGroup(this, renderer, spec, heading, fullRowRules, fullRowRules));
            }
        }
    }

    /**
     * Same shape as addTripleRows, but each row is a SideColumnGroup built from column specs of
     * the section's Hebrew verses.
     */
    private void addHebrewRashiErashiRows(TextRenderer renderer) {
        LayoutParams style = renderer.getStyle(STYLE_KEY_PRIMARY);
        for (Section section: sections) {
            List<ColumnLayoutData> specs = section.getColumnSpecs(renderer);
            List<TextElement> headings = section.lines;
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                addChild(headingRow);
            }

            int rows = headings.size();
            for (int i = 0; i < rows; ++i) {
                ColumnLayoutData spec = specs.get(i);
                TextElement heading = headings.get(i);
                addChild(new SideColumnGroup(this, renderer, spec, heading, simpleRowRules, fullRowRules, style));
            }
        }
    }

    /**
     * Used for RASHI, ERASHI and ENGLISH: each row pairs the Hebrew verse with the line in
     * targetScript.
     */
    private void addRashiRows(TextRenderer renderer, Script targetScript) {
        LayoutParams style = renderer.getStyle(STYLE_KEY_PRIMARY);
        for (Section section: sections) {
            List<TextElement> commentaries = section.getLines(renderer, targetScript);
            List<TextElement> verses = section.getLines(renderer, Script.HEBREW);
            List<TextElement> headings = section.lines;
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                addChild(headingRow);
            }

            int rows = headings.size();
            for (int i = 0; i < rows; ++i) {
                TextElement commentary = commentaries.get(i);
                // The element comes from the section cache shared across modes, so this drops any
                // style set earlier, such as the MARKER_KEY style addEnglishHebrewRows puts on
                // non-empty commentary lines.
                commentary.setParams(null);
                addChild(new VerseNumberBlock(this, verses.get(i), headings.get(i), commentary, fullRowRules, style));
            }
        }
    }

    /**
     * Hebrew, English and one commentary script per verse; rows within one section can mix two
     * block kinds.
     */
    private void addEnglishHebrewRows(TextRenderer renderer, Script script) {
        LayoutParams style = renderer.getStyle(STYLE_KEY_PRIMARY);
        for (Section section: sections) {
            List<TextElement> english = section.getLines(renderer, Script.ENGLISH);
            List<TextElement> hebrew = section.getLines(renderer, Script.HEBREW);
            List<TextElement> secondHebrew = section.getLines(renderer, script);
            List<TextElement> indexes = section.lines;
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                addChild(headingRow);
            }

            int indexCount = indexes.size();
            for (int i = 0; i < indexCount; ++i) {
                TextElement secondColumn = secondHebrew.get(i);
                // A verse with commentary text becomes a four-part CommentaryGroup; an empty one
                // falls back to a VerseNumberBlock of Hebrew and English only.
                if (secondColumn.getText().length() > 0) {
                    secondColumn.setParams(renderer.getStyle(MARKER_KEY));
                    addChild(new CommentaryGroup(this, hebrew.get(i), indexes.get(i), english.get(i), secondHebrew.get(i), fullRowRules, style));
                }
                else {
                    addChild(new VerseNumberBlock(this, hebrew.get(i), indexes.get(i), english.get(i), fullRowRules, style));
                }
            }
        }
    }

    /**
     * One SideVerseBlock per label line; the flag passed along is true only for Hebrew content.
     */
    private void addVerseRows(TextRenderer renderer, Script script) {
        LayoutParams style = renderer.getStyle(STYLE_KEY_PRIMARY);
        boolean hebrew = (script == Script.HEBREW);
        for (Section section: sections) {
            List<TextElement> content = section.getLines(renderer, script);
            List<TextElement> headings = section.lines;
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                addChild(headingRow);
            }

            int rows = headings.size();
            for (int i = 0; i < rows; ++i) {
                addChild(new SideVerseBlock(this, content.get(i), headings.get(i), hebrew, simpleRowRules, style));
            }
        }
    }

    /**
     * Clears all children, re-adds the title blocks, then the rows for the mode. Flowing modes
     * reuse their cached element lists; the other modes build new row groups each time but reuse
     * the text elements and specs cached in each Section.
     */
    private void rebuildBlocks(TextRenderer renderer) {
        removeAllChildren();

        if (titleBlocks != null) {
            for (TitleBlock block: titleBlocks) {
                addChild(block);
            }
        }

        // A mode with no case here adds only the title blocks; mode must be non-null for the
        // switch.
        switch (mode) {

            case ENGLISH_ONLY: {
                if (englishOnlyBlocks == null) {
                    englishOnlyBlocks = buildEnglishOnlyBlocks(renderer);
                }

                for (Element element: englishOnlyBlocks) {
                    addChild(element);
                }
                break;
            }

            case HEBREW_ONLY: {
                if (hebrewOnlyBlocks == null) {
                    hebrewOnlyBlocks = buildHebrewOnlyBlocks(renderer);
                }

                for (Element element: hebrewOnlyBlocks) {
                    addChild(element);
                }
                break;
            }

            case HEBREW_ONLY_BY_VERSE:
                addVerseRows(renderer, Script.HEBREW);
                break;
            case ENGLISH_ONLY_BY_VERSE:
                addVerseRows(renderer, Script.ENGLISH);
                break;
            case RASHI:
                addRashiRows(renderer, Script.RASHI);
                break;
            case ERASHI:
                addRashiRows(renderer, Script.ERASHI);
                break;
            case HEBREW_RASHI_ERASHI:
                addHebrewRashiErashiRows(renderer);
                break;
            case HEBREW_ENGLISH_RASHI:
                addEnglishHebrewRows(renderer, Script.RASHI);
                break;
            case HEBREW_ENGLISH_ERASHI:
                addEnglishHebrewRows(renderer, Script.ERASHI);
                break;
            case HEBREW_ENGLISH_RASHI_ERASHI:
                addTripleRows(renderer);
                break;
            case ENGLISH:
                addRashiRows(renderer, Script.ENGLISH);
        }
    }

    /**
     * Maps a locus back to the text element holding it. Title and subtitle loci resolve to child 1
     * of their title block. In body modes the locus may first be completed by textData, then the
     * child at the resolved index plus titleBlocks.length is picked and narrowed to one entry by
     * block type and the locus flags.
     */
    private TextElement findBlockFor(VerseLocus position) {
        Element result = null;

        switch (position.kind) {

            case TITLE:
                result = titleBlocks[0].getChild(1);
                break;
            case SUBTITLE:
                result = titleBlocks[1].getChild(1);
                break;
            case BODY:
                switch (mode) {
                    case HEBREW_ONLY:
                        if (!position.isFlowing) {
                            // A locus not captured in flowing Hebrew mode is resolved by textData
                            // first, and the next line reads flowingSection from it.
                            textData.resolveTanachRow(position, AppPrefs.isHebrewUi());
                        }
                        result = getChild(position.flowingSection + titleBlocks.length);
                        break;
                    case ENGLISH_ONLY:
                        if (!position.englishOnly) {
                            textData.resolveEnglishRow(position, AppPrefs.isHebrewUi());
                        }
                        result =  getChild(position.flowingEnglish + titleBlocks.length);
                        break;
                    default: {
                        // A negative verse means the locus has no per-verse row index yet, so both
                        // the Hebrew and English starts are resolved.
                        if (position.verse < 0) {
                            textData.resolveTanachStart(position);
                            textData.resolveEnglishStart(position);
                        }
                        result = getChild(position.verse + titleBlocks.length);
                        if (result instanceof VerseNumberBlock) {
                            VerseNumberBlock block = (VerseNumberBlock) result;
                            // ENGLISH and RASHI modes take the last entry when the locus carries
                            // that script's flag; every other case gets the first, Hebrew, entry.
                            switch (mode) {
                                case ENGLISH:
                                    if (position.hasEnglish) {
                                        return block.getLastEntry();
                                    }
                                    break;
                                case RASHI:
                                    if (position.hasRashi) {
                                        return block.getLastEntry();
                                    }
                                    break;
                            }
                            return block.getFirstEntry();
                        }
                        if (result instanceof SideVerseBlock) {
                            return ((SideVerseBlock)result).getEntry();
                        }
                        if (result instanceof CommentaryGroup) {
                            CommentaryGroup pairs = (CommentaryGroup) result;
                            // English takes priority over Rashi or Erashi, which take priority
                            // over the leading entry.
                            if (position.hasEnglish) {
                                return pairs.getTrailingEntry();
                            }
                            if (position.hasRashi || position.hasErashi) {
                                return pairs.getSecondEntry();
                            }
                            return pairs.getLeadingEntry();
                        }
                        if (result instanceof ChapterGroup) {
                            ChapterGroup block = (ChapterGroup) result;
                            int paragraph = position.paragraph;
                            // A negative paragraph marks a verse-level locus, not one inside a
                            // piece: English picks the trailing entry, anything else the leading
                            // one.
                            if (paragraph < 0) {
                                return (position.hasEnglish) ? block.getTrailingEntry() : block.getLeadingEntry();
                            }

                            // Within a piece, the Hebrew-Rashi flag picks numberEntry, the
                            // Rashi-Erashi flag leftEntry, and otherwise rightEntry.
                            PieceLayout piece = block.pieceAt(paragraph);
                            if (position.hasHebrewRashi) {
                                return piece.numberEntry;
                            }
                            if (position.hasRashiErashi) {
                                return piece.leftEntry;
                            }
                            return piece.rightEntry;
                        }
                        if (result instanceof SideColumnGroup) {
                            SideColumnGroup block = (SideColumnGroup) result;
                            int paragraph = position.paragraph;
                            if (paragraph < 0) {
                                return block.getTrailingEntry();
                            }
                            PieceLayout piece = block.pieceAt(paragraph);
                            if (position.hasHebrewRashi) {
                                return piece.numberEntry;
                            }
                            if (position.hasRashiErashi) {
                                return piece.leftEntry;
                            }
                            return piece.rightEntry;
                        }
                    }
                }
        }
        // Reached for title loci, the flowing modes and body children of no listed group type; the
        // cast needs that child to be a TextElement.
        return (TextElement) result;
    }

    /**
     * Returns the largest section label width, or 0 for no sections, and rebuilds each section's
     * heading and label lines as a side effect.
     */
    private int computeLabelWidth(TextRenderer renderer) {
        int width = 0;
        for (Section section: sections) {
            section.layoutHeading(renderer);
            width = Math.max(width, section.width);
        }
        return width;
    }

    /**
     * Per section, the heading row if any, then one secondary-styled element per English line;
     * hitTest and getPositionAt index these directly in ENGLISH_ONLY mode.
     */
    private List<Element> buildEnglishOnlyBlocks(TextRenderer renderer) {
        List<Element> texts = new ArrayList<>();
        LayoutParams style = renderer.getStyle(STYLE_KEY_SECONDARY);
        for (Section section: sections) {
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                texts.add(headingRow);
            }
            for (Spanned span: section.getCaptionSpans()) {
                texts.add(new TextElement(span, style));
            }
        }
        return texts;
    }

    /**
     * Hebrew counterpart of buildEnglishOnlyBlocks, with one element per Hebrew line, used as the
     * HEBREW_ONLY children.
     */
    private List<Element> buildHebrewOnlyBlocks(TextRenderer renderer) {
        List<Element> blocks = new ArrayList<>();
        LayoutParams style = renderer.getStyle(STYLE_KEY_SECONDARY);
        for (Section section: sections) {
            TextElement headingRow = section.heading;
            if (headingRow != null) {
                blocks.add(headingRow);
            }
            List<Spanned> headings = section.getTitleSpans();
            for (Spanned heading: headings) {
                TextElement child = new TextElement(heading, style);
                blocks.add(child);
            }
        }
        return blocks;
    }

    /**
     * Builds a block from titles[0] and, when there are more titles, from titles[1] too. The first
     * is scaled by hebrewScale and the second by englishScale. Only the last built block is
     * decorated: with one title the first gets the rule, with two only the second.
     */
    private TitleBlock[] createTitleBlocks(LocalizedText[] titles) {
        TitleBlock[] blocks = new TitleBlock[titles.length];

        boolean hasEnglish = titles.length > 1;

        TitleBlock title;
        title  = new TitleBlock(this, withRelativeSize(titles[0].englishText, TextDimens.hebrewScale),
                withRelativeSize(titles[0].hebrewText, TextDimens.hebrewScale), !hasEnglish);
        title.setGap(TextDimens.marginSmall);
        blocks[0] = title;

        if (hasEnglish) {
            title = new TitleBlock(this, withRelativeSize(titles[1].englishText, TextDimens.englishScale),
                    withRelativeSize(titles[1].hebrewText, TextDimens.englishScale), true);
            title.setGap(TextDimens.marginSmall);
            blocks[1] = title;
        }
        return blocks;
    }

    /**
     * The size span covers the whole text; a Spannable argument is changed in place, anything else
     * is wrapped in a new SpannableString.
     */
    private static CharSequence withRelativeSize(CharSequence text, float factor) {
        Spannable span = (text instanceof Spannable) ? (Spannable) text : new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(factor), 0, text.length(), 0);
        return span;
    }

    /**
     * Returns null for a tap on a title block. In the flowing modes the offset is the text
     * position under the point within that paragraph; in all other modes it is 0. The index passed
     * on is shifted past the title blocks.
     */
    public Reference hitTest(int x, int y) {
        int index = indexAt(y);
        Element section = getChild(index);
        for (TitleBlock block: titleBlocks) {
            if (section == block) {
                return null;
            }
        }

        int verseOffset = 0;
        if (mode == DisplayMode.HEBREW_ONLY || mode == DisplayMode.ENGLISH_ONLY) {
            TextElement entry = (TextElement) section;
            // Subtracting the child's y offset makes y local to that element.
            verseOffset = entry.getOffsetForPoint(x, y - entry.getOffsetY());
        }

        return new Reference(mode, index - titleBlocks.length, verseOffset);
    }

    /**
     * Returns the absolute y position of the given locus within this container.
     */
    public int getYOf(VerseLocus position) {
        // A missing locus maps to the top of the passage.
        if (position == null) {
            return 0;
        }
        TextElement block = findBlockFor(position);
        int index = position.verseFor(mode);
        // The element's absolute top plus the y of the mode-specific offset within its text, from
        // position.verseFor(mode).
        return block.getAbsoluteTop() + block.getTopForOffset(index);
    }

    /**
     * Returns -1: a passage has no fixed width, it wraps to the width it is given.
     */
    public int getFixedWidth() {
        return -1;
    }

    /**
     * Fills a new locus for the child at y. Title blocks get TITLE or SUBTITLE, decided by
     * identity. Body children record their index minus the title count plus offsets chosen by mode
     * and block type. Only the flowing branches and the final else reach the hebrewLabels
     * assignment; the block branches return before it.
     */
    public VerseLocus getPositionAt(int y) {
        VerseLocus position = new VerseLocus();

        int index = indexAt(y); //index of block
        Element block = getChild(index);
        // Converts y to an offset local to the hit child.
        int offset = y - block.getOffsetY();

        if (block == titleBlocks[0]) { // first block
            position.kind = VerseLocus.LocusKind.TITLE;
            titleBlocks[0].fillPosition(position, offset);
            return position;
        }
        if (titleBlocks.length > 1 && block == titleBlocks[1]) { // second block
            position.kind = VerseLocus.LocusKind.SUBTITLE;
            titleBlocks[1].fillPosition(position, offset);
            return position;
        }

        position.kind = VerseLocus.LocusKind.BODY;
        TextElement data;
        // In both flowing modes the section index is the child index minus the title count, so
        // heading rows added by the flowing builders count toward it.
        if (mode == DisplayMode.HEBREW_ONLY) {
            data = (TextElement) block;
            position.isFlowing = true;
            position.flowingSection = index - titleBlocks.length;
            position.flowingOffset = data.getOffsetForY(offset);
        }
        else if (mode == DisplayMode.ENGLISH_ONLY) {
            data = (TextElement) block;
            position.englishOnly = true;
            position.flowingEnglish = index - titleBlocks.length;
            position.englishOnlyVerse = data.getOffsetForY(offset);
        }
        else if (block instanceof VerseNumberBlock) {
            VerseNumberBlock pair = (VerseNumberBlock) block;
            position.verse = index - titleBlocks.length;

            position.hasTanach = true;
            // The Hebrew offset is always recorded from the first entry; ENGLISH and RASHI also
            // record the offset in the last entry.
            position.tanachVerse = pair.firstOffset(offset);
            switch (mode) {
                case ENGLISH:
                    position.hasEnglish = true;
                    position.englishVerse = pair.lastOffset(offset);
                    break;
                case RASHI:
                    position.hasRashi = true;
                    position.rashiVerse = pair.lastOffset(offset);
            }
            return position;
        }
        else if (block instanceof SideVerseBlock) {
            SideVerseBlock pair = (SideVerseBlock)block;
            position.verse = index - titleBlocks.length;

            switch (mode) {
                case ENGLISH_ONLY_BY_VERSE:
                    position.hasEnglish = true;
                    position.englishVerse = pair.localOffset(offset);
                    break;
                case HEBREW_ONLY_BY_VERSE:
                    position.hasTanach = true;
                    position.tanachVerse = pair.localOffset(offset);
                    break;
            }
            return position;
        }
        else if (block instanceof CommentaryGroup) {
            position.verse = index - titleBlocks.length;
            CommentaryGroup pairs = (CommentaryGroup) block;
            // HEBREW_ENGLISH_RASHI selects RASHI; any other mode reaching this branch selects
            // ERASHI.
            Script script = mode == DisplayMode.HEBREW_ENGLISH_RASHI ? Script.RASHI : Script.ERASHI;
            pairs.fillTextInfo(position, script, offset);
            return position;
        }
        else if (block instanceof ChapterGroup) {
            position.verse = index - titleBlocks.length;
            ChapterGroup pieces = (ChapterGroup) block;
            pieces.fillTextInfo(position, offset);
            return position;
        }
        else if (block instanceof SideColumnGroup) {
            position.verse = index - titleBlocks.length;
            SideColumnGroup pieces = (SideColumnGroup) block;
            pieces.fillSideInfo(position, offset);
            return position;
        }
        else {
            data = (TextElement) block;
            position.isFlowing = false;
            index -= titleBlocks.length;
            position.verse = index;
            position.flowingOffset = data.getOffsetForY(offset);
        }
        position.hebrewLabels = AppPrefs.isHebrewUi();
        return position;
    }

    /**
     * Does nothing when the mode is unchanged; otherwise rebuilds the children when sections exist
     * and recomputes the layout either way.
     */
    public void setMode(TextRenderer renderer, DisplayMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (sections != null) {
                rebuildBlocks(renderer);
            }
            computeLayout(renderer);
        }
    }

    /**
     * Drops all cached blocks and rebuilds the layout with the given renderer.
     */
    public void refresh(TextRenderer renderer) {
        // Label width comes first because it recreates every heading and label line; the caches
        // are then cleared so all other elements are rebuilt with this renderer before the rows
        // are added and laid out.
        labelWidth = computeLabelWidth(renderer);
        englishOnlyBlocks = null;
        hebrewOnlyBlocks = null;
        for (Section section: sections) {
            section.clearCache();
        }
        rebuildBlocks(renderer);
        computeLayout(renderer);
    }

    /**
     * Per row view of the chapter text: its heading, verse-number label lines and widest label
     * width, plus lazily built caches of spans, specs and per-script text elements.
     */
    private static final class Section {
        final ChapterTexts source;
        /**
         * Per-script text elements, filled by getLines and emptied by clearCache.
         */
        final EnumMap<Script, List<TextElement>> linesByLanguage;
        TextElement heading;
        /**
         * One label element per verse number, rebuilt by layoutHeading; its size sets the number
         * of rows each builder adds.
         */
        List<TextElement> lines;
        int width;
        List<ColumnLayoutData> columnSpecs;
        List<Spanned> captionSpans;
        List<Spanned> titleSpans;
        List<ChapterLayoutData> rowSpecs;

        Section(ChapterTexts source) {
            this.source = source;
            linesByLanguage = new EnumMap<>(Script.class);
        }

        /**
         * Each cached getter builds its list on first call and keeps it until clearCache sets the
         * field back to null.
         */
        List<Spanned> getCaptionSpans() {
            if (captionSpans == null) {
                captionSpans = source.getEnglishLines();
            }
            return captionSpans;
        }

        List<Spanned> getTitleSpans() {
            if (titleSpans == null) {
                titleSpans = source.getHebrewLines();
            }
            return titleSpans;
        }

        List<ColumnLayoutData> getColumnSpecs(TextRenderer renderer) {
            if (columnSpecs == null) {
                columnSpecs = new ArrayList<>();
                for (ParagraphView paragraph: source.getHebrewVerses()) {
                    ColumnLayoutData spec = new ColumnLayoutData(paragraph, renderer);
                    columnSpecs.add(spec);
                }
            }
            return columnSpecs;
        }

        List<ChapterLayoutData> getRowSpecs(TextRenderer renderer) {
            if (rowSpecs == null) {
                rowSpecs = new ArrayList<>();
                for (ChapterPage page: source.getVerses()) {
                    ChapterLayoutData spec = new ChapterLayoutData(page, renderer);
                    rowSpecs.add(spec);
                }
            }
            return rowSpecs;
        }

        /**
         * Returns the text elements for the given script, building and caching
         * them on first use.
         */
        List<TextElement> getLines(TextRenderer renderer, Script script) {
            List<TextElement> result = linesByLanguage.get(script);
            if (result == null) {
                result = new ArrayList<>();
                // One element per source line for the script, which the row builders pair by index
                // with the label lines.
                for (Spanned sourceLine: source.getLines(script)) {
                    result.add(new TextElement(renderer, sourceLine));
                }
                linesByLanguage.put(script, result);
            }
            return result;
        }

        /**
         * A null title leaves the section without a heading row; the title "---" is shown as an
         * image from the renderer's drawable on a single replacement character; any other title
         * gets a ScaledTextSpan across its full length. It then rebuilds the label lines and sets
         * width to the widest measured label, 0 if there are none.
         */
        public void layoutHeading(TextRenderer renderer) {
            String title = source.getBookTitle(AppPrefs.isHebrewUi());
            if (title == null) {
                heading = null;
            }
            else {
                SpannableString styled;
                if (title.equals("---")) {
                    styled = new SpannableString("\uFFFC"); // object replacement char
                    styled.setSpan(new ImageSpan(renderer.getDrawable()), 0, 1, 0);
                }
                else {
                    styled = new SpannableString(title);
                    int length = title.length();
                    styled.setSpan(new ScaledTextSpan(), 0, length, 0);
                }
                LayoutParams params = renderer.getStyle(STYLE_KEY_PRIMARY);
                heading = new TextElement(null, styled, params, 1.0f);
                heading.setAlignment(Layout.Alignment.ALIGN_CENTER);
            }

            List<CharSequence> headings = source.buildVerseNumbers();
            lines = new ArrayList<>();
            width = 0;
            for (CharSequence heading: headings) {
                TextElement line = new TextElement(renderer, heading);
                lines.add(line);
                width = Math.max(width, line.measureWidth(renderer));
            }
        }

        /**
         * heading, lines and width are not cleared here; they are rebuilt by layoutHeading through
         * computeLabelWidth.
         */
        void clearCache() {
            captionSpans = null;
            titleSpans = null;
            columnSpecs = null;
            rowSpecs = null;
            linesByLanguage.clear();
        }
    }
}
