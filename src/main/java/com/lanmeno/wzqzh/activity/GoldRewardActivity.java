/*
 * Shows the current gold balance and up to ten of the newest gold records. The balance comes
 * straight from GoldStore. The list is built by walking the goldReward table from the highest id
 * down, turning each row into a GoldRecord, and handing the list to a RecyclerView adapter.
 */
package com.lanmeno.wzqzh.activity;

import app.common.util.storage.prefs.GoldStore;
import app.gomoku.core.data.GoldRecord;
import app.gomoku.core.data.GoldRecordDb;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmeno.wzqzh.R;
import com.lanmeno.wzqzh.adapter.GoldRewardAdapter;

import java.util.ArrayList;

public class GoldRewardActivity extends Activity {
    public GoldRecordDb goldDb;
    public RecyclerView recyclerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_rewardactivity);

        goldDb = new GoldRecordDb(this);


        //-----------金币余额-----------
        ((TextView) findViewById(R.id.gameGold)).setText(GoldStore.getValue(this, "gameGoldReward", "0"));


        //-----------金币记录列表展示-----------
        recyclerView = findViewById(R.id.gold_fragment_explore_rv);
        ArrayList<GoldRecord> records = new ArrayList<>();
        // Sorting by id descending puts the newest rows first. For example, with 15 rows the list
        // shows ids 15 down to 6.
        Cursor cursor = goldDb.db.rawQuery("select * from goldReward  order by id desc", null);
        if (cursor.moveToFirst()) {
            do {
                // 最多展示最近10条记录
                if (records.size() == 10) {
                    break;
                }
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String rewardNumber = cursor.getString(cursor.getColumnIndex("goldRewardNumber"));
                String rewardSum = cursor.getString(cursor.getColumnIndex("goldRewardSum"));
                records.add(new GoldRecord(time, rewardNumber, rewardSum));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the adapter is built, because the records have already been
        // copied out of it.
        cursor.close();
        GoldRewardAdapter adapter = new GoldRewardAdapter(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
