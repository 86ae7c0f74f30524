/*
 * Runs searches in the background and delivers the results to whichever activity is attached,
 * keeping the fragment across activity recreation with setRetainInstance. startSearch launches an
 * AsyncTask at once, or stores the request until onAttach supplies a context. The task loads the
 * script's gzip index (softly cached per script), encodes the query as a byte key, and keeps only
 * hits inside the scope's ranges. It then sorts the hits and resolves them into verse references,
 * merging hits that share a location. deliverResult gives the Segment to the listener, or holds it
 * until onActivityCreated when no activity is attached.
 */
package com.altevia.icjl.tanachbible.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.bible.text.BibleData;
import app.bible.text.Script;
import app.index.codec.IndexReader;
import app.index.codec.SelectIndex;

import com.altevia.icjl.tanachbible.model.SearchLimits;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.Segment;
import com.altevia.icjl.tanachbible.model.VerseRef;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.zip.GZIPInputStream;

public class SearchTaskFragment extends Fragment {
    private OnSearchResultListener listener;
    private Segment pendingResult;
    private boolean resultPending;
    private SearchTask searchTask;
    private SearchQuery pendingRequest;
    /**
     * Static, so loaded indexes are shared by all instances; soft references let the garbage
     * collector reclaim them under memory pressure, after which loadIndex reads them again.
     */
    static final EnumMap<Script, SoftReference<SelectIndex>> indexCache = new EnumMap<>(Script.class);

    @SuppressLint("StaticFieldLeak")
    private class SearchTask extends AsyncTask<SearchQuery, Void, Segment> {

        /**
         * Only Resources and the package name are kept, not the Context that created the task.
         */
        private final Resources resources;
        private final String packageName;

        SearchTask(Context context) {
            resources = context.getResources();
            packageName = context.getPackageName();
        }

        /**
         * Returns the cached index or reads the raw resource "<shortCode>_index" through an 8 KiB
         * buffer (1024 << 3) and gzip. It returns null if the resource is missing or reading
         * fails; the cache is updated only after a successful read.
         */
        private SelectIndex loadIndex(SearchQuery request) {
            SelectIndex index = null;
            SoftReference<SelectIndex> ref = indexCache.get(request.language);
            if (ref != null)
                index = ref.get();

            if (index == null) {
                String indexName = request.language.shortCode() + "_index";
                int id = resources.getIdentifier(indexName, "raw", packageName);
                if (id <= 0) {
                    Log.e("SearchTask", "Could not find index " + indexName);
                    return null;
                }

                DataInputStream in = null;
                try {
                    InputStream rawStream = resources.openRawResource(id);
                    in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(rawStream, 1024 << 3)));

                    index = IndexReader.readIndex(in);
                    //    Save to cache
                    indexCache.put(request.language, new SoftReference<>(index));
                } catch (IOException ex) {
                    Log.e("SearchTask", "Could not read index " + indexName, ex);
                } finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException ex) {
                        Log.e("SearchTask", "Error closing index file " + indexName, ex);
                    }
                }
            }
            return index;
        }

        /**
         * Null covers three cases: no index, a cancelled task, or an exception from select;
         * otherwise the array holds the matching index positions.
         */
        private int[] search(SearchQuery request) {
            SelectIndex index = loadIndex(request);
            if (index == null || isCancelled())
                return null;
            try {
                return index.select(toIndexKey(request.query, request.language));
            } catch (Exception ex) {
                Log.e("SearchTaskFragment", "search failed", ex);
                return null;
            }
        }

        @Override
        protected Segment doInBackground(SearchQuery... requests) {
            // Only the first request is used; each task handles one search.
            SearchQuery request = requests[0];
            int[] results = search(request);
            // A null result without cancellation still reaches onPostExecute, so the listener can
            // receive a null Segment.
            if (results == null || isCancelled())
                return null;

            SearchLimits resolver = SearchLimits.getInstance(request.language);
            // filterResults compacts the kept hits to the front, so only the first count entries
            // are used from here on.
            int count = filterResults(results, request, resolver);
            if (isCancelled())
                return null;

            Segment response = new Segment(request, count);
            boolean shortCircuit = request.query.charAt(0) == ' ';
            // Sorting puts hits that resolve to the same location next to each other, so the loop
            // below can merge them by comparing with the previous ref only.
            Arrays.sort(results, 0, count);
            VerseRef last = null;
            for (int i = 0; i < count; ++i) {
                if (isCancelled())
                    return null;

                VerseRef verse = resolver.locate(results[i], shortCircuit);
                --verse.verse;
                // For example, two hits in the same location give one VerseRef that carries both
                // verse numbers, while a hit in a new location starts a new ref.
                if (last == null || !verse.sameLocation(last)) {
                    response.addVerse(verse);
                    last = verse;
                } else
                    last.addVerse(verse.verse);
            }
            return response;
        }

        @Override
        protected void onPostExecute(Segment result) {
            deliverResult(result);
        }

        @Override
        protected void onCancelled() {
            // After cancellation onPostExecute is not called, so no result is delivered and only
            // the task reference is cleared.
            clearSearchTask();
        }
    }

    // Maps each letter to one more than its offset from the script's first letter;
    // a space maps to the code after the last letter.
    static byte[] toIndexKey(CharSequence query, Script script) {
        int aCode, zCode;

        switch (script) {
            case ERASHI:
            case ENGLISH:
                aCode = 'a';
                zCode = 'z';
                break;
            case RASHI:
            case HEBREW:
            default:
                aCode = 0x05d0;
                zCode = 0x05ea;
                break;
        }
        // English: 'a' maps to 1, 'z' to 26 and space to 122 + 2 - 97 = 27; Hebrew: the letters
        // map to 1 through 27 and space to 28.
        int spaceCode = zCode + 2 - aCode;
        byte[] key = new byte[query.length()];
        for (int i = 0, len = key.length; i < len; ++i) {
            char c = query.charAt(i);
            key[i] = (byte) (c == ' ' ? spaceCode : c + 1 - aCode);
        }
        return key;
    }

    /**
     * Returns how many hits remain; range ends are inclusive. A null scope, an unhandled view type
     * or an unmatched scopeKind keeps every hit. Writes never pass the read position, so unread
     * entries stay intact. Example: results [5, 40, 12] with range [10, 20] become [12, 40, 12],
     * and 1 is returned.
     */
    static int filterResults(int[] results, SearchQuery request, SearchLimits resolver) {
        int[][] ranges = null;

        ViewSpec view = request.scope;
        if (view != null) {
            switch (view.book) {
                case CHAPTER:
                case MEGILLAH_CHAPTER:
                    ranges = chapterRanges(view.targets, request.scopeKind, resolver);
                    break;
                case HAFTARAH:
                    ranges = haftarahRanges(view.targets, request.scopeKind, resolver);
                    break;
                case ALIYAH:
                    ranges = aliyahRanges(view.targets, request.scopeKind, resolver);
                    break;
                case SPECIAL_HAFTARAH:
                    ranges = specialHaftarahRanges(view.targets, request.scopeKind, resolver);
                    break;
                case SPECIAL_ALIYAH:
                    ranges = specialAliyahRanges(view.targets, request.scopeKind, resolver);
                    break;
            }
        }

        if (ranges == null)
            return results.length;
        else {
            // Keep only hits inside one of the ranges, compacted to the front.
            int i = 0;
            for (int ndx : results)
                for (int[] range : ranges)
                    if (ndx >= range[0] && ndx <= range[1]) {
                        results[i++] = ndx;
                        break;
                    }

            return i;
        }
    }

    /**
     * scopeKind 0 to 2 follow the order of search_chapter_options; 2 covers the whole book
     * containing the chapter.
     */
    private static int[][] chapterRanges(int[] targets, int scopeKind, SearchLimits resolver) {
        switch (scopeKind) {
            case 0:     return new int[][]{resolver.wordRange(targets[0], targets[1])};
            case 1:     return new int[][]{resolver.chapterRange(targets[0])};
            case 2:
                BibleData bibleData = BibleData.getInstance();
                int book = bibleData.bookOfChapter(targets[0]);
                return new int[][]{resolver.verseRange(book)};
        }
        return null;
    }

    private static int[][] haftarahRanges(int[] targets, int scopeKind, SearchLimits resolver) {
        // A section of -1 pairs with the plural option list from SearchSpecFragment and offers two
        // kinds; a single haftarah offers three.
        int section = ReadingDivision.HAFTARAH.getNumber(targets);
        if (section == -1) {
            if (scopeKind == 0)
                return resolver.bookRanges(targets[1]);
            if (scopeKind == 1)
                return new int[][]{resolver.verseRange(1)};
        } else {
            if (scopeKind == 0)
                return resolver.bookRanges(targets[1]);
            if (scopeKind == 1)
                return new int[][]{resolver.chapterRange(section)};
            if (scopeKind == 2)
                return new int[][]{resolver.verseRange(1)};
        }
        return null;
    }

    /**
     * Four kinds, one for each entry of search_aliyot_options; any other value means no filtering.
     */
    private static int[][] aliyahRanges(int[] targets, int scopeKind, SearchLimits resolver) {
        switch (scopeKind) {
            case 0:
                return resolver.findRanges(targets[0], targets[1]);
            case 1:
                return resolver.chapterRanges(targets[0]);
            case 2:
                int aliyah = ReadingDivision.ALIYAH.getNumber(targets);
                return new int[][]{resolver.chapterRange(aliyah)};
            case 3:
                return new int[][]{resolver.verseRange(0)};
        }
        return null;
    }

    private static int[][] specialHaftarahRanges(int[] targets, int scopeKind, SearchLimits resolver) {
        // Kind 0 does not depend on the section number, so it is handled before the section is
        // resolved.
        if (scopeKind == 0)
            return resolver.ranges(targets[0]);

        int section = ReadingDivision.SPECIAL_HAFTARAH.getNumber(targets);
        if (section == -1) {
            if (scopeKind == 1)
                return new int[][]{resolver.verseRange(1)};
        } else {
            if (scopeKind == 1)
                return new int[][]{resolver.chapterRange(section)};
            if (scopeKind == 2)
                return new int[][]{resolver.verseRange(1)};
        }
        return null;
    }

    /**
     * Three kinds matching search_special_aliyot_options; others return null and keep every hit.
     */
    private static int[][] specialAliyahRanges(int[] targets, int scopeKind, SearchLimits resolver) {
        switch (scopeKind) {
            case 0:
                return resolver.phraseRanges(targets[0], targets[1]);
            case 1:
                int aliyah = ReadingDivision.SPECIAL_ALIYAH.getNumber(targets);
                return new int[][]{resolver.chapterRange(aliyah)};
            case 2:
                return new int[][]{resolver.verseRange(0)};
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the running task and any pending result across activity
        // recreation.
        setRetainInstance(true);
        // A result that arrived while no activity was attached is delivered here and then cleared.
        if (resultPending) {
            listener.onSearchComplete(pendingResult);
            pendingResult = null;
            resultPending = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnSearchResultListener) context;
        // A request queued by startSearch while detached starts now that a context is available.
        if (pendingRequest != null) {
            searchTask = new SearchTask(context);
            searchTask.execute(pendingRequest);
            pendingRequest = null;
        }
    }

    public interface OnSearchResultListener {
        void onSearchComplete(Segment response);
    }

    public SearchTaskFragment()
    {
        super();
    }

    /**
     * Requires a started task: searchTask is null before the first search and after onCancelled
     * clears it. cancel(true) makes the background loop's isCancelled checks return null early.
     */
    public void cancelSearch() {
        searchTask.cancel(true);
    }

    public void clearSearchTask() {
        searchTask = null;
    }

    /**
     * Only one result is held while detached; a later one replaces it.
     */
    public void deliverResult(Segment response) {
        if (listener == null) {
            pendingResult = response;
            resultPending = true;

        } else
            listener.onSearchComplete(response);
    }

    /**
     * Without a context the request is queued, replacing any earlier queued one; a task that is
     * already running is not cancelled.
     */
    public void startSearch(SearchQuery request) {
        Context context = getContext();
        if (context != null) {
            searchTask = new SearchTask(context);
            searchTask.execute(request);

        } else
            pendingRequest = request;
    }
}
