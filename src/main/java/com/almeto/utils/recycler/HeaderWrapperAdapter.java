/*
 * Puts header views ahead of an inner adapter's rows in one RecyclerView list. Headers get view
 * types from 100000 upward, so onCreateViewHolder tells a header type from an inner type by
 * looking it up in headerViews. Positions below the header count are headers; all other positions
 * are shifted down by that count before they reach the inner adapter.
 */
package com.almeto.utils.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and shows the added header views above its rows. The wrapped adapter still
 * sees its own positions.
 */
public class HeaderWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner adapters must not use view types from this value upward, or those types are taken for
     * headers whenever a header has the same key.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private final SparseArray<View> headerViews = new SparseArray<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderWrapperAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // Each key is 100000 plus the current count, so the second header gets 100001, and
        // keyAt(i) returns the key for position i.
        headerViews.put(BASE_ITEM_TYPE_HEADER + headerViews.size(), view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            return headerViews.keyAt(position);
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = headerViews.get(viewType);
        if (header != null) {
            if (header.getLayoutParams() == null) {
                // Headers without layout params get full width and wrap-content height so the
                // layout manager can measure them.
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views are shown as given, so nothing is bound for them.
        if (position < getHeadersCount()) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + innerAdapter.getItemCount();
    }
}
