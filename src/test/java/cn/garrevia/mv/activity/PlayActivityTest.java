/*
 * Robolectric tests that drive the play screen through key presses, clicks and replies from the
 * harness server, first one test per feature, then the failure paths. launch, prepare, press,
 * text, visible, dialogPrompt, clickInDialog, waitFor and server come from the PlayHarness base
 * class. Most tests call prepare with a song id, then assert on views, Prefs, the favourites
 * database or the records the server received.
 */
package cn.garrevia.mv.activity;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.R;
import cn.garrevia.mv.bean.Song;
import cn.garrevia.mv.db.FavoriteStore;

/** One test a job, then the error paths they rest on. */
public class PlayActivityTest extends PlayHarness {
	/**
	 * Dialog text for a channel with no playable song; several tests take it as the sign that
	 * playback ran out.
	 */
	private static final String NO_RESOURCE = "该频道MV已经过期";

	/**
	 * Advances the main looper's clock, running the posted and delayed messages due within that
	 * span without real waiting.
	 */
	private void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void playsChannelAndHidesTips() throws Exception {
		launch(1, -1);
		prepare("101");
		// 1/12 is the first of twelve songs, from getCurrentIndex() + 1 in SongPlayCallback.
		assertEquals("华语热歌 1/12", text(R.id.tv_play_channel_name) + " " + text(R.id.tv_play_song_num));
		assertTrue(activity.videoView.isPlaying() && visible(R.id.rl_operation_tips));
		// PlayHandler sets ready on HIDE_MENU, after which the spinner must be invisible.
		waitFor(() -> activity.ready);
		assertFalse(visible(R.id.waiting_progress_bar));
		// Within ten simulated seconds the tips must be hidden and isPlayFirstLoad stored as
		// false, as HideTipsTask does.
		idleFor(10000);
		assertFalse(visible(R.id.rl_operation_tips) || Prefs.getBoolean("isPlayFirstLoad", true));
	}

	@Test
	public void lazyModeKeepsChannelListShutAndOffersItsExit() throws Exception {
		launch(1, 4);
		assertEquals("您已进入懒人模式", toast());
		// In lazy mode DOWN must not open the channel list.
		press(KEYCODE_DPAD_DOWN);
		assertFalse(visible(R.id.fl_play_channel_container));
		press(KEYCODE_BACK);
		// The lazy-exit button runs ExitLazyListener, which clears IS_LAZY_MODE and replays the
		// channel with mode -1.
		clickInDialog(R.id.bt_dialog_exit_lazy);
		assertFalse(Prefs.getBoolean("IS_LAZY_MODE", true));
		assertEquals(-1, activity.playManager.getMode());
	}

	@Test
	public void skipsRecordsAndStopsPastEitherEnd() throws Exception { // and PlaySession.commit
		launch(2, -1);
		prepare("201");
		// LEFT at the first of three songs cannot move back, and the test expects the no-resource
		// dialog.
		press(KEYCODE_DPAD_LEFT);
		assertEquals(NO_RESOURCE, dialogPrompt());
		ShadowDialog.getLatestDialog().dismiss();
		// This 3000 must turn up as the position in the skip record.
		activity.videoView.seekTo(3000);
		press(KEYCODE_DPAD_RIGHT);
		prepare("202");
		assertEquals("2/3", text(R.id.tv_play_song_num));
		// The record reaches the harness server through PlaySession.commit's background request,
		// hence the wait.
		waitFor(() -> server.records.size() == 1);
		// PlaySource.ACTION_SKIP is 2
		assertEquals("201 2 3000", server.records.get(0).get("song") + " "
				+ server.records.get(0).get("action") + " " + server.records.get(0).get("position"));
		// Completing 202 plays 203; completing the last song has nowhere to go, so the dialog
		// appears again.
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
		prepare("203");
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals(NO_RESOURCE, dialogPrompt());
	}

	@Test
	public void pausesAndResumes() throws Exception {
		launch(1, -1);
		prepare("101");
		waitFor(() -> activity.ready);
		// ENTER pauses and shows the play icon; DPAD_CENTER resumes and hides it.
		press(KEYCODE_ENTER);
		assertTrue(!activity.videoView.isPlaying() && visible(R.id.iv_play));
		press(KEYCODE_DPAD_CENTER);
		assertTrue(activity.videoView.isPlaying() && !visible(R.id.iv_play));
	}

	@Test
	public void menuOpensClosesAndClosesWhenSongStarts() throws Exception {
		launch(1, -1);
		press(KEYCODE_MENU);
		assertTrue(visible(R.id.rl_menu));
		press(KEYCODE_MENU);
		assertFalse(visible(R.id.rl_menu));
		// Two quick taps count as a double tap and open the menu; TapResetTask zeroes the count
		// once the window ends.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(visible(R.id.rl_menu));
		// A starting song hides the menu through HideMenuTask's delayed HIDE_MENU, so this waits
		// rather than asserting at once.
		prepare("101");
		waitFor(() -> !visible(R.id.rl_menu));
	}

	@Test
	public void lovesSongAndShowsItWhenItStartsAgain() throws Exception {
		launch(1, -1);
		prepare("101");
		press(KEYCODE_MENU);
		press(KEYCODE_DPAD_CENTER); // the love icon has the focus
		assertTrue(FavoriteStore.isFavorite(101, activity));
		assertEquals("您已收藏夏夜晚风", toast());
		// Moving to 102 shows the plain love label; going back to 101 shows the cancel label,
		// since 101 is now stored.
		press(KEYCODE_DPAD_RIGHT);
		assertEquals("收藏", text(R.id.tv_menu_love));
		press(KEYCODE_DPAD_LEFT);
		assertEquals("取消", text(R.id.tv_menu_love));
	}

	@Test
	public void qualitySwitchReloadsAtSavedPosition() throws Exception {
		launch(1, -1);
		prepare("101");
		activity.videoView.seekTo(5000);
		activity.findViewById(R.id.iv_menu_quality).performClick();
		// The quality button flips MV_QUALITY from 0 to 1 and leaves PLAY_RANDOM alone.
		assertEquals(1, Prefs.getInt("MV_QUALITY", 0));
		assertEquals(0, Prefs.getInt("PLAY_RANDOM", 0));
		// Rewinding to 0 proves that the later 5000 comes from restoring the saved position.
		activity.videoView.seekTo(0);
		prepare("101"); // the normal-quality address
		assertEquals(5000, activity.videoView.getCurrentPosition());
	}

	@Test
	public void randomOrderPicksOtherSongs() throws Exception {
		launch(1, -1);
		prepare("101");
		activity.findViewById(R.id.iv_menu_random).performClick();
		assertEquals("顺序", text(R.id.tv_menu_random));
		assertEquals(0, Prefs.getInt("MV_QUALITY", 0));
		boolean jumped = false;
		// Over twenty presses no index may repeat, which next() rules out, and at least one must
		// differ from index + 1, which shows the random branch ran.
		for (int i = 0; i < 20; i++) {
			int before = activity.playManager.getCurrentIndex();
			press(KEYCODE_DPAD_RIGHT);
			int after = activity.playManager.getCurrentIndex();
			assertNotEquals(before, after);
			jumped |= after != before + 1;
		}
		assertTrue(jumped);
	}

	@Test
	public void watchesSingersSongs() throws Exception {
		launch(1, -1);
		prepare("101");
		activity.findViewById(R.id.iv_menu_watch_him).performClick();
		// The channel label becomes the singer's name, and the counter must reach 1/5 once that
		// singer's list loads.
		assertEquals("林夏", text(R.id.tv_play_channel_name));
		waitFor(() -> text(R.id.tv_play_song_num).equals("1/5"));
	}

	@Test
	public void volumeBarSetsMusicVolume() throws Exception {
		launch(1, -1);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// The expected level is one step above the current music volume, after one RIGHT press on
		// the bar.
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
		press(KEYCODE_MENU);
		activity.findViewById(R.id.iv_menu_volume).performClick();
		press(KEYCODE_DPAD_RIGHT); // the bar has the focus
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(String.valueOf(volume), text(R.id.tv_volume));
		// BACK closes only the volume panel and leaves the menu open.
		press(KEYCODE_BACK);
		assertTrue(!visible(R.id.ll_ajust_volume) && visible(R.id.rl_menu));
	}

	@Test
	public void songListSelectsAndPlays() throws Exception {
		launch(1, -1);
		prepare("101");
		// UP opens the song list; RIGHT highlights the second row, which SongSelectedListener
		// shows as 2/12 before any click.
		press(KEYCODE_DPAD_UP);
		press(KEYCODE_DPAD_RIGHT);
		assertEquals("2/12", text(R.id.tv_play_song_num));
		// CENTER clicks that row: SongClickListener closes the list and 102 plays.
		press(KEYCODE_DPAD_CENTER);
		assertFalse(visible(R.id.rl_song_list));
		prepare("102");
	}

	@Test
	public void channelListSearchesAndPlaysChoice() throws Exception {
		launch(1, -1);
		ListView list = activity.findViewById(R.id.lv_all_singer);
		// The harness serves four channels, and the adapter fills asynchronously.
		waitFor(() -> list.getCount() == 4);
		press(KEYCODE_DPAD_DOWN);
		assertTrue(list.isFocused()); // 1019
		press(KEYCODE_DPAD_UP);
		assertTrue(activity.findViewById(R.id.et_search_singer).isFocused()); // 1008
		// Typing P runs the ArrayAdapter filter on names, which leaves only Pop Hits.
		press(KEYCODE_P);
		waitFor(() -> list.getCount() == 1);
		// DOWN then CENTER picks the one remaining row, and that channel's song 401 must load.
		press(KEYCODE_DPAD_DOWN);
		press(KEYCODE_DPAD_CENTER);
		assertEquals("Pop Hits", text(R.id.tv_play_channel_name));
		assertFalse(visible(R.id.fl_play_channel_container));
		prepare("401");
	}

	@Test
	public void exitDialogStaysOrFinishes() throws Exception {
		launch(1, -1);
		press(KEYCODE_BACK);
		// Cancel only dismisses; the second BACK shows the dialog again, and OK finishes.
		clickInDialog(R.id.btPlayControllerExitCancel);
		assertFalse(activity.isFinishing());
		press(KEYCODE_BACK);
		assertEquals("您确定要退出播放么？", dialogPrompt());
		clickInDialog(R.id.btPlayControllerExitOk);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyFavouriteChannelIsDroppedAndFinishes() throws Exception { // and love or watch too early
		// Favourites are saved under channels 3 and 2; after the no-resource dialog only the
		// channel-3 one must be gone, matching removeChannel's delete by channel_id.
		Song song = new Song();
		FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
		song.id = 101;
		store.add(song, 3, 2);
		song.id = 201;
		store.add(song, 2, 2);
		launch(3, 2);
		waitFor(() -> NO_RESOURCE.equals(dialogPrompt()));
		assertFalse(FavoriteStore.isFavorite(101, activity));
		assertTrue(FavoriteStore.isFavorite(201, activity));
		// With no song loaded, love only shows a wait toast, and after watch-singer the dialog's
		// OK still finishes.
		activity.findViewById(R.id.iv_menu_love).performClick();
		assertEquals("亲，还未获取到歌曲信息，请稍后收藏哦~", toast());
		activity.findViewById(R.id.iv_menu_watch_him).performClick();
		clickInDialog(R.id.btPlayControllerExitOk);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playErrorIsRecordedAndNextSongPlays() throws Exception {
		launch(2, -1);
		prepare("201");
		// An error on 201 plus one simulated second lets ErrorRetryTask find 201 still current and
		// play 202; the record carries action 3.
		shadowOf(activity.videoView).getOnErrorListener().onError(null, 1, 0);
		idleFor(1000);
		prepare("202");
		waitFor(() -> server.records.size() == 1);
		assertEquals("3", server.records.get(0).get("action")); // PlaySource.ACTION_ERROR
	}

	@Test
	public void networkLossAndSlowStartAreToasted() throws Exception {
		launch(1, -1);
		// idleFor(0) delivers this broadcast to ConnectivityReceiver.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idleFor(0);
		assertEquals("网络连接已断开，请检查网络设置", toast());
		prepare("101");
		activity.videoView.pause(); // still not playing after 10 s
		// A real sleep, because NetCheckTask runs on a java.util.Timer thread that the looper
		// clock does not drive.
		Thread.sleep(9000);
		// NET_CHECKED true shows the check ran, and since the video was paused the slow-network
		// toast follows.
		waitFor(() -> Prefs.getBoolean("NET_CHECKED", false));
		assertEquals("您的网络较慢，建议切换为普通画质", toast());
	}

	@Test
	public void loadMoreAppendsNextPage() throws Exception {
		launch(1, 3);
		prepare("101");
		// Mode 3 loads pages of five songs.
		assertEquals("1/5", text(R.id.tv_play_song_num));
		// Four RIGHT presses reach index 4, the last loaded song, so playAt fires onLoadMore and
		// page 1 brings the total to ten.
		for (int i = 0; i < 4; i++) {
			press(KEYCODE_DPAD_RIGHT);
		}
		waitFor(() -> activity.songCount == 10);
		press(KEYCODE_DPAD_RIGHT);
		prepare("106");
		assertEquals("6/10", text(R.id.tv_play_song_num));
	}

	@Test
	public void unreachableServerMeansNoSongs() throws Exception {
		// With the server down HttpUtil reports null rows, toSongs yields an empty list, and the
		// no-resource dialog follows.
		server.stop();
		launch(1, -1);
		waitFor(() -> NO_RESOURCE.equals(dialogPrompt()));
	}

	@Test
	public void failedAddressMovesOnToNextSong() throws Exception {
		launch(2, -1);
		prepare("201");
		server.stop();
		// Each failed address lookup runs SongPlayCallback's skip at once; after 203 there is no
		// next song, so the dialog appears with 203 current.
		press(KEYCODE_DPAD_RIGHT);
		waitFor(() -> dialogPrompt() != null); // 202 and 203 failed in turn
		assertEquals(203, activity.currentSong.id);
	}
}
