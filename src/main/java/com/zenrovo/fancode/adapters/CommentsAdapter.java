/*
 * Fills comment cards from a list of Comment objects with author name, profile picture, text and
 * creation time. The author line starts as the author id and is then replaced by the linked user's
 * first name; it falls back to "Fanbook" if reading the user or loading the image throws. Holders
 * report taps on the card and on the profile area to OnInteractionListener with the comment bound
 * at that moment. Two private helpers read and rewrite a comment's likers document in Firestore,
 * keeping a holder's isLike flag, count text and like icon in step.
 */
package com.zenrovo.fancode.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.constants.FirebaseConstants;
import com.zenrovo.fancode.models.Comment;
import com.zenrovo.fancode.models.LikedUsersList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder. It is used for Glide, drawables and colours in
     * binds and in CommentViewHolder.likeChange.
     */
    Context context;
    ArrayList<Comment> commentArrayList;
    OnInteractionListener interactionListener;

    public CommentsAdapter(ArrayList<Comment> commentArrayList, OnInteractionListener interactionListener) {
        this.commentArrayList = commentArrayList;
        this.interactionListener = interactionListener;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // inflate the item Layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comment, parent, false);

        context = parent.getContext();
        return new CommentViewHolder(view, interactionListener); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, final int position) {
        Comment comment = commentArrayList.get(position);
        // Saved so the constructor's click listeners pass the comment shown now, even after the
        // holder is recycled.
        holder.comment = comment;

        holder.tvAuthor.setText(comment.getAuthorId());
        holder.tvDesc.setText(comment.getComment());

        // Any exception here, such as a null user, leaves the fallback author text. An exception
        // thrown after the first name is set still replaces it with "Fanbook".
        try {
            holder.tvAuthor.setText(comment.getUser().getFirstName());

            Glide.with(context)
                    .load(comment.getUser().getProfileImagePath())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_dummy))
                    .error(context.getResources().getDrawable(R.drawable.user_dummy))
                    .into(holder.ivProfilePic);
        } catch (Exception e) {
            holder.tvAuthor.setText("Fanbook");
        }

        // The pattern gives a 12-hour time with an AM/PM marker, then the day, short month name
        // and four-digit year, in the device's default locale. format needs getCreatedDate to
        // return a Date or a number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a dd MMM yyyy");
        holder.tvDate.setText(sdf.format(comment.getCreatedDate()));

        holder.tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between three lines ending in an ellipsis and unlimited lines. Any
                // max-lines value other than 3 makes the next tap collapse the text to 3 lines.
                if (holder.tvDesc.getMaxLines() == 3) {
                    holder.tvDesc.setEllipsize(null);
                    holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
                } else {
                    holder.tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                    holder.tvDesc.setMaxLines(3);
                }
            }
        });


    }

    /**
     * Reads the comment's document under likesReference, keyed by comment id. A missing document
     * maps to null and is treated as an empty list, which shows "0 Likes". The holder is then
     * marked liked when the signed-in Firebase user id is in the list, and the count and bottom
     * bar are shown.
     */
    private void getLikeStatus(final CommentViewHolder holder, final Comment comment) {

        FirebaseConstants.likesReference.document(comment.getId()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                LikedUsersList likedUsersList = task.getResult().toObject(LikedUsersList.class);
                if (likedUsersList == null) {
                    likedUsersList = new LikedUsersList(new ArrayList<String>());
                }
                holder.tvLikesCount.setText(likedUsersList.getLikersList().size() + " Likes");
                holder.tvLikesCount.setVisibility(View.VISIBLE);
                if (likedUsersList.getLikersList().contains(FirebaseAuth.getInstance().getUid())) {
                    holder.likeChange(true);
                } else {
                    holder.likeChange(false);
                }

                holder.lyBottom.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * A read-modify-write step. It fetches the current likers, adds or removes the signed-in user
     * id according to holder.isLike, shows the new count, then writes the whole list back with
     * set, replacing the document. With 2 stored likers and isLike true, the count becomes "3
     * Likes".
     */
    private void changeLike(final CommentViewHolder holder, final Comment comment) {
        FirebaseConstants.likesReference.document(comment.getId()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                LikedUsersList likedUsersList = task.getResult().toObject(LikedUsersList.class);
                if (likedUsersList == null) {
                    likedUsersList = new LikedUsersList(new ArrayList<String>());
                }

                if (holder.isLike) {
                    likedUsersList.getLikersList().add(FirebaseAuth.getInstance().getUid());
                } else {
                    likedUsersList.getLikersList().remove(FirebaseAuth.getInstance().getUid());
                }

                holder.tvLikesCount.setText(likedUsersList.getLikersList().size() + " Likes");

                FirebaseConstants.likesReference.document(comment.getId()).set(likedUsersList);

            }
        });
    }

    @Override
    public int getItemCount() {
        return commentArrayList.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView ivProfilePic, ivLike;
        View tvDate4;
        TextView tvDate, tvAuthor, tvLike, tvLikesCount;
        TextView tvDesc;
        View lyComment;
        View lyProfile;
        View lyBottom;
        Comment comment;

        /**
         * Holds the liked state last shown by likeChange. changeLike reads it to choose between
         * adding and removing the user.
         */
        boolean isLike = false;

        /**
         * Swaps the like icon and the label colour between the active and plain resources, and
         * records the state.
         */
        private void likeChange(boolean isLike) {
            this.isLike = isLike;
            if (isLike) {
                ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_active));
                tvLike.setTextColor(context.getResources().getColor(R.color.likeColor));
            } else {
                ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
                tvLike.setTextColor(context.getResources().getColor(R.color.textColor));
            }

        }

        public CommentViewHolder(View view, final OnInteractionListener onInteractionListener) {
            super(view);

            lyProfile = view.findViewById(R.id.lyProfile);
            tvDate = view.findViewById(R.id.tvDate);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            ivProfilePic = view.findViewById(R.id.ivProfilePic);
            tvDesc = view.findViewById(R.id.tvDesc);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInteractionListener.onCommentHolderClick(comment);
                }
            });

            lyProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInteractionListener.onUserProfileClick(comment);
                }
            });


        }
    }

    /**
     * Receives taps on a whole comment card and on its author area.
     */
    public interface OnInteractionListener {

        void onCommentHolderClick(Comment comment);

        void onUserProfileClick(Comment comment);
    }

}
