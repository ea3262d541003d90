/*
 * Adapter wrapper for delegates that also implement SectionIndexer, passing each of the three
 * section lookups straight to the delegate. The constructor casts the delegate, so a delegate
 * without SectionIndexer fails there with ClassCastException.
 */
package com.iflytek.kmusic.sdk.view.stickylistview;

import android.content.Context;
import android.widget.SectionIndexer;

final class SectionIndexerWrapper extends AdapterWrapper implements SectionIndexer {

    SectionIndexer sectionIndexer;

    SectionIndexerWrapper(Context context, HeaderListAdapter delegate) {
        super(context, delegate);
        sectionIndexer = (SectionIndexer) delegate;
    }

    @Override
    public final int getPositionForSection(int section) {
        return sectionIndexer.getPositionForSection(section);
    }

    @Override
    public final int getSectionForPosition(int position) {
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public final Object[] getSections() {
        return sectionIndexer.getSections();
    }
}
