/*
 * Base adapter for lists that grow on demand. Subclasses supply the real rows through the four
 * abstract methods, and this class appends one loading row at position getCount() while hasMore is
 * set. Binding that row is the signal to load: it calls the listener, and WordpressFragment
 * answers by fetching a page and calling setHasMore. hasMore starts false, so no loading row shows
 * until it is set.
 */
package com.dortaria.universal.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A list adapter that shows a loading row after its last item while more items can be loaded, and
 * asks its listener for them when that row is bound.
 */
public abstract class InfiniteRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative, so it stays apart from subclass view types that are zero or above.
     */
    private static final int TYPE_LOADING = -1;

    private final Context context;
    private final LoadMoreListener loadMoreListener;
    private boolean hasMore;

    public InfiniteRecyclerViewAdapter(Context context, LoadMoreListener loadMoreListener) {
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    protected abstract int getCount();

    protected abstract int getViewType(int position);

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    protected abstract void doBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Refreshes everything, because the loading row appears or disappears at the end.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 posts with more pages to come give 11 rows, the last being the loading
        // row.
        return getCount() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // position can equal getCount() only while hasMore holds; otherwise that position is past
        // the end.
        return position == getCount() ? TYPE_LOADING : getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOADING) {
            return getViewHolder(parent, viewType);
        }
        ProgressBar loading = new ProgressBar(context);
        loading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(loading) {};
        requestFullSpan(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == getCount()) {
            // Reaching the loading row means the end of the list is on screen. It may be bound
            // more than once before the load ends, so the listener has to ignore repeats.
            loadMoreListener.onMoreRequested();
        } else {
            doBindViewHolder(holder, position);
        }
    }

    /** Lets the row span every column when the list is a staggered grid. */
    protected void requestFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    public interface LoadMoreListener {
        void onMoreRequested();
    }
}
