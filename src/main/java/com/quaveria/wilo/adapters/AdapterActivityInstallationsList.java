/*
 * Lists installations newest first in a RecyclerView, colouring each row's status text.
 * updateContent merges incoming installations on a background scheduler; then, on the UI
 * scheduler, sortContent swaps in a date-sorted copy and the view is refreshed. Merging and
 * sorting both synchronize on the adapter. context is set only while attached, and binding depends
 * on it for status colours.
 */
package com.quaveria.wilo.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.WidgetActivityInstallationsListItemBinding;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.mappers.MapperInstallation;
import com.quaveria.wilo.workers.WorkerSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Single;

public class AdapterActivityInstallationsList extends RecyclerView.Adapter<AdapterActivityInstallationsList.ViewHolder> {

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView;
     * getStatusColor reads it without a check.
     */
    private Context context;
    /**
     * sortContent replaces this reference with a new sorted list, so no caller should keep the old
     * one.
     */
    private List<Installation> content;

    public AdapterActivityInstallationsList() {
        this.content = new CopyOnWriteArrayList<>();
        // getItemId returns the position, so ids change whenever sorting moves items.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Dropping the reference keeps the adapter from holding the view's context once detached.
        context = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WidgetActivityInstallationsListItemBinding binding = WidgetActivityInstallationsListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Installation installation = content.get(position);
        holder.binding.setModel(MapperInstallation.toModelWidgetForActivityInstallationsListItem(installation));
        holder.binding.status.setTextColor(getStatusColor(installation.getStatus()));
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears without notifying; the view changes only after a later notify, such as the one that
     * follows updateContent.
     */
    public void clearContent() {
        content.clear();
    }

    /**
     * Matching uses contains and indexOf, which rely on Installation.equals. A match has its name,
     * status and date copied in place, and anything else is appended. For example, if held item X
     * matches incoming X' with a newer date, X takes the date and keeps its position until the
     * sort.
     */
    public void updateContent(@NonNull List<Installation> content) {
        Single.fromCallable(() -> {
            // The merge holds the adapter's lock, so sortContent cannot swap the list midway.
            synchronized (this) {
                Stream.of(content)
                        .forEach(installation -> {
                            if (this.content.contains(installation)) {
                                Installation existing = this.content.get(this.content.indexOf(installation));
                                if (existing != null) {
                                    existing.setName(installation.getName());
                                    existing.setStatus(installation.getStatus());
                                    existing.setDate(installation.getDate());
                                }
                            } else {
                                this.content.add(installation);
                            }
                        });
            }

            return null;
        })
                .subscribeOn(WorkerSchedulers.INSTANCE.bg())
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribe(aVoid -> {
                    // Sorting before the notify means rows rebind in the new order.
                    sortContent();
                    notifyDataSetChanged();
                });
    }

    private synchronized void sortContent() {
        // A copy is sorted and then swapped in, under the lock that merges take. A copy-on-write
        // list's iterator does not support set(), which Collections.sort may use on older Java
        // versions.
        List<Installation> sortedList = new ArrayList<>(content);
        Collections.sort(sortedList, new Comparator<Installation>() {
            @Override
            public int compare(Installation p1, Installation p2) {
                // Arguments are reversed to give descending order: with dates d1 earlier than d2,
                // d2's item comes first. A null date throws here.
                return p2.getDate().compareTo(p1.getDate());
            }
        });
        content = new CopyOnWriteArrayList<>(sortedList);
    }

    /**
     * APPROVED, DENIED and IN_PROGRESS each get their own colour, and every other status falls to
     * the saved colour. A null status throws NullPointerException at the switch.
     */
    private int getStatusColor(Installation.Status status) {
        int colorRes;

        switch (status) {
            case APPROVED:
                colorRes = R.color.installation_status_approved;
                break;
            case DENIED:
                colorRes = R.color.installation_status_denied;
                break;
            case IN_PROGRESS:
                colorRes = R.color.installation_status_in_progress;
                break;
            default:
                colorRes = R.color.installation_status_saved;
                break;
        }

        // From API 23 the colour is resolved against the context's theme; older releases use the
        // one-argument lookup.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ? context.getResources().getColor(colorRes, context.getTheme())
                : context.getResources().getColor(colorRes);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private WidgetActivityInstallationsListItemBinding binding;

        ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
