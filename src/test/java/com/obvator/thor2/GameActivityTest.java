/*
 * Starts the real game in Robolectric through GameHarness with a 533×320 screen. It waits for
 * status STMusic, then taps the centre to reach the title menu. It checks that both a right key
 * and a tap on the on-screen right arrow advance nOffset by one. It checks that pausing sets
 * status STPause and that a tap after resuming brings back the title menu. Finally, it checks that
 * a new surface size gives a bitmap with drawn pixels.
 */
package com.obvator.thor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.yc.MainDisp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 屏幕与游戏同为 533×320，屏幕坐标即游戏坐标
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	static final int STPause = 102, STMusic = 107;

	@Test
	public void startsToTitleMenuWhereKeysAndTapsReachTheGameAndPauseResumes() throws Exception {
		GameHarness g = new GameHarness(533, 320);
		assertTrue(g.waitFor(() -> MainDisp.nStatus == STMusic, 20000));
		g.tap(266, 160);
		assertTrue(g.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 5000));

		g.waitMs(500); // 进入标题菜单的那一帧会清掉按键
		MainDisp disp = GameThread.instance.disp;
		int item = disp.nOffset;
		g.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(g.waitFor(() -> disp.nOffset == item + 1, 2000));
		// The title menu's right arrow sits 70 px right of centre and 15 px above the bottom edge.
		g.tap(533 / 2 + 70, 320 - 15); // 标题菜单右箭头
		assertTrue(g.waitFor(() -> disp.nOffset == item + 2, 2000));

		g.activity.pause();
		assertEquals(STPause, MainDisp.nStatus);
		g.activity.resume();
		g.tap(100, 100);
		assertTrue(g.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));

		// 画面大小变了：游戏画到新的位图上
		GameThread.instance.setSurfaceSize(800, 480);
		// Pixel (5, 5) becoming non-zero shows that something was drawn into the bitmap for the
		// new size.
		assertTrue(g.waitFor(() -> GameThread.instance.bitmap.getPixel(5, 5) != 0, 2000));
	}
}
