/*
 * Runs the item-combining screen. doKey turns keypad presses and packed touch points into moves
 * through three nested states: nUILayer, then nUIStatus (the nine category slots or the goods
 * grid), then nSelDetailed (0 for none, 1 for the action popup, 2 for the info dialog). drawUI
 * renders the stats, slots, paged grid and recipe ingredients from that same state. Confirming a
 * recipe calls combine, which checks ingredients and either calls MadeArming to deduct them and
 * deliver the result, or offers an SMS purchase that smsCombine completes from a saved snapshot.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Combining extends GameUI{

	/**
	 * Snapshot written by combine and read by smsCombine: the selected grid index and category at
	 * the moment of the attempt. They are static, so they outlive any single screen instance.
	 */
	public static short smsGoodsSel,smsGoodsType;
	/**
	 * combine stores the selected recipe row here at index nGoodsSel, so nGoodsSel must stay below
	 * 30. The assignment copies the row reference, not its values, so later writes to that row are
	 * seen through both arrays.
	 */
	public static short smsTempGoods[][] = new short[30][11];//物品信息缓存（短信合成)
	/**
	 * Set to true by combine once all ingredients are present. It is not reset anywhere in this
	 * class.
	 */
	public static boolean isSend = false;

	/**
	 * MoveStr is subtracted from the y of every line of recipe text in drawUI. Each handler that
	 * changes the selection zeroes both MoveStr and MoveTime.
	 */
	short MoveStr = 0,MoveTime = 0;
	/**
	 * Wrapped lines of the info dialog, rebuilt on every drawUI pass. doKey bounds its scrolling
	 * by the length of the most recently drawn text.
	 */
	String itemInfo[] = {""};
	/**
	 * Index of the first visible line of itemInfo in the info dialog.
	 */
	int nOffset;
	/**
	 * Extra horizontal shift added to the x of every stat value drawn in drawUI.
	 */
	int xFix = 20;
	
	public UI_Combining(Games g)
	{
		super(g);
		disp = g.disp;
		// The goods grid is 8 columns by 2 rows with 40 px between cells, so one page holds 16
		// goods.
		nByteDataWH[0] = 8;
		nByteDataWH[1] = 2;
		nByteDataWH[2] = 40;//使用格子间隔
		// Starting with 16 lets drawUI draw a full page of empty cells before any category is
		// loaded. The back key restores this same value.
		nGoodsTotal = (short)(nByteDataWH[0]*nByteDataWH[1]);
	}

	@Override
	void doKey(int key, int w, int pointer) 
	{
		// Touch handling is skipped while the combine or pet guide is running. A keypad key still
		// reaches the switch below.
		if (!game.player.CombineGuide && !game.player.PetGuide) {
			disp.ClearPointerRect();
			if (pointer != 0) {
				game.disp.playSound(32);
				// The pointer packs x into the high 16 bits and y into the low 16 bits. For
				// example, 0x00640032 gives x 100 and y 50.
				int x = (pointer >> 16);
				int y = (pointer & 0xFFFF);
				disp.clearPointer();
				
				//设置"返回","下一步"响应点击
				short bt[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 0);
				
				int back_btn_x = bt[0];
				int back_btn_y = bt[1];
				bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
				int next_btn_x = bt[0];
				int next_btn_y = bt[1];
				// Two 30x30 tap zones near the frame-0 and frame-1 positions map to SOFTKEY1 and
				// SOFTKEY2.
				disp.setPointerRect(0,back_btn_x,next_btn_y-30,30,30,MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1,next_btn_x-30,next_btn_y-30,30,30,MainDisp.KEY_SOFTKEY2);
				
				// The result is the key bound to the hit rectangle. The code below treats 0 as
				// "nothing hit".
				key = disp.PointerArea(x, y);
				
				PointBar(x,y);
				
				if(nUILayer == 0)
				{
					// On layer 0 a tap anywhere in the band between 30 px from the top and 30 px
					// from the bottom counts as SOFTKEY1. The switch turns that into entering
					// layer 1.
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth, (MainDisp.decHeight-60), MainDisp.KEY_SOFTKEY1);
					key = disp.PointerArea(x, y);
				}
				else
				{
					if(nSelDetailed == 0)
					{
						// The stat-comparison deltas are cleared, so the stat panel shows plain
						// values until something sets them again.
						AddHp = AddMp = AddAtk = AddDef = AddCri = AddMiss = AddPojia = AddStun = AddFreeze = AddDot = 0;

						MoveStr = 0;MoveTime = 0;
						boolean select = false;
						if (key == 0)
						{
							int rect[] = new int[4];
							// Category slots use frames 6 to 14, each with a 30x30 hit box centred
							// on its frame point. A hit selects that category, loads its goods and
							// puts focus on the slot row (status 0).
							for (int i=0; i<9; i++) 
							{
								bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 6+i);
								rect[0] = bt[0]-15;rect[1] = bt[1]-15;rect[2] = bt[0]+15;rect[3] = bt[1]+15;
								if(MainDisp.isInRect(rect, x, y))
								{
									nUIStatus = 0;nGoodsType = (short)i;nGoodsSel = 0;
									getSetTempGoods(3, nGoodsType);
									nGoodsTotal = (short)getTotalGoods(0);
									select = true;
								}
							}
							
							if(!select)
							{
								//包裹底
								bt = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,19);
								// Page zones placed relative to frame 19 emit NUM2 and NUM8, so
								// they go through the same direction handling as the keypad.
								disp.setPointerRect(2, bt[0]-10, bt[1]-68, 21, 21, MainDisp.KEY_NUM2);
								disp.setPointerRect(3, bt[0]-10, bt[1]-24, 21, 21, MainDisp.KEY_NUM8);
								
								//物品栏格
								bt = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass,18);
								
								key = disp.PointerArea(x, y);
								
								if(key==0)
								{
									//计算物品信息行列
									byte gridX = nByteDataWH[0];
									// Ceiling division for the number of rows. For 13 goods in 8
									// columns: 13/8 + (13%8 + 7)/8 = 1 + 1 = 2. The cap on the
									// next line limits it to the 2 grid rows.
									int maxY = nGoodsTotal/gridX+((nGoodsTotal%gridX+(gridX-1))/gridX);// 如 8/5+((8%5+4)/5)=2
									if(maxY> nByteDataWH[1]) maxY = nByteDataWH[1];
									// Start index of the page holding nGoodsSel. With nGoodsSel 17
									// and a page of 2*8 = 16, this gives 16. The same math in
									// drawUI must stay in step so taps match the drawn cells.
									int offsetGoodsSel = nGoodsSel/(maxY*gridX)*(maxY*gridX);
									int cell = disp.getPointerNum(x,y,maxY,gridX,bt[0]+30,bt[1]-10,nByteDataWH[2],nByteDataWH[2],0,0);
		
									//将切换后位置和指针定位一致
									if(cell!=-1 && cell+offsetGoodsSel<nGoodsTotal)
									{
										// A first tap on a cell only selects it. Tapping the
										// already selected cell becomes NUM5, which opens the
										// action popup.
										if (cell+offsetGoodsSel == nGoodsSel && nUIStatus == 1) key=MainDisp.KEY_NUM5;
										nGoodsSel = (short)(cell+offsetGoodsSel);
										nUIStatus = 1;
									}
								}
							}
						}
					} 
					else 
					if(nSelDetailed == 1)
					{
						disp.clearPointer();
						short dialog_w = 120;
						// The popup is 30 px tall per button plus one extra row for the soft-key
						// bar. This geometry must match the nSelDetailed 1 branch of drawUI.
						short dialog_h = (short)(30*(Button.length+1));
						disp.setPointerRect(0,MainDisp.decWidth/2-dialog_w/2,MainDisp.decHeight/2+dialog_h/2-25,25,25,MainDisp.KEY_SOFTKEY1);
						disp.setPointerRect(1,MainDisp.decWidth/2+dialog_w/2-25,MainDisp.decHeight/2+dialog_h/2-25,25,25,MainDisp.KEY_SOFTKEY2);
						
						key = disp.PointerArea(x, y);
						// Each popup row is 30 px high. Tapping the row that is already
						// highlighted confirms it as NUM5.
						int cell = disp.getPointerNum(x, y, Button.length, 1, MainDisp.decWidth/2-dialog_w/2-5,MainDisp.decHeight/2-dialog_h/2,dialog_w,30,0,0);
						if(cell!=-1) 
						{
							if (cell == nGoodsSelY) key=MainDisp.KEY_NUM5;
							nGoodsSelY = (short)cell;
						}
					}
					else 
					if (nSelDetailed == 2) 
					{

						// 确定
						disp.clearPointer();
						// The info dialog's scroll arrows and close zone sit at 125 px below
						// centre, which is half of the 250 px dialog height drawn in drawUI. The
						// close zone emits SOFTKEY2, which the switch handles by returning to
						// nSelDetailed 0.
						disp.setPointerRect(0,(MainDisp.decWidth>>1) - 25,MainDisp.decHeight/2+125-20,21,21,MainDisp.KEY_NUM2);
						disp.setPointerRect(1,(MainDisp.decWidth>>1) + 6,MainDisp.decHeight/2+125-20,21,21,MainDisp.KEY_NUM8);
						disp.setPointerRect(2,MainDisp.decWidth/2+240/2-30,MainDisp.decHeight/2+125-30,30,30,MainDisp.KEY_SOFTKEY2);
						key = disp.PointerArea(x, y);
					}
				}
			}
		}
		// Handles keypad keys and keys translated from taps alike.
		switch (key) {
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:
			AddHp = AddMp = AddAtk = AddDef = AddCri = AddMiss = AddPojia = AddStun = AddFreeze = AddDot = 0;

			// On layer 0, confirming enters layer 1 with the current category's goods loaded.
			if (nUILayer == 0)// 确定
			{
				MoveStr = 0;MoveTime = 0;
				nUILayer = 1;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = (short)getTotalGoods(0);
			} 
			else 
			{
				if (nSelDetailed == 0)// 选择装备品质/物品类型
				{
					if (nUIStatus == 0) 
					{
						// The first confirm on the category row moves focus into the grid at cell
						// 0. The break still reaches the redraw request at the end of the method.
						nUIStatus = 1;nGoodsSel = 0;
						disp.clearKey();disp.clearPointer();
						break;
					}
					else 
					if (nUIStatus == 1)// 使用物品
					{
						// Only a row that exists in nTempGoods can open the popup.
						if (nTempGoods != null && nGoodsSel < nTempGoods.length) 
						{
							checkButtonType(nGoodsSel);
							nSelDetailed = 1;
						}
					}
				} 
				else 
				if(nSelDetailed ==1)
				{
					// Runs the highlighted popup action. The deltas are cleared again afterwards,
					// since the action may have changed the selection.
					doSelect(nGoodsSelY);
					AddHp = AddMp = AddAtk = AddDef = AddCri = AddMiss = AddPojia = AddStun = AddFreeze = AddDot = 0;

				}
			}
			disp.clearKey();disp.clearPointer();
			break;

		case MainDisp.KEY_SOFTKEY2: // 返回
			AddHp = AddMp = AddAtk = AddDef = AddCri = AddMiss = AddPojia = AddStun = AddFreeze = AddDot = 0;

			// Backing out of layer 1 resets every selection and drops nTempGoods. drawUI then
			// shows empty cells only.
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;MoveTime = 0;
				nUILayer = 0;
				nGoodsSel = 0;nGoodsType = 0;nUIStatus = 0;
				nGoodsSelX = 0;nGoodsSelY = 0;
				nTempGoods = null;
				nGoodsTotal = (short)(nByteDataWH[0]*nByteDataWH[1]);
			} else 
			switch (nSelDetailed) {
			// This case is reached only from layer 0. It leaves the screen, and the return skips
			// the redraw request at the end of the method.
			case 0:
				game.inUI = false;
				nGoodsSel = 0;nGoodsType = 0;
				ExitGameUI();
				return;
			case 1:
				nGoodsSelY = 0;
				resetButton();
				nSelDetailed = 0;
				break;
			case 2:
				nSelDetailed = 0;
				break;
			}
			disp.clearKey();disp.clearPointer();
			break;
		// NUM0 is a shortcut that combines the selected goods row without opening the popup.
		case MainDisp.KEY_NUM0:
			if (nUILayer == 1 && nUIStatus == 1 && nSelDetailed == 0) {
				if (nTempGoods != null && nGoodsSel < nTempGoods.length)
					combine();
			}
			break;
		// NUM1 and NUM3 cycle through the nine categories 0 to 8, wrapping at both ends.
		case MainDisp.KEY_NUM1:// 左翻
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;MoveTime = 0;
				if(nGoodsType==0)
					nGoodsType = 8;
				else 
					nGoodsType--;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal= (short)getTotalGoods(0);nGoodsSel=0;
				disp.clearKey();disp.clearPointer();
			}
			break;
		case MainDisp.KEY_NUM3:// 右翻
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;MoveTime = 0;
				if(nGoodsType==8)
					nGoodsType = 0;
				else 
					nGoodsType++;
				getSetTempGoods(3, nGoodsType);
				nGoodsTotal = (short)getTotalGoods(0);nGoodsSel=0;
				disp.clearKey();disp.clearPointer();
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
			AddHp = AddMp = AddAtk = AddDef = AddCri = AddMiss = AddPojia = AddStun = AddFreeze = AddDot = 0;

			if (nUILayer == 0) 
			{
				// On layer 0, horizontal keys go to InterfaceSwitch. Down enters layer 1.
				if(key == MainDisp.KEY_RIGHT_ARROW||key == MainDisp.KEY_LEFT_ARROW||key == MainDisp.KEY_NUM4||key == MainDisp.KEY_NUM6)
				{
					InterfaceSwitch(key,nDrawClass);
				}
				if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) 
				{
					MoveStr = 0;MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(3, nGoodsType);
					nGoodsTotal = (short)getTotalGoods(0);
				}
			} 
			else 
			{
				if (nSelDetailed == 0) 
				{
					MoveStr = 0;MoveTime = 0;
					switch (nUIStatus) 
					{
					case 0:
						if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) 
						{
							nUIStatus = 1;
							nGoodsSel = 0;
						} 
						else 
						{
							// Moves among the 9 category slots with the shared runLRUD helper,
							// then reloads the goods for the new category.
							nGoodsType = (short)MainDisp.runLRUD(nGoodsType, 9, key, 5);
							getSetTempGoods(3, nGoodsType);
							nGoodsTotal = (short)getTotalGoods(0);
						}
						break;
					case 1:
						// Up from the first grid row, where nGoodsSel is below 8, returns focus to
						// the category slots.
						if ((nGoodsSel < nByteDataWH[0])&&(key == MainDisp.KEY_UP_ARROW || key == MainDisp.KEY_NUM2)) 
						{
							nUIStatus = 0;nGoodsSel = 0;
							getSetTempGoods(3, nGoodsType);
							nGoodsTotal = (short)getTotalGoods(0);
						}
						else 
						{
							byte gridX = nByteDataWH[0];
							int maxY = nGoodsTotal/gridX+((nGoodsTotal%gridX+(gridX-1))/gridX);// 如 8/5+((8%5+4)/5)=2
							// NextSel moves within the grid, bounded by the last index
							// nGoodsTotal-1.
							nGoodsSel = (short)NextSel(nGoodsSel, maxY, gridX, nGoodsTotal-1, key);
						}
						break;
					}
				}
				else 
				if (nSelDetailed == 1) 
				{
					nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, Button.length, key, 2);
				}
				else 
				if (nSelDetailed == 2) 
				{
					// The dialog text area is 240 px high. With nLineH 20 it shows 12 lines, so 30
					// wrapped lines let nOffset take 19 values, from 0 to 18.
					int numLine = 240 / disp.nLineH;
					if(itemInfo.length>numLine)
					{
						nOffset = MainDisp.runLRUD(nOffset, 
								(itemInfo.length-numLine)+1, key, 2);
					}
				}
			}
			
			disp.clearKey();disp.clearPointer();
			break;
		}
		// Every handled key that does not exit forces draw class 3 and sets bit 1 of bUpdate to
		// request a redraw.
		nDrawClass = 3;
		game.bUpdate |= 1;
	}
	
	/**
	 * Rebuilds Button as the ascending list of indices whose ButtonType flag is 1. For a valid
	 * grid row it first enables 7 (combine) and 8 (info), which doSelect handles. If only those
	 * two are set, Button becomes {7,8}, so popup row 0 combines and row 1 shows info.
	 */
	void checkButtonType(int nRowID) {
		byte count = 0;
		if (nUIStatus == 1 && nTempGoods != null && nRowID<nTempGoods.length) {
			ButtonType[7] = 1;
			ButtonType[8] = 1;
		}
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1)
				count++;
		}
		Button = new byte[count];
		byte index = 0;
		for (int i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[index] = (byte) i;
				index++;
			}
		}
	}

	void combine() 
	{
		//非装备物品叠加数已达99时，不让合成
		if(nTempGoods[nGoodsSel][3] <= 8 || game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2] < 99)
		{
			// Each of the three rows returned is read as [kind, id, count, type, icon]. Kind 0
			// marks an unused row, which the loop skips.
			short[][] need_item = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);

			boolean needFlag = true;
			// Counting depends on the kind. Kind 1 (equipment) counts with both flags on, kind 2
			// adds nGoodsOffset to the id, and kind 3 uses the id as is. Any shortfall clears
			// needFlag.
			for (int i = 0; i < 3; i++) 
			{
				if (need_item[i][0] == 1) 
				{
					byte itemCount = game.ItemAmount(need_item[i][1], true, true);
					if (itemCount < need_item[i][2]) 
						needFlag = false;
				}
				else 
				if (need_item[i][0] == 2) 
				{
					byte itemCount = game.ItemAmount(need_item[i][1] + game.player.nGoodsOffset, false, false);
					if (itemCount < need_item[i][2]) 
						needFlag = false;
				}
				else 
				if (need_item[i][0] == 3) 
				{
					byte itemCount = game.ItemAmount(need_item[i][1], false, false);
					if (itemCount < need_item[i][2]) 
						needFlag = false;
				}
			}
			// The snapshot is taken whether or not the ingredients suffice, so the SMS path below
			// has a target for smsCombine.
			smsGoodsSel = nGoodsSel;
			smsTempGoods[smsGoodsSel] = nTempGoods[nGoodsSel];
			smsGoodsType = nGoodsType;
			if (needFlag) 
			{
				// 扣除所有需要的物品
				isSend = true;
				// For equipment this is field 13 of the equipment table, the same field drawUI
				// uses for the name colour. For other goods it is 0, which gives MadeArming no
				// chance of a gold result.
				int armType = nTempGoods[nGoodsSel][3]<=8?disp.vecGetSetData(disp.nFurnishmentData, 
						nTempGoods[nGoodsSel][0],13,0,null,false):0;
				MadeArming(need_item,nGoodsType,armType);
			} 
			else 
			{
				// On a shortfall, the player gets an alert and then a prompt asking whether to
				// combine by SMS. Agreeing starts confirmation flow 10.
				Dialog.getInstance(game).alert(game.StrWords[87],null,2);
				if(Dialog.getInstance(game).ask("是否发送短信合成物品？", 0)) game.runSMSConfirm(10);
			}
		}
		else
			Dialog.getInstance(game).alert(game.StrWords[40],null,2);
	}
	
	/**
	 * Deducts the ingredients, then delivers the result. If the base weapon is equipped and not
	 * also in the bag, the new item replaces it in the same slot. Otherwise the result is added to
	 * the bag. Quality decides the chance of a gold result, and the method ends by refreshing the
	 * list and counters.
	 */
	void MadeArming(short need[][],int goodsType,int armType)
	{
		boolean havePlayerWeapon = false;//角色已装备同型号武器
		boolean havePackageWeapon = false;//背包中有同型号武器
		boolean goldFlag = false;
		int probaility = 0;
		// armType 1 to 3 gives a 60 chance, 4 gives 10, 5 gives 5 and 6 gives 1. Any other value
		// gives 0, so the roll "getRand(100) < probaility" can never succeed.
		switch (armType) 
		{
		case 1:
			probaility = 60;
			break;
		case 2:
			probaility = 60;
			break;
		case 3:
			probaility = 60;
			break;
		case 4:
			probaility = 10;
			break;
		case 5:
			probaility = 5;
			break;
		case 6:
			probaility = 1;
			break;
		default:
			break;
		}
		
		// Only ingredient row 0 of kind 1 (equipment) is looked up in the bag.
		for (int i = 0; i < game.player.nGoods.size(); i++) 
		{
			short[] item = (short[]) game.player.nGoods.elementAt(i);
			if (need[0][0] == 1 && need[0][1] == item[0]) 
			{
				havePackageWeapon = true;
				break;
			}
		}
		
		// The slots hold item id plus one (see the write further down), which is why 1 is
		// subtracted before comparing with a table id.
		for (int i = 0; i < 8; i++)
		{
			if (need[0][0] == 1 && need[0][1] == game.player.nFurnishment[i][0]-1) 
			{
				havePlayerWeapon = true;
				break;
			}
		}
		
		// Kind 1 is deducted only for row 0 and only when its type is below 9. Kinds 2 and 3 are
		// deducted in any row.
		for (int i = 0; i < 3; i++) 
		{
			if (need[i][0] == 1) 
			{
				if (i == 0) 
				{
					if (need[i][3] < 9) 
					{
						if (havePackageWeapon) 
						{//背包中有型号相同的武器，扣除并保留其属性
							for (int j = 0; j < game.player.nGoods.size(); j++) 
							{
								short[] item = (short[]) game.player.nGoods.elementAt(j);
								if (need[0][0] == 1 && need[0][1] == item[0]) 
								{
									// Only the first matching copy in the bag is passed to
									// deleteItem, together with its own attribute fields.
									deleteItem(need[i][1], need[i][3], -need[i][2], item[1],item[5],item[6],item[7],item[4],item[8],item[9]);
									break;
								}
							}
						} 
						else 
						{
							if (havePlayerWeapon) 
							{//角色已装备相同型号：卸下旧装备，新合成装备直接换到装备栏
								for (int j = 0; j < 8; j++) 
								{
									if (need[0][1] == game.player.nFurnishment[j][0]-1)
									{
										// The first offloadItem, with -1, reads the old slot
										// values, and the second, with 1, reads the new ones. Both
										// must stay on either side of the slot overwrite.
										offloadItem(game.player.nFurnishment[j][0]-1,game.player.nFurnishment[j][3],-1,game.player.nFurnishment[j][1]);
										// Maps the old slot's type to a UI index (1 to 0, 2 to 1,
										// 3 to 3, 5 to 2), using field 15 of the new item's
										// equipment data. Other types change no UI.
										if(game.player.nFurnishment[j][3]==1)
											disp.replaceUI(0,disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0],15,0,null,false));
										else 
										if(game.player.nFurnishment[j][3]==2)
											disp.replaceUI(1,disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0],15,0,null,false));
										else
										if(game.player.nFurnishment[j][3]==3)
											disp.replaceUI(3,disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0],15,0,null,false));
										else
										if(game.player.nFurnishment[j][3]==5)
											disp.replaceUI(2,disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0],15,0,null,false));
										//新武器换到装备栏
										if(nTempGoods[nGoodsSel][3]==1)
										{
											// A type-1 result is passed with slot 0. Any other
											// type uses slot type-1.
											changeItem(game.player.nFurnishment[0], 1, 0, true);
										}
										else
										{
											changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1], 1, nTempGoods[nGoodsSel][3]-1, true);
										}
										game.player.nFurnishment[j][0]=(short) (nTempGoods[nGoodsSel][0]+1);//装备名字
										game.player.nFurnishment[j][1]=0;//不加成
										game.player.nFurnishment[j][2]=1;//强化值为"+0"
										game.player.nFurnishment[j][3]=nTempGoods[nGoodsSel][3];//装备类型
										game.player.nFurnishment[j][4]=0;//附魔
										game.player.nFurnishment[j][5]=0;//宝石1
										game.player.nFurnishment[j][6]=0;//宝石2
										game.player.nFurnishment[j][7]=0;//宝石3
										game.player.nFurnishment[j][8]=0;//宝石4
										game.player.nFurnishment[j][10] = nTempGoods[nGoodsSel][10];//装备图标		
										// nShortData[15+j] mirrors the slot's id-plus-one. drawUI
										// reads nShortData[nGoodsType+15]-1 as the equipped id.
										game.player.nShortData[j+15]=game.player.nFurnishment[j][0];
										// Only slot 0 can roll a gold result on this path.
										if(j==0&&game.getRand(100) <probaility)//只有武器记录传奇
										{
											goldFlag=true;
											game.player.nFurnishment[j][9]=1;
											// Adds a tenth of the new item's field 6 to
											// nShortData[23]. For example, 85 adds 8.
											game.player.nShortData[23]+=disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[j][0]-1,6,0,null,false)/10;
											short mask = (short) disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[j][0]-1,8,0,null,false);
											// Field 8 is read as an unsigned byte, so -128 becomes
											// 128. Each set bit k from 0 to 7 adds 5 to
											// nEspecial[k]; a mask of 5 (bits 0 and 2) raises
											// nEspecial[0] and nEspecial[2].
											if(mask<0) mask += 256;
											if(mask>0)
											{
												for (int k = 0; k < 8; k++) 
												{
													int f = ((mask>>k)&0x1);
													if(f==1) 
													{
														game.player.nEspecial[k]+=5;
													}
												}
											}											
										}
										else 
											game.player.nFurnishment[j][9]=0;//是否金装
										offloadItem(game.player.nFurnishment[j][0]-1,game.player.nFurnishment[j][3],1,game.player.nFurnishment[j][1]);

										// Equipment id 13 also sets LeiGuang[0] and checks titles
										// 24 and 32.
										if(nTempGoods[nGoodsSel][0]==13)
										{
											game.LeiGuang[0] = 1;
											game.CheckTitleLevel(24, true);
											game.CheckTitleLevel(32, true);
										}
										break;
									}
								}
							} 
						}
					}
				}
			} 
			else 
				if (need[i][0] == 2) 
				{
					// Kind-2 ids are shifted by nGoodsOffset. The negative count removes that
					// many.
					deleteItem(need[i][1]+game.player.nGoodsOffset, need[i][3], -need[i][2], 0, 0, 0, 0, 0, 0,0);
				} 
				else 
					if (need[i][0] == 3) 
					{
						deleteItem(need[i][1], need[i][3], -need[i][2], 0, 0, 0, 0, 0, 0,0);
					}
		}
		
		// Reached when the bag held the base weapon or none was equipped. Only type-1 goods can
		// roll gold here, and the flag is written into the selected recipe row itself before the
		// row is added to the bag.
		if (havePackageWeapon || !havePlayerWeapon) 
		{//新物品未直接换到装备栏时，加入背包
			if(nTempGoods[nGoodsSel][3]==1&&game.getRand(100) < probaility)
			{goldFlag = true;nTempGoods[nGoodsSel][9]=1;}
			addGoods(nTempGoods[nGoodsSel], 1);
		}		
		// Reloads the category so the grid reflects the deductions. The result message uses
		// getItemName with the rolled gold flag.
		getSetTempGoods(3, goodsType);
		game.combinTime++;//合成物品次数加1
		game.CheckTitleLevel(34, true);//合成物品达到n次称号
		Dialog.getInstance(game).alert(game.StrWords[88]+"获得"+getItemName(nGoodsSel,goldFlag)+"X1",null,2);
	}	
	
	/**
	 * Adds the selected recipe row as a finished item without checking or deducting ingredients.
	 * Type-1 goods are always flagged gold. Then it runs the same refresh and title counters as
	 * MadeArming.
	 */
	void getGoods()
	{
		if(nTempGoods[nGoodsSel][3]==1)
			nTempGoods[nGoodsSel][9]=1;
		addGoods(nTempGoods[nGoodsSel], 1);
		
		getSetTempGoods(3, nGoodsType);
		game.combinTime++;//合成物品次数加1
		game.CheckTitleLevel(34, true);//合成物品达到n次称号
	}
	
	/**
	 * Completes an SMS purchase from the snapshot that combine saved, so combine must have run
	 * first; before that, the rows are all zeros. A type-1 row is flagged gold. The list reloaded
	 * is the snapshot's category, even if the player has since changed category.
	 */
	void smsCombine() 
	{
		short armType = smsTempGoods[smsGoodsSel][3];
		if(armType==1)
			smsTempGoods[smsGoodsSel][9]=1;
		addGoods(smsTempGoods[smsGoodsSel], 1);
		
		getSetTempGoods(3, smsGoodsType);
		game.combinTime++;//合成物品次数加1
		game.CheckTitleLevel(34, true);//合成物品达到n次称号
	}	
	
	/**
	 * nRowID indexes Button, which holds action ids. Id 7 combines and closes the popup, and id 8
	 * opens the info dialog scrolled to the top. Any other id does nothing.
	 */
	void doSelect(int nRowID) {
		switch (Button[nRowID]) {
		case 7:// 合成
			combine();
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 8:// 介绍
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}

	}
	
	/**
	 * Draws back to front: role, stat panel, category slots, goods grid, recipe box, then the
	 * popup or info dialog and the back button. It ends by clearing bUpdate.
	 */
	@Override
	void drawUI(Graphics g, int layer){

		//绘制角色
		drawRole(g, nDrawClass,0);
		//绘制右边物品栏
		
		int item_x = -1;
		int item_y = -1;
		
		int back_btn_x=0;
		int back_btn_y=0;
		int next_btn_x=0;
		int next_btn_y=0;
		//绘制属性加点UI		
		for (int i=0; i<11; i++) 
		{
			// Eleven badge backgrounds at frames 20 to 30, each offset by (-5, -3).
			short[] bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20+i);
			disp.drawUI(g, disp.uiSTRole, bt[0]-5,bt[1]-3, 5, 5, null);
		}
		
		short[] bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		back_btn_x = bt[0];
		back_btn_y = bt[1];
		
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		next_btn_x = bt[0];
		next_btn_y = bt[1];
		
		boolean addFrame=false;
		
		//绘制属性信息
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 4);
		int menu_y = bt[1];
		disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 5);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, menu_y, 16, -1, null);
		
		// Only equipment rows (type below 9) are passed to compareItem.
		if(nUIStatus==1&&nTempGoods != null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<9)
			compareItem(nTempGoods[nGoodsSel]);
		
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 22);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 2, null);
		// Drawing also clamps current HP to its maximum, so this pass writes player state.
		if(game.player.nIntData[0]>game.player.nIntData[1])game.player.nIntData[0]=game.player.nIntData[1];
		// Each stat uses colour 17 when its delta is positive and 18 when negative, both with "@"
		// appended. Otherwise it uses colour 14 with the plain value.
		if(AddHp>0)
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nIntData[1]+AddHp)+"@", addFrame, null, 17, 5);
		else 
		if (AddHp<0) 
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nIntData[1]+AddHp)+"@", addFrame, null, 18, 5);
		else 
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,game.player.nIntData[1]+"", addFrame, null, 14, 5);
		
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 23);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 3, null);
		if(game.player.nShortData[4]>game.player.nShortData[6])game.player.nShortData[4]=game.player.nShortData[6];
		if(AddMp>0)
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nShortData[6]+AddMp)+"@", addFrame, null, 17, 5);
		else 
		if (AddMp<0) 
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nShortData[6]+AddMp)+"@", addFrame, null, 18, 5);
		else 
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,game.player.nShortData[6]+"", addFrame, null, 14, 5);

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 8, null);
		if(AddAtk>0)
		{
			// Attack is nShortData[23] plus twice nShortData[7] plus the delta. When heti is set,
			// the pet adds (its nShortData[10] + 2*nShortData[7]) * nSkill[18][1] / 10; a pet base
			// of 50 at level 3 adds 15.
			int atk = game.player.nShortData[23]+game.player.nShortData[7]*2+AddAtk;
			int dia = 0;
			if(game.player.heti)dia=(game.pet.nShortData[10]+game.pet.nShortData[7]*2)*game.player.nSkill[18][1]/10;
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(atk+dia)+"@", addFrame, null, 17, 5);
		}
		else 
		if (AddAtk<0) 
		{
			int atk = game.player.nShortData[23]+game.player.nShortData[7]*2+AddAtk;
			int dia = 0;
			if(game.player.heti)dia=(game.pet.nShortData[10]+game.pet.nShortData[7]*2)*game.player.nSkill[18][1]/10;
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(atk+dia)+"@", addFrame, null, 18, 5);
		}
		else 
		{
			int atk = game.player.nShortData[23]+game.player.nShortData[7]*2;
			int dia = 0;
			if(game.player.heti)dia=(game.pet.nShortData[10]+game.pet.nShortData[7]*2)*game.player.nSkill[18][1]/10;
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(atk+dia)+"", addFrame, null, 14, 5);
		}

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 21);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 9, null);
		if(AddDef>0) 
		{
			int def = game.player.nShortData[12]+game.player.nShortData[8]+game.player.nShortData[9]+AddDef;
			int dia = 0;
			if(game.player.heti)dia=(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9])*game.player.nSkill[18][1]/10;
			int add = 0;
			// iceAera scales defence by 115/100 in integer math, so 100 becomes 115 and 7 becomes
			// 8.
			if(game.player.iceAera)add= (100+15)*def/100;
			else add= (100+0)*def/100;
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(add+dia)+"@", addFrame, null, 17, 5);
		} 
		else 
		if (AddDef<0)
		{
			int def = game.player.nShortData[12]+game.player.nShortData[8]+game.player.nShortData[9]+AddDef;
			int dia = 0;
			if(game.player.heti)dia=(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9])*game.player.nSkill[18][1]/10;
			int add = 0;
			if(game.player.iceAera)add= (100+15)*def/100;
			else add= (100+0)*def/100;
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(add+dia)+"@", addFrame, null, 18, 5);
		} 
		else 
		{
			int def = game.player.nShortData[12]+game.player.nShortData[8]+game.player.nShortData[9];
			int dia = 0;
			if(game.player.heti)dia=(game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9])*game.player.nSkill[18][1]/10;
			int add = 0;
			if(game.player.iceAera)add= (100+15)*def/100;
			else add= (100+0)*def/100;
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(add+dia)+"", addFrame, null, 14, 5);
		}

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 26);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 11, null);
		// A weapon enchant id above 0 reads field 9 of the potions table at index id+nFMOffset-1.
		// Only a positive value is used.
		int enchantMiss = 0;if(game.player.nFurnishment[0][4]>0&&disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,9,0,null,false)>0)enchantMiss=disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,9,0,null,false);
		if(AddMiss>0)
		{
			short value = (short)(game.player.nEspecial[1]+(game.player.nShortData[8]/28)+AddMiss+enchantMiss);
			// Picks a digit template by magnitude, drawn under the value: 105 gives "$$$%", 42
			// gives "$$%" and 7 gives "$%".
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 17, 5);
		} 
		else 
		if (AddMiss<0)
		{
			short value = (short)(game.player.nEspecial[1]+(game.player.nShortData[8]/28)+AddMiss+enchantMiss);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 18, 5);
		} 
		else 
		{
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nEspecial[1]+enchantMiss+game.player.nShortData[8]/28)+"%", addFrame, null, 14, 5);
		}

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 25);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 16, null);
		// This row is 85, plus 2 per level of nSkill[14], plus 15 under iceAera. Level 3 without
		// ice gives 91%.
		disp.drawString(g, bt[0]+25+xFix, bt[1]+2, (85+game.player.nSkill[14][1]*2+(game.player.iceAera?15:0))+"%", addFrame, null, 14, 5);

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 24);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 10, null);
		int enchantCri = 0;if(game.player.nFurnishment[0][4]>0&&disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,6,0,null,false)>0)enchantCri=disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,6,0,null,false);
		if(AddCri>0)
		{
			// Sums Critical, nShortData[8]/28, nShortData[24]/14, nEspecial[0], the field-6
			// enchant, the delta and nSkill[12][1]. When heti is set, it adds the pet's matching
			// sum scaled by nSkill[18][1]/10.
			short value = (short)((game.player.Critical+(game.player.nShortData[8]/28)+(game.player.nShortData[24]/14)+game.player.nEspecial[0]+enchantCri+AddCri)+((game.player.heti?(game.pet.Critical+(game.pet.nShortData[8]/28)+(game.pet.nShortData[24]/14)+game.pet.nEspecial[0])*game.player.nSkill[18][1]/10:0)+game.player.nSkill[12][1]));
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 17, 5);
		} 
		else 
		if (AddCri<0)
		{
			short value = (short)((game.player.Critical+(game.player.nShortData[8]/28)+(game.player.nShortData[24]/14)+game.player.nEspecial[0]+enchantCri+AddCri)+((game.player.heti?(game.pet.Critical+(game.pet.nShortData[8]/28)+(game.pet.nShortData[24]/14)+game.pet.nEspecial[0])*game.player.nSkill[18][1]/10:0)+game.player.nSkill[12][1]));
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 18, 5);
		} 
		else 
		{
			int value = (game.player.Critical+(game.player.nShortData[8]/28)+(game.player.nShortData[24]/14)+game.player.nEspecial[0]+enchantCri)+((game.player.heti?(game.pet.Critical+(game.pet.nShortData[8]/28)+(game.pet.nShortData[24]/14)+game.pet.nEspecial[0])*game.player.nSkill[18][1]/10:0)+game.player.nSkill[12][1]);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"%", addFrame, null, 14, 5);
		}

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 15, null);
		// Uses nEspecial[4] plus the field-7 enchant value.
		int enchantPojia = 0;if(game.player.nFurnishment[0][4]>0&&disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,7,0,null,false)>0)enchantPojia=disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,7,0,null,false);
		if(AddPojia>0)
		{
			short value = (short)(game.player.nEspecial[4]+AddPojia+enchantPojia);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 17, 5);
		} 
		else 
		if (AddPojia<0)
		{
			short value = (short)(game.player.nEspecial[4]+AddPojia+enchantPojia);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 18, 5);
		} 
		else 
		{
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nEspecial[4]+enchantPojia)+"%", addFrame, null, 14, 5);
		}

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 29);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 17, null);
		if(AddStun>0)
		{
			// Uses nEspecial[2] plus nSkill[13][1]. No enchant applies to this row.
			short value = (short)(game.player.nEspecial[2]+game.player.nSkill[13][1]+AddStun);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 17, 5);
		} 
		else 
		if (AddStun<0)
		{
			short value = (short)(game.player.nEspecial[2]+game.player.nSkill[13][1]+AddStun);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 18, 5);
		} 
		else 
		{
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nEspecial[2]+game.player.nSkill[13][1])+"%", addFrame, null, 14, 5);
		}

		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 30);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 18, null);
		// Uses nEspecial[3] plus nSkill[15][1] plus the field-5 enchant value.
		int enchantFreeze = 0;if(game.player.nFurnishment[0][4]>0&&disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,5,0,null,false)>0)enchantFreeze=disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,5,0,null,false);
		if(AddFreeze>0)
		{
			short value = (short)(game.player.nEspecial[3]+game.player.nSkill[15][1]+AddFreeze+enchantFreeze);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 17, 5);
		} 
		else 
		if (AddFreeze<0)
		{
			short value = (short)(game.player.nEspecial[3]+game.player.nSkill[15][1]+AddFreeze+enchantFreeze);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 18, 5);
		}
		else 
		{
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nEspecial[3]+game.player.nSkill[15][1]+enchantFreeze)+"%", addFrame, null, 14, 5);

		}
		
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, bt[0], bt[1], 16, 24, null);
		// Uses nEspecial[5] plus the field-8 enchant value.
		int enchantDot = 0;if(game.player.nFurnishment[0][4]>0&&disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,8,0,null,false)>0)enchantDot=disp.vecGetSetData(disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1,8,0,null,false);
		if(AddDot>0)
		{
			short value = (short)(game.player.nEspecial[5]+AddDot+enchantDot);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 17, 5);
		} 
		else 
		if (AddDot<0)
		{
			short value = (short)(game.player.nEspecial[5]+AddDot+enchantDot);
			if((value/100)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$$%", addFrame, null, 14, 5);
			else if((value/10)>0)
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$$%", addFrame, null, 14, 5);
			else
				disp.drawString(g,bt[0]+25+xFix, bt[1]+2,"$%", addFrame, null, 14, 5);
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,value+"$@", addFrame, null, 18, 5);
		} 
		else 
		{
			disp.drawString(g, bt[0]+25+xFix, bt[1]+2,(game.player.nEspecial[5]+enchantDot)+"%", addFrame, null, 14, 5);
		}								

		// Draws the nine category slots and remembers the position of the current category for the
		// highlight.
		for (int i = 0; i < 9; i++) 
		{
			short typeSlot[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, i+6);
			disp.drawUI(g, disp.uiMenu, typeSlot[0], typeSlot[1], 4, 4, null);
			if (i == nGoodsType) 
			{
				item_x = typeSlot[0];
				item_y = typeSlot[1];
			}
			disp.drawUI(g, disp.uiSTRole,typeSlot[0]-7,typeSlot[1]-7, 9, i, null);
		}
		
		// The highlight alternates frames 11 and 12 every 4 ticks of nGameStatus[0]: ticks 0 to 3
		// show 11, ticks 4 to 7 show 12.
		if(item_x != -1 && item_y != -1 &&nUIStatus==0&&nUILayer==1)
		{
			disp.drawUI(g, disp.uiMenu, item_x, item_y, 
					game.nGameStatus[0]/4%2+11,-1,null);
		}
		
		short gridFrame[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 18);
		int gX = gridFrame[0];
		int gY = gridFrame[1];
		gridFrame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 19);		
		int spacing = nByteDataWH[2];
		
		int gridXNum = nByteDataWH[0];
		int gridYNum = nByteDataWH[1];
		int cellX = gX+0;
		// Centres the grid between frames 18 and 19. With a 320 px gap, 8 columns and 40 px
		// spacing: (320 - 280 - 16)/2 - 2 = 10.
		int xSpaceCount = (gridFrame[0]-gX-(gridXNum-1)*spacing-16)/2-2;//使物品栏在UI里居中分布
		int ySpaceCount = (gridFrame[1]-gY-(gridYNum-1)*spacing-16)/2;
	
		// This must match doKey's row and page math, or taps would select cells other than those
		// drawn.
		int maxY = nGoodsTotal/gridXNum+((nGoodsTotal%gridXNum+(gridXNum-1))/gridXNum);// 如 8/5+((8%5+4)/5)=2
		if(maxY> nByteDataWH[1]) maxY = nByteDataWH[1];
		int offsetGoodsSel = nGoodsSel/(maxY*gridXNum)*(maxY*gridXNum);
		
		int cellY = gY+ySpaceCount+0;
		int index = 0;
		for (int i=0; i<maxY; i++) // 行
		{
			for (int j=0; j<gridXNum; j++) // 列
			{
				index = i*gridXNum+j+offsetGoodsSel;
				cellX = j*spacing+gX+xSpaceCount;
				if (index >= nGoodsTotal) break;
				disp.drawUI(g, disp.uiMenu, cellX+8, cellY+8, 4,4, null);
				// Cells beyond nTempGoods show only their empty background.
				if(nTempGoods!=null&&index<nTempGoods.length)
					disp.drawUI(g, disp.uiSTRole, cellX+1,cellY+1, 9,nTempGoods[index][10],null);
				if (index == nGoodsSel)
				{
					item_x = cellX+8;
					item_y = cellY+8;
				}
			}
			if (index >= nGoodsTotal) break;
			cellY += spacing;
		}
		if(item_x != -1 && item_y != -1 &&nUIStatus==1&&nUILayer==1)
		{
			disp.drawUI(g, disp.uiMenu, item_x, item_y,
					game.nGameStatus[0]/4%2+11,-1, null);
		}
		
		// An up arrow shows when the selection is past the first page. A down arrow shows when the
		// current page starts before the last one: with 20 goods, the last page starts at
		// (19/16)*16 = 16, so selection 3 shows it.
		if(nGoodsSel>=maxY*gridXNum)
			disp.drawUI(g, disp.uiMenu,gridFrame[0]-6,gridFrame[1]-58,4,2, null);
		if(nGoodsSel<((nGoodsTotal-1)/(maxY*gridXNum))*(maxY*gridXNum))
			disp.drawUI(g, disp.uiMenu,gridFrame[0]-6,gridFrame[1]-14, 4,3, null);

		//绘制合成信息
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 16);
		int left_x = bt[0];
		int top = bt[1];	
		disp.drawUI(g, disp.uiSTRole, (MainDisp.decWidth-443)/2, top, 5, 7, null);
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 17);
		int right = bt[0];
		int bottom = bt[1];

		int nColor = -1;
		// At status 0 the name is the category label. At status 1 it is the selected goods name.
		String itemName = getItemName(nUIStatus==1?nGoodsSel:nGoodsType, false);
		int itemQuality = 0;
		if(nUIStatus == 0)
		{
			itemQuality=0;
		}
		else
		if (nUIStatus == 1&&nTempGoods != null&&nGoodsSel<nTempGoods.length)
		{
			// Quality is field 13 of the equipment or potions table for types below 15. Other
			// types keep quality 0, which is black.
			if (nTempGoods[nGoodsSel][3] < 15) 
			{
				itemQuality = disp.vecGetSetData(nTempGoods[nGoodsSel][3]<9? disp.nFurnishmentData: disp.nPotionsData, 
					nTempGoods[nGoodsSel][0],13,0,null,false);
			}
		}
		// Qualities 0 to 6 map to fixed colours. Any other value keeps the current colour.
		switch(itemQuality)
		{
			case 0:{nColor = 0x000000;}
			break;
			case 1:{nColor = 0x000000;}
			break;
			case 2:{nColor = 0x06C919;}
			break;
			case 3:{nColor = 0x56AAFF;}
			break;
			case 4:{nColor = 0xC100D8;}
			break;
			case 5:{nColor = 0xF95217;}
			break;
			case 6:{nColor = 0xFF0000;}
			break;
		}
		
		//其它品质保持当前颜色
		if(nColor != -1) g.setColor(nColor);
		if(nUILayer == 1)
		{
			//绘制物品类型名
			if (nUIStatus==0) {
				g.drawString(itemName,MainDisp.decWidth/2,top+1,17);
			}	
			if(nUIStatus==1&&nTempGoods != null&&nGoodsSel<nTempGoods.length)
			{
				short[][] need_item = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
				
				// The clip covers the recipe box. The clipRect inset by 5 px is passed on to the
				// icon and text calls.
				int clipX = MainDisp.decWidth/2-(right-left_x)/2+0;
				int clipY = top+0;
				short clipRect[] = new short[4];
				clipRect[0] = (short)(MainDisp.decWidth/2-(right-left_x)/2+5);
				clipRect[1] = (short)(top+0);
				clipRect[2] = (short)(MainDisp.decWidth/2+(right-left_x)/2-5);
				clipRect[3] = (short)(bottom+0);

				int clipWidth = right-left_x+0;
				int clipHeight = bottom-top+0;
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				top += 1;
				g.drawString(itemName,MainDisp.decWidth/2,top-MoveStr,17);
				top += (disp.nLineH+5);

				disp.drawUI(g, disp.uiSTRole, left_x+11, top+1-MoveStr, 9,need_item[0][4], clipRect);
				int nCount = 0;

				// The owned count picks its source by type: equipment below 9 counts with both
				// flags, 9 to 15 uses the id as is, and 16 and above adds nGoodsOffset.
				if (need_item[0][3]<9) 
				{
					nCount = game.ItemAmount(need_item[0][1], true, true);
				}
				else if (need_item[0][3]<16)
				{
					nCount = game.ItemAmount(need_item[0][1], false, false);
				}
				else
				{
					nCount = game.ItemAmount(need_item[0][1]+game.player.nGoodsOffset, false, false);
				}
				disp.drawString(g, left_x+11+15+4, top+4-MoveStr,nCount+"/"+" "+need_item[0][2],
						false, clipRect, 14, 5);
				MainDisp.drawDString(getNeedItemName(need_item[0][3],need_item[0][1]),left_x+11+40+5,
						top-2-MoveStr, g, 0x5A362C, 0xD09568, 20);
				if (need_item[1][0] != 0) 
				{
					top += (disp.nLineH+5);
					disp.drawUI(g, disp.uiSTRole, left_x+11, top+1-MoveStr, 9,need_item[1][4], clipRect);
					nCount = 0;
					if (need_item[1][3]<9) 
					{
						nCount = game.ItemAmount(need_item[1][1], true, true);
					}
					else if (need_item[1][3]<16)
					{
						nCount = game.ItemAmount(need_item[1][1], false, false);
					}
					else
					{
						nCount = game.ItemAmount(need_item[1][1]+game.player.nGoodsOffset, false, false);
					}
					disp.drawString(g, left_x+11+15+4, top+4-MoveStr,nCount+"/"+" "+need_item[1][2],
							false, clipRect, 14, 5);
					MainDisp.drawDString(getNeedItemName(need_item[1][3],need_item[1][1]),left_x+11+40+5,
							top-2-MoveStr, g, 0x5A362C, 0xD09568, 20);
				}
				
				if (need_item[2][0] != 0) 
				{
					// The third ingredient moves back up one line and 200 px right. When a second
					// row exists, it therefore sits beside the first.
					top -= (disp.nLineH+5);
					disp.drawUI(g, disp.uiSTRole, left_x+211, top+1-MoveStr, 9,need_item[2][4], clipRect);
					nCount = 0;
					if (need_item[2][3]<9) 
					{
						nCount = game.ItemAmount(need_item[2][1], true, true);
					}
					else if (need_item[2][3]<16)
					{
						nCount = game.ItemAmount(need_item[2][1], false, false);
					}
					else
					{
						nCount = game.ItemAmount(need_item[2][1]+game.player.nGoodsOffset, false, false);
					}
					disp.drawString(g, left_x+211+15+4, top+4-MoveStr,nCount+"/"+" "+need_item[2][2],
							false, clipRect, 14, 5);
					MainDisp.drawDString(getNeedItemName(need_item[2][3],need_item[2][1]),left_x+211+40+5,
							top-2-MoveStr, g, 0x5A362C, 0xD09568, 20);
				}
			}
		}
		// Restores the full-screen clip before the dialogs are drawn.
		g.setClip(0,0,MainDisp.decWidth,MainDisp.decHeight);
		
		if(nSelDetailed == 1)
		{
			short dialog_w = 120;
			// Same size as doKey's hit test for this popup.
			short dialog_h = (short)(30*(Button.length+1));
			//绘制背景
			disp.drawFrame(g, MainDisp.decWidth/2 - dialog_w/2 - 5, MainDisp.decHeight/2 - dialog_h/2, dialog_w+10, dialog_h, 
					0xE7DFB5, 16, 16, 1, 5,3);
			drawButton(g, MainDisp.decWidth/2-dialog_w/2,MainDisp.decHeight/2+dialog_h/2,3);
			//绘制合成
			disp.RectX = MainDisp.decWidth/2-dialog_w/2;
			disp.RectY = MainDisp.decHeight/2-dialog_h/2+5;//获得菜菜单起始位置
			disp.RectW = dialog_w;
			disp.RectH = 20;
			for (int i=0; i<Button.length; i++) {				
				disp.drawUI(g,disp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2-dialog_h/2+5+3+i*30,22,Button[i],null);
				
				if(i == nGoodsSelY)
				{
					// 绘制指针
					int pointer = game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth/2+6+pointer, MainDisp.decHeight/2-dialog_h/2+5+ i*30+pointer+10,5,2, null);
				}
			}
		}
		
		if(nSelDetailed == 2)
		{
			//绘制背景
			short dialog_w = 240;
			short dialog_h = 250;
			disp.drawFrame(g, MainDisp.decWidth/2 - dialog_w/2 - 5, MainDisp.decHeight/2 - dialog_h/2, dialog_w+10, dialog_h, 
					0xE7DFB5, 16, 16, 1, 5,3);
			
			String potionName="";
			// The enchant line appears for the equipped weapon at status 0 (category 0) or for a
			// type-1 goods row.
			if(nUIStatus==0&&nGoodsType==0||nUIStatus==1&&nTempGoods[nGoodsSel][3]==1)
			{
				String[] potionInfo = {""};
				short potionID = nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4];
				if(potionID>0)
				{
					disp.vecGetSetData(disp.nPotionsData, potionID+game.player.nFMOffset-1,0,0,potionInfo,false);
					// The enchant name is the text after "/" in the potions entry.
					potionInfo[0] = MainDisp.splitString(potionInfo[0], '/')[1];
				}
				else
				{potionInfo[0] = "无";}
				potionName="\n附魔："+potionInfo[0];
			}
			
			// The hole count uses the equipped id, taken as nShortData[nGoodsType+15]-1, or the
			// selected row's id.
			int nCount = checkHole(nUIStatus==1?nTempGoods[nGoodsSel][0]:game.player.nShortData[nGoodsType+15]-1);
			String holeName = potionName;
			if(nCount>0&&(nUIStatus==0||nUIStatus==1&&nTempGoods[nGoodsSel][3]<9))
			{
				for(int i=0;i<nCount;i++)
				{
					String[] holeInfo = {""};
					// Gem ids come from fields 5 onwards, either of the equipped slot or of the
					// row. Names are looked up with nBaoshiOffset.
					int id = nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5];
					if(id>0)
					{
						disp.vecGetSetData(disp.nPotionsData, id+game.player.nBaoshiOffset-1,0,0,holeInfo,false);
						holeInfo[0] = MainDisp.splitString(holeInfo[0], '/')[1];
					}
					else
					{holeInfo[0] = "无";}
					holeName+="\n孔"+(i+1)+"："+holeInfo[0];
				}
			}
			
			// The text is wrapped to dialog_w-10 and kept in itemInfo, which doKey uses for its
			// scroll limit.
			itemInfo = disp.splitString(getItemName(nUIStatus==1?nGoodsSel:nGoodsType, false)+"："+"\n"
					+getItemInfo(nUIStatus==1?nGoodsSel:nGoodsType)+holeName, dialog_w-10,false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth/2 - dialog_w/2 + 5, MainDisp.decHeight/2 - dialog_h/2+5, 
					dialog_w+10, dialog_h-5, itemInfo, nOffset, null, 
					0x5A362C, 0xD09568, false);
			
			// Must equal doKey's 240/nLineH for the arrows to match the scroll range.
			int numLine = 240 / disp.nLineH;
			if(nOffset>0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-20, MainDisp.decHeight/2+dialog_h/2-10,4,2, null);
			if(nOffset+numLine<itemInfo.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+12, MainDisp.decHeight/2+dialog_h/2-10,4,3, null);
			drawButton(g, MainDisp.decWidth/2-dialog_w/2,MainDisp.decHeight/2+dialog_h/2,2);
		}
		
		bt = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
		// The back button's x is mirrored from frame 1 as decWidth minus that x.
		drawButton(g, MainDisp.decWidth-bt[0], bt[1],3);

		// Clears the redraw request that doKey set.
		game.bUpdate = 0;
	}
	
	/**
	 * At status 0 it returns the category label and ignores nRowID. At status 1 it looks up the
	 * row in the table chosen by type and returns the text before "/". Equipment gets a "卓越的"
	 * prefix when isGold is set. An out-of-range row returns "".
	 */
	String getItemName(int nRowID,boolean isGold)
	{		
		String str[] = {""};
		if(nUIStatus == 0)
		{
			switch(nGoodsType)
			{
				case 0:{str[0]  = "武器";}
				break;
				case 1:{str[0]  = "头盔";}
				break;
				case 2:{str[0]  = "胸甲";}
				break;
				case 3:{str[0]  = "靴子";}
				break;
				case 4:{str[0]  = "盾牌";}
				break;
				case 5:{str[0]  = "戒指";}
				break;
				case 6:{str[0]  = "项链";}
				break;
				case 7:{str[0]  = "翅膀";}
				break;
				case 8:{str[0]  = "道具";}
				break;
			}
		}
		else
		if (nUIStatus == 1&&nTempGoods != null&& nRowID<nTempGoods.length) 
		{
			if(nTempGoods[nRowID][3]>=16)
			{
				disp.vecGetSetData(disp.nItemData, 
						nTempGoods[nRowID][0]-game.player.nGoodsOffset,0,0,str,false);
				str[0] = MainDisp.splitString(str[0], '/')[0];
			}
			else 
				if (nTempGoods[nRowID][3]>=9) 
				{
					disp.vecGetSetData(disp.nPotionsData, 
							nTempGoods[nRowID][0],0,0,str,false);
					str[0] = MainDisp.splitString(str[0], '/')[0];
				}
				else 
				{
					disp.vecGetSetData(disp.nFurnishmentData, 
							nTempGoods[nRowID][0],0,0,str,false);
					str[0] = MainDisp.splitString(str[0], '/')[0];
					if(isGold) str[0]="卓越的"+str[0];
				}
		}
		return str[0];
	}
	
	/**
	 * Same lookup as getItemName but returns the text after "/". At status 0 it returns "".
	 */
	String getItemInfo(int nRowID)
	{
		String str[] = {""};
		if (nUIStatus == 1&&nTempGoods != null&&nRowID<nTempGoods.length) 
		{
				if(nTempGoods[nRowID][3]>=16)
				{
					disp.vecGetSetData(disp.nItemData, 
							nTempGoods[nRowID][0]-game.player.nGoodsOffset,0,0,str,false);
					str[0] = MainDisp.splitString(str[0], '/')[1];
				}
				else 
					if (nTempGoods[nRowID][3]>=9) 
					{
						disp.vecGetSetData(disp.nPotionsData, 
								nTempGoods[nRowID][0],0,0,str,false);
						str[0] = MainDisp.splitString(str[0], '/')[1];
					}
					else 
					{
						disp.vecGetSetData(disp.nFurnishmentData, 
								nTempGoods[nRowID][0],0,0,str,false);
						str[0] = MainDisp.splitString(str[0], '/')[1];
					}
		}
		
		return str[0];
	}
	
	/**
	 * Uses the same type thresholds as getItemName, but uses index directly, without subtracting
	 * nGoodsOffset for item-table entries.
	 */
	String getNeedItemName(int type,int index)
	{		
		String str[] = {""};
		if(type>=16)
		{
			disp.vecGetSetData(disp.nItemData, index,0,0,str,false);
			str[0] = MainDisp.splitString(str[0], '/')[0];
		}
		else 
		if (type>=9) 
		{
			disp.vecGetSetData(disp.nPotionsData, index,0,0,str,false);
			str[0] = MainDisp.splitString(str[0], '/')[0];
		}
		else 
		{
			disp.vecGetSetData(disp.nFurnishmentData,index,0,0,str,false);
			str[0] = MainDisp.splitString(str[0], '/')[0];
		}
		return str[0];
	}
}
