package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obvator.thor2.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 技能页：花一点技能点，把技能设到快捷键 3，回到游戏按 3 放出技能
@RunWith(RobolectricTestRunner.class)
public class UI_SkillTest {
	@Test
	public void spendsAPointAndSetsAShortcutThatCastsTheSkill() throws Exception {
		GameHarness g = GameStart.newGame();
		XPlayer p = MainDisp.game.player;
		// Exactly one point, so zero remain after adding.
		p.nSkillValue = 1;
		byte level = p.nSkill[0][1];

		g.key(KeyEvent.KEYCODE_MENU); // 属性页
		g.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 物品页
		g.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 技能页
		// Tabs are status 6 plus index, so the skill tab is 8.
		assertEquals(8, GameHarness.gameStatus());
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 技能列表
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 详细菜单
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 加点
		assertTrue(g.waitFor(() -> p.nSkill[0][1] == level + 1, 2000));
		assertEquals(0, p.nSkillValue);

		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 详细菜单
		g.key(KeyEvent.KEYCODE_DPAD_DOWN); // 快捷
		g.key(KeyEvent.KEYCODE_DPAD_CENTER);
		g.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 第二个快捷键（3）
		g.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Slot 1 is key 3, and 0 there is skill 0.
		assertTrue(g.waitFor(() -> p.nShortcut[1] == 0, 2000));
		g.key(KeyEvent.KEYCODE_BACK);
		g.key(KeyEvent.KEYCODE_BACK);
		assertTrue(g.waitFor(() -> GameHarness.gameStatus() == 4, 2000));

		short mp = p.nShortData[4];
		g.key(KeyEvent.KEYCODE_3);
		// MP falls by exactly the cost of skill 0, which shows the cast happened.
		assertTrue(g.waitFor(() -> p.nShortData[4] == mp - p.TakeMP(0), 2000));
	}
}
