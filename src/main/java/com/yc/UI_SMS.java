/*
 * Runs the paid-item screen: doKey turns touches and keys into selection moves, a purchase request
 * or leaving, and drawUI paints the rows, a moving cursor and the selected item's description. The
 * three item arrays are parallel and indexed by nGoodsSel; doKey raises the redraw flag that
 * drawUI clears.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * 计费商店界面（状态 15，nDrawClass 9）：付费道具的列表，确认后 Games.runSMSConfirm 购买
 */
public class UI_SMS extends GameUI {
	// 商店关闭后回到的状态，1 = 回到游戏
	static int returnStatus;

	/**
	 * Row labels; the length, 5, is the row count used for drawing, hit-testing and cursor moves.
	 */
	String[] ItemName = { "打折卡", "双倍经验", "双倍金币", "飞行", "金币" };
	// 各项的计费类型
	byte[] ItemType = { 2, 3, 4, 6, 1 };
	// 只买一次的道具记在 nSMSEver 的哪一位，-1 = 可以重复购买
	byte[] ItemEver = { 0, 1, 2, 7, -1 };

	public UI_SMS(Games games) {
		super(games);
		disp = games.disp;
	}

	@Override
	void doKey(int key, int w, int pointer) {
		disp.ClearPointerRect();
		if (pointer != 0) {
			int x = pointer >> 16;
			int y = pointer & 0xFFFF;
			key = softKeyPointer(x, y);
			// Off the soft keys, the touch is tested against five 150×30 rows starting at frame
			// 2's anchor; tapping the already selected row again becomes key 12, a purchase.
			if (key == 0) {
				short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
				int p = disp.getPointerNum(x, y, ItemName.length, 1, frame[0], frame[1], 150, 30, 0, 0);
				if (p != -1) {
					if (p == nGoodsSel) {
						key = 12;
					}
					nGoodsSel = (short) p;
				}
			}
		}
		switch (key) {
		case -6:
		case 12:
		case 23:
			disp.clearKey();
			disp.clearPointer();
			// A one-time item that is already bought only gets an alert; every other item goes to
			// runSMSConfirm with its billing type.
			if (ItemEver[nGoodsSel] >= 0 && disp.nSMSEver[ItemEver[nGoodsSel]] == 1) {
				Dialog.getInstance(game).alert("已经购买" + ItemName[nGoodsSel], null, 2);
			} else {
				game.runSMSConfirm(ItemType[nGoodsSel]);
			}
			break;

		case 4:
			disp.clearKey();
			disp.clearPointer();
			// Key 4 leaves only when returnStatus is 1, and the return skips the redraw request
			// below.
			if (returnStatus == 1) {
				game.inUI = false;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			}
			break;

		case 9:
		case 15:
		case 19:
		case 20:
			nGoodsSel = (short) MainDisp.runLRUD(nGoodsSel, ItemName.length, key, 2);
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		nDrawClass = 9;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int layer) {
		drawRole(g, nDrawClass, 0);
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		int x = frame[0];
		int y = frame[1];
		for (int i = 0; i < ItemName.length; i++) {
			disp.drawUI(g, disp.uiSTRole, x, y + i * 30, 5, i == nGoodsSel ? 4 : 3, null);
			MainDisp.drawDString(ItemName[i], x + 10, y + i * 30 + 5, g, 5912108, 13669736, 20);
			if (ItemEver[i] >= 0 && disp.nSMSEver[ItemEver[i]] == 1) {
				MainDisp.drawDString("已购买", x + 140, y + i * 30 + 5, g, 5912108, 13669736, 24);
			}
		}
		// n steps through 1, 2, 3, changing every two counter ticks, so the cursor drifts
		// diagonally; counter 4 gives 4/2%3+1 = 3.
		int n = game.nGameStatus[0] / 2 % 3 + 1;
		disp.drawUI(g, disp.uiSTRole, x + n, y + nGoodsSel * 30 + 10 + n, 5, 2, null);
		// 选中道具的说明与资费（Games.smsDetailInit）
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		String[] info = disp.splitString(game.smsInfo[ItemType[nGoodsSel]], MainDisp.decWidth - frame[0] * 2, false, 0, true);
		for (int i = 0; i < info.length; i++) {
			MainDisp.drawDString(info[i], frame[0], frame[1] + i * disp.nLineH, g, 5912108, 13669736, 20);
		}
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - frame[0], frame[1], 3);
		game.bUpdate = 0;
	}
}
