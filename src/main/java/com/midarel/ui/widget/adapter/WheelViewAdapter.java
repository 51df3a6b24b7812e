package com.midarel.ui.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views shown in a wheel. cachedItem is the previously used view passed back in.
 * getEmptyItem provides the blank items placed before the first and after the last entry.
 * Registered observers hear of data changes.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index     the item index
     * @param cachedItem the old view item
     * @param parent    the parent view group
     * @return the wheel item view.
     */
    View getItem(int index, View cachedItem, ViewGroup parent);

    /**
     * 获取空View,用于前后空item
     */
    View getEmptyItem(View cachedItem, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * 
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
