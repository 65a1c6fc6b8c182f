/*
 * Shows a read-only list of images from a list of paths. It reuses the card layout of the
 * add-image adapter but hides the close button and the add tile. Glide loads each path into the
 * holder's picture, and tapping an item passes its path to OnViewHolderClickListener.
 */
package com.zenrovo.fancode.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrovo.fancode.R;

import java.util.ArrayList;

public class AdapterViewImage extends RecyclerView.Adapter<AdapterViewImage.ViewHolderSender> {

    /**
     * Static, so it is shared by every AdapterViewImage and holds the context of whichever parent
     * created a holder most recently.
     */
    static Context context;
    ArrayList<String> imagePathArrayList;
    OnViewHolderClickListener onViewHolderClickListener;

    public AdapterViewImage(ArrayList<String> imagePathArrayList, OnViewHolderClickListener onViewHolderClickListener) {
        this.imagePathArrayList = imagePathArrayList;
        this.onViewHolderClickListener = onViewHolderClickListener;
    }

    @NonNull
    @Override
    public ViewHolderSender onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_add_tour_image, parent, false);

        // Must be set before onBindViewHolder uses it for Glide. RecyclerView always creates a
        // holder before binding it.
        context = parent.getContext();
        return new ViewHolderSender(v, onViewHolderClickListener); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderSender holder, final int position) {
        Glide.with(context)
                .load(imagePathArrayList.get(position))
                .into(holder.ivImage);
        // Kept on the holder so the click listener, made once in the constructor, reports the path
        // bound now.
        holder.imagePath = imagePathArrayList.get(position);
        // Every bind sets all three visibilities, so a recycled holder never shows the close
        // button or the add tile.
        holder.tvClose.setVisibility(View.GONE);
        holder.mainLayout.setVisibility(View.VISIBLE);
        holder.addImageLayout.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        return imagePathArrayList.size();
    }

    public static class ViewHolderSender extends RecyclerView.ViewHolder {

        protected View tvClose;
        protected ImageView ivImage;
        protected String imagePath;
        View addImageLayout;
        View mainLayout;
        protected OnViewHolderClickListener onViewHolderClickListener;

        public ViewHolderSender(View itemView, OnViewHolderClickListener onViewHolderClickListener) {
            super(itemView);
            this.onViewHolderClickListener = onViewHolderClickListener;

            tvClose = itemView.findViewById(R.id.tvClose);
            ivImage = itemView.findViewById(R.id.ivImage);
            addImageLayout = itemView.findViewById(R.id.addImageLayout);
            mainLayout = itemView.findViewById(R.id.mainLayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewHolderClickListener.onImageViewHolderClick(imagePath);
                }
            });

        }
    }

    public interface OnViewHolderClickListener {
        void onImageViewHolderClick(String imagePath);
    }

}
