package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 商人的宝箱（付费打开，“是”分支给一个福袋）：计费回答未付时宝箱仍锁着、脚本走“否”分支；测试让它回答已付后打开
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	static final int BAG = 10; // 福袋（药品 10）

	@Test
	public void boxStaysLockedWhenUnpaidAndOpensWhenPaid() throws Exception {
		GameHarness g = GameStart.newGame();
		XPlayer p = MainDisp.game.player;
		int bags = p.nArrayGoods[BAG][2];

		openBox(g);
		// The stub answers unpaid by default, so the first try leaves the box locked.
		assertFalse(GameActivity.isPayForBox);
		assertEquals(0, MainDisp.mainDisp.nSMSEver[4]);
		assertEquals(bags, p.nArrayGoods[BAG][2]);

		// Only the next doBilling answers paid. The flag clears itself after that.
		GameInterface.payNext();
		openBox(g);
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // “宝箱打开了。”
		assertTrue(g.waitFor(() -> p.nArrayGoods[BAG][2] == bags + 1, 3000));
		assertEquals(1, MainDisp.mainDisp.nSMSEver[4]);
	}

	// 站到商人左边面朝他，按确定说话，选“宝箱”，关掉“宝箱已锁”，确认购买
	static void openBox(GameHarness g) {
		Games game = MainDisp.game;
		XObj merchant = null;
		// The last NPC with trigger 2 wins. With none, merchant stays null and the next line
		// throws.
		for (int i = 0; i < game.npcs.size(); i++) {
			if (((XObj) game.npcs.elementAt(i)).nByteData[8] == 2) {
				merchant = (XObj) game.npcs.elementAt(i);
			}
		}
		game.player.nByteData[0] = (byte) (merchant.nByteData[0] - 1);
		game.player.nByteData[1] = merchant.nByteData[1];
		game.gridToPos(game.player.nByteData[0], game.player.nByteData[1], game.player.nShortData);
		// Dir 1 faces right, toward the merchant one column over.
		game.player.setAction(1, 1, 0);
		g.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(g.waitFor(() -> Dialog.strInfo != null, 3000));
		// Two presses down move from the first choice to the box.
		g.key(KeyEvent.KEYCODE_DPAD_DOWN);
		g.key(KeyEvent.KEYCODE_DPAD_DOWN);
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 宝箱
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 宝箱已锁
		g.key(KeyEvent.KEYCODE_DPAD_CENTER); // 确认购买
	}
}
