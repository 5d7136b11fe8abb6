/*
 * A magic effect or projectile owned by an XObj. setBullet loads its animation, stats and path for
 * one skill. run is then called each tick: it advances the animation, moves the effect or tests
 * its key-frame attack boxes against game.drawObjs, and routes hits through hurt into
 * OperationHurt, which computes and applies damage with critMultiplier. draw renders the current
 * frame while nPos[3] holds an animation row; run, hurt or release end the effect by setting
 * nPos[3] to -1.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Magic
{
	/**
	 * Caster set by setBullet; OperationHurt reads it to tag the defender, so it must be non-null
	 * whenever hurt runs.
	 */
	private XObj owner;
	/**
	 * Animation rows, each a sequence of frame ids; nPos[3] picks the row and nPos[5] the frame
	 * within it.
	 */
	protected short[][] nMagic;
	/**
	 * Tick counter for frame pacing; it wraps at 126 and is reset to 0 whenever a frame advances.
	 */
	protected byte change;
	protected byte nFreq;
	/**
	 * Packed per-effect state: [0],[1] grid cell, [2] step size, [3] animation row or -1 when
	 * finished, [4] type index, [5] frame, [8] travel direction, [12] side flag, [13] hit group,
	 * [14] attack-box enable, [15] skill index.
	 */
	protected byte[] nPos;
	/**
	 * Pixel-level state: [0],[1] position, [2] travel limit (0 means the effect stays in place),
	 * [3] distance travelled, [4] rolled damage, [5] remaining loops for stationary effects.
	 */
	protected short[] nPelsPos;
	protected int origx;
	protected int origy;
	protected int targetx;
	protected int targety;
	/**
	 * Attack boxes as x1,y1,x2,y2 quadruples relative to nPelsPos; fillKeyFrameData replaces the
	 * array to fit the box count.
	 */
	protected short[] nAttRect;
	protected byte[] nDefRect;
	/**
	 * Packed: low 4 bits pace the animation, bits 10-15 give the step size, and bits 16-23 and
	 * 24-31 give the collision half-width and half-height in grid cells.
	 */
	protected int nSpeed;
	private Games game;
	public Magic(Games game)
	{
		this.game = game;
		nPos = new byte[16];
		// -1 marks the effect inactive, so run exits at once and draw skips until setBullet
		// assigns a row.
		nPos[3] = -1;
		nFreq = 1;
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nPelsPos = new short[6];
	}

	/**
	 * Returns the damage multiplier in tenths, where 10 is normal damage. The crit chance is the
	 * sum of the attacker's Critical and stat terms, a potion bonus when the player hits someone
	 * else, a pet share while heti, and nSkill[12][1]. Example: Critical 5, nShortData[8]=56 (+2),
	 * nShortData[24]=28 (+2) and skill 1 give a chance of 10, so a roll of 7 crits. With
	 * nSkill[17][1]=5 the result is 25, or 2.5x damage.
	 */
	short critMultiplier(XObj Defele, XObj Attele)
	{
		short AttMainBei = 10;
		int nAttProData = game.getRand(100);
		int nYaoSuiAddPro = 0;
		// Potion column 6 of the item in player furnishment slot [0][4] adds its value to the crit
		// chance, only when the player is not the one being hit.
		if (Defele != game.player && game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)
		{
			nYaoSuiAddPro = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false);
		}
		if (Defele != game.player && game.player.heti)
		{
			// While heti, a share of the pet's own crit terms is added, scaled by player skill 18
			// in tenths.
			nYaoSuiAddPro += ((game.pet.Critical + game.pet.nShortData[8] / 28 + game.pet.nShortData[24] / 14 + game.pet.nEspecial[0])
							  * game.player.nSkill[18][1]) / 10;
		}
		// critical hit: raise the damage multiplier
		if (nAttProData < (Attele.Critical + Attele.nShortData[8] / 28 + Attele.nShortData[24] / 14 + Attele.nEspecial[0] + nYaoSuiAddPro
						   + Attele.nSkill[12][1]))
		{
			int ShangHaibei = Attele.nSkill[17][1] + 20;
			AttMainBei = (short) (ShangHaibei +
								  (Attele.thorAera ? Attele.nSkill[7][1] : 0));
		}
		// The defender's nEspecial[11] is cleared on every hit, crit or not.
		Defele.nEspecial[11] = 0;
		return AttMainBei;
	}

	/**
	 * Works out the damage in one of three ways, depending on whether the attacker is the pet, the
	 * player (the final else) or any other object. It then applies the crit multiplier, queues a
	 * hurt number, subtracts health, sets the hit reaction and fills the enemy UI fields. dir is
	 * the facing passed to setAction.
	 */
	void OperationHurt(XObj Defele, byte dir, short TuDiType, XObj Attele)
	{
		byte[] AutoDir = new byte[5];
		// Tags the defender with the caster's nByteData[13]. run may later overwrite this slot
		// with the hit group.
		Defele.nByteData[41] = owner.nByteData[13];
		short AttMainBei = critMultiplier(Defele, Attele);
		if (Attele != game.player && Attele != game.pet)
		{
			// Damage from an object that is neither player nor pet: base damage, cut by 20% when
			// the attacker's nEspecial[14] is set, minus the defender's defence terms (plus a pet
			// share while heti) scaled by (100 - nShortData[7])%. Example: base 200, defence 60,
			// nShortData[7]=50 gives 200 - 30 = 170.
			Defele.nIntData[2] = (nPelsPos[4] * (100 - (Attele.nEspecial[14] > 0 ? 20 : 0)) / 100) - ((game.player.heti ? (game.pet.nShortData[12] + game.pet.nShortData[8] + game.pet.nShortData[9]) * game.player.nSkill[18][1] / 10 : 0) + Defele.nShortData[8] + Defele.nShortData[9] + Defele.nShortData[12]) * (100 - Attele.nShortData[7]) / 100;
			if(nPos[15]==39)
	        {
				// The nByteData[63] scaling is in tenths, so 15 makes 1.5x; nByteData[66] then
				// picks one side effect, and cases 2 to 6 roll a 30% chance.
				Defele.nIntData[2]=Defele.nIntData[2]*Attele.nByteData[63]/10;
				switch(Attele.nByteData[66])
				{
				case 1:
					Defele.hitBack=3;
					break;
				case 2:
					if(game.getRand(100)<30)
					{
						Defele.nEspecial[9]=20;
					}
					break;
				case 3:
					if(game.getRand(100)<30)
					{
						Defele.nEspecial[11]=40;
					}
					break;
				case 4:
					if(game.getRand(100)<30)
					{
						Defele.nEspecial[13]=150;
					}
					break;
				case 5:
					if(game.getRand(100)<30)
					{
						Defele.nEspecial[10]=50;
					}
					break;
				case 6:
					if(game.getRand(100)<30)
					{
						Defele.nEspecial[12]=120;
					}
					break;
				}
	        }
	        if(nPos[15]==33)
	        {
	        	Defele.nIntData[2]=Defele.nIntData[2]*Attele.nByteData[63]/10;
	        }
	        if((nPos[15]>=20) && (nPos[15]<=24))
	        {
	        	Defele.nIntData[2]=Defele.nIntData[2]*Attele.nByteData[63]/10;
	        	Defele.nEspecial[9]=5;
	        }
	        if(nPos[15]==28)
	        {
	        	Defele.nIntData[2]=Defele.nIntData[2]*Attele.nByteData[63]/10;
	        }
	        if(nPos[15]==26)
	    	{
	        	Defele.nIntData[2]=Defele.nIntData[2]*Attele.nByteData[63]/10;
	    		// Skill 26 also heals the attacker by 5% of nIntData[1], capped at that value, and
	    		// mirrors the new health into the enemy UI.
	    		Attele.nIntData[0]+=Attele.nIntData[1]*5/100;
	    		if(Attele.nIntData[0]>Attele.nIntData[1])
	    		{
	    			Attele.nIntData[0]=Attele.nIntData[1];
	    		}
	    		game.player.enemyUI[1]=Attele.nIntData[0];
	    		
	    	}
			if (Defele.nIntData[2] < 0)
			{
				Defele.nIntData[2] = 0;
			}
		}
		else if (Attele == game.pet)
		{
			// Pet hits ignore defence: skills 14 to 19 scale the base by a percentage that grows
			// with the player's matching skill level.
			Defele.nIntData[2] = nPelsPos[4];
			if (nPos[15] == 14)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (120 + game.player.nSkill[12][1] * 5)) / 100;
			}
			if (nPos[15] == 15)
			{
				// Example: with skill level 2, 190 + 20 = 210%, so a base of 100 becomes 210. The
				// status chance is (100 - nShortData[24]) * 15 / 100 percent, so a value of 40
				// gives 9.
				Defele.nIntData[2] = (Defele.nIntData[2] * (190 + game.player.nSkill[13][1] * 10)) / 100;
				if (game.getRand(100) < ((100 - Defele.nShortData[24]) * 15) / 100)
				{
					Defele.nEspecial[9] = 20;
				}
			}
			if (nPos[15] == 16)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (235 + game.player.nSkill[14][1] * 15)) / 100;
				Defele.nEspecial[10] = 30;
			}
			if (nPos[15] == 17)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (120 + game.player.nSkill[15][1] * 5)) / 100;
				if (game.getRand(100) < ((100 - Defele.nShortData[24]) * 15) / 100)
				{
					Defele.nEspecial[11] = 40;
				}
			}
			if (nPos[15] == 18)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (190 + game.player.nSkill[16][1] * 10)) / 100;
				// Skill 18 returns 15% of the dealt damage to the player's nIntData[0], capped at
				// nIntData[1].
				game.player.nIntData[0] += (Defele.nIntData[2] * 15) / 100;
				if (game.player.nIntData[0] > game.player.nIntData[1])
				{
					game.player.nIntData[0] = game.player.nIntData[1];
				}
			}
			if (nPos[15] == 19)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (235 + game.player.nSkill[17][1] * 15)) / 100;
				if (game.getRand(100) < ((100 - Defele.nShortData[24]) * 25) / 100)
				{
					Defele.nEspecial[9] = 20;
				}
			}
			if (Defele.nIntData[2] < 0)
			{
				Defele.nIntData[2] = 0;
			}
		}
		else
		{
			if (TuDiType != 1)
			{
				// Player hits subtract defence nShortData[12] (cut by 20% when the defender's
				// nEspecial[14] is set), scaled by (100 - player.nEspecial[4])%. Example: base
				// 300, defence 100, nEspecial[4]=25 gives 300 - 75 = 225. A TuDiType of 1 skips
				// defence entirely.
				Defele.nIntData[2] = nPelsPos[4] - (((100 - (Defele.nEspecial[14] > 0 ? 20 : 0)) * Defele.nShortData[12]) / 100) * (100 - game.player.nEspecial[4]) / 100;
				if (Defele.nIntData[2] < 0)
				{
					Defele.nIntData[2] = 0;
				}
			}
			else
			{
				Defele.nIntData[2] = nPelsPos[4];
			}
			if (nPos[15] == 17)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (380 + game.player.nSkill[3][1] * 20)) / 100;
				Defele.nEspecial[10] = 50;
			}
			if (nPos[15] == 19)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (400 + game.player.nSkill[7][1] * 25)) / 100;
			}
			if (nPos[15] == 31)
			{
				Defele.nIntData[2] = (Defele.nIntData[2] * (380 + game.player.nSkill[11][1] * 20)) / 100 + game.player.nShortData[24] * 250 / 100;
				Defele.nEspecial[14] = 150;
			}
			// The potion in furnishment slot [0][4] adds its column-4 value as a percentage bonus
			// to player damage.
			if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) > 0)
			{
				int nMbs = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false);
				Defele.nIntData[2] += Defele.nIntData[2] * nMbs / 100;
			}
		}
		// The crit multiplier is in tenths: 25 turns 170 into 425.
		Defele.nIntData[2] = (Defele.nIntData[2] * AttMainBei) / 10;
		int[] nHurtData = new int[3];
		nHurtData[0] = Defele.nIntData[2];
		// Each queued hurt entry holds the damage, the length of entry 1 of the big-number table
		// on a crit or of the normal table otherwise, and the multiplier.
		nHurtData[1] = AttMainBei > 10 ? (short) ((short[]) game.disp.uiBigNumValue.elementAt(1)).length : (short) ((short[]) game.disp.uiNumValue.elementAt(1)).length;
		nHurtData[2] = AttMainBei;
		Defele.nHurtNum.addElement(nHurtData);
		if (Defele.nByteData[10] == 11)
		{
			Defele.nByteData[75] = Defele.nByteData[31];
			Defele.nByteData[22] = Defele.nByteData[32];
		}
		if (Defele != game.player)
		{
			// Each hit on anything other than the player adds to the combo and resets its timer to
			// 30; reaching 100 checks title 33.
			game.player.Combo++;
			game.player.ComboTime = 30;
			if (game.player.Combo >= 100)
			{
				game.CheckTitleLevel(33, true);
			}
		}
		if (Defele.nByteData[10] != 13 && Defele.nByteData[10] != 14 && Defele.nByteData[10] != 17 && Defele.nByteData[10] != 18 && Defele.nByteData[10] != 21 && Defele.nByteData[10] != 22)
		{
			Defele.getAutoDir(AutoDir, Attele.nShortData[0], Attele.nShortData[1]);
			// Picks the direction opposite AutoDir[4] among four: 0 becomes 2, 1 becomes 3, 3
			// becomes 1 (5 exceeds 3, so 2 is subtracted).
			Defele.hitBackDir = ((AutoDir[4] % 4) + 2 > 3 ? (byte) ((AutoDir[4] % 4) - 2) : (byte) ((AutoDir[4] % 4) + 2));
			Defele.setAction(dir, dir, 8);
			Defele.nByteData[42] = 0;
		}
		if (Defele.nIntData[2] > 99999999)
		{
			Defele.nIntData[2] = 99999999;
		}
		if (Defele.nByteData[39] == 1)
		{
			Defele.nByteData[39] = 2;
		}
		// Health is reduced and floored at 0; reaching 0 resets the hit-reaction action.
		Defele.nIntData[0] -= Defele.nIntData[2];
		if (Defele.nIntData[0] <= 0)
		{
			Defele.nIntData[0] = 0;
			Defele.nByteData[42] = 0;
			Defele.setAction(dir, dir, 8);
		}
		// A crit sets the global crit flag and loads the frame count of the crit effect sprite
		// into nByteData[43]; a normal hit uses the other sprite.
		if (AttMainBei > 10)
		{
			game.nCritical = true;
			Defele.nByteData[43] = (byte) (game.disp.nObjPos[game.nObjItem[0][1]][0].length);
			Defele.nByteData[45] = 4;
		}
		else
		{
			Defele.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			Defele.nByteData[45] = 0;
		}
		// Objects with nByteData[13] above 1 fill the enemy UI. Their name is read into sName, and
		// bits 4-9 of nObjSpeed choose the normal-enemy bar (2) or the boss bar with health (3).
		if (Defele.nByteData[13] > 1)
		{
			String[] sName = new String[1];
			sName[0] = "";
			game.disp.vecGetSetData(game.disp.nCharacterData, Defele.enemyID, 0, 0, sName, false);
			if (((Defele.nObjSpeed >> 4) & 0x3f) == 2)
			{
				game.player.nHurtUi = game.player.hurtEnemyTime;
				Defele.beHurtTime = game.player.hurtEnemyTime;
				game.player.drawName = sName[0];
			}
			if (((Defele.nObjSpeed >> 4) & 0x3f) == 3)
			{
				Defele.beHurtTime = game.player.hurtBossTime;
				game.player.drawBossLife = true;
				game.player.enemyUI[0] = Defele.nIntData[1];
				game.player.enemyUI[1] = Defele.nIntData[0];
				game.player.drawBossName = sName[0];
			}
			game.player.enemyUI[2] = Defele.nShortData[25];
			game.player.enemyUI[3] = Defele.nByteData[13];
			game.player.enemyUI[4] = Defele.nByteData[24];
		}
	}

	/**
	 * Draws the current frame offset by the world offset in nWorkData[6],[7]. The frame index is
	 * clamped to the row's last frame, in case the row is shorter than nPos[5].
	 */
	void draw(Graphics g, short[] nClip)
	{
		if (nPos[3] >= 0)
		{
			int x = nPelsPos[0] + game.nWorkData[6];
			int y = nPelsPos[1] + game.nWorkData[7];
			game.disp.drawFrame(g, nMagic[nPos[3]], x, y, Math.min(nPos[5], nMagic[nPos[3]].length - 1), -1, nClip);
		}
	}

	/**
	 * Decodes the key frame of nMagic[row][col]. Type 0 sets nFreq, type 1 loads attack boxes,
	 * type 2 loads the defence box. Returns bit flags 1, 2 or 4 for what was loaded, or 0 when
	 * there is no key-frame data or the area entry is 0. nFreq is reset to 1 and the old boxes
	 * zeroed first, so stale values never carry over.
	 */
	int fillKeyFrameData(int row, int col, int type)
	{
		for (int i = 0; i < nAttRect.length; i++)
		{
			nAttRect[i] = 0;
		}
		nFreq = 1;
		int nData = game.disp.getKeyFrameData(nMagic[row][col]);
		int nMagicDataNum = 0;
		byte result = 0;
		if (nData != -1)
		{
			switch (type)
			{
				case 0:
					// Bits 19-22 give the frame-hold multiplier used by run's pacing.
					nFreq = (byte) ((nData >> 19) & 0x0f);
					result = 1;
					break;
				case 1:
					// Bits 8-18 give the first area entry; the all-ones value 0x7FF means none and
					// becomes -1.
					int nAreaPos = (nData >> 8) & 0x7FF;
					if (nAreaPos == 0x7FF)
					{
						nAreaPos = -1;
					}
					int nAreaData = game.disp.getArea(nAreaPos);
					if (nAreaData != 0)
					{
						// The top 5 bits of the first entry give the box count, so at most 31
						// boxes.
						nMagicDataNum = (nAreaData >> 27) & 0x0001F;
						nAttRect = new short[nMagicDataNum * 4];
						nAreaPos++;
						// each rectangle spans two area entries; the next one starts right after
						for (int j = 0; j < nMagicDataNum; j++)
						{
							// Each corner coordinate is a 10-bit field biased by 512, so a stored
							// 502 becomes -10, with a range of -512 to 511. Box j takes its first
							// corner from entry p+2j and its second from p+2j+1.
							nAttRect[j * 4 + 0] = (short) (((nAreaData >> 16) & 0x3FF) - 512);
							nAttRect[j * 4 + 1] = (short) ((nAreaData & 0x3FF) - 512);
							nAttRect[j * 4 + 2] = (short) (((nAreaData = game.disp.getArea(nAreaPos + (j * 2))) >> 16 & 0x3FF) - 512);
							nAttRect[j * 4 + 3] = (short) ((nAreaData & 0x3FF) - 512);
							nAreaData = game.disp.getArea(nAreaPos + (j * 2 + 1));
						}
						result = 2;
					}
					break;
				case 2:
					// The low 8 bits give the defence-box entry; 0xFF means none.
					nAreaPos = nData & 0x0000FF;
					if (nAreaPos == 0xFF)
					{
						nAreaPos = -1;
					}
					nAreaData = game.disp.getArea(nAreaPos);
					if (nAreaData != 0)
					{
						// Each byte is read unsigned and biased by 128: a stored 144 becomes 16.
						nDefRect[0] = (byte) (((byte) (nAreaData >> 24)) - 128);//x1
						nDefRect[1] = (byte) (((byte) (nAreaData >> 16)) - 128);//y1
						nDefRect[2] = (byte) (((byte) (nAreaData >> 8)) - 128);//x2
						nDefRect[3] = (byte) (((byte) nAreaData) - 128);//y2
						result = 4;
					}
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * Maps an object's nByteData[13] to a side: 1 stays 1 and everything else is 0, for comparison
	 * with the side flag in nPos[12].
	 */
	byte getState(int type)
	{
		return (byte) (type == 1 ? 1 : 0);
	}

	/**
	 * Tests the effect's grid-cell box against TestRect. Half-extents come from nSpeed, or from
	 * half the map grid size plus 2 when there is no animation.
	 */
	boolean hitObj(short[] TestRect, int x, int y)
	{
		int u = (nSpeed >> 16) & 0x000FF;
		int v = (nSpeed >> 24) & 0x000FF;
		if (nMagic == null)
		{
			int nGridWidth = game.mapInfo[10];
			int nGridHeight = game.mapInfo[11];
			u = (nGridWidth >> 1) + 2;
			v = (nGridHeight >> 1) + 2;
		}
		short[] t = game.posToGrid(nPelsPos[0], nPelsPos[1], null, false);
		short[] o = new short[4];
		o[0] = (short) (t[0] - u);
		o[1] = (short) (t[1] - v);
		o[2] = (short) (t[0] + u);
		o[3] = (short) (t[1] + v);
		return MainDisp.isUnionRect(TestRect, o);
	}

	/**
	 * Applies one hit to obj. The parameter owner is the one credited with damage, while AutoDir
	 * is computed from the caster field. Objects in the listed nByteData[10] states, objects
	 * already marked LieHunHit, and the player during unHitTime take no damage.
	 */
	void hurt(XObj obj, XObj owner)
	{
		if (obj == null || (game.player.unHitTime > 0 && obj == game.player))
		{
			return;
		}
		if (obj.nByteData[10] == 11 || obj.nByteData[10] == 12 || obj.nByteData[10] == 15 || obj.nByteData[10] == 16 || obj.nByteData[10] == 19 || obj.nByteData[10] == 20 || obj.nByteData[10] == 23 || obj.nByteData[10] == 24 || obj.nByteData[10] == 31
			|| obj.nByteData[10] == 33 || obj.nByteData[10] == 34 || obj.nByteData[10] == 35
			|| obj.nByteData[10] == 36 || obj.nByteData[10] == 37 || obj.nByteData[10] == 39
			|| obj.nByteData[10] == 40
			|| obj.nByteData[10] == 41 || obj.nByteData[10] == 42 || (obj.nByteData[10] == 32 && obj.nByteData[65] == 1) || obj.LieHunHit)
		{
			return;
		}
		byte[] AutoDir = new byte[5];
		obj.getAutoDir(AutoDir, this.owner.nShortData[0], this.owner.nShortData[1]);
		switch (nPos[15])
		{
			// These skills damage once and then end the effect.
			case 14:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				OperationHurt(obj, AutoDir[4], (short) 0, owner);
				nPos[3] = -1;
				break;
			// These skills damage without ending the effect, so they can pass through and hit
			// several objects.
			case 17:
			case 15:
			case 16:
			case 18:
			case 19:
			case 26:
			case 28:
			case 31:
			case 32:
			case 33:
				OperationHurt(obj, AutoDir[4], (short) 0, owner);
				break;
			// Skill 39 ends on its first hit only when the caster's nByteData[72] is 1.
			case 39:
				OperationHurt(obj, AutoDir[4], (short) 0, owner);
				if (owner.nByteData[72] == 1)
				{
					nPos[3] = -1;
				}
				break;
			// Skill 80 ends on contact without dealing damage.
			case 80:
				nPos[3] = -1;
				break;
			default:
				break;
		}
		if (obj.nDrawPos == null)
		{
		}
	}

	/**
	 * Drops the references. run and draw both read nPos, so neither may be called after release.
	 */
	void release()
	{
		owner = null;
		nPos = null;
		nPelsPos = null;
		nMagic = null;
	}

	/**
	 * One tick of the effect. A finished effect clears its owner and asks for a redraw. Otherwise
	 * the frame advances, and the effect then either ends after its final row, loops in place
	 * while testing attack boxes, or moves one step and checks for a blocker.
	 */
	void run()
	{
		if (nPos[3] == -1)
		{
			owner = null;
			game.bUpdate |= 2;
			return;
		}
		boolean bEndFrame = false;
		if (nPos[3] >= 0 && nMagic != null)
		{
			change++;
			change %= 126;
			int nSpeed1 = nSpeed & 0xF;
			// Frames advance every nFreq * (nSpeed & 0xF) ticks, or every tick when the low bits
			// are below 2. Example: nFreq 1 and speed 3 advance every third tick.
			if (nSpeed1 < 2 || (change % (nFreq * nSpeed1)) == 0)
			{
				change = 0;
				int nslen = nMagic[nPos[3]].length;
				if (nPos[5] + 1 < nslen)
				{
					nPos[5]++;
				}
				else
				{
					nPos[5] = 0;
					bEndFrame = true;
				}
				// Loads the new frame's hold multiplier into nFreq before the next tick's check.
				fillKeyFrameData(nPos[3], nPos[5], 0);
				game.bUpdate |= 1;
			}
		}
		// When the last row is playing and nPos[7] is 1, the effect ends as its cycle wraps.
		if (nPos[3] == nMagic.length - 1 && nPos[7] == 1)
		{
			if (bEndFrame)
			{
				game.bUpdate |= 2;
				nPos[3] = -1;
			}
		}
		else if (nPelsPos[2] == 0)
		{
			if (bEndFrame)
			{
				// When a stationary effect finishes a loop, LieHunHit is cleared on every drawn
				// object so each can be hurt again in the next loop.
				for (int i = 0; i < game.drawObjs.size(); i++)
				{
					XObj objs = (XObj) game.drawObjs.elementAt(i);
					objs.LieHunHit = false;
				}
				game.bUpdate |= 2;
				// count down the remaining loops; the magic ends when none are left
				if (nPelsPos[5] > 0)
				{
					nPelsPos[5]--;
					if (nPelsPos[5] <= 0)
					{
						nPelsPos[5] = 0;
					}
				}
				// A count of 0 ends the effect after this loop. A count of 40, set for type 33,
				// lasts 40 loops.
				if (nPelsPos[5] == 0)
				{
					nPos[3] = -1;
				}
			}
			else
			{
				// Frame 7 of type 13 and frame 1 of type 11 start a map vibration.
				if (nPos[4] == 13 && nPos[5] == 7)
				{
					game.bufferMap.cntModel = 1;
					game.bufferMap.cntVibrate = 4;
				}
				else if (nPos[4] == 11 && nPos[5] == 1)
				{
					game.bufferMap.cntModel = 1;
					game.bufferMap.cntVibrate = 6;
				}
				// Attack boxes are tested only when this frame has them (flag bit 1), the type is
				// not 80 and attacks are enabled in nPos[14].
				if (nPos[4] != 80 && nPos[14] == 1 && (((fillKeyFrameData(nPos[3], nPos[5], 1) >> 1) & 0x0001) == 1))
				{
					int nCount = nAttRect.length / 4;
					for (int i = 0; i < nCount; i++)
					{
						short[] nAttXY = new short[4];
						nAttXY[0] = (short) (nAttRect[i * 4 + 0] + nPelsPos[0]);//x1 + objDestX
						nAttXY[1] = (short) (nAttRect[i * 4 + 1] + nPelsPos[1]);//y1 + objDestY
						nAttXY[2] = (short) (nAttRect[i * 4 + 2] + nPelsPos[0]);//x2 + objDestX
						nAttXY[3] = (short) (nAttRect[i * 4 + 3] + nPelsPos[1]);//y2 + objDestY
						for (int j = 0; j < game.drawObjs.size(); j++)
						{
							XObj obj = (XObj) game.drawObjs.elementAt(j);
							// Only on-screen, living objects on the other side are tested; an
							// object already tagged with this hit group in nByteData[41] is
							// skipped, so one group hits each object once until that tag changes.
							if (obj.bScreen && !obj.isDead(true) && getState(obj.nByteData[13]) != nPos[12])
							{
								if (obj.nByteData[41] != nPos[13] && obj.hitObj(nAttXY))
								{
									if (obj.nDrawPos != null)
									{
										hurt(obj, owner);
										obj.nByteData[41] = nPos[13];
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Moving effect: it ends once the travelled distance in nPelsPos[3] reaches the limit
			// in nPelsPos[2]. Only the branches that add to nPelsPos[3] below count toward that
			// limit.
			if (nPelsPos[3] >= nPelsPos[2])
			{
				nPos[3] = -1;
			}
			else
			{
				short newX;
				short newY;
				short[] nPos1;
				int urgency = 3;
				if (nPos[15] == 39)
				{
					if (owner.nByteData[71] == 1)
					{
						urgency = 1;
					}
					// In mode 2, skill 39 homes on the player's current position; in mode 5 it
					// flies at the target stored by setBullet.
					if (owner.nByteData[70] == 2 || owner.nByteData[70] == 5)
					{
						if (owner.nByteData[70] == 2)
						{
							nPos1 = game.player.CalculateXYBySh(origx, origy, game.player.nShortData[0], game.player.nShortData[1], nPelsPos[0], nPelsPos[1], nPos[2]);
						}
						else
						{
							nPos1 = game.player.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1], nPos[2]);
						}
						nPelsPos[3] += nPos[2];
					}
					else if (owner.nByteData[70] == 6)
					{
						// In mode 6, when the target is more than 40 pixels away on both axes, the
						// effect steps diagonally toward its quadrant. Otherwise it flies straight
						// along nPos[8].
						if (Math.abs(origx - targetx) > 40 && Math.abs(origy - targety) > 40)
						{
							if (targetx > origx && targety > origy)
							{
								nPos1 = game.player.CalculateXYBySh(origx, origy, origx + 5, origy + 5, nPelsPos[0], nPelsPos[1], nPos[2]);
							}
							else if (targetx > origx && targety < origy)
							{
								nPos1 = game.player.CalculateXYBySh(origx, origy, origx + 5, origy - 5, nPelsPos[0], nPelsPos[1], nPos[2]);
							}
							else if (targetx < origx && targety > origy)
							{
								nPos1 = game.player.CalculateXYBySh(origx, origy, origx - 5, origy + 5, nPelsPos[0], nPelsPos[1], nPos[2]);
							}
							else
							{
								nPos1 = game.player.CalculateXYBySh(origx, origy, origx - 5, origy - 5, nPelsPos[0], nPelsPos[1], nPos[2]);
							}
						}
						else
						{
							nPos1 = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
						}
					}
					else
					{
						nPos1 = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					}
					newX = nPos1[0];
					newY = nPos1[1];
				}
				else if (nPos[15] == 14)
				{
					nPos1 = game.player.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1], 8);
					newX = nPos1[0];
					newY = nPos1[1];
					// Skill 14 steps 8 pixels toward its stored target; with a limit of 72 it ends
					// after 9 steps.
					nPelsPos[3] += 8;
				}
				else if (nPos[15] == 28)
				{
					// Skill 28 steps 4 pixels toward the player each tick. It adds nPos[2], which
					// setBullet sets to 4, so its limit of 100 ends it after 25 steps.
					nPos1 = game.player.CalculateXYBySh(origx, origy, game.player.nShortData[0], game.player.nShortData[1], nPelsPos[0], nPelsPos[1], 4);
					newX = nPos1[0];
					newY = nPos1[1];
					urgency = 1;
					nPelsPos[3] += nPos[2];
				}
				else if (nPos[4] == 34)
				{
					int n = nPos[15] == 20 ? 8 : 6;
					nPos1 = game.player.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1], n);
					newX = nPos1[0];
					newY = nPos1[1];
					urgency = 1;
					nPelsPos[3] += nPos[2];
				}
				else
				{
					nPos1 = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					newX = nPos1[0];
					newY = nPos1[1];
				}
				// passAble returns the object blocking the next position, using the nSpeed
				// half-extents. A null result means the path is clear.
				XObj nObj = game.passAble(newX, newY, (nSpeed >> 16) & 0x000FF, (nSpeed >> 24) & 0x000FF, owner, true, this, urgency);
				// While the player is in state 11 or 12 or is invulnerable, nothing counts as
				// blocking, so the effect keeps moving.
				if (game.player.nByteData[10] == 11 || game.player.nByteData[10] == 12 || (game.player.unHitTime > 0 && nObj == game.player))
				{
					nObj = null;
				}
				if (nObj != null && nObj.isDead(true))
				{
					nObj = null;
				}
				// Hitting another object hurts it, and the effect stays where it was this tick.
				// Running into its own caster ends the effect.
				if (nObj != null && nObj != owner)
				{
					hurt(nObj, owner);
				}
				else if (nObj != null)
				{
					nPos[3] = -1;
				}
				if (nObj == null)// path is clear, move on
				{
					nPelsPos[0] = newX;
					nPelsPos[1] = newY;
					nPos1 = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
					nPos[0] = (byte) nPos1[0];
					nPos[1] = (byte) nPos1[1];
					game.bUpdate |= 2;
				}
			}
		}
	}

	/**
	 * Resets every per-shot field and then applies skill-specific setup: damage roll, travel
	 * limit, start offset, animation row and target. It must run before run or draw, since it
	 * assigns nMagic and takes nPos[3] out of the -1 state. dir is stored as both travel direction
	 * and initial animation row; skills that do not reset nPos[3] play the row matching their
	 * direction.
	 */
	void setBullet(int startX, int startY, short[][] data, int speed, int typeIndex, int dir,
				   int skillIndex, XObj attacker, int groupId)
	{
		nSpeed = speed;
		nMagic = data;
		owner = attacker;
		nPelsPos[3] = 0;
		nPelsPos[0] = (short) startX;
		nPelsPos[1] = (short) startY;
		if (owner != null)
		{
			// nPos[10] keeps the caster's level in this skill.
			nPos[10] = owner.nSkill[skillIndex][1];
		}
		nPos[2] = (byte) ((nSpeed >> 10) & 0x3F);
		nPos[3] = (byte) dir;
		nPos[8] = nPos[3];
		if (skillIndex == 80)
		{
			nPos[4] = 80;
		}
		else
		{
			nPos[4] = (byte) typeIndex;
		}
		nPos[15] = (byte) skillIndex;
		nPos[5] = 0;
		nPos[6] = 0;
		nPos[9] = 1;
		nPos[7] = 0;
		nPos[11] = 0;
		nPos[12] = 0;
		change = 0;
		nFreq = 1;
		nDefRect[0] = 0;
		nDefRect[1] = 0;
		nDefRect[2] = 0;
		nDefRect[3] = 0;
		nPos[13] = (byte) groupId;
		nPos[14] = 1;
		nPelsPos[4] = 0;
		// Loads the defence box from the first frame of row 0, so data must have at least one row
		// and one frame.
		fillKeyFrameData(0, 0, 2);
		if (owner != null)
		{
			// Effects cast by the object whose nByteData[13] is 1, or by the pet id, get side flag
			// 1; run skips targets whose getState matches that flag.
			if (owner.nByteData[13] == 1 || owner.nByteData[13] == game.player.petId)
			{
				nPos[12] = 1;
			}
		}
		byte damageTimes = (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillIndex, 2, 0, null, false);
		switch (nPos[15])
		{
			case 14:
			{
				if (owner == game.player)
				{
					// For the player, recomputes the damage range: min = 90% of nShortData[23] + 2
					// * nShortData[7], and max adds nShortData[23] * nShortData[8] / 14 /
					// nShortData[25]. Example: 100, 5, 28 and 2 give a min of 100 and a max of
					// 210. A max that overflows to negative is replaced by 32000.
					owner.nShortData[10] = (short) ((owner.nShortData[23] * 9) / 10 + owner.nShortData[7] * 2);
					owner.nShortData[11] = (short) (owner.nShortData[23] + (owner.nShortData[23] * owner.nShortData[8]) / 14 / owner.nShortData[25] + owner.nShortData[7] * 2);
					if (owner.nShortData[11] < 0)
					{
						owner.nShortData[11] = 32000;
					}
				}
				if (owner == game.pet)
				{
					// Pet damage is its base plus up to about a tenth more; other casters roll
					// uniformly between min and max.
					nPelsPos[4] = (short) (owner.nShortData[10] + owner.nShortData[7] * 2 + game.getRand((owner.nShortData[10] + owner.nShortData[7] * 2 + 1) / 10));
				}
				else
				{
					nPelsPos[4] = (short) (owner.nShortData[10] + game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1));
				}
				nPelsPos[2] = 72;
				nPos[7] = 0;
				// Starts the shot half the caster's size out along nDirXY for the facing. The
				// vertical offset is skipped for direction 0.
				nPelsPos[0] = (short) (nPelsPos[0] + Games.nDirXY[nPos[8]][0] * owner.nObjW / 2);
				if (nPos[8] != 0)
				{
					nPelsPos[1] = (short) (nPelsPos[1] + Games.nDirXY[nPos[8]][1] * owner.nObjH / 2);
				}
				origx = nPelsPos[0];
				origy = nPelsPos[1];
				targetx = game.target.nShortData[0];
				targety = game.target.nShortData[1];
				nPos[3] = 0;
				nPos[11] = 1;
			}
			break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 26:
			case 31:
			case 32:
			case 33:
				if (owner == game.player)
				{
					// Same range formula, plus a pet share scaled by player skill 18 while heti.
					owner.nShortData[10] = (short) ((owner.nShortData[23] * 9) / 10 + owner.nShortData[7] * 2 + (game.player.heti ? ((game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[18][1]) / 10 : 0));
					owner.nShortData[11] = (short) (owner.nShortData[23] + (owner.nShortData[23] * owner.nShortData[8]) / 14 / owner.nShortData[25] + owner.nShortData[7] * 2 + (game.player.heti ? ((game.pet.nShortData[10] + game.pet.nShortData[7] * 2) * game.player.nSkill[18][1]) / 10 : 0));
					if (owner.nShortData[11] < 0)
					{
						owner.nShortData[11] = 32000;
					}
				}
				// These skills stay in place (limit 0) and use run's loop-and-box path rather than
				// moving.
				nPelsPos[2] = 0;
				nPos[7] = 0;
				if (nPos[4] != 33)
				{
					nPos[3] = 0;
				}
				nPos[11] = 0;
				if (nPos[4] == 33)
				{
					nPelsPos[5] = 40;
				}
				if (owner == game.pet)
				{
					nPelsPos[4] = (short) (owner.nShortData[10] + owner.nShortData[7] * 2 + game.getRand((owner.nShortData[10] + owner.nShortData[7] * 2 + 1) / 10));
				}
				else
				{
					nPelsPos[4] = (short) (owner.nShortData[10] + game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1));
				}
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			{
				nPelsPos[4] = (short) (owner.nShortData[10] + game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1));
				// The spread shots get a long limit of 1720 and a step of 18. Their targets are
				// 100 pixels away per facing, or offsets of (50, 86), which are also about 100
				// pixels out. run steers toward these targets only for type index 34.
				nPelsPos[2] = 1720;
				nPos[7] = 0;
				origx = nPelsPos[0];
				origy = nPelsPos[1];
				if (skillIndex == 20)
				{
					if (nPos[3] == 0)
					{
						targetx = nPelsPos[0];
						targety = nPelsPos[1] + 100;
					}
					else if (nPos[3] == 1)
					{
						targetx = nPelsPos[0] + 100;
						targety = nPelsPos[1];
					}
					else if (nPos[3] == 2)
					{
						targetx = nPelsPos[0];
						targety = nPelsPos[1] - 100;
					}
					else if (nPos[3] == 3)
					{
						targetx = nPelsPos[0] - 100;
						targety = nPelsPos[1];
					}
				}
				else if (skillIndex == 21)
				{
					if (nPos[3] == 0)
					{
						targetx = nPelsPos[0] - 50;
						targety = nPelsPos[1] + 86;
					}
					else if (nPos[3] == 1)
					{
						targetx = nPelsPos[0] + 86;
						targety = nPelsPos[1] + 50;
					}
					else if (nPos[3] == 2)
					{
						targetx = nPelsPos[0] - 50;
						targety = nPelsPos[1] - 86;
					}
					else if (nPos[3] == 3)
					{
						targetx = nPelsPos[0] - 86;
						targety = nPelsPos[1] + 50;
					}
				}
				else if (skillIndex == 22)
				{
					if (nPos[3] == 0)
					{
						targetx = nPelsPos[0] + 50;
						targety = nPelsPos[1] + 86;
					}
					else if (nPos[3] == 1)
					{
						targetx = nPelsPos[0] + 86;
						targety = nPelsPos[1] - 50;
					}
					else if (nPos[3] == 2)
					{
						targetx = nPelsPos[0] + 50;
						targety = nPelsPos[1] - 86;
					}
					else if (nPos[3] == 3)
					{
						targetx = nPelsPos[0] - 86;
						targety = nPelsPos[1] - 50;
					}
				}
				else if (skillIndex == 23)
				{
					if (nPos[3] == 0)
					{
						targetx = nPelsPos[0] - 86;
						targety = nPelsPos[1] + 50;
					}
					else if (nPos[3] == 1)
					{
						targetx = nPelsPos[0] + 50;
						targety = nPelsPos[1] + 86;
					}
					else if (nPos[3] == 2)
					{
						targetx = nPelsPos[0] - 86;
						targety = nPelsPos[1] - 50;
					}
					else if (nPos[3] == 3)
					{
						targetx = nPelsPos[0] - 50;
						targety = nPelsPos[1] + 86;
					}
				}
				else if (skillIndex == 24)
				{
					if (nPos[3] == 0)
					{
						targetx = nPelsPos[0] + 86;
						targety = nPelsPos[1] + 50;
					}
					else if (nPos[3] == 1)
					{
						targetx = nPelsPos[0] + 50;
						targety = nPelsPos[1] - 86;
					}
					else if (nPos[3] == 2)
					{
						targetx = nPelsPos[0] + 86;
						targety = nPelsPos[1] - 50;
					}
					else if (nPos[3] == 3)
					{
						targetx = nPelsPos[0] - 50;
						targety = nPelsPos[1] - 86;
					}
				}
				nPos[2] = 18;
				nPos[11] = 1;
			}
			break;
			case 28:
			{
				nPelsPos[4] = (short) (owner.nShortData[10] + game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1));
				nPelsPos[2] = 100;
				nPos[7] = 0;
				if (nPos[8] % 2 != 0)
				{
					// On odd directions skill 28 starts a third of the caster's height higher.
					nPelsPos[1] -= owner.nObjH / 3;
				}
				nPelsPos[0] = (short) (nPelsPos[0] + Games.nDirXY[nPos[8]][0] * owner.nObjW / 2);
				if (nPos[8] != 0)
				{
					nPelsPos[1] = (short) (nPelsPos[1] + Games.nDirXY[nPos[8]][1] * owner.nObjH / 2);
				}
				origx = nPelsPos[0];
				origy = nPelsPos[1];
				nPos[3] = 0;
				nPos[2] = 4;
				nPos[11] = 1;
			}
			break;
			case 39:
			{
				nPelsPos[4] = (short) (owner.nShortData[10] + game.getRand(owner.nShortData[11] - owner.nShortData[10] + 1));
				// Caster mode nByteData[70] sets the range: 3 stays in place, 2 travels 120
				// pixels, and every other mode travels 1720.
				if (owner.nByteData[70] == 3)
				{
					nPelsPos[2] = 0;
				}
				else if (owner.nByteData[70] == 2)
				{
					nPelsPos[2] = 120;
				}
				else
				{
					nPelsPos[2] = 1720;
				}
				nPos[7] = 0;
				if (owner.nByteData[70] != 3)
				{
					nPelsPos[0] = (short) (nPelsPos[0] + Games.nDirXY[nPos[8]][0] * owner.nObjW / 2);
					if (nPos[8] != 0)
					{
						nPelsPos[1] = (short) (nPelsPos[1] + Games.nDirXY[nPos[8]][1] * owner.nObjH / 2);
					}
				}
				if (owner.nByteData[70] != 4 && owner.nByteData[70] != 6)
				{
					nPos[3] = 0;
				}
				// Step size comes from the caster's nByteData[73]. Modes 2, 5 and 6 record the
				// origin and the player's position as the target for run's homing.
				nPos[2] = owner.nByteData[73];
				if (owner.nByteData[70] == 2 || owner.nByteData[70] == 5 || owner.nByteData[70] == 6)
				{
					origx = nPelsPos[0];
					origy = nPelsPos[1];
					targetx = game.player.nShortData[0];
					targety = game.player.nShortData[1];
				}
				nPos[11] = 1;
			}
			break;
			case 80:
				// Type 80 stays in place with attacks disabled; hurt ends it on contact.
				nPelsPos[2] = 0;
				nPos[7] = 0;
				nPos[14] = 0;
				break;
			default:
				break;
		}
		// The grid cell is set from the final start position, after any offsets above.
		short[] nPos1 = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
		nPos[0] = (byte) nPos1[0];
		nPos[1] = (byte) nPos1[1];
	}
}
