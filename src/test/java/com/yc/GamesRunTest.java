package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvator.thor2.GameHarness;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

// Games.run / draw 在运行的游戏里：一局新游戏，各测试按名字顺序共用 (接下任务、打败木人、再找村长领奖励)
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamesRunTest {
	static final int STRun = 101, STPause = 102;
	static GameHarness h;
	static Games game;

	/**
	 * Shares the GamesTest harness, so the class plays one game that is started once. The first
	 * call also waits until play is live and the game is not hidden.
	 */
	static Games game() throws Exception {
		game = GamesTest.game(); // 每个测试都重新登记声音
		if (h == null) {
			h = GamesTest.h;
			assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4 && !game.bHide, 5000));
		}
		return game;
	}

	// 停住游戏线程 (MainDisp 在暂停状态不调用 game.run)，在两帧之间改数据
	static void freeze() {
		MainDisp.nStatus = STPause;
		h.waitMs(120);
	}

	/**
	 * Every freeze needs a thaw, or the game never advances and later waits time out.
	 */
	static void thaw() {
		MainDisp.nStatus = STRun;
	}

	/**
	 * Both byte pairs get the cell and the pixel position is recomputed, so grid and position
	 * agree. Columns or rows above 127 wrap in the byte cast.
	 */
	static void place(XObj o, int col, int row, int dir) {
		o.nByteData[0] = o.nByteData[2] = (byte) col;
		o.nByteData[1] = o.nByteData[3] = (byte) row;
		game.gridToPos(col, row, o.nShortData);
		o.setAction(dir, dir, 0);
	}

	/**
	 * The 100 ms after release lets a frame see the key up before the next step.
	 */
	static void hold(int key, long ms) {
		game.disp.keyPressed(key);
		h.waitMs(ms);
		game.disp.keyReleased(key);
		h.waitMs(100);
	}

	/**
	 * Gives the first drawn NPC whose byte 8 equals the trigger, or null if there is none.
	 */
	static XObj npc(int trigger) {
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			if (o.nDrawPos != null && o.nByteData[8] == trigger) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The lines are joined, so text split across lines still matches. Gives false when no dialog
	 * is shown.
	 */
	static boolean dialogSays(String s) {
		String[] info = Dialog.strInfo;
		return info != null && String.join("", info).contains(s);
	}

	@Test
	public void t1WalkingMovesThePlayerAndAWallStopsIt() throws Exception {
		game();
		XPlayer p = game.player;
		freeze();
		place(p, 3, 7, 3);
		thaw();
		hold(21, 1500); // 向左：3 格外是墙
		assertEquals(1, p.nByteData[0]);
		assertEquals(7, p.nByteData[1]);
		// Width is bits 16–23 of nObjSpeed and mapInfo[10] is the cell size. The left edge must
		// stay out of column 0.
		int w = p.nObjSpeed >> 16 & 255;
		assertTrue(p.nShortData[0] - w >= game.mapInfo[10]); // 停在墙 (第 0 列) 外
		// The player must also have moved left of start column 3.
		assertTrue(p.nShortData[0] < 3 * game.mapInfo[10]);
	}

	/**
	 * Names sort t2 before t3, so the task accepted in t2 counts this kill, and t6 relies on it.
	 */
	@Test
	public void t3AttackPlaysASoundAndKillingAnEnemyGivesExpAndADropThePlayerPicksUp() throws Exception {
		game();
		XPlayer p = game.player;
		XObj enemy = npc(3);
		freeze();
		place(enemy, 5, 7, 3);
		place(p, 4, 7, 1);
		enemy.nByteData[14] = 100; // 掉落 0 (金钱) 一定掉，其余不掉
		for (int i = 15; i < 19; i++) {
			enemy.nByteData[i] = 0;
		}
		int hp = enemy.nIntData[0];
		int exp = p.nLevelExp[0];
		int money = p.nMoney;
		thaw();
		h.key(23);
		// 新游戏的第一次攻击有音效
		assertTrue(h.waitFor(() -> {
			for (int i = 1; i <= 12; i++) {
				if (game.disp.nplayer[i] != null && game.disp.nplayer[i].getState() == 400) {
					return true;
				}
			}
			return false;
		}, 2000));
		assertTrue(h.waitFor(() -> enemy.nIntData[0] < hp, 2000));
		// Keeps attacking until the enemy dies, then waits for byte 7 to go negative and for play
		// to return to status 4.
		assertTrue(h.waitFor(() -> {
			if (!enemy.isDead(false)) {
				h.key(23);
			}
			return enemy.nByteData[7] < 0 && game.getSetStatus(0, 0, false) == 4;
		}, 20000));
		// nShortData[25] is the level, so a level-up that resets exp also passes.
		assertTrue(p.nLevelExp[0] > exp || p.nShortData[25] > 1);
		assertEquals(1, game.killEnemy);
		assertEquals(1, game.gamesData.downGoods.size());
		short[] drop = (short[]) game.gamesData.downGoods.elementAt(0);
		assertEquals(4, drop[3]);

		freeze();
		// One cell left of the drop, facing right (dir 1). Holding right (key 22) for 300 ms steps
		// onto it.
		short[] cell = game.posToGrid(drop[1], drop[2], null, true);
		place(p, cell[0] - 1, cell[1], 1);
		thaw();
		hold(22, 300);
		assertEquals(0, game.gamesData.downGoods.size());
		assertEquals(money + drop[0], p.nMoney);
	}

	// 村长 (地图 1 触发 1)：先答“否”，再答“是”并在任务界面接下任务
	@Test
	public void t2TalkRunsTheScriptToTheEndAndTheAnswerPicksTheBranch() throws Exception {
		game();
		XPlayer p = game.player;
		freeze();
		place(p, 5, 4, 2);
		thaw();

		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("木人"), 3000));
		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("帮我"), 3000));
		// Key 4 is BACK, which answers "no".
		h.key(4); // 否
		assertTrue(h.waitFor(() -> dialogSays("想好了"), 3000));
		h.key(23);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4, 3000));
		assertEquals(0, game.nGameTask[0][0]);
		assertEquals(1, game.getSetNPCStatus(1, 1, 0, false));

		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("木人"), 3000));
		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("帮我"), 3000));
		h.key(23); // 是
		assertTrue(h.waitFor(() -> game.nother.size() > 0 && game.nother.elementAt(0) instanceof UI_Task, 3000));
		h.key(23); // 接受，转到地图界面
		assertTrue(h.waitFor(() -> game.nother.size() > 0 && game.nother.elementAt(0) instanceof UI_Map, 3000));
		h.key(23);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4, 3000));
		assertEquals(1, game.nGameTask[0][0]);
		assertEquals(2, game.getSetNPCStatus(1, 1, 0, false));
		// An empty trigger list shows that the script ran to its end.
		assertEquals(0, game.triggerVector.size());
	}

	@Test
	public void t4AutoDrinkUsesAPotionBelowTheThreshold() throws Exception {
		game();
		XPlayer p = game.player;
		int max = p.nIntData[1];
		int potions = p.nArrayGoods[0][2];
		freeze();
		game.AutoDrink[0] = 50;
		// 60% of max is above the 50 threshold, so no potion is used.
		p.nIntData[0] = max * 6 / 10;
		thaw();
		h.waitMs(300);
		assertEquals(potions, p.nArrayGoods[0][2]);
		assertEquals(max * 6 / 10, p.nIntData[0]);

		freeze();
		// 20% is below the threshold. Exactly one potion is used, healing 30, capped at max.
		p.nIntData[0] = max / 5;
		thaw();
		assertTrue(h.waitFor(() -> p.nArrayGoods[0][2] < potions, 2000));
		h.waitMs(300);
		assertEquals(potions - 1, p.nArrayGoods[0][2]);
		assertEquals(Math.min(max, max / 5 + 30), p.nIntData[0]);
		// Reset because later tests share this game.
		game.AutoDrink[0] = 0;
	}

	// 左软键打开属性界面，向右走遍九个页签回到属性，向左到系统，右软键关闭
	@Test
	public void t5SoftKeyOpensTheStatusScreenAndLeftRightReachEachTab() throws Exception {
		game();
		h.key(82);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 6 && screen() instanceof UI_Status, 3000));
		// 页签 0-8 = 状态 6-14；技能 (8) 与系统 (14) 的界面是计费 issue 的
		Class<?>[] tabs = { UI_Status.class, UI_Goods.class, GameUI.class, UI_Combining.class, UI_Map.class,
				UI_Task.class, UI_Pet.class, UI_Title.class, GameUI.class };
		for (int i = 1; i <= 9; i++) {
			// i runs from 1 to 9, so the ninth press wraps from tab 8 back to tab 0, Status.
			int tab = i % 9;
			h.key(22);
			assertTrue("tab " + tab, h.waitFor(() -> game.getSetStatus(0, 0, false) == 6 + tab
					&& tabs[tab].isInstance(screen()), 3000));
		}
		// Left from Status wraps to System, state 14.
		h.key(21);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 14 && screen() != null, 3000));
		h.key(22);
		assertTrue(h.waitFor(() -> screen() instanceof UI_Status, 3000));
		h.key(4);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4 && game.nother.size() == 0, 3000));
	}

	// 任务完成后村长的奖励开放商城 (右软键打开计费商城，状态 15) 和宠物界面
	@Test
	public void t6ChiefsRewardOpensTheShopAndThePet() throws Exception {
		game();
		assertEquals(2, game.nGameTask[0][0]); // t3 打败了木人
		freeze();
		place(game.player, 5, 4, 2);
		thaw();
		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("奖励"), 3000));
		h.key(23);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4 && game.nother.size() == 0, 3000));

		h.key(4);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 15 && screen() instanceof UI_SMS, 3000));
		h.key(4);
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4, 3000));

		h.key(82);
		// Six presses right from Status reach tab 6, Pet.
		for (int i = 0; i < 6; i++) {
			h.key(22);
		}
		assertTrue(h.waitFor(() -> screen() instanceof UI_Pet, 3000));
		h.key(20); // 进入宠物物品格，未开放时只弹出“该功能尚未开启”
		assertTrue(h.waitFor(() -> GameUI.nUILayer == 1, 3000));
	}

	// 商人的宠物竞技场：宠物打赢稻草人，战报放完按确定，收下奖励后回到对手列表，不再开下一场
	@Test
	public void t7ArenaResultIsDismissedWithoutStartingAnotherFight() throws Exception {
		game();
		// Up to three presses of BACK close whatever t6 left open.
		for (int i = 0; i < 3 && game.nother.size() > 0; i++) {
			h.key(4); // 关掉 t6 的宠物界面
		}
		assertTrue(h.waitFor(() -> game.getSetStatus(0, 0, false) == 4 && game.nother.size() == 0, 3000));
		XObj merchant = npc(2);
		freeze();
		place(game.player, merchant.nByteData[0], merchant.nByteData[1] + 1, 2);
		thaw();
		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("要做什么"), 3000));
		// Key 20 is DOWN, moving from the first choice to the arena.
		h.key(20); // 宠物竞技场
		h.key(23);
		assertTrue(h.waitFor(() -> screen() instanceof UI_Shopping && ((UI_Shopping) screen()).nUIStatus == 5, 3000));
		UI_Shopping arena = (UI_Shopping) screen();
		h.key(23); // 挑战第一个对手
		assertTrue(h.waitFor(() -> arena.JJCend, 10000));
		h.key(23);
		assertTrue(h.waitFor(() -> dialogSays("挑战成功"), 3000));
		h.key(23);
		h.waitMs(500);
		// Still on the opponent list (status 5) with one win, so confirming the result started no
		// new fight.
		assertEquals(5, arena.nUIStatus);
		assertEquals(1, game.JJCWinTime);
	}

	/**
	 * The open screen is nother[0], or null when none is open.
	 */
	static Object screen() {
		return game.nother.size() > 0 ? game.nother.elementAt(0) : null;
	}
}
