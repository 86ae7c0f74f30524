/*
 * Records one search match as a history entry: the segment it was found in plus an index, with the
 * view taken from that segment's query scope.
 */
package com.altevia.icjl.tanachbible.model;

import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.tanachbible.HistoryManager;

public class SearchHit implements HistoryManager.HistoryEntry {
    public Segment segment;
    public int index;

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public ViewSpec getText() {
        return segment.scope.scope;
    }
}
