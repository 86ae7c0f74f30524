/*
 * Holds the reading calendar read from a serialized stream. It contains localized name tables,
 * verse-span lists, and cumulative end-offset arrays that group flat lists into per-portion or
 * per-reading ranges, plus a two-root navigation tree. load must run before getInstance returns
 * anything but null. The constructor reads every object in a fixed order and then rebuilds the
 * tree from preorder int records. Lookups turn a portion or reading number into a Range over the
 * flat arrays, so aliyah indices are global while labels and searches are relative to a portion or
 * reading.
 */
package app.bible.model;

import app.bible.text.LocalizedText;
import app.bible.text.Range;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public final class BibleStructure {
    /**
     * Assigned only by load; getInstance returns null until then, and each load replaces it.
     */
    private static BibleStructure instance;
    /**
     * Name tables are indexed by a node's index. readNames fills the aliyah and portion tables
     * with the second string in the third constructor slot, and fills the rest with it in the
     * second slot.
     */
    public final LocalizedText[] containerNames;
    public final LocalizedText[] aliyahLabels;
    public final LocalizedText[] portionNames;
    public final LocalizedText[] haftarahLabels;
    public final LocalizedText[] specialReadingNames;
    public final LocalizedText[] specialHaftarahNames;
    public final LocalizedText[] headingTitles;
    /**
     * Flat span lists. For each list, the matching *SpanEnds array marks where each entry's spans
     * end; megillahExtraSpans has no such array.
     */
    public final List<VerseRange> aliyahSpans;
    public final List<VerseRange> haftarahSpans;
    public final List<VerseRange> specialAliyahSpans;
    public final List<VerseRange> specialHaftarahSpans;
    public final List<VerseRange> megillahExtraSpans;
    /**
     * Cumulative end offsets read through rangeOf. For example, ends {3,5,9} give entry 0 the
     * range [0,3) and entry 1 the range [3,5).
     */
    public final int[] aliyahSpanEnds;
    public final int[] haftarahSpanEnds;
    public final int[] specialAliyahSpanEnds;
    public final int[] specialHaftarahSpanEnds;
    /**
     * Label id per global aliyah; aliyahLabelAt adds the portion's start to a relative position to
     * index this.
     */
    public final int[] aliyahLabelIds;
    public final int[] specialAliyahLabelIds;
    /**
     * Cumulative portion counts per book, searched linearly by bookOf.
     */
    public final int[] bookPortionEnds;
    /**
     * This array and specialReadingAliyahEnds are cumulative aliyah counts per portion and per
     * special reading, so they map relative positions to global aliyah indices.
     */
    public final int[] portionAliyahEnds;
    public final int[] specialReadingAliyahEnds;
    public final ContainerNode[] roots;

    /**
     * Reads the stream in a fixed order that must match how it was written: seven name tables,
     * five span lists, nine int arrays, then the tree records. Any change in order misreads the
     * data or throws ClassCastException.
     */
    private BibleStructure(ObjectInputStream input) throws IOException, ClassNotFoundException {
        this.containerNames = BibleStructure.readNames(input, false);
        this.aliyahLabels = BibleStructure.readNames(input, true);
        this.portionNames = BibleStructure.readNames(input, true);
        this.haftarahLabels = BibleStructure.readNames(input, false);
        this.specialReadingNames = BibleStructure.readNames(input, false);
        this.specialHaftarahNames = BibleStructure.readNames(input, false);
        this.headingTitles = BibleStructure.readNames(input, false);
        this.aliyahSpans = BibleStructure.readSpans(input);
        this.haftarahSpans = BibleStructure.readSpans(input);
        this.specialAliyahSpans = BibleStructure.readSpans(input);
        this.specialHaftarahSpans = BibleStructure.readSpans(input);
        this.megillahExtraSpans = BibleStructure.readSpans(input);
        this.aliyahSpanEnds = (int[]) input.readObject();
        this.haftarahSpanEnds = (int[]) input.readObject();
        this.specialAliyahSpanEnds = (int[]) input.readObject();
        this.specialHaftarahSpanEnds = (int[]) input.readObject();
        this.aliyahLabelIds = (int[]) input.readObject();
        this.specialAliyahLabelIds = (int[]) input.readObject();
        this.bookPortionEnds = (int[]) input.readObject();
        this.portionAliyahEnds = (int[]) input.readObject();
        this.specialReadingAliyahEnds = (int[]) input.readObject();
        // Allocated before buildTree, which fills both slots.
        this.roots = new ContainerNode[2];
        this.buildTree((int[][]) input.readObject());
    }

    /**
     * Expands a type-3 record into one SpecialAliyahReading per aliyah of special reading
     * header[1], passing the label id, the reading and the position within it. For example, ends
     * {2,5} and reading 1 give global aliyot 2..4 as positions 0..2.
     */
    private void addLeaves(int[] header, List<BibleNode> nodes) {
        int reading = header[1];
        int start = reading == 0 ? 0 : this.specialReadingAliyahEnds[reading - 1];
        int end = this.specialReadingAliyahEnds[reading];
        for (int i = start; i < end; ++i) {
            nodes.add(new SpecialAliyahReading(this, this.specialAliyahLabelIds[i], reading, i - start));
        }
    }

    public static void load(ObjectInputStream input) throws IOException, ClassNotFoundException {
        instance = new BibleStructure(input);
    }

    /**
     * Builds the record at position. For types 6, 7 and 0 it also recursively builds the child
     * records that follow in preorder, as many as the record's third slot says. It returns the
     * position just after the whole subtree, which is how siblings find their start.
     */
    private int buildNode(int[][] nodeData, int position, List<BibleNode> nodes) {
        int next = position + 1;
        int[] nodeDatum = nodeData[position];
        switch (nodeDatum[0]) {
            // Types 6, 7 and 0 differ only in node class, and that choice decides which name table
            // text() reads.
            case 6: {
                BookNode node = new BookNode(this, nodeDatum[1]);
                nodes.add(node);
                for (int i = 0; i < nodeDatum[2]; ++i) {
                    next = this.buildNode(nodeData, next, node.children);
                }
                break;
            }
            case 7: {
                PortionNode node = new PortionNode(this, nodeDatum[1]);
                nodes.add(node);
                for (int i = 0; i < nodeDatum[2]; ++i) {
                    next = this.buildNode(nodeData, next, node.children);
                }
                break;
            }
            // A megillah record carries a book index and a megillah id; its chapter children come
            // from BibleData, not from further records.
            case 5: {
                nodes.add(new MegillahNode(nodeDatum[1], nodeDatum[2]));
                break;
            }
            case 0: {
                ContainerNode node = new ContainerNode(this, nodeDatum[1]);
                nodes.add(node);
                for (int i = 0; i < nodeDatum[2]; ++i) {
                    next = this.buildNode(nodeData, next, node.children);
                }
                break;
            }
            // One type-3 record can add several nodes, so a parent's child count counts records,
            // not resulting nodes.
            case 3: {
                this.addLeaves(nodeDatum, nodes);
                break;
            }
            case 4: {
                nodes.add(new HaftarahReading(this, nodeDatum[1], nodeDatum[2]));
                break;
            }
            case 1: {
                nodes.add(new AliyahNode(this, nodeDatum[1], nodeDatum[2], nodeDatum[3]));
                break;
            }
            case 2: {
                nodes.add(new HaftarahNode(this, nodeDatum[1], nodeDatum[2], nodeDatum[3]));
                break;
            }
            default: {
                // Here next has not advanced yet, so next - 1 is the failing record's position.
                throw new IllegalArgumentException("Unknown node type: " + nodeDatum[0] + " at position " + (next - 1));
            }
        }
        return next;
    }

    public static BibleStructure getInstance() {
        return instance;
    }

    /**
     * Turns cumulative end offsets into the half-open range of entry index, with entry 0 starting
     * at 0.
     */
    private static Range rangeOf(int[] offsets, int index) {
        return new Range(index == 0 ? 0 : offsets[index - 1], offsets[index]);
    }

    /**
     * Builds exactly two top-level subtrees, the second starting where the first ended. Both must
     * be type 0, 6 or 7 records or the ContainerNode cast fails. Records after the second subtree
     * are not read.
     */
    private void buildTree(int[][] nodeData) {
        ArrayList<BibleNode> nodes = new ArrayList<BibleNode>();
        int position = this.buildNode(nodeData, 0, nodes);
        this.buildNode(nodeData, position, nodes);
        for (int i = 0; i < this.roots.length; ++i) {
            this.roots[i] = (ContainerNode) nodes.get(i);
        }
    }

    /**
     * Each raw entry is a pair of strings. The first always goes to the first constructor slot,
     * and the second goes to the third slot with hasDefault or to the second slot without it; the
     * unused slot is null.
     */
    private static LocalizedText[] readNames(ObjectInputStream input, boolean hasDefault) throws IOException, ClassNotFoundException {
        String[][] raw = (String[][]) input.readObject();
        LocalizedText[] names = new LocalizedText[raw.length];
        for (int i = 0; i < names.length; ++i) {
            names[i] = hasDefault ? new LocalizedText(raw[i][0], null, raw[i][1]) : new LocalizedText(raw[i][0], raw[i][1], null);
        }
        return names;
    }

    /**
     * Keeps the stored order so list positions line up with the offsets in the *SpanEnds arrays.
     */
    private static List<VerseRange> readSpans(ObjectInputStream input) throws IOException, ClassNotFoundException {
        int[][] raw = (int[][]) input.readObject();
        ArrayList<VerseRange> spans = new ArrayList<VerseRange>(raw.length);
        for (int[] span : raw) {
            spans.add(new VerseRange(span));
        }
        return spans;
    }

    /**
     * Returns the position within the portion (not the global index) of the first aliyah that has
     * a span containing the verse, or -1. chapterIndex and verse are zero-based and shifted to
     * one-based before contains, so chapterIndex 2, verse 0 tests chapter 3, verse 1.
     */
    public int findAliyahIndex(int portion, int chapterIndex, int verse) {
        int bookIndex = this.bookOf(portion);
        Range aliyot = this.portionAliyot(portion);
        for (int i = aliyot.start; i < aliyot.end; ++i) {
            Range spans = this.aliyahSpanRange(i);
            for (int j = spans.start; j < spans.end; ++j) {
                if (!this.aliyahSpans.get(j).contains(bookIndex, chapterIndex + 1, verse + 1)) continue;
                return i - aliyot.start;
            }
        }
        return -1;
    }

    /**
     * Returns the first book whose cumulative portion end exceeds portion, or -1 past the last
     * end. For example, ends {12,23} put portion 11 in book 0 and portion 12 in book 1.
     */
    public int bookOf(int portion) {
        for (int i = 0; i < this.bookPortionEnds.length; ++i) {
            if (portion >= this.bookPortionEnds[i]) continue;
            return i;
        }
        return -1;
    }

    public Range specialReadingAliyot(int reading) {
        return BibleStructure.rangeOf(this.specialReadingAliyahEnds, reading);
    }

    public Range portionAliyot(int portion) {
        return BibleStructure.rangeOf(this.portionAliyahEnds, portion);
    }

    /**
     * Gives the same value as specialReadingAliyot(reading).start without building a Range.
     */
    public int specialReadingAliyahStart(int reading) {
        return reading > 0 ? this.specialReadingAliyahEnds[reading - 1] : 0;
    }

    public int portionAliyahStart(int portion) {
        return portion > 0 ? this.portionAliyahEnds[portion - 1] : 0;
    }

    public Range aliyahSpanRange(int aliyah) {
        return BibleStructure.rangeOf(this.aliyahSpanEnds, aliyah);
    }

    public Range haftarahSpanRange(int haftarah) {
        return BibleStructure.rangeOf(this.haftarahSpanEnds, haftarah);
    }

    public Range specialAliyahSpanRange(int specialAliyah) {
        return BibleStructure.rangeOf(this.specialAliyahSpanEnds, specialAliyah);
    }

    public Range specialHaftarahSpanRange(int specialHaftarah) {
        return BibleStructure.rangeOf(this.specialHaftarahSpanEnds, specialHaftarah);
    }

    /**
     * Converts a portion-relative aliyah position into a global index before reading the label id;
     * specialAliyahLabelAt does the same per special reading.
     */
    public int aliyahLabelAt(int portion, int aliyah) {
        return this.aliyahLabelIds[aliyah + this.portionAliyahStart(portion)];
    }

    public int specialAliyahLabelAt(int reading, int aliyah) {
        return this.specialAliyahLabelIds[aliyah + this.specialReadingAliyahStart(reading)];
    }

    public boolean hasMoreSpecialAliyot(int reading, int aliyah) {
        return aliyah != this.specialReadingAliyot(reading).length() - 1;
    }

    /**
     * Tests for inequality with the last position; with 7 aliyot, only position 6 gives false.
     */
    public boolean hasMoreAliyot(int portion, int aliyah) {
        return aliyah != this.portionAliyot(portion).length() - 1;
    }
}
