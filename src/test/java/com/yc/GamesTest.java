package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvator.thor2.GameHarness;

import java.io.IOException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import sevn.android.api.rms.RecordStore;

// 从标题菜单开始的新游戏，各测试按名字顺序共用 (快速储存要在任何存档之前)
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamesTest {
	static GameHarness h;

	/**
	 * Started once per class, so each test sees what earlier tests left.
	 */
	static Games game() throws Exception {
		if (h == null) {
			h = GameStart.newGame();
		}
		GameHarness.oneSecondSounds(); // Robolectric 在每个测试之后忘掉登记的声音
		return MainDisp.game;
	}

	// 全局脚本的 GOMAP：{地图, 列, 行}
	static int[] startPlace(MainDisp disp) {
		int[] r = new int[3];
		for (int c : disp.nGameData) {
			// The command is in bits 20–23. If bits 18–19 are zero, bits 10–17 hold the map.
			// Otherwise bits 10–17 hold the column and bits 2–9 the row. With several GOMAP words,
			// the last one wins.
			if ((c >> 20 & 15) == GameShare.CMD_GOMAP) {
				if ((c >> 18 & 3) == 0) {
					r[0] = c >> 10 & 255;
				} else {
					r[1] = c >> 10 & 255;
					r[2] = c >> 2 & 255;
				}
			}
		}
		return r;
	}

	@Test
	public void newGamePutsThePlayerOnTheFirstMap() throws Exception {
		Games game = game();
		int[] start = startPlace(game.disp);
		assertEquals(start[0], game.getSetStatus(2, 0, false));
		assertEquals(start[0], game.TollGate);
		assertEquals(start[1], game.player.nByteData[0]);
		assertEquals(start[2], game.player.nByteData[1]);
		assertEquals(1, game.player.nShortData[25]);
		assertEquals(10, game.player.nArrayGoods[0][2]); // reset 给的药
	}

	@Test
	public void passAbleStopsThePlayerAtAWallAndAtTheMapEdge() throws Exception {
		Games game = game();
		XPlayer p = game.player;
		int w = p.nObjSpeed >> 16 & 255, hh = p.nObjSpeed >> 24 & 255;
		// 起点可走
		assertNull(game.passAble(p.nShortData[0], p.nShortData[1], w, hh, p, true, null, 3));
		// 可走、旁边是墙的格子 (FindRound 的规则)，向墙走半格
		short[] to = null;
		// Scans row i and column j. If no open cell touches a wall, to stays null and the
		// assertion below throws.
		for (int i = 0; i < game.nMapData.length && to == null; i++) {
			for (int j = 0; j < game.nMapData[0].length && to == null; j++) {
				for (int d = 0; d < 4 && to == null && !game.isBlock(j, i); d++) {
					int x = j + Games.nDirXY[d][0], y = i + Games.nDirXY[d][1];
					if (y >= 0 && y < game.nMapData.length && x >= 0 && x < game.nMapData[0].length && game.isBlock(x, y)) {
						short[] pos = new short[2];
						game.gridToPos(j, i, pos);
						to = game.getNewPos(pos[0], pos[1], game.mapInfo[10] / 2, d);
					}
				}
			}
		}
		// passAble gives null when the way is free and a non-null object (here p) when blocked.
		assertSame(p, game.passAble(to[0], to[1], w, hh, p, true, null, 3));
		// 越出左边界 (不查地形)
		assertSame(p, game.passAble(w - 1, p.nShortData[1], w, hh, p, true, null, 1));
	}

	@Test
	public void quickSaveBeforeAnySaveIsRefused() throws Exception {
		Games game = game();
		// doKey runs on its own thread because the dialog holds it until confirmed. The loop
		// presses centre until that thread ends.
		Thread quick = new Thread(() -> game.player.doKey(99, false, 0)); // 快速储存键
		quick.start();
		assertTrue(h.waitFor(() -> Dialog.strInfo != null, 5000));
		assertTrue(String.join("", Dialog.strInfo).contains("请先创建一个存档"));
		while (quick.isAlive()) {
			game.disp.keyPressed(23);
			h.waitMs(100);
			game.disp.keyReleased(23);
		}
		// Opening without create must throw IOException, which shows nothing was saved.
		try {
			RecordStore.openRecordStore("game0", false);
			assertTrue("写了 game0", false);
		} catch (IOException e) {
		}
	}

	@Test
	public void saveToSlotOneAndLoadGiveBackMapLevelMoneyAndInventory() throws Exception {
		Games game = game();
		int map = game.getSetStatus(2, 0, false);
		RMSMg rms = new RMSMg(game);
		game.player.nMoney = 1234;
		// Adds 5 of item 0 to the 10 given at start, so 15 is expected after loading.
		game.player.addObj(0, 6, 5, false);
		game.player.setLevel(3, 0, 0, false);
		assertTrue(rms.saveGame(1));

		game.player.nMoney = 0;
		game.player.nArrayGoods[0][2] = 0;
		game.player.setLevel(9, 0, 0, false);
		// Loading another map first shows that loadGame itself restores the map.
		assertTrue(game.loadMap(map == 0 ? 1 : 0, 1, 1, 0, false));
		assertTrue(rms.loadGame(1));
		assertEquals(map, game.getSetStatus(2, 0, false));
		assertEquals(map, game.TollGate);
		assertEquals(3, game.player.nShortData[25]);
		assertEquals(1234, game.player.nMoney);
		assertEquals(15, game.player.nArrayGoods[0][2]);
	}

	// 装备的特殊属性掩码第 7 位 (0x80) 的属性也加上，卸下时减去
	@Test
	public void equippingAddsTheSpecialAttributeOfMaskBitSeven() throws Exception {
		Games game = game();
		MainDisp d = game.disp;
		d.vecGetSetData(d.nFurnishmentData, 0, 8, 0x80, null, true);
		d.vecGetSetData(d.nFurnishmentData, 0, 9, 3, null, true);
		short before = game.player.nEspecial[7];
		GameUI ui = new GameUI(game);
		ui.offloadItem(0, 1, 1, 0);
		assertEquals(before + 3, game.player.nEspecial[7]);
		ui.offloadItem(0, 1, -1, 0);
		assertEquals(before, game.player.nEspecial[7]);
		// Restores the shared item data for later tests.
		d.vecGetSetData(d.nFurnishmentData, 0, 8, 0, null, true);
		d.vecGetSetData(d.nFurnishmentData, 0, 9, 0, null, true);
	}

	// 脚本命令 9 (0 自动走、1 镜头跟随) 和 CMD_SET_POS (2 放到格子、3 设等级) 找不到 NPC 时跳过，脚本照常走下去
	@Test
	public void scriptCommandsOnAMissingNpcAreSkipped() throws Exception {
		Games game = game();
		int walk = 9 << 20, center = (9 << 20) | (1 << 17) | (30 << 12);
		int put = (GameShare.CMD_SET_POS << 20) | (2 << 14) | (3 << 7) | 4, level = (GameShare.CMD_SET_POS << 20) | (3 << 14);
		game.nItemInfo = new int[][] { { walk, put, level, center } };
		game.gameshare.trigger(new GameShare(0, GameShare.TRI_LOAD, 0, null));
		assertEquals(10, GameShare.runTriggerStatus); // 停在最后一条，等移动走完
		assertFalse(game.ScreenCenter);
		// Clears script state so later tests don't start mid-script.
		GameShare.runTriggerStatus = 0;
		game.bActivity = false;
	}

	@Test
	public void taskCompletesAtItsCount() throws Exception {
		Games game = game();
		byte[] task = game.nGameTask[0];
		task[0] = 1; // 已接
		task[3] = 4;
		task[4] = 0;
		// 脚本 CMD_SET_TASK 3：任务 0 进度 +2
		int add = (GameShare.CMD_SET_TASK << 20) | (3 << 16) | (2 << 2);
		game.nItemInfo = new int[][] { { add } };
		game.gameshare.trigger(new GameShare(0, GameShare.TRI_LOAD, 0, null));
		assertEquals(1, task[0]);
		game.gameshare.trigger(new GameShare(0, GameShare.TRI_LOAD, 0, null));
		assertEquals(2, task[0]); // 正好到数：完成
	}

	// 任务列表选到第三个任务 (列表从第二个显示起)，退回再进入：又从第一个任务显示起
	@Test
	public void taskListShowsTheFirstTaskAgainAfterGoingBack() throws Exception {
		Games game = game();
		game.nGameTask[0][0] = 1;
		GameUI.nDrawClass = 5; // 任务页签
		UI_Task ui = new UI_Task(game);
		ui.HadTask = new String[] { "一", "二", "三" }; // 三个已接的任务，都用任务 0 的说明
		ui.HadTaskId = new byte[3];
		ui.nRoll = 3;
		GameUI.nUILayer = 0;
		// Centre, then down twice selects the third task, so the list scrolls by one.
		ui.doKey(23, 0, 0);
		ui.doKey(20, 0, 0);
		ui.doKey(20, 0, 0);
		assertEquals(1, ui.nOffset);
		ui.doKey(4, 0, 0);
		ui.doKey(23, 0, 0);
		assertEquals(0, ui.nGoodsType);
		assertEquals(0, ui.nOffset);
	}

	@Test
	public void titleIsGrantedOnce() throws Exception {
		Games game = game();
		game.showTitle = false;
		// 99 kills earns nothing and 100 grants title 0. Checking again adds no points and shows
		// no title.
		game.killEnemy = 99;
		game.CheckTitleLevel(0, true);
		assertEquals(0, game.nTitle[0]);
		assertFalse(game.showTitle);

		game.killEnemy = 100;
		game.CheckTitleLevel(0, true);
		assertEquals(1, game.nTitle[0]);
		assertTrue(game.showTitle);
		short point = game.TitlePoint;
		assertTrue(point > 0);

		game.showTitle = false;
		game.CheckTitleLevel(0, true);
		assertEquals(point, game.TitlePoint);
		assertFalse(game.showTitle);
	}
}
