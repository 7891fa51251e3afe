/*
 * Stand-in for the sorted-list-adapter library's SortedListAdapter (not served here): a small
 * working replacement handing on to recyclerview's SortedList.
 */
package com.github.wrdlbrnft.sortedlistadapter;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Adapter over items kept sorted by a comparator; changes go through an Editor. */
public abstract class SortedListAdapter<T extends SortedListAdapter.ViewModel>
        extends RecyclerView.Adapter<SortedListAdapter.ViewHolder<? extends T>> {

    private final LayoutInflater inflater;
    private final SortedList<T> sortedList;

    public SortedListAdapter(Context context, Class<T> itemClass, Comparator<T> comparator) {
        inflater = LayoutInflater.from(context);
        sortedList = new SortedList<>(itemClass, new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T a, T b) {
                return comparator.compare(a, b);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return areItemContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                return SortedListAdapter.this.areItemsTheSame(item1, item2);
            }
        });
    }

    protected abstract ViewHolder<? extends T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract boolean areItemsTheSame(T item1, T item2);

    protected abstract boolean areItemContentsTheSame(T oldItem, T newItem);

    @Override
    public final ViewHolder<? extends T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder<? extends T> holder, int position) {
        ((ViewHolder<T>) holder).bind(sortedList.get(position));
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    public Editor<T> edit() {
        return new Editor<>(sortedList);
    }

    /** Collects changes and applies them in one batch on commit. */
    public static final class Editor<T extends ViewModel> {
        private final SortedList<T> sortedList;
        private final List<Runnable> actions = new ArrayList<>();

        private Editor(SortedList<T> sortedList) {
            this.sortedList = sortedList;
        }

        public Editor<T> replaceAll(List<T> items) {
            actions.add(() -> sortedList.replaceAll(items));
            return this;
        }

        public void commit() {
            sortedList.beginBatchedUpdates();
            for (Runnable action : actions) {
                action.run();
            }
            sortedList.endBatchedUpdates();
        }
    }

    /** Marks the items the adapter shows. */
    public interface ViewModel {
    }

    public abstract static class ViewHolder<T extends ViewModel> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(T item) {
            performBind(item);
        }

        protected abstract void performBind(T item);
    }
}
