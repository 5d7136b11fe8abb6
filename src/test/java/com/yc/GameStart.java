package com.yc;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obvator.thor2.GameHarness;

// 测试共用：启动游戏，在标题菜单选“新游戏”，等到第一张地图上可以操作（游戏状态 4）
class GameStart {
	/**
	 * The tap at 266,160 is the centre of the 533×320 harness screen.
	 */
	static GameHarness newGame() throws Exception {
		GameHarness g = new GameHarness(533, 320);
		assertTrue(g.waitFor(() -> MainDisp.nStatus == 107, 20000));
		g.tap(266, 160);
		assertTrue(g.waitFor(() -> MainDisp.nStatus == MainDisp.STMenu, 5000));
		g.waitMs(500); // 进入标题菜单的那一帧会清掉按键
		g.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 101 is the running state, STRun in GamesRunTest.
		assertTrue(g.waitFor(() -> MainDisp.nStatus == 101 && GameHarness.gameStatus() == 4, 20000));
		return g;
	}
}
