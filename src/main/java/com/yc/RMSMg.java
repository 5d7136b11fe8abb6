package com.yc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.rms.RecordStore;

public class RMSMg {
	/**
	 * Labels for the two save slots. StrWords[81] marks an empty slot. The array is shared by all
	 * instances and persisted in the settings record.
	 */
	protected static String nStrSave[] = new String[2];
	
	protected byte nDynamic;
	protected String strRec = "game";
	protected int NowRec = 0;
	
	/**
	 * When true, draw shows the saving prompt in place of the slot hint.
	 */
	protected boolean inSaveState = false;
	protected byte pass = (byte)0;	
	protected Games game;
	protected MainDisp disp;

	protected byte fontDyna;
	protected int decSel;
	
	public RMSMg(Games game) {
		this.game = game;
		disp = game.disp; 
		fontDyna = 0;
		decSel = 0;
	}

	/**
	 * Marks both slots empty. loadSetting overwrites the labels when a settings record exists, so
	 * it must run afterwards.
	 */
	protected void Fin_init() {
      	nStrSave[0] = game.StrWords[81];
		nStrSave[1] = game.StrWords[81];
    }
	
	
	protected void draw(Graphics g) {
		int decWidth = MainDisp.decWidth, decHeight = MainDisp.decHeight;
		short secondPos[],firstY=-1,firstX=-1;
		String str = null;
		
		g.setColor(0x230A04);
		g.fillRect(0, 0, decWidth,  decHeight);
		
		secondPos = new short[2];
		// This equals decWidth/2 - 130, so the 260-wide frame is centered and its text centers at
		// firstX + 130. For a 480-pixel width, firstX is 110 and text centers on 240.
		firstX = (short) (((MainDisp.decWidth - 140) / 2) - 60);
		firstY = (short)((MainDisp.decHeight / 2) - 50);
		secondPos[0] = (short) (((MainDisp.decWidth - 140) / 2) - 60);
		secondPos[1] = (short)((MainDisp.decHeight / 2) + 0);
		if(decSel==0){
			disp.drawFrame(g, firstX, firstY, 260, 50, 0x130D0D, 12, 12, 1, 5, 0);
			disp.drawFrame(g, secondPos[0], secondPos[1], 260, 50, 0x130D0D, 12, 12, 1, 5, 0);
			// The highlight is the selected frame inset 3 px on each side: 260 - 6 = 254 by 50 - 6
			// = 44. Text colors follow it, white on the selected slot and black on the other.
			disp.drawFrame(g, firstX+3, firstY+3, 254, 44, 0x130D0D, 12, 12, 1, 8, -1);
		} else {
			disp.drawFrame(g, firstX, firstY, 260, 50, 0x130D0D, 12, 12, 1, 5, 0);
			disp.drawFrame(g, secondPos[0], secondPos[1], 260, 50, 0x130D0D, 12, 12, 1, 5, 0);
			disp.drawFrame(g, secondPos[0]+3, secondPos[1]+3, 254, 44, 0x130D0D, 12, 12, 1, 8, -1);
		}
		
	// Slot 0 is empty when its label equals StrWords[81]; otherwise its level and map name are
	// shown.
	if (!nStrSave[0].equals(game.StrWords[81])){//不是无档
			str = game.RmsLevel[0]+"";
			String map =  disp.getSubString(disp.strGameData[7],game.RmsMap[0]);
			// Splits the 50-pixel frame into three equal gaps around two lines. With a 16-pixel
			// font, offy is 6 and the lines start 6 and 28 pixels down.
			int offy = (50-disp.font.getHeight()*2)/3;
			if(decSel==0){
				g.setColor(0xFFFFFF);
				g.drawString("等级"+ str, firstX+70-disp.font.stringWidth("等级"+ str)/2 +60, firstY+offy, 0);
				g.drawString(map, firstX+70-disp.font.stringWidth(map)/2 +60, firstY+offy*2+disp.font.getHeight(), 0);
			} else {
				g.setColor(0x0);
				g.drawString("等级"+str, firstX+70-disp.font.stringWidth("等级"+ str)/2 +60, firstY+offy, 0);
				g.drawString(map, firstX+70-disp.font.stringWidth(map)/2 +60, firstY+offy*2+disp.font.getHeight(), 0);
			}
	} else {
		if(decSel==0){
			g.setColor(0xFFFFFF);
			g.drawString(game.StrWords[81], firstX+70-disp.font.stringWidth(game.StrWords[81])/2+60, firstY+25-disp.font.getHeight()/2, 0);
		} else {
			g.setColor(0x0);
			g.drawString(game.StrWords[81], firstX+70-disp.font.stringWidth(game.StrWords[81])/2+60, firstY+25-disp.font.getHeight()/2, 0);
		}
	}
	
	if (!nStrSave[1].equals(game.StrWords[81])){//不是无档
		str = game.RmsLevel[1]+"";
		String map =  disp.getSubString(disp.strGameData[7],game.RmsMap[1]);
		int offy = (50-disp.font.getHeight()*2)/3;
		if(decSel==0){
			g.setColor(0);
			g.drawString("等级"+str, secondPos[0]+70-disp.font.stringWidth("等级"+ str)/2 +60, secondPos[1]+offy, 0);
			g.drawString(map, secondPos[0]+70-disp.font.stringWidth(map)/2 +60, secondPos[1]+offy*2+disp.font.getHeight(), 0);
		} else {
			g.setColor(0xFFFFFF);
			g.drawString("等级"+str, secondPos[0]+70-disp.font.stringWidth("等级"+ str)/2 +60, secondPos[1]+offy, 0);
			g.drawString(map, secondPos[0]+70-disp.font.stringWidth(map)/2 +60, secondPos[1]+offy*2+disp.font.getHeight(), 0);
		}
	} else {
		if(decSel==0){
			g.setColor(0);
			g.drawString(game.StrWords[81], secondPos[0]+70-disp.font.stringWidth(game.StrWords[81])/2+60, secondPos[1]+25-disp.font.getHeight()/2, 0);
		} else {
			g.setColor(0xFFFFFF);
			g.drawString(game.StrWords[81], secondPos[0]+70-disp.font.stringWidth(game.StrWords[81])/2+60, secondPos[1]+25-disp.font.getHeight()/2, 0);
		}
	}
	
		if(Dialog.strInfo == null && fontDyna == 0){
			g.setColor(0xFFFFFF);
			if(!inSaveState){
				g.drawString(game.StrWords[82 + decSel], decWidth / 2 - disp.font.stringWidth(game.StrWords[82 + decSel]) / 2,	decHeight  - decHeight / 4, 0);
			} else {
				g.drawString("保存中...", decWidth/2 - disp.font.stringWidth("保存中...")/2, decHeight - decHeight/4, 0);
			}
		}
		
		if (!MainDisp.isLoad) {
			GameUI.drawCommand(g, "确定", "返回", 5, MainDisp.decHeight, 0xFFFFFF);
		}
	}
	
	void fontLine(Graphics g,int y,int color,int index){
		
	}
	
	// 0:未结束,1:读档成功, 2: 存档完成或读档失败
	byte getResult() {
		return pass;
	}

	/**
	 * Restores slot nGameIndex from store strRec plus the index, e.g. "game1" for slot 1. Only the
	 * first non-null record is read. Any exception leaves success false with part of the game
	 * state already replaced.
	 */
	boolean loadGame(int nGameIndex) {
		System.gc();
		game.Fin_AllRest();
		boolean success = false;
		try {
			game.bHide = true;
			String rec_name = strRec + nGameIndex;
			RecordStore rms = RecordStore.openRecordStore(rec_name, true);
			ByteArrayInputStream bais;
			DataInputStream dis;
			 byte buf[];
			for (int i = 1; i < rms.getNextRecordID(); i++) {// 读取数据
				buf = rms.getRecord(i);
				if (buf == null)
					continue;
				bais = new ByteArrayInputStream(buf, 0, buf.length);
				dis = new DataInputStream(bais);
				try {
					// Type code 1 pairs with int[] casts and 2 with short[] casts, matching the
					// codes writeData was given on save.
					game.nGameStatus = (int[]) disp.loadData(dis, 0, 1);
					int count = 0;
					for (int j = 0; j < game.nNPCStatus.length; j++) {
						count = dis.readByte();
						if (count == 0) {
							game.nNPCStatus[j] = null;
						} else {
							game.nNPCStatus[j] = new byte[count];
							dis.read(game.nNPCStatus[j]);
						}
					}
					count = dis.readByte();
					game.nGameTask = new byte[count][];
					for (int j = 0; j < count; j++) {
						game.nGameTask[j] = new byte[5];
						dis.read(game.nGameTask[j]);
					}
					game.bOver = false;

					game.player = new XPlayer(game);
					game.player.loadGame(dis);
					game.pet = new XPet(game);
					game.pet.loadGame(dis);
					game.player.petDraw = dis.readBoolean();
					game.player.petZhaohuan = dis.readBoolean();
					// A false result ends the read with success still false.
					if (!game.loadMap(game.getSetStatus(2, 0, false), -1, -1,
							0, true)) {
						break;// 读档失败
					}
					short sCount = dis.readShort();
					for (int j = 0; j < sCount; j++) {
						XObj xObj = new XObj(game);
						// The new object is read back by index j, which holds only while npcs
						// starts this loop empty.
						game.npcs.addElement(xObj);
						((XObj) game.npcs.elementAt(j)).loadGame(dis);
						if (((XObj) game.npcs.elementAt(j)).nDrawData >= 0) {
							((XObj) game.npcs.elementAt(j)).nDrawPos = disp.nObjPos[((XObj) game.npcs
									.elementAt(j)).nDrawData];
						}
					}
					sCount = dis.readShort();
					for (int j = 0; j < sCount; j++) {
						XObj xObj = new XObj(game);
						game.buildings.addElement(xObj);
						((XObj) game.buildings.elementAt(j)).loadGame(dis);
						if (((XObj) game.buildings.elementAt(j)).nDrawData >= 0) {
							((XObj) game.buildings.elementAt(j)).nDrawPos = disp.nObjPos[((XObj) game.buildings
									.elementAt(j)).nDrawData];
						}
					}

					game.player.nShortcut = new byte[6];
					dis.read(game.player.nShortcut);

					count = dis.readByte();
					game.player.nFurnishment = new short[count][];
					for (int j = 0; j < game.player.nFurnishment.length; j++) {
						game.player.nFurnishment[j] = (short[]) game.disp
								.loadData(dis, 0, 2);
					}
					// Stored furnishment IDs are 1-based, with 0 meaning nothing equipped, hence
					// the minus one. Entries 0, 1, 4 and 2 feed UI slots 0 to 3, so at least five
					// entries must have been saved.
					if (game.player.nFurnishment[0][0] != 0) {
						disp.replaceUI(
								0,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										game.player.nFurnishment[0][0] - 1,
										15, 0, null, false));
					}
					if (game.player.nFurnishment[1][0] != 0) {
						disp.replaceUI(
								1,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										game.player.nFurnishment[1][0] - 1,
										15, 0, null, false));
					}
					if (game.player.nFurnishment[4][0] != 0) {
						disp.replaceUI(
								2,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										game.player.nFurnishment[4][0] - 1,
										15, 0, null, false));
					}
					if (game.player.nFurnishment[2][0] != 0) {
						disp.replaceUI(
								3,
								game.disp.vecGetSetData(
										game.disp.nFurnishmentData,
										game.player.nFurnishment[2][0] - 1,
										15, 0, null, false));
					}

					sCount = dis.readShort();
					game.player.nGoods = new Vector(sCount);
					for (int j = 0; j < sCount; j++) {
						short nBuf[] = (short[]) game.disp.loadData(dis, 0, 2);
						game.player.nGoods.addElement(nBuf);
					}
					sCount = dis.readShort();
					game.player.nArrayGoods = new short[sCount][5];
					for (int j = 0; j < game.player.nArrayGoods.length; j++) {
						game.player.nArrayGoods[j] = (short[]) game.disp
								.loadData(dis, 0, 2);
					}
					sCount = dis.readShort();
					game.player.nPetGoods = new short[sCount][5];
					for (int j = 0; j < game.player.nPetGoods.length; j++) {
						game.player.nPetGoods[j] = (short[]) game.disp
								.loadData(dis, 0, 2);
					}
					sCount = dis.readShort();
					game.player.nGoodsOff = new short[sCount][5];
					for (int j = 0; j < game.player.nGoodsOff.length; j++) {
						game.player.nGoodsOff[j] = (short[]) game.disp
								.loadData(dis, 0, 2);
					}
					game.player.nGoodsOffset = dis.readShort();
					game.player.nGoodsOffset2 = dis.readShort();

					game.player.nLevelExp = (int[]) game.disp.loadData(dis, 0, 1);
					game.player.nSkillValue = dis.readShort();
					game.player.nStatusPoint = dis.readShort();
					game.player.nAddStatusPoint = (short[]) game.disp.loadData(
							dis, 0, 2);
					game.player.nPetStatusPoint = dis.readShort();
					game.player.nAddPetStatusPoint = (short[]) game.disp
							.loadData(dis, 0, 2);

					count = dis.readByte();
					game.OpenMap = new byte[count];
					dis.read(game.OpenMap);
					count = dis.readByte();
					game.LeiGuang = new byte[count];
					dis.read(game.LeiGuang);
					count = dis.readByte();
					game.nTitle = new byte[count];
					dis.read(game.nTitle);
					game.TitlePoint = dis.readShort();
					game.killEnemy = dis.readShort();
					game.combinTime = dis.readShort();
					game.JJCWinTime = dis.readShort();
					game.useRedItemTime = dis.readShort();
					game.useBlueItemTime = dis.readShort();

					game.player.nGoodsTotal = dis.readShort();
					game.player.nCurrentTotal = dis.readByte();
					game.player.nMoney = dis.readInt();
					game.player.nRoleType = dis.readByte();
					game.TollGate = dis.readByte();
					game.player.Village = new byte[dis.readByte()][];
					for (int j = 0; j < game.player.Village.length; j++) {
						game.player.Village[j] = new byte[4];
						dis.read(game.player.Village[j]);
					}
					game.player.nLatestVillage = dis.readByte();
					disp.nSoundIndex = dis.readByte();
					disp.nSoundCount = dis.readByte();
					for (int j = 0; j < 12; j++) {
						disp.Fin_LoadMusic(21 + j);
					}
					disp.playSound(disp.nSoundIndex - 1, disp.nSoundCount);
					disp.ShopOpen = dis.readBoolean();
					disp.nSMSData = new byte[dis.readByte()];
					dis.read(disp.nSMSData);
					// Read here but applied only after the camera and draw queue are rebuilt. The
					// fields after it must still be read in saved order.
					int gameStatus = dis.readInt();
					
					short pos[] = new short[2];
					// Centers the view on the grid cell one step ahead of the player, in the
					// direction held in nByteData[9].
					game.gridToPos(game.player.nByteData[0]
							+ Games.nDirXY[game.player.nByteData[9]][0],
							game.player.nByteData[1]
									+ Games.nDirXY[game.player.nByteData[9]][1], pos);
					game.nTurn = pos[0];
					game.nTurnY = pos[1];

					game.setCenter(game.nTurn, game.nTurnY, false, true);
					
					game.drawObjs.removeAllElements();// 绘制物体队列
					game.insert(game.player);
					for (int j = 0; j < game.npcs.size(); j++) {
						game.insert((XObj) game.npcs.elementAt(j));
					}
					game.getSetStatus(0, gameStatus, true);
					
					disp.nSaveStatus = dis.readByte();
					GamesData.FlyCrossMap = dis.readBoolean();
					game.player.TryFlyTime = dis.readShort();
					game.WeiDu = new byte[dis.readByte()];
					dis.read(game.WeiDu);
					game.ClockTime = dis.readInt();
					game.drawClock = dis.readBoolean();
					game.miniMapSize = dis.readInt();
					
					// Set only after every field has been read.
					MainDisp.lastSaveID = nGameIndex;
					game.checkData( System.currentTimeMillis());
					
					success = true;// 读档成功
				} catch (Exception exp) {
				}
				dis.close();
				break;
			}
			rms.closeRecordStore();
		} catch (Exception exp) {
		}
		return success;
	}
	/**
	 * Reads the settings record from store strRec. Fields read before an exception keep their new
	 * values, and the rest keep their previous ones.
	 */
	void loadSetting() {
		try {
			RecordStore rms = RecordStore.openRecordStore(strRec, true);
			ByteArrayInputStream bais;
			DataInputStream dis;
			 byte buf[];
			for (int i = 1; i < rms.getNextRecordID(); i++) {// 读取数据
				buf = rms.getRecord(i);
				if (buf == null)
					continue;
				bais = new ByteArrayInputStream(buf, 0, buf.length);
				dis = new DataInputStream(bais);
				try {
					game.getPVP = (byte[]) game.disp.loadData(dis, 0, 3);
					game.PVPLastTime = dis.readLong();
					disp.bSound = dis.readBoolean();
					disp.soundLevel = dis.readByte();
					nStrSave[0] = dis.readUTF();
					nStrSave[1] = dis.readUTF();
					disp.nSMSEver = new byte[dis.readByte()];
					dis.read(disp.nSMSEver);
					disp.nSMSSendNum = new byte[dis.readByte()];
					dis.read(disp.nSMSSendNum);
					game.sendSmsNumber = dis.readShort();
					game.RmsLevel = (short[])game.disp.loadData(dis, 0, 2);
					game.RmsMap = new byte[dis.readByte()];
					dis.read(game.RmsMap);
					game.AutoDrink = new byte[dis.readByte()];
					dis.read(game.AutoDrink);
					disp.revive = dis.readByte();
				} catch (Exception exp) {
				}
				dis.close();
			}
			rms.closeRecordStore();
		} catch (Exception exp) {
		}
	}

	/**
	 * A nonzero keyCode carries a pointer position, x in the high 16 bits and y in the low 16. The
	 * touch rectangles turn it into a key before dispatch.
	 */
	void runkey(boolean Save, int key, int keyCode) {
		boolean doSave =false;
		if(keyCode!=0){
			disp.setPointerRect(0, 0, MainDisp.decHeight-34, 73, 34, MainDisp.KEY_SOFTKEY1);
			disp.setPointerRect(1, MainDisp.decWidth-72, MainDisp.decHeight-34, 72, 34, MainDisp.KEY_SOFTKEY2);
			// The slot rectangles match the frames draw paints: x = decWidth/2 - 130, width 260,
			// tops at decHeight/2 - 50 and decHeight/2, height 50.
			disp.setPointerRect(2, MainDisp.decWidth / 2 - 130, (MainDisp.decHeight / 2) - 50, 260, 50, MainDisp.KEY_NUM2);
			disp.setPointerRect(3, MainDisp.decWidth / 2 - 130, MainDisp.decHeight / 2, 260, 50, MainDisp.KEY_NUM8);
			key = disp.PointerArea(keyCode >> 16, keyCode & 0xFFFF);
		}
			disp.ClearPointerRect();
			disp.clearPointer();
		switch (key) {
			case MainDisp.KEY_SOFTKEY1:
			case MainDisp.KEY_NUM5:
			case MainDisp.KEY_SOFTKEY3:
				if(Save){//存档
					doSave = false;
					// A slot whose label differs from StrWords[81] already holds a save, so
					// overwriting it asks first. Meanwhile inSaveState makes draw show the saving
					// prompt.
					if (!nStrSave[decSel].equals(game.StrWords[81])) {
						inSaveState = true;
						if(Dialog.getInstance(game).ask(disp.getString(4, 6), 3)){
							doSave = true;
						} else {
							inSaveState = false;
						}
					} else {
						inSaveState = true;
						doSave = true;
					}
				
				if(doSave){
					if (!saveGame(decSel + 1)) {
						inSaveState = false;
						Dialog.getInstance(game).alert(disp.getString(4, 5), null, 3);
					} else {
						MainDisp.lastSaveID = decSel + 1;
						inSaveState = false;
						// The label and the RmsLevel/RmsMap summary that saveGame just updated
						// persist only through saveSetting.
						nStrSave[decSel] = game.StrWords[82 + decSel];
						saveSetting();
						Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 4), null, 3);
					}
					
					disp.clearKey();
					disp.clearPointer();
					disp.PressKey = true;
					game.bUpdate = 127;
					decSel = 0;
					pass = 2;
				}
			} else {//读档
				if (!nStrSave[decSel].equals(game.StrWords[81])) {
					if(Dialog.getInstance(game).ask(disp.getString(4, 8), 3)){
						disp.BIsLoading = true;
						if (!loadGame(decSel+1)) {
							if (disp.nOldStatus == MainDisp.STMenu) {
								Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 2), null, 3);
							} else {
								game.bOver = true;
								pass = 1;
							}
							pass = 2;
						} else {
							pass = 1;
						}
						disp.BIsLoading = false;
						disp.clearKey();
						disp.clearPointer();
						disp.PressKey = true;
						game.bUpdate = 127;
						decSel = 0;
					}
				} else{
					Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 10), null, 3);
				}
			}
				break;
			case MainDisp.KEY_SOFTKEY2:
				disp.clearKey();
				disp.clearPointer();
				decSel = 0;
				disp.PressKey = true;
				game.bUpdate = 127;
				pass = 0;
				break;
			case MainDisp.KEY_NUM2:
			case MainDisp.KEY_NUM8:
			case MainDisp.KEY_UP_ARROW:
			case MainDisp.KEY_DOWN_ARROW:
				decSel = MainDisp.runLRUD(decSel, 2, key, 2);
				disp.clearKey();
				disp.clearPointer();
				break;
		}
	}

	/**
	 * Writes the slot record that loadGame reads back field for field. Adding, removing or
	 * reordering a field here without the same change there shifts every later read.
	 */
	boolean saveGame(int nGameIndex) {
		System.gc();
		boolean success = false;
		String rec_name = strRec + nGameIndex;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			disp.writeData(dos, game.nGameStatus, 1);
			for (int i = 0; i < game.nNPCStatus.length; i++) {
				if (game.nNPCStatus[i] == null) {
					dos.writeByte(0);
				} else {
					// Counts are written with writeByte and read back with readByte, which is
					// signed, so every byte-counted array must stay below 128 entries to reload. A
					// non-null empty array is written as 0 and comes back as null.
					dos.writeByte(game.nNPCStatus[i].length);
					dos.write(game.nNPCStatus[i]);
				}
			}
			byte[][] tasks = game.nGameTask;
			dos.writeByte(tasks.length);
			for (int j = 0; j < tasks.length; j++) {
				// Entries are written with no per-entry length. loadGame reads every task as
				// exactly 5 bytes, so each entry must hold 5.
				dos.write(tasks[j]);
			}
			game.player.saveGame(dos);
			game.pet.saveGame(dos);
			dos.writeBoolean(game.player.petDraw);
			dos.writeBoolean(game.player.petZhaohuan);

			dos.writeShort(game.npcs.size());
			for (int j = 0; j < game.npcs.size(); j++) {
				((XObj) game.npcs.elementAt(j)).saveGame(dos);
			}
			dos.writeShort(game.buildings.size());
			for (int j = 0; j < game.buildings.size(); j++) {
				((XObj) game.buildings.elementAt(j)).saveGame(dos);
			}
			// Written raw, and loadGame reads exactly 6 bytes into nShortcut.
			dos.write(game.player.nShortcut);
			dos.writeByte(game.player.nFurnishment.length);
			for (int j = 0; j < game.player.nFurnishment.length; j++) {
				game.disp.writeData(dos, game.player.nFurnishment[j], 2);
			}
			dos.writeShort(game.player.nGoods.size());
			for (int j = 0; j < game.player.nGoods.size(); j++) {
				game.disp.writeData(dos, (short[]) game.player.nGoods
						.elementAt(j), 2);
			}
			dos.writeShort(game.player.nArrayGoods.length);
			for (int j = 0; j < game.player.nArrayGoods.length; j++) {
				game.disp.writeData(dos, game.player.nArrayGoods[j], 2);
			}
			dos.writeShort(game.player.nPetGoods.length);
			for (int j = 0; j < game.player.nPetGoods.length; j++) {
				game.disp.writeData(dos, game.player.nPetGoods[j], 2);
			}
			dos.writeShort(game.player.nGoodsOff.length);
			for (int j = 0; j < game.player.nGoodsOff.length; j++) {
				game.disp.writeData(dos, game.player.nGoodsOff[j], 2);
			}
			dos.writeShort(game.player.nGoodsOffset);
			dos.writeShort(game.player.nGoodsOffset2);

			game.disp.writeData(dos, game.player.nLevelExp, 1);
			dos.writeShort(game.player.nSkillValue);
			dos.writeShort(game.player.nStatusPoint);
			game.disp.writeData(dos, game.player.nAddStatusPoint, 2);
			dos.writeShort(game.player.nPetStatusPoint); 
			game.disp.writeData(dos, game.player.nAddPetStatusPoint, 2);

			dos.writeByte(game.OpenMap.length);
			dos.write(game.OpenMap);
			dos.writeByte(game.LeiGuang.length);
			dos.write(game.LeiGuang);
			dos.writeByte(game.nTitle.length);
			dos.write(game.nTitle);
			dos.writeShort(game.TitlePoint);
			dos.writeShort(game.killEnemy);
			dos.writeShort(game.combinTime);
			dos.writeShort(game.JJCWinTime);
			dos.writeShort(game.useRedItemTime);
			dos.writeShort(game.useBlueItemTime);

			dos.writeShort(game.player.nGoodsTotal);
			dos.writeByte(game.player.nCurrentTotal);
			dos.writeInt(game.player.nMoney);
			dos.writeByte(game.player.nRoleType);
			dos.writeByte(game.TollGate);
			dos.writeByte(game.player.Village.length);
			for (int j = 0; j < game.player.Village.length; j++) {
				// Each village entry must be exactly 4 bytes, the size loadGame reads back.
				dos.write(game.player.Village[j]);
			}
			dos.writeByte(game.player.nLatestVillage);
			// Stored as index plus one. loadGame keeps the stored value and passes it minus one to
			// playSound.
			dos.writeByte(disp.nSoundIndex+1);
			dos.writeByte(disp.nSoundCount);
			dos.writeBoolean((boolean)disp.ShopOpen);
			dos.writeByte((int)disp.nSMSData.length);
			dos.write(disp.nSMSData);
			dos.writeInt(game.getSetStatus(0, 0, false));
			
			dos.writeByte(disp.nSaveStatus);
			dos.writeBoolean(GamesData.FlyCrossMap);
			dos.writeShort(game.player.TryFlyTime);
			dos.writeByte(game.WeiDu.length);
			dos.write(game.WeiDu);
			dos.writeInt(game.ClockTime);
			dos.writeBoolean(game.drawClock);
			dos.writeInt(game.miniMapSize);

			// This slot summary is shown by draw and is stored in the settings record, not in this
			// slot's record.
			game.RmsLevel[nGameIndex - 1] = game.player.nShortData[25];
			game.RmsMap[nGameIndex - 1] = game.TollGate;
			
			// The old store is deleted only after every field has been serialized, so the reopened
			// store holds a single record with ID 1, the first ID loadGame tries.
			RecordStore.deleteRecordStore(rec_name);
		} catch (Exception exp) {
		}
		try {
			dos.close();
			byte[] buf = baos.toByteArray();
			RecordStore rms = RecordStore
					.openRecordStore(rec_name, true);
			rms.addRecord(buf, 0, buf.length);
			rms.closeRecordStore();
			success = true;
		} catch (Exception exp) {
		}
		return success;
	}

	/**
	 * Field order must match loadSetting exactly. The store is deleted only after all fields are
	 * written, then recreated with this one record.
	 */
	public boolean saveSetting() {
		boolean success = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Type code 3 pairs with the byte[] cast in loadSetting.
			disp.writeData(dos, game.getPVP, 3);
			dos.writeLong(game.PVPLastTime);
			dos.writeBoolean(disp.bSound);
			dos.writeByte(disp.soundLevel);
			dos.writeUTF(nStrSave[0]);
			dos.writeUTF(nStrSave[1]);
			dos.writeByte((int)disp.nSMSEver.length);
			dos.write(disp.nSMSEver);
			dos.writeByte((int)disp.nSMSSendNum.length);
			dos.write(disp.nSMSSendNum);
			dos.writeShort(game.sendSmsNumber);
			game.disp.writeData(dos, game.RmsLevel, 2);
			dos.writeByte(game.RmsMap.length);
			dos.write(game.RmsMap);
			dos.writeByte(game.AutoDrink.length);
			dos.write(game.AutoDrink);
			dos.writeByte(disp.revive);

			RecordStore.deleteRecordStore(strRec);
		} catch (Exception exp) {
		}
		try {
			dos.close();
			byte[] buf = baos.toByteArray();
			RecordStore rms = RecordStore
					.openRecordStore(strRec, true);
			rms.addRecord(buf, 0, buf.length);
			rms.closeRecordStore();
			success = true;
		} catch (Exception exp) {
		}
		return success;
	}

}
