/*
 * Turns a line-based sample text into the binary resources the app reads, stopping with an
 * IllegalStateException at the first broken rule. main runs a fixed sequence: parse fills the
 * static book list and the reading-cycle tree, and checkText validates the text and gives each
 * distinct character a one-byte code. emit then walks the tree into parallel name, span, end and
 * node lists, finishStructure adds book-to-portion ends and final checks, and the write methods
 * serialize everything. Each step reads the static state left by the ones before it, so the order
 * in main cannot change, and a second run in the same JVM would find the lists already filled.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.GZIPOutputStream;

/**
 * Writes the raw files the app reads (chapter_decoder, bible_text, bible_structure, one file per chapter, the four
 * search indexes and their search limits) from the sample text, checking the data's invariants as it goes:
 * <pre>java tools/SampleData.java tools/sample.txt src/main/res/raw</pre>
 * Plain JDK, not part of the app. The same sample always gives the same files.
 */
public class SampleData {
    /**
     * Index order of the search scripts, used by writeSearch and verseText: 0 Hebrew verses, 1
     * English verses, 2 Hebrew Rashi with its headings, 3 English Rashi; each name prefixes that
     * script's index and limits files.
     */
    static final String[] SCRIPTS = {"he", "en", "ra", "er"};
    /**
     * In writeIndex, every SAMPLE-th rank gets a stored psi value, bit offset and suffix position.
     */
    static final int SAMPLE = 16;
    /**
     * Matches one span such as Genesis 1:1-2:3, optionally followed by a heading title; groups 2
     * to 5 are start chapter, start verse, end chapter and end verse.
     */
    static final Pattern SPAN = Pattern.compile("(.+?) (\\d+):(\\d+)-(\\d+):(\\d+)(?: (.+))?");
    /**
     * Group 4 stays null when the line has no " = ", which the megillah case reads as no extra
     * span and which spans() rejects.
     */
    static final Pattern NODE = Pattern.compile("( *)(\\S+) ?(.*?)(?: = (.*))?");   // indent, kind, names, spans

    /**
     * mark is the line's tag: V for a plain verse, P for one that ends a paragraph, G for one
     * followed by a Hebrew gap, as writeChapters reads them.
     */
    record Verse(char mark, String he, String en, List<String> rashi) {}   // rashi: heading, Hebrew, English triples
    /**
     * section is the index of the last S line read before the book; def is null when the B line
     * has no third field or an empty one.
     */
    record Book(int section, String he, String en, String def, List<List<Verse>> chapters) {}
    record Node(String kind, String names, String spans, List<Node> kids) {}

    /**
     * Each S row keeps the line's two fields; checkText requires the second field of rows 0 and 1
     * to be Torah and Prophets.
     */
    static final List<String[]> sections = new ArrayList<>();
    static final List<Book> books = new ArrayList<>();
    static final Node root = new Node("root", "", null, new ArrayList<>());

    /**
     * Name tables of two-string rows. Rows added through intern are shared by every node that
     * repeats them, while portion, special reading and special haftarah names get one row per
     * node.
     */
    static final List<String[]> containerNames = new ArrayList<>(), aliyahLabels = new ArrayList<>(),
            portionNames = new ArrayList<>(), haftarahLabels = new ArrayList<>(),
            specialReadingNames = new ArrayList<>(), specialHaftarahNames = new ArrayList<>(),
            headingTitles = new ArrayList<>();
    /**
     * Each span is an int array [book, start chapter, start verse, end chapter, end verse], with a
     * sixth entry, an index into headingTitles, when a heading follows. nodes instead holds one
     * entry per tree node in pre-order.
     */
    static final List<int[]> aliyahSpans = new ArrayList<>(), haftarahSpans = new ArrayList<>(),
            specialAliyahSpans = new ArrayList<>(), specialHaftarahSpans = new ArrayList<>(),
            megillahExtraSpans = new ArrayList<>(), nodes = new ArrayList<>();
    /**
     * The lists named ...Ends hold cumulative exclusive ends: entry i is the size of the indexed
     * list once item i is done, so item i covers indexes from entry i-1 (or 0) up to entry i.
     */
    static final List<Integer> aliyahSpanEnds = new ArrayList<>(), haftarahSpanEnds = new ArrayList<>(),
            specialAliyahSpanEnds = new ArrayList<>(), specialHaftarahSpanEnds = new ArrayList<>(),
            aliyahLabelIds = new ArrayList<>(), specialAliyahLabelIds = new ArrayList<>(),
            bookPortionEnds = new ArrayList<>(), portionAliyahEnds = new ArrayList<>(),
            specialReadingAliyahEnds = new ArrayList<>(), portionBooks = new ArrayList<>();

    static Path outDir;
    /**
     * Names already written, so open can refuse a second file with the same name.
     */
    static final Set<String> written = new HashSet<>();
    /**
     * Maps each character to its one-byte code; checkText fills it in sorted character order, and
     * both encode and the chapter_decoder table depend on it.
     */
    static final Map<Character, Integer> codes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        // When arguments are missing, the output folder and the sample file default to the paths
        // in the class comment.
        outDir = Paths.get(args.length > 1 ? args[1] : "src/main/res/raw");
        parse(Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "tools/sample.txt"), StandardCharsets.UTF_8));
        checkText();
        for (Node n : root.kids())
            emit(n, root, -1);
        finishStructure();
        Files.createDirectories(outDir);
        // The decoder is the inverse of codes: decoder[code] gives back the character.
        char[] decoder = new char[codes.size()];
        codes.forEach((c, i) -> decoder[i] = c);
        write("chapter_decoder", (Object) decoder);
        writeChapters();
        writeBibleText();
        write("bible_structure", rows(containerNames), rows(aliyahLabels), rows(portionNames), rows(haftarahLabels),
                rows(specialReadingNames), rows(specialHaftarahNames), rows(headingTitles), spans(aliyahSpans),
                spans(haftarahSpans), spans(specialAliyahSpans), spans(specialHaftarahSpans), spans(megillahExtraSpans),
                ints(aliyahSpanEnds), ints(haftarahSpanEnds), ints(specialAliyahSpanEnds),
                ints(specialHaftarahSpanEnds), ints(aliyahLabelIds), ints(specialAliyahLabelIds), ints(bookPortionEnds),
                ints(portionAliyahEnds), ints(specialReadingAliyahEnds), spans(nodes));
        // Each script gets one index file and one limits file.
        for (int s = 0; s < SCRIPTS.length; s++)
            writeSearch(s);
        System.out.println("wrote " + written.size() + " files to " + outDir);
    }

    static void check(boolean ok, String what) {
        if (!ok) throw new IllegalStateException(what);
    }

    /**
     * While parsing, an empty list means that a C, R or verse line came before the book or chapter
     * it belongs to.
     */
    static <T> T last(List<T> list) {
        check(!list.isEmpty(), "sample text: a line comes before what it belongs to");
        return list.get(list.size() - 1);
    }

    static void parse(List<String> lines) {
        boolean cycle = false;
        // path holds root and then the latest node at each depth; a line's parent is the node one
        // level above its depth.
        List<Node> path = new ArrayList<>(List.of(root));
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            if (line.equals("=")) {
                cycle = true;
            } else if (cycle) {
                Matcher m = NODE.matcher(line);
                // Two spaces of indent add one level, so no indent gives depth 1, a child of root.
                // A line that does not match gets MAX_VALUE, so the next check fails.
                int depth = m.matches() ? m.group(1).length() / 2 + 1 : Integer.MAX_VALUE;
                // depth may be at most one more than the deepest open node, so indent cannot skip
                // a level; e.g. with path [root, A], depths 1 and 2 are accepted and 3 is not.
                check(depth <= path.size(), "reading cycle: bad line or indent at " + line);
                Node n = new Node(m.group(2), m.group(3), m.group(4), new ArrayList<>());
                path.get(depth - 1).kids().add(n);
                // Nodes deeper than the new one are closed, so later lines cannot attach to them.
                path.subList(depth, path.size()).clear();
                path.add(n);
            } else {
                char tag = line.charAt(0);
                // The fields start after the tag and one separator character; the limit -1 keeps
                // trailing empty fields so their count can be checked. A bare C has no fields.
                String[] f = line.length() > 2 ? line.substring(2).split("\\|", -1) : new String[0];
                // Expected field counts: none for C, three for R (heading, Hebrew, English), and
                // two for S, B and the verse tags V, P and G. Any other tag gets -1 and fails, and
                // a B line may also carry a third field.
                int fields = tag == 'C' ? 0 : tag == 'R' ? 3 : "SBVPG".indexOf(tag) >= 0 ? 2 : -1;
                check(fields >= 0 && (f.length == fields || tag == 'B' && f.length == 3),
                        "sample text: unknown line or wrong fields: " + line);
                if (tag == 'S')
                    sections.add(f);
                else if (tag == 'B')
                    books.add(new Book(sections.size() - 1, f[0], f[1], f.length > 2 && !f[2].isEmpty() ? f[2] : null,
                            new ArrayList<>()));
                else if (tag == 'C')
                    last(books).chapters().add(new ArrayList<>());
                else if (tag == 'R')
                    last(last(last(books).chapters())).rashi().addAll(Arrays.asList(f));
                else
                    last(last(books).chapters()).add(new Verse(tag, f[0], f[1], new ArrayList<>()));
            }
        }
    }

    // Invariants of the text (map/data.md §12: 1, 4, 6, 7, 11)
    static void checkText() {
        check(sections.size() >= 2 && sections.get(0)[1].equals("Torah") && sections.get(1)[1].equals("Prophets"),
                "section 0 must be the Torah and section 1 the Prophets");
        // Together with the per-book check below, this makes every section hold at least one book:
        // sections start at 0, rise by at most one from book to book and reach the last section.
        check(last(books).section() == sections.size() - 1, "every section needs books");
        Set<Character> chars = new TreeSet<>();
        for (int i = 0; i < books.size(); i++) {
            Book b = books.get(i);
            int prev = i == 0 ? -1 : books.get(i - 1).section();
            // A book's section equals the previous book's or is one higher, and the first book
            // must be in section 0.
            check(b.section() == prev + 1 || i > 0 && b.section() == prev,
                    "each section needs books, and they stand together");
            check(!b.chapters().isEmpty() && b.chapters().size() <= 255, "no chapters or too many in " + b.en());
            for (List<Verse> ch : b.chapters()) {
                check(!ch.isEmpty() && ch.size() <= 255, "no verses or too many in " + b.en());
                for (Verse v : ch) {
                    // Hebrew may hold only the points-and-marks block, letters and spaces, and no
                    // word made of a lone paragraph letter.
                    check(v.he().matches("[\\u0591-\\u05C7\\u05D0-\\u05EA ]+") && !v.he().matches("(.* )?[פס]( .*)?"),
                            "Hebrew verse with other chars or a paragraph letter: " + v.he());
                    List<String> all = new ArrayList<>(List.of(v.he(), v.en()));
                    all.addAll(v.rashi());
                    for (String t : all) {
                        check(!t.isEmpty() && t.chars().noneMatch(c -> c >= 0xFB1D && c <= 0xFB4F),
                                "empty text or presentation form in " + b.en());
                        t.chars().forEach(c -> chars.add((char) c));
                    }
                }
            }
        }
        // Codes must fit in one byte. The TreeSet makes the numbering follow character order, so
        // the same characters always get the same codes.
        check(chars.size() <= 256, "more than 256 distinct chars: " + chars.size());
        for (char c : chars)
            codes.put(c, codes.size());
    }

    /**
     * Returns the index of an equal row if there is one; otherwise it appends the row and returns
     * the new index.
     */
    static int intern(List<String[]> names, String[] row) {
        for (int i = 0; i < names.size(); i++)
            if (Arrays.equals(names.get(i), row))
                return i;
        names.add(row);
        return names.size() - 1;
    }

    static String[] names(String text) {
        String[] f = text.split("\\|", -1);
        check(f.length == 2 && !f[0].isEmpty() && !f[1].isEmpty(), "reading cycle: names he|en expected, got " + text);
        return f;
    }

    /**
     * Books are found by their English name, and the first match wins.
     */
    static int book(String english) {
        for (int i = 0; i < books.size(); i++)
            if (books.get(i).en().equals(english))
                return i;
        throw new IllegalStateException("unknown book " + english);
    }

    // Adds the node's spans to the list after checking that each names verses that exist (in book, if >= 0).
    static void spans(Node n, List<int[]> list, int book) {
        check(n.spans() != null, "reading cycle: " + n.kind() + " " + n.names() + " has no verses");
        for (String text : n.spans().split("; ")) {
            Matcher m = SPAN.matcher(text);
            check(m.matches(), "bad span " + text);
            // The sixth entry is present only when a heading title follows the span.
            int[] s = new int[m.group(6) == null ? 5 : 6];
            s[0] = book(m.group(1));
            for (int i = 1; i < 5; i++)
                s[i] = Integer.parseInt(m.group(i + 1));
            if (m.group(6) != null)
                s[5] = intern(headingTitles, new String[]{m.group(6), m.group(6)});
            List<List<Verse>> chs = books.get(s[0]).chapters();
            check(book < 0 || s[0] == book, "span outside its portion's book: " + text);
            // The start must come at or before the end, and every chapter and verse must exist;
            // e.g. with chapters of 31 and 25 verses, 1:1-2:3 passes and 1:1-2:26 fails.
            check(s[1] >= 1 && s[3] <= chs.size() && (s[1] < s[3] || s[1] == s[3] && s[2] <= s[4]) && s[2] >= 1
                    && s[2] <= chs.get(s[1] - 1).size() && s[4] >= 1 && s[4] <= chs.get(s[3] - 1).size(),
                    "span names verses that do not exist: " + text);
            list.add(s);
        }
    }

    // Adds node n (one entry of the node list) and the data its leaves resolve to; p is the enclosing portion.
    static void emit(Node n, Node parent, int p) {
        // Only containers, books, portions and special readings may have children.
        check(List.of("*", "book", "parasha", "special").contains(n.kind()) || n.kids().isEmpty(),
                n.kind() + " cannot hold nodes");
        switch (n.kind()) {
            case "*" -> {
                // Container entry: [0, name row, child count]. With the child counts, the
                // pre-order list carries the tree's shape.
                nodes.add(new int[]{0, intern(containerNames, names(n.names())), n.kids().size()});
                for (Node k : n.kids())
                    emit(k, n, -1);
            }
            case "book" -> {
                int b = book(n.names());
                check(books.get(b).section() == 0 && parent.kind().equals("*"), "book node: Torah book in a container");
                // Book entry: [6, book index, child count]; only Torah books directly inside a
                // container are allowed.
                nodes.add(new int[]{6, b, n.kids().size()});
                for (Node k : n.kids())
                    emit(k, n, -1);
            }
            case "parasha" -> {
                check(parent.kind().equals("book"), "parasha outside a book");
                // Portions are numbered in the order they appear in the cycle.
                int portion = portionNames.size();
                portionNames.add(names(n.names()));
                portionBooks.add(book(parent.names()));
                // Portions must follow book order, so that finishStructure can count each book's
                // portions as a prefix.
                check(portion == 0 || portionBooks.get(portion - 1) <= last(portionBooks), "portions in book order");
                nodes.add(new int[]{7, portion, n.kids().size()});
                for (Node k : n.kids())
                    emit(k, n, portion);
                // The portion must have added at least one aliyah since the previous portion's
                // end.
                check(aliyahLabelIds.size() > (portion == 0 ? 0 : portionAliyahEnds.get(portion - 1)),
                        "parasha without aliyot");
                portionAliyahEnds.add(aliyahLabelIds.size());
            }
            case "aliyah" -> {
                check(parent.kind().equals("parasha"), "aliyah outside a parasha or special reading");
                // a is the aliyah's index inside its portion; e.g. if portion 0 ended with 7
                // aliyot and portion 1 already has 2, the next aliyah gets 9 - 7 = 2.
                int a = aliyahLabelIds.size() - (p == 0 ? 0 : portionAliyahEnds.get(p - 1));
                // Aliyah spans must lie in the portion's own book.
                spans(n, aliyahSpans, portionBooks.get(p));
                aliyahSpanEnds.add(aliyahSpans.size());
                aliyahLabelIds.add(intern(aliyahLabels, names(n.names())));
                // Aliyah entry: [1, label row, portion, index in portion].
                nodes.add(new int[]{1, last(aliyahLabelIds), p, a});
            }
            case "haftarah" -> {
                if (parent.kind().equals("parasha")) {
                    // h numbers the portions' haftarot across the whole cycle, and their spans may
                    // lie in any book.
                    int h = haftarahSpanEnds.size();
                    spans(n, haftarahSpans, -1);
                    haftarahSpanEnds.add(haftarahSpans.size());
                    nodes.add(new int[]{2, intern(haftarahLabels, names(n.names())), p, h});
                } else {
                    check(parent.kind().equals("*"), "haftarah outside a parasha or container");
                    // A special haftarah takes its name from the enclosing container.
                    specialHaftarahNames.add(names(parent.names()));
                    spans(n, specialHaftarahSpans, -1);
                    specialHaftarahSpanEnds.add(specialHaftarahSpans.size());
                    // Special haftarah entry: [4, label row, special haftarah index].
                    nodes.add(new int[]{4, intern(haftarahLabels, names(n.names())), specialHaftarahNames.size() - 1});
                }
            }
            case "special" -> {
                check(parent.kind().equals("*") && !n.kids().isEmpty(), "special reading: in a container, with aliyot");
                // The special reading is named after its container. Its aliyot get no node entries
                // of their own, only spans, labels and ends.
                specialReadingNames.add(names(parent.names()));
                for (Node k : n.kids()) {
                    check(k.kind().equals("aliyah") && k.kids().isEmpty(), "special reading holds only aliyot");
                    spans(k, specialAliyahSpans, -1);
                    specialAliyahSpanEnds.add(specialAliyahSpans.size());
                    specialAliyahLabelIds.add(intern(aliyahLabels, names(k.names())));
                }
                specialReadingAliyahEnds.add(specialAliyahLabelIds.size());
                // Special reading entry: [3, reading index].
                nodes.add(new int[]{3, specialReadingNames.size() - 1});
            }
            case "megillah" -> {
                // x is the index the megillah's extra span will take, or -1 when the line has no
                // spans.
                int x = n.spans() == null ? -1 : megillahExtraSpans.size();
                if (x >= 0)
                    spans(n, megillahExtraSpans, -1);
                // When spans are given, exactly one must be added, so spans joined by "; " fail
                // here.
                check(megillahExtraSpans.size() == x + 1 || x < 0, "megillah appends one span");
                // Megillah entry: [5, book index, extra span index or -1].
                nodes.add(new int[]{5, book(n.names()), x});
            }
            default -> throw new IllegalStateException("reading cycle: unknown node " + n.kind());
        }
    }

    // Invariants of the structure (map/data.md §12: 2, 3, 9)
    static void finishStructure() {
        // The tree must have exactly two top-level nodes, and both must be containers.
        check(root.kids().size() == 2 && root.kids().stream().allMatch(n -> n.kind().equals("*")),
                "the reading cycle needs exactly two roots, both containers");
        // Runs over the leading section-0 books only.
        for (int b = 0; b < books.size() && books.get(b).section() == 0; b++) {
            final int book = b;
            // Gives the exclusive end of each Torah book's portions, counted from portionBooks;
            // this works because portions are in book order. E.g. 12 portions in book 0 and 11 in
            // book 1 give [12, 23].
            bookPortionEnds.add((int) portionBooks.stream().filter(pb -> pb <= book).count());
        }
        // Whenever any haftarah label rows exist, at least one of them must have Haftarah as its
        // second field.
        check(haftarahLabels.isEmpty() || haftarahLabels.stream().anyMatch(r -> r[1].equals("Haftarah")),
                "the plain haftarah label must be Haftarah");
    }

    static OutputStream open(String name) throws IOException {
        // Names must be lowercase letters, digits and underscores starting with a letter, as
        // Android raw resources require. Each name may be written only once, so two chapters that
        // map to the same name stop the run.
        check(name.matches("[a-z][a-z0-9_]*") && written.add(name), "bad or repeated raw resource name " + name);
        return new BufferedOutputStream(Files.newOutputStream(outDir.resolve(name)));
    }

    static void write(String name, Object... objects) throws IOException {
        // Objects are written in argument order, so a reader must read them back in that same
        // order.
        try (ObjectOutputStream out = new ObjectOutputStream(open(name))) {
            for (Object o : objects)
                out.writeObject(o);
        }
    }

    static byte[] encode(String text) {
        // Writes one byte per character; codes above 127 become negative byte values when
        // narrowed.
        byte[] b = new byte[text.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = codes.get(text.charAt(i)).byteValue();
        return b;
    }

    static int[] ints(List<Integer> list) { return list.stream().mapToInt(Integer::intValue).toArray(); }

    static String[][] rows(List<String[]> list) { return list.toArray(new String[0][]); }

    static int[][] spans(List<int[]> list) { return list.toArray(new int[0][]); }

    // Per chapter: (verse, offset) pairs of Hebrew paragraph ends, Hebrew gaps and English paragraph ends; the texts.
    static void writeChapters() throws IOException {
        // Each chapter is written to its own file, named from the lowercased English book name and
        // the 1-based chapter number, e.g. genesis_2. Locale.ENGLISH keeps the lowercasing
        // independent of the default locale.
        for (Book b : books)
            for (int c = 0; c < b.chapters().size(); c++) {
                List<Verse> vs = b.chapters().get(c);
                List<Integer> heBreaks = new ArrayList<>(), heGaps = new ArrayList<>(), enBreaks = new ArrayList<>();
                byte[][] he = new byte[vs.size()][], en = new byte[vs.size()][];
                byte[][][] rashi = new byte[vs.size()][][];
                for (int v = 0; v < vs.size(); v++) {
                    Verse verse = vs.get(v);
                    // A paragraph end is recorded at each P verse and always at the chapter's last
                    // verse. It is stored as the 1-based verse number and the verse's full length,
                    // once for the Hebrew and once for the English.
                    if (verse.mark() == 'P' || v == vs.size() - 1) {
                        heBreaks.addAll(List.of(v + 1, verse.he().length()));
                        enBreaks.addAll(List.of(v + 1, verse.en().length()));
                    }
                    // G marks a Hebrew-only gap after the verse, stored in the same pair format.
                    if (verse.mark() == 'G')
                        heGaps.addAll(List.of(v + 1, verse.he().length()));
                    he[v] = encode(verse.he());
                    en[v] = encode(verse.en());
                    // Verses without Rashi keep a null entry in rashi.
                    if (!verse.rashi().isEmpty())
                        rashi[v] = verse.rashi().stream().map(SampleData::encode).toArray(byte[][]::new);
                }
                write(b.en().toLowerCase(Locale.ENGLISH).replace(' ', '_') + "_" + (c + 1),
                        ints(heBreaks), ints(heGaps), ints(enBreaks), he, en, rashi);
            }
    }

    // Ends are inclusive here: the last book of each section, chapter of each book, verse of each chapter.
    static void writeBibleText() throws IOException {
        // bookChapterEnds[section] ends up as the index of the section's last book, because later
        // books overwrite earlier ones.
        int[] bookChapterEnds = new int[sections.size()], chapterVerseEnds = new int[books.size()];
        List<Integer> verseEnds = new ArrayList<>();
        int chapters = 0, verses = 0;
        for (int i = 0; i < books.size(); i++) {
            bookChapterEnds[books.get(i).section()] = i;
            for (List<Verse> ch : books.get(i).chapters()) {
                verses += ch.size();
                // Indexes count across the whole text; e.g. if book 0 has chapters of 31 and 25
                // verses, verseEnds gets 30 and 55 and chapterVerseEnds[0] is 1.
                verseEnds.add(verses - 1);
            }
            chapters += books.get(i).chapters().size();
            chapterVerseEnds[i] = chapters - 1;
        }
        write("bible_text", sections.stream().map(s -> s[0]).toArray(String[]::new),
                sections.stream().map(s -> s[1]).toArray(String[]::new), new String[sections.size()],
                books.stream().map(Book::he).toArray(String[]::new),
                books.stream().map(Book::en).toArray(String[]::new),
                books.stream().map(Book::def).toArray(String[]::new),
                bookChapterEnds, new int[0], chapterVerseEnds, new int[0], ints(verseEnds));
    }

    // The letters of a text and one space for each run of spaces or maqafs after a letter, as the search counts them.
    static String units(String text, boolean hebrew) {
        StringBuilder b = new StringBuilder();
        // ended starts true, so leading spaces give nothing, and a run of spaces or maqafs after a
        // letter gives one space; the maqaf test comes first and applies to English text too.
        boolean ended = true;
        for (char c : text.toCharArray()) {
            char l = Character.toLowerCase(c);
            if (c == ' ' || c == '\u05be') {
                if (!ended)
                    b.append(' ');
                ended = true;
            } else if (hebrew ? c >= '\u05d0' && c <= '\u05ea' : l >= 'a' && l <= 'z') {
                b.append(l);
                ended = false;
            }
        }
        // Removes the space a trailing separator left; e.g. "In the  beginning, God " gives "in
        // the beginning god".
        return b.toString().stripTrailing();
    }

    // A space, then the verse (he, en), or its comments two spaces apart: heading and Rashi (ra), English Rashi (er).
    static String verseText(Verse v, int script) {
        if (script < 2)
            return " " + units(script == 0 ? v.he() : v.en(), script == 0);
        // Rashi triples are heading, Hebrew, English; script 2 indexes heading and Hebrew, script
        // 3 the English. A verse without Rashi still yields the lone leading space, so every verse
        // adds at least one character.
        StringJoiner b = new StringJoiner("  ", " ", "");
        for (int i = 0; i < v.rashi().size(); i += 3)
            b.add(script == 2 ? units(v.rashi().get(i), true) + " " + units(v.rashi().get(i + 1), true)
                    : units(v.rashi().get(i + 2), false));
        return b.toString();
    }

    // Limits are inclusive ends in the indexed text: per section, book, chapter and verse.
    static void writeSearch(int script) throws IOException {
        StringBuilder text = new StringBuilder();
        List<Integer> secEnds = new ArrayList<>(), bookEnds = new ArrayList<>(), chEnds = new ArrayList<>(),
                vEnds = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            for (List<Verse> ch : books.get(i).chapters()) {
                for (Verse v : ch) {
                    text.append(verseText(v, script));
                    // Each end is the index of the verse's last character; e.g. verse texts of 7
                    // and 4 characters give 6 and 10, and the chapter end then repeats the last
                    // verse end.
                    vEnds.add(text.length() - 1);
                }
                chEnds.add(text.length() - 1);
            }
            bookEnds.add(text.length() - 1);
            // A section ends at the last book or wherever the next book's section differs.
            if (i == books.size() - 1 || books.get(i + 1).section() != books.get(i).section())
                secEnds.add(text.length() - 1);
        }
        boolean hebrew = script == 0 || script == 2;
        byte[] symbols = new byte[text.length()];   // letters from 1, then the space, as SearchTaskFragment.toIndexKey
        for (int i = 0; i < symbols.length; i++) {
            char c = text.charAt(i);
            // Hebrew letters map alef to 1 through tav to 27 and the space to 28; English maps a
            // to 1 through z to 26 and the space to 27. Every symbol is therefore at least 1.
            symbols[i] = (byte) (c == ' ' ? (hebrew ? 28 : 27) : c - (hebrew ? 0x5cf : 'a' - 1));
        }
        writeIndex(SCRIPTS[script] + "_index", symbols);
        write(SCRIPTS[script] + "_search_limits", ints(secEnds), ints(bookEnds), ints(chEnds), ints(vEnds));
    }

    /**
     * Elias gamma code of v, which must be at least 1. It writes len zero bits, left unset in the
     * BitSet, then the len+1 bits of v from the highest; e.g. v = 5 writes 00101 and advances size
     * by 5.
     */
    static void gamma(BitSet bits, int[] size, int v) {
        int len = 31 - Integer.numberOfLeadingZeros(v);
        for (int i = len; i >= 0; i--)
            bits.set(size[0] + len + len - i, (v >>> i & 1) == 1);
        size[0] += 2 * len + 1;
    }

    // Compressed suffix array, as app.index.codec.IndexReader reads it, inside gzip.
    static void writeIndex(String name, byte[] t) throws IOException {
        int n = t.length;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++)
            order[i] = i;
        // Naive suffix sort: compares suffixes symbol by symbol, and a suffix that runs out first
        // sorts lower.
        Arrays.sort(order, (a, b) -> {
            for (; a < n && b < n; a++, b++)
                if (t[a] != t[b])
                    return t[a] - t[b];
            return a == n ? -1 : 1;
        });
        // Ranks run from 0 to n, with rank 0 for the empty suffix, so each array has n+1 slots.
        int[] sa = new int[n + 1], rank = new int[n + 1], psi = new int[n + 1], offsets = new int[n + 1];
        sa[0] = n;   // rank 0: the empty suffix, below every symbol
        for (int r = 1; r <= n; r++)
            sa[r] = order[r - 1];
        for (int r = 0; r <= n; r++)
            rank[sa[r]] = r;
        // psi maps a rank to the rank of the suffix that starts one position later; the suffix at
        // n-1 maps to 0, the empty suffix.
        for (int r = 1; r <= n; r++)
            psi[r] = rank[sa[r] + 1];
        int reset = Math.max(n + 1, 256);   // longer than 16 bits, so SelectTables' fast path never sums it
        BitSet bits = new BitSet();
        int[] size = {0};
        for (int r = 1; r <= n; r++) {
            // A new symbol block starts with the reset marker and psi + 1, since psi can be 0 and
            // gamma needs at least 1. Inside a block psi rises, so each gap is at least 1; e.g. a
            // block with psi 4, 9, 11 writes reset, 5, 5, 2.
            if (r == 1 || t[sa[r]] != t[sa[r - 1]]) {   // first rank of a symbol's block: reset, then psi + 1
                gamma(bits, size, reset);
                gamma(bits, size, psi[r] + 1);
            } else {
                // Within a block the suffixes share their first symbol, so their order is the
                // order of the suffixes that follow it.
                check(psi[r] > psi[r - 1], "psi must grow within a symbol's block");
                gamma(bits, size, psi[r] - psi[r - 1]);
            }
            // offsets[r] is the bit position just past rank r's code; offsets[0] stays 0.
            offsets[r] = size[0];
        }
        int[] byteCounts = new int[256];   // cumulative: symbols <= c
        for (byte c : t)
            byteCounts[c]++;
        for (int c = 1; c < 256; c++)
            byteCounts[c] += byteCounts[c - 1];
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(open(name)))) {
            // The bits are packed 16 to a short, highest bit first; e.g. 37 bits make 3 words, and
            // the last 11 bits are zero because BitSet.get reads false past the end.
            int words = (size[0] + 15) / 16;
            out.writeInt(words);
            for (int w = 0; w < words; w++) {
                int v = 0;
                for (int i = 0; i < 16; i++)
                    v = v << 1 | (bits.get(w * 16 + i) ? 1 : 0);
                out.writeShort(v);
            }
            for (int v : new int[]{n, SAMPLE, SAMPLE, SAMPLE, 0})   // totalValues, k/i/j sample sizes, bucketCount
                out.writeInt(v);
            for (int c : byteCounts)
                out.writeInt(c);
            out.writeInt(0);                                     // symbolCounts: unused
            // Samples are taken at ranks 0, SAMPLE, 2*SAMPLE and so on up to n; e.g. n = 40 gives
            // ranks 0, 16 and 32.
            for (int j = 0; j <= n / SAMPLE; j++) {
                out.writeInt(j == 0 ? 0 : psi[j * SAMPLE]);          // psi(0) is stored as 0
                out.writeInt(offsets[j * SAMPLE]);
            }
            for (int j = 0; j <= n / SAMPLE; j++)
                out.writeInt(sa[j * SAMPLE] + 1);
            // Writes one zero for each SAMPLE positions of the text, rounded up.
            for (int j = 0; j <= (n - 1) / SAMPLE; j++)
                out.writeInt(0);                                 // jSamples: unused
        }
    }
}
