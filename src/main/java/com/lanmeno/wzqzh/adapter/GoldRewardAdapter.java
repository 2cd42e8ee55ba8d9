/*
 * Shows gold reward records in a RecyclerView, one item_gold_reward row per GoldRecord.
 * onCreateViewHolder inflates a row and caches its three TextViews in a RewardViewHolder, and
 * onBindViewHolder fills them from the record at that position.
 */
package com.lanmeno.wzqzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmeno.wzqzh.R;

import app.gomoku.core.data.GoldRecord;

import java.util.List;

public class GoldRewardAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Kept as passed in, not copied; getItemCount reads its size live, so whoever changes the list
     * must notify the adapter afterwards.
     */
    public final List<GoldRecord> rewards;


    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class RewardViewHolder extends RecyclerView.ViewHolder {
        public final TextView rewardText;
        public final TextView titleText;
        public final TextView balanceText;

        public RewardViewHolder(@NonNull View itemView) {
            super(itemView);
            rewardText = itemView.findViewById(R.id.textReward);
            titleText = itemView.findViewById(R.id.textTitle);
            balanceText = itemView.findViewById(R.id.textBalance);
        }
    }

    public GoldRewardAdapter(Context context, List<GoldRecord> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @NonNull
    public RewardViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // and leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_gold_reward,parent,false);
        return new RewardViewHolder(itemView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int
                                                              viewType) {
        return createViewHolder(parent);
    }

    /**
     * The cast holds because onCreateViewHolder only returns RewardViewHolder. A record with
     * amount 100 and balance 350 shows "+100金币" and "余额:350金币".
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RewardViewHolder) holder).rewardText.setText("+" + rewards.get(position).amount + "金币");
        ((RewardViewHolder) holder).titleText.setText(rewards.get(position).title);
        ((RewardViewHolder) holder).balanceText.setText("余额:" + rewards.get(position).balance + "金币");
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }
}
