/*
 * Game-rule helper bound to one Games instance: it starts scripted NPC actions, fires and recycles
 * Magic bullets kept in a list sorted by nPelsPos[1], plays skill animations, toggles the player's
 * flying state, rolls and picks up dropped goods, counts inventory and spawns enemies. Several
 * methods pick an object template by scanning game.nObjItem[1] for the entry whose disp.nObjSpeed
 * value has bits 4 to 9 equal to a requested type, and fall back to entry 0 when none matches. The
 * magics list must be assigned before Fin_CreatMagic or Fin_MagicInsert run, because the
 * constructor does not set it.
 */
package com.yc;

import java.util.Vector;

/*************************************************************
 *    	游戏数据数学类                     *
 *    
 *************************************************************/


public class GamesData {
	/******************************************************
	 * 	变量                         
	 *******************************************************/
	static boolean	FlyCrossMap = false;
	protected Games	game;		    
	protected MainDisp	disp;		   
	protected Vector	magics;   //对象技能
	/**
	 * Each element is a short[5]: id or amount, pixel x, pixel y, kind code, count. ObjDownGoods
	 * fills it and pickUpGoods drains it.
	 */
	protected Vector	downGoods = new Vector(); 	
	/**
	 * Grid offsets for successive drops: the first drop lands on the dead object's own cell and
	 * the next four land on neighbouring cells.
	 */
	protected byte[][] 	nGoodsXY = {
			{0, 0}, {0, 1}, {1, 0}, {0, -1}, {-1, 0} };

	
	
	/*********************************************************** 
	 * 		
	 * 构造方法
	 * @param games
	 ***********************************************************/
	public GamesData(Games games) {
		game = games;
		// Read from games, so games.disp must already be set when this runs.
		disp = game.disp;
	}
	
	
	/*********************************************************** 
	 * 游戏事件处理函数 
	 * @param obj
	 * @param type
	 * @param index
	 * @param action ：动作
	 * @param key
	 ***********************************************************/
	void EventTask(XObj obj, int type, int index, int action, int key) {
		switch (type) {
		case 0:
			for (int i = 0; i < game.npcs.size(); i++) {
				XObj npc = (XObj) game.npcs.elementAt(i);
				if (npc.nDrawPos == null)
					continue;
				// Only NPCs whose nByteData[8] equals index are affected; createEnemy stores its
				// id argument in that slot.
				if (npc.nByteData[8] != index)
					continue;
				// 死亡
				if (action == 5)
					npc.nMagicPos = null;
				else {
					// Stays 0 when no template matches, so the first template is used.
					int k = 0;
					for (int j = 0; j < game.nObjItem[1].length; j++) {
						if ((game.disp.nObjSpeed[game.nObjItem[1][j]] >> 4 & 0x3f) == 53) {
							k = j;
							break;
						}
					}
					// Takes the action-th frame set of the matched template as the NPC's effect
					// frames.
					npc.nMagicPos = game.disp.nObjPos[game.nObjItem[1][k]][action];
				}
			}
			break;
		}
	}
	
	/*********************************************************** 
	 * 发射子弹 
	 * @param fx 子弹发出的X
	 * @param fy 子弹发出的Y
	 * @param tx 子弹相对目标的夹角X
	 * @param type 子弹类型
	 * @param ty 子弹相对目标的夹角Y
	 * @param unit 发射子弹的对象
	 ***********************************************************/
	protected void Fin_CreatMagic(int fx, int fy, int tx, int type, int ty, XObj unit) {
		int i = 0;
		for (int n = 0; n < game.nObjItem[1].length; n++) {
			if ((disp.nObjSpeed[game.nObjItem[1][n]] >> 4 & 0x3f) == type) {
				i = n;
				break;
			}
		}
		boolean flag = false;
		// 复用已失效的子弹对象
		for (int n = 0; n < magics.size();) {
			Magic magic = (Magic) magics.elementAt(n);
			if (magic.nPos[3] >= 0) {
				n++;
			} else {
				// Removed before setBullet and then reinserted, so the list stays ordered by the
				// bullet's new position.
				magics.removeElementAt(n);
				flag = true;
				magic.setBullet(fx, fy, disp.nObjPos[game.nObjItem[1][i]],
						disp.nObjSpeed[game.nObjItem[1][i]], type, tx, ty,
						unit, n);
				Fin_MagicInsert(magic, true);
				break;
			}
		}

		// No expired bullet was found, so a new Magic is built and inserted.
		if (!flag) {
			Magic magic = new Magic(game);
			magic.setBullet(fx, fy, disp.nObjPos[game.nObjItem[1][i]],
					disp.nObjSpeed[game.nObjItem[1][i]], type, tx, ty, unit,
					magics.size() + 1);
			Fin_MagicInsert(magic, true);
		}
	}
	
	/**********************************************************************************************************
	 * 空间Z坐标插入数组特高级算法 
	 * @param magic 数组中对应的元素
	 **********************************************************************************************************/
	public boolean Fin_MagicInsert(Magic magic, boolean start) {
		// Rejects expired bullets, and bullets with nPos[11] == 0 unless this is the first insert;
		// a rejected bullet is left out of the list.
		if ((magic.nPos[11] == 0 && !start) || magic.nPos[3] < 0)
			return false;
		if (magics.size() == 0) {
			magics.addElement(magic);
			return true;
		}
		int left = 0;// 查找区间左端
		int right = magics.size() - 1;// 查找区间右端
		int mid = (left + right) / 2;// 查找区间中间位置
		short z = magic.nPelsPos[1];// 要插入的Z坐标
		// A z at or below the smallest key goes to the front.
		if (z <= ((Magic) magics.elementAt(left)).nPelsPos[1]) {
			magics.insertElementAt(magic, left);
			return true;
		}
		// Binary search keeps left at a key below z and right at a key above z. Example: keys
		// [2,5,9] and z = 6 give mid 1, key 5 < 6, so left = 1; the loop stops and 6 is inserted
		// at 2, giving [2,5,6,9].
		if (z < ((Magic) magics.elementAt(right)).nPelsPos[1])
			while (right - left > 1) {
				short z1 = ((Magic) magics.elementAt(mid)).nPelsPos[1];
				// An equal key ends the search, and the new element goes right after it.
				if (z == z1) {
					left = mid;
					break;
				}
				if (z > z1)
					left = mid;
				else
					right = mid;
				mid = (left + right) / 2;
			}

		else
			left = right;
		// When z is at or above the last key, left equals right and the element is appended.
		magics.insertElementAt(magic, left + 1);
		return true;
	}
	
	/**********************************************************************************************************
	 * 使用技能
	 * @param obj 运动对象
	 * @param ability 技能数据
	 * @param dir 动作方向
	 * return boolean(false : 使用技能失败 ; true : 使用技能成功 )
	 **********************************************************************************************************/
	public boolean Fin_UsedSkill( XObj obj, byte[] ability, byte dir ) {
		// Works only while AnswerAttack() holds and the object's state nByteData[10] is 0, 1, 4 or
		// 7. An unmatched ability[3] still returns true without changing the action.
		if (game.player.AnswerAttack() && (obj.nByteData[10] == 0 || obj.nByteData[10] == 1 || obj.nByteData[10] == 4 || obj.nByteData[10] == 7) ) {
			switch (ability[3]) {
				case 9: 
					obj.setAction(dir, dir, 13);
					break;// 双剑连击
				case 10: 
					obj.setAction(dir, dir, 14);
					break;// 双剑舞动
				case 11: 
					obj.setAction(dir, dir, 15);
					break;// 双剑斩
				case 12: 
					obj.setAction(dir, dir, 16);
					break;// 强力双剑斩
				case 13: 
					obj.setAction(dir, dir, 17);
					break;// 第一种剑魄攻击
				case 14: 
					obj.setAction(dir, dir, 18);
					break;// 第二种剑魄攻击
				case 15: 
					obj.setAction(dir, dir, 19);
					break;// 第三种剑魄攻击
				case 16: 
					obj.setAction(dir, dir, 20);
					break;// 第四种剑魄攻击
				case 17: 
					obj.setAction(dir, dir, 21);
					break;// 第五种剑魄攻击
				case 18: 
					obj.setAction(dir, dir, 22);
					break;// 第六种剑魄攻击
				case 19: 
					obj.setAction(dir, dir, 23);
					break;// 第七种剑魄攻击
				case 20: 
					obj.setAction(dir, dir, 24);
					break;// 第八种剑魄攻击
				case 21: 
					obj.setAction(dir, dir, 31);
					break;// 武器究极
				default:break;
			}
			return true;
		}
		return false;
	}
	public void FlyCrossMap(byte action)	 {
		// On the listed maps, take-off is refused while grounded; landing is still allowed there.
		int mapId = game.getSetStatus(2, 0, false);
		if ((mapId ==0 || mapId==8 || mapId ==15 || mapId ==18 || mapId ==19 || mapId ==24 ||
				mapId ==31||mapId ==32 ||mapId ==40 ||mapId ==42 ||mapId ==43 ||mapId ==44 ||mapId ==48  ||
				mapId ==51 || mapId ==54 ||mapId ==55 ||mapId ==56 ||mapId ==57 || mapId ==58 ||mapId ==59) && !FlyCrossMap) return;
		// Only player states 0, 1, 11 and 12 may take off or land.
		if (game.player.nByteData[10] != 0 &&
			game.player.nByteData[10] != 1 &&
			game.player.nByteData[10] != 11 &&
			game.player.nByteData[10] != 12)
			return;
		if (game.player.nByteData[10] == 6 || game.player.nByteData[10] == 9)
			return;
		game.player.nByteData[6] = 0;
		if (!FlyCrossMap)
			game.player.setAction(action, action, 12);

		else{
			// Landing: the cell ahead is tested with passAble, and isKey is true only for that
			// call. A blocking object cancels the landing and leaves the flag set.
			short[] newPos = game.getNewPos(game.player.nShortData[0], game.player.nShortData[1], 
					game.player.nByteData[22], game.player.nByteData[9]);
			game.isKey = true;
			XObj xobj = game.passAble(newPos[0], newPos[1],
								game.player.nObjSpeed >> 16 & 0xff, game.player.nObjSpeed >> 24 & 0xff,
								game.player, true, null, 3);
			if (xobj != null) {
				game.isKey = false;
				return;
			}
			
			game.isKey = false;
			game.player.nByteData[22] = game.player.nByteData[32];
			game.player.setAction(action, action, 0);
			
			// 拾取落地时碰到的掉落物品
			pickUpGoods();
		}
		// Reached only after a take-off or a successful landing.
		FlyCrossMap = !FlyCrossMap;
	}

	// 拾取主角碰到的掉落物品
	void pickUpGoods() {
		for (int n = 0; n < downGoods.size(); n++) {
			short[] goods = (short[]) downGoods.elementAt(n);
			// A 14 by 14 pixel box centred on the item.
			short goodsRect[] =
							new short[] {
										(short) (goods[1] - 7),
										(short) (goods[2] - 7),
										(short) (goods[1] + 7),
										(short) (goods[2] + 7)	};
			if (game.player.hitObj(goodsRect)) {
				if (game.player.addObj(goods[0], goods[3], goods[4], true)) {
					downGoods.removeElementAt(n);
					// Steps back so the element shifted into slot n is not skipped.
					n--;
				}
			}
		}
	}
	

	/*********************************************************** 
	 * 物品数量统计函数 
	 * @param i 物品索引号
	 * @param j 物品编号
	 * @param k 改变数量
	 * @param flag ：true，不限制物品总数；false，超出物品总数时返回false
	 ***********************************************************/
	boolean GoodsCounter(int i, int j, int k, boolean flag) {
		// For j > 8, the total changes only when a slot goes from empty to holding something, or
		// when the change k empties it.
		if (j > 8) {
			if (k > 0) {
				if (game.player.nArrayGoods[i][2] <= 0)
					game.player.nCurrentTotal++;
			} else if (k < 0) {
				if (game.player.nArrayGoods[i][2] + k <= 0)
					game.player.nCurrentTotal--;
			}
		} else if (k > 0)
			game.player.nCurrentTotal++;

		else
			game.player.nCurrentTotal--;
		// Without flag, going over nGoodsTotal clamps the total and reports failure.
		if (game.player.nCurrentTotal > game.player.nGoodsTotal && !flag) {
			game.player.nCurrentTotal = game.player.nGoodsTotal;
			return false;
		}
		return true;
	}
	
	/*********************************************************** 
	 * 死亡掉物品
	 * @param obj 掉东西的对象
	 ***********************************************************/
	void ObjDownGoods(XObj obj) {
		byte dropped = 0;
		short[] pos = new short[2];
		// Up to five drop slots i. dropped counts the actual drops and picks the landing offset
		// from nGoodsXY.
		for (int i = 0; i < 5 && dropped < 5; i++) {
			int roll = game.getRand(100);
			int gridX = obj.nByteData[0] + nGoodsXY[dropped][0];
			int gridY = obj.nByteData[1] + nGoodsXY[dropped][1];
			short[] goods = new short[5];
			byte count = 1;
			// nByteData[49+i] holds the slot's drop kind. The drop chance is nByteData[14+i] plus
			// nEspecial[7], compared with roll.
			switch (obj.nByteData[49 + i]) {
			default:
				break;

			case 1: 
				if (roll >= obj.nByteData[14 + i] + game.player.nEspecial[7]
						|| obj.nShortData[15 + i] < 0)
					continue;
				goods[3] = 0;
				goods[0] = obj.nShortData[15 + i];
				break;

			case 0: 
				if (roll >= obj.nByteData[14 + i] + game.player.nEspecial[7]
						|| obj.nShortData[15 + i] <= 0)
					continue;
				goods[3] = 4;
				// Varies the amount by offset percent. Example: base 200 with offset -10 gives 200
				// + (-2000)/100 = 180, then multiplied by nSMSEver[2]+1.
				int offset = game.getRand(31) - 15;
				int value = obj.nShortData[15 + i] + (obj.nShortData[15 + i] * offset) / 100;
				goods[0] = (short) (value * ( disp.nSMSEver[2]+1));
				break;

			case 2: 
				if (roll >= obj.nByteData[14 + i] + game.player.nEspecial[7]
						|| obj.nShortData[15 + i] < 0)
					continue;
				goods[3] = 5;
				// Kinds 2 to 4 drop a stack of getRand(3) + 1 items.
				count = (byte) (game.getRand(3) + 1);
				goods[0] = obj.nShortData[15 + i];
				break;

			case 3: 
				if (roll >= obj.nByteData[14 + i] + game.player.nEspecial[7]
						|| obj.nShortData[15 + i] < 0)
					continue;
				goods[3] = 6;
				count = (byte) (game.getRand(3) + 1);
				goods[0] = obj.nShortData[15 + i];
				break;

			case 4: 
				if (roll >= obj.nByteData[14 + i] + game.player.nEspecial[7]
						|| obj.nShortData[15 + i] < 0)
					continue;
				goods[3] = 7;
				count = (byte) (game.getRand(3) + 1);
				goods[0] = obj.nShortData[15 + i];
				break;

			// Kind 9 never drops.
			case 9: 
				continue;
			}
			dropped++;
			// Turns the grid cell into pixel coordinates that pickUpGoods tests against.
			game.gridToPos(gridX, gridY, pos);
			goods[1] = pos[0];
			goods[2] = pos[1];
			goods[4] = count;
			downGoods.addElement(goods);
		}

	}
	
	/*********************************************************** 
	 * 技能类型，用于算法处理，方便简化
	 * @param i 技能索引号
	 * @return : 0,远程技能 ；  1普通技能
	 ***********************************************************/
	byte SkillType(byte i) {
		// Indices 12 to 17 return 1; every other index returns 0.
		switch (i) {
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return 1;
		}
		return 0;
	}

	/*********************************************************** 
	 * 
	 * @param type : 怪物类型
	 * @param id ： 怪物枚举
	 * @param kind
	 * @param x ： 怪物目标创建坐标
	 * @param y ： 怪物目标创建坐标
	 * @param nextDir
	 ***********************************************************/
	void createEnemy(int type, int id, int kind, int x, int y, int nextDir ) {
		XObj newObj = new XObj(game);
		int k = 0;
		for (int l = 0; l < game.nObjItem[1].length; l++) {
			if ((game.disp.nObjSpeed[game.nObjItem[1][l]] >> 4 & 0x3f) == type) {
				k = l;
				break;
			}
		}
		short ind = game.nObjItem[1][k];
		int speed = disp.nObjSpeed[ind];
		short objPos[][] = disp.nObjPos[ind];
		// A template without frame data is initialised with false.
		if (objPos == null) 
			newObj.init(false);
		else
			newObj.init(true);
		newObj.setData(x, y, objPos, speed, 0, ind);
		game.npcs.addElement(newObj);
		// Set after setData so the id and kind written here are not overwritten there; EventTask
		// matches NPCs on this id.
		newObj.nByteData[8] = (byte) id;
		newObj.nByteData[13] = (byte) kind;
		newObj.setLevel(1, nextDir, 0, false);
		newObj.setAction(newObj.nByteData[11], newObj.nByteData[11], 0);
		// Sets the two low bits of bUpdate.
		game.bUpdate |= 3;
	}
}
