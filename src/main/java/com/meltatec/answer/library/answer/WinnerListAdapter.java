/*
 * Lists winners in a RecyclerView whose rows alternate between two layouts by position. setItems
 * replaces the whole list and redraws everything. getItemViewType maps each position to type 1 or
 * 2, onCreateViewHolder picks the layout from that type, and onBindViewHolder casts to the
 * matching holder. Both holder kinds receive the same avatar, name and win text.
 */
package com.meltatec.answer.library.answer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import com.zenmeza.beautytouch.R;
import unnamed.WinnerInfo;

public class WinnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WinnerInfo> items;

    public WinnerListAdapter() {
        items = new ArrayList<>();
    }

    public void setItems(List<WinnerInfo> winnerInfos) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter until setItems is called again.
        items.clear();
        items.addAll(winnerInfos);
        // The whole set is replaced, so a full-data notification is used instead of per-item ones.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Type 1 comes from odd positions and gets EvenWinnerViewHolder with the _even layout;
            // every other type gets WinnerViewHolder.
            return new EvenWinnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_view_win_user_list_item_even, parent, false));
        } else {
            return new WinnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_view_win_user_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so the cast below matches the holder that
        // onCreateViewHolder built for that same type.
        int viewType = getItemViewType(position);
        WinnerInfo info = items.get(position);
        if (viewType == 1) {
            EvenWinnerViewHolder winnerViewHolder = (EvenWinnerViewHolder) holder;
            AppContext.getInstance().getImageLoader().load(winnerViewHolder.iconContainer, info.getAvatarUrl());
            winnerViewHolder.nameText.setText(info.getName());
            winnerViewHolder.winText.setText(info.getWinText());
        } else {
            WinnerViewHolder winnerViewHolder = (WinnerViewHolder) holder;
            AppContext.getInstance().getImageLoader().load(winnerViewHolder.iconContainer, info.getAvatarUrl());
            winnerViewHolder.nameText.setText(info.getName());
            winnerViewHolder.winText.setText(info.getWinText());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Rows alternate between two layouts
    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 2 (WinnerViewHolder), position 1 gives 1 (EvenWinnerViewHolder),
        // position 2 gives 2 again, and so on.
        if (position % 2 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Looks up the same three view IDs as WinnerViewHolder, so both layouts must define user_name,
     * user_icon_container and user_win.
     */
    class EvenWinnerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView winText;
        FrameLayout iconContainer;
        public EvenWinnerViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            iconContainer = (FrameLayout) itemView.findViewById(R.id.user_icon_container);
            winText = (TextView) itemView.findViewById(R.id.user_win);
        }
    }

    class WinnerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        FrameLayout iconContainer;
        TextView winText;

        public WinnerViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            iconContainer = (FrameLayout) itemView.findViewById(R.id.user_icon_container);
            winText = (TextView) itemView.findViewById(R.id.user_win);
        }
    }
}
