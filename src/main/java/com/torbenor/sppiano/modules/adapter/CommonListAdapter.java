/*
 * Base for list adapters. It keeps the exact list it was given, not a copy, and leaves only row
 * building to subclasses through getItemView.
 */
package com.torbenor.sppiano.modules.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over the caller's own list: changes to getAllData() show after
 * notifyDataSetChanged().
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    private final ArrayList<T> mData;

    public CommonListAdapter(ArrayList<T> data) {
        // The caller's list is stored as is, so the caller and the adapter share one list.
        mData = data;
    }

    public ArrayList<T> getAllData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows nothing instead of failing on
        // size().
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only passes the call through, so subclasses must reuse convertView themselves.
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
