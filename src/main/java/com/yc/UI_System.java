/*
 * A system menu with two levels: the tab bar, then a vertical list of four items. Confirming an
 * item passes ItemKey[nGoodsSel] and 1 to disp.doSelect and leaves doKey at once when that call
 * returns true. The list position in drawUI and the tap grid in doKey use the same geometry: rows
 * 30 px tall and 120 px wide, starting 5 px below anchor 2.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * 系统界面（状态 14，nDrawClass 8）：保存、读取、帮助、返回标题，都交给 MainDisp.doSelect(k, 1)
 */
public class UI_System extends GameUI {
	String[] ItemName = { "保存游戏", "读取游戏", "游戏帮助", "返回标题" };
	// 各项对应的 doSelect 键
	byte[] ItemKey = { 0, 1, 3, 4 };

	public UI_System(Games games) {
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
			PointBar(x, y);
			// On the tab bar, a tap in the middle band acts as SOFTKEY1 and opens the list.
			if (nUILayer == 0) {
				disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
				key = disp.PointerArea(x, y);
			} else if (key == 0) {
				short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
				int p = disp.getPointerNum(x, y, ItemName.length, 1, MainDisp.decWidth / 2 - 60, frame[1] + 5, 120, 30, 0, 0);
				if (p != -1) {
					// A second tap on the selected row confirms it, as key 5 does.
					if (p == nGoodsSel) {
						key = MainDisp.KEY_NUM5;
					}
					nGoodsSel = (short) p;
				}
			}
		}
		switch (key) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:
			// Input is cleared before doSelect because the true branch returns without reaching
			// any later line.
			disp.clearKey();
			disp.clearPointer();
			if (nUILayer == 0) {
				nUILayer = 1;
				nGoodsSel = 0;
			} else if (disp.doSelect(ItemKey[nGoodsSel], 1)) {
				// 已返回标题
				return;
			}
			break;

		case MainDisp.KEY_SOFTKEY2:
			// Cancel returns from the list to the tab bar; cancel on the tab bar closes the UI.
			if (nUILayer == 1) {
				nUILayer = 0;
				nGoodsSel = 0;
			} else {
				game.inUI = false;
				ExitGameUI();
				return;
			}
			disp.clearKey();
			disp.clearPointer();
			break;

		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
			if (nUILayer == 0) {
				if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6) {
					InterfaceSwitch(key, nDrawClass);
				}
				if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) {
					nUILayer = 1;
					nGoodsSel = 0;
				}
			} else {
				nGoodsSel = (short) MainDisp.runLRUD(nGoodsSel, ItemName.length, key, 2);
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		// nDrawClass is set back to 8 and a redraw is flagged.
		nDrawClass = 8;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int layer) {
		drawRole(g, nDrawClass, 0);
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		for (int i = 0; i < ItemName.length; i++) {
			int y = frame[1] + 5 + i * 30;
			// The selected row uses background sprite 4; every other row uses sprite 3.
			disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 - 60, y, 5, i == nGoodsSel && nUILayer == 1 ? 4 : 3, null);
			MainDisp.drawDString(ItemName[i], MainDisp.decWidth / 2, y + 5, g, 5912108, 13669736, 17);
			if (i == nGoodsSel && nUILayer == 1) {
				// n cycles 1 to 3 every 2 ticks, which bobs the pointer.
				int n = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 - 60 + n, y + 10 + n, 5, 2, null);
			}
		}
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - frame[0], frame[1], 3);
		game.bUpdate = 0;
	}
}
