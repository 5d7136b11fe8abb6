/*
 * The constructor runs in a fixed order: register the sounds, build and set up the activity, find
 * the GameView, then pass a Screen to surfaceCreated and surfaceChanged. Input helpers hold each
 * press for 150 ms of real time, then wait 100 ms after the release. Both kinds of waiting keep
 * pumping the main looper.
 */
package com.obvator.thor2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obvator.ycThor2.cmcc.R;
import com.yc.MainDisp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * 在 Robolectric 里像玩家一样运行游戏：启动 GameActivity，替窗口系统给出一块屏幕大小的画面，
 * 游戏线程按真实时间运行，送入触摸和按键，取出 GameThread 的位图。
 */
public class GameHarness {
	public final ActivityController<GameActivity> activity;
	public final GameView view;
	public final Screen screen;

	public GameHarness(int width, int height) throws Exception {
		// Sounds are registered before the activity is set up, so every playback from then on
		// finds its data source.
		oneSecondSounds();
		activity = Robolectric.buildActivity(GameActivity.class).setup();
		view = (GameView) activity.get().findViewById(R.id.gameview);
		screen = new Screen(width, height);
		view.surfaceCreated(screen);
		view.surfaceChanged(screen, 0, width, height);
	}

	// Robolectric 的 MediaPlayer 只放登记过的声音：每个 raw 资源登记为一秒
	public static void oneSecondSounds() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		for (Field f : R.raw.class.getFields()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + f.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	// 按真实时间等待，期间处理 UI 线程的消息
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Pending main-thread messages are run every 10 ms while the game thread keeps running
			// in real time.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without restoring the interrupt flag.
				return;
			}
		}
	}

	public interface Condition {
		boolean holds();
	}

	// 等到条件成立，最多 ms 毫秒
	public boolean waitFor(Condition c, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the clock, so a condition that already holds returns
		// true even when ms is 0; otherwise it is polled every 20 ms.
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			waitMs(20);
		}
		return true;
	}

	// 屏幕坐标上的一次点击
	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the same downTime t; the up event is stamped 150 ms later, matching
		// the real delay.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		waitMs(150);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
		waitMs(100);
	}

	// Android 键码的一次按键
	public void key(int code) {
		activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(150);
		activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(100);
	}

	public static int gameStatus() {
		// Returns -1 until a Games object exists.
		return MainDisp.game == null ? -1 : MainDisp.game.getSetStatus(0, 0, false);
	}

	// 把当前画面（GameThread 的位图）写成 PNG
	public void saveFrame(String file) throws IOException {
		Bitmap copy;
		// The bitmap is copied while holding the screen's monitor, and the PNG is written from the
		// copy outside that lock.
		synchronized (screen) {
			copy = GameThread.instance.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	// 窗口系统的那一部分：一块屏幕大小的画面
	public static class Screen implements SurfaceHolder {
		final Bitmap bitmap;
		final Rect frame;

		Screen(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			frame = new Rect(0, 0, width, height);
		}

		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
		}

		public Rect getSurfaceFrame() {
			return frame;
		}

		public Surface getSurface() {
			return null;
		}

		public boolean isCreating() {
			return false;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
