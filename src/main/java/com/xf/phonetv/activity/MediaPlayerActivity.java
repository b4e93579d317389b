/*
 * Plays channels parsed from the playlist URL passed in the "videoPath" intent extra, showing a
 * loading animation until the player reports it is prepared. The shared state is programs,
 * currentPosition, currentProgram and currentSource. Each channel change updates these and then
 * calls syncProgramInfo to load the new URL. Remote keys, touches and tree-list clicks either
 * switch channel or show the list. MyHandler's delayed messages commit typed channel numbers after
 * 1 s, hide the list after 5 s and hold a 3 s double-back exit window. A channel picked from the
 * list is saved as a 1-based number and restored as the starting channel.
 */
package com.xf.phonetv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeListViewAdapter;
import com.xf.phonetv.R;
import com.xf.phonetv.adapter.SimpleTreeAdapter;
import com.xf.phonetv.bean.MyProgram;
import com.xf.phonetv.m3u.M3UParserUtil;
import com.xf.phonetv.m3u.ProgramsUtil;
import com.xf.phonetv.utils.ToastUtils;
import com.xf.phonetv.view.CustomSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道播放界面
 */
public class MediaPlayerActivity extends Activity implements MediaPlayer.OnErrorListener,
		AdapterView.OnItemClickListener, MediaPlayer.OnPreparedListener {
	private String TAG = MediaPlayerActivity.class.getSimpleName();
	private static final int MSG_INPUT_NUMBER = 101;
	private static final int MSG_102 = 102;
	private static final int MSG_HIDE_LIST = 103;
	private static final int MSG_BACK_PRESSED = 104;

	private Context context;
	private CustomSurfaceView surfaceView;
	private RelativeLayout programListRelativeLayout;
	private TextView loadingTextView;
	private ImageView loadingImageView;
	private AnimationDrawable animationDrawable;
	private ListView programListView;
	private String mVideoPath;

	private ArrayList<MyProgram> programs = new ArrayList<>();
	private MyProgram currentProgram;
	/**
	 * Zero-based index into programs, kept in step with currentProgram.
	 */
	private int currentPosition;
	/**
	 * Set to 1 on every channel change. onError uses it to tell a first failure (retry, then set
	 * 2) from a second one (move to the next channel).
	 */
	private int currentSource = 1;

	/**
	 * Digits typed on the remote, at most three, cleared when MSG_INPUT_NUMBER is handled.
	 */
	private String inputNumber = "";

	/** 需要展示的数据 **/
	protected List<Node> mDatas = new ArrayList<Node>();
	private MyHandler mMyHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);
		context = this;
		mMyHandler = new MyHandler();
		initView();
		// Must follow initView, because checkPrograms uses the loading views and the surface that
		// initView looks up.
		checkPrograms();
	}

	private void checkPrograms() {
		loadingTextView.setText(context.getString(R.string.check_program_start));
		loadingImageView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		mVideoPath = getIntent().getStringExtra("videoPath");
		M3UParserUtil.parserFromUrl(mVideoPath, new M3UParserUtil.M3UParserListener() {
			@Override
			public void onM3UParserReturned(ArrayList<MyProgram> myPrograms) {
				// A null or empty result leaves nothing to play, so the dialog's only button
				// closes the activity.
				if (myPrograms == null || myPrograms.size() == 0) {
					animationDrawable.stop();
					loadingImageView.setVisibility(View.GONE);

					AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
					normalDialog.setIcon(R.drawable.ic_launcher);
					normalDialog.setTitle(context.getString(R.string.prompt));
					normalDialog.setMessage(context.getString(R.string.check_program_error));
					normalDialog.setPositiveButton(context.getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					normalDialog.show();
				} else {
					programs = myPrograms;
					if (programs != null) {
						ToastUtils.showToast(context, context.getString(R.string.check_program_success));
						// With a single program the list is never built, so
						// programListRelativeLayout stays null and the key handlers skip all list
						// and channel-switch logic.
						if (programs.size() == 1) {
							currentProgram = programs.get(0);
						} else {
							initListView();
							// Resumes the last saved channel, or index 0 if none was saved.
							currentPosition = getLastProgramPosition();
							currentProgram = programs.get(currentPosition);
						}
						syncProgramInfo();
					} else {
						ToastUtils.showToast(context, context.getString(R.string.parse_program_error));
						finish();
					}
				}
			}
		});
	}

	private void initView() {
		loadingImageView = findViewById(R.id.main_program_loading_image);
		loadingImageView.setImageResource(R.drawable.progress_round);
		loadingTextView = findViewById(R.id.main_program_loading_text);
		animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
		surfaceView = findViewById(R.id.main_video);

		surfaceView.setOnPreparedListener(this);
		surfaceView.setOnErrorListener(this);
	}

	/**
	 * 初始化频道列表
	 */
	private void initListView() {
		programListRelativeLayout = findViewById(R.id.main_program_list_rl);
		programListRelativeLayout.setVisibility(View.VISIBLE);
		programListView = findViewById(R.id.main_program_list_lv);

		Log.i(TAG, "开始处理数据");
		// Node ids built here are read back in onItemClick as indices into programs.
		mDatas = ProgramsUtil.getProgramsNodeList(programs);
		Log.i(TAG, "处理数据完成");

		TreeListViewAdapter mAdapter = new SimpleTreeAdapter(programListView, MediaPlayerActivity.this, mDatas, -1,
				R.mipmap.tree_ex, R.mipmap.tree_ec);

		programListView.setAdapter(mAdapter);
		programListView.setOnItemClickListener(this);
	}

	public void clickShow(View v) {
		ToastUtils.showToast(context, "aaaaaaaaaaaaaaaaaaa");
	}

	/**
	 * 保存当前频道编号
	 */
	private void saveCurrentProgram() {
		SharedPreferences sp = getSharedPreferences("iptv", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored 1-based: index 4 is saved as 5, and getLastProgramPosition subtracts the 1 again.
		editor.putInt("id", currentPosition + 1);
		editor.commit();
	}

	/**
	 * 读取上次保存的频道位置
	 */
	private int getLastProgramPosition() {
		SharedPreferences sp = getSharedPreferences("iptv", MODE_PRIVATE);
		// The default of 1 becomes index 0 when nothing has been saved yet.
		return sp.getInt("id", 1) - 1;
	}

	/**
	 * Shows the loading indicator, then points the surface at the current program's URL and starts
	 * it. onPrepared hides the indicator again.
	 */
	private void syncProgramInfo() {
		loadingTextView.setText(context.getString(R.string.loadingProgram));
		loadingImageView.setVisibility(View.VISIBLE);
		animationDrawable.start();

		surfaceView.setVideoURI(Uri.parse(currentProgram.getUrl()));
		surfaceView.start();

		// Keeps at most one pending MSG_102: each load drops the previous one before posting a new
		// 5 s one.
		if (mMyHandler.hasMessages(MSG_102)) {
			mMyHandler.removeMessages(MSG_102);
		}
		mMyHandler.sendEmptyMessageDelayed(MSG_102, 5000);

	}

	/**
	 * 设置MediaController，没用
	 */
	private void setMediaController() {
		MediaController mediaController = new MediaController(this);
		surfaceView.setMediaController(mediaController);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// On the first failure the same program is loaded again with currentSource set to 2. A
		// failure while it is 2 advances to the next program and resets it to 1.
		if (currentSource == 1) {
			currentSource = 2;
			syncProgramInfo();
			ToastUtils.showToast(context, context.getString(R.string.play_program_error));
		} else {
			currentPosition++;
			// Wraps past the end: with 10 programs, index 9 moves to 0.
			if (currentPosition >= programs.size()) {
				currentPosition = 0;
			}
			currentProgram = programs.get(currentPosition);
			currentSource = 1;
			syncProgramInfo();
			ToastUtils.showToast(context, context.getString(R.string.play_next_program));
		}
		// 返回false会调用onCompletion
		// 播放器从Error状态被复位为Idle。
		// 返回false或没有设置OnErrorListener将会促使播放器执行OnCompletionListener
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// Each digit restarts the 1 s timer, so pressing 1 then 2 within a second produces
			// "12" and selects channel 12. A fourth digit is ignored, but it still restarts the
			// timer.
			if (inputNumber.length() < 3) {
				// KEYCODE_0 to KEYCODE_9 are consecutive, so the difference is the digit pressed.
				inputNumber = inputNumber + (keyCode - KeyEvent.KEYCODE_0);
			}
			if (mMyHandler.hasMessages(MSG_INPUT_NUMBER)) {
				mMyHandler.removeMessages(MSG_INPUT_NUMBER);
			}
			mMyHandler.sendEmptyMessageDelayed(MSG_INPUT_NUMBER, 1000);
			break;
		// 遥控器的【上】
		case KeyEvent.KEYCODE_DPAD_UP:
			// Null when only one program was parsed, because initListView never ran.
			if (programListRelativeLayout == null) {
				break;
			}
			// While the list is showing, up only postpones hiding it by another 5 s. Otherwise it
			// switches to the previous channel, wrapping from the first to the last.
			if (programListRelativeLayout.getVisibility() == View.VISIBLE) {
				if (mMyHandler.hasMessages(MSG_HIDE_LIST)) {
					mMyHandler.removeMessages(MSG_HIDE_LIST);
				}
				mMyHandler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 5000);
			} else {
				currentPosition--;
				if (currentPosition < 0) {
					currentPosition = programs.size() - 1;
				}
				currentSource = 1;
				currentProgram = programs.get(currentPosition);
				syncProgramInfo();
			}
			break;
		// 遥控器的【下】
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (programListRelativeLayout == null) {
				break;
			}
			// Mirrors the up key: it postpones hiding a visible list, or else moves to the next
			// channel, wrapping from the last to the first.
			if (programListRelativeLayout.getVisibility() == View.VISIBLE) {
				if (mMyHandler.hasMessages(MSG_HIDE_LIST)) {
					mMyHandler.removeMessages(MSG_HIDE_LIST);
				}
				mMyHandler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 5000);
			} else {
				currentPosition++;
				if (currentPosition >= programs.size()) {
					currentPosition = 0;
				}
				currentSource = 1;
				currentProgram = programs.get(currentPosition);
				syncProgramInfo();
			}
			break;
		// 遥控器的【中心】
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			if (programListRelativeLayout == null) {
				break;
			}
			// Opens a hidden list scrolled to the current channel and focused, then (re)starts the
			// 5 s hide timer.
			if (programListRelativeLayout.getVisibility() == View.GONE) {
				programListRelativeLayout.setVisibility(View.VISIBLE);
				programListView.setSelection(currentPosition);
				programListView.requestFocus();
			}

			if (mMyHandler.hasMessages(MSG_HIDE_LIST)) {
				mMyHandler.removeMessages(MSG_HIDE_LIST);
			}
			mMyHandler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 5000);
			break;
		default:
			break;
		}
		// Every key, including those handled above, is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Only once the list exists. A touch opens it, restarts the 5 s hide timer and consumes
		// the event; otherwise the touch is left unhandled.
		if (programListView != null) {
			if (programListRelativeLayout.getVisibility() == View.GONE) {
				programListRelativeLayout.setVisibility(View.VISIBLE);
				programListView.setSelection(currentPosition);
				programListView.requestFocus();
			}
			if (mMyHandler.hasMessages(MSG_HIDE_LIST)) {
				mMyHandler.removeMessages(MSG_HIDE_LIST);
			}
			mMyHandler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 5000);
			result = true;
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG, "qqqqqqqqqqqqqqqqqqqqqqq");
		// Group header rows have ids past the last program.
		int programId = (Integer) ((Node) parent.getItemAtPosition(position)).getId();
		if (programId >= programs.size()) {
			return;
		}
		currentPosition = programId;
		currentProgram = programs.get(currentPosition);
		currentSource = 1;
		// Only a list selection is saved; channels reached by the up/down keys, typed numbers or
		// error skipping are not saved.
		saveCurrentProgram();
		syncProgramInfo();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the loading image and clears and hides the loading text once the current URL is
		// ready to play.
		animationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
		loadingTextView.setText("");
		loadingTextView.setVisibility(View.GONE);
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INPUT_NUMBER:
				// At least one digit was stored before MSG_INPUT_NUMBER was posted.
				// Only 1..programs.size() is accepted, and the input is cleared either way.
				int num = Integer.parseInt(inputNumber);
				// Typed numbers are 1-based. With 3 programs, "02" parses to 2 and selects index
				// 1, while "5" or "0" shows the no-program toast.
				if (num <= programs.size() && num > 0) {
					currentPosition = num - 1;
					currentSource = 1;
					currentProgram = programs.get(currentPosition);
					syncProgramInfo();
				} else {
					ToastUtils.showToast(context, context.getString(R.string.no_program));
				}
				inputNumber = "";
				break;
			case MSG_HIDE_LIST:
				// Fires 5 s after the last key or touch that touched the list, unless it was
				// removed and reposted in the meantime.
				programListRelativeLayout.setVisibility(View.GONE);
				break;
			case MSG_BACK_PRESSED:
				// When this message is delivered, the 3 s window has ended, so the next back press
				// shows the hint again.
				if (hasMessages(MSG_BACK_PRESSED)) {
					removeMessages(MSG_BACK_PRESSED);
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A second back press while MSG_BACK_PRESSED is still pending (within 3 s) exits; otherwise
		// show a hint and open the window.
		if (mMyHandler.hasMessages(MSG_BACK_PRESSED)) {
			finish();
			super.onBackPressed();
		} else {
			ToastUtils.showToast(context, context.getString(R.string.reClick_return));
			mMyHandler.sendEmptyMessageDelayed(MSG_BACK_PRESSED, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped only if the surface is still playing when the activity is destroyed.
		if (surfaceView.isPlaying()) {
			surfaceView.stopPlayback();
		}
		super.onDestroy();
	}

}
