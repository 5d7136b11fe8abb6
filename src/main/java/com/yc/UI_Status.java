/*
 * Shows the player's statistics and lets the player spend status points on four attributes, or pay
 * 30000 gold to take back every point spent so far. doKey first turns a touch into a key code
 * through pointer rectangles placed from frames of disp.uiSTStatus. A switch on that key then
 * moves between layer 0, where left and right go to InterfaceSwitch, and layer 1, where nGoodsSelY
 * picks one of four rows to raise. drawUI works out the derived figures from player data, and from
 * pet data when heti is set, on every draw. It also scrolls the selected row's description with
 * MoveStr and MoveTime, which doKey sets back to zero whenever the layer or selection changes;
 * doKey sets bit 1 of game.bUpdate and drawUI clears it.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI {
	/**
	 * Vertical pixel offset taken off each description line's y; drawUI advances it, and it is set
	 * back to 0 on every layer or selection change so new text starts at the top.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter that paces the description scroll in drawUI.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the current description, rebuilt on every layer-1 draw; it starts as a
	 * one-element array so its length can be read before the first draw.
	 */
	String[] StatusInfo = { "" };
	/**
	 * Pixel offsets added to frame positions when placing value text (xFix), bar numbers
	 * (barNumFix) and bar sprites (barFix).
	 */
	int xFix = 20;
	int barNumFix = 50;
	int barFix = 20;
	/**
	 * One description per allocatable row, split on newlines; nGoodsSelY indexes it, so it needs
	 * at least four entries.
	 */
	protected String[] PointInfo;

	public UI_Status(Games game) {
		super(game);
		disp = game.disp;
		// disp must be set from game.disp before strGameData can be read here.
		PointInfo = MainDisp.splitString((disp.strGameData[17]), '\n');
	}

	@Override
	void doKey(int nkey, int eventType, int pdata) {
		// While player.StatusGuide is set, touches are not turned into keys and only the nkey
		// passed in is dispatched.
		if (!game.player.StatusGuide) {
			disp.ClearPointerRect();
			// pdata packs the pointer x in its high 16 bits and y in its low 16 bits, and 0 means
			// no touch; for example (120 << 16) | 80 gives x 120 and y 80.
			if (pdata != 0) {
				game.disp.playSound(32);
				int x = pdata >> 16;
				int y = pdata & '\uffff';
				disp.clearPointer();
				short[] frame = disp.Fin_getFrame((short[]) null,
						disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 0);
				int x2 = frame[0];
				int y2 = frame[1];
				frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);
				int x3 = frame[0];
				int y3 = frame[1];
				// Frames 0 and 1 give the left and right corners; each softkey is a 30x30 square
				// sitting on the bottom edge at y3 - 30, softkey 2 inset 30 px from x3.
				disp.setPointerRect(0, x2, y3 - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, x3 - 30, y3 - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
				// The hit rectangle's key replaces nkey, and PointBar then gets the raw touch
				// coordinates whatever was hit.
				nkey = disp.PointerArea(x, y);
				PointBar(x, y);
				if (nUILayer != 0) {
					boolean flag = false;
					int tempSel = -1;
					// Each row is an 83x22 box whose top-left comes from frames 10 to 13; if boxes
					// overlap, the last match wins.
					for (int i = 0; i < 4; i++) {
						frame = disp.Fin_getFrame((short[]) null,
								disp.uiSTStatus, MainDisp.decWidth / 2,
								MainDisp.decHeight / 2, nDrawClass, i + 10);
						int x4 = frame[0];
						int y4 = frame[1];
						if (x <= x4 + 83 && x >= x4 && y <= y4 + 22 && y >= y4) {
							tempSel = i;
						}
					}
					if (tempSel != -1) {
						// Tapping the row that is already selected acts as confirm, so the first
						// tap selects and the second spends a point.
						if (tempSel == nGoodsSelY) {
							nkey = MainDisp.KEY_NUM5;
						}
						nGoodsSelY = (short) tempSel;
						flag = true;
					}
					if (!flag) {
						// For a touch outside the rows, the lookup runs again with an 80x45 box at
						// (101,121) that maps to KEY_NUM0, the reset.
						disp.setPointerRect(2, 101, 121, 80, 45, MainDisp.KEY_NUM0);
						nkey = disp.PointerArea(x, y);
					}
				} else {
					// On layer 0 everything between 30-px bands at the top and bottom maps to
					// softkey 1, so a tap almost anywhere enters layer 1.
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth,
							MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
					nkey = disp.PointerArea(x, y);
				}
			}

		}
		switch (nkey) {
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:
		case MainDisp.KEY_SOFTKEY1:
			// Confirm keys enter the allocation layer from layer 0; on layer 1 they spend one
			// point on the selected row, but only while nStatusPoint is above 0.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			} else if (game.player.nStatusPoint > 0) {
				switch (nGoodsSelY) {
				case 0:
					// Each row raises its stat and records the point in nAddStatusPoint[row] so
					// the reset can undo it exactly; rows 2 and 3 also raise nIntData[1] or
					// nShortData[6] by 5, which the reset takes back as 5 times the count.
					game.player.nShortData[7]++;
					game.player.nAddStatusPoint[0]++;
					game.player.nStatusPoint--;
					break;

				case 1:
					game.player.nShortData[8]++;
					game.player.nAddStatusPoint[1]++;
					game.player.nStatusPoint--;
					break;

				case 2:
					game.player.nShortData[9]++;
					game.player.nAddStatusPoint[2]++;
					game.player.nStatusPoint--;
					game.player.nIntData[1] += 5;
					break;

				case 3:
					game.player.nShortData[24]++;
					game.player.nAddStatusPoint[3]++;
					game.player.nStatusPoint--;
					game.player.nShortData[6] += 5;
					break;
				}
			}
			// Clearing key and pointer keeps the same press from being handled again on the next
			// call.
			disp.clearKey();
			disp.clearPointer();
			break;

		case MainDisp.KEY_SOFTKEY2:
			// Softkey 2 backs out one step: from layer 1 to layer 0 with the selection reset, or
			// from layer 0 out of the screen, where the return skips the nDrawClass and bUpdate
			// lines at the end.
			if (nUILayer == 1) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelY = 0;
				disp.clearKey();
				disp.clearPointer();
			} else {
				MoveStr = 0;
				MoveTime = 0;
				game.inUI = false;
				ExitGameUI();
				return;
			}
			break;

		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
			// On layer 0, left and right (or 4 and 6) go to InterfaceSwitch, down or 8 enters
			// layer 1, and up or 2 does nothing.
			if (nUILayer == 0) {
				if (nkey == MainDisp.KEY_RIGHT_ARROW || nkey == MainDisp.KEY_LEFT_ARROW
						|| nkey == MainDisp.KEY_NUM4 || nkey == MainDisp.KEY_NUM6) {
					InterfaceSwitch(nkey, nDrawClass);
				}
				if (nkey == MainDisp.KEY_DOWN_ARROW || nkey == MainDisp.KEY_NUM8) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				MoveStr = 0;
				MoveTime = 0;
				// The selection moves among the 4 rows; the result is cast to byte before being
				// stored back in the short field.
				nGoodsSelY = (byte) MainDisp
						.runLRUD(nGoodsSelY, 4, nkey, 2);
			}
			disp.clearKey();
			disp.clearPointer();
			break;

		case MainDisp.KEY_NUM0:
			// Reset is offered only on layer 1, and the question is asked before the money is
			// checked.
			if (nUILayer != 0
					&& Dialog.getInstance(game).ask("是否花费30000金重置属性点数？", 0)) {
				if (game.player.nMoney >= 30000) {
					game.player.nMoney -= 30000;
					int count = 0;
					// Each row's recorded count is taken off its stat, and 5 times the count off
					// the linked maximum for rows 2 and 3, while count adds them up; with counts
					// {3,0,2,1}, nIntData[1] drops by 10, nShortData[6] by 5, and 6 points come
					// back.
					for (int i = 0; i < game.player.nAddStatusPoint.length; i++) {
						switch (i) {
						case 0:
							game.player.nShortData[7] -= game.player.nAddStatusPoint[i];
							break;

						case 1:
							game.player.nShortData[8] -= game.player.nAddStatusPoint[i];
							break;

						case 2:
							game.player.nShortData[9] -= game.player.nAddStatusPoint[i];
							game.player.nIntData[1] -= 5 * game.player.nAddStatusPoint[i];
							break;

						case 3:
							game.player.nShortData[24] -= game.player.nAddStatusPoint[i];
							game.player.nShortData[6] -= 5 * game.player.nAddStatusPoint[i];
							break;
						}
						count += game.player.nAddStatusPoint[i];
					}

					game.player.nStatusPoint += count;
					// Zeroing the counters after the refund stops a second reset from returning
					// the same points again.
					for (int i = 0; i < game.player.nAddStatusPoint.length; i++) {
						game.player.nAddStatusPoint[i] = 0;
					}

					Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性", null, 2);
				} else {
					Dialog.getInstance(game).alert("金钱不足", null, 2);
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		// Every handled key sends the next draw's frame lookups back to draw class 0 and requests
		// a redraw.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(sevn.android.api.lcdui.Graphics g, int layer) {
		int x;
		int y;
		int x2;
		int y2;
		int x3;
		int len;
		// The role background is drawn first so every panel and value lands on top of it.
		drawRole(g, nDrawClass, 0);
		// Frames 19 to 29 each get a backing panel, offset by (-5,-3), under the icons and values
		// drawn later at the same frames.
		for (int i = 0; i < 11; i++) {
			short[] frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					i + 19);
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 5,
					(short[]) null);
		}

		short[] frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		int y_ico = frame[1];
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);

		// The menu header is centered horizontally at the height of frame 4.
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, y_ico, 16, -1,
				(short[]) null);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		// x_hp is kept so two icons near the end can sit in this row's column.
		int x_hp = frame[0];
		disp.drawUI(g, disp.uiSTRole, frame[0] + 5, frame[1] + 0, 16, 0,
				(short[]) null);
		drawAttribute(g, frame[0] + 37, frame[1] + 2 + 3,
				(new StringBuilder()).append(game.player.nShortData[25])
						.toString(), 14);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		disp.drawUI(g, disp.uiSTRole, frame[0] + 5, frame[1] + 0, 16, 1,
				(short[]) null);
		// Experience appears as a whole percent, 100 * current / needed, so 450 of 1200 shows as
		// 37%.
		drawAttribute(
				g,
				frame[0] + 37 + xFix,
				frame[1] + 2 + 3,
				(new StringBuilder())
						.append(100 * game.player.nLevelExp[0]
								/ game.player.nLevelExp[1]).append("%")
						.toString(), 14);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		disp.drawUI(g, disp.uiSTRole, frame[0] + 5, frame[1] + 0, 16, 2,
				(short[]) null);
		disp.drawUI(g, disp.uiSTRole, frame[0] + barFix, frame[1], 1, 7,
				(short[]) null);
		// The fill width scales the current value to 69 px of the maximum, so 300 of 1000 gives 20
		// px, and rect clips the fill sprite to that width and 7 px in height.
		len = (game.player.nIntData[0] * 69) / game.player.nIntData[1];
		short[] rect = { (short) (frame[0] + barFix), frame[1],
				(short) ((frame[0] + len) + barFix),
				(short) (frame[1] + 7) };
		disp.drawUI(g, disp.uiSTRole, frame[0] + barFix, frame[1], 1, 5, rect);
		// The clamp comes after the bar is drawn; it changes the stored player value, and the text
		// below shows the clamped number.
		if (game.player.nIntData[0] > game.player.nIntData[1]) {
			game.player.nIntData[0] = game.player.nIntData[1];
		}
		drawAttribute(
				g,
				frame[0] + 55 + barNumFix,
				frame[1] + 2,
				(new StringBuilder()).append(game.player.nIntData[0])
						.append("/ ").append(game.player.nIntData[1])
						.toString(), 14);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		disp.drawUI(g, disp.uiSTRole, frame[0] + 5, frame[1] + 0, 16, 3,
				(short[]) null);
		disp.drawUI(g, disp.uiSTRole, frame[0] + barFix, frame[1], 1, 7,
				(short[]) null);
		// The second bar works the same way against nShortData[6], the maximum that row 3 raises
		// by 5 per point.
		len = (game.player.nShortData[4] * 69) / game.player.nShortData[6];
		rect = (new short[] { (short) (frame[0] + barFix), frame[1],
				(short) ((frame[0] + len) + barFix),
				(short) (frame[1] + 7) });
		disp.drawUI(g, disp.uiSTRole, frame[0] + barFix, frame[1], 1, 6, rect);
		if (game.player.nShortData[4] > game.player.nShortData[6]) {
			game.player.nShortData[4] = game.player.nShortData[6];
		}
		drawAttribute(
				g,
				frame[0] + 55 + barNumFix,
				frame[1] + 2,
				(new StringBuilder()).append(game.player.nShortData[4])
						.append("/ ").append(game.player.nShortData[6])
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 10);
		// Rows 0 to 3 sit at frames 10 to 13; the selected row gets panel variant 4 and the others
		// variant 3, and each shows the stat that doKey raises for that row.
		if (nGoodsSelY == 0) {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 4,
					(short[]) null);
		} else {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 3,
					(short[]) null);
		}
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 4, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2 + 3,
				(new StringBuilder()).append(game.player.nShortData[7])
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
		if (nGoodsSelY == 1) {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 4,
					(short[]) null);
		} else {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 3,
					(short[]) null);
		}
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 5, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2 + 3,
				(new StringBuilder()).append(game.player.nShortData[8])
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
		if (nGoodsSelY == 2) {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 4,
					(short[]) null);
		} else {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 3,
					(short[]) null);
		}
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 6, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2 + 3,
				(new StringBuilder()).append(game.player.nShortData[9])
						.toString(), 14);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
		if (nGoodsSelY == 3) {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 4,
					(short[]) null);
		} else {
			disp.drawUI(g, disp.uiSTRole, frame[0] - 5, frame[1] - 3, 5, 3,
					(short[]) null);
		}
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 7, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2 + 3,
				(new StringBuilder()).append(game.player.nShortData[24])
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 8, (short[]) null);
		x = frame[0] + 25 + xFix;
		y = frame[1] + 2;
		// The value is nShortData[23] plus twice nShortData[7], plus the pet's share when heti is
		// set; for example 50 + 2*20 = 90, and a pet with 30 + 2*10 = 50 at skill level 4 adds
		// 50*4/10 = 20, so 110 is shown.
		len = game.player.nShortData[23];
		len += 2 * game.player.nShortData[7];
		if (game.player.heti) {
			len += (game.pet.nShortData[10] + 2 * game.pet.nShortData[7])
					* game.player.nSkill[18][1] / 10;
		}
		drawAttribute(g, x, y, (new StringBuilder()).append(len).toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 9, (short[]) null);
		x2 = frame[0] + 25 + xFix;
		y2 = frame[1] + 2;
		int mf = 0;
		// The three stats are raised 15% when iceAera is set, with integer division, so a sum of
		// 73 becomes 73*115/100 = 83; the pet's share is added afterward without that bonus.
		int def1 = (game.player.nShortData[12]
				+ game.player.nShortData[8]
				+ game.player.nShortData[9])
				* ((game.player.iceAera ? 15 : 0) + 100) / 100;
		if (game.player.heti) {
			mf = (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9])
					* game.player.nSkill[18][1] / 10;
		}
		drawAttribute(g, x2, y2, (new StringBuilder()).append(def1 + mf)
				.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 2, (short[]) null);
		drawAttribute(g, frame[0] + 25 + xFix, frame[1] + 2, (new StringBuilder())
				.append(game.player.nIntData[1]).toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 3, (short[]) null);
		drawAttribute(g, frame[0] + 25 + xFix, frame[1] + 2, (new StringBuilder())
				.append(game.player.nShortData[6]).toString(), 14);

		// 暴击
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 10, (short[]) null);
		mf = 0;
		// When slot nFurnishment[0][4] is nonzero, column 6 of the nPotionsData entry at id +
		// nFMOffset - 1 is added if it is positive; the later rows use columns 9, 8, 7 and 5 the
		// same way, with mf set back to 0 each time.
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4]
								+ game.player.nFMOffset - 1, 6, 0, null, false) > 0) {
			mf = game.disp.vecGetSetData(game.disp.nPotionsData,
					game.player.nFurnishment[0][4] + game.player.nFMOffset - 1,
					6, 0, null, false);
		}

		x3 = frame[0] + 25 + xFix;
		y = frame[1] + 2;
		// Integer divisions apply per term: Critical 5 with nShortData[8] at 56 (56/28 = 2) and
		// nShortData[24] at 28 (28/14 = 2) gives 9 before the especial, item, pet and
		// nSkill[12][1] terms.
		int rate = game.player.Critical + game.player.nShortData[8] / 28
				+ game.player.nShortData[24] / 14 + game.player.nEspecial[0]
				+ mf;
		if (game.player.heti) {
			rate += (game.pet.Critical + game.pet.nShortData[8] / 28
					+ game.pet.nShortData[24] / 14 + game.pet.nEspecial[0])
					* game.player.nSkill[18][1] / 10;
		}
		rate += game.player.nSkill[12][1];
		drawAttribute(g, x3, y, (new StringBuilder()
				.append(Integer.toString(rate)).append("%")).toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 16, (short[]) null);
		x3 = frame[0] + 25 + xFix;
		y = frame[1] + 2;
		// The base is 85, plus 2 per level of nSkill[14][1], plus 15 on iceAera, with no cap;
		// level 3 on ice gives 85 + 6 + 15 = 106%.
		rate = 85;
		rate += 2 * game.player.nSkill[14][1];
		if (game.player.iceAera) {
			rate += 15;
		}
		drawAttribute(g, x3, y,
				(new StringBuilder()).append(rate).append("%").toString(), 14);

		mf = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4]
								+ game.player.nFMOffset - 1, 9, 0, null, false) > 0) {
			mf = game.disp.vecGetSetData(game.disp.nPotionsData,
					game.player.nFurnishment[0][4]
							+ game.player.nFMOffset - 1, 9, 0, null, false);
		}
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 11, (short[]) null);
		// The division binds only to nShortData[8], so 10 + 0 + 84/28 shows 13%.
		drawAttribute(g, frame[0] + 25 + xFix, frame[1] + 2,
				(new StringBuilder())
						.append(game.player.nEspecial[1]
								+ mf
								+ game.player.nShortData[8]
								/ 28).append("%").toString(), 14);

		mf = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4]
								+ game.player.nFMOffset - 1, 8, 0, null, false) > 0) {
			mf = game.disp.vecGetSetData(game.disp.nPotionsData,
					game.player.nFurnishment[0][4]
							+ game.player.nFMOffset - 1, 8, 0, null, false);
		}
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 26);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 24, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2,
				(new StringBuilder())
						.append(game.player.nEspecial[5] + mf).append("%")
						.toString(), 14);

		mf = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4]
								+ game.player.nFMOffset - 1, 7, 0, null, false) > 0) {
			mf = game.disp.vecGetSetData(game.disp.nPotionsData,
					game.player.nFurnishment[0][4]
							+ game.player.nFMOffset - 1, 7, 0, null, false);
		}
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 15, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2,
				(new StringBuilder())
						.append(game.player.nEspecial[4] + mf).append("%")
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 17, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2,
				(new StringBuilder())
						.append(game.player.nEspecial[2]
								+ game.player.nSkill[13][1]).append("%")
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 29);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 18, (short[]) null);
		mf = 0;
		if (game.player.nFurnishment[0][4] > 0
				&& game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4]
								+ game.player.nFMOffset - 1, 5, 0, null, false) > 0) {
			mf = game.disp.vecGetSetData(game.disp.nPotionsData,
					game.player.nFurnishment[0][4]
							+ game.player.nFMOffset - 1, 5, 0, null, false);
		}
		drawAttribute(g, frame[0] + 25 + xFix, frame[1] + 2,
				(new StringBuilder())
						.append(game.player.nEspecial[3]
								+ game.player.nSkill[15][1] + mf).append("%")
						.toString(), 14);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
		// Frame 14 holds the remaining-points row, drawn with two stacked icons.
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 19, (short[]) null);
		disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 20, (short[]) null);
		drawAttribute(
				g,
				frame[0] + 25 + xFix,
				frame[1] + 2 + 3,
				(new StringBuilder()).append(game.player.nStatusPoint)
						.toString(), 14);

		// These two icons reuse frame 14's y but the x_hp column saved earlier.
		disp.drawUI(g, disp.uiSTRole, x_hp + 5, frame[1], 16, 22, (short[]) null);
		disp.drawUI(g, disp.uiSTRole, x_hp + 5, frame[1], 16, 23, (short[]) null);

		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 33);
		x = frame[0];
		y = frame[1];
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 34);
		// The player's animation is centered between the x of frames 33 and 34, since frame[0] -
		// (frame[0] - x)/2 is their midpoint, and it steps every second tick of nGameStatus[0].
		disp.drawFrame(g, game.player.nDrawPos[0],
				frame[0] - ((frame[0] - x) / 2) + 4, frame[1] - 10,
				game.nGameStatus[0] / 2, -1, game.nUiWorkClip);

		// The plus buttons at frames 15 to 18 show the enabled sprite (13) while points remain and
		// the disabled one (14) otherwise.
		for (int i = 0; i < 4; i++) {
			frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 15);
			if (game.player.nStatusPoint > 0) {
				disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 13,
						(short[]) null);
			} else {
				disp.drawUI(g, disp.uiSTRole, frame[0], frame[1], 16, 14,
						(short[]) null);
			}
		}
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				nGoodsSelY + 15);
		x = frame[0];
		y = frame[1];
		if (x != -1 && y != -1 && nUILayer == 1) {
			// On layer 1 the cursor sits on the selected row's button and jiggles by 1 to 3 px;
			// nGameStatus[0] = 7 gives 7/2 % 3 + 1 = 1.
			len = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, x + len, y + len, 5, 2, null);
		}
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 31);
		x = frame[0];
		y = frame[1];
		// The description panel is centered for a width of 443 px, so a decWidth of 800 puts it at
		// x 178.
		disp.drawUI(g, disp.uiSTRole, (MainDisp.decWidth - 443) / 2, frame[1], 5, 6,
				(short[]) null);
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 32);
		// The clip is the inside of the rectangle between frames 31 and 32, inset 2 px, so
		// scrolled text is cut off at the panel edges.
		g.setClip(x + 2, y + 2, frame[0] - x - 4, frame[1] - y - 2);

		if (nUILayer == 1) {
			// The description is wrapped again on each draw to the panel width minus 10.
			StatusInfo = disp.splitString(PointInfo[nGoodsSelY], frame[0] - x
					- 10, false, 0, true);
			int h = frame[1] - y;
			int cur = 10;
			for (int i = 0; i < h && i < StatusInfo.length; i++) {
				// Line n is drawn at y + 10 + n*nLineH - MoveStr, so raising MoveStr slides all
				// lines up together.
				MainDisp.drawDString(StatusInfo[i], MainDisp.decWidth / 2
						- (frame[0] - x) / 2 + 5 + 1, y + cur - MoveStr, g,
						5912108, 13669736, 20);
				cur += disp.nLineH;
			}
			// scroll long descriptions line by line
			if (StatusInfo.length > 2 && nSelDetailed == 0) {
				// This runs only with more than two lines and nSelDetailed at 0; for the first
				// nLineH ticks the text holds, for the next nLineH ticks MoveStr rises 1 px per
				// tick (one full line), and then the counter restarts.
				MoveTime++;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 2) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				// Once the text has moved past all but two lines it goes back to the top; with 5
				// lines and nLineH 20 that happens when MoveStr passes 60.
				if (MoveStr > (StatusInfo.length - 2) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		frame = disp.Fin_getFrame((short[]) null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The button's x is measured from the right edge, decWidth minus frame 1's x.
		drawButton(g, MainDisp.decWidth - frame[0], frame[1], 3);
		// Clearing bUpdate leaves the screen as drawn until something sets it again, as doKey does
		// after each key.
		game.bUpdate = 0;
	}
}
