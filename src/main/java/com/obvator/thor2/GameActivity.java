/*
 * Runs the game inside one Android activity and connects platform input and the billing library to
 * the game engine. onCreate records the static instance, reads channel data and inflates the
 * layout that holds the GameView. onPause and onResume pause and resume that view. Mapped key
 * events go through gameKey to the display of GameThread.instance. For a purchase,
 * Games.runSMSConfirm sets isSend and calls sendMsg with the billing type on the game thread. The
 * main-looper handler starts doBilling, and its callback calls billingResult, which records the
 * result and clears isSend so the waiting loop ends.
 */
package com.obvator.thor2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.drametro.ChannelInfo;
import com.obvator.ycThor2.cmcc.R;
import com.yc.Games;
import com.yc.MainDisp;

/**
 * 游戏的启动 Activity：显示 R.layout.main（内有游戏的 SurfaceView），把按键交给 MainDisp
 */
public class GameActivity extends Activity {
	/**
	 * Set in onCreate and returned by getInstance, so it is null until the first onCreate.
	 * saveRestLife and runSMSConfirm dereference it without a check.
	 */
	private static GameActivity instance;
	// 是否开启声音，STMusic 时读取一次
	public static boolean isSoundOn = true;
	// 计费请求进行中；GameShare 在每条脚本命令前等它清零
	public static volatile boolean isSend;
	/**
	 * Purchase flags that only billingResult sets, and only on a successful payment: game for type
	 * 7, box for 5, tiyan for 9, alive for 8. Nothing in this class clears them.
	 */
	public static boolean isPayForGame;
	public static boolean isPayForBox;
	public static boolean isPayForTiyan;
	public static boolean isPayForAlive;

	private GameView view;

	// UI 线程上的消息处理：-999 = 确认退出；其余是 Games.runSMSConfirm 的计费请求，what = 计费类型
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == -999) {
				exit();
			} else {
				final int type = msg.what;
				// The type is copied into a final local so the callback, which may come later, can
				// hand it back. Until billingResult runs, the game thread stays in its wait loop.
				GameInterface.doBilling(GameActivity.this, new GameInterface.IPayCallback() {
					public void onResult(boolean paid) {
						billingResult(type, paid);
					}
				});
			}
		}
	};

	// 计费的回答：付费成功记下购买；回答放在 Games.temptriggerCode（9 已付，10 未付），
	// 最后清 isSend，等待中的 runSMSConfirm 与脚本继续
	static void billingResult(int type, boolean paid) {
		// A failed payment changes no flag but still writes 10 and clears isSend. A paid type
		// other than 5, 7, 8 or 9 also changes no flag, yet it still writes 9.
		if (paid) {
			switch (type) {
			case 5:
				isPayForBox = true;
				break;
			case 7:
				isPayForGame = true;
				break;
			case 8:
				isPayForAlive = true;
				break;
			case 9:
				isPayForTiyan = true;
				break;
			}
		}
		Games.temptriggerCode = paid ? 9 : 10;
		// isSend is volatile and is written last, so a game thread that sees it cleared also sees
		// the temptriggerCode written just before.
		isSend = false;
	}

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Channel data is read before the view exists. The game thread only starts later from the
		// view's surface callbacks, so smsDetailInit can already use ChannelInfo.
		ChannelInfo.readInfo();
		setContentView(R.layout.main);
		view = findViewById(R.id.gameview);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This does nothing until the game thread has its display.
		view.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.unpause();
	}

	// MainDisp 的线程停不下来，退出时结束进程
	public void exit() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void sendMsg(int what) {
		// The message is posted to the main-looper handler, so it can be called from the game
		// thread. what is -999 to exit or a billing type.
		handler.sendEmptyMessage(what);
	}

	/**
	 * Opens the URL with any app that handles ACTION_VIEW and returns false in every case.
	 */
	public boolean platformRequest(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	// 记下剩余的复活次数
	public static void saveRestLife() {
		// Needs instance and MainDisp.game.player to be set. commit writes the value
		// synchronously.
		instance.getSharedPreferences("thor2", MODE_PRIVATE).edit()
				.putInt("restLife", MainDisp.game.player.restLife).commit();
	}

	// MainDisp 的键值就是 Android 键码；MENU 为左软键 -6，DEL 为清除键 -8，其余不传
	static int gameKey(int keyCode) {
		// For example, KEYCODE_MENU gives -6, KEYCODE_5 is returned unchanged, and a volume key
		// gives 0, which the key handlers treat as not the game's.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_DEL:
			return -8;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_POUND:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return keyCode;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return keyCode;
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = gameKey(keyCode);
		// Unmapped keys, and any key before the thread and its display exist, get the activity's
		// default handling, so BACK behaves normally only then.
		if (key == 0 || GameThread.instance == null || GameThread.instance.disp == null) {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the key, so once the display exists the system never handles
		// BACK or the other mapped keys.
		GameThread.instance.disp.keyPressed(key);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = gameKey(keyCode);
		// Mirrors onKeyDown so every forwarded press gets a matching release.
		if (key == 0 || GameThread.instance == null || GameThread.instance.disp == null) {
			return super.onKeyUp(keyCode, event);
		}
		GameThread.instance.disp.keyReleased(key);
		return true;
	}
}
