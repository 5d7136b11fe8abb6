/*
 * Shows the player's tasks in one of two modes: a list of every task whose state column is 1 or 2,
 * with the selected task's wrapped description below it, or the description of the one task named
 * by game.nTaskType. init builds the parallel name and index arrays, and getTasks turns a task's
 * text into wrapped display lines in ItemStr. doKey maps taps and keys onto the shared selection,
 * scroll and layer fields, and drawUI paints from those same fields. nUILayer 0 shows the list
 * without a cursor, while 1 lets keys move between tasks and scroll the detail text. Each handled
 * key sets the low bit of game.bUpdate, and drawUI clears it.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI
{
	/**
	 * Index in HadTask of the upper of the two visible task rows. Once the selection is past the
	 * first task, doKey sets this to the selection minus one, so the selected task sits in the
	 * second row.
	 */
	int nOffset;
	/**
	 * Title of each listed task, which is the first line of its text block. It is null when no
	 * task qualifies.
	 */
	protected String[] HadTask;
	/**
	 * Game task index for each entry in HadTask, kept parallel to it.
	 */
	protected byte[] HadTaskId;

	/**
	 * nRollTotal is the number of text lines that fit between frame parts 4 and 5 after an 8-pixel
	 * margin; for example (100 - 8) / 12 gives 7. nRollSel is the wrap width, which is the screen
	 * width minus twice the list's left inset and 10. nRoll counts tasks in state 1 or 2 with the
	 * same test init uses, so in list mode it matches HadTask's length. init runs last because it
	 * reads these values.
	 */
	public UI_Task(Games games)
	{
		super(games);
		disp = games.disp;
		nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5,true) - 8) / disp.nLineH);
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		nRollSel = (short) (MainDisp.decWidth - frame[0] * 2 - 10);
		for (int i = 0; i < game.nGameTask.length; i++)
		{
			if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2)
			{
				nRoll++;
			}
		}
		init();
	}

	@Override
	void doKey(int key, int keyState, int pointer)
	{
		if (game.player.PetGuide == false)
		{
			disp.ClearPointerRect();
			// The key that is used comes from the second PointerArea call, which is made after the
			// rectangles for the current layer are added.
			if (pointer != 0)
			{
				game.disp.playSound(32);
				// pointer position is packed as x in the high and y in the low 16 bits
				int pointX = pointer >> 16;
				int pointY = pointer & 0xFFFF;
				disp.clearPointer();
				short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short luX0 = frame[0];
				short luY0 = frame[1];
				frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				disp.setPointerRect(0, luX0, frame[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, frame[0] - 30, frame[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
				disp.PointerArea(pointX, pointY);
				PointBar(pointX, pointY);
				if (nUILayer == 0)
				{
					// In layer 0 the whole screen except 30-pixel bands at the top and bottom acts
					// as the confirm soft key, so a tap anywhere enters the list.
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
					key = disp.PointerArea(pointX, pointY);					
				} else
				{
					// In layer 1, two 21-pixel squares left of frame part 3's corner act as the up
					// and down keys for moving between tasks.
					frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
					disp.setPointerRect(3, frame[0] - 43, frame[1] - 18, 21, 21, MainDisp.KEY_NUM2);//上
					disp.setPointerRect(4, frame[0] - 16, frame[1] - 18, 21, 21, MainDisp.KEY_NUM8);			//下
					key = disp.PointerArea(pointX, pointY);		
				}
			}
		}
		switch (key)
		{
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_NUM5:
			case MainDisp.KEY_SOFTKEY3:
				// From layer 0, confirm selects the first task and loads its details before
				// entering layer 1.
				if (nUILayer == 0)
				{
					nGoodsType = 0;
					if(HadTask != null)
						getTasks(HadTaskId[nGoodsType], nRollSel);
					nUILayer = 1;
				} else
				{
					// A set nUIStatus means a single task is shown. Confirm sets that task's state
					// to 1 and pushes the map screen with nTaskMap pointing at it. The return
					// skips the trailing input clearing and the redraw flag.
					if (nUIStatus != -1)
					{
						game.nGameTask[nUIStatus][0] = 1;
						game.nTaskType = -1;
						ExitGameUI();
						game.nTaskMap = nUIStatus;
						UI_Map um = new UI_Map(game);
						game.nother.addElement(um);
						return;
					}
					// In list mode, confirming in layer 1 calls getSetStatus(0, 10, true) and
					// empties the nother vector, the same vector UI_Map is added to.
					game.getSetStatus(0, 10, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case MainDisp.KEY_SOFTKEY2:
				// Back returns from layer 1 to layer 0 in list mode, with selection and scroll
				// reset, or closes the screen from layer 0. In single-task mode it only clears
				// input.
				if (nUILayer == 1)
				{
					if (nUIStatus == -1)
					{
						nUILayer = 0;
						nGoodsSel = nGoodsSelY = 0;
						nGoodsType = 0;
						nOffset = 0;
					}
				} else
				{
					if (nUIStatus == -1)
					{
						game.inUI = false;
						nGoodsSel = 0;
						game.nTaskType = -1;
						ExitGameUI();
						return;
					}
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM8:
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
				if (nUILayer == 0)
				{
					// In layer 0 only down enters the list; up is ignored.
					if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
					{
						nGoodsType = 0;
						if(HadTask != null)
							getTasks(HadTaskId[nGoodsType], nRollSel);
						nUILayer = 1;
					}
				} else
				{
					if (nUIStatus == -1)
					{
						nGoodsSel = 0;
						if(HadTask != null)
						{
							// runLRUD moves the task selection within nRoll entries, then the
							// detail scroll resets and the new task's text is rebuilt. With
							// selection 3, nOffset becomes 2, so the rows show tasks 2 and 3 with
							// the cursor on the second.
							nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll, key, 2);
							if (nGoodsType > 0) nOffset = nGoodsType -1;
							getTasks(HadTaskId[nGoodsType], nRollSel);
						}
					} 
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case MainDisp.KEY_NUM4:
			case MainDisp.KEY_NUM6:
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_RIGHT_ARROW:
				if (nUILayer == 0)
				{
					if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
					{
						// In layer 0, horizontal keys switch to another interface page through
						// InterfaceSwitch.
						InterfaceSwitch(key, nDrawClass);
					}
				} else if (ItemStr != null)
				{
					// In layer 1, horizontal keys scroll the detail text. The range passed is
					// ItemStr.length - nRollTotal + 1; for example, 10 lines with 7 visible gives
					// 4, which is the number of distinct starting lines.
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, ItemStr.length - nRollTotal + 1, key, 1, nRollTotal);
				}
				disp.clearKey();
				disp.clearPointer();
				break;
		}
		// nDrawClass selects the layout used by every Fin_getFrame lookup, and the low bit of
		// bUpdate requests a redraw.
		nDrawClass = 5;
		game.bUpdate |= 1;
	}

	/**
	 * Handles keys exactly as the three-argument doKey does, except that PointBar receives the tap
	 * only in layer 0.
	 */
	void doKey(int key, int keyState, int pointer, int extra)
	{
		if (game.player.PetGuide == false)
		{
			disp.ClearPointerRect();
			if (pointer != 0)
			{
				game.disp.playSound(32);
				// pointer position is packed as x in the high and y in the low 16 bits
				int pointX = pointer >> 16;
				int pointY = pointer & 0xFFFF;
				disp.clearPointer();
				short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short luX0 = frame[0];
				short luY0 = frame[1];
				frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				disp.setPointerRect(0, luX0, frame[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, frame[0] - 30, frame[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
				disp.PointerArea(pointX, pointY);
				if (nUILayer == 0)
				{
					disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
					PointBar(pointX, pointY);
					key = disp.PointerArea(pointX, pointY);					
				} else
				{
					frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
					disp.setPointerRect(3, frame[0] - 43, frame[1] - 18, 21, 21, MainDisp.KEY_NUM2);//上
					disp.setPointerRect(4, frame[0] - 16, frame[1] - 18, 21, 21, MainDisp.KEY_NUM8);			//下
					key = disp.PointerArea(pointX, pointY);		
				}			
			}
		}
		switch (key)
		{
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_NUM5:
			case MainDisp.KEY_SOFTKEY3:
				if (nUILayer == 0)
				{
					nGoodsType = 0;
					if(HadTask != null)
						getTasks(HadTaskId[nGoodsType], nRollSel);
					nUILayer = 1;
				} else
				{
					if (nUIStatus != -1)
					{
						game.nGameTask[nUIStatus][0] = 1;
						game.nTaskType = -1;
						ExitGameUI();
						game.nTaskMap = nUIStatus;
						UI_Map um = new UI_Map(game);
						game.nother.addElement(um);
						return;
					}
					game.getSetStatus(0, 10, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case MainDisp.KEY_SOFTKEY2:
				if (nUILayer == 1)
				{
					if (nUIStatus == -1)
					{
						nUILayer = 0;
						nGoodsSel = nGoodsSelY = 0;
						nGoodsType = 0;
						nOffset = 0;
					}
				} else
				{
					if (nUIStatus == -1)
					{
						game.inUI = false;
						nGoodsSel = 0;
						game.nTaskType = -1;
						ExitGameUI();
						return;
					}
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM8:
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
				if (nUILayer == 0)
				{
					if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
					{
						nGoodsType = 0;
						if(HadTask != null)
							getTasks(HadTaskId[nGoodsType], nRollSel);
						nUILayer = 1;
					}
				} else
				{
					if (nUIStatus == -1)
					{
						nGoodsSel = 0;
						if(HadTask != null)
						{
							nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, nRoll, key, 2);
							if (nGoodsType > 0) nOffset = nGoodsType -1;
							getTasks(HadTaskId[nGoodsType], nRollSel);
						}
					} 
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case MainDisp.KEY_NUM4:
			case MainDisp.KEY_NUM6:
			case MainDisp.KEY_LEFT_ARROW:
			case MainDisp.KEY_RIGHT_ARROW:
				if (nUILayer == 0)
				{
					if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
					{
						InterfaceSwitch(key, nDrawClass);
					}
				} else if (ItemStr != null)
				{
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, ItemStr.length - nRollTotal + 1, key, 1, nRollTotal);
				}
				disp.clearKey();
				disp.clearPointer();
				break;
		}
		nDrawClass = 5;
		game.bUpdate |= 1;
	}

	/**
	 * Reads layout points from the frame: part 2 is the list's top-left, part 3 its bottom-right,
	 * part 4 the start of the detail text, part 5 the anchor for the detail arrows, and part 1
	 * places the buttons.
	 */
	@Override
	void drawUI(Graphics g, int draw)
	{
		drawRole(g, nDrawClass, 0);
		int trueSel = -1,trueSel_y=-1;
		short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short Item_x = frame[0];
		short Item_y = frame[1];
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		short listRight = frame[0];
		short listBottom = frame[1];
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		short dsX = frame[0];
		short dsY = frame[1];
		frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		short mx = frame[0];
		short my = frame[1];
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, dsY, 16, -1, null);
		if (nUIStatus == -1)
		{
			if(HadTask != null)
			{
				for (int i = 0; i < HadTask.length; i++)
				{
					// Only two task rows are drawn, each two line heights tall, starting at
					// HadTask[nOffset].
					if (i <= 1)
					{
						disp.drawUI(g, disp.uiSTStatus, Item_x + 5+6, Item_y + 4 + disp.nLineH * i * 2+9, 11, 0, null);
						MainDisp.drawDString(HadTask[nOffset + i], Item_x + 20, Item_y + 4 + disp.nLineH * i*2, g, 0x5a362c, 0xd09568, 0x14);
						// The row holding the selected task records where the layer-1 cursor is
						// drawn. If neither row matches, the cursor is not drawn.
						if(nOffset + i == nGoodsType)
						{
							trueSel = MainDisp.decWidth/2 - 120;
							trueSel_y = Item_y + disp.nLineH * i * 2 + 10 + 2;
						}
					}
				}
				// The task arrows follow the selection rather than nOffset: up shows when a task
				// precedes it, and down shows when one follows.
				if (nGoodsType > 0)//上箭头
				{
					disp.drawUI(g, disp.uiMenu, listRight - 38, listBottom - 8, 4, 2, null);
				}
				if (nGoodsType + 1 < HadTask.length)//下箭头
				{
					disp.drawUI(g, disp.uiMenu, listRight - 10, listBottom - 8, 4, 3, null);
				}
			}else MainDisp.drawDString("无任务",MainDisp.decWidth/2-disp.font.stringWidth("无任务")/2,
			Item_y + 4 + (listBottom-Item_y) / 2 -disp.font.getHeight()/2, g, 0x5a362c, 0xd09568, 0x14);

			byte nLineH = disp.nLineH;
			short nReadLine = nRollTotal, trueLine = dsY;
			trueLine += 4;
			if (ItemStr != null)
			{
				// Draws up to nRollTotal wrapped lines starting at nGoodsSel, and stops early at
				// the end of ItemStr.
				for (int i = 0; i < nReadLine; i++)
				{
					if (i + nGoodsSel >= ItemStr.length)
					{
						break;
					}
					MainDisp.drawDString(ItemStr[i + nGoodsSel], dsX + 5, trueLine, g, 0x5a362c, 0xd09568, 0x14);
					trueLine += nLineH;
				}
			}
			if (nUILayer == 1)
			{
				if(trueSel != -1 && trueSel_y  != -1)
				{
					// Add alternates between 0 and 1 every four ticks of nGameStatus[0], so the
					// cursor jitters by one pixel. The space value below cycles from 1 to 3 every
					// two ticks, so the arrows bounce.
					int Add = game.nGameStatus[0] / 4 % 2;
					disp.drawUI(g, disp.uiSTRole, trueSel + Add, trueSel_y + Add, 5, 2, null);
				}
				int space = game.nGameStatus[0] / 2 % 3 + 1;
				if (nGoodsSel > 0)//上箭头
				{
					disp.drawUI(g, disp.uiMenu, mx - 24 - space, my - 7, 4, 0, null);
				}
				// With 10 lines, 7 visible and nGoodsSel 2, the sum 9 is below 10, so the down
				// arrow is shown.
				if (ItemStr != null && nGoodsSel + nReadLine < ItemStr.length)//下箭头
				{
					disp.drawUI(g, disp.uiMenu, mx - 28 + space, my - 7, 4, 1, null);
				}
			}
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			drawButton(g, MainDisp.decWidth - frame[0], frame[1], 3);
			
		} else
		{
			// The single-task view is titled with the first line of that task's text, and its body
			// comes from ItemStr as in list mode.
			MainDisp.drawDString(MainDisp.splitString(disp.strGameData[18+ nUIStatus], '\n')[0], Item_x  + 5, Item_y + 4, g, 0x5a362c, 0xd09568, 0x14);

			byte nLineH = disp.nLineH;
			short nReadLine = nRollTotal, trueLine = dsY;
			trueLine += 4;
			if (ItemStr != null)
			{
				for (int i = 0; i < nReadLine; i++)
				{
					if (i + nGoodsSel >= ItemStr.length)
					{
						break;
					}
					MainDisp.drawDString(ItemStr[i + nGoodsSel], dsX + 5, trueLine, g, 0x5a362c, 0xd09568, 0x14);
					trueLine += nLineH;
				}
			}
			int space = game.nGameStatus[0] / 2 % 3 + 1;
			if (nGoodsSel > 0)//上箭头
			{
				disp.drawUI(g, disp.uiMenu, mx - 24 - space, my - 7, 4, 0, null);
			}
			if (ItemStr != null && nGoodsSel + nReadLine < ItemStr.length)//下箭头
			{
				disp.drawUI(g, disp.uiMenu, mx - 28 + space, my - 7, 4, 1, null);
			}
			frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// Button style 1 here, against 3 in list mode, marks the single-task view.
			drawButton(g, MainDisp.decWidth - frame[0], frame[1], 1);
		}
		// Clearing bUpdate marks the frame as drawn until the next key sets it again.
		game.bUpdate = 0;
	}
	
	void getTasks(int nTaskType,int width)
	{
		int num = 0;

		Vector Items = new Vector();
		ItemStrValue = MainDisp.splitString(disp.strGameData[18 + nTaskType], '\n');
		for (int I = 1; I < ItemStrValue.length; I++)
		{
			// the second detail line shows the task's progress
			if (I == 2 && game.nGameTask[nTaskType][1] != 0)
			{
				// Column 1 chooses the progress shown, measured against the target in column 3.
				// Mode 1 counts items with the id in column 2 plus the player's goods offset,
				// capped at the target, so 7 held with a target of 5 shows 5/5. Mode 3 counts
				// through ItemAmount with both flags true, and any other nonzero mode shows the
				// counter in column 4.
				if (game.nGameTask[nTaskType][1] == 1)
				{
					ItemStrValue[I] += "   " + Math.min(game.ItemAmount(game.nGameTask[nTaskType][2] + game.player.nGoodsOffset, false,false), game.nGameTask[nTaskType][3]) + "/" + game.nGameTask[nTaskType][3];
				} else if (game.nGameTask[nTaskType][1] == 3)
				{
					ItemStrValue[I] += "   " + game.ItemAmount(game.nGameTask[nTaskType][2], true,true) + "/" + game.nGameTask[nTaskType][3];
				} else
				{
					ItemStrValue[I] += "   " + game.nGameTask[nTaskType][4] + "/" + game.nGameTask[nTaskType][3];
				}
			}
			// Each source line can become several display lines, and each piece adds one to num.
			String Value[] = game.disp.splitString(ItemStrValue[I], width, false, 0,true);
			for (int j = 0; j < Value.length; j++)
			{
				Items.addElement(Value[j]);
				num++;
			}
		}
		// ItemStr is sized from num, so it holds exactly the wrapped pieces.
		ItemStr = new String[num];
		for (int i = 0; i < Items.size(); i++)
		{
			ItemStr[i] = (String) Items.elementAt(i);
		}
		Items.removeAllElements();
	}
	
	void init()
	{
		// A value of -1 selects list mode; any other value is the index of the single task to
		// show.
		nUIStatus = game.nTaskType;
		if(nUIStatus == -1)
		{
			int num = 0;
			for (int i = 0; i < game.nGameTask.length; i++)
			{
				if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2)
				{
					// nGoodsTotal ends as the index of the last qualifying task.
					nGoodsTotal = (short) i;
					num++;
				}
			}
			if(num != 0)
			{
				// The first pass only counts qualifying tasks so that these arrays can be sized
				// exactly. The second pass fills them in the same order.
				HadTask = new String[num];
				HadTaskId = new byte[num];
				num = 0;
				for (int i = 0; i < game.nGameTask.length; i++)
				{
					if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2)
					{
						HadTask[num] = MainDisp.splitString(disp.strGameData[18 + i], '\n')[0];
						HadTaskId[num] = (byte) i;
						num++;
					}
				}
				// Loads the selected task's details so that the detail pane is filled before the
				// first draw.
				getTasks(HadTaskId[nGoodsType], nRollSel);
			}else 
			{
				HadTask = null;
				HadTaskId = null;
			}
		}else 
		{
			// Single-task mode recomputes the viewport and wrap width the same way the constructor
			// does, then loads that task's text directly.
			nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5,true) - 8) / disp.nLineH);
			short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
			nRollSel = (short) (MainDisp.decWidth - frame[0] * 2 - 10);
			getTasks(nUIStatus, nRollSel);
		}
	}
}
