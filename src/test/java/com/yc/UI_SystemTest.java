package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obvator.thor2.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 系统页：存到存档一，改动之后再从存档一读回，再返回标题
@RunWith(RobolectricTestRunner.class)
public class UI_SystemTest {
	/**
	 * 103 is the save/load screen state; 101 is play.
	 */
	static final int STRms = 103;

	@Test
	public void savesLoadsAndReturnsToTheTitle() throws Exception {
		GameHarness g = GameStart.newGame();
		MainDisp.game.player.nMoney = 1234;

		g.key(KeyEvent.KEYCODE_MENU); // 属性页
		g.key(KeyEvent.KEYCODE_DPAD_LEFT); // 系统页
		// Left from Status wraps to System, state 14.
		assertEquals(14, GameHarness.gameStatus());
		g.key(KeyEvent.KEYCODE_DPAD_CENTER);
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 保存游戏
		assertTrue(g.waitFor(() -> MainDisp.nStatus == STRms, 2000));
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 存档一
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 关掉“保存成功”
		assertTrue(g.waitFor(() -> MainDisp.nStatus == 101, 2000));

		// Zeroed so that only the load can restore 1234.
		MainDisp.game.player.nMoney = 0;
		g.key(KeyEvent.KEYCODE_DPAD_DOWN);
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 读取游戏
		assertTrue(g.waitFor(() -> MainDisp.nStatus == STRms, 2000));
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 存档一
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 确认读取
		assertTrue(g.waitFor(() -> MainDisp.nStatus == 101 && GameHarness.gameStatus() == 4, 5000));
		assertEquals(1234, MainDisp.game.player.nMoney);

		g.key(KeyEvent.KEYCODE_MENU);
		g.key(KeyEvent.KEYCODE_DPAD_LEFT);
		g.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Three presses down from the first entry reach Return to Title.
		for (int i = 0; i < 3; i++) {
			g.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 返回标题
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 是
		assertTrue(g.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 2000));
		g.waitMs(300);
		assertTrue(MainDisp.game.disp.nLoadPercent <= 0); // 标题画面，不是载入画面
	}
}
