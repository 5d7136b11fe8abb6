/*
 * Runs the pet screen of the game UI: it shows the pet's stats, lets the player spend or refund
 * stat points, and lists pet items in a grid that can be used or inspected. doKey turns touch and
 * key input into state changes, and drawUI reads that state back to render the screen. The two
 * methods share nUILayer (0 = not yet entered, 1 = inside the page), nUIStatus (0 = stat column, 1
 * = item grid) and nSelDetailed (0 = browsing, 1 = action popup, 2 = description view). nGoodsSelY
 * indexes the stat rows or popup buttons, and nGoodsSel indexes the grid slot. checkButtonType and
 * doSelect build and run the popup's actions, and the getItem helpers and usePetItem read item
 * records from nPetData.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pet extends GameUI
{
	/**
	 * First wrapped line shown in the description view (nSelDetailed 2); doKey scrolls it and
	 * drawUI passes it to drawMessage.
	 */
	int nOffset;

	/**
	 * Pixel offset of the scrolling item description in the grid info box; it rises while MoveTime
	 * is in its scroll phase and is zeroed whenever the selection moves.
	 */
	short MoveStr = 0;

	/**
	 * Tick counter that paces MoveStr: a pause of nLineH ticks, then nLineH ticks of one-pixel
	 * scrolling, then back to 0.
	 */
	short MoveTime = 0;

	/**
	 * Wrapped lines of the last description drawn; drawUI refills it and doKey reads its length to
	 * bound scrolling in the description view.
	 */
	String[] itemInfo = new String[]
	{ "" };

	/**
	 * Extra x offset added to every stat number drawn next to its icon.
	 */
	int xFix = 20;

	/**
	 * The grid is 8 columns by 1 row of 40-pixel cells, so one page holds 8 slots.
	 */
	public UI_Pet(Games games)
	{
		super(games);
		this.disp = games.disp;
		nByteDataWH[2] = 40;
		nByteDataWH[1] = 1;
		nByteDataWH[0] = 8;
		// Until an item list is loaded, the slot count is one full page (8 * 1 = 8), so drawUI
		// still draws empty cells.
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	/**
	 * Builds Button as the compact list of ButtonType indices that equal 1. For example, if only
	 * indices 2 and 8 are set, Button becomes {2, 8}, and nGoodsSelY then indexes into it.
	 */
	void checkButtonType(int sel)
	{
		byte Count = 0;
		// The two actions are enabled only when the grid is focused and sel points at a real item.
		// Otherwise ButtonType keeps whatever flags it already holds.
		if (nUIStatus == 1
		    && nTempGoods != null
		    && sel < nTempGoods.length)
		{
			ButtonType[2] = 1;// 调整
			ButtonType[8] = 1;// 详细
		}

		// The first pass counts the flags so the array can be sized exactly, and the second pass
		// fills it in index order.
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				Count++;
		Button = new byte[Count];
		byte index = 0;
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
			{
				Button[index] = (byte) i;
				index++;
			}
	}

	/**
	 * Handles one input event. A nonzero pointer is first hit-tested against layout regions and
	 * turned into a key code, then the key switch applies the state change. It ends by requesting
	 * a redraw, except on the exit path.
	 */
	@Override
	void doKey(int key, int gameKey, int pointer)
	{
		// While PetGuide is set, the touch block is skipped but the key switch below still runs.
		if (game.player.PetGuide)
		{

		} else
		{
			// Pointer rects are rebuilt from scratch on every event so that areas left from an
			// earlier state do not match.
			disp.ClearPointerRect();
			if (pointer != 0)
			{
				game.disp.playSound(32);
				// The pointer packs x in the high 16 bits and y in the low 16, e.g. 0x00640032
				// gives x = 100 and y = 50.
				int PointerX = pointer >> 16;
				int PointerY = pointer & 0xFFFF;
				disp.clearPointer();

				// Layout frames 0 and 1 give the lower-left and lower-right anchors, and 30x30
				// soft-key areas are placed just above them.
				short[] vec = disp.Fin_getFrame(null, disp.uiSTStatus,
				                                MainDisp.decWidth / 2,
				                                MainDisp.decHeight / 2,
				                                nDrawClass, 0);
				int x = vec[0];
				int y = vec[1];
				vec = disp.Fin_getFrame(null, disp.uiSTStatus,
				                        MainDisp.decWidth / 2,
				                        MainDisp.decHeight / 2,
				                        nDrawClass, 1);
				disp.setPointerRect(0x0, x, vec[1] - 30, 30, 30,
				                    MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(0x1, vec[0] - 30, vec[1] - 30, 30,
				                    30,
				                    MainDisp.KEY_SOFTKEY2);
				// Whichever soft key was hit becomes key, or 0 on a miss. PointBar may also react
				// to the same point.
				key = disp.PointerArea(PointerX, PointerY);
				PointBar(PointerX, PointerY);
				// Before the page is entered, tapping anywhere between the top and bottom 30-pixel
				// bands counts as SOFTKEY1, which enters layer 1.
				if (nUILayer == 0)
				{
					disp.setPointerRect(0x2, 0, 30, MainDisp.decWidth,
					                    MainDisp.decHeight - 60,
					                    MainDisp.KEY_SOFTKEY1);
					key = disp.PointerArea(PointerX, PointerY);
				} else if (nSelDetailed == 0)
				{
					// In browse mode, the stat buttons and grid are tested only when the tap
					// missed both soft keys.
					boolean OK = false;
					if (key == 0)
					{
						int p = -1;
						vec = disp.Fin_getFrame(null, disp.uiSTStatus,
						                        MainDisp.decWidth / 2,
						                        MainDisp.decHeight / 2,
						                        nDrawClass, 22);
						// Frame 22 is the show/hide toggle, with a hit box from 63 px left to 20
						// px right of its anchor and 20 px down.
						if (PointerX <= vec[0] + 20
						    && PointerX >= vec[0] - 63
						    && PointerY <= vec[1] + 20
						    && PointerY >= vec[1])
							p = 0;
						// Frames 23 to 26 are the four stat plus buttons, each 83 px wide to the
						// left of its anchor. A later match overrides an earlier one, so p ends as
						// the last hit.
						for (int i = 0; i < 4; i++)
						{
							vec = disp.Fin_getFrame(null,
							                        disp.uiSTStatus,
							                        MainDisp.decWidth / 2,
							                        MainDisp.decHeight / 2,
							                        nDrawClass, 23 + i);
							if (PointerX <= vec[0]
							    && PointerX >= vec[0] - 83
							    && PointerY <= vec[1] + 20
							    && PointerY >= vec[1])
								p = i + 1;
						}

						if (p != -1)
						{
							// A second tap on the already focused stat row acts as confirm (NUM5).
							// Any hit moves focus to the stat column and resets the grid cursor to
							// slot 0.
							if (p == nGoodsSelY && nUIStatus == 0)
								key = MainDisp.KEY_NUM5;
							nGoodsSelY = (short) p;
							nUIStatus = 0;
							nGoodsSel = 0;
							OK = true;
						}
						if (!OK)
						{
							// The fixed 74x47 area at (120,140) maps to NUM0, the refund prompt.
							// Frame 6 is fetched as the grid origin for the slot test that
							// follows.
							disp.setPointerRect(0x2, 120, 140, 74,
							                    47,
							                    MainDisp.KEY_NUM0);
							vec = disp.Fin_getFrame(null,
							                        disp.uiSTStatus,
							                        MainDisp.decWidth / 2,
							                        MainDisp.decHeight / 2,
							                        nDrawClass, 6);
							key = disp.PointerArea(PointerX, PointerY);
							if (key == 0)
							{
								// MaxH is the ceiling of slots / columns, e.g. 10 slots over 8
								// columns gives 1 + (2+7)/8 = 2. It is then capped at the grid's
								// row count, 1.
								byte MaxW = nByteDataWH[0];
								int MaxH = nGoodsTotal / MaxW + ((nGoodsTotal
								                                         % MaxW + (MaxW - 1)) / MaxW);

								if (MaxH > nByteDataWH[1])
									MaxH = nByteDataWH[1];

								// n is the first slot index of the current page. With a page size
								// of 8 and nGoodsSel 13, 13/8 = 1 and 1*8 = 8.
								int n = nGoodsSel / (MaxH * MaxW);

								n *= MaxH * MaxW;

								// getPointerNum returns a cell index within the page, or -1 on a
								// miss. Adding n gives the absolute slot, which must be below
								// nGoodsTotal.
								int p1 = disp.getPointerNum(
								                            PointerX,
								                            PointerY,
								                            MaxH,
								                            MaxW,
								                            vec[0] + 30,
								                            vec[1] - 10,
								                            nByteDataWH[2],
								                            nByteDataWH[2],
								                            0, 0);
								if (p1 != -1 && p1 + n < nGoodsTotal)
								{
									// A second tap on the selected slot while the grid is focused
									// confirms it. Otherwise the tap moves the cursor and focuses
									// the grid.
									if (p1 + n == nGoodsSel
									    && nUIStatus == 1)
										key = MainDisp.KEY_NUM5;
									nGoodsSel = (short) (p1 + n);
									nGoodsSelY = 0;
									nUIStatus = 1;
								}
							}
						}
					}
				} else if (nSelDetailed == 1)
				{
					disp.clearPointer();
					// The popup is 160 px wide and (buttons + 1) * 30 px tall, e.g. 90 px for two
					// buttons. The extra row holds the soft keys at its bottom corners.
					short h = (short) ((Button.length + 1) * 30);
					short w = 160;
					disp.setPointerRect(0x0, MainDisp.decWidth / 2
					                         - w / 2, MainDisp.decHeight
					                                  / 2
					                                  + h / 2 - 30,
					                    30, 30,
					                    MainDisp.KEY_SOFTKEY1);
					disp.setPointerRect(0x1, MainDisp.decWidth / 2
					                         + w / 2 - 30, MainDisp.decHeight
					                                       / 2
					                                       + h / 2
					                                       - 30,
					                    30, 30,
					                    MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(PointerX, PointerY);
					// Rows are 30 px tall, starting at the popup's top edge. Tapping the
					// highlighted row confirms it, as with the grid.
					int p1 = disp.getPointerNum(PointerX, PointerY,
					                            Button.length, 1,
					                            MainDisp.decWidth / 2
					                                    - w / 2 - 5,
					                            MainDisp.decHeight / 2
					                                    - h / 2, w,
					                            30, 0, 0);
					if (p1 != -1)
					{
						if (p1 == nGoodsSelY)
							key = MainDisp.KEY_NUM5;
						nGoodsSelY = (short) p1;
					}
				} else if (nSelDetailed == 2)
				{
					disp.clearPointer();
					// In the description view, two 21-pixel arrows near the bottom centre act as
					// NUM2 and NUM8 to scroll, and the bottom-right corner closes the view.
					disp.setPointerRect(0x0, (MainDisp.decWidth >> 1)
					                         - 25, MainDisp.decHeight
					                               / 2
					                               + 125 - 20,
					                    21, 21, MainDisp.KEY_NUM2);
					disp.setPointerRect(0x1, (MainDisp.decWidth >> 1)
					                         + 6, MainDisp.decHeight / 2
					                              + 125 - 20,
					                    21, 21, MainDisp.KEY_NUM8);
					disp.setPointerRect(0x2, MainDisp.decWidth / 2
					                         + 240 / 2 - 30,
					                    MainDisp.decHeight / 2
					                            + 125 - 30, 30, 30,
					                    MainDisp.KEY_SOFTKEY2);
					key = disp.PointerArea(PointerX, PointerY);
				}
			}
		}
		// From here, touch and hardware keys share one path, since the touch code has already
		// turned taps into key codes.
		switch (key)
		{
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_NUM5:
			case MainDisp.KEY_SOFTKEY3:
				// Every confirm action needs petZhaohuan. Without it, only an alert is shown.
				if (!game.player.petZhaohuan)
					Dialog.getInstance(game).alert("该功能尚未开启",
					                               null,
					                               2);
				else
				{
					// Entering the page resets the description scroll, puts the cursor on slot 0,
					// reloads the item list with getSetTempGoods, and replaces the placeholder
					// slot count with getTotalGoods.
					if (nUILayer == 0)
					{
						MoveStr=0;
						MoveTime=0;
						nUILayer = 1;
						nGoodsSel = 0;
						getSetTempGoods(4, nGoodsType);
						nGoodsTotal = getTotalGoods(0);
					} else
					{
						if (nSelDetailed == 0)
						{
							if (nUIStatus == 0)
							{
								if (nGoodsSelY == 0)
								{
									// Toggling the pet on places it on the player's grid cell.
									// gridToPos then derives the pet's position into its
									// nShortData.
									game.player.petDraw = !game.player.petDraw;
									if (game.player.petDraw)
									{
										game.pet.nByteData[0] = game.player.nByteData[0];
										game.pet.nByteData[1] = game.player.nByteData[1];
										game.gridToPos(
												game.pet.nByteData[0],
												game.pet.nByteData[1],
												game.pet.nShortData);
									}
								} else
								{
									// Each point spent raises one pet stat by 1, takes one from
									// nPetStatusPoint, and records it in nAddPetStatusPoint so the
									// NUM0 refund can undo exactly that amount. With no points
									// left, nothing changes.
									if (game.player.nPetStatusPoint > 0)
									{
										switch (nGoodsSelY)
										{
											case 1:
												game.pet.nShortData[7]++;
												game.player.nAddPetStatusPoint[0]++;
												game.player.nPetStatusPoint--;
												break;
											case 2:
												game.pet.nShortData[8]++;
												game.player.nAddPetStatusPoint[1]++;
												game.player.nPetStatusPoint--;
												break;
											case 3:
												game.pet.nShortData[9]++;
												game.player.nAddPetStatusPoint[2]++;
												game.player.nPetStatusPoint--;
												// The third stat also adds 5 to nIntData[1], so 3
												// points here add 15; the refund subtracts the same
												// 5 per point.
												game.pet.nIntData[1] += 5;
												break;
											case 4:
												game.pet.nShortData[24]++;
												game.player.nAddPetStatusPoint[3]++;
												game.player.nPetStatusPoint--;
												break;
											default:
												break;
										}
									}
								}
							}
							// Confirming a real grid item builds its action list and opens the
							// popup. Empty slots beyond nTempGoods do nothing.
							if (nUIStatus == 1)
							{
								if (nTempGoods != null
								    && nGoodsSel < nTempGoods.length)
								{
									checkButtonType(nGoodsSel);
									nSelDetailed = 1;
								}
							}
						} else if (nSelDetailed == 1)
						{
							doSelect(nGoodsSelY);
						}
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
				// On the outer layer, left and right switch screens through InterfaceSwitch, and
				// down enters the page under the same petZhaohuan check as confirm.
				if (nUILayer == 0)
				{
					if (key == MainDisp.KEY_RIGHT_ARROW
					    || key == MainDisp.KEY_LEFT_ARROW
					    || key == MainDisp.KEY_NUM4
					    || key == MainDisp.KEY_NUM6)
						InterfaceSwitch(key, nDrawClass);

					if (key == MainDisp.KEY_DOWN_ARROW
					    || key == MainDisp.KEY_NUM8)
					{
						if (!game.player.petZhaohuan)
							Dialog.getInstance(game).alert("该功能尚未开启",
							                               null,
							                               2);
						else
						{
							MoveStr=0;
							MoveTime=0;
							nUILayer = 1;
							nGoodsSel = 0;
							getSetTempGoods(4, nGoodsType);
							nGoodsTotal = getTotalGoods(0);
						}
					}
				} else
				{

					// Any cursor move in browse mode restarts the description scroll for the newly
					// selected item.
					if (nSelDetailed == 0)
					{
						MoveStr=0;
						MoveTime=0;
						switch (nUIStatus)
						{
							case 0:
								// Rows 0 to 4 are the toggle and the four stats. Pressing down on
								// row 4 jumps to grid slot 0 instead of wrapping.
								if (nGoodsSelY == 4
								    && (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8))
								{
									nUIStatus = 1;
									nGoodsSelY = 0;
								} else
									nGoodsSelY = (short) MainDisp.runLRUD(
									                                     nGoodsSelY,
									                                     5,
									                                     key,
									                                     2);
								break;
							case 1:
								// Pressing up from the first grid row (slot < 8) returns to stat
								// row 4. Other moves go through NextSel with the ceiling-derived
								// row count and the last valid slot index.
								if (nGoodsSel < nByteDataWH[0]
								    && (key == MainDisp.KEY_UP_ARROW || key == MainDisp.KEY_NUM2))
								{
									nUIStatus = 0;
									nGoodsSel = 0;
									nGoodsSelY = 4;
								} else
								{
									int MaxH = nGoodsTotal
									                  / nByteDataWH[0] + ((nGoodsTotal
									                                       % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0]);
									nGoodsSel = (short) NextSel(
									                            nGoodsSel,
									                            MaxH,
									                            nByteDataWH[0],
									                            nGoodsTotal - 1,
									                            key);
								}
								break;
						}
					} else if (nSelDetailed == 1)
					{
						// In the popup, the cursor moves over the Button entries only.
						nGoodsSelY = (byte) MainDisp.runLRUD(
						                                    nGoodsSelY,
						                                    Button.length,
						                                    key, 2);
					} else if (nSelDetailed == 2)
					{
						// Scrolling happens only when the text is taller than the 240-px view.
						// With nLineH 20, MaxRow is 12, so 15 lines pass 4 as the range, the same
						// way the five stat rows pass 5.
						int MaxRow = 240 / disp.nLineH;
						if (itemInfo.length > MaxRow)
							nOffset = MainDisp.runLRUD(nOffset,
							                          itemInfo.length
							                                  - MaxRow
							                                  + 1, key,
							                          2);
					}
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			// The refund works only in browse mode inside the page, after the player accepts the
			// prompt, and costs 30000 money. If money is short, nothing is refunded.
			case MainDisp.KEY_NUM0:
				if (nUILayer != 0
				    && nSelDetailed == 0
				    && Dialog.getInstance(game)
				             .ask("是否花费30000金重置宠物属性点数？",
				                  0))
					if (game.player.nMoney >= 30000)
					{
						game.player.nMoney -= 30000;

						int Point = 0;
						// Each slot of nAddPetStatusPoint maps to the same stat that the confirm
						// branch raised. That amount is subtracted back, and all slots are summed
						// into the refund. Gains from usePetItem are not recorded there, so they
						// stay.
						for (int i = 0; i < game.player.nAddPetStatusPoint.length; i++)
						{
							switch (i)
							{
								case 0:
									game.pet.nShortData[7] -= game.player.nAddPetStatusPoint[i];
									break;
								case 1:
									game.pet.nShortData[8] -= game.player.nAddPetStatusPoint[i];
									break;
								case 2:
									game.pet.nShortData[9] -= game.player.nAddPetStatusPoint[i];
									game.pet.nIntData[1] -= game.player.nAddPetStatusPoint[i] * 5;
									break;
								case 3:
									game.pet.nShortData[24] -= game.player.nAddPetStatusPoint[i];
									break;
							}
							Point += game.player.nAddPetStatusPoint[i];
						}
						// Points return to the pool and the tracking array is zeroed, so a second
						// refund gives back nothing.
						game.player.nPetStatusPoint += Point;
						for (int i = 0; i < game.player.nAddPetStatusPoint.length; i++)
							game.player.nAddPetStatusPoint[i] = 0;

						Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性",
						                               null,
						                               2);
					} else
						Dialog.getInstance(game).alert("金钱不足",
						                               null,
						                               2);
				disp.clearKey();
				disp.clearPointer();
				break;
			// Back is layered: from browsing inside the page it returns to the outer layer, drops
			// the item list and restores the 8-slot placeholder. Otherwise it closes the popup or
			// description, or leaves the UI.
			case MainDisp.KEY_SOFTKEY2:
				if (nUILayer == 1 && nSelDetailed == 0)
				{
					MoveStr=0;
					MoveTime=0;
					nUILayer = 0;
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nGoodsSel = 0;
					nUIStatus = 0;
					nTempGoods = null;
					nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
				} else
				{
					switch (nSelDetailed)
					{
						case 0:
							game.inUI = false;
							nGoodsSel = 0;
							ExitGameUI();
							// Returning here skips the nDrawClass reset and the redraw request
							// below, because the UI has been exited.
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
				}
				disp.clearKey();
				disp.clearPointer();
				break;
		}

		// Every handled event resets the layout class to 6 and flags a redraw, which drawUI clears
		// when it finishes.
		nDrawClass = 6;
		game.bUpdate |= 1;
		return;
	}

	/**
	 * Runs popup entry p. Button[p] holds the ButtonType index, so case numbers match the flags
	 * set in checkButtonType.
	 */
	void doSelect(int p)
	{
		switch (Button[p])
		{
			case 2:
				// Using an item applies its stat gains first, then removes it with deleteItem and
				// reloads the list so the grid matches the new stock.
				usePetItem(nTempGoods[nGoodsSel][0]);
				deleteItem(
				           nTempGoods[nGoodsSel][0],
				           nTempGoods[nGoodsSel][3],
				           -1, nTempGoods[nGoodsSel][1], 0, 0,
				           0, 0, 0, 0);
				// 使用宠物道具

				getSetTempGoods(4, nGoodsType);

				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;
			// Opening the description starts at its first line and returns the popup to its normal
			// state.
			case 8:
				nOffset = 0;
				nSelDetailed = 2;
				nGoodsSelY = 0;
				resetButton();
				break;
		}
	}

	/**
	 * Draws the whole screen from the shared state. Every position comes from a Fin_getFrame
	 * layout point of class nDrawClass, centred on the screen, whose [0] and [1] are used as x and
	 * y.
	 */
	@Override
	void drawUI(Graphics g, int y)
	{
		drawRole(g, nDrawClass, 0);
		// 点
		for (int i = 0; i < 4; i++)
		{
			// Frames 13 to 16 get small dot markers. The same frame numbers are fetched again
			// later as stat label anchors.
			short[] vec = disp.Fin_getFrame(null, disp.uiSTStatus,
			                                MainDisp.decWidth / 2,
			                                MainDisp.decHeight / 2,
			                                nDrawClass, 13 + i);
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 5, null);
		}

		// 宠物
		short[] vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                                MainDisp.decWidth / 2,
		                                MainDisp.decHeight / 2,
		                                nDrawClass, 2);
		int PetX = vec[0];
		int PetY = vec[1];
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 3);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 4);
		int RoleX = vec[0];
		int RoleY = vec[1];
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 5);

		//菜单底
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, RoleY, 16,
		            -1,
		            null);

		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 10);
		int StatusX = vec[0];
		int StatusY = vec[1];
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 11);
		// The pet sprite is animated by the game tick halved, centred between frames 10 and 11 and
		// clipped to nUiWorkClip.
		disp.drawFrame(g, game.pet.nDrawPos[0], vec[0]
		                                        - (vec[0] - StatusX) / 2 + 4, vec[1] + 10,
		               game.nGameStatus[0] / 2, -1, game.nUiWorkClip);

		//生命
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 12);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 0,
		            null);
		drawAttribute(g, vec[0] + 37 + xFix, vec[1] + 2,
		              "" + game.player.nShortData[25],
		              14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 13);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 8,
		            null);
		// The second stat shown is nShortData[10] plus twice nShortData[7], e.g. 10 + 5*2 = 20.
		drawAttribute(g, vec[0] + 30 + xFix, vec[1] + 2,
		              "" + (game.pet.nShortData[10] + game.pet.nShortData[7]
		                                              * 2),
		              14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 14);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 9,
		            null);
		drawAttribute(g, vec[0] + 30 + xFix, vec[1] + 2,
		              ""
		                      + (game.pet.nShortData[12]
		                         + game.pet.nShortData[8] + game.pet.nShortData[9]),
		              14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 15);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 10,
		            null);
		// A percentage built from Critical, plus nShortData[8]/28 and nShortData[24]/14 in integer
		// division, plus nEspecial[0]. For example, 56 and 30 add 2 and 2.
		drawAttribute(g, vec[0] + 30 + xFix, vec[1] + 2,
		              (game.pet.Critical + game.pet.nShortData[8]
		                                   / 28 + game.pet.nShortData[24]
		                                          / 14 + game.pet.nEspecial[0])
		                      + "%",
		              14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 16);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 11,
		            null);
		drawAttribute(g, vec[0] + 30 + xFix, vec[1] + 2,
		              (game.pet.nEspecial[1] + game.pet.nShortData[8]
		                                       / 28)
		                      + "%",
		              14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 17);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 2,
		            null);
		drawAttribute(g, vec[0] + 20 + xFix, vec[1] + 2,
				game.pet.nIntData[1] + "", 14);

		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 18);

		// Each of the four stat rows gets a highlighted marker (icon 4) when it is the focused
		// row, or icon 3 otherwise.
		if (nGoodsSelY == 1)
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 4, null);
		else
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 3, null);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 4,
		            null);
		drawAttribute(g, vec[0] + 35 + xFix, vec[1] + 2 + 3,
		              game.pet.nShortData[7] + "", 14);

		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 19);
		if (nGoodsSelY == 2)
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 4, null);
		else
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 3, null);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 5,
		            null);
		drawAttribute(g, vec[0] + 35 + xFix, vec[1] + 2 + 3,
		              game.pet.nShortData[8] + "", 14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 20);

		if (nGoodsSelY == 3)
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 4, null);
		else
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 3, null);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 6,
		            null);
		drawAttribute(g, vec[0] + 35 + xFix, vec[1] + 2 + 3,
		              game.pet.nShortData[9] + "", 14);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 21);

		if (nGoodsSelY == 4)
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 4, null);
		else
			disp.drawUI(g, disp.uiSTRole, vec[0] - 5,
			            vec[1] - 3, 5, 3, null);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 7,
		            null);
		drawAttribute(g, vec[0] + 35 + xFix, vec[1] + 2 + 3,
		              game.pet.nShortData[24] + "", 14);

		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 22);
		g.setColor(0);
		// The toggle shows icon 27 while the pet is hidden and 28 while it is shown.
		if (!game.player.petDraw)
			disp.drawUI(g, disp.uiSTRole, vec[0] - 15, vec[1],
			            16, 27, null);
		else
			disp.drawUI(g, disp.uiSTRole, vec[0] - 15, vec[1],
			            16, 28, null);
		for (int i = 0; i < 4; i++)
		{
			vec = disp.Fin_getFrame(null, disp.uiSTStatus,
			                        MainDisp.decWidth / 2,
			                        MainDisp.decHeight / 2,
			                        nDrawClass, 23 + i);
			// All four plus buttons switch together to icon 13 when unspent points exist, or icon
			// 14 when none remain.
			if (game.player.nPetStatusPoint > 0)
				disp.drawUI(g, disp.uiSTRole, vec[0], vec[1],
				            16, 13, null);
			else
				disp.drawUI(g, disp.uiSTRole, vec[0], vec[1],
				            16, 14, null);
		}
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 22,
		            null);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 23,
		            null);
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 19,
		            null);
		disp.drawUI(g, disp.uiSTRole, vec[0], vec[1], 16, 20,
		            null);
		drawAttribute(g, vec[0] + 25 + xFix, vec[1] + 2,
		              game.player.nPetStatusPoint + "", 14);
		// The stat cursor sits at frame 22 + nGoodsSelY, so row 0 is the toggle and rows 1 to 4
		// are the plus buttons. It is drawn only while the stat column is focused.
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, nGoodsSelY + 22);
		int SelX = vec[0];
		int SelY = vec[1];
		if (SelX != -1
		    && SelY != -1
		    && nUILayer == 1
		    && nUIStatus == 0)
		{
			// n cycles 0, 1, 2 every two ticks, so the cursor jiggles by up to 2 px diagonally.
			int n = game.nGameStatus[0] / 2 % 3;
			disp.drawUI(g, disp.uiSTRole, SelX + 1 + n, SelY
			                                            + 1 + n, 5, 2, null);
		}

		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 6);
		int x = vec[0];
		y = vec[1];
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 7);

		int BoKuaiWidth = nByteDataWH[2];
		int MaxW = nByteDataWH[0];
		int MaxH = nByteDataWH[1];

		// Spare space inside the box between frames 6 and 7, minus the cells and a 16-px margin,
		// is halved to centre the grid. SpaceW is shifted 2 px further left.
		int SpaceW = ((vec[0] - x - (MaxW - 1) * BoKuaiWidth - 16) / 2)
		             - 2;
		int SpaceH = ((vec[1] - y - (MaxH - 1) * BoKuaiWidth - 16) / 2);

		// Same ceiling-and-cap as in doKey. With the 1-row cap, each page is exactly one row of 8.
		MaxH = nGoodsTotal / MaxW + ((nGoodsTotal % MaxW + (MaxW - 1)) / MaxW);

		if (MaxH > nByteDataWH[1])
			MaxH = nByteDataWH[1];

		int n = nGoodsSel / (MaxH * MaxW);

		n *= MaxH * MaxW;

		// the cursor keeps the stat row position unless the selected slot is drawn below
		int snum = 0;
		int py = y + SpaceH + 0;
		// The grid is drawn row by row from the page's first slot and stops at nGoodsTotal. Slots
		// past the end of nTempGoods are drawn as empty cells.
		for (int j = 0; j < MaxH; j++)
		{
			int px = x + SpaceW;
			for (int i = 0; i < MaxW; i++)
			{
				snum = i + j * MaxW + n;
				if (snum >= nGoodsTotal)
					break;

				disp.drawUI(g, disp.uiMenu, px + 8, py + 8, 4, 4,
				            null);

				if (nTempGoods != null
				    && snum < nTempGoods.length)
				{
					disp.drawUI(g, disp.uiSTRole, px + 1, py + 1,
					            9, nTempGoods[snum][10], null);
					// Two-digit stack counts start 5 px further left than single digits so the
					// numbers stay aligned on the cell's right side.
					if (nTempGoods[snum][2] > 9)
						game.disp.drawString(g, px + 6, py + 7, ""
						                                        + nTempGoods[snum][2], false,
						                     null,
						                     6, 5);
					else
						game.disp.drawString(g, px + 11, py + 7, ""
						                                         + nTempGoods[snum][2], false,
						                     null,
						                     6, 5);
				}
				// When the selected slot is drawn, SelX and SelY move from the stat cursor to the
				// cell's centre.
				if (snum == nGoodsSel)
				{
					SelX = px + 8;
					SelY = py + 8;
				}
				px += BoKuaiWidth + 0;
			}
			if (snum >= nGoodsTotal)
				break;
			py += BoKuaiWidth;
		}
		// The grid cursor alternates between icons 11 and 12 every four ticks and shows only while
		// the grid is focused.
		if (SelX != -1
		    && SelY != -1
		    && nUILayer == 1
		    && nUIStatus == 1)
			disp.drawUI(g, disp.uiMenu, SelX, SelY,
			            game.nGameStatus[0] / 4 % 2 + 11,
			            -1,
			            null);

		// A scrollbar appears only when the slots exceed one page. MaxPage counts full pages by
		// integer division.
		int MaxPage = nGoodsTotal;
		if (MaxPage > nByteDataWH[0] * nByteDataWH[1])
		{
			MaxPage = MaxPage / (nByteDataWH[0] * nByteDataWH[1]);
			int hmax = 11;
			int l = 0;
			// n already holds the page's first slot, so n / page size is the page number. The
			// thumb is 0 on the first page and 11 on the last, otherwise 11/(MaxPage-1) per page,
			// e.g. 5 for page 1 of 3.
			if (n / (MaxH * MaxW) == 0)
				l = 0;
			else if (n / (MaxH * MaxW) == MaxPage - 1)
				l = 11;
			else
				l = hmax / (MaxPage - 1) * (n / (MaxH * MaxW));

			disp.drawUI(g, disp.uiMenu, vec[0] - 6,
			            vec[1] - 33, 4, 2, null);
			disp.drawUI(g, disp.uiMenu, vec[0] - 6, vec[1] - 4,
			            4, 3, null);

			l += vec[1] - 28;
			disp.drawUI(g, disp.uiSTStatus, vec[0] - 5, vec[1]
			                                            - 28, 11, 0, null);
			disp.drawUI(g, disp.uiSTStatus, vec[0] - 4, l, 11, 1,
			            null);
		}

		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 8);
		x = vec[0];
		y = vec[1];
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 9);

		// Column 4 of the selected item's nPetData record picks the name and description colour.
		// Quality 0 or 1, or no item, uses black.
		int quality = 0;
		if (nTempGoods != null && nGoodsSel < nTempGoods.length)
		{
			quality = disp.vecGetSetData(
			                       disp.nPetData,
			                       nTempGoods[nGoodsSel][0], 4,
			                       0, null, false);
		}
		switch (quality)
		{
			case 0:
			case 1:
				g.setColor(0);
				break;
			case 2:
				g.setColor(444697);
				break;
			case 3:
				g.setColor(5679871);
				break;
			case 4:
				g.setColor(12648664);
				break;
			case 5:
				g.setColor(16339479);
				break;
			case 6:
				g.setColor(16711680);
				break;
		}

		if (nUILayer == 1 && nUIStatus == 1)
		{

			g.drawString(getItemName(nGoodsSel),
			             MainDisp.decWidth / 2, y + 2, 17);
			int offX = 0;
			// The description is wrapped to the info box width between frames 8 and 9, and the
			// clip keeps scrolled lines inside the box below the name.
			itemInfo = disp.splitString(
			                            getItemInfo(nGoodsSel),
			                            vec[0] - x + offX,
			                            false, 0, true);
			g.setClip(
			          MainDisp.decWidth / 2
			                  - (vec[0] - x) / 2 + offX, y
			                                             + disp.nLineH + 4,
			          vec[0] - x + offX,
			          vec[1] - y - disp.nLineH - 4);

			int ty = vec[1] - y;
			int lineOffset = 0;
			// Each line is drawn nLineH lower and shifted up by MoveStr, giving a vertical ticker.
			for (int j = 0; j < ty && j < itemInfo.length; j++)
			{
				MainDisp.drawDString(itemInfo[j],
				                     MainDisp.decWidth / 2
				                             - (vec[0] - x) / 2 + offX
				                             + 1, y + disp.nLineH + 4 + lineOffset
				                                  - MoveStr,
				                     g, 0x5A362C, 0xD09568, 20);
				lineOffset += disp.nLineH;
			}
			// Auto-scroll runs only for multi-line text while browsing. With nLineH 20, ticks 1 to
			// 20 pause, ticks 21 to 40 move 20 px (one line), and tick 41 restarts the pause.
			if (itemInfo.length > 1&&nSelDetailed == 0)
			{
				MoveTime++;
				if (MoveTime>disp.nLineH)
				{
					if (MoveTime<=disp.nLineH*2)
						MoveStr++;
					else 
						MoveTime=0;
				}
				// Once the text has scrolled past its last line, it jumps back to the top.
				if (MoveStr > (itemInfo.length - 1) * disp.nLineH)
				{
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		// The clip is restored to the full screen so the popups and buttons drawn next are not cut
		// to the info box.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if (nSelDetailed == 1)
		{
			// Same geometry as the touch rects in doKey, so taps land on the drawn rows.
			short h = (short) ((Button.length + 1) * 30);
			short w = 160;
			disp.drawFrame(g, MainDisp.decWidth / 2
			                  - w / 2 - 5,
			               MainDisp.decHeight / 2 - h / 2, w + 10, h,
			               0xE7DFB5, 16, 16, 1, 5, 3);
			drawButton(
			           g,
			           MainDisp.decWidth / 2 - w / 2,
			           MainDisp.decHeight / 2 + h / 2, 3);
			for (int i = 0; i < Button.length; i++)
			{
				// Each Button value, which is a ButtonType index, doubles as the icon frame for
				// its label in style 22.
				disp.drawUI(g, disp.uiSTRole,
				            MainDisp.decWidth / 2,
				            MainDisp.decHeight / 2
				                    - h / 2 + 5 + 3 + i * 30, 22,
				            Button[i], null);
				if (i == nGoodsSelY)
				{
					n = game.nGameStatus[0] / 2 % 3;
					disp.drawUI(
					            g,
					            disp.uiSTRole,
					            MainDisp.decWidth / 2 + 6 + 1 + n,
					            MainDisp.decHeight / 2 - h / 2 + 5
					                    + i * 30 + 1 + n + 10, 5, 2,
					            null);
				}
			}
		}

		if (nSelDetailed == 2)
		{
			short w = 240;
			disp.drawFrame(g, MainDisp.decWidth / 2
			                  - w / 2 - 5,
			               MainDisp.decHeight / 2 - 125, w + 10, 250,
			               0xE7DFB5, 16, 16, 1, 5, 3);

			// Rewraps name, a full-width colon, a newline and the description to the 240-px panel,
			// and overwrites itemInfo so doKey's scroll range matches this view.
			itemInfo = disp.splitString(
			                            getItemName(nGoodsSel) + "："
			                                    + "\n"
			                                    + getItemInfo(nGoodsSel),
			                            w - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g,
			                                     (MainDisp.decWidth
			                                      / 2 - w / 2 + 5),
			                                     (MainDisp.decHeight
			                                      / 2 - 125 + 5),
			                                     w + 10, 245, itemInfo,
			                                     nOffset, null,
			                                     0x5A362C, 0xD09568,
			                                     false);
			// The up and down arrows appear only when lines are hidden above nOffset or below the
			// 240-px window.
			int MaxRow = 240 / disp.nLineH;
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 20, MainDisp.decHeight
				                                                       / 2
				                                                       + 125
				                                                       - 10, 4, 2,
				            null);
			if (nOffset + MaxRow < itemInfo.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 12, MainDisp.decHeight
				                                                       / 2
				                                                       + 125
				                                                       - 10, 4, 3,
				            null);
			drawButton(
			           g,
			           MainDisp.decWidth / 2 - w / 2,
			           MainDisp.decHeight / 2 + 125, 2);
		}

		// The main soft-key bar is drawn last, above any popup, at the x mirrored from frame 1.
		vec = disp.Fin_getFrame(null, disp.uiSTStatus,
		                        MainDisp.decWidth / 2,
		                        MainDisp.decHeight / 2,
		                        nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - vec[0],
		           vec[1],
		           3);
		// Clears the redraw request that doKey set.
		game.bUpdate = 0;
	}

	/**
	 * Column 0 of the item's nPetData record holds the name and the description joined by '/';
	 * this returns the part after it. An empty string is returned when there is no list or id is
	 * past its end.
	 */
	String getItemInfo(int id)
	{
		String[] p = new String[]
		{ "" };
		if (nTempGoods != null && id < nTempGoods.length)
		{
			disp.vecGetSetData(disp.nPetData,
			                   nTempGoods[id][0], 0, 0, p,
			                   false);
			p[0] = MainDisp.splitString(p[0], '/')[1];
		}
		return p[0];
	}

	/**
	 * Returns the part of the same record before '/'.
	 */
	String getItemName(int id)
	{
		String[] p = new String[]
		{ "" };
		if (nTempGoods != null && id < nTempGoods.length)
		{
			disp.vecGetSetData(disp.nPetData,
			                   nTempGoods[id][0], 0, 0, p,
			                   false);
			p[0] = MainDisp.splitString(p[0], '/')[0];
		}
		return p[0];
	}

	/**
	 * Reads columns 5 to 9 of the selected slot's nPetData record and adds each positive value to
	 * the matching pet stat. The mapping is the same as for manual points, with 5 per point also
	 * added to nIntData[1] for the third stat.
	 */
	void usePetItem(int id)
	{
		for (int i = 0; i < 5; i++)
		{
			int value = disp.vecGetSetData(
			                           game.disp.nPetData,
			                           nTempGoods[nGoodsSel][0],
			                           i + 5, 0, null, false);
			if (value > 0)
			{
				switch (i)
				{
					// Column 5 is read but has no effect here.
					case 0:
						break;
					case 1:
						game.pet.nShortData[7] += value;
						break;
					case 2:
						game.pet.nShortData[8] += value;
						break;
					case 3:
						game.pet.nShortData[9] += value;
						game.pet.nIntData[1] += value*5;
						break;
					case 4:
						game.pet.nShortData[24] += value;
						break;
				}
			}
		}
	}

}
