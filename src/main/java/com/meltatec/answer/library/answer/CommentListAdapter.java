/*
 * Feeds a RecyclerView with a rolling list of chat messages, appending each new one at the end and
 * trimming from the front so no more than 100 remain. addComment changes the list and sends
 * single-item remove and insert notifications. bindHolder fills a row, putting a default name in
 * place of an empty one. It also picks an inline or a two-line layout based on the name's length.
 */
package com.meltatec.answer.library.answer;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.ChatMessage;
import com.zenmeza.beautytouch.R;

public class CommentListAdapter extends RecyclerView.Adapter {

    private List<ChatMessage> comments;

    public CommentListAdapter() {
        comments = new ArrayList<>();
    }

    public void addComment(ChatMessage comment) {
        // Keep at most 100 comments, dropping the oldest first
        if (comments.size() >= 100) {
            // The removal is notified before the add, so the positions stay consistent. At size
            // 100, index 0 is removed (99 left), and the new item then lands at index 99 and is
            // reported as inserted there.
            comments.remove(0);
            notifyItemRemoved(0);
        }
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CommentViewHolder instances.
        bindHolder((CommentViewHolder) holder, position);
    }

    public CommentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_view_comment_list_item, parent, false));
    }

    public void bindHolder(CommentViewHolder holder, int position) {
        ChatMessage comment = comments.get(position);
        if (TextUtils.isEmpty(comment.getName())) {
            // The default name is written back into the message itself, so later binds of the same
            // message find a non-empty name.
            comment.setName(holder.iconContainer.getResources().getString(R.string.answer_user_name_default));
        }
        // Long names push the content onto a separate line
        if (comment.getName().length() > 40) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.nameText.setText(comment.getName());
            // Holders are recycled, so the unused text view is cleared on both branches; otherwise
            // it would keep text from whatever row it showed before.
            holder.text1.setText("");
            holder.text2.setText(comment.getContent());
        } else {
            holder.text2.setVisibility(View.GONE);
            holder.nameText.setText(comment.getName());
            holder.text1.setText(comment.getContent());
            holder.text2.setText("");
        }
        AppContext.getInstance().getImageLoader().load(holder.iconContainer, comment.getAvatarUrl());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Caches the four views of a row once, so binding needs no repeated findViewById lookups.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        FrameLayout iconContainer;
        TextView text1;
        TextView text2;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameText = ((TextView) itemView.findViewById(R.id.name_text));
            iconContainer = ((FrameLayout) itemView.findViewById(R.id.icon_view_container));
            text1 = ((TextView) itemView.findViewById(R.id.text_view1));
            text2 = ((TextView) itemView.findViewById(R.id.text_view2));
        }
    }

}
