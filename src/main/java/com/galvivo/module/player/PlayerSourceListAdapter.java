/*
 * Adapts a drama's list of play sources into a RecyclerView of name labels, one per source, with
 * one position marked selected. setDrama replaces the list and resets the selection to the first
 * source. setSelectedVideo moves the selection to the source whose video list contains the given
 * video. A tap only posts an IndexEvent for a different position; the selection itself changes
 * only through those two methods.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.IndexEvent;

/**
 * The horizontal list of a drama's play sources on the player page; the source of the video
 * playing is selected. A tap on another source asks for it (IndexEvent, index 1).
 */
public class PlayerSourceListAdapter extends RecyclerView.Adapter<PlayerSourceListAdapter.SourceHolder> {
    private final Context context;
    private List<VideoSourceData> sources = new ArrayList<>();
    private int selectedPosition;

    public PlayerSourceListAdapter(Context context) {
        this.context = context;
    }

    public void setDrama(DramaBean drama) {
        // A null drama, or a drama without sources, gives an empty list, so getItemCount returns
        // 0.
        sources = drama != null && drama.getVideoSourceData() != null ? drama.getVideoSourceData() : new ArrayList<>();
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /** Selects the source that holds the video. */
    public void setSelectedVideo(DramaVideosBean video) {
        if (video == null) {
            return;
        }
        // The first source whose list contains the video wins. If no source does, the selection
        // stays where it was, but the list still redraws.
        for (int i = 0; i < sources.size(); i++) {
            List<DramaVideosBean> list = sources.get(i).getVideoList();
            if (list != null && list.contains(video)) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public VideoSourceData getSelectedSource() {
        // Returns null when the list is empty, for example after setDrama(null) has left
        // selectedPosition at 0.
        return selectedPosition < sources.size() ? sources.get(selectedPosition) : null;
    }

    @NonNull
    @Override
    public SourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SourceHolder(LayoutInflater.from(context).inflate(R.layout.item_player_source, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SourceHolder holder, int position) {
        holder.name.setText(sources.get(position).getSourceName());
        holder.name.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the item is clicked, not when it is bound. Tapping the
            // source that is already selected posts nothing.
            if (holder.getAdapterPosition() != selectedPosition) {
                EventBus.getDefault().post(new IndexEvent(holder.getAdapterPosition(), 1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    static class SourceHolder extends RecyclerView.ViewHolder {
        final TextView name;

        SourceHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_source_name);
        }
    }
}
