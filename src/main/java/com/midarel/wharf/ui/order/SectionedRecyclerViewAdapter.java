/*
 * Flattens sections into one row list for RecyclerView. getItemCount adds up the header, the items
 * and the optional footer of each section, and locate walks the same layout to turn a flat
 * position back into a section and an index. getItemViewType, onCreateViewHolder and
 * onBindViewHolder use that mapping to route each row to the subclass's header, item or footer
 * hooks. Nothing is cached, so the subclass's counts must give the same answers between
 * getItemCount and the later locate calls.
 */
package com.midarel.wharf.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter whose rows come in sections: each section is a header, its items, then a
 * footer when hasFooterInSection says so. Positions are worked out from the section counts on
 * every call, so notifyDataSetChanged is enough after the data changes.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view types are negative so they never clash with an item index, which locate returns as
     * zero or more; getItemViewType tells rows apart by that sign.
     */
    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    /**
     * Gives {section, index in section}; the index is TYPE_SECTION_HEADER or TYPE_SECTION_FOOTER
     * for those rows.
     */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            // Example: two sections, the first with 2 items and a footer, the second with 1 item.
            // Position 4 becomes 3 after header 0, then 1 after the two items, then 0 after the
            // footer, so it is the header of section 1.
            if (position == 0) {
                return new int[]{section, TYPE_SECTION_HEADER};
            }
            position--;
            int items = getItemCountForSection(section);
            if (position < items) {
                return new int[]{section, position};
            }
            position -= items;
            if (hasFooterInSection(section)) {
                if (position == 0) {
                    return new int[]{section, TYPE_SECTION_FOOTER};
                }
                position--;
            }
        }
        // Reached when position is at or past the total from getItemCount, or when there are no
        // sections.
        throw new IndexOutOfBoundsException("no row at this position");
    }

    @Override
    public int getItemViewType(int position) {
        int index = locate(position)[1];
        // Header and footer rows return their negative type directly; every item row shares
        // TYPE_ITEM, and that value is passed to onCreateItemViewHolder.
        return index < 0 ? index : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        // Any view type other than the two negative ones, which here can only be TYPE_ITEM, gets
        // an item holder.
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // locate runs again here because the section and index are needed for binding; the casts
        // hold only if onCreateViewHolder built the matching holder class for this row's type.
        int[] at = locate(position);
        if (at[1] == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (at[1] == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
