/*
 * Shows a list of User objects as RecyclerView rows from the card_followers layout, each with the
 * user's first name and a profile image loaded by Glide. The adapter reads the caller's list
 * directly, so rows reflect its contents at bind time. Each view holder keeps the User last bound
 * to it. Its two click listeners pass that User to the OnInteractionListener: a tap on the whole
 * row calls onUserHolderClick, and a tap on the lyProfile area calls onUserProfileClick.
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
import com.zenrovo.fancode.models.User;

import java.util.ArrayList;

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.UserViewHolder> {

    Context context;
    ArrayList<User> userArrayList;
    OnInteractionListener interactionListener;

    public FollowersAdapter(ArrayList<User> userArrayList, OnInteractionListener interactionListener) {
        this.userArrayList = userArrayList;
        this.interactionListener = interactionListener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_followers, parent, false);
        // Context is captured here because onBindViewHolder needs it for Glide and resource
        // lookups; RecyclerView creates a holder before binding it, so it is set by the time
        // binding runs.
        context = parent.getContext();
        return new UserViewHolder(view, interactionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowersAdapter.UserViewHolder holder, int position) {
        User user = userArrayList.get(position);
        // Stored on the holder so the click listeners, attached once in the constructor, report
        // whichever user the recycled row currently shows.
        holder.user = user;
        try {
            holder.tvAuthor.setText(user.getFirstName());
            Glide.with(context)
                    .load(user.getProfileImagePath())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_dummy))
                    .error(context.getResources().getDrawable(R.drawable.user_dummy))
                    .into(holder.ivProfilePic);

        } catch (Exception e) {
            // If any step above throws, the row gets a fixed fallback label and the profile image
            // may not be loaded.
            holder.tvAuthor.setText("Fanbook");
        }
    }

    @Override
    public int getItemCount() {
        return userArrayList.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuthor;
        ImageView ivProfilePic;
        User user;
        View lyProfile, lyBottom;

        public UserViewHolder(View itemView, OnInteractionListener onInteractionListener) {
            super(itemView);
            lyProfile = itemView.findViewById(R.id.lyProfile);
            ivProfilePic = itemView.findViewById(R.id.ivProfilePic);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onUserHolderClick(user);
                }
            });

            lyProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onUserProfileClick(user);
                }
            });

        }
    }

    public interface OnInteractionListener {
        void onUserHolderClick(User user);

        void onUserProfileClick(User user);

    }
}
