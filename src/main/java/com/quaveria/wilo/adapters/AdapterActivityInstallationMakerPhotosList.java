/*
 * Shows a capped list of photo files in a RecyclerView, each row showing the file name and a
 * remove button. updateContent merges new files into the shared list on a background scheduler and
 * then refreshes the view on the UI scheduler. Remove taps delete from the same list on the UI
 * thread. getContent hands out that live list, not a copy.
 */
package com.quaveria.wilo.adapters;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quaveria.wilo.databinding.WidgetActivityInstallationMakerPhotosItemBinding;
import com.quaveria.wilo.model.ModelWidgetActivityInstallationMakerPhotosItem;
import com.quaveria.wilo.workers.WorkerSchedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Single;

public class AdapterActivityInstallationMakerPhotosList extends RecyclerView.Adapter<AdapterActivityInstallationMakerPhotosList.ViewHolder> {

    /**
     * Copy-on-write because the background merge and UI-thread reads and removals touch the list
     * at the same time; each iteration sees a fixed snapshot.
     */
    private List<File> content;
    /**
     * Caps only what updateContent adds; removing a row frees room for later additions.
     */
    private int maxSize;

    public AdapterActivityInstallationMakerPhotosList(int maxSize) {
        this.content = new CopyOnWriteArrayList<>();
        this.maxSize = maxSize;
        // Ids come from getItemId, which returns the position, so an item's id shifts when a row
        // above it is removed.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WidgetActivityInstallationMakerPhotosItemBinding binding = WidgetActivityInstallationMakerPhotosItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh model is built on each bind, and only the file name is set on it.
        ModelWidgetActivityInstallationMakerPhotosItem model = new ModelWidgetActivityInstallationMakerPhotosItem();
        model.setName(content.get(position).getName());
        holder.binding.setModel(model);
        // Setting the listener on every bind replaces the one left by the holder's previous item.
        holder.binding.remove.setOnClickListener(v -> {
            // The holder's current position is read at click time, because the captured position
            // goes stale once earlier items are removed. Until the next layout after a removal it
            // is NO_POSITION, and a tap then removes nothing.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                content.remove(adapterPosition);
                notifyDataSetChanged();
            }
        });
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
     * Runs only while under the cap. distinct drops repeats within the input, limit keeps at most
     * the free room, and contains skips files already held. For example, with maxSize 5, three
     * files held and input [a, a, b, c] where b is held: distinct gives [a, b, c], limit 2 keeps
     * [a, b], a is added and b skipped, leaving 4 files.
     */
    public void updateContent(@NonNull List<File> content) {
        Single.fromCallable(() -> {
            if (this.content.size() < maxSize) {

                Stream.of(content)
                        .distinct()
                        .limit(maxSize - this.content.size())
                        .forEach(file -> {
                            if (!this.content.contains(file)) {
                                this.content.add(file);
                            }
                        });
            }

            // The callable exists for its side effect; the subscriber ignores this value.
            return null;
        })
                .subscribeOn(WorkerSchedulers.INSTANCE.bg())
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribe(aVoid -> notifyDataSetChanged());
    }

    public List<File> getContent() {
        return content;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private WidgetActivityInstallationMakerPhotosItemBinding binding;

        ViewHolder(View itemView) {
            super(itemView);
            // Binds to the root that onCreateViewHolder inflated, giving the holder typed access
            // to its views.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
