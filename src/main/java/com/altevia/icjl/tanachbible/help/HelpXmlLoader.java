/*
 * Builds a clickable help document for a HelpView from an XML resource by turning each element
 * into a stacked layout block. load makes a new loader for each call, and its constructor derives
 * title, body and cell styles from the view renderer's line height. parseHelp walks the root help
 * element, reads the text direction, and gives each section to parseSection. parseSection appends
 * a title and then paragraphs, lists and tables to the shared blocks list in document order. List
 * items and table rows become two-column pair blocks; the width of the first column is the widest
 * first cell, stored in one IndentProvider that all rows of that list or table share. Unknown
 * tags, unbalanced quotes and missing drawables throw, with the line number when the parser knows
 * it.
 */
package com.altevia.icjl.tanachbible.help;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import base.ui.common.res.R;
import app.layout.Element;
import app.layout.LayoutParams;
import app.layout.LinearContainer;
import app.layout.LinearContainer.WeightProvider;
import app.layout.TextElement;
import app.layout.TextRenderer;

import com.altevia.tanachbible.App;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class HelpXmlLoader {
    /**
     * The view supplies the resources and context and receives topic clicks from links.
     */
    private final HelpView                view;
    private final TextRenderer            layout;
    /**
     * Blocks collect in document order and all go into the one layout that parseHelp returns.
     */
    private final ArrayList<Element>      blocks;
    private final int                     margin;
    private final LayoutParams            titleStyle;
    private final LayoutParams            bodyStyle;
    private final LayoutParams            cellStyle;
    private final float                   relativeSize;
    private       boolean                 isRtl;
    /**
     * Drawables are cached by resource name, so repeated bullets and images reuse one instance.
     */
    private final Map<String, Drawable>   drawableCache;

    private HelpXmlLoader(HelpView view) {
        Resources res = view.getResources();
        this.view = view;
        this.layout = view.layout;
        this.blocks = new ArrayList<Element>();
        this.drawableCache = new HashMap<String, Drawable>();
        this.margin = res.getDimensionPixelSize(R.dimen.help_margin);
        // Half a line height is the minimum size and spacing for titles and body text, and the
        // spacing for table and list cells. For example, a line height of 25 gives 12.
        int half = layout.getLineHeight() >> 1;
        this.titleStyle = new LayoutParams();
        this.titleStyle.setMinSize(half);
        this.titleStyle.setSpacing(half);
        this.bodyStyle = new LayoutParams();
        this.bodyStyle.setMinSize(half);
        this.bodyStyle.setSpacing(half);
        this.cellStyle = new LayoutParams();
        int pad = res.getDimensionPixelSize(R.dimen.help_table_padx);
        this.cellStyle.setSpacing(half);
        this.cellStyle.setMarginLeft(pad);
        this.cellStyle.setMarginRight(pad);
        layout.setStyle(titleStyle, titleStyle);
        layout.setStyle(bodyStyle, bodyStyle);
        layout.setStyle(cellStyle, cellStyle);
        TypedValue value = new TypedValue();
        // With resolve set to true the dimension is read as a float and used as a size multiplier
        // for titles and header rows.
        res.getValue(R.dimen.help_relative_size, value, true);
        relativeSize = value.getFloat();
    }

    /** Gives the first column a fixed width and lets the second column take the rest. */
    private static final class IndentProvider implements WeightProvider {
        /**
         * Width of the first column in pixels; zero until setIndent is called.
         */
        private int indent;

        @Override
        public int getWeight(LinearContainer container, int index) {
            return index == 0 ? 0 : 1;
        }

        @Override
        public int getFixedSize(LinearContainer container, int index) {
            return index == 0 ? indent : 0;
        }

        void setIndent(int indent) {
            this.indent = indent;
        }
    }

    /**
     * The parser starts on the list start tag and ends on its end tag; each item adds one
     * bullet-and-text pair block.
     */
    private void parseList(XmlPullParser parser) throws Exception {
        IndentProvider indent = new IndentProvider();
        int indentx = 0;

        // nextTag skips whitespace, so each step lands on a start or end tag; only the list end
        // tag stops the loop, and the item end tags fall through.
        for (parser.nextTag(); parser.getEventType() != XmlPullParser.END_TAG || !"list".equals(parser.getName()); parser.nextTag()) {
            int           event = parser.getEventType();
            String        name  = parser.getName();

            if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                Drawable                drawable = null;
                String                  bullet   = null;
                int                     nattr    = parser.getAttributeCount();

                // Only the first attribute is checked; a bullet of undo or redo replaces the dot
                // with that drawable, and any other value keeps the dot.
                if (nattr > 0 && "bullet".equals(parser.getAttributeName(0))) {
                    String  type = parser.getAttributeValue(0);

                    if ("undo".equals(type)) {
                        drawable = loadDrawable("undo");
                        // U+FFFC is the object placeholder character that the ImageSpan draws
                        // over.
                        bullet = "\ufffc";
                    } else if ("redo".equals(type)) {
                        drawable = loadDrawable("redo");
                        bullet = "\ufffc";
                    }
                }

                // Without an image bullet the text is a plain String, so the instanceof test below
                // skips the span.
                CharSequence            text = bullet == null ? "•" : new SpannableString(bullet);
                ImageSpan               span;

                if (text instanceof SpannableString) {
                    span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    ((SpannableString)text).setSpan(span, 0, bullet.length(), 0);
                }

                TextElement             bulletText = new TextElement(layout, text, 1f);
                // The widest bullet decides the indent. For example, dots 12 pixels wide and an
                // undo image 24 wide give 24 for every item.
                int                     ww         = bulletText.measureWidth(layout);

                if (ww > indentx) {
                    indentx = ww;
                }

                // nextText reads the item's text and leaves the parser on the item end tag, so the
                // next nextTag goes to the next item or to the list end.
                TextElement             item = new TextElement(layout, parser.nextText(), 1f);
                ClickableTextLayout.PairBlock pair = new ClickableTextLayout.PairBlock(layout,
                        cellStyle, bulletText, item);

                // In right-to-left documents the pair is reversed, so the bullet appears on the
                // right.
                pair.setReversed(isRtl);
                pair.setWeights(indent);
                pair.setGap(margin);
                blocks.add(pair);
            }

            // Every pair holds this same provider object, so the width set last applies to all of
            // them.
            indent.setIndent(indentx);
        }
    }

    private void parseSection(XmlPullParser parser) throws Exception {
        // The section title is its first attribute; it is enlarged by relativeSize and given the
        // same fixed colour as quoted text and table cells.
        String          title = parser.getAttributeValue(0);
        SpannableString text  = new SpannableString(title);

        text.setSpan(new RelativeSizeSpan(relativeSize), 0, text.length(), 0);
        text.setSpan(new ForegroundColorSpan(0xff0000dc), 0, text.length(), 0);

        TextElement     titlex = new TextElement(text, titleStyle, 1f);

        blocks.add(titlex);

        // Reads child elements until the section end tag; end tags of other elements are passed
        // over, and each child parser returns positioned on its own end tag.
        for (; ; ) {
            parser.nextTag();

            int             event = parser.getEventType();
            String          name  = parser.getName();

            if (event == XmlPullParser.END_TAG && "section".equals(name)) {
                break;
            } else if (event == XmlPullParser.START_TAG) {
                if ("p".equals(name)) {
                    CharSequence    paragraph = parseParagraph(parser);
                    TextElement     bodyx     = new TextElement(paragraph, bodyStyle, 1f);

                    blocks.add(bodyx);
                } else if ("list".equals(name)) {
                    parseList(parser);
                } else if ("table".equals(name)) {
                    parseTable(parser);
                } else {
                    int         line = parser.getLineNumber();
                    // getLineNumber gives -1 when the parser cannot report a position.
                    String      info = line == -1 ? " (line number not available)" : " (line " + line + ")";
                    throw new Exception("Unrecognized tag: " + name + info);
                }
            }
        }
    }

    /** Colors the text between each pair of double quotes and drops the quotes. */
    private static CharSequence applyQuotes(String text)
        throws Exception {
        int         pos = text.indexOf('"');

        if (pos == -1) {
            return text;
        }

        int                     oldpos = 0;
        SpannableStringBuilder  result = new SpannableStringBuilder();

        // Text before each opening quote is copied as is, and the quoted text is copied without
        // its quotes and then coloured. For example, a quoted Save between Tap and now comes out
        // as Tap Save now, with Save coloured.
        do {
            result.append(text, oldpos, pos);

            oldpos = pos + 1;
            pos = text.indexOf('"', oldpos);

            // An opening quote with no closing quote, such as an odd count of quotes, is an error.
            if (pos == -1) {
                throw new Exception("Unbalanced quotes: " + text);
            }

            // The span start is taken from the output, since removing the quotes shifts positions
            // relative to the input.
            int offset = result.length();

            result.append(text, oldpos, pos);
            result.setSpan(new ForegroundColorSpan(0xff0000dc), offset, result.length(), 0);

            oldpos = pos + 1;
            pos = text.indexOf('"', oldpos);
        } while (pos != -1);

        result.append(text, oldpos, text.length());

        return result;
    }

    /**
     * Reads one row of exactly two cells: the first holds text or a run of images, the second
     * holds text with coloured quotes. Returns the measured width of the first cell so parseTable
     * can choose the indent.
     */
    private int parseRow(XmlPullParser parser, boolean isHeader, WeightProvider weightProvider) throws Exception {
        RelativeSizeSpan        sizeSpan = isHeader ? new RelativeSizeSpan(relativeSize) : null;
        ForegroundColorSpan     colorSpan = new ForegroundColorSpan(0xff0000dc);

        parser.nextTag();

        // require throws unless the first tag inside the row is a cell.
        parser.require(XmlPullParser.START_TAG, "", "cell");

        CharSequence            first = "";
        BackgroundColorSpan     bgs   = null;
        int                     nattr = parser.getAttributeCount();

        // Only a first attribute named bg is read. It is parsed as a decimal integer and forced
        // opaque by ORing in full alpha; for example, 255 becomes 0xff0000ff.
        if (nattr > 0 && "bg".equals(parser.getAttributeName(0))) {
            int         bg = Integer.parseInt(parser.getAttributeValue(0));

            bgs = new BackgroundColorSpan(0xff000000 | bg);
        }

        // next is used here instead of nextTag, so the text content of the cell is reported.
        parser.next();

        int ev = parser.getEventType();

        // Text cells get the background, the header size and the fixed colour, all across their
        // whole length.
        if (ev == XmlPullParser.TEXT) {
            SpannableString ss = new SpannableString(parser.getText());

            first = ss;

            if (bgs != null) {
                ss.setSpan(bgs, 0, ss.length(), 0);
            }

            if (sizeSpan != null) {
                ss.setSpan(sizeSpan, 0, ss.length(), 0);
            }

            ss.setSpan(colorSpan, 0, ss.length(), 0);
        } else if (ev == XmlPullParser.START_TAG && "img".equals(parser.getName())) {
            SpannableStringBuilder  ssb = new SpannableStringBuilder();

            do {
                int                     pos        = ssb.length();

                ssb.append("\ufffc");

                Map<String, String>     attributes = new HashMap<String, String>();
                int                     attr_count = parser.getAttributeCount();

                // Attributes are gathered into a map so that src can be found in any position.
                for (int i = attr_count - 1; i >= 0; --i) {
                    String      name  = parser.getAttributeName(i);
                    String      value = parser.getAttributeValue(i);

                    attributes.put(name, value);
                }

                String      src  = attributes.get("src");
                Drawable    draw = loadDrawable(src);

                // With a background colour, a rectangle of that colour is layered under the image
                // and given the image's bounds, so the colour fills exactly the image area.
                if (bgs != null) {
                    GradientDrawable        gd = new GradientDrawable();

                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setColor(bgs.getBackgroundColor());

                    Drawable[]      backgrounds = new Drawable[] {
                        gd,
                        draw
                    };
                    LayerDrawable   layerDrawable = new LayerDrawable(backgrounds);

                    layerDrawable.setBounds(draw.getBounds());
                    draw = layerDrawable;
                }

                ImageSpan   ist = new ImageSpan(draw, DynamicDrawableSpan.ALIGN_BOTTOM);

                ssb.setSpan(ist, pos, ssb.length(), 0);

                // This moves past the image's own end tag; the loop below then scans forward to
                // either another image or the end of the cell.
                parser.next();

                for (; ; ) {
                    parser.next();

                    ev = parser.getEventType();

                    String  name = parser.getName();

                    if (ev == XmlPullParser.END_TAG && "cell".equals(name)) {
                        break;
                    } else if (ev == XmlPullParser.START_TAG && "img".equals(name)) {
                        break;
                    }
                }
            } while ("img".equals(parser.getName()));

            first = ssb;
        } else if (ev != XmlPullParser.END_TAG || !"cell".equals(parser.getName())) {
            int         line = parser.getLineNumber();
            String      info = line == -1 ? " (line number not available)" : " (line " + line + ")";

            throw new Exception("Unrecognized xml event: " + ev + " (name=" + parser.getName() + ")" + info);
        }

        TextElement first_t = new TextElement(layout, first, 1f);
        int         minw    = first_t.measureWidth(layout);

        // Moves from inside or at the end of the first cell to the start tag of the second cell.
        while (parser.getEventType() != XmlPullParser.START_TAG) {
            parser.nextTag();
        }

        // The parser is left on the second cell's end tag, and parseTable's loop steps over the
        // row end tag that follows.
        String      second = parser.nextText();

        CharSequence    item = applyQuotes(second);

        // In header rows the second cell is also enlarged and coloured, and this is applied over
        // the spans that applyQuotes added.
        if (sizeSpan != null) {
            SpannableString spanned = new SpannableString(item);

            spanned.setSpan(sizeSpan, 0, spanned.length(), 0);
            spanned.setSpan(colorSpan, 0, spanned.length(), 0);
            item = spanned;
        }

        TextElement                 second_t = new TextElement(layout, item, 1f);
        ClickableTextLayout.PairBlock pair     = new ClickableTextLayout.PairBlock(layout, cellStyle, first_t, second_t);

        pair.setWeights(weightProvider);
        pair.setReversed(isRtl);
        pair.setGap(margin);
        blocks.add(pair);

        return minw;
    }

    /**
     * Accepts only row and header-row children; their end tags are passed over by the loop
     * condition.
     */
    private void parseTable(XmlPullParser parser) throws Exception {
        IndentProvider      indent = new IndentProvider();
        int                 indentx = 0;

        for (parser.nextTag(); parser.getEventType() != XmlPullParser.END_TAG || !"table".equals(parser.getName()); parser.nextTag()) {
            int             event = parser.getEventType();
            String          name  = parser.getName();

            if (event == XmlPullParser.START_TAG) {
                if ("row".equals(name)) {
                    int nindent = parseRow(parser, false, indent);
                    if (nindent > indentx) {
                        indentx = nindent;
                    }
                } else if ("header-row".equals(name)) {
                    int nindent = parseRow(parser, true, indent);
                    if (nindent > indentx) {
                        indentx = nindent;
                    }
                } else {
                    int         line = parser.getLineNumber();
                    String      info = line == -1 ? " (line number not available)" : " (line " + line + ")";

                    throw new Exception("Unrecognized tag: " + name + info);
                }
            }
        }

        // The widest first cell of all rows becomes the shared indent. For example, widths of 40,
        // 65 and 52 give 65.
        indent.setIndent(indentx);
    }

    /**
     * Collects the paragraph's text and links until the paragraph end tag; any nested tag other
     * than a link throws.
     */
    private CharSequence parseParagraph(XmlPullParser parser) throws Exception {
        SpannableStringBuilder  builder = new SpannableStringBuilder();

        for (; ; ) {
            parser.next();

            int event = parser.getEventType();
            String name = parser.getName();

            if (event == XmlPullParser.END_TAG && "p".equals(name)) {
                break;
            }

            if (event == XmlPullParser.TEXT) {
                builder.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG && "link".equals(name)) {
                // A link must have topic as its first attribute.
                if (!"topic".equals(parser.getAttributeName(0))) {
                    int line = parser.getLineNumber();
                    String info = line == -1 ? " (line number not available)" : " (line " + line + ")";
                    throw new Exception("Link without topic" + info);
                }

                // The topic is parsed as a decimal integer and captured, so a tap calls
                // selectTopic on the view with that id.
                final int topic = Integer.parseInt(parser.getAttributeValue(0));
                int offset = builder.length();
                // nextText leaves the parser on the link end tag, so the next loop step continues
                // with the text after the link.
                String text = parser.nextText();

                builder.append(text);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        view.selectTopic(topic);
                    }
                }, offset, builder.length(), 0);
            } else {
                int line = parser.getLineNumber();
                String info = line == -1 ? " (line number not available)" : " (line " + line + ")";

                throw new Exception("Unexpected parse event (" + event + ") or tag " + name + info);
            }
        }

        return builder;
    }

    private Drawable loadDrawable(String name) throws Exception {
        Drawable        result = drawableCache.get(name);

        if (result == null) {
            Context     context = view.getContext();
            Resources   res     = context.getResources();
            String      type = "drawable";
            String      entry = name;
            // A name of the form type/entry picks the resource type, for example mipmap/icon; a
            // plain name such as undo is looked up as a drawable. A leading slash, where pos is 0,
            // is not treated as a separator.
            int         pos  = name.indexOf('/');

            if (pos > 0) {
                type = name.substring(0, pos);
                entry = name.substring(pos + 1);
            }

            int         id = res.getIdentifier(entry, type, context.getPackageName());

            // getIdentifier returns 0 when there is no resource with that name and type.
            if (id == 0) {
                throw new Exception("Could not find drawable resource id named " + name);
            }

            result = ContextCompat.getDrawable(context, id);

            if (result == null) {
                throw new Exception("Could not find drawable resource with name " + name);
            }

            // Bounds are set to the intrinsic size because ImageSpan draws the drawable within its
            // bounds.
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            drawableCache.put(name, result);
        }

        return result;
    }

    private ClickableTextLayout parseHelp(int resource_id) throws Exception {
        Context         context = view.getContext();
        Language        locale  = AppPrefs.getAppLanguage();

        // The XML is fetched after the app language is switched to the text language, and the
        // saved app language is restored immediately afterwards.
        App.setAppLanguage(context, AppPrefs.getTextLanguage());

        Resources       res = context.getResources();
        XmlPullParser   parser = res.getXml(resource_id);

        App.setAppLanguage(context, locale);

        // Skips the document start and anything else before the root element.
        while (parser.getEventType() != XmlPullParser.START_TAG) {
            parser.next();
        }

        // Stops at the help end tag. Sections return positioned on their own end tag, and nextTag
        // then moves to the next sibling.
        for (; ; ) {
            int event = parser.getEventType();
            String name = parser.getName();

            if (event == XmlPullParser.END_TAG && "help".equals(name)) {
                break;
            }

            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();

                if ("help".equals(tag)) {
                    // The direction comes from the first attribute of help, and any value other
                    // than rtl means left to right. It is set before any section is parsed, and
                    // every pair block reads it when it is created.
                    isRtl = "rtl".equals(parser.getAttributeValue(0));
                } else if ("section".equals(tag)) {
                    parseSection(parser);
                } else {
                    int line = parser.getLineNumber();
                    String info = line == -1 ? " (line number not available)" : " (line " + line + ")";
                    throw new Exception("Unrecognized tag: " + tag + info);
                }
            }

            parser.nextTag();
        }

        // The help_vspace dimension is used as the margin on all four sides of the document.
        int                         vspace = res.getDimensionPixelSize(R.dimen.help_vspace);
        LayoutParams                params = new LayoutParams();

        params.setMarginLeft(vspace);
        params.setMarginTop(vspace);
        params.setMarginRight(vspace);
        params.setMarginBottom(vspace);

        ClickableTextLayout result = new ClickableTextLayout(blocks, isRtl);

        result.setParams(params);

        return result;
    }

    public static ClickableTextLayout load(HelpView view, int resource_id) throws Exception {
        // A new loader is made for each call, because blocks and isRtl build up over one document.
        HelpXmlLoader helpXmlLoader = new HelpXmlLoader(view);

        return helpXmlLoader.parseHelp(resource_id);
    }
}
