package app.bible.model;

import app.bible.text.LocalizedText;
import app.bible.text.Range;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public final class BibleStructure {
    private static BibleStructure instance;
    public final LocalizedText[] bookNames;
    public final LocalizedText[] shortNames;
    public final LocalizedText[] longNames;
    public final LocalizedText[] sectionNames;
    public final LocalizedText[] chapterNames;
    public final LocalizedText[] verseNames;
    public final LocalizedText[] wordNames;
    public final List<VerseRange> bookSpans;
    public final List<VerseRange> sectionSpans;
    public final List<VerseRange> portionSpans;
    public final List<VerseRange> aliyahSpans;
    public final List<VerseRange> chapterSpans;
    public final int[] chapterOffsets;
    public final int[] verseOffsets;
    public final int[] sectionOffsets;
    public final int[] wordOffsets;
    public final int[] verseCounts;
    public final int[] wordCounts;
    public final int[] bookFirstIds;
    public final int[] bookRanges;
    public final int[] verseEnds;
    public final ContainerNode[] roots;

    private BibleStructure(ObjectInputStream input) throws IOException, ClassNotFoundException {
        this.bookNames = BibleStructure.readNames(input, false);
        this.shortNames = BibleStructure.readNames(input, true);
        this.longNames = BibleStructure.readNames(input, true);
        this.sectionNames = BibleStructure.readNames(input, false);
        this.chapterNames = BibleStructure.readNames(input, false);
        this.verseNames = BibleStructure.readNames(input, false);
        this.wordNames = BibleStructure.readNames(input, false);
        this.bookSpans = BibleStructure.readSpans(input);
        this.sectionSpans = BibleStructure.readSpans(input);
        this.portionSpans = BibleStructure.readSpans(input);
        this.aliyahSpans = BibleStructure.readSpans(input);
        this.chapterSpans = BibleStructure.readSpans(input);
        this.chapterOffsets = (int[]) input.readObject();
        this.verseOffsets = (int[]) input.readObject();
        this.sectionOffsets = (int[]) input.readObject();
        this.wordOffsets = (int[]) input.readObject();
        this.verseCounts = (int[]) input.readObject();
        this.wordCounts = (int[]) input.readObject();
        this.bookFirstIds = (int[]) input.readObject();
        this.bookRanges = (int[]) input.readObject();
        this.verseEnds = (int[]) input.readObject();
        this.roots = new ContainerNode[2];
        this.buildTree((int[][]) input.readObject());
    }

    private void addLeaves(int[] header, List<BibleNode> nodes) {
        int portionIndex = header[1];
        int start = portionIndex == 0 ? 0 : this.verseEnds[portionIndex - 1];
        int end = this.verseEnds[portionIndex];
        for (int i = start; i < end; ++i) {
            nodes.add(new SpecialAliyahReading(this, this.wordCounts[i], portionIndex, i - start));
        }
    }

    public static void load(ObjectInputStream input) throws IOException, ClassNotFoundException {
        instance = new BibleStructure(input);
    }

    private int buildNode(int[][] nodeData, int position, List<BibleNode> nodes) {
        int next = position + 1;
        int[] nodeDatum = nodeData[position];
        switch (nodeDatum[0]) {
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
                throw new IllegalArgumentException("Unknown node type: " + nodeDatum[0] + " at position " + (next - 1));
            }
        }
        return next;
    }

    public static BibleStructure getInstance() {
        return instance;
    }

    private static Range rangeOf(int[] offsets, int index) {
        return new Range(index == 0 ? 0 : offsets[index - 1], offsets[index]);
    }

    private void buildTree(int[][] nodeData) {
        ArrayList<BibleNode> nodes = new ArrayList<BibleNode>();
        int position = this.buildNode(nodeData, 0, nodes);
        this.buildNode(nodeData, position, nodes);
        for (int i = 0; i < this.roots.length; ++i) {
            this.roots[i] = (ContainerNode) nodes.get(i);
        }
    }

    private static LocalizedText[] readNames(ObjectInputStream input, boolean hasDefault) throws IOException, ClassNotFoundException {
        String[][] raw = (String[][]) input.readObject();
        LocalizedText[] names = new LocalizedText[raw.length];
        for (int i = 0; i < names.length; ++i) {
            names[i] = hasDefault ? new LocalizedText(raw[i][0], null, raw[i][1]) : new LocalizedText(raw[i][0], raw[i][1], null);
        }
        return names;
    }

    private static List<VerseRange> readSpans(ObjectInputStream input) throws IOException, ClassNotFoundException {
        int[][] raw = (int[][]) input.readObject();
        ArrayList<VerseRange> spans = new ArrayList<VerseRange>(raw.length);
        for (int[] span : raw) {
            spans.add(new VerseRange(span));
        }
        return spans;
    }

    public int findVerseIndex(int bookId, int chapterIndex, int verse) {
        int bookIndex = this.bookOf(bookId);
        Range chapterRange = this.chapterRange(bookId);
        for (int i = chapterRange.start; i < chapterRange.end; ++i) {
            Range verseRange = this.verseRange(i);
            for (int j = verseRange.start; j < verseRange.end; ++j) {
                if (!this.bookSpans.get(j).contains(bookIndex, chapterIndex + 1, verse + 1)) continue;
                return i - chapterRange.start;
            }
        }
        return -1;
    }

    public int bookOf(int index) {
        for (int i = 0; i < this.bookFirstIds.length; ++i) {
            if (index >= this.bookFirstIds[i]) continue;
            return i;
        }
        return -1;
    }

    public Range sectionRange(int index) {
        return BibleStructure.rangeOf(this.verseEnds, index);
    }

    public Range chapterRange(int index) {
        return BibleStructure.rangeOf(this.bookRanges, index);
    }

    public int sectionStart(int index) {
        return index > 0 ? this.verseEnds[index - 1] : 0;
    }

    public int chapterStart(int index) {
        return index > 0 ? this.bookRanges[index - 1] : 0;
    }

    public Range verseRange(int index) {
        return BibleStructure.rangeOf(this.chapterOffsets, index);
    }

    public Range wordRange(int index) {
        return BibleStructure.rangeOf(this.verseOffsets, index);
    }

    public Range noteRange(int index) {
        return BibleStructure.rangeOf(this.sectionOffsets, index);
    }

    public Range phraseRange(int index) {
        return BibleStructure.rangeOf(this.wordOffsets, index);
    }

    public int verseCountAt(int index, int offset) {
        return this.verseCounts[offset + this.chapterStart(index)];
    }

    public int wordCountAt(int index, int offset) {
        return this.wordCounts[offset + this.sectionStart(index)];
    }

    public boolean hasMoreSections(int index, int currentSection) {
        return currentSection != this.sectionRange(index).length() - 1;
    }

    public boolean hasMoreChapters(int index, int currentChapter) {
        return currentChapter != this.chapterRange(index).length() - 1;
    }
}
