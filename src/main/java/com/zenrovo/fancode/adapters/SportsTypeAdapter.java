/*
 * Renders SportsType items as RecyclerView rows from the card_sports_type layout, showing each
 * name and an image that Glide loads with the f_logo drawable as placeholder and error image. The
 * list passed in is read live at bind time. Each holder remembers the SportsType it last showed,
 * and tapping the row passes that item to OnInteractionListener.onSportsTypeSelected.
 */
package com.zenrovo.fancode.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.models.SportsType;

import java.util.ArrayList;

public class SportsTypeAdapter extends RecyclerView.Adapter<SportsTypeAdapter.SportsTypeViewHolder> {

    Context context;
    ArrayList<SportsType> sportsTypeArrayList;
    OnInteractionListener interactionListener;

    public SportsTypeAdapter(ArrayList<SportsType> sportsTypeArrayList, OnInteractionListener interactionListener) {
        this.sportsTypeArrayList = sportsTypeArrayList;
        this.interactionListener = interactionListener;
    }

    @NonNull
    @Override
    public SportsTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sports_type, parent, false);
        // Saved for onBindViewHolder, which needs a Context for Glide and resource lookups; every
        // holder is created before it is bound, so this is set in time.
        context = parent.getContext();
        return new SportsTypeViewHolder(view, interactionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SportsTypeViewHolder holder, int position) {
        SportsType sportsType = sportsTypeArrayList.get(position);
        // Kept on the holder because its click listener is attached once, while RecyclerView
        // reuses the holder for other positions.
        holder.sportsType = sportsType;
        try {
            holder.tvName.setText(sportsType.getName());
            Glide.with(context)
                    .load(sportsType.getImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.f_logo))
                    .error(context.getResources().getDrawable(R.drawable.f_logo))
                    .into(holder.ivImage);
        } catch (Exception e) {
            // If any step above throws, the row gets a fixed fallback name and the image may not
            // be loaded.
            holder.tvName.setText("Fanbook");
        }
    }

    @Override
    public int getItemCount() {
        return sportsTypeArrayList.size();
    }

    public class SportsTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivImage;
        SportsType sportsType;


        public SportsTypeViewHolder(View itemView, OnInteractionListener onInteractionListener) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onSportsTypeSelected(sportsType);
                }
            });

        }
    }

    public interface OnInteractionListener {
        void onSportsTypeSelected(SportsType sportsType);

    }
}
