/*
 * Robolectric tests for the home screen and the screens it opens. setUp starts the ad SDK and
 * stores 2 games and 200 gold in GoldStore, so each test begins from those counts. Tests click
 * home buttons, then read GoldStore, the goldReward table behind the static
 * MainActivity.rewardRecorder, the next started intent, toasts and view text. In the reward test
 * the reward ad plays through as soon as it is shown, so the gold is in place when the click
 * returns.
 */
package com.lanmeno.wzqzh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanmeno.wzqzh.MusicService;
import com.lanmeno.wzqzh.R;
import com.lanmeno.wzqzh.activity.AboutActivity;
import com.lanmeno.wzqzh.activity.ConnectionActivity;
import com.lanmeno.wzqzh.activity.FightGameActivity;
import com.lanmeno.wzqzh.activity.GoldRewardActivity;
import com.lanmeno.wzqzh.activity.PrivacyActivity;
import com.lanmeno.wzqzh.activity.SingleGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.common.util.storage.prefs.GoldStore;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // As after a login: the ad SDK is up, the user has 2 games and 200 gold.
        TTAdSdk.init(app, new TTAdConfig.Builder().build());
        GoldStore.putValue(app, "gameNumber", "2");
        GoldStore.putValue(app, "gameGoldReward", "200");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes the next started intent, so a second call sees the one after it. Null
     * means none was started.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void countsFollowStoredValues() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("2", text(controller.get(), R.id.gameCount));
        assertEquals("200", text(controller.get(), R.id.gameGold));
        GoldStore.putValue(app, "gameNumber", "1");
        GoldStore.putValue(app, "gameGoldReward", "700");
        // Pausing then resuming shows the new values, so the screen reads the counts again on
        // resume, not only when it is created.
        controller.pause().resume();
        assertEquals("1", text(controller.get(), R.id.gameCount));
        assertEquals("700", text(controller.get(), R.id.gameGold));
    }

    @Test
    public void rewardVideoGrantsGoldRecordAndGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One click plays the ad at once: gold goes from 200 to 300 and games from 2 to 3. One
        // record holds the amount 100 and the new balance 300.
        main.findViewById(R.id.getReward).performClick();
        assertEquals("300", GoldStore.getValue(app, "gameGoldReward", null));
        assertEquals("3", GoldStore.getValue(app, "gameNumber", null));
        try (Cursor c = MainActivity.rewardRecorder.db.rawQuery("SELECT goldRewardNumber, goldRewardSum FROM goldReward", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("100", c.getString(0));
            assertEquals("300", c.getString(1));
        }
        // A second click leaves gold at 300, so the same screen grants the reward only once.
        main.findViewById(R.id.getReward).performClick();
        assertEquals("300", GoldStore.getValue(app, "gameGoldReward", null));
    }

    @Test
    public void gameButtonsSpendACount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each game button starts its screen and spends one game, so 2 becomes 0 after these two
        // clicks.
        main.findViewById(R.id.singleGame).performClick();
        assertEquals(SingleGameActivity.class.getName(), started(main));
        main.findViewById(R.id.multiGame).performClick();
        assertEquals(FightGameActivity.class.getName(), started(main));
        assertEquals("0", GoldStore.getValue(app, "gameNumber", null));

        // At 0 the single-game button only shows a toast, the fight button starts nothing, and the
        // count does not go below 0.
        main.findViewById(R.id.singleGame).performClick();
        assertEquals("对战次数不够,无法开始游戏", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.multiGame).performClick();
        assertNull(started(main));
        assertEquals("0", GoldStore.getValue(app, "gameNumber", null));
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView creates its row views only on layout, so the list is first measured and
        // laid out at 480 by 2000 pixels. A child index equals the adapter position only while
        // nothing is scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void goldRecordsNewestTenFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.getGoldReward).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoldRewardActivity.class.getName(), intent.getComponent().getClassName());
        GoldRewardActivity empty = Robolectric.buildActivity(GoldRewardActivity.class, intent).setup().get();
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());

        // This adds twelve records, t1 to t12, each with amount i and balance 200 plus i. Only the
        // newest ten are listed, newest first, so row 0 is t12 with +12 and 212.
        for (int i = 1; i <= 12; i++) {
            MainActivity.rewardRecorder.addRecord("t" + i, String.valueOf(i), String.valueOf(200 + i));
        }
        GoldRewardActivity records = Robolectric.buildActivity(GoldRewardActivity.class, intent).setup().get();
        // The header shows GoldStore's 200, not the newest record's 212.
        assertEquals("200", text(records, R.id.gameGold));
        assertEquals(10, records.recyclerView.getAdapter().getItemCount());
        View newest = row(records.recyclerView, 0);
        assertEquals("+12金币", text(newest, R.id.textReward));
        assertEquals("t12", text(newest, R.id.textTitle));
        assertEquals("余额:212金币", text(newest, R.id.textBalance));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void musicSwitchesOnAndOff() {
        // No service bound yet: the button does nothing.
        MainActivity unbound = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button unboundMusic = unbound.findViewById(R.id.backgroundMusic);
        unboundMusic.performClick();
        assertEquals("背景音乐：关", unboundMusic.getText().toString());

        // The real service is created and its binder is given to Robolectric, so MainActivity's
        // bindService reaches it.
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        // The shadow player needs info for a data source before it can prepare it. Here the raw
        // music resource is 1000 ms long and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.lanmeno.wzqzh/raw/music")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The activity is built after the binding is set up, so the bind it makes while starting
        // gets the service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button music = main.findViewById(R.id.backgroundMusic);
        music.performClick();
        assertEquals("背景音乐：开", music.getText().toString());
        // When on, the player plays in a loop; when off, it stops playing. The label follows each
        // press.
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.isLooping());
        music.performClick();
        assertEquals("背景音乐：关", music.getText().toString());
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    public void infoScreensOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These are parallel arrays: buttons[i] must open screens[i]. Each screen is then built
        // from that intent to show it starts.
        int[] buttons = {R.id.about, R.id.connection, R.id.privacy};
        Class<?>[] screens = {AboutActivity.class, ConnectionActivity.class, PrivacyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
    }
}
