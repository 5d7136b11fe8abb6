/*
 * Runs a game display on an Android surface: it creates the MainMIDlet and MainDisp pair, runs the
 * display's logic on its own thread and draws frames. Each frame is painted by the display into an
 * offscreen bitmap at a fixed 533×320 design size. That bitmap is then scaled onto the surface
 * canvas with a matrix built from the surface size. Touch input is divided by MainDisp.px and
 * MainDisp.py and forwarded to the display. The surfaceHolder is the lock shared by drawing,
 * resizing and pause or resume. setSurfaceSize must run before the first frame, because it creates
 * the offscreen bitmap.
 */
package com.obvator.thor2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.yc.MainDisp;
import com.yc.MainMIDlet;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.My;

public class GameThread extends Thread {
	private int gameState;
	public static final int GS_READY = 0;
	private Context context;
	// 标记当前的状态
	private boolean running = false;
	// 控制刷新时间间隔
	private static final int DELAY_TIME = 50;
	// 画面宽高
	private int mCanvasHeight = 1;
	private int mCanvasWidth = 1;
	private SurfaceHolder surfaceHolder;
	// 暂停标志位
	private boolean isPaused = false;
	public static int fps;
	private Handler handler;
	Bundle b;
	int i;
	Message msg;
	public MainDisp disp = null;
	public MainMIDlet midlet = null;
	// 待统一绘制的对象
	public static Vector<My> drawQueue = new Vector<My>();
	private Canvas lockedCanvas = null;
	Thread thread = null;
	private Matrix matrix = new Matrix();
	/**
	 * Static copies of the current surface-to-design scale, written only by setMatrix.
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;

	/**
	 * Returns the most recently constructed instance, since the constructor overwrites it.
	 */
	public static GameThread getInstance() {
		return instance;
	}

	public GameThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.handler = handler;
		instance = this;
	}

	@Override
	public void run() {
		// Starts the display on its own thread, then draws one frame on this thread.
		logic();
		repaint();
	}

	public void doStart() {
		midlet = new MainMIDlet();
		disp = new MainDisp();
		MainMIDlet.disp = disp;
	}

	public void repaint() {
		try {
			// Drawing happens under the surfaceHolder lock, so pause, unpause and resize cannot
			// interleave with a frame.
			lockedCanvas = surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				 doDraw(lockedCanvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (lockedCanvas != null) {
				surfaceHolder.unlockCanvasAndPost(lockedCanvas);
			}
		}

	}

	public void drawStringAll(Graphics g) {
		// Draws the queued objects in insertion order, then empties the queue so each is drawn
		// only once.
		for (int i = 0; i < drawQueue.size(); i++) {
			drawQueue.elementAt(i).draw(g);
		}
		drawQueue.removeAllElements();
	}

	public Context getThreadContext() {
		return this.context;
	}

	public void logic() {
		// The display runs as a Runnable on a separate thread, so its state is shared with this
		// drawing thread.
		thread = new Thread(disp);
		thread.start();
	}


	Canvas canvas;
	Bitmap bitmap;
	private void doDraw(Canvas c) {
		if(graphics==null){
			graphics = new Graphics(canvas);
		}
		// The display paints at design size into the offscreen bitmap, which the scaling matrix
		// then stretches onto the surface with filtering.
		disp.paint(graphics);
		c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
		c.drawBitmap(bitmap, matrix, null);
	}

	Graphics graphics;

	public void restoreState(Bundle bundle) {
	}

	public void saveState(Bundle bundle) {
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setState(int state) {
		synchronized (surfaceHolder) {
			setState(state, null);
		}
	}

	public void setState(int state, CharSequence message) {
		synchronized (surfaceHolder) {
		}
	}

	public static GameThread instance = null;
	private void setMatrix(float scaleX,float scaleY){
		// The bitmap and canvas are recreated at design size on each resize, and an existing
		// Graphics is repointed at the new canvas.
		bitmap = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight, Bitmap.Config.ARGB_8888); 
		canvas = new Canvas(bitmap);
		if (graphics != null) {
			graphics.setCanvas(canvas);
		}
		GameThread.scaleX = scaleX;
		GameThread.scaleY = scaleY;
		matrix.setScale(scaleX,scaleY);
	}
	public void setSurfaceSize(int width, int height) {
		synchronized (surfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			MainDisp.screenWidth = width;
			MainDisp.screenHeight = height;
			Log.i("GameThread screenWidth",""+MainDisp.screenWidth);
			Log.i("GameThread screenHeight",""+MainDisp.screenHeight);
			MainDisp.decWidth = 533;
			MainDisp.decHeight = 320;
			// For example, a 1066×640 surface gives scaleX = 1066/533 = 2.0 and scaleY = 640/320 =
			// 2.0.
			setMatrix(width/(float)MainDisp.decWidth, height/(float)MainDisp.decHeight);
		}
	}

	public void unpause() {
		synchronized (surfaceHolder) {
			isPaused = false;
			disp.showNotify();
		}
	}

	public void pause() {
		synchronized (surfaceHolder) {
			isPaused = true;
			disp.hideNotify();
		}
	}

	public boolean onTouchEvent(MotionEvent event) { 
		int eventCount = event.getPointerCount();
		int i;
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for(i = 0; i < eventCount; i++){
					// On touch-down, each pointer is reported as a press, while touch-up reports
					// only the primary pointer.
					disp.pointerPressed(event.getX(i)/MainDisp.px, event.getY(i)/MainDisp.py);
				}
				break;
			case MotionEvent.ACTION_UP:
				disp.pointerReleased(event.getX()/MainDisp.px, event.getY()/MainDisp.py);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_MOVE:
				// 被跳过的触点数，全部跳过时按抬起处理
				int skipped = 0;
				for(i = 0; i < eventCount; i++){
					// While the game is running and the settings status is 4, pointers for which
					// isInUI returns 0 are skipped.
					if(MainDisp.nStatus == disp.STRun) {
						if(MainDisp.game.getSetStatus(0, 0, false)==4){
							if(
								MainDisp.game.player.isInUI((int)(event.getX(i)/MainDisp.px),(int)( event.getY(i)/MainDisp.py))==0){
								skipped++;
								continue;
							}
						}
					}
					disp.pointerDragged(event.getX(i)/MainDisp.px, event.getY(i)/MainDisp.py);
				}
				// If every pointer was skipped, for example both of two pointers, skipped equals
				// eventCount and the move becomes a release at the primary pointer.
				if(skipped==eventCount) {
					disp.pointerReleased(event.getX()/MainDisp.px, event.getY()/MainDisp.py);
				}
				break;
		}
		return true;
	}
}
