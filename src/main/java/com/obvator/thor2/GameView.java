/*
 * Creates the game thread on the first surfaceCreated, then sets its size, starts it and unpauses
 * it on the first surfaceChanged. Pause, unpause and touch are forwarded to the thread only once
 * its display exists.
 */
package com.obvator.thor2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 游戏画面：第一次得到画布时创建并启动 GameThread，触摸交给它
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private GameThread thread;
	/**
	 * A Thread can be started only once, so this flag keeps a later surfaceChanged from calling
	 * start again.
	 */
	private boolean started;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The thread object survives surface destruction, so a recreated surface neither builds
		// nor starts a second thread.
		if (thread == null) {
			thread = new GameThread(holder, getContext(), new Handler(Looper.getMainLooper()));
			thread.doStart();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 只在第一次设定尺寸并启动：再次 setSurfaceSize 会换掉位图
		if (!started) {
			started = true;
			thread.setSurfaceSize(width, height);
			thread.start();
			thread.unpause();
		}
	}

	// 暂停与继续由 Activity 的 onPause/onResume 负责
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	void pause() {
		if (thread != null && thread.disp != null) {
			thread.pause();
		}
	}

	void unpause() {
		if (thread != null && thread.disp != null) {
			thread.unpause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the display exists, touches fall through to SurfaceView's default handling.
		if (thread == null || thread.disp == null) {
			return super.onTouchEvent(event);
		}
		return thread.onTouchEvent(event);
	}
}
