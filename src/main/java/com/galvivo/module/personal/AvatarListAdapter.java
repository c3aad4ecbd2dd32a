/*
 * RecyclerView adapter that shows avatar images from a list it owns and lets one shared click
 * listener tell which avatar was tapped. setAvatars replaces the contents, and onBindViewHolder
 * loads each image and attaches the item's AvatarInfo as a view tag under R.id.obj_data for the
 * listener to read back.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.net.data.ConfigAvatar;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

public class AvatarListAdapter extends RecyclerView.Adapter<AvatarListAdapter.ViewHolder> {

    /**
     * setAvatars copies the caller's elements in, so later changes to the caller's list do not
     * change what is shown.
     */
    private List<ConfigAvatar.AvatarInfo> avatars = new ArrayList<>();
    private View.OnClickListener clickListener;


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while binding is caught and dropped, so the row keeps its previous
        // content.
        try {
            ConfigAvatar.AvatarInfo data = avatars.get(position);
            // An empty or null URL skips loading and leaves the image view as it was.
            if (!TextUtils.isEmpty(data.getAvatar())) {
                holder.ivAvatar.setBackground(null);
                ImageLoadUtils.loadImageScaled(holder.ivAvatar,
                        data.getAvatar(), R.drawable.user_icon_default);
            }
            if (this.clickListener != null) {
                // With no listener set, neither the tag nor a click handler is attached.
                holder.itemView.setTag(R.id.obj_data, data);
                holder.itemView.setOnClickListener(this.clickListener);
            }
        } catch (Exception ex) {
        }
    }

    @NonNull
    @Override
    public AvatarListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar,
                parent, false);
        return new ViewHolder(contentView);
    }


    public void setAvatars(List<ConfigAvatar.AvatarInfo> avatars) {
        this.avatars.clear();
        this.avatars.addAll(avatars);
        notifyItemRangeChanged(0, this.avatars.size());
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
