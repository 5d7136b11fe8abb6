/*
 * Holds the world of one game session and applies its rules: map layers, object lists, status
 * tables, tasks, titles and purchase state. run dispatches each frame on the game status in
 * nGameStatus[1]: 4 is free play, 18 steps the head of triggerVector through GameShare, and other
 * values drive the UI screen at the head of nother. draw renders the map, objects and HUD, or the
 * open screen. newGame and loadMap build state, and Fin_AllRest and quitGame tear it down.
 * runSMSConfirm blocks the game thread while GameActivity does a billing round trip, and the
 * answer reaches scripts through the static temptriggerCode.
 */
package com.yc;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import com.drametro.ChannelInfo;
import com.obvator.thor2.GameActivity;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/*************************************************************
 *    	游戏主类：地图、对象、状态表与规则
 *
 *************************************************************/
public class Games {
	/******************************************************
	 * 	常量
	 *******************************************************/
	// 方向 0 下, 1 右, 2 上, 3 左
	static short[][] nDirXY = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
	// 计费结果插入正在运行的脚本 (GameActivity 写，GameShare.trigger 读取)
	public static int temptriggerCode;
	/**
	 * Set by runSMSConfirm only for billing types 5 to 7 run during status 18. runScript clears it
	 * once the script queue is empty.
	 */
	static boolean temptriggerCodeChange;
	// 每个称号的成就点数
	static final byte TITLE_POINT = 5;

	/******************************************************
	 * 	系统
	 *******************************************************/
	protected MainDisp disp;
	public XPlayer player;			// 主角
	protected XPet pet;				// 宠物
	protected GamesData gamesData;	// 游戏数据
	protected GameShare gameshare;	// 全局脚本
	protected BufferMap bufferMap;	// 地图缓冲
	protected FindRound NpcFindRound;	// 寻路
	protected Random rand;

	/******************************************************
	 * 	地图 (MainDisp.resLoadMap 填写)
	 *******************************************************/
	protected String strName;		// 地图名
	protected short[] dibInfo;		// 地图用到的图片
	protected short[] frameInfo;	// 地图用到的帧
	/**
	 * Entries 1 to 5 are shift counts paired with nMask[0..4]: a layer value is (cell >>
	 * mapInfo[k]) & nMask[k-1]. For example, with mapInfo[3] = 8 and nMask[2] = 255, cell 0x1203
	 * has object value 0x12. Entries 10 and 11 give the cell size in pixels.
	 */
	protected byte[] mapInfo;		// [0]天气 [1..5]各层位移 [6..9]格子步长 [10..11]格子宽高
	protected int[] nMask;			// 各层掩码：[0]地块 [1]装饰 [2]物体 [3]触发 [4]角色
	/**
	 * Holds two entries per tile number t, starting at 1: the image at 2t-2 and the attribute at
	 * 2t-1. isBlock tests the low four bits of the attribute.
	 */
	protected short[] mapItem;		// 地块：图片, 属性
	protected short[][] nObjItem;	// [0]地图装饰物体 [1]地图物体与特效
	protected String[][] strItemInfo;	// 触发器文字
	protected int[][] nItemInfo;	// 触发器脚本
	protected int[][] nMapData;		// 地图格子 [行][列]
	protected short[] nWorkData;	// [0,1]临时 [2..5]可见范围 [6,7]镜头偏移 [8,9]地图像素宽高 [10,11]列数行数
	protected short[] nWorkClip;	// 场景裁剪
	protected short[] nUiWorkClip;	// 界面裁剪
	protected short[] gridSize;		// 格子宽高
	protected short nTurn, nTurnY;	// 镜头中心
	protected short nMoveX, nMoveY;	// 脚本移动镜头的目标
	protected boolean ScreenCenter;	// 镜头跟随脚本角色
	protected Image miniMapBuffer1, miniMapBuffer2;	// 小地图：小图, 大图
	protected int miniMapSize;		// 0 关, 1 小, 2 大
	/**
	 * Starts empty, so runPlay and draw loop over nothing until loadMap builds the weather.
	 */
	protected Weather[] weather = new Weather[0];	// 天气 (类型 mapInfo[0]，0 无)

	/******************************************************
	 * 	对象
	 *******************************************************/
	protected Vector npcs;			// NPC、敌人与触发格
	protected Vector buildings;		// 建筑
	protected Vector drawObjs;		// 绘制队列
	protected Vector triggerVector;	// 运行中的脚本
	protected Vector nother;		// 打开的界面
	protected Vector nWord;			// 竞技场战报
	protected XObj target;			// 宠物与同伴的目标
	protected XObj obj;				// 脚本等待动作的对象
	protected int action;			// 脚本等待的动作
	protected boolean bEnableMagic = true;
	protected boolean bActivity;	// 剧情控制中
	protected boolean inActivity;	// 脚本动作保持最后一帧
	protected boolean isDynamic;	// 等待时世界继续
	/**
	 * In script status 9, runScript increments countTime every frame and continues the script once
	 * it reaches delayTime.
	 */
	protected int countTime, delayTime;
	protected boolean isKey;		// 飞行落地检测
	protected boolean nCritical;	// 暴击
	protected short[] addEspe = { 40, 50, 20 };	// 沉默, 混乱, 眩晕 的持续时间

	/******************************************************
	 * 	游戏状态
	 *******************************************************/
	protected int[] nGameStatus;	// [0]帧计数 [1]游戏状态 [2]当前地图 [3]地图脚本计时 [4]触发器计时
	/**
	 * Bit flags: setCenter ORs in 2, and a full refresh sets all seven low bits (127).
	 */
	protected byte bUpdate;			// 重绘标志
	protected boolean inUI;
	protected boolean isDialog, jumpDialog;
	protected boolean nDrawGetGoods, nDrawMapName, nDrawHurtUI;
	protected int mapNameTime;		// 地图名还要显示的帧数
	protected boolean bHide;
	protected boolean bOver;		// 回到主菜单
	protected boolean gameOver;		// 主角死亡
	/**
	 * -1 means no map. loadMap sets it before loading resources, so it changes even when the load
	 * fails.
	 */
	protected byte TollGate = -1;	// 当前关卡 (地图)
	protected byte nSaleArea;		// 商店
	protected byte shoppingType;
	protected boolean WeiDuJudge;
	/**
	 * A map's row stays null until it is filled. getSetNPCStatus then returns 0 and ignores
	 * writes. createObjs skips triggers whose status is 16 or more.
	 */
	protected byte[][] nNPCStatus;	// [地图][触发器] 状态
	protected byte[] WeiDu;			// 脚本变量
	protected int wordId, wordType, wordCount, wordChangeTime;
	protected long startTime;
	protected int saveTaskId;

	/******************************************************
	 * 	任务、称号、计数
	 *******************************************************/
	protected byte[][] nGameTask;	// [0]状态 [1]类型 [2]目标 [3]数量 [4]进度
	protected byte nTaskType = -1;
	protected byte nTaskMap = -1;
	protected String[] nTitleName, nTitleInfo;
	protected byte[] nTitle;
	/**
	 * Grows by TITLE_POINT each time CheckTitleLevel grants a title.
	 */
	protected short TitlePoint;
	protected boolean showTitle;
	protected int showTitleIndex, showTitleName;
	/**
	 * Counters that CheckTitleLevel compares with fixed thresholds, for example killEnemy 100 and
	 * 1000, or combinTime 50.
	 */
	protected short killEnemy, combinTime, JJCWinTime, useRedItemTime, useBlueItemTime;
	protected byte[] LeiGuang;		// 传奇装备
	protected byte[] OpenMap;		// 到过的地图
	protected int ClockTime;		// 倒计时
	protected boolean drawClock;

	/******************************************************
	 * 	文字与设置
	 *******************************************************/
	protected String[] StrWords;
	/**
	 * checkData resets this to 0 whenever the calendar day changes.
	 */
	protected byte[] getPVP;		// 每日登陆奖励：0 可领, 1 打开, 2 已领
	/**
	 * Starts at 0, an instant on a long-past day, so the first checkData always resets the reward
	 * and stores the current time.
	 */
	protected long PVPLastTime;
	/**
	 * [0] is compared with the nIntData[0]/[1] ratio in runPlay and [1] with nShortData[4]/[6]. A
	 * value of 0 never triggers drinking.
	 */
	protected byte[] AutoDrink;		// 自动喝药 %
	protected short[] RmsLevel;		// 存档的等级
	protected byte[] RmsMap;		// 存档的地图
	protected short sendSmsNumber;
	protected String[] smsInfo;		// 计费商品说明 (smsDetailInit 填写)

	/***********************************************************
	 *
	 * 构造方法
	 * @param disp
	 * @param mapCount 地图数
	 ***********************************************************/
	public Games(MainDisp disp, int mapCount) {
		// disp.strGameData must already be loaded: the words and the title names and texts are
		// split from it, and nTitle gets one slot per title line.
		this.disp = disp;
		rand = new Random();
		gamesData = new GamesData(this);
		gamesData.magics = new Vector();
		gameshare = new GameShare(this);
		npcs = new Vector();
		buildings = new Vector();
		drawObjs = new Vector();
		triggerVector = new Vector();
		nother = new Vector();
		nWord = new Vector();

		// One status row per map, each left null here.
		nNPCStatus = new byte[mapCount][];
		nObjItem = new short[2][];
		nWorkData = new short[12];
		nWorkClip = new short[] { 0, 0, MainDisp.decWidth, MainDisp.decHeight };
		nUiWorkClip = new short[] { 0, 0, MainDisp.decWidth, MainDisp.decHeight };
		gridSize = new short[] { 16, 16 };
		nGameStatus = new int[5];

		StrWords = getLines(disp.strGameData[MainDisp.IDS_STRING]);
		nTitleName = getLines(disp.strGameData[14]);
		nTitleInfo = getLines(disp.strGameData[15]);
		nTitle = new byte[nTitleName.length];

		AutoDrink = new byte[2];
		RmsLevel = new short[2];
		RmsMap = new byte[2];
		getPVP = new byte[1];
	}

	// 按行拆开 (保留空行)
	String[] getLines(String s) {
		// The line count is newlines + 1, so "a\nb\n" gives 3 entries, the third for the text
		// after the last newline. Each line is then fetched by index through disp.getSubString.
		int n = 1;
		for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
			n++;
		}
		String[] r = new String[n];
		for (int i = 0; i < n; i++) {
			r[i] = disp.getSubString(s, i);
		}
		return r;
	}

	/***********************************************************
	 * 新游戏：主角、宠物、背包、任务，全局脚本带到第一张地图
	 ***********************************************************/
	boolean newGame() {
		// Everything is reset and the data tables are loaded before tasks, the player and bags are
		// sized from those tables.
		Fin_AllRest();
		bOver = false;
		GamesData.FlyCrossMap = false;
		nGameStatus = new int[5];
		disp.Fin_LoadData();
		disp.resLoadTri(true);
		for (int j = 0; j < 12; j++) {	// 音效，同 RMSMg.loadGame
			disp.Fin_LoadMusic(21 + j);
		}

		// 任务
		nGameTask = new byte[disp.nTaskData.size() / 2 - 1][5];
		for (int i = 0; i < nGameTask.length; i++) {
			for (int j = 1; j < 4; j++) {
				nGameTask[i][j] = (byte) disp.vecGetSetData(disp.nTaskData, i, j, 0, null, false);
			}
		}
		// 称号与计数
		nTitle = new byte[nTitleName.length];
		TitlePoint = 0;
		killEnemy = combinTime = JJCWinTime = useRedItemTime = useBlueItemTime = 0;
		LeiGuang = new byte[8];
		OpenMap = new byte[nNPCStatus.length];
		WeiDu = new byte[31];
		ClockTime = 0;
		drawClock = false;
		miniMapSize = 0;
		nTaskType = nTaskMap = -1;

		// 主角与背包：药品在前，道具从 nGoodsOffset 起
		player = new XPlayer(this);
		// Potions take the first slots of nArrayGoods and items follow. With 22 potion elements
		// the offset is 10, so item 3 sits at nArrayGoods[13].
		player.nGoodsOffset = (short) (disp.nPotionsData.size() / 2 - 1);
		player.nArrayGoods = new short[player.nGoodsOffset + disp.nItemData.size() / 2 - 1][5];
		player.nPetGoods = new short[disp.nPetData.size() / 2 - 1][5];
		player.nGoodsOff = new short[disp.nCompountData.size() / 2 - 1][5];
		// Each recipe row gets [0] = 1, [1] from table column 1, [3] from column 2 and [4] from
		// column 0.
		for (int i = 0; i < player.nGoodsOff.length; i++) {
			player.nGoodsOff[i][0] = 1;
			player.nGoodsOff[i][1] = (short) disp.vecGetSetData(disp.nCompountData, i, 1, 0, null, false);
			player.nGoodsOff[i][3] = (short) disp.vecGetSetData(disp.nCompountData, i, 2, 0, null, false);
			player.nGoodsOff[i][4] = (short) disp.vecGetSetData(disp.nCompountData, i, 0, 0, null, false);
		}
		pet = new XPet(this);

		TollGate = -1;
		// When the load script finishes, runScript restores status from nSaveStatus, so play
		// resumes in free-play status 4.
		disp.nSaveStatus = 4;
		checkData(System.currentTimeMillis());
		// 全局脚本载入第一张地图
		gameshare.triggerSystem(GameShare.TRI_LOAD, false);
		// Success means the load trigger got a map loaded, so that map data now exists.
		return nMapData != null;
	}

	/***********************************************************
	 * 载入地图
	 * @param map 地图
	 * @param x 主角格子列
	 * @param y 主角格子行
	 * @param dir 主角方向
	 * @param fromSave 读档：主角不动，NPC 与建筑由存档恢复
	 ***********************************************************/
	boolean loadMap(int map, int x, int y, int dir, boolean fromSave) {
		TollGate = (byte) map;	// 载入画面显示地图名
		if (!disp.resLoadMap(map, this, true)) {
			return false;
		}
		// The current map is recorded first, so from here on a getSetNPCStatus call with map -1
		// refers to this map.
		getSetStatus(2, map, true);
		player.setVillage(map);
		// Running scripts, ground drops and bullets belong to the old map. clearMagics only marks
		// bullets.
		triggerVector.removeAllElements();
		gamesData.downGoods.removeAllElements();
		clearMagics();
		gridSize = new short[] { mapInfo[10], mapInfo[11] };
		// The buffer is created once and reused, then re-initialised for each map.
		if (bufferMap == null) {
			bufferMap = new BufferMap(this);
		}
		bufferMap.init();
		// Pathfinding is rebuilt for each map, using the map's column and row counts from
		// nWorkData[10] and [11].
		NpcFindRound = new FindRound(this, (short) 0, (short) 0, (short) 0, (short) 0, nDirXY,
				nWorkData[10], nWorkData[11]);
		NpcFindRound.setMapInit(nMapData);
		ScreenCenter = false;
		nDrawMapName = false;
		// 天气：1 雪、2 和 3 雨是一群粒子，4、5 是一个物体
		weather = new Weather[mapInfo[0] == 0 ? 0 : mapInfo[0] < 4 ? 60 : 1];
		for (int i = 0; i < weather.length; i++) {
			weather[i] = new Weather(16, 1, this, mapInfo[0]);
		}

		// For a loaded save, positions, NPCs and buildings come from the save, so only the look
		// data is rebound from the stored draw ids.
		if (fromSave) {
			// 存档里只有造型编号
			player.nDrawPos = disp.nObjPos[player.nDrawData];
			pet.nDrawPos = disp.nObjPos[pet.nDrawData];
		} else {
			OpenMap[map] = 1;
			if (player.nDrawPos == null) {
				// 新游戏第一次进地图：造型随地图资源载入
				int o = findObj(1);
				player.setData(x, y, disp.nObjPos[o], disp.nObjSpeed[o], 0, o);
				player.reset();
				o = findObj(player.petId);
				pet.setData(x, y, disp.nObjPos[o], disp.nObjSpeed[o], 0, o);
				pet.reset();
			}
			// Both byte pairs get the entry cell, and gridToPos then puts the pixel position at
			// that cell's centre.
			player.nByteData[0] = player.nByteData[2] = (byte) x;
			player.nByteData[1] = player.nByteData[3] = (byte) y;
			gridToPos(x, y, player.nShortData);
			player.npcPath.removeAllElements();
			// Arrival by flight starts the player in action 12 instead of 0.
			player.setAction(dir, dir, GamesData.FlyCrossMap ? 12 : 0);
			pet.nByteData[0] = pet.nByteData[2] = (byte) x;
			pet.nByteData[1] = pet.nByteData[3] = (byte) y;
			gridToPos(x, y, pet.nShortData);
			pet.setAction(dir, dir, 0);
			// Objects are built only on a fresh entry, never from a save.
			createObjs(map);
			disp.playSound(disp.sound[map], -1);	// 读档时 RMSMg 放存档里的音乐
		}
		return true;
	}

	// 第一个该类型的物体
	int findObj(int type) {
		// Returns the first index whose bits 4 to 9 of nObjSpeed equal type. For example, speed
		// 0x35 gives (0x35 >> 4) & 63 = 3.
		int i = 0;
		while (((disp.nObjSpeed[i] >> 4) & 63) != type) {
			i++;
		}
		return i;
	}

	/***********************************************************
	 * 按地图层建立 NPC、敌人、建筑与触发格
	 * 物体层 (mapInfo[3], nMask[2])：nObjItem[1] 中的序号 +1
	 * 触发层 (mapInfo[4], nMask[3])：触发器
	 * 角色层 (mapInfo[5], nMask[4])：角色资料，等级接近主角
	 ***********************************************************/
	void createObjs(int map) {
		for (int i = 0; i < nMapData.length; i++) {
			for (int j = 0; j < nMapData[i].length; j++) {
				// v is the object layer and t is the trigger id; both come from the same cell.
				int v = (nMapData[i][j] >> mapInfo[3]) & nMask[2];
				int t = (nMapData[i][j] >> mapInfo[4]) & nMask[3];
				if ((v == 0 && t == 0) || (t > 0 && getSetNPCStatus(map, t, 0, false) >= 16)) {
					continue;	// 空格，或触发器已结束
				}
				XObj o = new XObj(this);
				// A trigger with no object becomes an invisible NPC with no look and id -1.
				// passAble recognises it by its null nDrawPos.
				if (v == 0) {
					// 看不见的触发格
					o.init(false);
					o.setData(j, i, null, 0, t, -1);
					npcs.addElement(o);
				} else {
					// v is 1-based: v = 3 reads nObjItem[1][2]. Object type 50 becomes a building,
					// and anything else becomes an NPC whose level comes from the role layer.
					short id = nObjItem[1][v - 1];
					int speed = disp.nObjSpeed[id];
					if (((speed >> 4) & 63) == 50) {
						o.init(false);
						o.setData(j, i, disp.nObjPos[id], speed, t, id);
						o.setAction(0, 0, 0);
						buildings.addElement(o);
					} else {
						o.init(disp.nObjPos[id] != null);
						o.setData(j, i, disp.nObjPos[id], speed, t, id);
						o.setLevel(0, (nMapData[i][j] >> mapInfo[5]) & nMask[4], 0, false);
						o.setAction(0, 0, 0);
						npcs.addElement(o);
					}
				}
				// The create trigger runs only after the object is in its list.
				if (t > 0) {
					o.runTrigger(GameShare.TRI_CREATE);
				}
			}
		}
	}

	/***********************************************************
	 * 退出到主菜单 (先询问)
	 ***********************************************************/
	boolean quitGame() {
		// When the player declines, the method returns false and changes nothing.
		if (!Dialog.getInstance(this).ask("是否退出游戏，返回主菜单？", 0)) {
			return false;
		}
		disp.GrayScreen = false;
		disp.freeMap(this);
		bufferMap = null;
		miniMapBuffer1 = null;
		miniMapBuffer2 = null;
		Dialog.getInstance(this).freeDialog();
		player = null;
		clearMagics();
		disp.Fin_freeData();
		triggerVector.removeAllElements();
		nother.removeAllElements();
		return true;
	}

	// 去掉所有子弹与特效
	void clearMagics() {
		// Only marks each bullet with nPos[3] = -1. The Vector keeps its elements.
		for (int i = 0; i < gamesData.magics.size(); i++) {
			((Magic) gamesData.magics.elementAt(i)).nPos[3] = -1;
		}
	}

	/***********************************************************
	 * 全部复位 (读档与新游戏之前)
	 ***********************************************************/
	void Fin_AllRest() {
		// Clears every object list and resets the static GameShare.runTriggerStatus and
		// GameUI.nDrawClass, which are shared by every Games instance.
		npcs.removeAllElements();
		buildings.removeAllElements();
		drawObjs.removeAllElements();
		triggerVector.removeAllElements();
		nother.removeAllElements();
		nWord.removeAllElements();
		gamesData.downGoods.removeAllElements();
		clearMagics();
		GameShare.runTriggerStatus = 0;
		GameUI.nDrawClass = -1;
		bActivity = inActivity = ScreenCenter = false;
		isDialog = jumpDialog = false;
		showTitle = gameOver = false;
		bEnableMagic = true;
		target = obj = null;
		if (bufferMap != null) {
			bufferMap.init();
		}
		Dialog.getInstance(this).freeDialog();
		disp.GrayScreen = false;
	}

	/***********************************************************
	 * 每日登陆奖励：换了一天就可以再领
	 * @param now 当前时间
	 ***********************************************************/
	void checkData(long now) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(PVPLastTime));
		// The day key is year * 1000 + day of year; for example, day 45 of year Y gives Y*1000 +
		// 45. Days never exceed 366, so keys of different days never collide.
		int last = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
		c.setTime(new Date(now));
		if (c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR) != last) {
			getPVP[0] = 0;
			PVPLastTime = now;
			// The reset and new timestamp are saved at once, so a restart on the same day does not
			// reset the reward again.
			new RMSMg(this).saveSetting();
		}
	}

	/***********************************************************
	 * 坐标
	 ***********************************************************/
	// 格子中心的像素坐标
	void gridToPos(int gx, int gy, short[] pos) {
		// For example, with 16-pixel cells, column 3 maps to 3*16 + 8 = 56.
		pos[0] = (short) (gx * mapInfo[10] + (mapInfo[10] >> 1));
		pos[1] = (short) (gy * mapInfo[11] + (mapInfo[11] >> 1));
	}

	// toGrid：像素到格子；否则为碰撞用的像素坐标
	short[] posToGrid(int x, int y, short[] pos, boolean toGrid) {
		// A new array is allocated only when pos is null. Pixel 56 in 16-pixel cells gives cell 3.
		if (pos == null) {
			pos = new short[2];
		}
		if (toGrid) {
			pos[0] = (short) (x / mapInfo[10]);
			pos[1] = (short) (y / mapInfo[11]);
		} else {
			pos[0] = (short) x;
			pos[1] = (short) y;
		}
		return pos;
	}

	// 沿方向走 step 像素
	short[] getNewPos(int x, int y, int step, int dir) {
		// Direction 1 moves (x + step, y), and direction 2 moves (x, y - step).
		return new short[] { (short) (x + nDirXY[dir][0] * step), (short) (y + nDirXY[dir][1] * step) };
	}

	// 格子不能走：地块为 0 或属性低 4 位非 0
	boolean isBlock(int gx, int gy) {
		// For example, tile 2 checks the attribute at mapItem[3].
		int t = (nMapData[gy][gx] >> mapInfo[1]) & nMask[0];
		return t == 0 || (mapItem[(t << 1) - 1] & 0x0F) != 0;
	}

	/***********************************************************
	 * 能否到达 (x, y)
	 * @param w 半宽
	 * @param h 半高
	 * @param self 移动者 (子弹为其主人)
	 * @param bObj 检查物体
	 * @param magic 子弹
	 * @param mode 位 2：检查地形
	 * @return null 可走；self 地形或地图边界；其他为撞到的物体
	 ***********************************************************/
	XObj passAble(int x, int y, int w, int h, XObj self, boolean bObj, Magic magic, int mode) {
		// The box spans (x ± w, y ± h). The edge test uses >= width, so touching the last pixel
		// column or row already counts as blocked.
		short[] rect = { (short) (x - w), (short) (y - h), (short) (x + w), (short) (y + h) };
		// The player's auto-direction is cleared on every check, and only slide sets it again.
		if (self == player) {
			player.nAutoDir = -1;
		}
		if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[8] || rect[3] >= nWorkData[9]) {
			return self;	// 地图边界
		}
		// 地形 (飞行中的主角越过，落地时 isKey 再检查)
		if ((mode & 2) != 0 && !(self == player && GamesData.FlyCrossMap && !isKey)) {
			// Checks every cell the box overlaps; for example, w = h = 6 at (56,56) with 16-pixel
			// cells spans only cell (3,3).
			short[] a = posToGrid(rect[0], rect[1], null, true);
			short[] b = posToGrid(rect[2], rect[3], null, true);
			for (int i = a[1]; i <= b[1]; i++) {
				for (int j = a[0]; j <= b[0]; j++) {
					if (isBlock(j, i)) {
						if (self == player) {
							slide(x, y);
						}
						return self;
					}
				}
			}
		}
		if (!bObj) {
			return null;
		}
		// Anything but the player can hit the player. A bullet skips the player when its
		// getState(1) equals its nPos[12].
		if (self != player && player.hitObj(rect) && (magic == null || magic.getState(1) != magic.nPos[12])) {
			return player;
		}
		for (int i = 0; i < npcs.size(); i++) {
			XObj o = (XObj) npcs.elementAt(i);
			if (o == self || !o.hitObj(rect)) {
				continue;
			}
			// A trigger cell fires only for the player walking, not for a bullet. It queues a
			// script with the trigger id in nByteData[8] and the current status, saves 4 so play
			// resumes afterwards, and switches to script status 18.
			if (o.nDrawPos == null) {
				// 触发格：只有主角触发，子弹穿过
				if (self == player && magic == null && o.runTrigger(GameShare.TRI_ON, 0)) {
					triggerVector.addElement(new GameShare(o.nByteData[8], GameShare.TRI_ON,
							getSetNPCStatus(-1, o.nByteData[8], 0, false), o));
					disp.nSaveStatus = 4;
					getSetStatus(0, 18, true);
					return o;
				}
				continue;
			}
			// A bullet passes an NPC whose nByteData[13] state matches its nPos[12]. Anything else
			// stops at the first overlapping NPC in list order.
			if (magic == null || magic.getState(o.nByteData[13]) != magic.nPos[12]) {
				return o;
			}
		}
		for (int i = 0; i < buildings.size(); i++) {
			XObj o = (XObj) buildings.elementAt(i);
			if (o.hitObj(rect)) {
				// A bullet gets self back, the same answer as a wall.
				return magic == null ? o : self;	// 子弹撞墙
			}
		}
		return null;
	}

	// 主角被墙角挡住：前方正中可走时，侧向滑过去 (XObj.run 用 nAutoDir)
	void slide(int x, int y) {
		// No slide happens when the target cell itself is blocked.
		short[] g = posToGrid(x, y, null, true);
		if (isBlock(g[0], g[1])) {
			return;
		}
		short[] c = new short[2];
		gridToPos(g[0], g[1], c);
		// An even facing (0 or 2) moves vertically, so the offset is corrected on x. For example,
		// with x = 50 and the cell centre at 56, nAutoDir becomes 1 (right).
		if (player.nByteData[9] % 2 == 0) {
			if (x != c[0]) {
				player.nAutoDir = (byte) (x < c[0] ? 1 : 3);
			}
		} else if (y != c[1]) {
			player.nAutoDir = (byte) (y < c[1] ? 0 : 2);
		}
	}

	/***********************************************************
	 * 按绘制次序 (行从上到下，同行列从右到左) 插入绘制队列
	 ***********************************************************/
	void insert(XObj o) {
		// Binary search for the first element with a larger key, so equal keys stay in insertion
		// order. For example, keys [10,20,20,30] plus 20 insert at index 3.
		int key = o.getInsertY(2);
		int left = 0;
		int right = drawObjs.size();
		while (left < right) {
			int mid = (left + right) / 2;
			if (((XObj) drawObjs.elementAt(mid)).getInsertY(2) <= key) {
				left = mid + 1;
			} else {
				right = mid;
			}
		}
		drawObjs.insertElementAt(o, left);
	}

	/***********************************************************
	 * 镜头：把 (x, y) 放到画面中心，不出地图
	 * @param moving 未用 (调用处都为 false)
	 * @param refresh 整屏重画 (读档后)
	 ***********************************************************/
	void setCenter(int x, int y, boolean moving, boolean refresh) {
		int w = nWorkClip[2] - nWorkClip[0];
		int h = nWorkClip[3] - nWorkClip[1];
		// The offset is clamped to [w - mapWidth, 0]. With w = 240 and a 480-pixel map, x = 100
		// gives 20, clamped to 0, and x = 400 gives -280, clamped to -240. A map narrower than the
		// screen always gets 0.
		int ox = Math.min(0, Math.max(w / 2 - x, w - nWorkData[8]));
		int oy = Math.min(0, Math.max(h / 2 - y, h - nWorkData[9]));
		nWorkData[6] = (short) ox;
		nWorkData[7] = (short) oy;
		// The first visible column and row come from the offset, and the last ones are clamped to
		// the final column and row.
		nWorkData[2] = (short) (-ox / mapInfo[10]);
		nWorkData[3] = (short) (-oy / mapInfo[11]);
		nWorkData[4] = (short) Math.min(nWorkData[10] - 1, (w - ox) / mapInfo[10]);
		nWorkData[5] = (short) Math.min(nWorkData[11] - 1, (h - oy) / mapInfo[11]);
		bUpdate |= 2;
		if (refresh) {
			bufferMap.init();
			bUpdate = 127;
		}
	}

	/***********************************************************
	 * 状态表
	 * @param kind 0 游戏状态, 1 全局与地图脚本的状态, 2 当前地图, 4 触发器计时, 5 地图脚本计时
	 ***********************************************************/
	public int getSetStatus(int kind, int value, boolean set) {
		// For example, kind 5 reads nGameStatus[3], and kind 1 goes to trigger 0 of the current
		// map. Kind 0 and any unlisted kind use index 1, so the frame counter at index 0 is never
		// reachable here.
		int i;
		switch (kind) {
		case 1:
			return getSetNPCStatus(-1, 0, value, set);
		case 2:
			i = 2;
			break;
		case 4:
			i = 4;
			break;
		case 5:
			i = 3;
			break;
		default:
			i = 1;
			break;
		}
		if (set) {
			nGameStatus[i] = value;
		}
		return nGameStatus[i];
	}

	// 触发器状态，map < 0 为当前地图
	int getSetNPCStatus(int map, int id, int value, boolean set) {
		if (map < 0) {
			map = getSetStatus(2, 0, false);
		}
		// Values are stored as bytes, so a value of 200 reads back as -56.
		if (nNPCStatus[map] == null) {
			return 0;
		}
		if (set) {
			nNPCStatus[map][id] = (byte) value;
		}
		return nNPCStatus[map][id];
	}

	/***********************************************************
	 * 规则
	 ***********************************************************/
	// [0, n) 的随机数
	int getRand(int n) {
		// n <= 0 gives 0 instead of letting nextInt throw.
		return n <= 0 ? 0 : rand.nextInt(n);
	}

	// 武器精炼累计：1 + 2 + ... + level
	int CountAdd(int level) {
		// For example, level 4 gives 10.
		return level * (level + 1) / 2;
	}

	/***********************************************************
	 * 物品数量
	 * @param id 装备编号，或背包格 (药品 id / nGoodsOffset + 道具 id)
	 * @param equip 装备
	 * @param worn 算上身上穿的
	 ***********************************************************/
	byte ItemAmount(int id, boolean equip, boolean worn) {
		int n = 0;
		if (!equip) {
			// Bag slots store the count in column 2. For equipment, carried entries are counted by
			// id, and worn slots store id + 1, so 0 means empty. The result is capped at 127 to
			// fit a byte.
			n = player.nArrayGoods[id][2];
		} else {
			for (int i = 0; i < player.nGoods.size(); i++) {
				if (((short[]) player.nGoods.elementAt(i))[0] == id) {
					n++;
				}
			}
			for (int i = 0; worn && i < player.nFurnishment.length; i++) {
				if (player.nFurnishment[i][0] - 1 == id) {
					n++;
				}
			}
		}
		return (byte) Math.min(n, 127);
	}

	/***********************************************************
	 * 称号：条件达到时授予一次，加成就点，弹出提示
	 * @param id 称号
	 * @param show 弹出提示
	 ***********************************************************/
	void CheckTitleLevel(int id, boolean show) {
		// A granted title is never checked again, so points are added once.
		if (nTitle[id] == 1) {
			return;
		}
		boolean get;
		switch (id) {
		case 0:
			get = killEnemy >= 100;
			break;
		case 1:
			get = killEnemy >= 1000;
			break;
		case 2:
			get = player.nMoney >= 100000;
			break;
		case 3:
			get = player.nMoney >= 1000000;
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			// For example, id 16 needs level 10, and id 21 needs level 60.
			get = player.nShortData[25] >= (id - 15) * 10;	// 10 到 60 级
			break;
		case 25:
			get = JJCWinTime >= 10;
			break;
		case 28:
			get = useRedItemTime >= 100;
			break;
		case 29:
			get = useBlueItemTime >= 100;
			break;
		case 32:
			get = true;
			// All eight entries must equal 1.
			for (int i = 0; i < LeiGuang.length; i++) {
				get &= LeiGuang[i] == 1;
			}
			break;
		case 34:
			get = combinTime >= 50;
			break;
		default:
			get = true;	// 事件称号：调用时已达成
			break;
		}
		if (!get) {
			return;
		}
		nTitle[id] = 1;
		TitlePoint += TITLE_POINT;
		if (show) {
			showTitle = true;
			showTitleIndex = 0;
			showTitleName = id;
		}
	}

	/***********************************************************
	 * 任务进度到数：任务完成 (状态 2，等待交付)
	 ***********************************************************/
	void Fin_GameTask(int task) {
		// Progress is clamped to the target. Only state 1 moves to 2, so repeated calls announce
		// completion once.
		if (nGameTask[task][4] >= nGameTask[task][3]) {
			nGameTask[task][4] = nGameTask[task][3];
			if (nGameTask[task][0] == 1) {
				nGameTask[task][0] = 2;
				player.addWord(disp.getString(MainDisp.IDS_TASK + task, 0) + " 完成");
			}
		}
	}

	/***********************************************************
	 * 小地图：可走的格子亮，不可走的暗
	 ***********************************************************/
	void initMiniMap() {
		// Both buffers are cleared and only the one for the current size is rebuilt, so drawHUD
		// shows at most one.
		miniMapBuffer1 = null;
		miniMapBuffer2 = null;
		if (miniMapSize == 0 || nMapData == null) {
			return;
		}
		// For example, a 40x30 map at size 2 uses 4 pixels per cell, giving a 160x120 image of
		// 19200 pixels.
		int s = miniMapSize * 2;	// 每格像素
		int w = nMapData[0].length * s;
		int h = nMapData.length * s;
		int[] rgb = new int[w * h];
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				rgb[i * w + j] = isBlock(j / s, i / s) ? 0x80202020 : 0xA0D8C890;
			}
		}
		if (miniMapSize == 1) {
			miniMapBuffer1 = Image.createRGBImage(rgb, w, h, true);
		} else {
			miniMapBuffer2 = Image.createRGBImage(rgb, w, h, true);
		}
	}

	/***********************************************************
	 * 每帧逻辑 (MainDisp.updateKeyStates)
	 * @param key 按键
	 * @param pointer 触点 (x << 16 | y)，没有为 0
	 * @return true 回到主菜单
	 ***********************************************************/
	boolean run(int key, int pointer) {
		if (bOver) {
			return true;
		}
		// A reset the player requested is applied at the start of the next frame, before any logic
		// runs.
		if (player.resetPlayer) {
			player.resetPlayer = false;
			player.reset();
		}
		int status = getSetStatus(0, 0, false);
		if (status != 18) {
			nGameStatus[0]++;	// 脚本等待中世界在动时由 GameShare.runDynamic 计数
		}
		switch (status) {
		case 4:
			runPlay(key, pointer);
			break;
		case 18:
			runScript(key, pointer);
			break;
		default:
			runScreen(status, key, pointer);
			break;
		}
		return bOver;
	}

	/***********************************************************
	 * 状态 4 自由行动：主角、宠物、NPC、子弹、天气、镜头、拾取、自动喝药、计时
	 ***********************************************************/
	void runPlay(int key, int pointer) {
		if (bHide) {
			// 刚进地图 (传送或读档)：显示地图名，小地图按读出的大小重建，运行地图脚本的载入段
			bHide = false;
			mapNameTime = 50;
			initMiniMap();
			gameshare.triggerSystem(GameShare.TRI_LOAD, true);
		}
		// The player moves before the pet, NPCs and bullets, and the draw queue is rebuilt
		// afterwards, so sorting uses this frame's positions.
		player.run(key, pointer);
		if (player.petDraw && !player.nDraw) {
			pet.run(0, 0);
		}
		runNPC(key, pointer);
		runMagic();
		for (int i = 0; i < weather.length; i++) {
			weather[i].run(mapInfo[0]);
		}
		if (!ScreenCenter) {
			bufferMap.PlayerCenter(player);
		}
		drawObjs.removeAllElements();
		insert(player);
		if (player.petDraw && !player.nDraw) {
			insert(pet);
		}
		for (int i = 0; i < npcs.size(); i++) {
			insert((XObj) npcs.elementAt(i));
		}

		// 走到地上的物品上就拾取 (飞行中的在落地时拾取，GamesData.FlyCrossMap)
		if (!GamesData.FlyCrossMap) {
			gamesData.pickUpGoods();
		}
		// 自动喝药：生命或法力低于设置的百分比 (0 为不喝)
		if (player.nIntData[0] * 100 < player.nIntData[1] * AutoDrink[0]) {
			drink(0);
		}
		if (player.nShortData[4] * 100 < player.nShortData[6] * AutoDrink[1]) {
			drink(4);
		}

		// 计时
		for (int i = 0; i < player.SkillTimer.length; i++) {
			if (player.SkillTimer[i] > 0) {
				player.SkillTimer[i]--;
			}
		}
		if (ClockTime > 0) {
			ClockTime--;
		}
		if (player.ComboTime > 0) {
			player.ComboTime--;
			if (player.ComboTime == 0) {
				player.Combo = 0;
			}
		}
		if (player.unHitTime > 0) {
			player.unHitTime--;
		}
		if (mapNameTime > 0) {
			mapNameTime--;
		}
		// 获得物品的提示：每两帧上移一个像素，下一条到了显示行，这一条就去掉
		Vector words = player.nGoodsWord;
		// The Vector holds pairs: even indices hold the text and odd indices an int[] holding its
		// y. When the first y passes the line, both entries of the first pair are removed.
		if (words.size() > 0 && nGameStatus[0] % 2 == 0) {
			for (int i = 1; i < words.size(); i += 2) {
				((int[]) words.elementAt(i))[0]--;
			}
			if (((int[]) words.elementAt(1))[0] < MainDisp.decHeight - 30 - disp.nLineH) {
				words.removeElementAt(0);
				words.removeElementAt(0);
			}
		}
		// 地图脚本的计时 (CMD_TIMER，getSetStatus(5))：到时运行地图脚本的计时段
		if (nGameStatus[3] > 0) {
			nGameStatus[3]--;
			if (nGameStatus[3] == 0) {
				gameshare.triggerSystem(GameShare.TRI_TIMER, true);
			}
		}
	}

	// 喝 first 起四格里第一瓶有的药 (与物品界面的“使用”一样：usedItem，再去掉一瓶)
	void drink(int first) {
		// The search stops at the first slot with stock, even if usedItem refuses it, so at most
		// one drink happens per call.
		for (int i = first; i < first + 4; i++) {
			if (player.nArrayGoods[i][2] > 0) {
				if (player.usedItem(i)) {
					gamesData.GoodsCounter(i, disp.vecGetSetData(disp.nPotionsData, i, 1, 0, null, false), -1, false);
					player.nArrayGoods[i][2]--;
				}
				return;
			}
		}
	}

	/***********************************************************
	 * 状态 18 脚本：triggerVector 第一个脚本按 GameShare.runTriggerStatus 等待或继续。
	 * trigger 停在等待的那条命令上，等完了从下一条继续
	 ***********************************************************/
	void runScript(int key, int pointer) {
		// An open UI takes the frame, and no script step runs while it is open.
		if (nother.size() > 0) {
			// 脚本打开的任务界面 (和它打开的地图界面)
			((GameUI) nother.elementAt(0)).doKey(key, 0, pointer);
			return;
		}
		if (triggerVector.size() == 0) {
			// 脚本都完了，回到原来的状态 (triggerSystem 的地图脚本不排队，它停下的等待也到此为止)
			GameShare.runTriggerStatus = 0;
			temptriggerCodeChange = false;
			bActivity = inActivity = false;
			isDialog = jumpDialog = false;
			gameshare.playerRunKey = false;
			gameshare.keyTrigger = 0;
			getSetStatus(0, disp.nSaveStatus, true);
			return;
		}
		// Only the head of the queue runs, so queued scripts run one after another.
		GameShare gs = (GameShare) triggerVector.elementAt(0);
		switch (GameShare.runTriggerStatus) {
		case 0:
			gs.changeRun();
			gameshare.trigger(gs);
			break;
		case 1: // 是、条件成立
			nextTrigger(gs, GameShare.TRI_ASKYES);
			break;
		case 2: // 否、条件不成立
		case 3: // 问之前就缺东西
			nextTrigger(gs, GameShare.TRI_ASKNO);
			break;
		case 5: // 选择：gs.triggerStatus 已是选项 + 1
			nextTrigger(gs, GameShare.TRI_SELECT);
			break;
		case 6: // 上下黑边拉开或收起 (draw 的 runPullBlackScreen 推进)
			// With cntBswitch set the script waits until the value reaches 40, otherwise until it
			// drops to 0.
			if (bufferMap.cntBswitch ? bufferMap.cntBlackValue >= 40 : bufferMap.cntBlackValue <= 0) {
				nextTrigger(gs, gs.triggerCode);
			}
			break;
		case 7: // 镜头移到 nMoveX, nMoveY，每帧 4 像素
			if (gameshare.runMoveScreen(nTurn, nTurnY, nMoveX, nMoveY, 4)) {
				nextTrigger(gs, gs.triggerCode);
			}
			break;
		case 8: // 对话，右软键跳过这段脚本余下的对话
			// The script advances in this same frame, and the text is set only when the player is
			// not skipping.
			if (!jumpDialog) {
				isDialog = true;
				short[] head = null;
				if (gs.obj != null && gs.obj.nDrawPos != null) {
					String[] name = { "" };
					disp.vecGetSetData(disp.nCharacterData, gs.obj.enemyID, 0, 0, name, false);
					Dialog.nName = name[0];
					head = gs.obj.getHeader();
				}
				Dialog.getInstance(this).setInfo(strItemInfo[gs.triggerId][wordId], 8, 0, null, head, wordType);
			}
			nextTrigger(gs, gs.triggerCode);
			break;
		case 9: // 等 delayTime 帧，isDynamic 时世界照常动
			countTime++;
			if (isDynamic) {
				gameshare.runDynamic(false, false);
			}
			if (countTime >= delayTime) {
				nextTrigger(gs, gs.triggerCode);
			}
			break;
		case 10: // 等脚本的移动走完
			if (gameshare.startMove()) {
				ScreenCenter = false;
				for (int i = 0; i < npcs.size(); i++) {
					((XObj) npcs.elementAt(i)).center = false;
				}
				nextTrigger(gs, gs.triggerCode);
			}
			break;
		case 11: // 等 obj 做完动作 action
			if (gameshare.doAction()) {
				inActivity = false;
				nextTrigger(gs, gs.triggerCode);
			}
			break;
		case 12: // 任务界面关了：界面返回的状态又是 4
			disp.nSaveStatus = 4;
			nextTrigger(gs, gs.triggerCode);
			break;
		case 14: // 教学：等脚本允许的键 (keyTrigger 的位)，交给主角
			// Bit i allows the key getMyKeyCode(i); for example, keyTrigger 0b101 allows the keys
			// for 0 and 2. The break only leaves the loop.
			for (int i = 0; i < 32; i++) {
				if ((gameshare.keyTrigger >> i & 1) != 0 && gameshare.getMyKeyCode(i) == key) {
					gameshare.keyTrigger = 0;
					player.run(key, pointer);
					nextTrigger(gs, gs.triggerCode);
					break;
				}
			}
			break;
		case 15: // 脚本按下的键交给主角
			player.run(key, pointer);
			gameshare.playerRunKey = false;
			nextTrigger(gs, gs.triggerCode);
			break;
		}
	}

	// 脚本从停下的那条的下一条继续，触发码换成 code
	void nextTrigger(GameShare gs, int code) {
		// The wait status is reset before trigger runs, so the next command can set a new wait.
		GameShare.runTriggerStatus = 0;
		gs.triggerCode = code;
		gs.startTriggerId++;
		gameshare.trigger(gs);
	}

	/***********************************************************
	 * 状态 6-17 界面：nother 空时按状态建，每帧把按键交给它 (世界停住)
	 ***********************************************************/
	void runScreen(int status, int key, int pointer) {
		// A screen is built only when none is open. nDrawClass is status - 6, except status 17,
		// which gives 10; for example, status 11 gives 5.
		if (nother.size() == 0) {
			GameUI.nDrawClass = (byte) (status == 17 ? 10 : status - 6);
			GameUI.nUILayer = 0;
			switch (status) {
			case 6:
				nother.addElement(new UI_Status(this));
				break;
			case 7:
				nother.addElement(new UI_Goods(this));
				break;
			case 9:
				nother.addElement(new UI_Combining(this));
				break;
			case 10:
				nother.addElement(new UI_Map(this));
				break;
			case 11:
				nother.addElement(new UI_Task(this));
				break;
			case 12:
				nother.addElement(new UI_Pet(this));
				break;
			case 13:
				nother.addElement(new UI_Title(this));
				break;
			case 17:
				nother.addElement(new UI_Shopping(this));
				break;
			case 8:
				nother.addElement(new UI_Skill(this));
				break;
			case 14:
				nother.addElement(new UI_System(this));
				break;
			case 15:
				nother.addElement(new UI_SMS(this));
				break;
			}
		}
		if (nother.size() > 0) {
			((GameUI) nother.elementAt(0)).doKey(key, 0, pointer);
		}
		// 竞技场战报 (UI_Shopping)：每行的计数每帧加一，到了就显示
		for (int i = 1; i < nWord.size(); i += 2) {
			((int[]) nWord.elementAt(i))[0]++;
		}
	}

	/***********************************************************
	 * NPC 每帧：是否在屏幕上 (AI 要用)，行动 (GameShare 的 AI、复活计时)
	 ***********************************************************/
	void runNPC(int key, int pointer) {
		for (int i = 0; i < npcs.size(); i++) {
			XObj o = (XObj) npcs.elementAt(i);
			// Screen visibility is updated before each NPC runs.
			o.isOnScreen(nWorkClip);
			o.run(key, pointer);
		}
	}

	/***********************************************************
	 * 子弹每帧；飞行的子弹按新的位置重新排进绘制次序
	 ***********************************************************/
	void runMagic() {
		Vector magics = gamesData.magics;
		// All bullets run first. Removal then goes backwards so removing one does not skip the
		// next, and the removed bullets are reinserted through Fin_MagicInsert.
		for (int i = 0; i < magics.size(); i++) {
			((Magic) magics.elementAt(i)).run();
		}
		for (int i = magics.size() - 1; i >= 0; i--) {
			Magic m = (Magic) magics.elementAt(i);
			if (m.nPos[3] >= 0 && m.nPos[11] == 1) {
				magics.removeElementAt(i);
				gamesData.Fin_MagicInsert(m, false);
			}
		}
	}

	/***********************************************************
	 * 界面、脚本、对话占着游戏时软键不开菜单
	 ***********************************************************/
	boolean isMenuHide() {
		return getSetStatus(0, 0, false) != 4 || bActivity || bHide || triggerVector.size() > 0
				|| Dialog.strInfo != null || player.isDead(false);
	}

	/***********************************************************
	 * 绘制：地图、物品、对象与子弹 (BufferMap)、天气，再画战斗界面或打开的界面。
	 * 震屏的位移画完地图就还原 (对话由 MainDisp 画在上面)
	 ***********************************************************/
	void draw(Graphics g) {
		if (nMapData == null) {
			return;
		}
		// The translation is saved because runVibrate shifts it, and 1357 restores it by the
		// difference.
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		bufferMap.runVibrate(g);
		// A black or white screen replaces the map buffer for that frame.
		if (!bufferMap.runBlackScreen(g) && !bufferMap.runWhiteScreen(g)) {
			bufferMap.drawBuffer(g);
		}
		drawGoods(g);
		bufferMap.drawItem(g);
		for (int i = 0; i < weather.length; i++) {
			weather[i].draw(g, mapInfo[0]);
		}
		bufferMap.runPullBlackScreen(g);
		g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		if (nother.size() > 0) {
			((GameUI) nother.elementAt(0)).drawUI(g, 0);
		} else {
			player.drawUI(g);
			if (!player.nDrawUI) {
				drawHUD(g);
			}
		}
	}

	// 地上的物品：物品的图标 (uiSTRole 帧 9)，金钱画一枚金币
	void drawGoods(Graphics g) {
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] goods = (short[]) gamesData.downGoods.elementAt(i);
			// The ground position plus the camera offset gives the screen position.
			int x = goods[1] + nWorkData[6];
			int y = goods[2] + nWorkData[7];
			int icon;
			switch (goods[3]) {
			case 0:
				icon = disp.vecGetSetData(disp.nFurnishmentData, goods[0], 14, 0, null, false);
				break;
			case 5:
				icon = disp.vecGetSetData(disp.nItemData, goods[0], 6, 0, null, false);
				break;
			case 6:
				icon = disp.vecGetSetData(disp.nPotionsData, goods[0], 14, 0, null, false);
				break;
			case 7:
				icon = disp.vecGetSetData(disp.nPetData, goods[0], 10, 0, null, false);
				break;
			default:
				g.setColor(0xE0B020);
				g.fillArc(x - 4, y - 4, 8, 8, 0, 360);
				continue;
			}
			disp.drawUI(g, disp.uiSTRole, x, y, 9, icon, null);
		}
	}

	// 首领血条、小地图、地图名
	void drawHUD(Graphics g) {
		int w = MainDisp.decWidth;
		if (player.drawBossLife) {
			int x = w / 2 - 80;
			g.setColor(0);
			g.fillRect(x - 1, 39, 162, 6);
			g.setColor(0xFF0000);
			// The bar width is 160 * current / max; for example, 50 of 200 gives 40.
			g.fillRect(x, 40, 160 * player.enemyUI[1] / player.enemyUI[0], 4);
			MainDisp.drawDString(player.drawBossName + " Lv" + player.enemyUI[2], w / 2, 38, g, 0xFFFFFF, 0,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
		// 小地图：小图在左上角血条下，大图在屏幕中间；红点是主角
		Image m = miniMapBuffer1 != null ? miniMapBuffer1 : miniMapBuffer2;
		if (m != null) {
			// The scale matches initMiniMap: 2 pixels per cell for size 1 and 4 for size 2.
			int s = m == miniMapBuffer1 ? 2 : 4;
			int x = m == miniMapBuffer1 ? 4 : (w - m.getWidth()) / 2;
			int y = m == miniMapBuffer1 ? 48 : (MainDisp.decHeight - m.getHeight()) / 2;
			g.drawImage(m, x, y, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xFF0000);
			g.fillRect(x + player.nByteData[0] * s, y + player.nByteData[1] * s, s, s);
		}
		if (!nDrawMapName && mapNameTime > 0) {
			disp.drawFrame(g, -20, 60, w + 40, 30, 0x130D0D, 12, 12, 1, 8, 0);
			MainDisp.draw5DString(strName, w / 2, 60 + (30 - disp.font.getHeight()) / 2, g, 0xFFFFFF, 0,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	// 计费道具的说明，资费取自运营商信息（ChannelInfo）。启动时 MainDisp 调用一次
	void smsDetailInit() {
		// Index 0 is empty and its text is never built, so smsInfo[0] stays null. Indices are the
		// billing types that runSMSConfirm takes.
		String[] name = { "", "购买100000金币", "购买打折卡，商店物品半价", "开启双倍经验", "开启双倍金币", "打开宝箱", "开启飞行",
				"激活正式版游戏", "原地复活", "购买体验礼包", "直接得到要合成的物品" };
		smsInfo = new String[name.length];
		for (int i = 1; i < name.length; i++) {
			smsInfo[i] = name[i] + "，资费" + ChannelInfo.getFormatPrice(false) + "元。" + ChannelInfo.smsContext[0];
		}
	}

	// 计费：玩家确认后经 GameActivity 向计费 SDK 发请求，等它的回答（GameActivity 收到后清 isSend）。
	// 已付就给玩家买到的东西；脚本在等时回答交给它的下一条命令（9 是，10 否）
	void runSMSConfirm(int type) {
		// 10 is the default, so declining counts as not paid.
		temptriggerCode = 10;
		if (Dialog.getInstance(this).ask(smsInfo[type], 0)) {
			GameActivity.isSend = true;
			GameActivity.getInstance().sendMsg(type);
			// This loop blocks the game thread. It keeps the display updating every 50 ms until
			// billingResult clears isSend.
			while (GameActivity.isSend) {
				disp.update();
				disp.sleep(50);
			}
		}
		// 只有脚本的计费命令 (5 宝箱、6 飞行、7 激活) 等这个回答
		temptriggerCodeChange = type >= 5 && type <= 7 && getSetStatus(0, 0, false) == 18;
		// Each paid type grants its goods and the settings are saved. Type 6 sets nSMSEver[7] and
		// type 7 sets [6]. Type 8 without payment ends in death.
		if (temptriggerCode == 9) {
			switch (type) {
			case 1:
				player.addObj(100000, 4, 0, true);
				break;
			case 2:
				disp.nSMSEver[0] = 1;
				break;
			case 3:
				disp.nSMSEver[1] = 1;
				break;
			case 4:
				disp.nSMSEver[2] = 1;
				break;
			case 6:
				disp.nSMSEver[7] = 1;
				break;
			case 7:
				disp.nSMSEver[6] = 1;
				break;
			case 8:
				player.payForResurrection();
				break;
			case 10:
				((UI_Combining) nother.elementAt(0)).smsCombine();
				break;
			}
			new RMSMg(this).saveSetting();
		} else if (type == 8) {
			// 没有付费复活：游戏结束
			player.dead();
		}
	}
}
