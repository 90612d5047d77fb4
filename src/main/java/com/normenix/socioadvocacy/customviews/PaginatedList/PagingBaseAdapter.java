/*
 * Keeps the rows of a list adapter in a list that callers can append a page to, insert into at a
 * position, or clear. Each change calls notifyDataSetChanged so attached list views redraw.
 */
package com.normenix.socioadvocacy.customviews.PaginatedList;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public PagingBaseAdapter() {
        items = new ArrayList<T>();
    }

    /**
     * Stores the caller's list itself rather than a copy, so changes the caller makes to it later
     * also appear in the adapter.
     */
    public PagingBaseAdapter(List<T> items) {
        this.items = items;
    }

    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addMoreItems(int location, List<T> newItems) {
        items.addAll(location, newItems);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

}
