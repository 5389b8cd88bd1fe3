/*
 * Runs full-screen MV playback. PlayManager picks the channel and its songs, and its callbacks
 * (onSongsLoaded, onSongChanged, onChannelChanged) drive the SystemVideoView. The video view's
 * prepared, completion and error callbacks then fill PlaySession's record and ask PlayManager for
 * the next song. Three overlay panels (the top menu, the bottom song list and the channel list)
 * are toggled by D-pad keys, taps and vertical drags, and many handlers check all three
 * visibilities before acting. Quality and shuffle choices are stored in Prefs under MV_QUALITY and
 * PLAY_RANDOM and read back by initViews.
 */
package cn.garrevia.mv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garrevia.mv.R;
import cn.garrevia.mv.adapter.SongListAdapter;
import cn.garrevia.mv.bean.Channel;
import cn.garrevia.mv.bean.Song;
import cn.garrevia.mv.db.FavoriteStore;
import cn.garrevia.mv.context.PlaySource;
import cn.garrevia.mv.manager.ChannelCallback;
import cn.garrevia.mv.manager.FavoriteManager;
import cn.garrevia.mv.manager.PlayManager;
import cn.garrevia.mv.manager.PlaySession;
import cn.garrevia.mv.manager.SongListCallback;
import cn.garrevia.mv.manager.SongLoader;
import cn.garrevia.mv.fragment.ChannelListFragment;
import cn.garrevia.mv.utils.ToastUtil;
import cn.garrevia.mv.view.SystemVideoView;
import cn.garrevia.mv.view.WaitingProgressBar;
import cn.common.lib.prefs.Prefs;
import cn.common.lib.task.TaskScheduler;
import a.c.a.f;
import b.a.a.c_2;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;
import java.util.Timer;

/**
 * PlayManager and FavoriteManager hold this activity as a listener from onCreate until onDestroy,
 * and the video view calls back into it through the MediaPlayer listener methods.
 */
public class PlayActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, SongListCallback, ChannelCallback {

	private LinearLayout menuLayout; // 菜单布局
	private RelativeLayout songListLayout; // 歌曲列表布局
	private RelativeLayout channelListLayout; // 频道列表布局
	SystemVideoView videoView;

	String logTag = "PlayActivity";
	/**
	 * Read by onPrepared only while reloading is true, so the playback spot survives the release
	 * and re-preparation of the video when quality changes.
	 */
	private int savedPosition; // 切换清晰度时记录的播放位置
	private Channel channel; // 视频频道
	PlayManager playManager; // 视频播放管理类
	private FavoriteManager favoriteManager;
	private List songs; // 所有歌曲
	Song currentSong; // 当前歌曲
	private HListView songListView; // 歌曲列表
	private SongListAdapter songAdapter; // 歌曲列表适配器
	int songCount = 0; // 歌曲总数
	private TextView channelNameText; // 频道名字
	TextView songNumText; // 当前播放歌曲的编号
	private ImageView loveIcon; // 喜欢的ICO
	private ImageView randomIcon; // 随机播放的ICO
	private ImageView qualityIcon; // 画质ICO
	private TextView loveText; // 喜欢文字
	private TextView randomText; // 随机播放文字
	private TextView qualityText; // 画质文字
	private ProgressBar loadingProgressBar; // 频道加载进度
	WaitingProgressBar waitingProgressBar; // 加载歌曲切换进度
	private ImageView playIcon; // 暂停播放时显示的图标
	/**
	 * Set by the quality button and cleared in onPrepared after the seek to savedPosition; if it
	 * stayed true, later songs would also jump to that old position.
	 */
	private boolean reloading = false; // 是否重新加载歌曲，切换清晰度的时候用
	private ConnectivityReceiver networkReceiver; // 网络状态监听
	private boolean netCheckPending = false; // 是否已安排网络检测
	/**
	 * Gates the center/enter pause-and-resume branch in onKeyDown; while it is false that key
	 * falls through to the superclass.
	 */
	boolean ready = false; // 视频是否初始化完成
	TaskScheduler scheduler = new TaskScheduler();
	RelativeLayout operationTipsLayout; // 操作提示（第一次加载进入）
	/**
	 * Stays false until the first loadSong, so PlaySession is committed only from the second song
	 * on, when a previous play has been recorded.
	 */
	private boolean firstSongLoaded = false; // 是否已加载过歌曲

	private LinearLayout volumeLayout;
	private ImageView volumeIcon;
	private TextView volumeText;
	private SeekBar volumeSeekBar;
	/**
	 * Counts ACTION_DOWN events since TapResetTask was scheduled; a count of 2 opens the menu, and
	 * ACTION_UP hides the menu only when the count is 1.
	 */
	int tapCount = 0; // 单击屏幕次数
	private boolean exiting = false; // 是否正在退出
	/**
	 * Handed to scheduler on every onPrepared; scheduler is shut down first in onDestroy.
	 */
	private Runnable hideMenuTask = new HideMenuTask(this);
	/**
	 * Coordinates of the last ACTION_DOWN, which ACTION_UP and ACTION_MOVE measure against.
	 */
	private float downX, downY; // 动作按下的坐标

	/**
	 * Receives message 30000, which onPrepared posts 30 s after playback starts and onError
	 * removes.
	 */
	Handler handler = new PlayHandler(this);

	/**
	 * The channel extra must be present, because initViews writes channel.name into the title.
	 * When the intent lacks mode, the value defaults to -1 and is passed to PlayManager unchanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		c_2.a().a(this);
		networkReceiver = new ConnectivityReceiver();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		channel = (Channel) getIntent().getSerializableExtra("channel");
		int mode = getIntent().getIntExtra("mode", -1);

		initViews();

		// Both listeners are added before play(), so callbacks caused by starting playback already
		// reach this activity.
		favoriteManager = FavoriteManager.getInstance();
		favoriteManager.addListener(this);
		playManager = PlayManager.getInstance();
		playManager.addListener(this);
		playManager.play(mode, channel);

		// Mode 4 also persists IS_LAZY_MODE, which makes the back key offer the lazy-mode exit
		// dialog instead of the plain one.
		if (mode == 4) {
			Prefs.putBoolean("IS_LAZY_MODE", true).commit();
			ToastUtil.show("您已进入懒人模式", true, Gravity.TOP);
		}
	}

	/**
	 * Removes the listeners added in onCreate so the managers stop calling into this activity, and
	 * unregisters the receiver to balance registerReceiver.
	 */
	@Override
	protected void onDestroy() {
		scheduler.shutdown();
		if (playManager != null) {
			playManager.removeListener(this);
		}
		if (favoriteManager != null) {
			favoriteManager.removeListener(this);
		}
		c_2.a().b(this);
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

	/* 监听事件总线上的消息 */
	public void onEvent(Message event) {
		// Only code 1018 is handled. It returns focus to the menu when the menu is shown and
		// otherwise to the video, and does nothing while the song list is visible so the list
		// keeps its focus.
		switch (event.what) {
		case 1018:
			if (songListLayout.getVisibility() != View.VISIBLE) {
				if (menuLayout.getVisibility() == View.VISIBLE) {
					menuLayout.requestFocus();
				} else {
					videoView.requestFocus();
				}
			}
			break;
		}
	}

	/**
	 * 发送事件消息，用来通知相关事件。
	 *
	 */
	public void sendMessage(int message) {
		// Builds a Message that carries only what, with no arg or obj set; sendEventMessage does
		// the same.
		Message event = new Message();
		event.what = message;
		c_2.a().c(event);
	}

	/**
	 * 初始化视图
	 *
	 */
	public void initViews() {
		// 初始化视频播放器
		videoView = (SystemVideoView) this.findViewById(R.id.syssurface);
		// The activity is the video view's prepared, completion, error and info listener, which
		// ties the player's lifecycle to loadSong, playNext and the retry path.
		videoView.setVideoLayout(2, 0);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		// 顶部菜单
		menuLayout = (LinearLayout) this.findViewById(R.id.rl_menu);
		// All three panels start INVISIBLE, and the show methods compare against INVISIBLE
		// exactly, so setting a panel to GONE elsewhere would stop it from reappearing.
		menuLayout.setVisibility(View.INVISIBLE);
		// 当前播放歌曲的编号
		songNumText = (TextView) this.findViewById(R.id.tv_play_song_num);
		// 频道名
		channelNameText = (TextView) this
				.findViewById(R.id.tv_play_channel_name);
		channelNameText.setText(channel.name);
		// 喜欢该音乐ICO
		loveIcon = (ImageView) this.findViewById(R.id.iv_menu_love);
		// 喜欢该音乐TEXT
		loveText = (TextView) this.findViewById(R.id.tv_menu_love);
		loveIcon.setOnClickListener(this);
		// 画质ICO
		qualityIcon = (ImageView) this.findViewById(R.id.iv_menu_quality);
		// 画质TEXT
		qualityText = (TextView) this.findViewById(R.id.tv_menu_quality);
		qualityIcon.setOnClickListener(this);
		// 随机播放ICO
		randomIcon = (ImageView) this.findViewById(R.id.iv_menu_random);
		// 随机播放TEXT
		randomText = (TextView) this.findViewById(R.id.tv_menu_random);
		randomIcon.setOnClickListener(this);
		// 看TA的歌
		this.findViewById(R.id.iv_menu_watch_him).setOnClickListener(this);

		// A stored PLAY_RANDOM of 1 shows the sequence icon and the label 顺序, the same state the
		// random button sets; the default 0 keeps the layout's own icon.
		if (Prefs.getInt("PLAY_RANDOM", 0) == 1) {
			randomIcon.setBackgroundResource(R.drawable.bt_menu_sequence);
			randomText.setText("顺序");
		}

		// MV_QUALITY 1 selects the high-quality icon; the click handler flips this same key
		// between 0 and 1.
		if (Prefs.getInt("MV_QUALITY", 0) == 1) {
			qualityIcon.setBackgroundResource(R.drawable.bt_menu_high_quality);
		}
		// 音量图标
		volumeIcon = (ImageView) this.findViewById(R.id.iv_menu_volume);
		volumeIcon.setOnClickListener(this);
		// 底部水平歌曲列表
		songListView = (HListView) this.findViewById(R.id.hlv_song_list);
		songListLayout = (RelativeLayout) findViewById(R.id.rl_song_list);
		songListLayout.setVisibility(View.INVISIBLE);
		//频道列表
		channelListLayout = (RelativeLayout) this
				.findViewById(R.id.fl_play_channel_container);
		channelListLayout.setVisibility(View.INVISIBLE);
		songAdapter = new SongListAdapter(this);
		songListView.setAdapter(songAdapter);
		songListView.setSelector(R.drawable.play_song_item_selector);
		// Selection and clicks on the bottom list go to SongSelectedListener and
		// SongClickListener, each of which is given this activity.
		songListView.setOnItemSelectedListener(new SongSelectedListener(this));
		songListView.setOnItemClickListener(new SongClickListener(this));
		// The transaction has no addToBackStack call, so popBackStack in onKeyDown never removes
		// this fragment; only fragments stacked later are popped.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction(); // 开启一个事务
		transaction
				.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in,
						R.anim.push_right_out); // 设置自定义动画
		transaction.add(R.id.fl_play_channel_list_container,
				new ChannelListFragment());
		transaction.commit(); // 提交保存修改
		// 频道加载时进度条
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);
		// 切换歌曲时候的进度条
		waitingProgressBar = (WaitingProgressBar) this
				.findViewById(R.id.waiting_progress_bar);
		playIcon = (ImageView) this.findViewById(R.id.iv_play);
		operationTipsLayout = (RelativeLayout) this
				.findViewById(R.id.rl_operation_tips);
		// Tips appear while isPlayFirstLoad is true (its default), and HideTipsTask is posted to
		// run 10000 ms later.
		if (Prefs.getBoolean("isPlayFirstLoad", true)) {
			operationTipsLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new HideTipsTask(this), 10000);
		}
		videoView.requestFocus();

		volumeLayout = (LinearLayout) this.findViewById(R.id.ll_ajust_volume);
		volumeText = (TextView) this.findViewById(R.id.tv_volume);
		volumeSeekBar = (SeekBar) this.findViewById(R.id.sb_volume);

		// The seek bar runs from 0 to the music stream's maximum, so its progress maps one-to-one
		// to AudioManager volume steps; with a maximum of 15, progress 7 is step 7.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		final int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeText.setText(String.valueOf(currentVolume));

		volumeSeekBar
				.setOnSeekBarChangeListener(new VolumeChangeListener(this));
		volumeSeekBar.setOnFocusChangeListener(new VolumeFocusListener(this));

	}

	/**
	 * 多媒体属性窗口设定音量
	 * 
	 * @param volume
	 *            音量
	 */
	void setVolume(int volume) {
		// Sets the music stream first, then mirrors the value into the label and the seek bar;
		// FLAG_PLAY_SOUND asks the system to play a feedback tone.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				AudioManager.FLAG_PLAY_SOUND);
		volumeText.setText(volume + "");
		volumeSeekBar.setProgress(volume);
	}

	/**
	 * show() is called before setContentView on the window, because an AlertDialog's window
	 * content is installed when it is shown. Any exception here is swallowed, leaving at most a
	 * partly built dialog.
	 */
	private void showExitDialog() {
		try {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.custom_alert_dialog);
			TextView text = (TextView) dialog.getWindow().findViewById(
					R.id.tvPlayControllerExitPrompt);
			text.setText("您确定要退出播放么？");
			dialog.getWindow()
					.findViewById(R.id.btPlayControllerExitOk)
					.setOnClickListener(new ExitOkListener(this, dialog));

			dialog.getWindow()
					.findViewById(R.id.btPlayControllerExitCancel)
					.setOnClickListener(new ExitCancelListener(this, dialog));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Used instead of showExitDialog when IS_LAZY_MODE is set; one button goes to ExitAppListener
	 * and the other to ExitLazyListener.
	 */
	private void showExitLazyDialog() {
		try {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.exit_lazy_dialog);

			dialog.getWindow()
					.findViewById(R.id.bt_dialog_exit_app)
					.setOnClickListener(new ExitAppListener(this, dialog));

			dialog.getWindow()
					.findViewById(R.id.bt_dialog_exit_lazy)
					.setOnClickListener(new ExitLazyListener(this, dialog));
		} catch (Exception ignored) {
		}
	}

	/**
	 * 没有资源时的提示框
	 *
	 */
	private void showNoResourceDialog() {
		// Playback is paused and released before the dialog appears. The dialog cannot be
		// cancelled and its cancel button is hidden, so the only way out is NoResourceListener on
		// OK. It is reached from empty song loads and whenever playNext or playPrevious gets false
		// from PlayManager.
		try {
			videoView.pause();
			videoView.release();

			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCancelable(false);
			dialog.getWindow().setContentView(R.layout.nores_alert_dialog);
			TextView text = (TextView) dialog.getWindow().findViewById(
					R.id.tvPlayControllerExitPrompt);
			text.setText("该频道MV已经过期");
			dialog.getWindow()
					.findViewById(R.id.btPlayControllerExitOk)
					.setOnClickListener(new NoResourceListener(this, dialog));
			dialog.getWindow()
					.findViewById(R.id.btPlayControllerExitCancel)
					.setVisibility(View.INVISIBLE);
		} catch (Exception ignored) {

		}

	}

	/**
	 * Focus is requested even when the menu is already visible; the fade-in runs only on the
	 * change from INVISIBLE to VISIBLE.
	 */
	public void showMenu() {
		menuLayout.requestFocus();// 设置焦点
		if (menuLayout.getVisibility() == View.INVISIBLE) {
			Animation fadeIn = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			menuLayout.startAnimation(fadeIn);
			menuLayout.setVisibility(View.VISIBLE);
		}
		f.a(this, "SHOW_MENU");
	}

	/**
	 * 隐藏菜单布局
	 *
	 */
	public void hideMenu() {
		// Plays the fade-out even if the menu is already hidden, and also closes the volume bar
		// when it is shown.
		Animation fadeOut = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		menuLayout.startAnimation(fadeOut);
		menuLayout.setVisibility(View.INVISIBLE);
		if (volumeLayout.getVisibility() == View.VISIBLE) {
			hideVolumeBar();
		}
	}

	/**
	 * 弹出歌曲列表
	 *
	 */
	public void showSongList() {
		// Before showing, the list is moved to PlayManager's current index and refreshed, so the
		// playing song is the selected item.
		songListLayout.requestFocus();// 设置焦点
		if (songListLayout.getVisibility() == View.INVISIBLE) {
			songListView.setSelection(playManager.getCurrentIndex());
			songAdapter.notifyDataSetChanged();
			songListLayout.setVisibility(View.VISIBLE);
			Animation bottomIn = AnimationUtils.loadAnimation(this,
					R.anim.song_list_bottom_in);
			songListLayout.startAnimation(bottomIn);
		}
		f.a(this, "SHOW_SONG_LIST");
	}

	/**
	 * 隐藏歌曲列表
	 *
	 */
	public void hideSongList() {
		videoView.requestFocus();// 设置焦点
		if (songListLayout.getVisibility() == View.VISIBLE) {
			Animation bottomOut = AnimationUtils.loadAnimation(this,
					R.anim.song_list_bottom_out);
			songListLayout.startAnimation(bottomOut);
			songListLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 弹出频道列表
	 *
	 */
	public void showChannelList() {
		// Event 1019 is sent only when the list actually becomes visible, not on repeated calls.
		channelListLayout.requestFocus();// 设置焦点
		if (channelListLayout.getVisibility() == View.INVISIBLE) {
			channelListLayout.setVisibility(View.VISIBLE);
			Animation topIn = AnimationUtils.loadAnimation(this,
					R.anim.channel_list_top_in);
			channelListLayout.startAnimation(topIn);
			sendMessage(1019);
		}
		f.a(this, "SHOW_CHANNEL_LIST");
	}

	/**
	 * 弹出音量列表
	 *
	 */
	public void showVolumeBar() {
		// There is no visibility check here, so each call replays the animation. It then resyncs
		// the bar and the label to the system volume, which can change outside this screen.
		volumeLayout.requestFocus();// 设置焦点
		volumeLayout.setVisibility(View.VISIBLE);
		Animation topIn = AnimationUtils.loadAnimation(this,
				R.anim.channel_list_top_in);
		volumeLayout.startAnimation(topIn);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		setVolume(currentVolume);
	}

	/**
	 * 隐藏音量列表
	 *
	 */
	public void hideVolumeBar() {
		// Focus goes back to volumeIcon, the button that toggles the bar.
		Animation topOut = AnimationUtils.loadAnimation(this,
				R.anim.channel_list_top_out);
		volumeLayout.startAnimation(topOut);
		volumeLayout.setVisibility(View.INVISIBLE);
		volumeIcon.requestFocus();// 设置焦点
	}

	/**
	 * 隐藏频道列表
	 *
	 */
	public void hideChannelList() {
		if (channelListLayout.getVisibility() == View.VISIBLE) {
			Animation topOut = AnimationUtils.loadAnimation(this,
					R.anim.channel_list_top_out);
			channelListLayout.startAnimation(topOut);
			channelListLayout.setVisibility(View.INVISIBLE);
			videoView.requestFocus();
		}
	}

	/**
	 * 处理播放过程中的按键事件
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes panels in a fixed order: the song list first, then the channel list's search
		// fragment, back stack or the list itself, then the volume bar or the menu, and it asks to
		// exit only when everything is closed. Back and the branches that return early skip
		// super.onKeyDown; the other cases fall through to it at the end.
		boolean isHandled = true;
		// 检查当前焦点
		View currentFocus = getCurrentFocus();

		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			if (songListLayout.getVisibility() == View.VISIBLE) { // 歌曲列表
				hideSongList();
			} else if (channelListLayout.getVisibility() == View.VISIBLE) {
				FragmentManager fm = getSupportFragmentManager();
				// A fragment tagged select_search is removed before any back-stack pop, so one
				// back press closes it without leaving the channel list.
				if (fm.findFragmentByTag("select_search") != null) {
					fm.beginTransaction()
							.remove(fm.findFragmentByTag("select_search"))
							.commit();
				} else if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				} else {
					hideChannelList();
				}
			} else if (menuLayout.getVisibility() == View.VISIBLE) {
				if (volumeLayout.getVisibility() == View.VISIBLE) {
					hideVolumeBar();
				} else {
					hideMenu();
				}
			} else {
				if (Prefs.getBoolean("IS_LAZY_MODE", false)) {
					showExitLazyDialog();
				} else {
					showExitDialog();
				}
			}
			return isHandled;
		// Menu closes the other two panels before toggling the top menu, so the menu is never
		// shown together with them.
		case KeyEvent.KEYCODE_MENU:
			if (songListLayout.getVisibility() == View.VISIBLE) {
				hideSongList();
			}
			if (channelListLayout.getVisibility() == View.VISIBLE) {
				hideChannelList();
			}
			if (menuLayout.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else {
				showMenu();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP: // 上
			// With no panel open, up opens the song list. With a panel open, the focused view
			// decides: the singer list gets event 1008, and the search box pops the back stack or,
			// if it is empty, closes the channel list.
			if (songListLayout.getVisibility() == View.INVISIBLE
					&& channelListLayout.getVisibility() == View.INVISIBLE
					&& menuLayout.getVisibility() == View.INVISIBLE) {
				showSongList();
				return isHandled;
			} else if (currentFocus.getId() == R.id.lv_all_singer) {
				// 当前焦点为歌手列表时发送事件
				sendEventMessage(1008);
			} else if (currentFocus.getId() == R.id.et_search_singer) {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				} else {
					hideChannelList();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN: // 下
			// With no panel open, down opens the channel list except in mode 4, and the key is
			// consumed in both cases.
			if (songListLayout.getVisibility() == View.INVISIBLE
					&& channelListLayout.getVisibility() == View.INVISIBLE
					&& menuLayout.getVisibility() == View.INVISIBLE) {
				if (playManager.getMode() != 4) {
					showChannelList();
				}
				return isHandled;
			}
			if (songListLayout.getVisibility() == View.VISIBLE
					&& channelListLayout.getVisibility() == View.INVISIBLE
					&& menuLayout.getVisibility() == View.INVISIBLE) {
				hideSongList();
			}
			if (currentFocus.getId() == R.id.lv_all_singer) {
				// 当前焦点为歌手列表时发送事件
				sendEventMessage(1009);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT: // 左
			if (songListLayout.getVisibility() == View.INVISIBLE
					&& channelListLayout.getVisibility() == View.INVISIBLE
					&& menuLayout.getVisibility() == View.INVISIBLE) {
				// Before skipping, the session record gets ACTION_SKIP and the current position,
				// so the next PlaySession commit stores where the song was left.
				PlaySession.getInstance().record.action = PlaySource.ACTION_SKIP; // 手动播放上一首
				PlaySession.getInstance().record.position = videoView.getCurrentPosition();
				playPrevious();
				f.a(this, "SKIP_COUNT");
				return isHandled;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 右
			if (songListLayout.getVisibility() == View.INVISIBLE
					&& channelListLayout.getVisibility() == View.INVISIBLE
					&& menuLayout.getVisibility() == View.INVISIBLE) {
				PlaySession.getInstance().record.position = videoView.getCurrentPosition();
				PlaySession.getInstance().record.action = PlaySource.ACTION_SKIP; // 手动播放下一首
				playNext();
				f.a(this, "SKIP_COUNT");
				return isHandled;
			}
			break;
		// Acts only when no panel is open and ready is true. Pausing shows the play icon with a
		// scale-out, and resuming hides it with a scale-in.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: // 回车
			// 如果播放器已经准备好了，则操作暂停和播放
			if (songListLayout.getVisibility() == View.INVISIBLE
					&& channelListLayout.getVisibility() == View.INVISIBLE
					&& menuLayout.getVisibility() == View.INVISIBLE && ready) {
				if (videoView.isPlaying()) {
					playIcon.setVisibility(View.VISIBLE);
					Animation scaleOut = AnimationUtils.loadAnimation(this,
							R.anim.play_scale_out);
					playIcon.startAnimation(scaleOut);
					videoView.pause();
				} else {
					Animation scaleIn = AnimationUtils.loadAnimation(this,
							R.anim.play_scale_in);
					playIcon.startAnimation(scaleIn);
					playIcon.setVisibility(View.INVISIBLE);
					videoView.start();
				}
				return isHandled;
			}
			break;
		default:
			break;
		}
		isHandled = super.onKeyDown(keyCode, event);
		return isHandled;
	}

	/**
	 * 发送事件，无参
	 * 
	 * @param event
	 *            事件编号
	 */
	private void sendEventMessage(int event) {
		Message message = new Message();
		message.what = event;
		c_2.a().c(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		f.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		f.a(this);
	}

	/**
	 * The title comes from PlayManager's current channel. The channel field keeps the intent's
	 * channel, and onSongsLoaded reads its layoutType and, in mode 2, its favorite entry.
	 */
	@Override
	public void onChannelChanged() {
		// 切换频道名字
		channelNameText.setText(playManager.getCurrentChannel().name);
		loadingProgressBar.setVisibility(View.VISIBLE);
		hideChannelList();
	}

	/**
	 * 播放器已经初始化获取到新的音乐时
	 * 
	 * @param songs
	 *            音乐
	 */
	@Override
	public void onSongsLoaded(List songs) {
		// A null or empty list hides the switching spinner and shows the no-resource dialog; in
		// mode 2 the channel is first removed from favorites. Otherwise the loading spinner is
		// hidden and the counter starts at 1, so 12 songs give 1/12.
		if (songs == null || songs.size() == 0) {
			waitingProgressBar.setVisibility(View.INVISIBLE);
			if (playManager.getMode() == 2) {
				FavoriteManager.getInstance().removeChannel(channel);
			}
			this.showNoResourceDialog();
		} else {
			loadingProgressBar.setVisibility(View.INVISIBLE);
			this.songs = songs;
			songCount = this.songs.size();
			songNumText.setText("1/" + songCount);
			songAdapter.setData(songs,
						  channel.layoutType);
		}
	}

	/**
	 * 将要播放新一首音乐时触发
	 * 
	 * @param song
	 *            新的音乐
	 */
	@Override
	public void onSongChanged(Song song) {
		// loadSong runs first. The favorite icon and label are then set from FavoriteStore for
		// PlayManager's current song; with no current song they keep their previous state.
		loadSong(song);
		Song current = playManager.getCurrentSong();
		// 如果音乐存在
		if (current != null) {
			// 设置喜欢ICO为已收藏样式，否则为未收藏样式
			if (FavoriteStore.isFavorite(current.id, this)) {
				loveIcon.setBackgroundResource(R.drawable.bt_menu_loved);
				loveText.setText("取消");
			} else {
				loveIcon.setBackgroundResource(R.drawable.bt_menu_love);
				loveText.setText("收藏");
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false means no info event is treated as handled here.
		return false;
	}

	/**
	 * 播放一首歌曲
	 * 
	 * @param song
	 *            歌曲
	 */
	private void loadSong(Song song) {
		// The old video is paused and released before the new one is fetched, the spinner is
		// shown, and a visible pause icon is cleared. The SongLoader result goes to
		// SongPlayCallback, which is given this activity.
		f.a(this, "TOTAL_PLAY_COUNT");
		currentSong = song;
		// 暂停播放器，释放资源
		videoView.pause();
		videoView.release();
		// 显示动态进度条
		waitingProgressBar.setVisibility(View.VISIBLE);
		// 改变音乐面板ICO为播放状态
		if (playIcon.getVisibility() == View.VISIBLE) {
			Animation scaleIn = AnimationUtils.loadAnimation(this,
					R.anim.play_scale_in);
			playIcon.startAnimation(scaleIn);
			playIcon.setVisibility(View.INVISIBLE);
		}
		// 刷新音乐列表
		if (songListLayout.getVisibility() == View.VISIBLE) {
			songAdapter.notifyDataSetChanged();
		}
		// 切换下一首前记录此次操作
		if (firstSongLoaded) {
			PlaySession.getInstance().commit();
		} else {
			firstSongLoaded = true;
		}
		// 加载此音乐
		new SongLoader().load(song.id, new SongPlayCallback(this));
	}

	/**
	 * 播放下一首歌曲，如果找不到下一首，显示提示框。
	 *
	 */
	final void playNext() {
		// A false result from next() means there is no next song, and playback ends with the
		// no-resource dialog; onCompletion also comes here.
		if (!playManager.next()) {
			showNoResourceDialog();
		}
	}

	/**
	 * 播放上一首歌曲。如果找不到上一首，显示提示框。
	 *
	 */
	private void playPrevious() {
		if (!playManager.previous()) {
			showNoResourceDialog();
		}
	}

	/**
	 * 如果尚未检测过网络，10秒后执行网络检测。
	 *
	 */
	private void scheduleNetCheck() {
		// Called on every onPrepared, but it schedules only while NET_CHECKED is false. Each call
		// makes a new Timer whose NetCheckTask runs 10 s later.
		if (!Prefs.getBoolean("NET_CHECKED", false)) {
			Timer timer = new Timer();
			timer.schedule(new NetCheckTask(this), 10 * 1000);
			netCheckPending = true;
		}
	}

	/**
	 * 播放完成
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		playNext();
	}

	/**
	 * 播放出错
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Records the position and ACTION_ERROR, cancels the pending 30-second message, and posts
		// ErrorRetryTask to run 1 s later.
		f.a(this, "PLAY_ERROR");
		PlaySession.getInstance().record.position = videoView.getCurrentPosition();
		PlaySession.getInstance().record.action = PlaySource.ACTION_ERROR;
		handler.removeMessages(30000);
		new Handler().postDelayed(new ErrorRetryTask(this), 1 * 1000);
		return false;
	}

	/**
	 * 播放就绪，启动播放器并初始化播放记录
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback and, after a quality change, seeks once to savedPosition, then posts
		// message 30000 for 30 s ahead. When PlayManager has a current song, the session record
		// gets its id, name, singer, channel id and the video duration, with ACTION_PLAY until a
		// skip or an error overwrites it.
		ready = false;
		scheduleNetCheck();
		scheduler.execute(hideMenuTask);
		videoView.start();
		if (reloading) {
			videoView.seekTo(savedPosition);
			reloading = false;
		}
		handler.sendEmptyMessageDelayed(30000, 30000L);
		if (playManager.getCurrentSong() != null) {
			PlaySession.getInstance().record.songId = playManager.getCurrentSong().id;
			PlaySession.getInstance().record.songName = playManager.getCurrentSong().name;
			PlaySession.getInstance().record.singer = playManager.getCurrentSong().singer;
			PlaySession.getInstance().record.channelId = playManager.getChannelId();
			PlaySession.getInstance().record.duration = videoView.getDuration();
			PlaySession.getInstance().record.position = videoView.getDuration();
			PlaySession.getInstance().record.action = PlaySource.ACTION_PLAY;
		}
	}

	@Override
	public void onClick(View v) {
		// Love, quality, random and watch-him end by hiding the menu when they act, while volume
		// only toggles its bar and leaves the menu open.
		switch (v.getId()) {
		case R.id.iv_menu_love: // 喜欢按钮
			Song song = playManager.getCurrentSong();
			if (song == null) {
				ToastUtil.show("亲，还未获取到歌曲信息，请稍后收藏哦~",
						false);
				break;
			}
			f.a(this, "LOVE_SONG");
			if (favoriteManager.isFavorite(song.id)) {
				loveIcon.setBackgroundResource(R.drawable.bt_menu_love);
				loveText.setText("收藏");
				// The span starts at 6, the length of the prefix 您已取消收藏, so only the song name is
				// yellow; the add branch uses 4 for the 4-character 您已收藏.
				SpannableString message = new SpannableString("您已取消收藏"
						+ playManager.getCurrentSong().name);
				message.setSpan(new ForegroundColorSpan(Color.YELLOW), 6,
						message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ToastUtil.show(message, false, Gravity.TOP);
				favoriteManager.removeSong(song.id);
				f.a(this, "LOVE_SONG", "CANCEL_COLLECT_SONG");
			} else {
				loveIcon.setBackgroundResource(R.drawable.bt_menu_loved);
				loveText.setText("取消");
				favoriteManager.addSong(song, playManager.getMode());
				SpannableString message = new SpannableString("您已收藏"
						+ playManager.getCurrentSong().name);
				message.setSpan(new ForegroundColorSpan(Color.YELLOW), 4,
						message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ToastUtil.show(message, false, Gravity.TOP);
				f.a(this, "LOVE_SONG", "COLLECT_SONG");
			}
			hideMenu();
			break;
		case R.id.iv_menu_volume: // 音量按钮
			if (volumeLayout.getVisibility() == View.VISIBLE) {
				hideVolumeBar();
			} else {
				showVolumeBar();
			}
			f.a(this, "PLAY_VOLUME");
			break;
		case R.id.iv_menu_quality: // 清晰度ICO按钮
			// Flipping MV_QUALITY restarts the current index through playAt, and savedPosition
			// with reloading lets onPrepared resume at the same spot; leaving at 83000 ms means
			// the reloaded video seeks to 83000.
			if (Prefs.getInt("MV_QUALITY", 0) == 1) {
				Prefs.putInt("MV_QUALITY", 0).commit();
				qualityIcon.setBackgroundResource(R.drawable.bt_menu_normal_quality);
				ToastUtil.show("正在切换为高清画质", false, Gravity.TOP);
				f.a(this, "PLAY_QUALITY", "HIGH_QUALITY");
			} else {
				Prefs.putInt("MV_QUALITY", 1).commit();
				qualityIcon.setBackgroundResource(R.drawable.bt_menu_high_quality);
				ToastUtil.show("正在切换为普清画质", false, Gravity.TOP);
				f.a(this, "PLAY_QUALITY", "NORMAL_QUALITY");
			}
			waitingProgressBar.setVisibility(View.INVISIBLE);
			savedPosition = videoView.getCurrentPosition();
			playManager.playAt(playManager.getCurrentIndex());
			reloading = true;
			hideMenu();
			break;
		case R.id.iv_menu_random: // 切换随机播放按钮
			// PLAY_RANDOM flips between 0 and 1, and the icon and label are set to match what
			// initViews shows for the new value.
			if (Prefs.getInt("PLAY_RANDOM", 0) == 1) {
				Prefs.putInt("PLAY_RANDOM", 0).commit();
				randomIcon.setBackgroundResource(R.drawable.bt_menu_random);
				randomText.setText("随机");
				ToastUtil.show("您已切换为顺序播放", false, Gravity.TOP);
				f.a(this, "PLAY_ORDER", "ORDER_PLAY");
			} else {
				Prefs.putInt("PLAY_RANDOM", 1).commit();
				randomIcon.setBackgroundResource(R.drawable.bt_menu_sequence);
				randomText.setText("顺序");
				ToastUtil.show("您已切换为随机播放", false, Gravity.TOP);
				f.a(this, "PLAY_ORDER", "RANDOM_PLAY");
			}
			hideMenu();
			break;
		case R.id.iv_menu_watch_him: // 看TA的歌
			if (playManager.getCurrentSong() == null) {
				break;
			}
			// Builds a channel from the current singer's name with id CHANNEL_SINGER and plays it
			// in mode 7; nothing happens without a current song.
			Channel watchHim = new Channel();
			watchHim.name = playManager.getCurrentSong().singer;
			watchHim.id = PlaySource.CHANNEL_SINGER;
			playManager.play(7, watchHim);
			f.a(this, "PLAY_TA");
			hideMenu();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down starts a 200 ms TapResetTask when tapCount is 0, and a second down before it runs
		// opens the menu. An up counts as a tap when it lands under 20 px from the down point:
		// down at (100,100) and up at (112,109) is 15 px. A tap closes open lists and, on a single
		// tap, the menu. The method returns true for every event.
		float moveY = event.getY();
		float moveX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (tapCount == 0) {
				Timer timer = new Timer();
				timer.schedule(new TapResetTask(this), 200);
			}
			++tapCount;
			if (tapCount == 2) { // 200ms超过两次点击识别为双击
				this.showMenu();
			}
			downY = event.getY();
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			double distance = Math.sqrt((moveX - downX) * (moveX - downX)
					+ (moveY - downY) * (moveY - downY));// 两点的距离
			if (distance < 20) {
				if (songListLayout.getVisibility() == View.VISIBLE) {
					hideSongList();
				}
				if (channelListLayout.getVisibility() == View.VISIBLE) {
					hideChannelList();
				}
				if (menuLayout.getVisibility() == View.VISIBLE && tapCount == 1) {
					hideMenu();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Any downward movement, however small, opens the channel list and closes the song
			// list and menu; any upward movement does the reverse with the song list. Every MOVE
			// event repeats this, and showChannelList sends 1019 only on the first.
			if (moveY > downY) {
				showChannelList();
				if (songListLayout.getVisibility() == View.VISIBLE) {
					hideSongList();
				}
				if (menuLayout.getVisibility() == View.VISIBLE) {
					hideMenu();
				}
			}
			if (downY > moveY) {
				showSongList();
				if (channelListLayout.getVisibility() == View.VISIBLE) {
					hideChannelList();
				}
				if (menuLayout.getVisibility() == View.VISIBLE) {
					hideMenu();
				}
			}
			break;

		}
		return true;
	}

	@Override
	public void onSongsAppended(List songs) {
		// Recounts from the list kept by onSongsLoaded, not from the argument, then refreshes the
		// adapter.
		songCount = this.songs.size();
		songAdapter.notifyDataSetChanged();
	}

	/**
	 * loadMore is called only in mode 3; in other modes the request is ignored.
	 */
	@Override
	public void onLoadMore(List songs) {
		// 当前模式为3时加载更多
		if (playManager.getMode() == 3) {
			playManager.loadMore();
		}

	}
}
