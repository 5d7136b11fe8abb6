/*
 * Runs the equipment and inventory screen. doKey turns key presses and packed touch points into
 * moves through a small state machine. drawUI paints the player's stats, nine equipment slots, a
 * paged bag grid and the popup for the current state. That state lives in inherited fields:
 * nUILayer separates the outer screen from browsing, nUIStatus chooses the worn-slot row or the
 * bag grid, and nSelDetailed chooses browsing, the action menu, the detail text or one of the gem,
 * enchant and refine views. The popups index arrays that the input side fills first: Button from
 * checkButtonType, and the player's gem, scroll and refine lists. Confirming a material calls
 * setBaoShi, setFM or JingLian, which rewrite item rows, consume one material and reload the bag
 * view; setBaoShi and JingLian also change player stats for worn gear.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * nUILayer 0 is the outer screen and 1 is browsing. nUIStatus 0 selects a worn slot through
 * nGoodsType (0 to 8), and 1 selects a bag cell through nGoodsSel. nSelDetailed 0 is plain
 * browsing, 1 the action menu, 2 the detail text, 3 the gem hole list and 4 the enchant slot; 5, 6
 * and 7 are the gem, scroll and refine pickers. A bag row in nTempGoods holds the id at [0], a
 * table code at [1], the count at [2], the type at [3], the enchant at [4], gems from [5], the
 * refine level at [8], the 卓越的 flag at [9] and the icon at [10].
 */
public class UI_Goods extends GameUI {
	/**
	 * First visible line of the detail text, or first visible row of the gem and scroll pickers;
	 * it is reset to 0 whenever one of those views opens.
	 */
	int nOffset;
	
	/**
	 * Pixel scroll of the auto-scrolling description under the grid. drawUI advances it, and every
	 * browse move or slot change zeroes it so the new description starts at its top.
	 */
	short MoveStr = 0;
	
	/**
	 * Frame counter that paces MoveStr: drawUI lets it run for one line height as a pause, scrolls
	 * one pixel per frame for the next line height, then wraps it to 0.
	 */
	short MoveTime = 0;

	// 百宝道具信息
	String[] itemInfo = { "" };

	// 左面对齐间隔
	int xFix = 20;

	public UI_Goods(Games games) {
		super(games);
		disp = games.disp;

		// nByteDataWH holds the bag grid shape: [0] is the column count (8), [1] the visible row
		// count (2) and [2] the cell size in pixels (40). The touch hit test and drawUI both read
		// these values.
		nByteDataWH[2] = 40;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 8;
		// Before any bag is loaded, the total is one full page, 8 × 2 = 16, so the empty grid
		// still draws every cell; leaving browse mode restores the same value.
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	
	
	/**
	 * Builds the action menu for the current selection. Flags go into ButtonType by action index,
	 * and Button then receives the flagged indices in ascending order, which is the order the menu
	 * shows and doSelect dispatches on. In slot mode sel is nGoodsType; in bag mode it is the bag
	 * index, and the type at [3] decides the flags: 14, 9 and 10 are usable (2), types below 9 are
	 * wearable (0), below 6 refinable (4), holed ones gem-able (5), and type 1 enchantable (6).
	 */
	void checkButtonType(int sel) {
		byte num = 0;
		if (nUIStatus == 0) {
			// nShortData[sel + 15] holds the worn item's furnishment row plus one, so 0 means an
			// empty slot that gets no entries; this is why checkHole receives the value minus one.
			if (game.player.nShortData[sel+15] > 0) {
				ButtonType[8] = 1;
				// Slots 5, 6 and 7 get no refine entry, and only slot 0 also gets the enchant
				// entry.
				if(sel != 5 && sel != 6 && sel != 7){
					ButtonType[4] = 1;
				}
				if (checkHole(game.player.nShortData[sel+15] - 1) > 0) {
					ButtonType[5] = 1;
				}
				if (sel == 0) {
					ButtonType[6] = 1;
				}
			}
		} else if (nUIStatus == 1) {
			// The bounds check leaves the menu empty when the cursor sits on a blank cell past the
			// loaded items; otherwise details and discard are always added.
			if(nTempGoods!=null  && sel < nTempGoods.length)
			{
				ButtonType[8] = 1;
				if(nTempGoods[sel][3]==14){	
					ButtonType[2] = 1;
				}else if(nTempGoods[sel][3]<=10 && nTempGoods[sel][3]>=9){
					ButtonType[2] = 1;
				}else if(nTempGoods[sel][3]<9){
					ButtonType[0] = 1;
					if(nTempGoods[sel][3]<6){
						ButtonType[4] = 1;
					}
					if (checkHole(nTempGoods[sel][0]) > 0) {
							ButtonType[5] = 1;
					}
					if(nTempGoods[sel][3]==1){
						ButtonType[6] = 1;
					}
				}
				ButtonType[9] = 1;
			}
		}

		// Compacts the flags. For a holed weapon in the bag, flags 0, 4, 5, 6, 8 and 9 are set, so
		// Button becomes {0, 4, 5, 6, 8, 9} and menu row 2 maps to action 5.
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

	/**
	 * Handles one input event. A touch first registers pointer rectangles for the current state
	 * and converts the hit into a key code, and then a single switch acts on that key, so touch
	 * and keypad share the same state changes. Every path ends by setting nDrawClass to 1 and
	 * requesting a redraw through game.bUpdate, except leaving the screen, which returns early.
	 */
	@Override
	void doKey(int nKey, int keyState, int pointer) {
		// While any of the three guide flags is set, touches are ignored, but a key code passed in
		// still reaches the switch below.
		if (game.player.FMGuide || game.player.EquipGuide || game.player.JingLianGuide) {
			//如果装备以及防魔有新手指导，直接跳过
		} else {
		disp.ClearPointerRect();
		
		// pointer packs x in its upper 16 bits and y in its lower 16 bits, so (120 << 16) | 200
		// decodes to iX 120 and iY 200; 0 means no touch.
		if (pointer != 0) {
			game.disp.playSound(32);
			// 触屏点击消息
			int iX = pointer >> 16;
			int iY = pointer & 0xffff;
			disp.clearPointer();
			// Frames 0 and 1 of the status layout anchor two 30 × 30 boxes that act as the left
			// and right soft keys in every state.
			short[] frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			// 取消按键
			int x = frameWxy[0];
			int y = frameWxy[1];
			frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
			disp.setPointerRect(0, x, frameWxy[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
			disp.setPointerRect(1, frameWxy[0] - 30, frameWxy[1] - 30, 30, 30,
					MainDisp.KEY_SOFTKEY2);
			// Branches below may register more rectangles and look the point up again, so the key
			// from this first lookup stands only when no branch reassigns it.
			nKey = disp.PointerArea(iX, iY);
			PointBar(iX, iY);
			if (nUILayer == 0) {
				// On the outer screen, the whole area between a 30-pixel top band and a 30-pixel
				// bottom band maps to SOFTKEY1, which enters browsing.
				disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
				
				nKey = disp.PointerArea(iX, iY);
				
			} else if (nSelDetailed == 0) {
				
				// Any touch while browsing clears the comparison deltas and restarts the
				// description scroll before the hit is resolved.
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				MoveStr = 0;
				MoveTime = 0;
				
				// Equipment icons sit at frames 8 to 16, and each one gets a 30 × 30 box centred
				// on its frame point.
				boolean bHotSpot = false;
				int rect[] = new int[4];
				// 人物装备图标
				for (int i = 0; i < 9; i++) {
					frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, i + 8);
					rect[0] = frameWxy[0] - 15;
					rect[1] = frameWxy[1] - 15;
					rect[2] = frameWxy[0] + 15;
					rect[3] = frameWxy[1] + 15;
					if (MainDisp.isInRect(rect, iX, iY)) {
						// Tapping the slot that is already selected in slot mode becomes KEY_NUM5,
						// which opens its menu. Any tapped slot switches to slot mode, puts the
						// bag cursor on cell 0 and reloads the bag view for that slot type.
						if (i == nGoodsType&&nUIStatus==0) {
							nKey = MainDisp.KEY_NUM5;
						}
						// 选择物品类型

						nUIStatus = 0;

						nGoodsType = (short) i;
						nGoodsSel = 0;

						getSetTempGoods(2, nGoodsType);

						nGoodsTotal = getTotalGoods(0);
						bHotSpot = true;
					}
				}
				// This runs only when no slot was hit. 21 × 21 boxes near frame 21 act as the up
				// and down keys; if those also miss, the point is tested against the bag grid
				// anchored at frame 20.
				if (!bHotSpot) {
					frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 21);
					disp.setPointerRect(2, frameWxy[0] - 30, frameWxy[1] - 68,
							21, 21, MainDisp.KEY_NUM2);
					disp.setPointerRect(3, frameWxy[0] - 30, frameWxy[1] - 24,
							21, 21, MainDisp.KEY_NUM8);
					frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 20);

					nKey = disp.PointerArea(iX, iY);
					if (nKey == 0) {
						// The number of rows in use is the ceiling of total / 8: 13 items give 1 +
						// (5 + 7) / 8 = 2 rows, and 8 items give 1 + 7 / 8 = 1. The count is then
						// capped at the two visible rows.
						int nHNum = nGoodsTotal / nByteDataWH[0]
								+ (nGoodsTotal % nByteDataWH[0] + nByteDataWH[0] - 1) / nByteDataWH[0];
						if (nHNum > nByteDataWH[1])
							nHNum = nByteDataWH[1];
						// nWNum is the index of the first item on the page that holds the cursor.
						// With two rows of 8 a page holds 16 items, so nGoodsSel 20 gives 20 / 16
						// × 16 = 16.
						int nWNum = nGoodsSel
								/ (nHNum * nByteDataWH[0])
								* (nHNum * nByteDataWH[0]);
						// 获取物品
						int nPointer = disp.getPointerNum(iX, iY, nHNum,
								nByteDataWH[0], frameWxy[0] + 30,
								frameWxy[1] - 10, nByteDataWH[2],
								nByteDataWH[2], 0, 0);
						// The -1 check and the added nWNum show that the hit is a cell number
						// within the visible page; hits past the last item are ignored. A second
						// tap on the selected bag cell becomes KEY_NUM5 and opens its menu.
						if (nPointer != -1 && nPointer + nWNum < nGoodsTotal) {
							if ((nPointer + nWNum) == nGoodsSel && nUIStatus == 1)
								nKey = MainDisp.KEY_NUM5;
							nGoodsSel = (short) (nPointer + nWNum);
							nUIStatus = 1;
						}
					}
				}
			} else if (nSelDetailed == 1) {
				disp.clearPointer();
				// The popup height is one 30-pixel row per button plus one row for the button bar,
				// the same formula drawUI uses, so each hit row lines up with a drawn entry; for
				// example, 4 buttons give 150 pixels.
				short nH = (short) ((Button.length + 1) * 30);
				short nW = 120;
				disp.setPointerRect(0, MainDisp.decWidth / 2 - nW / 2,
						MainDisp.decHeight / 2 + nH / 2 - 25, 25, 25, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, MainDisp.decWidth / 2 + nW / 2 - 25,
						MainDisp.decHeight / 2 + nH / 2 - 25, 25, 25, MainDisp.KEY_SOFTKEY2);
				nKey = disp.PointerArea(iX, iY);
				// Tapping the highlighted row again becomes KEY_NUM5, which runs that action.
				int nPointer = disp.getPointerNum(iX, iY, Button.length, 1,
						MainDisp.decWidth / 2 - nW / 2 - 5,
						MainDisp.decHeight / 2 - nH / 2, nW, 30, 0, 0);
				if (nPointer != -1) {
					if (nPointer == nGoodsSelY)
						nKey = MainDisp.KEY_NUM5;
					nGoodsSelY = (short) nPointer;
				}
			} else if (nSelDetailed == 2) {
				disp.clearPointer();
				// The detail popup is 250 pixels tall and centred, so its bottom edge sits at the
				// centre plus 125. The arrow boxes there scroll the text, and the box at its right
				// corner backs out.
				disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 25,
						MainDisp.decHeight / 2 + 125 - 20, 21, 21, MainDisp.KEY_NUM2);
				disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 6,
						MainDisp.decHeight / 2 + 125 - 20, 21, 21, MainDisp.KEY_NUM8);
				disp.setPointerRect(2, MainDisp.decWidth / 2 + 240 / 2
						- 30, MainDisp.decHeight / 2 + 125 - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
				nKey = disp.PointerArea(iX, iY);
			} else if (nSelDetailed == 3) {
				disp.clearPointer();
				byte num = 0;
				// The hole count depends on whether a worn item (row = stored value minus one) or
				// a bag item is selected, and it sets how many rows the hit grid has.
				num += checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
						: game.player.nShortData[nGoodsType+15] - 1);
				
				// These offsets follow drawUI's hole list, whose holes are drawn 35 pixels apart
				// from x = centre − 120 + 50 and y = centre − 87 + 25. The 18-pixel shift moves
				// each 35-pixel cell up and left of the drawn point.
				short nW = (short) (MainDisp.decWidth / 2 - 240 / 2 + 50 - 18);
				short nH = (short) (MainDisp.decHeight / 2 - 87 + 25 - 18);
				
				// The hole list, the enchant view and the pickers place their soft keys at fixed
				// pixel positions instead of layout frames.
				disp.setPointerRect(0, 118, 215 , 30, 30, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, 331, 215 , 30, 30, MainDisp.KEY_SOFTKEY2);
				nKey = disp.PointerArea(iX, iY);
				
				// 获取宝石孔编号
				int nPointer = disp.getPointerNum(iX, iY, num,
						1, nW, nH, 35, 35, 0, 0);
				if (nPointer != -1) {
					if (nPointer == nGoodsSelX)
						nKey = MainDisp.KEY_NUM5;
					nGoodsSelX = (short) nPointer;
				}
			} else if (nSelDetailed == 4) {
				disp.clearPointer();
				disp.setPointerRect(0, 118, 181, 30, 30, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, 331, 181, 30, 30, MainDisp.KEY_SOFTKEY2);
				// In the enchant view, the slot icon itself acts as SOFTKEY3, which the switch
				// treats like KEY_NUM5, so tapping it opens the scroll picker.
				disp.setPointerRect(2, 151, 115, 38, 38, MainDisp.KEY_SOFTKEY3);
				nKey = disp.PointerArea(iX, iY);
			} else if (nSelDetailed == 5 || nSelDetailed == 6
					|| nSelDetailed == 7) {
				// The gem, scroll and refine pickers share one layout of up, down and soft-key
				// boxes.
				disp.clearPointer();
				// 往上
				disp.setPointerRect(0, 213, 243, 22, 22, MainDisp.KEY_NUM2);
				// 往下
				disp.setPointerRect(1, 245, 243, 22, 22, MainDisp.KEY_NUM8);
				// 左软键
				disp.setPointerRect(2, 118, 235, 30, 30, MainDisp.KEY_SOFTKEY1);
				// 右软键
				disp.setPointerRect(3, 331, 235, 30, 30, MainDisp.KEY_SOFTKEY2);
				nKey = disp.PointerArea(iX, iY);
			}
		}
		}
		// SOFTKEY1, KEY_NUM5 and SOFTKEY3 confirm. KEY_NUM1 and KEY_NUM3 cycle the slot, SOFTKEY2
		// backs out one level, and the arrows and 2, 4, 6, 8 move the cursor.
		switch (nKey) {
		case MainDisp.KEY_SOFTKEY1: {
				// Every handled key clears the comparison deltas that drawUI adds to the stat
				// rows, so values from an earlier selection are not shown.
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			
				// From the outer screen, confirming enters browsing with the bag view reloaded for
				// the current slot type.
				if (nUILayer == 0) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(2, nGoodsType);
				
					nGoodsTotal = getTotalGoods(0);
				} else if (nSelDetailed == 0) {
					// A worn slot opens its menu only for slots 0 to 7 that hold an item, so slot
					// 8 never gets a menu.
					if (nUIStatus == 0
							&& nGoodsType <= 7
							&& game.player.nShortData[nGoodsType+15] > 0) {
						checkButtonType(nGoodsType);
						nSelDetailed = 1;
					} 
					// A bag cell opens its menu only when it holds a loaded item. Since nUIStatus
					// is either 0 or 1, at most one of the two checks can pass.
					if (nUIStatus == 1&&nTempGoods!=null && nGoodsSel < nTempGoods.length) {
						checkButtonType(nGoodsSel);
						nSelDetailed = 1;
					}
				} else if (nSelDetailed == 1) {
					// nGoodsSelY is the highlighted menu row; doSelect maps it through Button to
					// an action.
					doSelect(nGoodsSelY);
				

				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				}else if(nSelDetailed == 3){
					// Confirming in the hole list builds the gem picker. Each bag entry of type 11
					// becomes a row holding its id, its count and its index in nTempNoEquipGoods,
					// and setBaoShi later uses that index to delete one gem. The picker opens even
					// when the count is 0, and then shows its empty message.
					nOffset = 0;
					game.player.HadBaoShiNum = getHadBaoShi();
					if(game.player.HadBaoShiNum>0){
						game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
						short pos = 0;
						for (int i = 0; i < nTempNoEquipGoods.length; i++) {
							if (nTempNoEquipGoods[i][3] == 11) {
								game.player.BaoShi[pos][0] = nTempNoEquipGoods[i][0];//物品编号
								game.player.BaoShi[pos][1] = nTempNoEquipGoods[i][2];//可叠加数
								game.player.BaoShi[pos][2] = (short) i;//二维数组中的位置
								pos++;
							}
						}
					}
					nSelDetailed = 5;
				}else if(nSelDetailed == 4){
					// The same build over type 12 entries fills the scroll picker for enchanting.
					nOffset = 0;
					game.player.HadJuanZhouNum = getHadJuanZhou();
					if(game.player.HadJuanZhouNum>0){
						game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
						short pos = 0;
						for (int i = 0; i < nTempNoEquipGoods.length; i++) {
							if (nTempNoEquipGoods[i][3] == 12) {
								game.player.JuanZhou[pos][0] = nTempNoEquipGoods[i][0];//物品编号
								game.player.JuanZhou[pos][1] = nTempNoEquipGoods[i][2];//可叠加数
								game.player.JuanZhou[pos][2] = (short) i;//二维数组中的位置
								pos++;
							}
						}
					}
					nSelDetailed = 6;
				}else if(nSelDetailed == 5){
					// The confirmed row's id is looked up in column 2 of its potions row, and
					// setBaoShi stores that value in the hole, not the bag id. With no gems this
					// key does nothing, and only SOFTKEY2 leaves.
					if(game.player.HadBaoShiNum>0){
					//得到宝石ID
					setBaoShi(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0, null, false));
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nSelDetailed = 0;
					}
				}else if(nSelDetailed == 6){
					// Scrolls work the same way through setFM, which writes the looked-up value
					// into the enchant field.
					if(game.player.HadJuanZhouNum>0){
						setFM(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}else if(nSelDetailed == 7){
					// The value passed to JingLian decides the roll: 2 always succeeds, and
					// anything else is checked against the table for the current level.
					if(game.player.HadJingLianNum>0){
						JingLian(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
				disp.clearKey();
				disp.clearPointer();
			}
			break;
		// This branch matches the SOFTKEY1 branch, so the centre key, the on-screen enchant icon
		// and the left soft key all confirm the same way.
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:{
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			
				if (nUILayer == 0) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0);
				} else if (nSelDetailed == 0) {
					if (nUIStatus == 0 && nGoodsType <= 7
							&& game.player.nShortData[nGoodsType+15] > 0) {
						checkButtonType(nGoodsType);
						nSelDetailed = 1;
					}
					if (nUIStatus == 1
							&& nTempGoods!=null && nGoodsSel < nTempGoods.length) {
						checkButtonType(nGoodsSel);
						nSelDetailed = 1;
					}
				} else if (nSelDetailed == 1) {
					doSelect(nGoodsSelY);
				

				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				}else if(nSelDetailed == 3){
					nOffset = 0;
					game.player.HadBaoShiNum = getHadBaoShi();
					if(game.player.HadBaoShiNum>0){
						game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
						short pos = 0;
						for (int i = 0; i < nTempNoEquipGoods.length; i++) {
							if (nTempNoEquipGoods[i][3] == 11) {
								game.player.BaoShi[pos][0] = nTempNoEquipGoods[i][0];//物品编号
								game.player.BaoShi[pos][1] = nTempNoEquipGoods[i][2];//可叠加数
								game.player.BaoShi[pos][2] = (short) i;//二维数组中的位置
								pos++;
							}
						}
					}
					nSelDetailed = 5;
				}else if(nSelDetailed == 4){
					nOffset = 0;
					game.player.HadJuanZhouNum = getHadJuanZhou();
					if(game.player.HadJuanZhouNum>0){
						game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
						short pos = 0;
						for (int i = 0; i < nTempNoEquipGoods.length; i++) {
							if (nTempNoEquipGoods[i][3] == 12) {
								game.player.JuanZhou[pos][0] = nTempNoEquipGoods[i][0];//物品编号
								game.player.JuanZhou[pos][1] = nTempNoEquipGoods[i][2];//可叠加数
								game.player.JuanZhou[pos][2] = (short) i;//二维数组中的位置
								pos++;
							}
						}
					}
					nSelDetailed = 6;
				}else if(nSelDetailed == 5){
					if(game.player.HadBaoShiNum>0){
					//得到宝石ID
					setBaoShi(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0, null, false));
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nSelDetailed = 0;
					}
				}else if(nSelDetailed == 6){
					if(game.player.HadJuanZhouNum>0){
						setFM(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}else if(nSelDetailed == 7){
					if(game.player.HadJingLianNum>0){
						JingLian(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
				disp.clearKey();
				disp.clearPointer();
			}
			break;
		// KEY_NUM1 steps back through the nine slots with wrap-around (0 goes to 8) and puts the
		// bag cursor on cell 0; it acts only while browsing with no popup open.
		case MainDisp.KEY_NUM1:
			if (nUILayer == 1) {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					if (nGoodsType == 0) {
						nGoodsType = 8;
					} else {
						nGoodsType--;
					}
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0);
					nGoodsSel = 0;
					disp.clearKey();
					disp.clearPointer();
				}
			}
			break;
		// KEY_NUM3 is the forward counterpart and wraps 8 to 0.
		case MainDisp.KEY_NUM3:
			if (nUILayer == 1) {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					if (nGoodsType == 8) {
						nGoodsType = 0;
					} else {
						nGoodsType++;
					}
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0);
					nGoodsSel = 0;
					disp.clearKey();
					disp.clearPointer();
				}
			}
			break;
		case MainDisp.KEY_SOFTKEY2: {
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			
				// Leaving browse mode returns to the outer screen, resets every cursor, drops the
				// loaded bag rows and restores the one-page total so the grid draws empty.
				if (nUILayer == 1 && nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 0;
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nGoodsSel = 0;
					nGoodsType = 0;
					nUIStatus = 0;
					nTempGoods=null;
					nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
				} else {
					// Otherwise the key backs out one level. Case 0 is reached only on the outer
					// screen and closes the whole screen. The gem picker returns to the hole list
					// and the scroll picker to the enchant view, while the refine picker, opened
					// straight from the menu, returns to browsing.
					switch (nSelDetailed) {
					case 0: {
							// Returns straight away, skipping the key clearing and redraw request
							// that the other paths perform.
							game.inUI = false;
							nGoodsSel = 0;
							nGoodsType = 0;
							ExitGameUI();
							return;
						}
					case 1: {
							nGoodsSelY = 0;
							resetButton();
							nSelDetailed = 0;
						}
						break;
					case 2:
						nSelDetailed = 0;
						break;
					case 3: {
							nGoodsSelX = 0;
							nSelDetailed = 0;
						}
						break;
					case 4: {
							nSelDetailed = 0;
						}
						break;
					case 5: {
							nGoodsSelY = 0;
							nSelDetailed = 3;
						}
						break;
					case 6: {
							nGoodsSelY = 0;
							nSelDetailed = 4;
						}
						break;
					case 7: {
							nGoodsSelY = 0;
							nSelDetailed = 0;
						}
						break;
					}
				}
				disp.clearKey();
				disp.clearPointer();
			}
			break;
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:{
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
			
				// On the outer screen, left and right (or 4 and 6) go to InterfaceSwitch, and down
				// (or 8) enters browsing; up does nothing here.
				if (nUILayer == 0) {
					if(nKey==MainDisp.KEY_RIGHT_ARROW||nKey==MainDisp.KEY_LEFT_ARROW||nKey==MainDisp.KEY_NUM4||nKey==MainDisp.KEY_NUM6)
						InterfaceSwitch(nKey, nDrawClass);
					if (nKey == MainDisp.KEY_DOWN_ARROW||nKey==MainDisp.KEY_NUM8) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						getSetTempGoods(2, nGoodsType);
						nGoodsTotal = getTotalGoods(0);
					}
				} else {
					if (nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime = 0;
						switch (nUIStatus) {
						case 0: {
								// From the slot row, down enters the bag at cell 0. The other
								// directions move across the nine slots through runLRUD and reload
								// the bag for the new slot type.
								if (nKey == MainDisp.KEY_DOWN_ARROW||nKey==MainDisp.KEY_NUM8) {
									nUIStatus = 1;
									nGoodsSel = 0;
								} else {
									nGoodsType = (short) MainDisp.runLRUD(nGoodsType,9, nKey, 5);
									getSetTempGoods(2, nGoodsType);
									nGoodsTotal = getTotalGoods(0);
								}
							}
							break;
						case 1: {
								// Up from the first bag row (index below 8) returns to the slot
								// row. Other moves go to NextSel with the used row count and the
								// last valid index.
								if (nGoodsSel < nByteDataWH[0] && (nKey == MainDisp.KEY_UP_ARROW||nKey==MainDisp.KEY_NUM2)) {
									nUIStatus = 0;
									nGoodsSel = 0;
									getSetTempGoods(2, nGoodsType);
									nGoodsTotal = getTotalGoods(0);
								} else {
									int nHNum = nGoodsTotal/ nByteDataWH[0]+ (nGoodsTotal % nByteDataWH[0]+ nByteDataWH[0] - 1)/ nByteDataWH[0];
									nGoodsSel = (short) NextSel(nGoodsSel,nHNum,nByteDataWH[0],(nGoodsTotal - 1),nKey);
								}
							}
							break;
						}
					} else if (nSelDetailed == 1) {
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length,nKey, 2);
					} else if (nSelDetailed == 2) {
						int number = 240 / disp.nLineH;
						if (itemInfo.length > number) {
							nOffset = MainDisp.runLRUD(nOffset,itemInfo.length - number + 1, nKey,2);
						}
					} else if (nSelDetailed == 3) {
						// The hole cursor nGoodsSelX ranges over the hole count of the selected
						// item, computed as in the touch branch.
						byte num = 0;
						num = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
								: game.player.nShortData[nGoodsType+15] - 1);
						nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, num,nKey, 2);
					} else if (nSelDetailed == 5) {//装备宝石
						// The gem picker shows four rows. Once the cursor passes row 2, nOffset =
						// nGoodsSelY − 3 keeps it on the last visible row, so cursor 5 shows
						// entries 2 to 5.
						if(game.player.HadBaoShiNum>0){
							nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadBaoShiNum,nKey, 2);
							if(nGoodsSelY>2){
								nOffset = nGoodsSelY-3;
							}
						}
					}else if (nSelDetailed == 6) {//装备附魔
						if(game.player.HadJuanZhouNum>0){
							nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadJuanZhouNum,nKey, 2);
							if(nGoodsSelY>2){
								nOffset = nGoodsSelY-3;
							}
						}
					}else if (nSelDetailed == 7) {//装备精炼
						// The refine picker moves its cursor without changing nOffset, so its
						// window stays at the top.
						if(game.player.HadJingLianNum>0){
							nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, game.player.HadJingLianNum,nKey, 2);
						}
					}
				}
				disp.clearKey();
				disp.clearPointer();
			}
			break;
		}
		// nDrawClass is passed to every Fin_getFrame call in this class. The OR into bUpdate
		// requests a redraw, which drawUI clears when it finishes.
		nDrawClass=1;
		game.bUpdate|=1;
	}

	/**
	 * 获得拥有的宝石数量
	 */
	protected short getHadBaoShi() {
		short num = 0;
		// Counts bag entries rather than stack sizes, so two stacks of gems count as 2; a null
		// list gives 0.
		if(nTempNoEquipGoods==null)
			return 0;
		for (int i = 0; i < nTempNoEquipGoods.length; i++) {
			if (nTempNoEquipGoods[i][3] == 11) {
				num++;
			}
		}
		return num;
	}
	/**
	 * Counts type 12 scroll entries the same way without building the picker list, which doKey
	 * builds itself.
	 */
	protected short getHadJuanZhou() {
		short num = 0;
		if(nTempNoEquipGoods==null)
			return 0;
		for (int i = 0; i < nTempNoEquipGoods.length; i++) {
			if (nTempNoEquipGoods[i][3] == 12) {
				num++;
			}
		}
		return num;
	}
	/**
	 * Counts type 13 refine material entries. When there is at least one, it also rebuilds
	 * game.player.JingLian with the id, count and list index of each entry, so one call both sizes
	 * and fills the refine picker; with none, the old array is left in place.
	 */
	protected short getHadJingLian() {
		if (nTempNoEquipGoods != null) {//判断是否为空
			short num = 0;
			for (int i = 0; i < nTempNoEquipGoods.length; i++) {
				if (nTempNoEquipGoods[i][3] == 13) {
					num++;
				}
			}
			if (num > 0) {
				game.player.JingLian = new short[num][3];
				short pos = 0;
				for (int i = 0; i < nTempNoEquipGoods.length; i++) {
					if (nTempNoEquipGoods[i][3] == 13) {
						game.player.JingLian[pos][0] = nTempNoEquipGoods[i][0];//物品编号
						game.player.JingLian[pos][1] = nTempNoEquipGoods[i][2];//可叠加数
						game.player.JingLian[pos][2] = (short) i;//二维数组中的位置
						pos++;
					}
				}
			}
			return num;
		} else {
			return 0;
		}
		
	}

	/**
	 * Runs the action of the highlighted menu row. The case labels are action indices as set by
	 * checkButtonType, not row numbers. Each action that leaves the menu resets nGoodsSelY and
	 * calls resetButton.
	 */
	void doSelect(int nSelDetailedY) {
		switch (Button[nSelDetailedY]) {
		// 佩戴物品
		case 0: {
				
				// The confirmation name is the first '/'-separated part of the item's column 0
				// text, prefixed with 卓越的 when [9] is set.
				String[] sTemp = { "" };
				disp.vecGetSetData(game.disp.nFurnishmentData,
						nTempGoods[nGoodsSel][0], 0, 0, sTemp,
						false);
				sTemp[0] = MainDisp.splitString(sTemp[0], '/')[0];
				if (nTempGoods[nGoodsSel][9] > 0) {
					sTemp[0] = "卓越的" + sTemp[0];
				}
				// Type 1 items go to weapon slot 0. Other types go to slot type − 1, so type 2
				// lands in slot 1.
				if(nTempGoods[nGoodsSel][3]==1){
					//脱下旧的武器并放入物品栏
					offloadItem(game.player.nFurnishment[0][0] - 1,nTempGoods[nGoodsSel][3], -1,game.player.nFurnishment[0][1]);
					//更换临时武器部件ID
					disp.replaceUI(0, game.disp.vecGetSetData(
							game.disp.nFurnishmentData,
							nTempGoods[nGoodsSel][0], 15,
							0, null, false));
	
					//更换武器
					changeItem(game.player.nFurnishment[0], 1, 0,false);
					
					// Order matters here. The old weapon's values are handed to offloadItem and
					// changeItem before the bag row is changed in. The last offloadItem call then
					// reads slot 0 again after the swap and subtracts one, because slot ids are
					// stored one higher than bag ids.
					changeItem(nTempGoods[nGoodsSel], 0, 0,false);
					offloadItem(game.player.nFurnishment[0][0]- 1, game.player.nFurnishment[0][3], 1,game.player.nFurnishment[0][1]);
				}else{
					
					//将对应的防具脱下并放入物品栏
					offloadItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][0]- 1,nTempGoods[nGoodsSel][3], -1,game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][1]);
					
					//更换临时防具部件ID
					if(nTempGoods[nGoodsSel][3]==2){
						// Only types 2, 3 and 5 change a body-part image, using parts 1, 3 and 2
						// with column 15 of the new item's row; other armour types keep the
						// current image.
						disp.replaceUI(1, game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 15,
								0, null, false));
					}
					if(nTempGoods[nGoodsSel][3]==3){
						disp.replaceUI(3, game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 15,
								0, null, false));
					}
					if(nTempGoods[nGoodsSel][3]==5){
						disp.replaceUI(2, game.disp.vecGetSetData(
								game.disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 15,
								0, null, false));
					}
					
					//更换装备部件
					changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1],1, nTempGoods[nGoodsSel][3]-1,false);
					//备份临时装备数据
					short[] temp = { nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][2],nTempGoods[nGoodsSel][3]};
					
					// temp holds the bag row's first four fields as they were before this
					// changeItem call, and the offloadItem call after it takes the id, type and
					// table from that copy.
					changeItem(nTempGoods[nGoodsSel], 0, nTempGoods[nGoodsSel][3]-1,false);
					offloadItem(temp[0], temp[3], 1,temp[1]);
				}
				// StrWords[102] is placed before the item name in the alert, and the menu then
				// closes back to browsing.
				Dialog.getInstance(game).alert(game.StrWords[102]+ sTemp[0], null, 2);
				
				// 撤销
				MoveStr = 0;
				MoveTime = 0;
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
			}
			break;
		// 使用物品
		case 2: {
				// The item is removed with a count of −1 only when usedItem reports success; the
				// bag view is reloaded either way.
				if (game.player.usedItem(nTempGoods[nGoodsSel][0])) {
					deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3],-1,nTempGoods[nGoodsSel][1],0,0,0,0,0,0);
				}
				short count = nTempGoods[nGoodsSel][2];
				getSetTempGoods(2, nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
			}
			break;
		// 查看详情
		case 8: {
				// Details open at the top of the text in state 2.
				nOffset = 0;
				nSelDetailed = 2;
				nGoodsSelY = 0;
				resetButton();
			}
			break;
		// 装备宝石
		case 5: {
				nSelDetailed = 3;
				nGoodsSelY = 0;
				resetButton();
			}
			break;
		//装备附魔
		case 6:{
			nSelDetailed = 4;
			nGoodsSelY = 0;
			resetButton();
			}
			break;
		//装备精炼
		case 4:{
			// Refine level 9 is the cap. The probability table has entries only for levels 0 to 8,
			// so at 9 the menu shows a message instead of opening the picker.
			if(((nUIStatus == 0)?game.player.nFurnishment[nGoodsType][8]:nTempGoods[nGoodsSel][8])==9){
				
				Dialog.getInstance(game).alert("精炼已达最高级",null,2);
			}else{
				nOffset = 0;
				// getHadJingLian fills the picker list as a side effect of counting.
				game.player.HadJingLianNum = getHadJingLian();
				nSelDetailed = 7;
				nGoodsSelY = 0;
				resetButton();
			}
			}
			break;
		//丢弃物品
		case 9:{
			// Discard asks first. On yes, deleteItem receives the negated stack count (−5 for a
			// stack of 5) together with fields [4] to [9] of the row.
			if (Dialog.getInstance(game).ask(game.StrWords[91], 0)) {
				deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3],-nTempGoods[nGoodsSel][2],nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2, nGoodsType);
				// 撤销
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
			}
			}
			break;
		}
	}

	/**
	 * Repaints the whole screen from state on every call: the role and stat panel, slot icons,
	 * money, the bag page and its description, then the popup for nSelDetailed, and finally it
	 * clears game.bUpdate. It also writes state: it clamps current HP and MP to their caps,
	 * advances the description scroll, rewrites itemInfo and sets the disp.Rect fields for some
	 * popups.
	 */
	@Override
	void drawUI(Graphics g, int nUIType) {
		drawRole(g, nDrawClass,0);
		
		// Frames 22 to 32 of the status layout anchor the eleven stat rows, and a shared
		// background piece is drawn under each one first.
		for (int i = 0; i < 11; i++) {
			short[] frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass, i + 22);
			disp.drawUI(g, disp.uiSTRole, frameWxy[0] - 5, frameWxy[1] - 3,5, 5, null);
		}

		// 总框
		short[] frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 2);
		short wx = frameWxy[0];
		short wy = frameWxy[1];
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

		// 功能键
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		short leftX = frameWxy[0];
		short leftY = frameWxy[1];
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,this.nDrawClass, 5);

		// Only the y of frame 4 is used here; the menu bar is centred horizontally.
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, leftY, 16, -1, null);

		// 头像
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 6);
		short midX = frameWxy[0];
		short midY = frameWxy[1];
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass, 7);

		// 附魔特效
		if (game.player.nFurnishment[0][4] > 0) {
			// A weapon enchant shows an effect behind the portrait. Column 3 of the enchant's
			// potions row gives an id, and the effect drawn is the nObjItem[1] entry whose
			// nObjSpeed bits 4 to 9 equal that id. With no match, index stays 0 and the first
			// entry is drawn.
			int fmID = disp.vecGetSetData(disp.nPotionsData,
					game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 3, 0,
					null, false);
			int index = 0;
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				if (((game.disp.nObjSpeed[game.nObjItem[1][i]] >> 4) & 0x3f) == fmID) {
					index = i;
					break;
				}
			}

			// The effect is drawn before the character so the character appears on top. Both sit
			// about midway between frames 6 and 7 and animate at half the tick counter.
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][index]][0],
					frameWxy[0] - (frameWxy[0] - midX) / 2 + 4,
					frameWxy[1] - 10, game.nGameStatus[0] / 2, -1,
					game.nUiWorkClip);
		}
		// 画人物
		game.disp.drawFrame(g, game.player.nDrawPos[0], frameWxy[0]
				- (frameWxy[0] - midX) / 2 + 4, frameWxy[1] - 10,
				game.nGameStatus[0] / 2, -1, game.nUiWorkClip);
		//显示比较更好的属性
		if (nUIStatus == 1&&nTempGoods!=null&& nGoodsSel < nTempGoods.length) {
			// The comparison runs only for wearable bag items (type below 9), and it runs before
			// the stat rows that read the Add fields are drawn.
			if(nTempGoods[nGoodsSel][3] < 9){
				compareItem(nTempGoods[nGoodsSel]);
			}
		}
		
		//生命属性背景
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 24);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 2, null);
		//数值显示
		if(game.player.nIntData[0] > game.player.nIntData[1]){
			// Drawing clamps current HP to the HP cap in the player state itself, and current MP
			// is clamped the same way below.
			game.player.nIntData[0] = game.player.nIntData[1];
		}
		// Each stat row has three forms. A positive delta draws the adjusted value with a trailing
		// @ in style 17, a negative delta does the same in style 18, and no delta draws the plain
		// value in style 14.
		if(AddHp > 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nIntData[1]+AddHp)+"@", false, null, 17, 5);
		}else if(AddHp < 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nIntData[1]+AddHp)+"@", false, null, 18, 5);
		}else{
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, game.player.nIntData[1]+"", false, null, 14, 5);
		}
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 25);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 3, null);
		if(game.player.nShortData[4] > game.player.nShortData[6]){
			game.player.nShortData[4] = game.player.nShortData[6];
		}
		if(AddMp > 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nShortData[6]+AddMp)+"@", false, null, 17, 5);
		}else if(AddMp < 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nShortData[6]+AddMp)+"@", false, null, 18, 5);
		}else{
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, game.player.nShortData[6]+"", false, null, 14, 5);
		}
		
		
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 22);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 8, null);
		// Attack is nShortData[23] + 2 × nShortData[7], plus the pet's share while heti is set:
		// (pet [10] + 2 × pet [7]) × nSkill[18][1] / 10. With 50 and 10, pet values 30 and 5, and
		// skill 5, this gives 70 + 40 × 5 / 10 = 90.
		if(AddAtk > 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.heti?(game.pet.nShortData[10]+game.pet.nShortData[7]*2)*game.player.nSkill[18][1]/10:0)+((game.player.nShortData[23]+game.player.nShortData[7]*2)+AddAtk))+"@", false, null, 17, 5);
		}else if(AddAtk < 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.heti?(game.pet.nShortData[10]+game.pet.nShortData[7]*2)*game.player.nSkill[18][1]/10:0)+((game.player.nShortData[23]+game.player.nShortData[7]*2)+AddAtk))+"@", false, null, 18, 5);
		}else{
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.heti?(game.pet.nShortData[10]+game.pet.nShortData[7]*2)*game.player.nSkill[18][1]/10:0)+(game.player.nShortData[23]+game.player.nShortData[7]*2))+"", false, null, 14, 5);
		}
		
		
		//防御属性
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 23);
		
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 9, null);
		
		// Defense sums nShortData[12], [8] and [9] with the delta, scales the result to 115
		// percent while iceAera is set (200 becomes 230), and adds the pet's share the same way as
		// attack.
		if(AddDef > 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.heti?(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9])*game.player.nSkill[18][1]/10:0)+((game.player.iceAera?115:100)*(AddDef + (game.player.nShortData[12]+game.player.nShortData[8]+game.player.nShortData[9]))/100))+"@", false, null, 17, 5);
		}else if(AddDef < 0){
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.heti?(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9])*game.player.nSkill[18][1]/10:0)+((game.player.iceAera?115:100)*(AddDef + (game.player.nShortData[12]+game.player.nShortData[8]+game.player.nShortData[9]))/100))+"@", false, null, 18, 5);
		}else{
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.heti?(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9])*game.player.nSkill[18][1]/10:0)+((game.player.iceAera?115:100)*((game.player.nShortData[12]+game.player.nShortData[8])+game.player.nShortData[9])/100))+"", false, null, 14, 5);
		}
		
		
		//miss
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 11, null);
		// Enchant bonuses are read live from the weapon's enchant row and count only when
		// positive: column 9 for miss, 6 for critical, 7 for armour break, 5 for freeze and 8 for
		// poison.
		int fmMiss = 0;
		if(game.player.nFurnishment[0][4] > 0){
			if(disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 9, 0, null, false)>0){
				fmMiss = disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 9, 0, null, false);
			}
		}
		// When a percentage row has a delta, a pattern with one $ per digit and a trailing % is
		// drawn in style 14 first. The value followed by $@ is then drawn at the same spot in the
		// delta style; a value of 37 uses $$%.
		if(AddMiss > 0){
				short miss = (short) (game.player.nEspecial[1]+(short)(game.player.nShortData[8]/28)+AddMiss + fmMiss);
					if(miss/100 > 0){
						game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(miss/10 > 0){
						game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, miss+"$@", false, null, 17, 5);
		}else if(AddMiss < 0 ){
			short miss = (short) (fmMiss+game.player.nEspecial[1]+(short)(game.player.nShortData[8]/28)+AddMiss);
					if(miss/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(miss/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, miss+"$@", false, null, 18, 5);
		}else{
			// Without a delta, the miss rate is fmMiss + nEspecial[1] + nShortData[8] / 28, so 2 +
			// 5 + 84 / 28 gives 10 percent.
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, fmMiss+(game.player.nEspecial[1])+(game.player.nShortData[8]/28)+"%", false, null, 14, 5);
		}
		
		
		
		//命中
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 16, null);
		// The hit rate has no delta form: 85 + 2 × nSkill[14][1], plus 15 while iceAera is set.
		// Skill level 3 therefore shows 91 percent, or 106 in ice.
		game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.iceAera?15:0)+(85+game.player.nSkill[14][1]*2))+"%", false, null, 14, 5);
		
		
		//暴击
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 26);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 10, null);
		int cri = 0;
		if(game.player.nFurnishment[0][4] > 0){
			if(disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 6, 0, null, false)>0){
				cri = disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 6, 0, null, false);
			}
		}
		// Critical adds Critical, nShortData[8] / 28, nShortData[24] / 14, nEspecial[0], the
		// enchant bonus and nSkill[12][1]. While heti is set, it also adds the pet's own sum ×
		// nSkill[18][1] / 10.
		if(AddCri > 0){
			short protectcri = (short)((short)(game.player.Critical+(short)(game.player.nShortData[8]/28)+(short)(game.player.nShortData[24]/14)+game.player.nEspecial[0] + cri)+AddCri);
			protectcri = (short)(protectcri+(short)((game.player.heti?(game.pet.Critical+(short)(game.pet.nShortData[8]/28)+(short)(game.pet.nShortData[24]/14)+game.pet.nEspecial[0])*game.player.nSkill[18][1]/10:0)+game.player.nSkill[12][1]));
					if((protectcri)/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if((protectcri)/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectcri+"$@", false, null, 17, 5);
		}else if(AddCri < 0){
			short protectcri = (short)((short)(game.player.Critical+(short)(game.player.nShortData[8]/28)+(short)(game.player.nShortData[24]/14)+game.player.nEspecial[0] + cri)+AddCri);
			protectcri = (short)(protectcri+(short)((game.player.heti?(game.pet.Critical+(short)(game.pet.nShortData[8]/28)+(short)(game.pet.nShortData[24]/14)+game.pet.nEspecial[0])*game.player.nSkill[18][1]/10:0)+game.player.nSkill[12][1]));
					if((protectcri)/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if((protectcri)/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectcri+"$@", false, null, 18, 5);
		}else{
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.Critical+(short)(game.player.nShortData[8]/28)+(short)(game.player.nShortData[24]/14)+game.player.nEspecial[0] + cri)+((game.player.heti?(game.pet.Critical+(short)(game.pet.nShortData[8]/28)+(short)(game.pet.nShortData[24]/14)+game.pet.nEspecial[0])*game.player.nSkill[18][1]/10:0)+game.player.nSkill[12][1]))+"%", false, null, 14, 5);
		}
		
		//破甲
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 30);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 15, null);
		// Armour break is nEspecial[4] plus its enchant bonus. Stun resist below adds nEspecial[2]
		// and nSkill[13][1]; freeze resist adds nEspecial[3], nSkill[15][1] and its enchant bonus;
		// poison resist adds nEspecial[5] and its enchant bonus.
		int pojia = 0;
		if(game.player.nFurnishment[0][4] > 0){
			if(disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 7, 0, null, false)>0){
				pojia = disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 7, 0, null, false);
			}
		}
		if(AddPojia > 0){
			short protectpojia = (short)(game.player.nEspecial[4]+AddPojia+pojia);
					if(protectpojia/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectpojia/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectpojia+"$@", false, null, 17, 5);
		}else if(AddPojia < 0){
			short protectpojia = (short)(game.player.nEspecial[4]+AddPojia+pojia);
					if(protectpojia/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectpojia/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectpojia+"$@", false, null, 18, 5);
		}else{
		game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, ((game.player.nEspecial[4]+pojia))+"%", false, null, 14, 5);
		}
		
		
		//防晕
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 31);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 17, null);
		if(AddStun > 0){
			short protectStun = (short)(game.player.nEspecial[2]+game.player.nSkill[13][1]+AddStun);
					if(protectStun/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectStun/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectStun+"$@", false, null, 17, 5);
		}else if(AddStun < 0){
			short protectStun = (short)(game.player.nEspecial[2]+game.player.nSkill[13][1]+AddStun);
					if(protectStun/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectStun/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectStun+"$@", false, null, 18, 5);
		}else{
		game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nEspecial[2]+game.player.nSkill[13][1])+"%", false, null, 14, 5);
		}
		
		//防冻
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 32);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 18, null);
		int fmFreeze = 0;
		if(game.player.nFurnishment[0][4] > 0){
			if(disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 5, 0, null, false)>0){
				fmFreeze = disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 5, 0, null, false);
			}
		}
		if(AddFreeze > 0){
			short protectFreeze = (short)(game.player.nEspecial[3]+game.player.nSkill[15][1]+AddFreeze+fmFreeze);
					if(protectFreeze/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectFreeze/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectFreeze+"$@", false, null, 17, 5);
		}else if(AddFreeze < 0){
			short protectFreeze = (short)(game.player.nEspecial[3]+game.player.nSkill[15][1]+AddFreeze+fmFreeze);
					if(protectFreeze/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectFreeze/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectFreeze+"$@", false, null, 18, 5);
		}else{
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nEspecial[3]+game.player.nSkill[15][1]+fmFreeze)+"%", false, null, 14, 5);
		}
		
		//防毒
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 29);
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 16, 24, null);
		int fmDot = 0;
		if(game.player.nFurnishment[0][4] > 0){
			if(disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 8, 0, null, false)>0){
				fmDot = disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+ game.player.nFMOffset - 1, 8, 0, null, false);
			}
		}
		if(AddDot > 0){
			short protectDot = (short)(game.player.nEspecial[5]+AddDot+fmDot);
					if(protectDot/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectDot/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectDot+"$@", false, null, 17, 5);
		}else if(AddDot < 0){
			short protectDot = (short)(game.player.nEspecial[5]+AddDot+fmDot);
					if(protectDot/100 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$$%", false, null, 14, 5);
					}else if(protectDot/10 > 0){
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$$%", false, null, 14, 5);
					}else{
						game.disp.drawString(g, (frameWxy[0]+25+xFix), frameWxy[1]+2, "$%", false, null, 14, 5);
					}
				game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, protectDot+"$@", false, null, 18, 5);
		}else{
			game.disp.drawString(g, frameWxy[0]+25+xFix, frameWxy[1]+2, (game.player.nEspecial[5]+fmDot)+"%", false, null, 14, 5);
		}
		
		
		
		
		
		// 防具栏
		int nSelFrameX = -1;
		// Slots 0 to 7 show their worn item's icon from nFurnishment[i][10] when filled, and slot
		// 8 always shows the same fixed icon. The frame point of the selected slot is kept for the
		// cursor.
		int nSelFrameY = -1;
		for (int i = 0; i < 9; i++) {
			frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + 8);
			disp.drawUI(g, disp.uiMenu, frameWxy[0], frameWxy[1], 4, 4, null);
			if (i == nGoodsType) {
				nSelFrameX = frameWxy[0];
				nSelFrameY = frameWxy[1];
			}

			if (game.player.nShortData[i+15] > 0&&i!=8) {
				disp.drawUI(g, disp.uiSTRole, frameWxy[0] - 7, frameWxy[1] - 7,9, game.player.nFurnishment[i][10], null);
			}
			if(i==8){
				disp.drawUI(g, disp.uiSTRole, frameWxy[0] - 7, frameWxy[1] - 7,9, 8, null);
			}
		}

		// 选择框

		if (nSelFrameX != -1 && nSelFrameY != -1 && nUIStatus == 0&&nUILayer==1) {
			// The cursor alternates between pieces 11 and 12 every four ticks. It is drawn on the
			// slot row only in slot mode while browsing.
			int nTempNum = (game.nGameStatus[0] / 4 % 2);
			disp.drawUI(g, disp.uiMenu, nSelFrameX, nSelFrameY, nTempNum + 11,
					-1, null);
		}

		// 货币
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 17);
		// Money is drawn beside a fixed icon at frame 17.
		disp.drawUI(g, disp.uiSTRole, frameWxy[0], frameWxy[1], 21, 0,null);
		game.disp.drawString(g, frameWxy[0] + 16, frameWxy[1] + 4,
				game.player.nMoney + "", false, null, 14, 5);

		// 物品栏
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 20);
		short PosX = frameWxy[0];
		short PosY = frameWxy[1];
		frameWxy = disp
				.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2, nDrawClass, 21);
		// The grid is centred between frames 20 and 21. The gap between the frames, less (columns
		// − 1) × 40 + 16, is halved and then shifted 2 pixels left; the rows are centred the same
		// way.
		int cellSize = nByteDataWH[2];
		int gridOffsetX = frameWxy[0] - PosX
				- ((nByteDataWH[0] - 1) * cellSize)
				- 16;
		int gridOffsetY = frameWxy[1] - PosY
				- ((nByteDataWH[1] - 1) * cellSize)
				- 16;
		int nX, nY;
		gridOffsetX /= 2;
		gridOffsetY /= 2;
		gridOffsetX -= 2;
		// Rows and page start use the same formulas as the touch hit test, so drawn cells and
		// tappable cells agree.
		int nHNum = nGoodsTotal / nByteDataWH[0]
				+ (nGoodsTotal % nByteDataWH[0] + nByteDataWH[0] - 1) / nByteDataWH[0];
		if (nHNum > nByteDataWH[1])
			nHNum = nByteDataWH[1];
		int nWNum = nGoodsSel / (nHNum * nByteDataWH[0])
				* (nHNum * nByteDataWH[0]);
		nX = PosX + gridOffsetX;
		nY = PosY + gridOffsetY;
		// 未选中物品时光标停留在装备栏位置
		int nSelFrameXTemp = nSelFrameX;
		int nSelFrameYTemp = nSelFrameY;
		
		for (int j = 0; j < nHNum; j++) {
			for (int i = 0; i < nByteDataWH[0]; i++) {
				// Cells stop at nGoodsTotal. A cell below the total but past the loaded rows still
				// draws its empty background.
				if (i + (j * nByteDataWH[0]) + nWNum >= nGoodsTotal)
					break;
				
				//背景图
				disp.drawUI(g, disp.uiMenu, nX + i * cellSize + 8, nY + j * cellSize
					 + 8 , 4, 4, null);
				
				// Counts of 10 or more start 5 pixels further left so both digits fit in the cell.
				if(nTempGoods!= null&&(i + (j * nByteDataWH[0]) + nWNum) < nTempGoods.length){
					disp.drawUI(g, disp.uiSTRole,  nX + i * cellSize + 1, nY + j * cellSize
							+ 1, 9, nTempGoods[i + (j * nByteDataWH[0]) + nWNum][10], null);
					//两位数的数量左移显示
					if(nTempGoods[i + (j * nByteDataWH[0])
							+ nWNum][2]>9){
						game.disp.drawString(g, nX + i * cellSize + 6, nY + j
								* cellSize + 7, nTempGoods[i + (j * nByteDataWH[0])
								+ nWNum][2] + "", false, null, 6, 5);
					}else{
						game.disp.drawString(g, nX + i * cellSize + 11, nY + j
								* cellSize + 7, nTempGoods[i + (j * nByteDataWH[0])
								+ nWNum][2] + "", false, null, 6, 5);
					}
				}
				
				// The cursor target starts at the selected slot's point, and it moves into the
				// grid only when a drawn cell matches nGoodsSel.
				if (i + (j * nByteDataWH[0])+nWNum == nGoodsSel) {
					nSelFrameXTemp = nX + i * cellSize + 8;
					nSelFrameYTemp = nY + j * cellSize + 8;
				}
			}
		}
		if (nSelFrameXTemp != -1 && nSelFrameYTemp != -1 && nUIStatus == 1&&nUILayer==1) {
			int nTempNum = (game.nGameStatus[0] / 4 % 2);
			disp.drawUI(g, disp.uiMenu, nSelFrameXTemp, nSelFrameYTemp, nTempNum + 11,
					-1, null);
		}
		//画滑块
		if(nGoodsTotal > nByteDataWH[0] * nByteDataWH[1]){
			// The slider appears only past one page of 16. pageCount is total / 16, and the knob
			// sits at 0 on the first page, 22 pixels down on page pageCount − 1, and 22 /
			// (pageCount − 1) × page in between; 48 items give 3 pages, and page 1 puts the knob
			// at 11.
			int pageCount = (nGoodsTotal / (nByteDataWH[0]*nByteDataWH[1]));//总页数
			int nNowPos = (nWNum / (nHNum*nByteDataWH[0])) == 0?0:(nWNum / (nHNum*nByteDataWH[0])) == pageCount-1?22:(22/(pageCount-1))*(nWNum / (nHNum*nByteDataWH[0]));
			disp.drawUI(g, disp.uiSTStatus,frameWxy[0] - 25, frameWxy[1]- 52, 12, 2,null);
			disp.drawUI(g, disp.uiSTStatus, frameWxy[0] - 25, frameWxy[1]
					- 52, 12, 3, null);
			disp.drawUI(g, disp.uiSTStatus,frameWxy[0] - 25, frameWxy[1]- 52, 12, 0,null);
			disp.drawUI(g, disp.uiSTStatus,frameWxy[0] - 25, frameWxy[1]- 52 + nNowPos, 12, 1,null);
		}

		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 18);
		PosX = frameWxy[0];
		PosY = frameWxy[1];
		disp.drawUI(g, disp.uiSTRole, (MainDisp.decWidth - 443) / 2, frameWxy[1], 5, 7, null);
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 19);
		// 物品信息
		String sItemName = getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType);
		// The name colour comes from column 13 of the item's row. A worn slot uses its furnishment
		// row (stored id minus one); a bag item uses the furnishment table below type 9 and the
		// potions table for types 9 to 14. Type 15 and up, and empty selections, keep 0.
		int quality=0;
		if(nUIStatus==0&&game.player.nShortData[nGoodsType+15]>0&&nGoodsType!=8){
				quality = disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[nGoodsType+15] - 1, 13, 0, null, false);
		}else if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
		if(nTempGoods[nGoodsSel][3] < 15){
			quality= disp.vecGetSetData(nTempGoods[nGoodsSel][3] < 9?disp.nFurnishmentData:disp.nPotionsData,nTempGoods[nGoodsSel][0], 13, 0, null, false);
		}
		}
		
		// Quality values outside 0 to 6 leave the current colour unchanged.
		switch(quality){
		case 0://黑
		case 1://黑
			g.setColor(0);
			break;
		case 2://绿
			g.setColor(0x06c919);
			break;
		case 3://蓝
			g.setColor(0x56aaff);
			break;
		case 4://紫
			g.setColor(0xc100d8);
			break;
		case 5://金
			g.setColor(0xf95217);
			break;
		case 6://红
			g.setColor(0xff0000);
			break;
		}
		// Name and description are drawn only while browsing; the outer screen shows just the
		// frame.
		if(nUILayer==1){
			g.drawString(sItemName, MainDisp.decWidth/2, PosY + 2+2, 17);
		
			// Extra lines are appended for a filled worn slot other than slot 8, or for a loaded
			// bag cell.
			if((nUIStatus==0&&game.player.nShortData[nGoodsType+15]>0&&nGoodsType!=8)||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length)){
				String fmBianMo = "";
				// Weapons add an enchant line: the second '/' part of the enchant's text, or 无
				// when no enchant is set.
				if((nUIStatus==0&&nGoodsType==0)||(nUIStatus==1&&nTempGoods[nGoodsSel][3]==1)){
					String[] temp = { "" };
					if(((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0){
						disp.vecGetSetData(disp.nPotionsData,
								((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+ game.player.nFMOffset - 1, 0,
								0, temp, false);
						temp[0] = MainDisp.splitString(temp[0], '/')[1];
					}else{
						temp[0] = "无";
					}
					fmBianMo = fmBianMo+"\n附魔："+temp[0];
				}
				byte num = 0;
				// Each hole adds a line with the second '/' part of its gem's text, or 无 when
				// empty. Gem rows are found at the stored value + nBaoshiOffset − 1, and bag items
				// list holes only when they are wearable.
				num = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]: game.player.nShortData[nGoodsType+15] - 1);
				if(num > 0 && nUIStatus==0){
					for (int i = 0; i < num; i++) {
						String[] temp = { "" };
						if (game.player.nFurnishment[nGoodsType][i+5]>0) {
							disp.vecGetSetData(disp.nPotionsData,game.player.nFurnishment[nGoodsType][i+5] + game.player.nBaoshiOffset - 1, 0, 0, temp, false);
							temp[0] = MainDisp.splitString(temp[0], '/')[1];
						} else {
							temp[0] = "无";
						}
						fmBianMo = fmBianMo+"\n孔"+(i+1)+"："+temp[0];
					}
				}else if(num > 0 && nUIStatus==1){
					if(nTempGoods[nGoodsSel][3] < 9){
						for (int i = 0; i < num; i++) {
							String[] temp = { "" };
							if (nTempGoods[nGoodsSel][i+5]>0) {
								disp.vecGetSetData(disp.nPotionsData,nTempGoods[nGoodsSel][i+5] + game.player.nBaoshiOffset - 1, 0, 0, temp, false);
								temp[0] = MainDisp.splitString(temp[0], '/')[1];
							} else {
								temp[0] = "无";
							}
							fmBianMo = fmBianMo+"\n孔"+(i+1)+"："+temp[0];
						}
					}
				}
				//精炼
				if((nUIStatus==0&&game.player.nFurnishment[nGoodsType][8]>0)||(nUIStatus==1&&nTempGoods[nGoodsSel][8]>0)){
					// The refine line shows the total bonus. For a weapon it is column 13 ×
					// CountAdd(level) × 3 attack; for armour it is column 13 × level defense, so
					// armour with column 13 = 4 at level 3 shows +12.
					fmBianMo = fmBianMo+"\n精炼:+";
					if(nUIStatus==0){
						int CX;
						if(nGoodsType==0){
							//攻击
							CX = disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[nGoodsType+15] - 1, 13, 0, null, false)*game.CountAdd(game.player.nFurnishment[nGoodsType][8]);
						}else{
							//防御
							CX = disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[nGoodsType+15] - 1, 13, 0, null, false)*game.player.nFurnishment[nGoodsType][8];
						}
						fmBianMo = fmBianMo+(nGoodsType==0?CX*3:CX);
						fmBianMo = fmBianMo+(nGoodsType==0?"攻击":"防御");
					}else {
						// For bag items, the weapon case is recognised by type 1 rather than by
						// slot.
						int CX = disp.vecGetSetData(disp.nFurnishmentData,nTempGoods[nGoodsSel][0],13, 0, null,false)*(nTempGoods[nGoodsSel][3] == 1?game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]);
						fmBianMo = fmBianMo+((nTempGoods[nGoodsSel][3] == 1)?CX*3:CX);
						fmBianMo = fmBianMo+(nTempGoods[nGoodsSel][3] == 1?"攻击":"防御");
						
					}
				}
				
				// The combined text is wrapped to the width between frames 18 and 19 and kept in
				// itemInfo, which the key handler reads when scrolling the detail view.
				itemInfo = disp.splitString(getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType)+fmBianMo, frameWxy[0]
								- PosX,false, 0, true);
				// Clipping to the description box hides lines scrolled above or below it, and
				// full-screen clipping is restored right after.
				g.setClip((MainDisp.decWidth/2-(frameWxy[0]
				                            				- PosX)/2)+0, (frameWxy[1]
				                            				               - PosY)/2+PosY+ 1-25, frameWxy[0]
				                            				               	- PosX+0, (frameWxy[1]-PosY)/2-2+15);
				int lineY = (frameWxy[1] + PosY) / 2 + (((frameWxy[1] - PosY) / 2 - disp.nLineH) / 2)+2;
				for (int i = 0; i < frameWxy[1] - PosY
						&& i < itemInfo.length; i++, lineY += disp.nLineH) {
					disp.drawDString(itemInfo[i], (MainDisp.decWidth/2-(frameWxy[0]
					            				- PosX)/2)+0+1,lineY-MoveStr-35, g,
							5912108, 13669736, 20);
				}
				// Descriptions longer than two lines scroll by themselves while browsing. MoveTime
				// pauses for nLineH frames, then MoveStr grows one pixel per frame for the next
				// nLineH frames, moving one line; with nLineH 20, the text holds for 21 frames,
				// slides 20 pixels, and repeats.
				if (itemInfo.length > 2&&nSelDetailed == 0) {
					MoveTime++;
					if (MoveTime > disp.nLineH) {
						if(MoveTime <= disp.nLineH*2){
							MoveStr++;
						}else{
							MoveTime = 0;	
						}
					}
					// Past (lines − 2) × nLineH pixels, once the last two lines have come into
					// view, the scroll returns to the top.
					if (MoveStr > (itemInfo.length-2)* disp.nLineH) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
			}
		}
		g.setClip(0, 0,MainDisp.decWidth,MainDisp.decHeight);
		// 操作框
		if (nSelDetailed == 1) {
			// The menu popup is 120 pixels wide, with one 30-pixel row per button plus one,
			// centred on screen. Row i shows icon Button[i], and the bobbing marker sits on row
			// nGoodsSelY.
			short nH = (short) ((Button.length + 1) * 30);
			short nW = 120;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - nH/2,
					(nW + 10), nH, 0xe7dfb5,
					16, 16, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
					+ nH / 2, 3);
			disp.RectX = MainDisp.decWidth / 2 - nW / 2;
			disp.RectY = MainDisp.decHeight / 2 - nH/2 + 5;
			disp.RectY2 = MainDisp.decHeight / 2 - nH/2 + 60 + 5;
			disp.RectW = nW;
			disp.RectH = 20;
			for (int i = 0; i < Button.length; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2
						- nH / 2 + 5 + 3 + (i * 30), 22, Button[i], null);
				if (i == nGoodsSelY) {
					// The marker offset cycles through 1, 2 and 3, changing every two ticks.
					int nTempNum = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2
							+ 6 + nTempNum, MainDisp.decHeight / 2 - nH
							/ 2 + 5 + (i * 30)
							+ 10 + nTempNum, 5, 2, null);
				}
			}

		}
		// The detail popup is 250 pixels tall. Its text is the name, the description and the same
		// enchant, hole and refine lines as the browse description, wrapped to 230 pixels and
		// drawn from nOffset.
		if (nSelDetailed == 2) {
				short nW = (short) 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - 125, (nW + 10), 250,
					0xe7dfb5, 16, 16, 1, 5, 3);
			
			sItemName = "";
			if((nUIStatus==0&&nGoodsType==0)||(nUIStatus==1&&nTempGoods[nGoodsSel][3]==1)){
				String[] temp = { "" };
				if(((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0){
					disp.vecGetSetData(disp.nPotionsData,
							((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+ game.player.nFMOffset - 1, 0,
							0, temp, false);
					temp[0] = MainDisp.splitString(temp[0], '/')[1];
				}else{
					temp[0] = "无";
				}
				sItemName = sItemName+"\n附魔："+temp[0];
			}
			byte num = 0;
			num = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]: game.player.nShortData[nGoodsType+15] - 1);
			if(num > 0 && nUIStatus==0){
				for (int i = 0; i < num; i++) {
					String[] temp = { "" };
					if (game.player.nFurnishment[nGoodsType][i+5]>0) {
						disp.vecGetSetData(disp.nPotionsData,game.player.nFurnishment[nGoodsType][i+5] + game.player.nBaoshiOffset - 1, 0, 0, temp, false);
						temp[0] = MainDisp.splitString(temp[0], '/')[1];
					} else {
						temp[0] = "无";
					}
					sItemName = sItemName+"\n孔"+(i+1)+"："+temp[0];
				}
			}else if(num > 0 && nUIStatus==1){
				if(nTempGoods[nGoodsSel][3] < 9){
					for (int i = 0; i < num; i++) {
						String[] temp = { "" };
						if (nTempGoods[nGoodsSel][i+5]>0) {
							disp.vecGetSetData(disp.nPotionsData,nTempGoods[nGoodsSel][i+5] + game.player.nBaoshiOffset - 1, 0, 0, temp, false);
							temp[0] = MainDisp.splitString(temp[0], '/')[1];
						} else {
							temp[0] = "无";
						}
						sItemName = sItemName+"\n孔"+(i+1)+"："+temp[0];
					}
				}
			}
			//精炼
			if((nUIStatus==0&&game.player.nFurnishment[nGoodsType][8]>0)||(nUIStatus==1&&nTempGoods[nGoodsSel][8]>0)){
				sItemName = sItemName+"\n精炼:+";
				if(nUIStatus==0){
					int CX;
					if(nGoodsType==0){
						//攻击
						CX = disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[nGoodsType+15] - 1, 13, 0, null, false)*game.CountAdd(game.player.nFurnishment[nGoodsType][8]);
					}else{
						//防御
						CX = disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[nGoodsType+15] - 1, 13, 0, null, false)*game.player.nFurnishment[nGoodsType][8];
					}
					sItemName = sItemName+(nGoodsType==0?CX*3:CX);
					sItemName = sItemName+(nGoodsType==0?"攻击":"防御");
				}else {
					int CX = disp.vecGetSetData(disp.nFurnishmentData,nTempGoods[nGoodsSel][0],13, 0, null,false)*(nTempGoods[nGoodsSel][3] == 1?game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]);
					sItemName = sItemName+((nTempGoods[nGoodsSel][3] == 1)?CX*3:CX);
					sItemName = sItemName+(nTempGoods[nGoodsSel][3] == 1?"攻击":"防御");
					
				}
			}
			itemInfo = disp.splitString(getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType)+"："+"\n"+getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType)+sItemName, nW-10,
					false, 0, true);
			
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - nW / 2 + 5,
					MainDisp.decHeight / 2 - 125 + 5, (nW + 10),
					245, itemInfo, nOffset, null, 5912108,
					13669736, false);

			//左右翻页按键
			int number = 240 / disp.nLineH;
			// Arrows appear only when there is text above nOffset or below the 240 / nLineH
			// visible lines, matching the scroll range used by the key handler.
			if (nOffset > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 20, MainDisp.decHeight / 2
						+ 125 - 20 + 10, 4, 2, null);
			}
			if (nOffset + number < itemInfo.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 12, MainDisp.decHeight / 2
						+ 125 - 20 + 10, 4, 3, null);
			}
			drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
					+ 125, 2);
		}
		// The hole list draws one row per hole, 35 pixels apart, each showing the gem's icon and
		// name or 无. The selected hole's description appears at the bottom, and the marker bobs
		// over that hole.
		if (nSelDetailed == 3) {//宝石孔列表
			byte num = 0;
			num += checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
					: game.player.nShortData[nGoodsType+15]- 1);
			short nW = (short) 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - 87,(nW + 10), 175, 0xe7dfb5, 16, 16,1, 5, 3);

			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
					- 87 + 20 + 105, 17, -1, null);
			short x = (short) (MainDisp.decWidth / 2 - 240 / 2 + 50);
			
			for (int i = 0; i < num; i++) {//画宝石孔
				short y = (short) (MainDisp.decHeight / 2 - 87 + 25+(35*i));
				disp.drawUI(g, disp.uiSTRole, x,y, 8, 29, null);
				if(((nUIStatus == 0)?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5]) > 0){
					//画宝石
						disp.drawUI(g, disp.uiSTRole, x-7,y-7, 9, (byte)disp.vecGetSetData(disp.nPotionsData, ((nUIStatus == 0)?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+ game.player.nBaoshiOffset - 1, 14, 0, null, false), null);
						//显示宝石信息
						String[] str = { "" };
						disp.vecGetSetData(disp.nPotionsData,((nUIStatus == 0)?game.player.nFurnishment[nGoodsType][i+5]
								: nTempGoods[nGoodsSel][i+5])+ game.player.nBaoshiOffset - 1, 0, 0, str, false);
						str[0] = MainDisp.splitString(str[0], '/')[0];
						MainDisp.drawDString(str[0], x+20, y-9, g, 5912108, 13669736, 4 + 16);
				}else{
					MainDisp.drawDString("无", x+20, y-9, g, 5912108, 13669736,  4 + 16);
				}
				if(((nUIStatus == 0)?game.player.nFurnishment[nGoodsType][nGoodsSelX+ 5]:nTempGoods[nGoodsSel][nGoodsSelX+ 5]) > 0){
					//显示宝石信息
					String[] str = { "" };
					disp.vecGetSetData(disp.nPotionsData,((nUIStatus == 0)?game.player.nFurnishment[nGoodsType][nGoodsSelX+ 5]
					: nTempGoods[nGoodsSel][nGoodsSelX+ 5])+ game.player.nBaoshiOffset - 1, 0, 0, str, false);
					str[0] = MainDisp.splitString(str[0], '/')[1];
					MainDisp.drawDString(str[0], MainDisp.decWidth / 2,
							MainDisp.decHeight / 2 + 87-35, g,
							5912108, 13669736, 1 + 16);
				
				}
				if(i == nGoodsSelX){
					int nTempNum=game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, x+nTempNum,
							y + nTempNum, 5, 2, null);
				}
			}
			drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
					+ 87, 3);
		}
		// The enchant view has a single slot for the item's enchant, with its icon from column 14
		// of its row and its name and description from its text. The marker always sits on it
		// because it is the only entry.
		if (nSelDetailed == 4) {
			short nW = (short) 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - 52, (nW + 10), 105, 0xe7dfb5, 16, 16,1, 5, 3);

			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					17, -1, null);
			short x = (short) (MainDisp.decWidth / 2 - nW / 2 + 50);
			short y = (short) (MainDisp.decHeight / 2 - 52 + 25 );
			disp.drawUI(g, disp.uiSTRole, x,y, 8, 29, null);
			if(((nUIStatus == 0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4]) > 0){
				//画附魔图标
					disp.drawUI(g, disp.uiSTRole, x-7,y-7, 9, (byte)disp.vecGetSetData(disp.nPotionsData, ((nUIStatus == 0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+ game.player.nFMOffset - 1, 14, 0, null, false), null);
					//显示附魔信息
					String[] st = { "" };
					disp.vecGetSetData(disp.nPotionsData,((nUIStatus == 0)?game.player.nFurnishment[0][4]
							: nTempGoods[nGoodsSel][4])+ game.player.nFMOffset - 1, 0, 0, st, false);
					st[0] = MainDisp.splitString(st[0], '/')[0];
					MainDisp.drawDString(st[0], x+20, y-9, g, 5912108, 13669736, 4 + 16);
					
					disp.vecGetSetData(disp.nPotionsData,((nUIStatus == 0)?game.player.nFurnishment[0][4]
							: nTempGoods[nGoodsSel][4])+ game.player.nFMOffset - 1, 0, 0, st, false);
					st[0] = MainDisp.splitString(st[0], '/')[1];
					MainDisp.drawDString(st[0], MainDisp.decWidth / 2,
							MainDisp.decHeight / 2 - 52 + 25+35+5, g,
							5912108, 13669736, 1 + 16);

			}else{
				MainDisp.drawDString("无", x+20, y-9, g, 5912108, 13669736,  4 + 16);
			}
			int nTempNum=game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, x+nTempNum,
					y + nTempNum, 5, 2, null);
			drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
					+ 52, 3);
		}
		
		// The gem picker draws up to four rows from BaoShi starting at nOffset, each with a name
		// and stack count. The selected row's description goes below, and arrows show when the
		// cursor can move up or down. With no gems, only the empty message and a button bar are
		// drawn.
		if (nSelDetailed == 5) {
			short nH = (short) 210;
			short nW = (short) 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - nH/2, (nW + 10), nH, 0xe7dfb5,
					16, 16, 1, 5, 3);
			
			int a = 0;
			if (game.player.HadBaoShiNum != 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
						- nH/2 + 8 + 140, 17, -1, null);
				for (int i = 0;i < game.player.HadBaoShiNum; i++) {
					// a counts the drawn rows and stops after four. Rows are placed by i, so the
					// window always fills the top four positions.
					if (a <= 3) {

						short x = (short) (MainDisp.decWidth / 2);
						short y = (short) (MainDisp.decHeight / 2
								- nH/2 + 8 + (i * 35));
						String[] st = { "" };
						disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset+i][0], 0, 0, st, false);
						st[0] = MainDisp.splitString(st[0], '/')[0];
						MainDisp.drawDString(st[0] +"   "+game.player.BaoShi[nOffset+i][1], x, y, g,
								5912108, 13669736, 1 + 16);//显示宝石信息
						// nSelFrameXTemp and nSelFrameYTemp are reused from the grid cursor and
						// are overwritten only when the selected row is visible.
						if(i + nOffset == nGoodsSelY){
							String[] temp = { "" };
							disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset+i][0], 0, 0, temp, false);
							temp[0] = MainDisp.splitString(temp[0], '/')[1];
							MainDisp.drawDString(temp[0], MainDisp.decWidth / 2,
									MainDisp.decHeight / 2 - nH/2 + 18 + 140, g,
									5912108, 13669736, 1 + 16);//显示宝石信息
							nSelFrameXTemp = MainDisp.decWidth / 2 - 5;
							nSelFrameYTemp = y+5;
						}

							a++;
					}
				}
				//画小三角
				if(nSelFrameXTemp!=-1&&nSelFrameYTemp!=-1&&nUILayer==1){
					int nTempNum=game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, nSelFrameXTemp+nTempNum,
							nSelFrameYTemp + nTempNum, 5, 2, null);
				}
				if(game.player.HadBaoShiNum>1){
					//左右翻页按键
					if (nGoodsSelY > 0) {
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 20, MainDisp.decHeight / 2
								+ nH/2 - 15, 4, 2, null);
					}
					if (nGoodsSelY+1 < game.player.HadBaoShiNum) {
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 12, MainDisp.decHeight / 2
								+ nH/2 - 15, 4, 3, null);
					}
				}
				//右下角返回
				drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
						+ nH/2, 3);
			}else{
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - disp.font.getHeight()/2, g,
						5912108, 13669736, 1 + 16);
				drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
						+ nH/2, 2);
			}
		}
		// The scroll picker uses the same layout as the gem picker but reads JuanZhou.
		if (nSelDetailed == 6) {
			short nH = (short) 210;
			short nW = (short) 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - nH/2, (nW + 10), nH, 0xe7dfb5,
					16, 16, 1, 5, 3);
			
			disp.RectX = MainDisp.decWidth / 2 - nW/2;
			disp.RectY = MainDisp.decHeight / 2 - nH/2 + 4;
			disp.RectW = nW;
			disp.RectH = disp.nLineH + 4;
			
			int a = 0;
			if (game.player.HadJuanZhouNum != 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
						- nH/2 + 8 + 140, 17, -1, null);
				for (int i = 0;i < game.player.HadJuanZhouNum; i++) {
					if (a <= 3) {

						short x = (short) (MainDisp.decWidth / 2);
						short y = (short) (MainDisp.decHeight / 2
								- nH/2 + 8 + (i * 35));
						String[] st = { "" };
						disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset+i][0], 0, 0, st, false);
						st[0] = MainDisp.splitString(st[0], '/')[0];
						MainDisp.drawDString(st[0] +"   "+game.player.JuanZhou[nOffset+i][1], x, y, g,
								5912108, 13669736, 1 + 16);//显示卷轴信息
						if(i + nOffset == nGoodsSelY){
							String[] temp = { "" };
							disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset+i][0], 0, 0, temp, false);
							temp[0] = MainDisp.splitString(temp[0], '/')[1];
							MainDisp.drawDString(temp[0], MainDisp.decWidth / 2,
									MainDisp.decHeight / 2 - nH/2 + 18 + 140, g,
									5912108, 13669736, 1 + 16);//显示卷轴信息
							nSelFrameXTemp = MainDisp.decWidth / 2 - 5;
							nSelFrameYTemp = y+5;
						}

							a++;
					}
				}
				//画小三角
				if(nSelFrameXTemp!=-1&&nSelFrameYTemp!=-1&&nUILayer==1){
					int nTempNum=game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, nSelFrameXTemp+nTempNum,
							nSelFrameYTemp + nTempNum, 5, 2, null);
				}
				if(game.player.HadJuanZhouNum>1){
					//左右翻页按键
					if (nGoodsSelY > 0) {
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 20, MainDisp.decHeight / 2
								+ nH/2 - 15, 4, 2, null);
					}
					//当游标处于最后一个的时候，向下按键不显示
					if (nGoodsSelY+1 < game.player.HadJuanZhouNum) {
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 12, MainDisp.decHeight / 2
								+ nH/2 - 15, 4, 3, null);
					}
				}
				//右下角返回
				drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
						+ nH/2, 3);
			}else{
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - disp.font.getHeight()/2, g,
						5912108, 13669736, 1 + 16);
				drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
						+ nH/2, 2);
			}
		}
		// The refine picker uses the same layout with a lighter frame colour and reads JingLian.
		if (nSelDetailed == 7) {
			short nH = (short) 210;
			short nW = (short) 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nW / 2 - 5,
					MainDisp.decHeight / 2 - nH/2, (nW + 10), nH, 0xffe9bd,
					16, 16, 1, 5, 3);
			
			disp.RectX = MainDisp.decWidth / 2 - nW/2;
			disp.RectY = MainDisp.decHeight / 2 - nH/2 + 4;
			disp.RectW = nW;
			disp.RectH = disp.nLineH + 4;
			
			int a = 0;
			if (game.player.HadJingLianNum != 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2
						- nH/2 + 8 + 140, 17, -1, null);
				for (int i = 0;i < game.player.HadJingLianNum; i++) {
					if (a <= 3) {

						short x = (short) (MainDisp.decWidth / 2);
						short y = (short) (MainDisp.decHeight / 2
								- nH/2 + 8 + (i * 35));
						String[] st = { "" };
						disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset+i][0], 0, 0, st, false);
						st[0] = MainDisp.splitString(st[0], '/')[0];
						MainDisp.drawDString(st[0] +"   "+game.player.JingLian[nOffset+i][1], x, y, g,
								5912108, 13669736, 1 + 16);//显示精炼材料信息
						if(i + nOffset == nGoodsSelY){
							String[] temp = { "" };
							disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset+i][0], 0, 0, temp, false);
							temp[0] = MainDisp.splitString(temp[0], '/')[1];
							MainDisp.drawDString(temp[0], MainDisp.decWidth / 2,
									MainDisp.decHeight / 2 - nH/2 + 18 + 140, g,
									5912108, 13669736, 1 + 16);//显示精炼材料信息
							nSelFrameXTemp = MainDisp.decWidth / 2 - 5;
							nSelFrameYTemp = y+5;
						}

							a++;
					}
				}
				//画小三角
				if(nSelFrameXTemp!=-1&&nSelFrameYTemp!=-1&&nUILayer==1){
					int nTempNum=game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, nSelFrameXTemp+nTempNum,
							nSelFrameYTemp + nTempNum, 5, 2, null);
				}
				if(game.player.HadJingLianNum>1){
					//左右翻页按键
					if (nGoodsSelY >= 1) {
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 20, MainDisp.decHeight / 2
								+ nH/2 - 15, 4, 2, null);
					}
					//当游标处于最后一个的时候，向下按键不显示
					if (nGoodsSelY+1 < game.player.HadJingLianNum) {
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 12, MainDisp.decHeight / 2
								+ nH/2 - 15, 4, 3, null);
					}
				}
				//右下角返回
				drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
						+ nH/2, 3);
			}else{
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - disp.font.getHeight()/2, g,
						5912108, 13669736, 1 + 16);
				drawButton(g, MainDisp.decWidth / 2 - nW / 2, MainDisp.decHeight / 2
						+ nH/2, 2);
			}
		}
		// The screen's own button bar is drawn last, over any popup, at x = screen width − frame
		// 1's x.
		frameWxy = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - frameWxy[0],
				frameWxy[1], 3);
		// Clearing bUpdate marks the frame as drawn; doKey sets it again after the next input.
		game.bUpdate=0;
	}

	/**
	 * Returns the description: the second '/'-separated part of the item's column 0 text, or the
	 * third part for furnishment items with the flag at [9]. Slot mode reads the worn item's row
	 * (stored id minus one). Bag mode reads nItemData at id − nGoodsOffset, nPotionsData or
	 * nFurnishmentData according to the table code at [1]. Empty slots, slot 8, indices out of
	 * range and other codes give the empty string.
	 */
	String getItemInfo(int index) {
		String[] temp = { "" };
		if (nUIStatus == 0) {
			if (game.player.nShortData[index+15] > 0&&index!=8) {
				disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[index+15] - 1, 0, 0, temp, false);
				//卓越装备使用第三段描述
				if(game.player.nFurnishment[index][9]>0)
					temp[0] = MainDisp.splitString(temp[0], '/')[2];
				else
					temp[0] = MainDisp.splitString(temp[0], '/')[1];
			}
		} else if (nUIStatus == 1&&nTempGoods!=null) {
			if(index < nTempGoods.length){
				if (nTempGoods[index][1] == 2) {
					disp.vecGetSetData(disp.nItemData,nTempGoods[index][0] - game.player.nGoodsOffset,0, 0, temp, false);
					temp[0] = MainDisp.splitString(temp[0], '/')[1];
				} else if (nTempGoods[index][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0],0, 0, temp, false);
					temp[0] = MainDisp.splitString(temp[0], '/')[1];
				} else if (nTempGoods[index][1] == 0) {
					disp.vecGetSetData(disp.nFurnishmentData,nTempGoods[index][0], 0, 0, temp, false);
					if(nTempGoods[index][9]>0)
						temp[0] = MainDisp.splitString(temp[0], '/')[2];
					else
						temp[0] = MainDisp.splitString(temp[0], '/')[1];
				}
			}
		}
		return temp[0];
	}

	/**
	 * Returns the first '/' part of the same text. Furnishment items get the 卓越的 prefix when [9]
	 * is set and then +level in front when [8] is set, so an excellent item at refine 3 reads
	 * +3卓越的 followed by the name. Bag rows whose code is neither 1 nor 2 are read from the
	 * furnishment table.
	 */
	String getItemName(int index) {
		String[] temp = { "" };
		if (nUIStatus == 0) {
			if (game.player.nShortData[index+15] > 0&&index!=8) {
				disp.vecGetSetData(disp.nFurnishmentData,game.player.nShortData[index+15] - 1, 0, 0, temp, false);
				temp[0] = MainDisp.splitString(temp[0], '/')[0];
				if(game.player.nFurnishment[index][9]>0)
					temp[0] = "卓越的"+temp[0];
				if(game.player.nFurnishment[index][8]>0)
					temp[0] = "+"+game.player.nFurnishment[index][8]+temp[0];
			}
		} else if (nUIStatus == 1&&nTempGoods!=null) {
			if(index < nTempGoods.length){
				if (nTempGoods[index][1] == 2) {
					disp.vecGetSetData(disp.nItemData,nTempGoods[index][0] - game.player.nGoodsOffset,0, 0, temp, false);
					temp[0] = MainDisp.splitString(temp[0], '/')[0];
				} else if (nTempGoods[index][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0],0, 0, temp, false);
					temp[0] = MainDisp.splitString(temp[0], '/')[0];
				} else {
					disp.vecGetSetData(disp.nFurnishmentData,nTempGoods[index][0], 0, 0, temp, false);
					temp[0] = MainDisp.splitString(temp[0], '/')[0];
					if(nTempGoods[index][9]>0)
						temp[0] = "卓越的"+temp[0];
					if(nTempGoods[index][8]>0)
						temp[0] = "+"+nTempGoods[index][8]+temp[0];
				}
			}
		}
		return temp[0];
	}
	/**
	 * Puts a gem into hole nGoodsSelX of the selected item, then consumes one gem from the bag
	 * entry chosen in the picker and reloads the bag view. For a worn item, the old gem's six stat
	 * columns (3 to 8 of its potions row) are removed from the player before the new gem's are
	 * added, so replacing a gem never counts both. For a bag item, only the stored rows change.
	 */
	public void setBaoShi(int index,int goodsID) {
		if (nUIStatus == 0) {//佩戴物品
			short value;
			// Column offsets map to stats. Offsets 0 to 2 go to nShortData[7] to [9], and offset 2
			// also moves the HP cap nIntData[1] by 5 per point. Offset 3 goes to nEspecial[0],
			// offset 5 to nEspecial[4], and offset 4 to nShortData[24] with the MP cap
			// nShortData[6] moved by 5 per point. A gem of 4 at offset 2 adds 4 to nShortData[9]
			// and 20 to nIntData[1].
			if (game.player.nFurnishment[nGoodsType][nGoodsSelX+ 5] > 0) {
				for(int i=0;i<6;i++){
					value = (short) disp.vecGetSetData(disp.nPotionsData, (game.player.nFurnishment[nGoodsType][nGoodsSelX+ 5])+ game.player.nBaoshiOffset - 1, 3+i, 0, null, false);
					if(value!=0){//解除原先孔位上的宝石
						if(i < 3){//基础属性
							game.player.nShortData[7+i]-=value;
							if(i==2){
								game.player.nIntData[1]-=value*5;
							}
						}else if(i==3){//暴击
							game.player.nEspecial[0]-=value;
						}else if(i==5){//破甲
							game.player.nEspecial[4]-=value;
						}else{//精神力
							game.player.nShortData[24]-=value;
							game.player.nShortData[6]-=value*5;
						}
					}
				}
			}
			// The new gem's stats are read from its stored value + nBaoshiOffset − 1, the same row
			// the removal step uses for the old gem.
			game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] = (short) goodsID;
			for(int j=0;j<6;j++){//设置新的宝石
				value = (short) disp.vecGetSetData(disp.nPotionsData, (game.player.nFurnishment[nGoodsType][nGoodsSelX+ 5])+ game.player.nBaoshiOffset - 1, 3+j, 0, null, false);
				if(value!=0){
					if(j < 3){//基础属性
						game.player.nShortData[7+j]+=value;
						if(j==2){
							game.player.nIntData[1]+=value*5;
						}
					}else if(j==3){//暴击
						game.player.nEspecial[0]+=value;
					}else if(j==5){//破甲
						game.player.nEspecial[4]+=value;
					}else{//精神力
						game.player.nShortData[24]+=value;
						game.player.nShortData[6]+=value*5;
					}
				}
			}
			
		} else if (nUIStatus == 1) {//临时物品
			// Bag edits are mirrored into the player's nGoods entry at the position recorded in
			// nTempEquipGoodsID[index], so the player's own goods list holds the same value.
			nTempGoods[index][nGoodsSelX + 5] = (short) goodsID;
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				if (nTempEquipGoodsID[index] == i) {
					((short[]) game.player.nGoods.elementAt(i))[nGoodsSelX + 5] = (short) goodsID;
				}
			}
		}
		//删除宝石
		deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0],nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3],-1,nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1],0,0,0,0,0,0);
		//重设临时数组
		getSetTempGoods(2, nGoodsType);
	}
	/**
	 * Sets the enchant field [4]. In slot mode it always writes weapon slot 0, which matches the
	 * menu offering enchant only for slot 0 and type 1 items. No player stat changes here, because
	 * drawUI reads enchant bonuses from the enchant row on every frame. One scroll is then
	 * consumed and the bag view reloaded.
	 */
	public void setFM(int index,int goodsID) {
		
		if (nUIStatus == 0) {
			game.player.nFurnishment[0][4] = (short) goodsID;
		} else if (nUIStatus == 1) {
			nTempGoods[index][4] = (short) goodsID;
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				if (nTempEquipGoodsID[index] == i) {
					((short[]) game.player.nGoods.elementAt(i))[4] = (short) goodsID;
				}
			}
		}
		//删除卷轴
		deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0],nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3],-1,nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1],0,0,0,0,0,0);
		//重设临时数组
		getSetTempGoods(2, nGoodsType);
	}
	/**
	 * Tries to raise the refine level at [8] by one. A suc of 2 always succeeds; otherwise success
	 * needs getRand(10000) to be below the table value for the current level, for example 5000 at
	 * level 3 and 1 at level 8. Either way, one material is consumed, a result message is shown
	 * and the bag view is reloaded.
	 */
	public void JingLian(int index,int suc) {
		int pdType;
		if (suc == 2) {
			pdType = 1;
		} else {
			int rand = game.getRand(10000);
			int pd = JingLianProbability[nUIStatus == 0?game.player.nFurnishment[nGoodsType][8]:nTempGoods[index][8]];//获取精炼概率
			pdType = rand<pd?1:0;
		}
		if (nUIStatus == 0) {
			// For a worn weapon, each success adds column 13 × 3 × the new level to attack, so
			// with column 13 = 4, going from level 0 to 2 adds 12 and then 24, 36 in total. Worn
			// armour adds column 13 to nShortData[12] per success, which matches the × level total
			// drawUI shows.
			game.player.nFurnishment[nGoodsType][8] = (short) (game.player.nFurnishment[nGoodsType][8] + pdType);
			if(nGoodsType==0 && pdType == 1){
				//设置属性 = 精炼加的值X精炼等级
				//武器的改变属性方法不一样
				game.player.nShortData[23] += disp.vecGetSetData(disp.nFurnishmentData,(game.player.nFurnishment[nGoodsType][0] - 1),13, 0, null, false)*3*game.player.nFurnishment[nGoodsType][8];
				// The title check fires when slot id 14 reaches level 9. The bag branch tests id
				// 13 because slot ids are stored one higher, so both refer to furnishment row 13.
				if(game.player.nFurnishment[nGoodsType][0] == 14 && game.player.nFurnishment[nGoodsType][8] == 9){
					game.CheckTitleLevel(30, true);
				}
			}else if(pdType == 1){
				//防具的改变属性方法一样
				game.player.nShortData[12] += disp.vecGetSetData(disp.nFurnishmentData,(game.player.nFurnishment[nGoodsType][0] - 1),13, 0, null, false);
			}
		} else if (nUIStatus == 1) {
			// A bag item changes only its stored level, which is mirrored into the player's nGoods
			// entry; no player stat is changed.
			nTempGoods[index][8] = (short) (nTempGoods[index][8] + pdType);
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				if (nTempEquipGoodsID[index] == i) {
					((short[]) game.player.nGoods.elementAt(i))[8] = (short) (((short[]) game.player.nGoods.elementAt(i))[8] +pdType);
				}
			}
			if(nTempGoods[index][0] == 13 && nTempGoods[index][8] == 9){
				game.CheckTitleLevel(30, true);
			}
		}
		if(pdType==0)
		Dialog.getInstance(game).alert("精炼失败",null,2);
		else
			Dialog.getInstance(game).alert("精炼成功",null,2);
		//删除精炼材料
		deleteItem(nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][0],nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][3],-1,nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][1],0,0,0,0,0,0);
		//重设临时数组
		getSetTempGoods(2, nGoodsType);
	}
	// 精炼成功概率（万分比），按当前精炼等级取值；参数为2时必定成功
	protected short[] JingLianProbability = { 10000, 8500, 7500, 5000,3000, 1500, 300, 100, 1 };
}
