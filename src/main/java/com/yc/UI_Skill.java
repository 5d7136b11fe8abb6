/*
 * Shows the player's skills as an icon grid of 8 columns by 2 rows, paged 16 at a time, with a box
 * describing the selected skill. From the grid the player can spend skill points or put an active
 * skill on one of five shortcut keys. doKey turns a tap into a key code, then moves through the
 * levels: nUILayer 0 is the tab bar, and in nUILayer 1 nSelDetailed 0 is the grid, 1 is the button
 * menu built by checkButtonType, and 2 is the shortcut picker. drawUI draws from the same
 * selection fields: nGoodsSel for the grid, nGoodsSelY for the menu row and nGoodsSelX for the
 * shortcut slot. The constructor reads the skill list once, so nSkillID stays fixed while this
 * screen object lives.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * 技能界面（状态 8，nDrawClass 2）：技能列表，确认打开详细菜单（加点、快捷）
 */
public class UI_Skill extends GameUI {
	// 玩家会的技能编号（人物数据 f29 的技能表）
	byte[] nSkillID;

	public UI_Skill(Games games) {
		super(games);
		disp = games.disp;
		nByteDataWH[2] = 40;// 图标间隔
		nByteDataWH[1] = 2;// 行数
		nByteDataWH[0] = 8;// 列数
		String[] str = { "" };
		disp.vecGetSetData(disp.nCharacterData, game.player.enemyID, 29, 0, str, false);
		// Keeps only the text before the first '%' and splits it on '/'; for example "3/5/7%x"
		// gives {"3","5","7"}.
		String[] id = MainDisp.splitString(MainDisp.splitString(str[0], '%')[0], '/');
		nSkillID = new byte[id.length];
		for (int i = 0; i < id.length; i++) {
			// Integer.parseInt throws on a piece that is not a number, and the byte cast turns
			// values above 127 into negative numbers.
			nSkillID[i] = (byte) Integer.parseInt(id[i]);
		}
		// nGoodsTotal bounds every grid index: tap hits, NextSel and drawing.
		nGoodsTotal = (short) nSkillID.length;
	}

	// 详细菜单的按钮：1 加点；3 快捷（学会的主动技能才能设快捷）
	void checkButtonType(int sel) {
		// Entries here are only ever set to 1, never cleared; doSelect and the cancel from the
		// menu call resetButton afterwards.
		ButtonType[1] = 1;
		byte[] skill = game.player.nSkill[nSkillID[sel]];
		// A skill with skill[0] == 0 and level 2 gets buttons {1, 3}, while the same skill at
		// level 0 gets only {1}.
		if (skill[0] == 0 && skill[1] > 0) {
			ButtonType[3] = 1;
		}
		// Two passes, count then fill, so Button lists the set ButtonType indices in ascending
		// order; ButtonType {0,1,0,1} gives Button {1,3}, and Button[row] picks the action in
		// doSelect.
		byte num = 0;
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				num++;
			}
		}
		Button = new byte[num];
		num = 0;
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[num] = (byte) i;
				num++;
			}
		}
	}

	void doSelect(int p) {
		byte id = nSkillID[nGoodsSel];
		switch (Button[p]) {
		case 1:// 加点
			// A point is spent only while nSkillValue is above zero; with none left, confirming
			// just returns to the grid.
			if (game.player.nSkillValue > 0) {
				game.player.nSkill[id][1]++;
				game.player.nSkillValue--;
			}
			nSelDetailed = 0;
			break;
		case 3:// 快捷：再选五个快捷键之一
			nGoodsSelX = 0;
			nSelDetailed = 2;
			break;
		}
		// The menu row goes back to the top for the next time the menu opens.
		nGoodsSelY = 0;
		resetButton();
	}

	@Override
	void doKey(int key, int w, int pointer) {
		// While SkillGuide is set, taps are ignored and only real key codes reach the switch.
		if (!game.player.SkillGuide) {
			disp.ClearPointerRect();
			if (pointer != 0) {
				// The pointer packs x into the high 16 bits and y into the low 16; (100 << 16) |
				// 50 gives x = 100, y = 50.
				int x = pointer >> 16;
				int y = pointer & 0xFFFF;
				key = softKeyPointer(x, y);
				PointBar(x, y);
				if (nUILayer == 0) {
					// On the tab bar, a tap anywhere from y = 30 down to 30 px above the bottom
					// acts as SOFTKEY1, which enters the grid.
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
					key = disp.PointerArea(x, y);
				} else if (nSelDetailed == 0) {
					if (key == 0) {
						int[] grid = getGrid();
						// p is the cell index within the current page; adding grid[2], the page's
						// first skill, gives the absolute index, and indices past nGoodsTotal are
						// ignored.
						int p = disp.getPointerNum(x, y, nByteDataWH[1], nByteDataWH[0], grid[0], grid[1],
								nByteDataWH[2], nByteDataWH[2], 0, 0);
						if (p != -1 && p + grid[2] < nGoodsTotal) {
							// The first tap on an icon only selects it; a second tap on the
							// selected icon confirms, as key 5 does.
							if (p + grid[2] == nGoodsSel) {
								key = MainDisp.KEY_NUM5;
							}
							nGoodsSel = (short) (p + grid[2]);
						}
					}
				} else if (nSelDetailed == 1) {
					// The box height is (buttons + 1) × 30, so 2 buttons give 90 px; drawUI uses
					// the same formula, which keeps hit areas and drawing aligned.
					short h = (short) ((Button.length + 1) * 30);
					short bw = 120;
					// Two 25×25 squares at the bottom corners of the box act as confirm (SOFTKEY1)
					// and cancel (SOFTKEY2).
					disp.setPointerRect(0, MainDisp.decWidth / 2 - bw / 2, MainDisp.decHeight / 2 + h / 2 - 25, 25, 25, MainDisp.KEY_SOFTKEY1);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + bw / 2 - 25, MainDisp.decHeight / 2 + h / 2 - 25, 25, 25, MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(x, y);
					int p = disp.getPointerNum(x, y, Button.length, 1, MainDisp.decWidth / 2 - bw / 2 - 5,
							MainDisp.decHeight / 2 - h / 2, bw, 30, 0, 0);
					if (p != -1) {
						if (p == nGoodsSelY) {
							key = MainDisp.KEY_NUM5;
						}
						nGoodsSelY = (short) p;
					}
				} else if (nSelDetailed == 2) {
					disp.setPointerRect(0, MainDisp.decWidth / 2 - 120, MainDisp.decHeight / 2 + 40 - 25, 25, 25, MainDisp.KEY_SOFTKEY1);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + 120 - 25, MainDisp.decHeight / 2 + 40 - 25, 25, 25, MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(x, y);
					// Five 40 px slots start 100 px left of centre; drawUI centres slot i at the
					// same left edge plus i × 40 + 20.
					int p = disp.getPointerNum(x, y, 1, 5, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 - 30,
							40, 40, 0, 0);
					if (p != -1) {
						if (p == nGoodsSelX) {
							key = MainDisp.KEY_NUM5;
						}
						nGoodsSelX = (short) p;
					}
				}
			}
		}
		switch (key) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:
			if (nUILayer == 0) {
				nUILayer = 1;
				nGoodsSel = 0;
			} else if (nSelDetailed == 0) {
				checkButtonType(nGoodsSel);
				nSelDetailed = 1;
			} else if (nSelDetailed == 1) {
				doSelect(nGoodsSelY);
			} else if (nSelDetailed == 2) {
				// 一个技能只放在一个快捷键上：XPlayer 按每个快捷键自己的计时恢复技能冷却
				for (int i = 0; i < 5; i++) {
					if (game.player.nShortcut[i] == nSkillID[nGoodsSel]) {
						game.player.nShortcut[i] = -1;
					}
				}
				// The slot stores the skill id itself, not its grid index.
				game.player.nShortcut[nGoodsSelX] = nSkillID[nGoodsSel];
				nGoodsSelX = 0;
				nSelDetailed = 0;
			}
			// Key and pointer state are cleared after every handled key in this switch.
			disp.clearKey();
			disp.clearPointer();
			break;

		case MainDisp.KEY_SOFTKEY2:
			// Cancel steps back one level: grid to tab bar, menu to grid, picker to menu. From the
			// tab bar (nSelDetailed 0) it closes the UI.
			if (nUILayer == 1 && nSelDetailed == 0) {
				nUILayer = 0;
				nGoodsSel = 0;
			} else {
				switch (nSelDetailed) {
				case 0:
					game.inUI = false;
					nGoodsSel = 0;
					ExitGameUI();
					return;
				case 1:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
				case 2:
					nGoodsSelX = 0;
					// Button is rebuilt here because doSelect already reset it when the picker
					// opened.
					checkButtonType(nGoodsSel);
					nSelDetailed = 1;
					break;
				}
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
				// Only the tab bar switches to neighbouring screens; up has no effect there.
				if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6) {
					InterfaceSwitch(key, nDrawClass);
				}
				if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) {
					nUILayer = 1;
					nGoodsSel = 0;
				}
			} else if (nSelDetailed == 0) {
				// Ceiling division: 10 skills in 8 columns give (10 + 7) / 8 = 2 rows.
				int rows = (nGoodsTotal + nByteDataWH[0] - 1) / nByteDataWH[0];
				nGoodsSel = (short) NextSel(nGoodsSel, rows, nByteDataWH[0], nGoodsTotal - 1, key);
			} else if (nSelDetailed == 1) {
				nGoodsSelY = (short) MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);
			} else if (nSelDetailed == 2) {
				nGoodsSelX = (short) MainDisp.runLRUD(nGoodsSelX, 5, key, 1);
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		// nDrawClass is set back to this screen's value after any key, and bit 0 of bUpdate asks
		// for a redraw.
		nDrawClass = 2;
		game.bUpdate |= 1;
	}

	// 图标格子：左上角（锚点 2）和当前页第一个技能的序号
	int[] getGrid() {
		// Anchor 2 of the status layout gives the grid's top-left corner.
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		int page = nByteDataWH[0] * nByteDataWH[1];
		// With 16 cells per page, nGoodsSel 19 gives 19 / 16 × 16 = 16, so the second page starts
		// at skill 16.
		return new int[] { frame[0], frame[1], nGoodsSel / page * page };
	}

	// 技能名与说明：技能数据 f0 = "名称/说明"
	String[] getSkillText(int id) {
		String[] str = { "" };
		disp.vecGetSetData(disp.nSkillData, id, 0, 0, str, false);
		// Index 0 is the name and index 1 the description; drawUI reads both.
		return MainDisp.splitString(str[0], '/');
	}

	@Override
	void drawUI(Graphics g, int layer) {
		drawRole(g, nDrawClass, 0);
		int size = nByteDataWH[2];
		int[] grid = getGrid();
		int selX = -1;
		int selY = -1;
		// 技能图标与等级
		for (int i = 0; i < nByteDataWH[0] * nByteDataWH[1]; i++) {
			int n = grid[2] + i;
			// Cell i lies in column i % 8 and row i / 8; i = 10 gives column 2, row 1, at 80 px
			// right and 40 px down.
			int px = grid[0] + i % nByteDataWH[0] * size;
			int py = grid[1] + i / nByteDataWH[0] * size;
			disp.drawUI(g, disp.uiMenu, px + size / 2, py + size / 2, 4, 4, null);
			// Empty cells past the last skill still draw their background slot.
			if (n < nGoodsTotal) {
				disp.drawUI(g, disp.uiSTRole, px + size / 2, py + size / 2, 8, nSkillID[n], null);
				game.disp.drawString(g, px + size / 2 + 3, py + size / 2 + 7,
						"" + game.player.nSkill[nSkillID[n]][1], false, null, 6, 5);
				if (n == nGoodsSel) {
					selX = px + size / 2;
					selY = py + size / 2;
				}
			}
		}
		if (selX != -1 && nUILayer == 1) {
			// The highlight switches between sprites 11 and 12 every 4 ticks of nGameStatus[0].
			disp.drawUI(g, disp.uiMenu, selX, selY, game.nGameStatus[0] / 4 % 2 + 11, -1, null);
		}
		// 说明框（锚点 3 左上、4 右下）：技能点，选中技能的名称、等级、消耗与说明
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		int x = frame[0];
		int y = frame[1];
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, y, 16, -1, null);
		// The skill-point line sits one line height above the box's bottom edge, which comes from
		// anchor 4.
		MainDisp.drawDString("技能点：" + game.player.nSkillValue, x + 5, frame[1] - disp.nLineH - 2, g, 0, 13669736, 20);
		if (nUILayer == 1) {
			byte id = nSkillID[nGoodsSel];
			String[] text = getSkillText(id);
			MainDisp.drawDString(text[0] + "  等级" + game.player.nSkill[id][1] + "  魔法" + game.player.TakeMP(id),
					x + 5, y + 5, g, 5912108, 13669736, 20);
			// The description wraps to the box width less 10 px of padding.
			String[] info = disp.splitString(text[1], frame[0] - x - 10, false, 0, true);
			// Two lines are kept back, one for the title line and one for the skill-point line, so
			// the description does not overlap them.
			int lines = (frame[1] - y) / disp.nLineH - 2;
			for (int i = 0; i < info.length && i < lines; i++) {
				MainDisp.drawDString(info[i], x + 5, y + 5 + (i + 1) * disp.nLineH, g, 5912108, 13669736, 20);
			}
		}
		// 操作框：加点、快捷
		if (nSelDetailed == 1) {
			short h = (short) ((Button.length + 1) * 30);
			short bw = 120;
			disp.drawFrame(g, MainDisp.decWidth / 2 - bw / 2 - 5, MainDisp.decHeight / 2 - h / 2, bw + 10, h, 0xe7dfb5, 16, 16, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - bw / 2, MainDisp.decHeight / 2 + h / 2, 3);
			for (int i = 0; i < Button.length; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - h / 2 + 5 + 3 + i * 30, 22, Button[i], null);
				if (i == nGoodsSelY) {
					// n cycles 1, 2, 3 every 2 ticks, which bobs the pointer beside the selected
					// button.
					int n = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 + 6 + n, MainDisp.decHeight / 2 - h / 2 + 5 + i * 30 + 10 + n, 5, 2, null);
				}
			}
		}
		// 快捷键：五个快捷键（1、3、7、9、*）和各自的技能
		if (nSelDetailed == 2) {
			disp.drawFrame(g, MainDisp.decWidth / 2 - 125, MainDisp.decHeight / 2 - 50, 250, 90, 0xe7dfb5, 16, 16, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - 120, MainDisp.decHeight / 2 + 40, 3);
			for (int i = 0; i < 5; i++) {
				int px = MainDisp.decWidth / 2 - 100 + i * 40 + 20;
				int py = MainDisp.decHeight / 2 - 10;
				disp.drawUI(g, disp.uiMenu, px, py, 4, 4, null);
				if (game.player.nShortcut[i] >= 0) {
					disp.drawUI(g, disp.uiSTRole, px, py, 8, game.player.nShortcut[i], null);
				}
				// The label sprite index for slots 0 to 4 works out to 1, 3, 7, 9 and 14.
				disp.drawUI(g, disp.uiSTRole, px - 7, py - 11, 6, i < 2 ? i * 2 + 1 : i < 4 ? (i + 1) * 2 + 1 : i + 10, null);
				if (i == nGoodsSelX) {
					disp.drawUI(g, disp.uiMenu, px, py, game.nGameStatus[0] / 4 % 2 + 11, -1, null);
				}
			}
		}
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - frame[0], frame[1], 3);
		// bUpdate is cleared once the frame has been drawn.
		game.bUpdate = 0;
	}
}
