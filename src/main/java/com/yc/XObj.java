/*
 * Models one map entity: either a plain tile object with a 14-byte nByteData or a full character
 * with 76 bytes, combat stats, skills and status counters. Each call to run advances the animation
 * clock, ticks timers and status counters, then dispatches on the action code in nByteData[10].
 * Attack actions read hit rectangles from key-frame data through fillKeyFrameData and pass them to
 * RunAttack, which rolls hit and crit, writes damage into each struck object and switches it to
 * the hurt action via setAction. The draw methods paint from the same arrays. init must size the
 * arrays before setData or loadGame, and saveGame and loadGame share one field order.
 */
package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Every instance shares the Games object passed to the constructor and reaches straight into
 * game.player, game.pet, game.disp and game.gameshare, so those must exist before most methods
 * here are called.
 */
public class XObj {
    /**
     * Action codes stored in nByteData[10]; setAction maps each to an animation row and sound, and
     * run switches on the same values, so a new code needs a case in both places.
     */
    static final byte NPC_ANYANZHAN_BAIREN = 22;
    static final byte NPC_ANYANZHAN_LING = 21;
    static final byte NPC_ANYANZHAN_QIANHUO = 23;
    static final byte NPC_ATTACK = 3;
    static final byte NPC_BINGCI = 28;
    static final byte NPC_BINGLINGYU = 16;
    static final byte NPC_CHANRAO = 39;
    static final byte NPC_COLLECTION = 2;
    static final byte NPC_DEATH = 5;
    static final byte NPC_FLY = 11;
    static final byte NPC_FLYIDLE = 12;
    static final byte NPC_FREEZ = 4;
    static final byte NPC_GUANGBAO = 27;
    static final byte NPC_HAIGU = 33;
    static final byte NPC_HANBINGZHAN = 13;
    static final byte NPC_HANBINGZHAN_NING = 15;
    static final byte NPC_HANBINGZHAN_WU = 14;
    static final byte NPC_HETI = 31;
    static final byte NPC_HUIXUE = 37;
    static final byte NPC_HURT = 8;
    static final byte NPC_IDLE = 0;
    static final byte NPC_LEIBAO = 30;
    static final byte NPC_LEIGUANGZHAN_BENGLUO = 19;
    static final byte NPC_LEIGUANGZHAN_MING = 17;
    static final byte NPC_LEIGUANGZHAN_TIANSHAN = 18;
    static final byte NPC_LEILINGYU = 20;
    static final byte NPC_LEIMING = 25;
    static final byte NPC_LIANDAO = 36;
    static final byte NPC_MAGIC = 6;
    static final byte NPC_MOVE = 1;
    static final byte NPC_PENBING = 42;
    static final byte NPC_PENDU = 41;
    static final byte NPC_PENHUO = 40;
    static final byte NPC_PRAYER = 9;
    static final byte NPC_SHALINGYU = 24;
    static final byte NPC_SHENGGUANG = 38;
    static final byte NPC_SHIHUN = 29;
    static final byte NPC_TIANFA = 26;
    static final byte NPC_TONGYONG = 32;
    static final byte NPC_WARILY = 7;
    static final byte NPC_XUANWO = 34;
    static final byte NPC_YOUHUO = 35;
    /**
     * Overwritten by every constructor call, so it refers to the most recently built instance
     * rather than to any particular object.
     */
    public static XObj xObj;
    /**
     * Static, so shared by all instances: run sets it when a hurt animation ends with life at zero
     * and clears it when the death animation finishes.
     */
    public static boolean death;
    static int[] nAllTriggers;
    /**
     * Base crit chance in percent points, loaded from character column 27 in setLevel and summed
     * with stat and equipment terms in critMultiplier.
     */
    protected byte Critical;
    protected boolean bScreen;
    protected boolean center;
    /**
     * Animation tick counter kept in 0..125 and reset to 0 whenever a frame advances, so the
     * attack actions' test change % interval == 0 is true only on the tick where the frame just
     * moved and each attack frame strikes once.
     */
    protected byte change;
    protected short enemyID;
    protected String enemyName;
    protected short haiguX;
    protected short haiguY;
    protected Games game;
    protected GameShare gameshare;
    protected GamesData gamedata;
    /**
     * Rows of 18 bytes per attack, parsed from character column 28 in setLevel; saveGame writes
     * them with a byte count per row and loadGame rebuilds them.
     */
    protected byte[][] nAttack;
    protected Vector nAttackMode;
    protected byte[] nAutoMove;
    protected short[] nAttRect;
    /**
     * Core state bytes. Shared indices include 0/1 current grid cell, 2/3 home cell, 6 frame
     * index, 7 animation row (negative means hidden or inactive), 8 trigger id, 9 direction, 10
     * action, 11 header offset and 13 object kind; characters also use 14..75 for combat and
     * movement data.
     */
    public byte[] nByteData;
    protected byte[] nDefRect;
    protected int nDrawData;
    /**
     * Animation rows: nByteData[7] picks the row and nByteData[6] the frame; getHeader returns the
     * last row, and a null value marks a plain object that draw, hitObj and setAction treat
     * specially.
     */
    protected short[][] nDrawPos;
    /**
     * Fifteen status values: 0..7 are equipment and set bonuses summed in setLevel, 8..14 are
     * countdown statuses that run decrements every second status tick and reset clears.
     */
    protected short[] nEspecial;
    /**
     * Frame duration multiplier read from bits 19..22 of the key frame in fillKeyFrameData type 0;
     * setAction and the constructor reset it to 1.
     */
    protected byte nFreq;
    /**
     * Queue of floating damage numbers as int[3] {damage, remaining ticks, crit factor}; run
     * counts the ticks down and removes entries at zero, drawHit paints them.
     */
    protected Vector nHurtNum;
    /**
     * Life values: 0 is current, 1 is maximum, 2 is the damage of the most recent hit, written by
     * RunAttack before it is subtracted.
     */
    protected int[] nIntData;
    /**
     * Set when an action's animation finishes or holds; in the shown code only setData clears it.
     */
    protected boolean nKeepAction;
    /**
     * Optional effect frames drawn by drawMagic; when longer than the body row, run uses its
     * length to decide when the animation wraps.
     */
    protected short[] nMagicPos;
    protected boolean nObjData;
    protected short nObjH;
    /**
     * Packed int: bits 0..3 a fallback frame interval, bits 4..9 the speed type tested throughout,
     * bits 16..23 and 24..31 passed to passAble during movement.
     */
    protected int nObjSpeed;
    protected short nObjW;
    /**
     * Position and stats: 0/1 pixel position, 2 a countdown that calls reset at zero, 4/6 a
     * current and maximum pool that aura upkeep spends, 10/11 attack range, 12 defence, 14
     * experience reward, 23 attack, 24 resistance, 25 level.
     */
    protected short[] nShortData;
    /**
     * One 6-byte row per skill id; index 1 is the skill level read by the damage and crit
     * formulas, index 3 a magic id used by action 6.
     */
    protected byte[][] nSkill;
    protected boolean stop;
    protected short youhuoX;
    protected short youhuoY;
    /**
     * Waypoints as short[2] grid cells, consumed front first by the move action in run; the object
     * stops moving when the vector empties.
     */
    protected Vector npcPath;
    protected byte luanWuNumber = 0;
    protected byte attackType = 0;
    protected byte hitBack = 0;
    protected byte hitBackDir = 0;
    /**
     * When true, RunAttack skips any target whose nByteData[41] already equals this attacker's
     * nByteData[13]; setAction clears it, and it clears nByteData[41] too.
     */
    protected boolean LongYaHit = false;
    protected boolean LieHunHit = false;
    protected byte savebiaoQingId = 0;
    protected byte biaoQingId = 0;
    protected byte biaoQingTime = 0;
    /**
     * Only the player's value is read: while positive, hits from attackers whose speed type is not
     * 1 are ignored by RunAttack.
     */
    protected short unHitTime = 0;
    /**
     * Each aura flag pairs with a timer reloaded to 50; on expiry run pays the skill's cost from
     * nShortData[4] or turns the aura off.
     */
    protected boolean iceAera = false;
    protected byte iceAeraTime = 0;
    protected boolean thorAera = false;
    protected byte thorAeraTime = 0;
    protected boolean killingAera = false;
    protected byte killingAeraTime = 0;
    protected boolean heti = false;
    protected byte hetiTime = 0;
    /**
     * Timers for the summoned object of speed type 36: haiguTime counts down its lifetime,
     * haiguHitTime counts the hits it can take, haiguCDTime is the summon cooldown.
     */
    protected short haiguCDTime = 0;
    protected short haiguTime = 0;
    protected short haiguHitTime = 0;
    /**
     * Skill cooldowns set by actions 35..39 and decremented every second status tick down to zero.
     */
    protected short SkillCDTime = 0;
    protected short SkillCDTime2 = 0;
    protected short SkillCDTime3 = 0;
    /**
     * While positive the life bar or boss UI stays visible; RunAttack sets it on hit and run
     * counts it down.
     */
    protected short beHurtTime = 0;
    protected boolean drawBossLife = false;
    protected boolean isfly = false;
    /**
     * Base animation row for flying movement; a flying step uses FlyIndex plus the facing
     * direction instead of 4 plus it.
     */
    byte FlyIndex = 44;
    /**
     * Filled by getPos with tile coordinates: rows 0..2 for a single follower, rows 3..4
     * otherwise.
     */
    byte[][] pos = new byte[5][2];
    short[][] pos2 = new short[3][2];

    /**
     * Per-kind arrays are left to init; nAttRect and nDefRect get default sizes so
     * fillKeyFrameData and hitObj can run before any key frame has been read.
     */
    public XObj(Games game) {
        this.game = game;
        xObj = this;
        this.gameshare = game.gameshare;
        this.gamedata = game.gamesData;
        this.npcPath = new Vector();
        this.nAttRect = new short[4];
        this.nDefRect = new byte[4];
        this.nFreq = (byte) 1;
    }

    static {
        int[] iArr = new int[3];
        iArr[0] = 273678753;
        iArr[1] = 689963808;
        iArr[2] = -1991245422;
        nAllTriggers = iArr;
        death = false;
    }

    /**
     * Steps from (px, py) by speed along the line through (imgX1, imgY1) and (x, y): the axis with
     * the larger span moves by speed, signed toward (x, y), and the other coordinate is read off
     * the line. Example: line (0,0) to (100,50), px 10, speed 5: x spans more, so nx = 15 and ny =
     * (15*100*50/100 + 0)/100 = 7.
     */
    public static short[] CalculateXYBySh(int x, int y, int imgX1, int imgY1, int px, int py, int speed) {
        int nx;
        int ny;
        if (Math.abs(imgY1 - y) < Math.abs(imgX1 - x)) {
            if (imgX1 < x) {
                speed = -speed;
            }
            nx = px + speed;
            if (y != imgY1) {
                // Multiplying by 100 before dividing keeps precision through the integer slope;
                // the minor coordinate comes from the line, not from py, so the point snaps back
                // onto the line.
                ny = ((((nx - imgX1) * 100) * (y - imgY1)) / (x - imgX1) + (imgY1 * 100)) / 100;
            } else {
                ny = y;
            }
        } else {
            if (imgY1 < y) {
                speed = -speed;
            }
            ny = py + speed;
            if (x != imgX1) {
                nx = imgX1 + (((((ny - imgY1) * 100) * (x - imgX1)) / (y - imgY1)) / 100);
            } else {
                nx = x;
            }
        }
        return new short[]{(short) nx, (short) ny};
    }

    /**
     * Returns false for a dodge. For the player the dodge is nEspecial[1] plus nShortData[8]/28;
     * for others it is their nShortData[8] minus twice the player's skill 14 level, minus 15 more
     * while this attacker's ice aura is on. Example: nShortData[8] 30, skill level 5, aura on:
     * dodge 5, so any roll of 5 or more hits.
     */
    boolean AttackHitObj(XObj obj) {
        int r = this.game.getRand(100);
        int dodge = obj == this.game.player ? this.game.player.nEspecial[1] + (this.game.player.nShortData[8] / 28) : (obj.nShortData[8] - (this.game.player.nSkill[14][1] * 2)) - (this.iceAera ? 15 : 0);
        return r >= dodge;
    }

    /**
     * Returns a damage multiplier in tenths: 10 for a normal hit, or 20 plus skill 17 level plus,
     * under the thor aura, skill 7 level on a crit. Crit chance sums Critical, nShortData[8]/28,
     * nShortData[24]/14, nEspecial[0], skill 12 level and bonuses. Example: 5 + 56/28 + 28/14 + 3
     * + 1 = 13, so rolls below 13 crit.
     */
    short critMultiplier(XObj target) {
        int r = this.game.getRand(100);
        // Every roll clears the target's nEspecial[11] counter, so that status ends on the next
        // hit unless a proc later in RunAttack sets it again.
        target.nEspecial[11] = 0;
        int shuangfanX = 0;
        // When the player has an item in nFurnishment[0][4], column 6 of its row in nPotionsData
        // adds crit chance against any target other than the player.
        if (target != this.game.player && this.game.player.nFurnishment[0][4] > 0 && this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 6, 0, null, false) > 0) {
            shuangfanX = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 6, 0, null, false);
        }
        if (target != this.game.player && this.game.player.heti) {
            // While the player's heti flag is on, part of the pet's crit sum is added, scaled by
            // skill 18 level in tenths; example: pet sum 20 at level 5 adds 10.
            shuangfanX += (((this.game.pet.Critical + (this.game.pet.nShortData[8] / 28)) + (this.game.pet.nShortData[24] / 14)) + this.game.pet.nEspecial[0]) * this.game.player.nSkill[18][1] / 10;
        }
        int crit = this.Critical + (this.nShortData[8] / 28) + (this.nShortData[24] / 14) + this.nEspecial[0] + shuangfanX + this.nSkill[12][1];
        if (r < crit) {
            return (short) (this.nSkill[17][1] + 20 + (this.thorAera ? this.nSkill[7][1] : 0));
        }
        return (short) 10;
    }

    /**
     * Scans game.drawObjs and applies one hit to each live object of the other class whose defence
     * box overlaps rect, for the action attType. Damage lands in the target's nIntData[2] and is
     * subtracted from nIntData[0]; the target is also turned toward the attacker, may get
     * knockback and statuses, and gets a damage number queued.
     */
    void RunAttack(short[] rect, int attType, byte scope) {
        byte[] autoDir = new byte[5];
        for (int i = 0; i < this.game.drawObjs.size(); i++) {
            int objSpeedType = (this.nObjSpeed >> 4) & 63;
            XObj obj = (XObj) this.game.drawObjs.elementAt(i);
            // Skips dead objects, same-class objects, objects in flying, aura, summon or
            // special-skill actions, targets already hit by this attacker kind in LongYaHit mode,
            // and every hit while the player's unHitTime runs unless the attacker's speed type is
            // 1.
            if (!obj.isDead(true) && getObjClass() != obj.getObjClass() && (objSpeedType == 1 || this.game.player.unHitTime <= 0)
                    && (!this.LongYaHit || obj.nByteData[41] != this.nByteData[13]) && obj.nByteData[10] != NPC_FLY
                    && obj.nByteData[10] != NPC_FLYIDLE && obj.nByteData[10] != NPC_HANBINGZHAN_NING && obj.nByteData[10] != NPC_BINGLINGYU
                    && obj.nByteData[10] != NPC_LEIGUANGZHAN_BENGLUO && obj.nByteData[10] != NPC_LEILINGYU && obj.nByteData[10] != NPC_ANYANZHAN_QIANHUO
                    && obj.nByteData[10] != NPC_SHALINGYU && obj.nByteData[10] != NPC_HETI && obj.nByteData[10] != NPC_HAIGU
                    && obj.nByteData[10] != NPC_XUANWO && obj.nByteData[10] != NPC_YOUHUO && obj.nByteData[10] != NPC_LIANDAO
                    && obj.nByteData[10] != NPC_HUIXUE && obj.nByteData[10] != NPC_CHANRAO && obj.nByteData[10] != NPC_PENHUO
                    && obj.nByteData[10] != NPC_PENDU && obj.nByteData[10] != NPC_PENBING
                    && (obj.nByteData[10] != NPC_TONGYONG || obj.nByteData[65] != 1) && obj.hitObj(rect)) {
                // A miss is only possible when nByteData[64] is 0; it starts the miss overlay by
                // loading nByteData[48] with that effect's frame count, which run counts down and
                // draw plays forward.
                if (this.nByteData[64] == 0 && !AttackHitObj(obj)) {
                    obj.nByteData[48] = (byte) this.game.disp.nObjPos[this.game.nObjItem[0][1]][2].length;
                } else {
                    short critFactor = critMultiplier(obj);
                    // Speed type 1 attackers rebuild their own range each hit: min = attack*9/10 +
                    // 2*nShortData[7], max = attack + attack*nShortData[8]/14/level +
                    // 2*nShortData[7]. Example: attack 100, [7] 5, [8] 28, level 10 gives
                    // 100..130.
                    if (objSpeedType == 1) {
                        this.nShortData[10] = (short) (((this.nShortData[23] * 9) / 10) + (this.nShortData[7] * 2));
                        this.nShortData[11] = (short) (this.nShortData[23] + ((this.nShortData[23] * this.nShortData[8]) / 14 / this.nShortData[25]) + (this.nShortData[7] * 2));
                        // Large stats can wrap the short negative; 32000 keeps the random span
                        // positive.
                        if (this.nShortData[11] < 0) {
                            this.nShortData[11] = 32000;
                        }
                        int baseAttack = this.nShortData[10] + this.game.getRand((this.nShortData[11] - this.nShortData[10]) + 1);
                        short attack = (short) ((this.game.player.heti ? ((this.game.pet.nShortData[10] + (this.game.pet.nShortData[7] * 2)) * this.game.player.nSkill[18][1]) / 10 : 0) + baseAttack);
                        // Subtracts defence, reduced 20% while the target's nEspecial[14] runs and
                        // by the attacker's nEspecial[4] percent. Example: defence 50, no
                        // statuses, roll 120: 120 - 50 = 70 damage.
                        obj.nIntData[2] = attack - ((((100 - (obj.nEspecial[14] > 0 ? 20 : 0)) * obj.nShortData[12]) / 100) * (100 - this.nEspecial[4])) / 100;
                        if (obj.nIntData[2] < 0) {
                            obj.nIntData[2] = 0;
                        }
                        // Column 4 of the player's item row in nPotionsData is a percent bonus; 15
                        // turns 70 into 80.
                        if (this.game.player.nFurnishment[0][4] > 0 && this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 4, 0, null, false) > 0) {
                            int zengshang = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 4, 0, null, false);
                            obj.nIntData[2] += (obj.nIntData[2] * zengshang) / 100;
                        }
                        // Tenths scale: factor 20 doubles the damage, 10 leaves it unchanged.
                        obj.nIntData[2] = (obj.nIntData[2] * critFactor) / 10;
                    } else {
                        // Other attackers use their stored range; the defence sum of
                        // nShortData[12], [8] and [9] rises to 115% while the player's ice aura is
                        // on, heti adds the pet's share, and the total is cut by the attacker's
                        // nShortData[7] percent.
                        short baseAttack = (short) (this.nShortData[10] + this.game.getRand((this.nShortData[11] - this.nShortData[10]) + 1));
                        int attack = ((100 - (this.nEspecial[14] > 0 ? 20 : 0)) * baseAttack) / 100;
                        int defence = obj.nShortData[12] + obj.nShortData[8] + obj.nShortData[9];
                        int defenceRate = (this.game.player.iceAera ? 15 : 0) + 100;
                        obj.nIntData[2] = attack - (((this.game.player.heti ? ((this.game.pet.nShortData[12] + this.game.pet.nShortData[8] + this.game.pet.nShortData[9]) * this.game.player.nSkill[18][1]) / 10 : 0) + (defenceRate * defence) / 100) * (100 - this.nShortData[7])) / 100;
                        if (obj.nIntData[2] < 0) {
                            obj.nIntData[2] = 0;
                        }
                        obj.nIntData[2] = (obj.nIntData[2] * critFactor) / 10;
                    }
                    // attType is the action code that produced the hit, so each branch adds that
                    // action's own scaling or side effect.
                    if (attType == 3) {
                        if (objSpeedType == 1) {
                            // Plain attacks from speed type 1 knock back only targets of speed
                            // type 2; the attack row range picks the distance run case 8 uses:
                            // rows 20..23 push 6 px, 24..27 and 32..35 push 4, 28..31 push 5,
                            // 36..39 push 8.
                            if (this.nByteData[7] >= 20 && this.nByteData[7] <= 23 && checkType2(obj)) {
                                obj.hitBack = (byte) 1;
                            }
                            if (this.nByteData[7] >= 24 && this.nByteData[7] <= 27 && checkType2(obj)) {
                                obj.hitBack = (byte) 2;
                            }
                            if (this.nByteData[7] >= 28 && this.nByteData[7] <= 31 && checkType2(obj)) {
                                obj.hitBack = (byte) 4;
                            }
                            if (this.nByteData[7] >= 32 && this.nByteData[7] <= 35 && checkType2(obj)) {
                                obj.hitBack = (byte) 2;
                            }
                            if (this.nByteData[7] >= 36 && this.nByteData[7] <= 39 && checkType2(obj)) {
                                obj.hitBack = (byte) 5;
                            }
                        }
                    } else if (attType == 32) {
                        obj.nIntData[2] = (obj.nIntData[2] * this.nByteData[63]) / 10;
                        switch (this.nByteData[66]) {
                            case 1:
                                obj.hitBack = (byte) 3;
                                break;
                            case 2:
                                if (this.game.getRand(100) < 30) {
                                    obj.nEspecial[9] = 20;
                                }
                                break;
                            case 3:
                                if (this.game.getRand(100) < 30) {
                                    obj.nEspecial[11] = 40;
                                }
                                break;
                            case 4:
                                if (this.game.getRand(100) < 30) {
                                    obj.nEspecial[13] = 150;
                                }
                                break;
                            case 5:
                                if (this.game.getRand(100) < 30) {
                                    obj.nEspecial[10] = 50;
                                }
                                break;
                            case 6:
                                if (this.game.getRand(100) < 30) {
                                    obj.nEspecial[12] = 120;
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (attType == 13) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = (obj.nIntData[2] * ((this.game.player.nSkill[0][1] * 5) + 120)) / 100;
                            if (this.game.getRand(100) < ((100 - obj.nShortData[24]) * 5) / 100) {
                                obj.nEspecial[11] = 40;
                            }
                        }
                    } else if (attType == 14) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = (obj.nIntData[2] * ((this.game.player.nSkill[1][1] * 10) + 155)) / 100;
                            if (this.game.getRand(100) < ((100 - obj.nShortData[24]) * 8) / 100) {
                                obj.nEspecial[11] = 40;
                            }
                        }
                    } else if (attType == 15) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = (obj.nIntData[2] * ((this.game.player.nSkill[2][1] * 15) + 195)) / 100;
                            if (this.game.getRand(100) < ((100 - obj.nShortData[24]) * 10) / 100) {
                                obj.nEspecial[11] = 40;
                            }
                        }
                    } else if (attType == 17) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = (obj.nIntData[2] * ((this.game.player.nSkill[4][1] * 5) + 125)) / 100;
                            if (this.game.getRand(100) < ((100 - obj.nShortData[24]) * 2) / 100) {
                                obj.nEspecial[9] = 20;
                            }
                        }
                    } else if (attType == 18) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = (obj.nIntData[2] * ((this.game.player.nSkill[5][1] * 10) + 160)) / 100;
                            if (this.game.getRand(100) < ((100 - obj.nShortData[24]) * 4) / 100) {
                                obj.nEspecial[9] = 20;
                            }
                        }
                    } else if (attType == 19) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = (obj.nIntData[2] * ((this.game.player.nSkill[6][1] * 15) + 205)) / 100;
                            if (this.game.getRand(100) < ((100 - obj.nShortData[24]) * 6) / 100) {
                                obj.nEspecial[9] = 20;
                            }
                        }
                    } else if (attType == 21) {
                        // Thor-chain step 1 also adds 75% of the player's nShortData[24]; the
                        // status roll subtracts the target's nShortData[9] from a fixed 2, so most
                        // targets with that stat above 1 cannot get it.
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = ((obj.nIntData[2] * ((this.game.player.nSkill[8][1] * 5) + 115)) / 100) + ((this.game.player.nShortData[24] * 75) / 100);
                            if (this.game.getRand(100) < 2 - obj.nShortData[9]) {
                                obj.nEspecial[13] = 150;
                            }
                        }
                    } else if (attType == 22) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = ((obj.nIntData[2] * ((this.game.player.nSkill[9][1] * 10) + 150)) / 100) + ((this.game.player.nShortData[24] * 150) / 100);
                            if (this.game.getRand(100) < 3 - obj.nShortData[9]) {
                                obj.nEspecial[13] = 150;
                            }
                        }
                    } else if (attType == 23) {
                        if (!this.game.player.nLingYuTurn) {
                            obj.nIntData[2] = ((obj.nIntData[2] * ((this.game.player.nSkill[10][1] * 15) + 195)) / 100) + ((this.game.player.nShortData[24] * 200) / 100);
                            if (this.game.getRand(100) < 5 - obj.nShortData[9]) {
                                obj.nEspecial[13] = 150;
                            }
                        }
                    } else if (attType == 40) {
                        obj.nIntData[2] = (obj.nIntData[2] * this.nByteData[63]) / 10;
                    } else if (attType == 41) {
                        obj.nIntData[2] = (obj.nIntData[2] * this.nByteData[63]) / 10;
                        if (this.game.getRand(100) < 50) {
                            obj.nEspecial[13] = 150;
                        }
                    } else if (attType == 42) {
                        obj.nIntData[2] = (obj.nIntData[2] * this.nByteData[63]) / 10;
                        if (this.game.getRand(100) < 50) {
                            obj.nEspecial[11] = 40;
                        }
                    }
                    // Each landed hit by speed type 1 extends the player's combo and refreshes its
                    // 30-tick timer; reaching 100 reports to title check 33.
                    if (objSpeedType == 1) {
                        this.game.player.Combo++;
                        this.game.player.ComboTime = (byte) 30;
                        if (this.game.player.Combo >= 100) {
                            this.game.CheckTitleLevel(33, true);
                        }
                    }
                    // Life steal only for plain attacks: damage times the summed steal percent,
                    // scaled by the target's resistance, at least 1. Example: 200 damage, 10%,
                    // resistance 20 gives 16 life, capped at the player's maximum.
                    if (objSpeedType == 1 && (this.game.player.nEspecial[6] > 0 || this.game.player.nSkill[16][1] > 0) && attType == 3) {
                        int lifeTake = ((obj.nIntData[2] * (this.game.player.nEspecial[6] + this.game.player.nSkill[16][1])) / 100) * (100 - obj.nShortData[24]) / 100;
                        if (lifeTake < 1) {
                            lifeTake = 1;
                        }
                        this.game.player.nIntData[0] += lifeTake;
                        if (this.game.player.nIntData[0] > this.game.player.nIntData[1]) {
                            this.game.player.nIntData[0] = this.game.player.nIntData[1];
                        }
                    }
                    // Keeps the stored damage within 0..99999999, which also bounds the digits
                    // drawHit prints.
                    if (obj.nIntData[2] < 0) {
                        obj.nIntData[2] = 0;
                    }
                    if (obj.nIntData[2] > 99999999) {
                        obj.nIntData[2] = 99999999;
                    }
                    // Moves nByteData[39] from 1 to 2 on the first hit; setLevel seeds it from the
                    // second speed digit.
                    if (obj.nByteData[39] == 1) {
                        obj.nByteData[39] = 2;
                    }
                    // Targets in the player's chain-skill actions keep their animation; all others
                    // turn to face the attacker and enter hurt action 8.
                    if (obj.nByteData[10] != NPC_HANBINGZHAN && obj.nByteData[10] != NPC_HANBINGZHAN_WU && obj.nByteData[10] != NPC_LEIGUANGZHAN_MING && obj.nByteData[10] != NPC_LEIGUANGZHAN_TIANSHAN && obj.nByteData[10] != NPC_ANYANZHAN_LING && obj.nByteData[10] != NPC_ANYANZHAN_BAIREN) {
                        obj.getAutoDir(autoDir, this.nShortData[0], this.nShortData[1]);
                        // hitBackDir is the direction opposite the facing, so knockback moves away
                        // from the attacker: 0 gives 2, 1 gives 3, 3 gives 1.
                        obj.hitBackDir = autoDir[4] % 4 + 2 > 3 ? (byte) ((autoDir[4] % 4) - 2) : (byte) ((autoDir[4] % 4) + 2);
                        obj.setAction(autoDir[4], autoDir[4], 8);
                        // Plain attacks may freeze via nEspecial[9], with chance from nEspecial[2]
                        // and skill 13 reduced by resistance; the duration comes from
                        // game.addEspe[2].
                        if ((this.nEspecial[2] > 0 || this.nSkill[13][1] > 0) && attType == 3
                                && this.game.getRand(100) < ((this.nEspecial[2] + this.nSkill[13][1]) * (100 - obj.nShortData[24])) / 100) {
                            obj.nEspecial[9] = this.game.addEspe[2];
                        }
                        if ((this.nEspecial[3] > 0 || this.nSkill[15][1] > 0 || (this.game.player.nFurnishment[0][4] > 0 && this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 5, 0, null, false) > 0 && objSpeedType == 1)) && attType == 3) {
                            int r = this.game.getRand(100);
                            int chenmo2 = this.nEspecial[3] + this.nSkill[15][1];
                            int chenmo = 0;
                            if (this.game.player.nFurnishment[0][4] > 0 && this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 5, 0, null, false) > 0 && objSpeedType == 1) {
                                chenmo = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 5, 0, null, false);
                            }
                            if (r < ((chenmo + chenmo2) * (100 - obj.nShortData[24])) / 100) {
                                obj.nEspecial[11] = this.game.addEspe[0];
                            }
                        }
                        // The nEspecial[13] chance here is the attacker's nEspecial[5] minus the
                        // target's nShortData[9], plus potion column 8 for speed type 1 attackers.
                        if ((this.nEspecial[5] > 0 || (this.game.player.nFurnishment[0][4] > 0 && this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 8, 0, null, false) > 0 && objSpeedType == 1)) && attType == 3) {
                            int r = this.game.getRand(100);
                            int hunluan = this.nEspecial[5] - obj.nShortData[9];
                            int potion = 0;
                            if (this.game.player.nFurnishment[0][4] > 0 && this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 8, 0, null, false) > 0 && objSpeedType == 1) {
                                potion = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 8, 0, null, false);
                            }
                            if (r < potion + hunluan) {
                                obj.nEspecial[13] = 150;
                            }
                        }
                        obj.nByteData[42] = 0;
                    }
                    obj.nIntData[0] -= obj.nIntData[2];
                    // At zero life the target enters hurt action 8 even in skill actions; run case
                    // 8 turns it into death when that animation ends.
                    if (obj.nIntData[0] <= 0) {
                        obj.nIntData[0] = 0;
                        obj.nByteData[42] = 0;
                        obj.setAction(autoDir[4], autoDir[4], 8);
                    }
                    // Objects of kind above 1 feed the on-screen UI: speed type 2 shows a name and
                    // small life bar, speed type 3 drives the boss bar; the string lookup reads
                    // column 0 of the character row.
                    if (obj.nByteData[13] > 1) {
                        String[] str = {""};
                        this.game.disp.vecGetSetData(this.game.disp.nCharacterData, obj.enemyID, 0, 0, str, false);
                        if (((obj.nObjSpeed >> 4) & 63) == 2) {
                            this.game.player.nHurtUi = this.game.player.hurtEnemyTime;
                            obj.beHurtTime = this.game.player.hurtEnemyTime;
                            this.game.player.drawName = str[0];
                        }
                        if (((obj.nObjSpeed >> 4) & 63) == 3) {
                            obj.beHurtTime = this.game.player.hurtBossTime;
                            this.game.player.drawBossLife = true;
                            this.game.player.enemyUI[0] = obj.nIntData[1];
                            this.game.player.enemyUI[1] = obj.nIntData[0];
                            this.game.player.drawBossName = str[0];
                        }
                        this.game.player.enemyUI[2] = obj.nShortData[25];
                        this.game.player.enemyUI[3] = obj.nByteData[13];
                        this.game.player.enemyUI[4] = obj.nByteData[24];
                    }
                    // Records which attacker kind hit last, which the LongYaHit filter compares
                    // against until the target's next setAction.
                    obj.nByteData[41] = this.nByteData[13];
                    // Second field is the digit animation length, big digits for crits; run counts
                    // it down and drawHit subtracts it from that length to choose the frame.
                    int[] tem = {obj.nIntData[2], critFactor > 10 ? ((short[]) this.game.disp.uiBigNumValue.elementAt(1)).length : ((short[]) this.game.disp.uiNumValue.elementAt(1)).length, critFactor};
                    obj.nHurtNum.addElement(tem);
                    // A crit loads the big spark and sets nByteData[45] to 4, which makes drawHit
                    // use the crit spark and lets run start the screen shake.
                    if (critFactor > 10) {
                        this.game.nCritical = true;
                        obj.nByteData[43] = (byte) this.game.disp.nObjPos[this.game.nObjItem[0][1]][0].length;
                        obj.nByteData[45] = 4;
                    } else {
                        obj.nByteData[43] = (byte) this.game.disp.nObjPos[this.game.nObjItem[0][0]][0].length;
                        obj.nByteData[45] = 0;
                    }
                    // Speed type 36 objects absorb a set number of player hits; the last one
                    // zeroes both timers and forces action 5 facing the player.
                    if (objSpeedType == 1 && ((obj.nObjSpeed >> 4) & 63) == 36) {
                        obj.haiguHitTime--;
                        if (obj.haiguHitTime <= 0) {
                            obj.haiguTime = (short) 0;
                            obj.haiguHitTime = (short) 0;
                            obj.getAutoDir(autoDir, this.game.player.nShortData[0], this.game.player.nShortData[1]);
                            obj.setAction(autoDir[4], autoDir[4], 5);
                        }
                    }
                }
            }
        }
    }

    boolean WhirlwindMove(int speedType, byte type) {
        return false;
    }

    /**
     * False for targets of speed type 13 or 18, true for all others.
     */
    public boolean checkType(XObj target) {
        if (((target.nObjSpeed >> 4) & 63) == 13 || ((target.nObjSpeed >> 4) & 63) == 18) {
            return false;
        }
        return true;
    }

    /**
     * True only for targets of speed type 2; RunAttack uses it to allow knockback.
     */
    public boolean checkType2(XObj target) {
        if (((target.nObjSpeed >> 4) & 63) != 2) {
            return false;
        }
        return true;
    }

    /**
     * With a trigger id, queues a type-2 trigger and sets the save and status flags so the game
     * processes it; then hides the object by setting its row to -1 after the idle reset.
     */
    void destroy() {
        if (this.nByteData[8] > 0) {
            GameShare trigTemp = new GameShare(this.nByteData[8], 2, this.game.getSetNPCStatus(-1, this.nByteData[8], 0, false), this, true);
            this.game.triggerVector.addElement(trigTemp);
            this.game.disp.nSaveStatus = (byte) 4;
            this.game.getSetStatus(0, 18, true);
        }
        setAction(this.nByteData[9], this.nByteData[11], 0);
        this.nByteData[7] = -1;
    }

    void doKey(int gameKey, boolean keyAction, int p) {
    }

    /**
     * Paints the body frame, then on characters the life bar, effect overlays and status icons in
     * that order, all at the position shifted by the scroll offsets in nWorkData[6] and [7].
     */
    void draw(Graphics g2d, short[] area) {
        byte b;
        // The pet is skipped while the player does not show it or is itself drawn that way; hidden
        // objects are skipped.
        if ((this == this.game.pet && (!this.game.player.petDraw || this.game.player.nDraw)) || this.nByteData[7] < 0) {
            return;
        }
        int x = this.nShortData[0] + this.game.nWorkData[6];
        int y = this.nShortData[1] + this.game.nWorkData[7];
        // The frame index is clamped to the row length so an index left over from a longer row
        // cannot overrun.
        this.game.disp.drawFrame(g2d, this.nDrawPos[this.nByteData[7]], x, y, Math.min(this.nByteData[6], this.nDrawPos[this.nByteData[7]].length - 1), -1, area);
        // Plain objects have 14-byte data and none of the overlay fields.
        if (this.nByteData.length <= 14) {
            return;
        }
        // Life bar for speed type 2 while beHurtTime runs: width is (w-1)*life/max, so w 33 at 50
        // of 100 gives 16 px.
        if (((this.nObjSpeed >> 4) & 63) == 2 && this.beHurtTime > 0) {
            g2d.setColor(0);
            g2d.drawRect(x - (this.nObjW / 2), y - this.nObjH, this.nObjW, 4);
            g2d.setColor(16711680);
            g2d.fillRect((x - (this.nObjW / 2)) + 1, (y - this.nObjH) + 1, ((this.nObjW - 1) * this.nIntData[0]) / this.nIntData[1], 3);
        }
        // Counters count down from the row length, so frame = length - counter plays 0 upward as
        // the counter drops.
        if (this.nByteData[47] > 0) {
            this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[0][1]][1], x, y, this.game.disp.nObjPos[this.game.nObjItem[0][1]][1].length - this.nByteData[47], -1, area);
        }
        // Status icons are looked up by speed type 54, 60 or 61 among game.nObjItem[1]; if none
        // matches, entry 0 is used.
        if (this.nEspecial != null && this.nEspecial[9] > 0) {
            int fuId = 0;
            int i = 0;
            while (true) {
                if (i >= this.game.nObjItem[1].length) {
                    break;
                }
                if (((this.game.disp.nObjSpeed[this.game.nObjItem[1][i]] >> 4) & 63) == 54) {
                    fuId = i;
                    break;
                }
                i++;
            }
            this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[1][fuId]][0], x, y - this.nObjH, this.game.nGameStatus[0], -1, area);
        }
        if (this.nEspecial != null && this.nEspecial[11] > 0) {
            int fuId = 0;
            int i = 0;
            while (true) {
                if (i >= this.game.nObjItem[1].length) {
                    break;
                }
                if (((this.game.disp.nObjSpeed[this.game.nObjItem[1][i]] >> 4) & 63) == 60) {
                    fuId = i;
                    break;
                }
                i++;
            }
            this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[1][fuId]][0], x, y, this.game.nGameStatus[0], -1, area);
        }
        if (this.nEspecial != null && this.nEspecial[13] > 0) {
            int fuId = 0;
            int i = 0;
            while (true) {
                if (i >= this.game.nObjItem[1].length) {
                    break;
                }
                if (((this.game.disp.nObjSpeed[this.game.nObjItem[1][i]] >> 4) & 63) == 61) {
                    fuId = i;
                    break;
                }
                i++;
            }
            // flying objects show the effect higher up
            if (this.nByteData[10] == NPC_FLY || this.nByteData[10] == NPC_FLYIDLE) {
                b = 50;
            } else {
                b = 0;
            }
            this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[1][fuId]][0], x, y - b, this.game.nGameStatus[0], -1, area);
        }
        // Plays the miss effect that RunAttack starts through nByteData[48].
        if (this.nByteData[48] > 0) {
            this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[0][1]][2], x, y, this.game.disp.nObjPos[this.game.nObjItem[0][1]][2].length - this.nByteData[48], -1, area);
        }
    }

    /**
     * Plays a one-shot emote above the object: biaoQingId picks the row of the speed type 52 item,
     * one-based, and each call advances one frame.
     */
    void drawBiaoQing(Graphics g2d, short[] area) {
        int i = 0;
        if (this.biaoQingId <= 0) {
            return;
        }
        int fuId = 0;
        while (true) {
            if (i >= this.game.nObjItem[1].length) {
                break;
            }
            if (((this.game.disp.nObjSpeed[this.game.nObjItem[1][i]] >> 4) & 63) == 52) {
                fuId = i;
                break;
            }
            i++;
        }
        this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[1][fuId]][this.biaoQingId - 1], this.nShortData[0] + this.game.nWorkData[6], (this.nShortData[1] + this.game.nWorkData[7]) - this.nObjH, this.biaoQingTime, -1, null);
        this.biaoQingTime = (byte) (this.biaoQingTime + 1);
        // After the last frame all three emote fields clear, so the emote plays once per setting.
        if (this.biaoQingTime > this.game.disp.nObjPos[this.game.nObjItem[1][fuId]][this.biaoQingId - 1].length - 1) {
            this.biaoQingTime = (byte) 0;
            this.biaoQingId = (byte) 0;
            this.savebiaoQingId = (byte) 0;
        }
    }

    /**
     * Draws the item glow at the player's position, not this object's, for kind 1 objects in idle,
     * move or flying actions; the overlay item is the one whose speed type equals column 3 of the
     * player's item row in nPotionsData.
     */
    void drawFuMo(Graphics g2d, short[] area) {
        if (this.game.player.nFurnishment[0][4] <= 0 || this.nByteData[13] != 1) {
            return;
        }
        if (this.nByteData[10] != NPC_IDLE && this.nByteData[10] != NPC_MOVE && this.nByteData[10] != NPC_FLY && this.nByteData[10] != NPC_FLYIDLE) {
            return;
        }
        int fuType = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, (this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset) - 1, 3, 0, null, false);
        int fuId = 0;
        for (int i = 0; i < this.game.nObjItem[1].length; i++) {
            if (((this.game.disp.nObjSpeed[this.game.nObjItem[1][i]] >> 4) & 63) == fuType) {
                fuId = i;
                break;
            }
        }
        // Row group per action: idle 0, move 1 or 3 when the player flies, flying actions 3; the
        // row is direction + group*4.
        int off = 0;
        switch (this.nByteData[10]) {
            case 0:
                off = 0;
                break;
            case 1:
                off = this.game.player.isfly ? 3 : 1;
                break;
            case 8:
                off = 2;
                break;
            case 11:
                off = 3;
                break;
            case 12:
                off = 3;
                break;
            default:
                break;
        }
        this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[1][fuId]][this.nByteData[9] + (off * 4)], this.game.player.nShortData[0] + this.game.nWorkData[6], this.game.player.nShortData[1] + this.game.nWorkData[7], this.game.nGameStatus[0] / 2, -1, null);
    }

    /**
     * Paints the hit spark and queued damage numbers for visible characters; plain objects return
     * early.
     */
    void drawHit(Graphics g2d, short[] area) {
        if (this.nByteData[7] >= 0) {
            int x = this.nShortData[0] + this.game.nWorkData[6];
            int y = this.nShortData[1] + this.game.nWorkData[7];
            if (this.nByteData.length <= 14) {
                return;
            }
            if (this.nByteData[43] > 0) {
                int type = 0;
                int ind = 0;
                // nByteData[45] picks the spark: 4 is the crit spark, 5 the second crit-set spark,
                // anything else the normal one.
                if (this.nByteData[45] == 4) {
                    type = 1;
                    ind = 0;
                } else if (this.nByteData[45] == 5) {
                    type = 1;
                    ind = 1;
                }
                this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[0][type]][ind], x, y - 5, this.game.disp.nObjPos[this.game.nObjItem[0][type]][ind].length - this.nByteData[43], -1, area);
                // On the first frame of a crit spark on any object but the player, the player's
                // drawJZXtime is set to 10.
                if (type == 1 && this != this.game.player && this.nByteData[43] == this.game.disp.nObjPos[this.game.nObjItem[0][1]][0].length) {
                    this.game.player.drawJZXtime = (byte) 10;
                }
            }
            if (this.nHurtNum == null) {
                return;
            }
            int i = 0;
            while (i < this.nHurtNum.size()) {
                int[] tem = (int[]) this.nHurtNum.elementAt(i);
                // critical hits use the big digits
                if (tem[2] > 10) {
                    this.game.disp.drawDigits(g2d, this.game.disp.uiBigNumValue, x, y - (this.nObjH / 2), ((short[]) this.game.disp.uiBigNumValue.elementAt(1)).length - tem[1], String.valueOf(tem[0]), area);
                } else {
                    this.game.disp.drawDigits(g2d, this.game.disp.uiNumValue, x, y - (this.nObjH / 2), ((short[]) this.game.disp.uiNumValue.elementAt(1)).length - tem[1], String.valueOf(tem[0]), area);
                }
                i++;
            }
        }
    }

    /**
     * Draws the active aura at the player's position for kind 1 objects, using the speed type 30
     * item; ice wins over thor, thor over killing if several flags are set.
     */
    void drawLingYu(Graphics g2d, short[] area) {
        if ((this.game.player.iceAera || this.game.player.thorAera || this.game.player.killingAera) && this.nByteData[13] == 1) {
            int lingYuId = 0;
            int i = 0;
            while (true) {
                if (i >= this.game.nObjItem[1].length) {
                    break;
                }
                if (((this.game.disp.nObjSpeed[this.game.nObjItem[1][i]] >> 4) & 63) == 30) {
                    lingYuId = i;
                    break;
                }
                i++;
            }
            int lingYuType = 0;
            if (this.game.player.iceAera) {
                lingYuType = 0;
            } else if (this.game.player.thorAera) {
                lingYuType = 1;
            } else if (this.game.player.killingAera) {
                lingYuType = 2;
            }
            this.game.disp.drawFrame(g2d, this.game.disp.nObjPos[this.game.nObjItem[1][lingYuId]][lingYuType], this.game.player.nShortData[0] + this.game.nWorkData[6], this.game.player.nShortData[1] + this.game.nWorkData[7], this.game.nGameStatus[0] / 2, -1, null);
        }
    }

    /**
     * Effect frames sit one object height up, then half a grid cell down, and share the body's
     * frame index clamped to their length.
     */
    void drawMagic(Graphics g2d, short[] area) {
        if (this.nMagicPos == null) {
            return;
        }
        this.game.disp.drawFrame(g2d, this.nMagicPos, this.nShortData[0] + this.game.nWorkData[6], ((this.nShortData[1] + this.game.nWorkData[7]) - this.nObjH) + (this.game.gridSize[1] / 2), Math.min(this.nByteData[6], this.nMagicPos.length - 1), -1, area);
    }

    /**
     * Decodes the packed key frame of one animation frame. Type 0 sets nFreq, type 1 rebuilds
     * nAttRect, type 2 fills nDefRect; returns 1, 2 or 4 on success, 0 otherwise. Callers shift
     * right by 1 and test bit 0, which is true only for a type 1 success.
     */
    int fillKeyFrameData(int action, int index, int type) {
        byte result = 0;
        // Clears the previous rects first so a frame with no attack data leaves an all-zero rect
        // set of the old length.
        for (int i = 0; i < this.nAttRect.length; i++) {
            this.nAttRect[i] = 0;
        }
        int data = this.game.disp.getKeyFrameData(this.nDrawPos[action][index]);
        if (data != -1) {
            switch (type) {
                case 0:
                    this.nFreq = (byte) ((data >> 19) & 15);
                    result = 1;
                    break;
                case 1: {
                    // Bits 8..18 index the area table, with 2047 meaning none.
                    int ind = (data >> 8) & 2047;
                    if (ind == 2047) {
                        ind = -1;
                    }
                    int data2 = this.game.disp.getArea(ind);
                    if (data2 != 0) {
                        // each attack rect spans two area entries
                        int num = (data2 >> 27) & 31;
                        this.nAttRect = new short[num * 4];
                        int offset = 1;
                        for (int k = 0; k < num; k++) {
                            // Each coordinate is a 10-bit field offset by 512, so a stored 500
                            // becomes -12 and 520 becomes 8.
                            this.nAttRect[(k * 4) + 0] = (short) (((data2 >> 16) & 1023) - 512);
                            this.nAttRect[(k * 4) + 1] = (short) ((data2 & 1023) - 512);
                            int offset2 = offset + 1;
                            int data3 = this.game.disp.getArea(ind + offset);
                            this.nAttRect[(k * 4) + 2] = (short) (((data3 >> 16) & 1023) - 512);
                            this.nAttRect[(k * 4) + 3] = (short) ((data3 & 1023) - 512);
                            offset = offset2 + 1;
                            data2 = this.game.disp.getArea(ind + offset2);
                        }
                        result = 2;
                    }
                    break;
                }
                case 2: {
                    // The low byte is the area index, 255 meaning none; each corner byte is offset
                    // by 128, so 100 becomes -28.
                    int ind2 = data & 255;
                    if (ind2 == 255) {
                        ind2 = -1;
                    }
                    int data4 = this.game.disp.getArea(ind2);
                    if (data4 != 0) {
                        this.nDefRect[0] = (byte) (((data4 >> 24) & 255) - 128);
                        this.nDefRect[1] = (byte) (((data4 >> 16) & 255) - 128);
                        this.nDefRect[2] = (byte) (((data4 >> 8) & 255) - 128);
                        this.nDefRect[3] = (byte) ((data4 & 255) - 128);
                        result = 4;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Fills dirs: [0] primary direction toward (x, y), [3] its opposite, [1] and [2] the secondary
     * direction and its opposite, [4] the facing for animation. 0/2 are for positive/negative grid
     * y and 1/3 for positive/negative grid x.
     */
    void getAutoDir(byte[] dirs, int x, int y) {
        // The pixel offset is scaled by 10 before grid conversion so small differences still land
        // in a different cell and give a direction.
        int nX = ((x - this.nShortData[0]) * 10) + this.nShortData[0];
        int nY = ((y - this.nShortData[1]) * 10) + this.nShortData[1];
        short[] s = this.game.posToGrid(nX, nY, null, true);
        int sx = s[0] - this.nByteData[0];
        int sy = s[1] - this.nByteData[1];
        if (Math.abs(sy) > Math.abs(sx)) {
            if (sy > 0) {
                dirs[0] = 0;
                dirs[4] = 0;
                dirs[3] = 2;
            } else {
                dirs[0] = 2;
                dirs[4] = 2;
                dirs[3] = 0;
            }
            if (sx > 0) {
                dirs[1] = 1;
                dirs[2] = 3;
                // When the first speed digit nByteData[23] is 3, vertical moves face sideways:
                // primary 2 with positive x faces 1, primary 0 with negative x faces 3.
                if (this.nByteData[23] != 2) {
                    if (this.nByteData[23] == 3 && dirs[0] == 2) {
                        dirs[4] = 1;
                    }
                }
            } else {
                dirs[1] = 3;
                dirs[2] = 1;
                if (this.nByteData[23] != 2) {
                    if (this.nByteData[23] == 3 && dirs[0] == 0) {
                        dirs[4] = 3;
                    }
                }
            }
        } else {
            if (sx > 0) {
                dirs[0] = 1;
                dirs[4] = 1;
                dirs[3] = 3;
            } else {
                dirs[0] = 3;
                dirs[4] = 3;
                dirs[3] = 1;
            }
            if (sy > 0) {
                dirs[1] = 0;
                dirs[2] = 2;
            } else {
                dirs[1] = 2;
                dirs[2] = 0;
            }
        }
    }

    short[] getHeader() {
        if (this.nDrawPos == null) {
            return null;
        }
        return this.nDrawPos[this.nDrawPos.length - 1];
    }

    /**
     * Rows 0 and 1 sort by pixel y; other rows use a grid key, so cell (3, 7) gives 800 - 3 = 797
     * and objects further left sort later within a row.
     */
    int getInsertY(int row) {
        if (row < 2) {
            return this.nShortData[1];
        }
        return ((this.nByteData[1] * 100) + 100) - this.nByteData[0];
    }

    /**
     * Class 0 is speed types up to 1 and from 45 up, class 1 is 2..44; RunAttack only hits across
     * classes.
     */
    int getObjClass() {
        int type = (this.nObjSpeed >> 4) & 63;
        if (type <= 1 || type >= 45) {
            return 0;
        }
        return 1;
    }

    /**
     * Picks three different offsets, none (0, 0), from getRand(13)-6 and getRand(7)+1, and turns
     * them into tile cells around this object's pixel position divided by 16.
     */
    void getPos(int npcLength) {
        byte[][] mvs = new byte[3][2];
        int i = 0;
        // pick three distinct non-zero random offsets
        while (i < 3) {
            mvs[i][0] = (byte) (this.game.getRand(13) - 6);
            mvs[i][1] = (byte) (this.game.getRand(7) + 1);
            if (i == 0) {
                if (mvs[i][0] == 0 && mvs[i][1] == 0) {
                    i--;
                }
            } else if (i == 1) {
                if ((mvs[i][0] == 0 && mvs[i][1] == 0) || (mvs[i][0] == mvs[0][0] && mvs[i][1] == mvs[0][1])) {
                    i--;
                }
            } else if (i == 2 && ((mvs[i][0] == 0 && mvs[i][1] == 0) || ((mvs[i][0] == mvs[0][0] && mvs[i][1] == mvs[0][1]) || (mvs[i][0] == mvs[1][0] && mvs[i][1] == mvs[1][1])))) {
                i--;
            }
            i++;
        }
        // A single follower fills rows 0..2; any other count fills rows 3..4 from the first two
        // offsets.
        if (npcLength == 1) {
            for (int j = 0; j < 3; j++) {
                this.pos[j][0] = (byte) ((this.nShortData[0] / 16) + mvs[j][0]);
                this.pos[j][1] = (byte) ((this.nShortData[1] / 16) + mvs[j][1]);
            }
            return;
        }
        for (int j = 3; j < 5; j++) {
            this.pos[j][0] = (byte) ((this.nShortData[0] / 16) + mvs[j - 3][0]);
            this.pos[j][1] = (byte) ((this.nShortData[1] / 16) + mvs[j - 3][1]);
        }
    }

    /**
     * Overlap test between an attack rect and this object's defence box placed at the position
     * from game.posToGrid.
     */
    boolean hitObj(short[] rect) {
        int ax1 = this.nDefRect[0];
        int ay1 = this.nDefRect[1];
        int ax2 = this.nDefRect[2];
        int ay2 = this.nDefRect[3];
        if (this.nDrawPos == null) {
            // Plain objects use half the map tile size plus 2 in each direction; drawn objects
            // that are dead never count as hit.
            int halfW = (this.game.mapInfo[10] >> 1) + 2;
            int halfH = (this.game.mapInfo[11] >> 1) + 2;
            ax1 = -halfW;
            ay1 = -halfH;
            ax2 = halfW;
            ay2 = halfH;
        } else if (isDead(false)) {
            return false;
        }
        short[] xy = this.game.posToGrid(this.nShortData[0], this.nShortData[1], null, false);
        return MainDisp.isUnionRect(rect, new short[]{(short) (xy[0] + ax1), (short) (xy[1] + ay1), (short) (ax2 + xy[0]), (short) (ay2 + xy[1])});
    }

    /**
     * Sizes the arrays for a character (true) or plain object (false); the nByteData length of 14
     * or 76 chosen here is what other methods test.
     */
    void init(boolean isObj) {
        if (isObj) {
            this.nIntData = new int[3];
            this.nSkill = new byte[45][];
            for (int i = 0; i < this.nSkill.length; i++) {
                this.nSkill[i] = new byte[6];
            }
            this.nShortData = new short[26];
            this.nByteData = new byte[76];
            this.nAttackMode = new Vector();
            this.nHurtNum = new Vector();
            this.nEspecial = new short[15];
        } else {
            this.nShortData = new short[3];
            this.nByteData = new byte[14];
        }
        // Objects start hidden until setData or setAction gives them a row.
        this.nByteData[7] = -1;
    }

    /**
     * Hidden or in action 5 counts as dead; with more, speed types 45 and up count too.
     */
    boolean isDead(boolean more) {
        return this.nByteData[7] < 0 || this.nByteData[10] == NPC_DEATH || (more && ((this.nObjSpeed >> 4) & 63) >= 45);
    }

    /**
     * Pixel range checks against the facing in nByteData[9], with limit = scope*24 and a 12 px
     * margin. Type 1 is a strip ahead, type 2 a strip both ways, type 4 a small diamond, type 5 a
     * diamond of radius limit+12. Example: scope 2 facing 1 needs dx 0..60 and dy within 12.
     */
    boolean isOnRange(XObj target, int type, int scope) {
        int sx = target.nShortData[0] - this.nShortData[0];
        int sy = target.nShortData[1] - this.nShortData[1];
        byte dir = this.nByteData[9];
        int limit = scope * 24;
        switch (type) {
            case 1:
                switch (dir) {
                    case 0:
                        return sx >= -12 && sx <= 12 && sy >= 0 && sy <= limit + 12;
                    case 1:
                        return sy >= -12 && sy <= 12 && sx >= 0 && sx <= limit + 12;
                    case 2:
                        return sx >= -12 && sx <= 12 && sy <= 0 && sy >= (-limit) - 12;
                    case 3:
                        return sy >= -12 && sy <= 12 && sx <= 0 && sx >= (-limit) - 12;
                    default:
                        return true;
                }
            case 2:
                switch (dir) {
                    case 0:
                    case 2:
                        return sx >= -12 && sx <= 12 && sy >= (-limit) - 12 && sy <= limit + 12;
                    case 1:
                    case 3:
                        return sy >= -12 && sy <= 12 && sx >= (-limit) - 12 && sx <= limit + 12;
                    default:
                        return true;
                }
            case 4:
                return Math.abs(sx) + Math.abs(sy) <= 24 && Math.abs(sx) <= limit + 12 && Math.abs(sy) <= 24;
            case 5:
                return Math.abs(sx) + Math.abs(sy) <= limit + 12;
            default:
                return false;
        }
    }

    /**
     * Caches the result in bScreen and sets bit 2 of game.bUpdate whenever visibility changes.
     */
    boolean isOnScreen(short[] dataArea) {
        boolean bOnScreen;
        if (this.nByteData[7] < 0 && this.nDrawPos != null) {
            bOnScreen = false;
        } else {
            bOnScreen = true;
        }
        if (bOnScreen) {
            if (this.nDrawPos == null) {
                // Plain objects test their grid cell against the view bounds in nWorkData[2..5]
                // with one cell of margin.
                if (this.nByteData[0] < this.game.nWorkData[2] - 1 || this.nByteData[0] >= this.game.nWorkData[4] + 1 || this.nByteData[1] < this.game.nWorkData[3] - 1 || this.nByteData[1] >= this.game.nWorkData[5] + 1) {
                    bOnScreen = false;
                } else {
                    bOnScreen = true;
                }
            } else {
                short[] area = new short[4];
                int x = this.nShortData[0] + this.game.nWorkData[6];
                int y = this.nShortData[1] + this.game.nWorkData[7];
                short[] cell = this.nDrawPos[this.nByteData[7]];
                // Drawn objects test the current frame rectangle, with the frame index clamped as
                // in draw.
                this.game.disp.getFrameRect(x, y, cell[Math.min(this.nByteData[6], cell.length - 1)], area, -1);
                bOnScreen = MainDisp.isUnionRect(dataArea, area);
            }
        }
        if (this.bScreen != bOnScreen) {
            this.game.bUpdate = (byte) (this.game.bUpdate | 2);
            this.bScreen = bOnScreen;
        }
        return bOnScreen;
    }

    /**
     * Reads fields in exactly the order saveGame writes them; changing either method alone
     * corrupts every later field.
     */
    void loadGame(DataInputStream dis) throws Exception {
        this.nObjData = dis.readBoolean();
        // init runs first so nByteData and nDefRect have the right size before the raw byte reads,
        // which fill them to their current length.
        init(this.nObjData);
        this.nIntData = (int[]) this.game.disp.loadData(dis, 0, 1);
        this.nShortData = (short[]) this.game.disp.loadData(dis, 0, 2);
        this.nMagicPos = (short[]) this.game.disp.loadData(dis, 0, 2);
        dis.read(this.nByteData);
        this.nAttRect = (short[]) this.game.disp.loadData(dis, 0, 2);
        dis.read(this.nDefRect);
        this.nObjH = dis.readShort();
        this.nObjW = dis.readShort();
        this.nDrawData = dis.readInt();
        this.nObjSpeed = dis.readInt();
        // Plain objects stop here, matching the early return in saveGame.
        if (this.nByteData.length <= 14) {
            return;
        }
        this.enemyID = dis.readShort();
        this.nEspecial = (short[]) this.game.disp.loadData(dis, 0, 2);
        // The skill row count comes from the stream rather than from init, so tables of any saved
        // size reload.
        this.nSkill = new byte[dis.readInt()][6];
        for (int i = 0; i < this.nSkill.length; i++) {
            dis.read(this.nSkill[i]);
        }
        // A count of 0 leaves nAttack untouched.
        int n = dis.readByte();
        if (n != 0) {
            this.nAttack = new byte[n][];
            for (int i = 0; i < n; i++) {
                int m = dis.readByte();
                this.nAttack[i] = new byte[m];
                dis.read(this.nAttack[i]);
            }
        }
        this.Critical = dis.readByte();
        this.haiguTime = dis.readShort();
        this.haiguHitTime = dis.readShort();
        this.haiguCDTime = dis.readShort();
        this.iceAera = dis.readBoolean();
        this.thorAera = dis.readBoolean();
        this.killingAera = dis.readBoolean();
        this.heti = dis.readBoolean();
    }

    /**
     * Moves bodyLength pixels in dir only when passAble returns null; a blocked move leaves
     * position and grid cell unchanged.
     */
    void offsetMove(int bodyLength, int dir) {
        short[] s = this.game.getNewPos(this.nShortData[0], this.nShortData[1], bodyLength, dir);
        short nx = s[0];
        short ny = s[1];
        // Bits 16..23 and 24..31 of nObjSpeed are passed as the two size arguments of the
        // collision test.
        XObj obj = this.game.passAble(nx, ny, (this.nObjSpeed >> 16) & 255, (this.nObjSpeed >> 24) & 255, this, true, null, 3);
        if (obj == null) {
            this.nShortData[0] = nx;
            this.nShortData[1] = ny;
            short[] gridXY = this.game.posToGrid(this.nShortData[0], this.nShortData[1], null, true);
            this.nByteData[0] = (byte) gridXY[0];
            this.nByteData[1] = (byte) gridXY[1];
        }
    }

    /**
     * Restores full life and pool, clears path, attack modes, damage numbers and statuses 8..14,
     * restores the speed bytes and returns to idle.
     */
    void reset() {
        this.nIntData[0] = this.nIntData[1];
        this.nShortData[4] = this.nShortData[6];
        this.center = false;
        this.npcPath.removeAllElements();
        this.nAttackMode.removeAllElements();
        this.nHurtNum.removeAllElements();
        for (int i = 0; i < 7; i++) {
            this.nEspecial[i + 8] = 0;
        }
        this.nByteData[43] = 0;
        this.nByteData[75] = this.nByteData[31];
        this.nByteData[22] = this.nByteData[32];
        setAction(this.nByteData[9], this.nByteData[11], 0);
        this.game.bUpdate = (byte) (this.game.bUpdate | 2);
    }

    /**
     * One tick: advances animation and timers for visible drawn objects, then runs the current
     * action. Returns true only when movement is stopped by a plain object or a touch trigger
     * fires.
     */
    boolean run(int gameKey, int p) {
        int objSpeedType = (this.nObjSpeed >> 4) & 63;
        boolean activeRunTrigger = false;
        int time = 0;
        if (this.nByteData[7] >= 0 && this.nDrawPos != null) {
            this.change = (byte) ((this.change + 1) % 126);
            // The low 4 bits of nObjSpeed are the interval only for speed type 50; every other
            // type recomputes it from nByteData[75] times nFreq below.
            int interval = this.nObjSpeed & 15;
            if (objSpeedType != 50) {
                // The spark counter falls each tick; one tick after a crit starts, the map
                // vibrates and game.nCritical clears.
                if (this.nByteData[43] > 0) {
                    this.nByteData[43] = (byte) (this.nByteData[43] - 1);
                    if (this.nByteData[45] == 4 && this.nByteData[43] == this.game.disp.nObjPos[this.game.nObjItem[0][1]][0].length - 1) {
                        this.game.bufferMap.cntVibrate = (byte) 3;
                        this.game.bufferMap.cntModel = (byte) 0;
                        this.game.nCritical = false;
                    }
                }
                if (this.nByteData[47] > 0) {
                    this.nByteData[47] = (byte) (this.nByteData[47] - 1);
                }
                if (this.nByteData[48] > 0) {
                    this.nByteData[48] = (byte) (this.nByteData[48] - 1);
                }
                if (this.beHurtTime > 0) {
                    this.beHurtTime = (short) (this.beHurtTime - 1);
                    if (this.beHurtTime == 0 && objSpeedType == 3) {
                        this.game.player.drawBossLife = false;
                    }
                }
                // Every 60 status ticks while nEspecial[13] runs, 2% of maximum life is drained,
                // floored at 1 so it cannot kill: max 500 loses 10.
                if (this.game.nGameStatus[0] % 60 == 0 && this.nEspecial[13] > 0) {
                    this.nIntData[0] -= (this.nIntData[1] * 2) / 100;
                    if (this.nIntData[0] <= 0) {
                        this.nIntData[0] = 1;
                    }
                    if (((this.nObjSpeed >> 4) & 63) == 3) {
                        this.game.player.enemyUI[1] = this.nIntData[0];
                    }
                }
                // Status counters 8..14 and all cooldowns tick on even status ticks only, so they
                // last twice their value in ticks.
                if (this.game.nGameStatus[0] % 2 == 0) {
                    for (int j = 0; j < 7; j++) {
                        if (this.nEspecial[j + 8] > 0) {
                            // nEspecial[8] halves the animation interval byte and adds 2 to the
                            // step size; nEspecial[10] halves the step size. Example: 31 = 6, 32 =
                            // 4 gives 3 and 6.
                            if (j == 0) {
                                this.nByteData[75] = (byte) (this.nByteData[31] / 2);
                                this.nByteData[22] = (byte) (this.nByteData[32] + 2);
                            } else if (j == 2) {
                                this.nByteData[22] = (byte) (this.nByteData[32] / 2);
                            }
                            this.nEspecial[j + 8]--;
                            // When either of those two counters ends, both speed bytes return to
                            // their stored bases.
                            if (this.nEspecial[j + 8] <= 0 && (j == 0 || j == 2)) {
                                this.nByteData[75] = this.nByteData[31];
                                this.nByteData[22] = this.nByteData[32];
                            }
                        }
                    }
                    if (this.haiguCDTime > 0) {
                        this.haiguCDTime = (short) (this.haiguCDTime - 1);
                        if (this.haiguCDTime <= 0) {
                            this.haiguCDTime = (short) 0;
                        }
                    }
                    if (this.SkillCDTime > 0) {
                        this.SkillCDTime = (short) (this.SkillCDTime - 1);
                        if (this.SkillCDTime <= 0) {
                            this.SkillCDTime = (short) 0;
                        }
                    }
                    if (this.SkillCDTime2 > 0) {
                        this.SkillCDTime2 = (short) (this.SkillCDTime2 - 1);
                        if (this.SkillCDTime2 <= 0) {
                            this.SkillCDTime2 = (short) 0;
                        }
                    }
                    if (this.SkillCDTime3 > 0) {
                        this.SkillCDTime3 = (short) (this.SkillCDTime3 - 1);
                        if (this.SkillCDTime3 <= 0) {
                            this.SkillCDTime3 = (short) 0;
                        }
                    }
                    // When the summon timer ends, the summon turns toward the player and is
                    // switched to action 5.
                    if (this.haiguTime > 0) {
                        this.haiguTime = (short) (this.haiguTime - 1);
                        if (this.haiguTime <= 0) {
                            this.haiguTime = (short) 0;
                            this.haiguHitTime = (short) 0;
                            byte[] autoDir = new byte[5];
                            getAutoDir(autoDir, this.game.player.nShortData[0], this.game.player.nShortData[1]);
                            setAction(autoDir[4], autoDir[4], 5);
                        }
                    }
                    // Aura upkeep: the timer reloads to 50 each period while the pool
                    // nShortData[4] can pay the cost in column 3 of skill row 3; otherwise the
                    // aura ends.
                    if (this.iceAera) {
                        if (this.iceAeraTime > 0) {
                            this.iceAeraTime = (byte) (this.iceAeraTime - 1);
                            if (this.iceAeraTime <= 0) {
                                if (this.nShortData[4] >= this.game.disp.vecGetSetData(this.game.disp.nSkillData, 3, 3, 0, null, false)) {
                                    this.iceAeraTime = (byte) 50;
                                    this.nShortData[4] = (short) (this.nShortData[4] - this.game.disp.vecGetSetData(this.game.disp.nSkillData, 3, 3, 0, null, false));
                                } else {
                                    this.iceAeraTime = (byte) 0;
                                    this.iceAera = false;
                                }
                            }
                        }
                        // At timer value 45, once per period, spawns the aura magic on each live
                        // NPC within 12 cells of grid distance, unless this object is flying.
                        for (int j = 0; j < this.game.npcs.size(); j++) {
                            XObj obj = (XObj) this.game.npcs.elementAt(j);
                            if (this.nByteData[10] != NPC_FLY && this.nByteData[10] != NPC_FLYIDLE && Math.abs(Math.abs(this.nByteData[0] - obj.nByteData[0]) + Math.abs(this.nByteData[1] - obj.nByteData[1])) < 12 && !obj.isDead(true) && this.iceAeraTime == 45) {
                                this.gamedata.Fin_CreatMagic(obj.nShortData[0], obj.nShortData[1], 0, 17, 17, this);
                            }
                        }
                    }
                    if (this.thorAera) {
                        if (this.thorAeraTime > 0) {
                            this.thorAeraTime = (byte) (this.thorAeraTime - 1);
                            if (this.thorAeraTime <= 0) {
                                if (this.nShortData[4] >= this.game.disp.vecGetSetData(this.game.disp.nSkillData, 7, 3, 0, null, false)) {
                                    this.thorAeraTime = (byte) 50;
                                    this.nShortData[4] = (short) (this.nShortData[4] - this.game.disp.vecGetSetData(this.game.disp.nSkillData, 7, 3, 0, null, false));
                                } else {
                                    this.thorAeraTime = (byte) 0;
                                    this.thorAera = false;
                                }
                            }
                        }
                        for (int j = 0; j < this.game.npcs.size(); j++) {
                            XObj obj = (XObj) this.game.npcs.elementAt(j);
                            if (this.nByteData[10] != NPC_FLY && this.nByteData[10] != NPC_FLYIDLE && Math.abs(Math.abs(this.nByteData[0] - obj.nByteData[0]) + Math.abs(this.nByteData[1] - obj.nByteData[1])) < 12 && !obj.isDead(true) && this.thorAeraTime == 45) {
                                this.gamedata.Fin_CreatMagic(obj.nShortData[0], obj.nShortData[1], 0, 19, 19, this);
                            }
                        }
                    }
                    if (this.killingAera) {
                        if (this.killingAeraTime > 0) {
                            this.killingAeraTime = (byte) (this.killingAeraTime - 1);
                            if (this.killingAeraTime <= 0) {
                                if (this.nShortData[4] >= this.game.disp.vecGetSetData(this.game.disp.nSkillData, 11, 3, 0, null, false)) {
                                    this.killingAeraTime = (byte) 50;
                                    this.nShortData[4] = (short) (this.nShortData[4] - this.game.disp.vecGetSetData(this.game.disp.nSkillData, 11, 3, 0, null, false));
                                } else {
                                    this.killingAeraTime = (byte) 0;
                                    this.killingAera = false;
                                }
                            }
                        }
                        for (int j = 0; j < this.game.npcs.size(); j++) {
                            XObj obj = (XObj) this.game.npcs.elementAt(j);
                            if (this.nByteData[10] != NPC_FLY && this.nByteData[10] != NPC_FLYIDLE && Math.abs(Math.abs(this.nByteData[0] - obj.nByteData[0]) + Math.abs(this.nByteData[1] - obj.nByteData[1])) < 12 && !obj.isDead(true) && this.killingAeraTime == 45) {
                                this.gamedata.Fin_CreatMagic(obj.nShortData[0], obj.nShortData[1], 0, 31, 31, this);
                            }
                        }
                    }
                    // Same upkeep rule for heti, using skill row 18.
                    if (this.heti && this.hetiTime > 0) {
                        this.hetiTime = (byte) (this.hetiTime - 1);
                        if (this.hetiTime <= 0) {
                            if (this.nShortData[4] >= this.game.disp.vecGetSetData(this.game.disp.nSkillData, 18, 3, 0, null, false)) {
                                this.hetiTime = (byte) 50;
                                this.nShortData[4] = (short) (this.nShortData[4] - this.game.disp.vecGetSetData(this.game.disp.nSkillData, 18, 3, 0, null, false));
                            } else {
                                this.hetiTime = (byte) 0;
                                this.heti = false;
                            }
                        }
                    }
                }
                // Damage numbers count down first, then entries at zero are removed; the i-- keeps
                // the index on the element that shifted into place.
                if (this.nHurtNum != null && this.nHurtNum.size() != 0) {
                    for (int i = 0; i < this.nHurtNum.size(); i++) {
                        int[] tem = (int[]) this.nHurtNum.elementAt(i);
                        if (tem[1] > 0) {
                            tem[1] = tem[1] - 1;
                        }
                    }
                    for (int i = 0; i < this.nHurtNum.size(); i++) {
                        if (((int[]) this.nHurtNum.elementAt(i))[1] <= 0) {
                            this.nHurtNum.removeElementAt(i);
                            i--;
                        }
                    }
                }
                // Example: speed byte 3 and nFreq 2 give interval 6, so the frame advances on
                // every sixth tick.
                interval = this.nByteData[75] * this.nFreq;
            }
            if (interval < 2 || this.change % interval == 0) {
                this.change = (byte) 0;
                int fLength2 = this.nDrawPos[this.nByteData[7]].length;
                int fLength;
                // The animation ends at the longer of the body row and the effect row.
                if (this.nMagicPos == null || fLength2 >= this.nMagicPos.length) {
                    fLength = fLength2;
                } else {
                    fLength = this.nMagicPos.length;
                }
                // At the end the row wraps to 0 and time = 1 tells the action code the animation
                // finished; during game.inActivity the last frame holds and nKeepAction is set
                // instead.
                if (this.nByteData[6] + 1 < fLength) {
                    this.nByteData[6] = (byte) (this.nByteData[6] + 1);
                    if (this.nMagicPos != null && this.nByteData[6] == (this.nMagicPos.length * 2) / 3) {
                    }
                } else if (!this.game.inActivity) {
                    this.nByteData[6] = 0;
                    time = 1;
                } else {
                    this.nKeepAction = true;
                }
                // The key frame is read only when the index is inside the body row, since an
                // effect row may be longer.
                if (this.nByteData[6] < this.nDrawPos[this.nByteData[7]].length) {
                    fillKeyFrameData(this.nByteData[7], this.nByteData[6], 0);
                }
                this.game.bUpdate = (byte) (this.game.bUpdate | 1);
                activeRunTrigger = true;
            }
        }
        // Action dispatch; most finishing logic waits for time != 0, the tick the animation
        // completed.
        switch (this.nByteData[10]) {
            // Idle counts nByteData[4] down and, after each cycle, lets AI-driven objects of speed
            // type above 1 choose a new action.
            case 0:
                if (this.nByteData[4] > 0) {
                    this.nByteData[4] = (byte) (this.nByteData[4] - 1);
                }
                if (time != 0) {
                    if (objSpeedType > 1) {
                        this.gameshare.aiMove(this, 0, 0, objSpeedType);
                    }
                    this.nKeepAction = true;
                }
                break;
            case 1:
                if (this.nDrawPos != null) {
                    byte fType = 0;
                    byte[] autoDir = new byte[5];
                    short[] pos = new short[2];
                    boolean aiMoved = false;
                    // Follows npcPath first: a waypoint is dropped once within one step
                    // nByteData[22] on both axes, otherwise the object turns to it and uses the
                    // move row.
                    if (this.npcPath != null && this.npcPath.size() > 0) {
                        short[] s = (short[]) this.npcPath.firstElement();
                        this.game.gridToPos(s[0], s[1], pos);
                        if (Math.abs(this.nShortData[0] - pos[0]) <= this.nByteData[22] && Math.abs(this.nShortData[1] - pos[1]) <= this.nByteData[22]) {
                            this.npcPath.removeElement(s);
                        } else {
                            getAutoDir(autoDir, pos[0], pos[1]);
                            this.nByteData[9] = autoDir[0];
                            if (this.isfly) {
                                this.nByteData[7] = (byte) (autoDir[4] + this.FlyIndex);
                            } else {
                                this.nByteData[7] = (byte) (autoDir[4] + 4);
                            }
                            this.nByteData[11] = (byte) (this.nByteData[7] % 4);
                            this.game.gameshare.MoveException(this);
                        }
                        // An empty path ends the move; speed type 1 lands from flight with action
                        // 12 or returns to idle.
                        if (this.npcPath.size() == 0) {
                            if (objSpeedType == 1) {
                                if (this.isfly) {
                                    this.isfly = false;
                                    setAction(this.nByteData[9], this.nByteData[11], 12);
                                } else {
                                    setAction(this.nByteData[9] % 4, this.nByteData[11], 0);
                                }
                            }
                            fType = (byte) 1;
                            this.nByteData[40] = 0;
                        }
                    } else if (objSpeedType > 1) {
                        // AI objects without a target cell in nByteData[27]/[28] go idle and ask
                        // the AI for a new move, ending the tick early.
                        if (this.nByteData[27] == -1 || this.nByteData[28] == -1) {
                            setAction(this.nByteData[9] % 4, this.nByteData[11], 0);
                            this.gameshare.aiMove(this, 1, (byte) 1, objSpeedType);
                            this.game.bUpdate = (byte) (this.game.bUpdate | 2);
                            return false;
                        }
                        this.game.gridToPos(this.nByteData[27], this.nByteData[28], pos);
                        if (Math.abs(this.nShortData[0] - pos[0]) <= this.nByteData[22] && Math.abs(this.nShortData[1] - pos[1]) <= this.nByteData[22]) {
                            if (objSpeedType > 1) {
                                this.nByteData[27] = -1;
                                this.nByteData[28] = -1;
                                fType = (byte) 1;
                                this.nByteData[40] = 0;
                            }
                        } else {
                            getAutoDir(autoDir, pos[0], pos[1]);
                            this.nByteData[9] = autoDir[0];
                            this.nByteData[7] = (byte) (autoDir[4] + 4);
                            this.nByteData[11] = (byte) (this.nByteData[7] % 4);
                            this.game.gameshare.MoveException(this);
                        }
                    }
                    // The step uses the direction just chosen and the current step size.
                    short[] newPos = this.game.getNewPos(this.nShortData[0], this.nShortData[1], this.nByteData[22], this.nByteData[9]);
                    short nx = newPos[0];
                    short ny = newPos[1];
                    XObj blocker = this.game.passAble(nx, ny, (this.nObjSpeed >> 16) & 255, (this.nObjSpeed >> 24) & 255, this, true, null, 3);
                    if (blocker != null && blocker != this) {
                        if (objSpeedType == 1) {
                            // The player stops against plain objects and against objects with a
                            // touch trigger, which is queued.
                            if (blocker.nDrawPos == null) {
                                return true;
                            }
                            if (blocker.runTrigger(4, 0)) {
                                GameShare trigTemp = new GameShare(blocker.nByteData[8], 4, this.game.getSetNPCStatus(-1, blocker.nByteData[8], 0, false), blocker);
                                this.game.triggerVector.addElement(trigTemp);
                                this.game.disp.nSaveStatus = (byte) 4;
                                this.game.getSetStatus(0, 18, true);
                                return true;
                            }
                        } else if (blocker.nDrawPos != null) {
                            fType |= 2;
                            aiMoved = true;
                            this.gameshare.aiMove(this, 1, fType, objSpeedType);
                        }
                        // Plain objects never block non-player movers, so the step is committed
                        // below.
                        if (blocker.nDrawPos == null) {
                            blocker = null;
                        }
                    } else if (blocker != null) {
                        if (objSpeedType > 1) {
                            fType |= 2;
                            aiMoved = true;
                            this.gameshare.aiMove(this, 1, fType, objSpeedType);
                        } else if (this.game.player.nAutoDir >= 0) {
                            offsetMove(this.nByteData[22] / 2, this.game.player.nAutoDir);
                            this.game.player.nAutoDir = -1;
                        }
                    }
                    // The commit updates both pixel and grid position and flags a redraw.
                    if (blocker == null) {
                        this.nShortData[0] = nx;
                        this.nShortData[1] = ny;
                        short[] gridXY = this.game.posToGrid(this.nShortData[0], this.nShortData[1], null, true);
                        this.nByteData[0] = (byte) gridXY[0];
                        this.nByteData[1] = (byte) gridXY[1];
                        this.game.bUpdate = (byte) (this.game.bUpdate | 2);
                    }
                    if (objSpeedType > 1) {
                        if (this.center && this.game.ScreenCenter) {
                            this.game.bufferMap.PlayerCenter(this);
                        }
                        // AI movers re-plan on even frames unless this tick already did.
                        if (this.nByteData[6] % 2 == 0 && !aiMoved) {
                            this.gameshare.aiMove(this, 1, fType, objSpeedType);
                        }
                    }
                }
                break;
            // When the collect animation finishes the player collects, its carried object is
            // hidden and this object returns to idle.
            case 2:
                activeRunTrigger = false;
                if (time != 0) {
                    this.game.player.Collection();
                    this.game.player.obj.nByteData[7] = -1;
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 3:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    // Only frames whose key frame holds attack rects strike, and only on the tick
                    // the frame advanced.
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            // Each rect is shifted from object-relative to world pixels.
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 3, this.attackType);
                            }
                        }
                    }
                }
                // When an attack ends: AI objects re-plan; otherwise the player starts a chain
                // when the matching aura is on and nByteData[12] is 3 without nActSwit, attacks
                // again when nByteData[12] is non-zero, else idles.
                if (time != 0) {
                    if (objSpeedType > 1) {
                        this.gameshare.aiMove(this, 3, 0, objSpeedType);
                    } else if (this.iceAera && this.nByteData[12] == 3 && !this.game.player.nActSwit) {
                        setAction(this.nByteData[9], this.nByteData[11], 13);
                        this.game.player.nLingYuTurn = true;
                    } else if (this.thorAera && this.nByteData[12] == 3 && !this.game.player.nActSwit) {
                        setAction(this.nByteData[9], this.nByteData[11], 17);
                        this.game.player.nLingYuTurn = true;
                    } else if (this.killingAera && this.nByteData[12] == 3 && !this.game.player.nActSwit) {
                        setAction(this.nByteData[9], this.nByteData[11], 21);
                        this.game.player.nLingYuTurn = true;
                    } else if (this.nByteData[12] != 0 && !this.game.player.nActSwit) {
                        setAction(this.nByteData[9], this.nByteData[11], 3);
                    } else {
                        setAction(this.nByteData[9], this.nByteData[11], 0);
                        this.game.player.nLingYuTurn = false;
                    }
                    this.nKeepAction = true;
                }
                break;
            case 4:
                if (time != 0 && objSpeedType > 1) {
                    this.gameshare.aiMove(this, 4, 0, objSpeedType);
                }
                break;
            // When death finishes, statuses clear and destroy hides the object; objects of kind
            // other than 1 outside activities drop goods, grant the experience in nShortData[14]
            // and count as a kill.
            case 5:
                activeRunTrigger = false;
                if (time != 0) {
                    // Kind 1 objects hold frame 4 of the death row.
                    if (this.nByteData[13] == 1) {
                        this.nByteData[6] = 4;
                    }
                    death = false;
                    this.nEspecial[9] = 0;
                    this.nEspecial[11] = 0;
                    this.nEspecial[13] = 0;
                    this.beHurtTime = (short) 0;
                    if (objSpeedType == 3) {
                        this.game.player.drawBossLife = false;
                    }
                    destroy();
                    if (this.nByteData[13] != 1 && !this.game.bActivity) {
                        this.gamedata.ObjDownGoods(this);
                        this.game.player.addExp(this.nShortData[14], false);
                        this.game.killEnemy++;
                        this.game.CheckTitleLevel(0, true);
                        this.game.CheckTitleLevel(1, true);
                    }
                    this.nKeepAction = true;
                }
                break;
            // Casts on frame 2 the magic named by column 3 of the skill in nByteData[44];
            // afterwards goes to action 9 while nByteData[42] is positive, else idle.
            case 6:
                activeRunTrigger = false;
                if (this.nByteData[6] == 2) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], this.nSkill[this.nByteData[44]][3], this.nByteData[44], this);
                    }
                }
                if (time != 0) {
                    if (this.nByteData[42] > 0) {
                        setAction(this.nByteData[9], this.nByteData[11], 9);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 7:
                if (this.nByteData[4] > 0) {
                    this.nByteData[4] = (byte) (this.nByteData[4] - 1);
                }
                if (time != 0 && objSpeedType > 1) {
                    this.gameshare.aiMove(this, 7, 0, objSpeedType);
                }
                break;
            // Knockback moves on each frame advance; every kind but 3 clears after one push, kind
            // 3 keeps pushing until the hurt animation ends.
            case 8:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if ((interval < 2 || this.change % interval == 0) && this.hitBack > 0) {
                        switch (this.hitBack) {
                            case 1:
                                offsetMove(6, this.hitBackDir);
                                this.hitBack = (byte) 0;
                                break;
                            case 2:
                                offsetMove(4, this.hitBackDir);
                                this.hitBack = (byte) 0;
                                break;
                            case 3:
                                offsetMove(8, this.hitBackDir);
                                break;
                            case 4:
                                offsetMove(5, this.hitBackDir);
                                this.hitBack = (byte) 0;
                                break;
                            case 5:
                                offsetMove(8, this.hitBackDir);
                                this.hitBack = (byte) 0;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // At the end of hurt, zero life starts death; otherwise the object resumes moving
                // or idles unless frozen by nEspecial[9], and AI objects re-plan.
                if (time != 0) {
                    this.hitBack = (byte) 0;
                    if (this.nIntData[0] <= 0) {
                        this.nIntData[0] = 0;
                        this.nByteData[46] = 7;
                        death = true;
                        setAction(this.nByteData[9], this.nByteData[11], 5);
                    } else if (this.nEspecial[9] <= 0) {
                        if (this.npcPath != null && this.npcPath.size() > 0) {
                            setAction(this.nByteData[9], this.nByteData[11], 1);
                        } else {
                            setAction(this.nByteData[9], this.nByteData[11], 0);
                        }
                        if (objSpeedType > 1) {
                            this.gameshare.aiMove(this, 8, 0, objSpeedType);
                        }
                    } else {
                        setAction(this.nByteData[9], this.nByteData[11], 0);
                    }
                    this.nKeepAction = true;
                }
                break;
            case 9:
                activeRunTrigger = false;
                if (time != 0 && this.nByteData[42] <= 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Flying clears all three of the player's aura flags each tick.
            case 11:
                this.game.player.iceAera = false;
                this.game.player.thorAera = false;
                this.game.player.killingAera = false;
                activeRunTrigger = false;
                if (WhirlwindMove(objSpeedType, this.nByteData[10])) {
                    return true;
                }
                break;
            case 12:
                this.game.player.iceAera = false;
                this.game.player.thorAera = false;
                this.game.player.killingAera = false;
                activeRunTrigger = false;
                break;
            // Ice chain: action 13 leads to 14, then 15, then back to plain attack 3, as long as
            // the aura is on and nLingYuTurn stays set; any break returns to idle and clears
            // nLingYuTurn.
            case 13:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 13, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.iceAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 14);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 14:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 14, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.iceAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 15);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 15:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 15, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.iceAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 3);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            // Toggles the ice aura on frame 1 and turns the other two off; all three timers reload
            // to 50 so the new aura gets a full period before its first upkeep.
            case 16:
                activeRunTrigger = false;
                if (this.nByteData[6] == 1) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.iceAera = !this.iceAera;
                        this.thorAera = false;
                        this.killingAera = false;
                        this.iceAeraTime = (byte) 50;
                        this.thorAeraTime = (byte) 50;
                        this.killingAeraTime = (byte) 50;
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Thor chain 17, 18, 19, then attack 3; step 18 also lunges 8 px forward on each
            // striking frame.
            case 17:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 17, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.thorAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 18);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 18:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        offsetMove(8, this.nByteData[9]);
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 18, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.thorAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 19);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 19:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 19, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.thorAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 3);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 20:
                activeRunTrigger = false;
                if (this.nByteData[6] == 1) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.thorAera = !this.thorAera;
                        this.iceAera = false;
                        this.killingAera = false;
                        this.iceAeraTime = (byte) 50;
                        this.thorAeraTime = (byte) 50;
                        this.killingAeraTime = (byte) 50;
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Killing chain 21, 22, 23, then attack 3, with the same rules as the ice chain.
            case 21:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 21, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.killingAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 22);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 22:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 22, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.killingAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 23);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 23:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 23, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.killingAera && !this.game.player.nActSwit && this.game.player.nLingYuTurn) {
                        setAction(this.nByteData[9], this.nByteData[11], 3);
                        break;
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                    this.game.player.nLingYuTurn = false;
                }
                break;
            case 24:
                activeRunTrigger = false;
                if (this.nByteData[6] == 1) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.killingAera = !this.killingAera;
                        this.iceAera = false;
                        this.thorAera = false;
                        this.iceAeraTime = (byte) 50;
                        this.thorAeraTime = (byte) 50;
                        this.killingAeraTime = (byte) 50;
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Actions 25..30 spawn one magic when the animation ends; 25 at this object, 26..30 at
            // game.target.
            case 25:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 14, 14, this);
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 26:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.target.nShortData[0], this.game.target.nShortData[1], this.nByteData[9], 15, 15, this);
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 27:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.target.nShortData[0], this.game.target.nShortData[1], this.nByteData[9], 16, 16, this);
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 28:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.target.nShortData[0], this.game.target.nShortData[1], this.nByteData[9], 17, 17, this);
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 29:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.target.nShortData[0], this.game.target.nShortData[1], this.nByteData[9], 18, 18, this);
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 30:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.target.nShortData[0], this.game.target.nShortData[1], this.nByteData[9], 19, 19, this);
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Toggles heti on frame 1 and reloads its upkeep timer.
            case 31:
                activeRunTrigger = false;
                if (this.nByteData[6] == 1) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.heti = !this.heti;
                        this.hetiTime = (byte) 50;
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Data-driven attack: nByteData[67] is a lunge distance per striking frame; at the end
            // a positive nByteData[68] spawns magic nByteData[69] at the player when nByteData[70]
            // is 3, else at this object.
            case 32:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        if (this.nByteData[67] > 0) {
                            offsetMove(this.nByteData[67], this.nByteData[9]);
                        }
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 32, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    if (this.nByteData[68] > 0) {
                        this.gamedata.Fin_CreatMagic(this.nByteData[70] == 3 ? this.game.player.nShortData[0] : this.nShortData[0], this.nByteData[70] == 3 ? this.game.player.nShortData[1] : this.nShortData[1], this.nByteData[9], this.nByteData[69], 39, this);
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Records the player's tile on frame 1 and marks it with magic 35; at the end summons
            // speed type 36 there and starts a 250-tick cooldown.
            case 33: {
                activeRunTrigger = false;
                short[][] haiguPos = new short[1][2];
                if (this.nByteData[6] == 1) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.game.player.haiguX = (short) (this.game.player.nShortData[0] / 16);
                        this.game.player.haiguY = (short) (this.game.player.nShortData[1] / 16);
                        this.game.gridToPos(this.game.player.haiguX, this.game.player.haiguY, haiguPos[0]);
                        this.gamedata.Fin_CreatMagic(haiguPos[0][0], haiguPos[0][1], 0, 35, 80, null);
                    }
                }
                if (time != 0) {
                    this.gamedata.createEnemy(36, 5, 5, this.game.player.haiguX, this.game.player.haiguY, 100);
                    this.haiguCDTime = (short) 250;
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            }
            // Spawns the same magic five times with slots 20..24 when the animation ends.
            case 34:
                activeRunTrigger = false;
                if (time != 0) {
                    for (int i = 0; i < 5; i++) {
                        this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], this.nByteData[69], i + 20, this);
                    }
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Records the player's pixel position on frame 1 and marks it; at the end spawns the
            // magic there and starts a 200-tick cooldown.
            case 35:
                activeRunTrigger = false;
                if (this.nByteData[6] == 1) {
                    int interval = this.nByteData[75] * this.nFreq;
                    if (interval < 2 || this.change % interval == 0) {
                        this.game.player.youhuoX = this.game.player.nShortData[0];
                        this.game.player.youhuoY = this.game.player.nShortData[1];
                        this.gamedata.Fin_CreatMagic(this.game.player.youhuoX, this.game.player.youhuoY, 0, this.nByteData[69], 80, null);
                    }
                }
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.player.youhuoX, this.game.player.youhuoY, 1, this.nByteData[69], 33, this);
                    this.SkillCDTime3 = (short) 200;
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 36:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], this.nByteData[69], 28, this);
                    this.SkillCDTime2 = (short) 100;
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Heals 8% of maximum life at the end, capped at the maximum: max 500 heals 40.
            case 37:
                activeRunTrigger = false;
                if (time != 0) {
                    this.nIntData[0] += (this.nIntData[1] * 8) / 100;
                    if (this.nIntData[0] > this.nIntData[1]) {
                        this.nIntData[0] = this.nIntData[1];
                    }
                    this.game.player.enemyUI[1] = this.nIntData[0];
                    this.SkillCDTime = (short) 300;
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            // Reloads an 80-tick cooldown on every tick of the action and heals 25% at its end.
            case 38:
                activeRunTrigger = false;
                this.SkillCDTime = (short) 80;
                if (time != 0) {
                    this.nIntData[0] += (this.nIntData[1] * 25) / 100;
                    if (this.nIntData[0] > this.nIntData[1]) {
                        this.nIntData[0] = this.nIntData[1];
                    }
                    this.game.player.enemyUI[1] = this.nIntData[0];
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 39:
                activeRunTrigger = false;
                if (time != 0) {
                    this.gamedata.Fin_CreatMagic(this.game.player.nShortData[0], this.game.player.nShortData[1], 0, this.nByteData[69], 26, this);
                    this.SkillCDTime = (short) 200;
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 40:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 40, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 41:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 41, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            case 42:
                activeRunTrigger = false;
                if (this.nByteData[6] != 0) {
                    int flag = fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1;
                    if ((flag & 1) == 1) {
                        for (int k = 0; k < this.nAttRect.length / 4; k++) {
                            short[] rect = {(short) (this.nAttRect[(k * 4) + 0] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 1] + this.nShortData[1]), (short) (this.nAttRect[(k * 4) + 2] + this.nShortData[0]), (short) (this.nAttRect[(k * 4) + 3] + this.nShortData[1])};
                            int interval = this.nByteData[75] * this.nFreq;
                            if (interval < 2 || this.change % interval == 0) {
                                RunAttack(rect, 42, this.attackType);
                            }
                        }
                    }
                }
                if (time != 0) {
                    setAction(this.nByteData[9], this.nByteData[11], 0);
                }
                break;
            default:
                break;
        }
        // Kind 1 objects take input only outside activities and while neither nEspecial[9] nor
        // nEspecial[11] runs.
        if (this.nByteData[13] == 1 && !this.game.bActivity && this.nEspecial[9] <= 0 && this.nEspecial[11] <= 0) {
            doKey(gameKey, activeRunTrigger, p);
        }
        // A positive nShortData[2] counts down each tick and calls reset on reaching zero.
        if (this.nShortData[2] > 0) {
            this.nShortData[2]--;
            if (this.nShortData[2] <= 0) {
                reset();
            }
        }
        return false;
    }

    /**
     * For objects with a trigger id (and a speed type above 0, or plain), runs the trigger and
     * queues it for later steps unless its start id already reached the end of the item info row.
     */
    boolean runTrigger(int type) {
        boolean activeRunTrigger = false;
        int objSpeedType = (this.nObjSpeed >> 4) & 63;
        if (type >= 0) {
            if ((objSpeedType > 0 || this.nDrawPos == null) && this.nByteData[8] > 0) {
                GameShare trigTemp = new GameShare(this.nByteData[8], type, this.game.getSetNPCStatus(-1, this.nByteData[8], 0, false), this);
                activeRunTrigger = this.game.gameshare.trigger(trigTemp);
                if (trigTemp != null && this.game.nItemInfo[this.nByteData[8]] != null && trigTemp.startTriggerId != this.game.nItemInfo[this.nByteData[8]].length) {
                    this.game.triggerVector.addElement(trigTemp);
                    this.game.disp.nSaveStatus = (byte) 4;
                    this.game.getSetStatus(0, 18, true);
                }
            } else {
                return false;
            }
        }
        return activeRunTrigger;
    }

    /**
     * Only asks whether a trigger of this type would fire; nothing is queued.
     */
    boolean runTrigger(int type, int t) {
        int objSpeedType = (this.nObjSpeed >> 4) & 63;
        if ((objSpeedType > 0 || this.nDrawPos == null) && this.nByteData[8] > 0) {
            return this.game.gameshare.isTrigger(this.game.nItemInfo[this.nByteData[8]], type, this.game.getSetNPCStatus(-1, this.nByteData[8], 0, false));
        }
        return false;
    }

    /**
     * Plain objects write only the common prefix; characters add combat data, attack rows and
     * timers after it.
     */
    void saveGame(DataOutputStream dos) throws Exception {
        dos.writeBoolean(this.nObjData);
        this.game.disp.writeData(dos, this.nIntData, 1);
        this.game.disp.writeData(dos, this.nShortData, 2);
        this.game.disp.writeData(dos, this.nMagicPos, 2);
        // Raw bytes with no length prefix; loadGame depends on init sizing the array from the
        // nObjData flag written first.
        dos.write(this.nByteData);
        this.game.disp.writeData(dos, this.nAttRect, 2);
        dos.write(this.nDefRect);
        dos.writeShort(this.nObjH);
        dos.writeShort(this.nObjW);
        dos.writeInt(this.nDrawData);
        dos.writeInt(this.nObjSpeed);
        if (this.nByteData.length <= 14) {
            return;
        }
        dos.writeShort(this.enemyID);
        this.game.disp.writeData(dos, this.nEspecial, 2);
        dos.writeInt(this.nSkill.length);
        for (int i = 0; i < this.nSkill.length; i++) {
            dos.write(this.nSkill[i]);
        }
        // A count of 0 stands for no attack rows; loadGame skips them on 0.
        if (this.nAttack == null) {
            dos.writeByte(0);
        } else {
            dos.writeByte(this.nAttack.length);
            for (int i = 0; i < this.nAttack.length; i++) {
                dos.writeByte(this.nAttack[i].length);
                dos.write(this.nAttack[i]);
            }
        }
        dos.writeByte(this.Critical);
        dos.writeShort(this.haiguTime);
        dos.writeShort(this.haiguHitTime);
        dos.writeShort(this.haiguCDTime);
        dos.writeBoolean(this.iceAera);
        dos.writeBoolean(this.thorAera);
        dos.writeBoolean(this.killingAera);
        dos.writeBoolean(this.heti);
    }

    /**
     * Stores direction, action and header, resets the frame clock and picks the animation row for
     * the action. Plain objects stay hidden.
     */
    public void setAction(int dir, int sHeader, int action) {
        this.nByteData[9] = (byte) dir;
        this.nByteData[10] = (byte) action;
        this.nByteData[11] = (byte) sHeader;
        // A new action clears the last-attacker mark, so LongYaHit targets can be hit again.
        if (this.nByteData.length > 14) {
            this.nByteData[41] = -1;
            this.LongYaHit = false;
        }
        this.nFreq = (byte) 1;
        if (this.nDrawPos == null) {
            this.nByteData[7] = -1;
        } else {
            switch (this.nByteData[10]) {
                case 0:
                case 7:
                    this.nByteData[12] = 0;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = (byte) sHeader;
                    break;
                // Move rows are 4 + header: header 2 gives row 6.
                case 1:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = (byte) (this.nByteData[10] * 4);
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    break;
                case 2:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 78;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    break;
                // Kind 1 uses row 20 + 4*nByteData[12] + header, sets nActSwit and plays a sound
                // per step; others use 16 + 4*nByteData[12]. Example: step 2, header 1 gives row
                // 29.
                case 3:
                    this.nByteData[6] = 0;
                    if (this.nByteData[13] == 1) {
                        this.game.player.nActSwit = true;
                        this.nByteData[7] = (byte) ((this.nByteData[12] * 4) + 20);
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        if (this.nByteData[12] == 0) {
                            this.game.disp.playSound(21);
                            break;
                        } else if (this.nByteData[12] == 1) {
                            this.game.disp.playSound(22);
                            break;
                        } else if (this.nByteData[12] == 2) {
                            this.game.disp.playSound(23);
                            break;
                        } else if (this.nByteData[12] == 3) {
                            this.game.disp.playSound(24);
                            break;
                        } else {
                            this.game.disp.playSound(25);
                            break;
                        }
                    } else {
                        this.nByteData[7] = (byte) ((this.nByteData[12] * 4) + 16);
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    }
                case 5:
                    this.nByteData[6] = 0;
                    if (this.nByteData[13] == 1) {
                        this.nByteData[7] = 16;
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    } else {
                        this.nByteData[7] = 12;
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    }
                case 6:
                    this.nByteData[6] = 0;
                    if (this.nByteData[13] == 1) {
                        this.nByteData[7] = 59;
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    } else {
                        this.nByteData[7] = 20;
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    }
                // Hurt uses row 8 + header, except kind 1 under kind-3 knockback, which uses row
                // 12.
                case 8:
                    this.nByteData[6] = 0;
                    if (this.nByteData[13] != 1 || this.hitBack != 3) {
                        this.nByteData[7] = 8;
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    } else {
                        this.nByteData[7] = 12;
                        this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                        break;
                    }
                case 9:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 12;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    break;
                // Flying keeps the frame index so the flight animation continues.
                case 11:
                    this.nByteData[7] = (byte) (this.FlyIndex + sHeader);
                    break;
                case 12:
                    this.nByteData[7] = 40;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    break;
                case 13:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 48;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    this.game.disp.playSound(21);
                    break;
                case 14:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 52;
                    this.game.disp.playSound(30);
                    break;
                case 15:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 53;
                    this.game.disp.playSound(26);
                    break;
                case 16:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 54;
                    this.game.disp.playSound(29);
                    break;
                case 17:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 55;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    this.game.disp.playSound(21);
                    break;
                case 18:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 59;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    this.game.disp.playSound(28);
                    break;
                case 19:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 63;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    this.game.disp.playSound(31);
                    break;
                case 20:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 67;
                    this.game.disp.playSound(29);
                    break;
                case 21:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 68;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    this.game.disp.playSound(21);
                    break;
                case 22:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 72;
                    this.nByteData[7] = (byte) (this.nByteData[7] + sHeader);
                    this.game.disp.playSound(21);
                    break;
                case 23:
                    this.game.player.nActSwit = true;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 76;
                    this.game.disp.playSound(27);
                    break;
                case 24:
                case 31:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 77;
                    this.game.disp.playSound(29);
                    break;
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    this.nByteData[6] = 0;
                    this.nByteData[7] = 8;
                    break;
                // Actions 32..42 take their row from nByteData[61]: mode 1 in nByteData[62] uses
                // it as is, mode 4 adds the header, other modes keep the previous row.
                case 32:
                    this.nByteData[6] = 0;
                    if (this.nByteData[62] == 1) {
                        this.nByteData[7] = this.nByteData[61];
                        break;
                    } else if (this.nByteData[62] == 4) {
                        this.nByteData[7] = (byte) (this.nByteData[61] + sHeader);
                        break;
                    }
                    break;
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                    this.nByteData[6] = 0;
                    if (this.nByteData[62] == 1) {
                        this.nByteData[7] = this.nByteData[61];
                        break;
                    } else if (this.nByteData[62] == 4) {
                        this.nByteData[7] = (byte) (this.nByteData[61] + sHeader);
                        break;
                    }
                    break;
                default:
                    this.nByteData[12] = 0;
                    this.nByteData[6] = 0;
                    this.nByteData[7] = (byte) sHeader;
                    break;
            }
        }
    }

    /**
     * Places the object on a grid cell, which also becomes its home cell in bytes 2 and 3, and
     * binds its animation; the pixel position is derived from the cell.
     */
    void setData(int gridX, int gridY, short[][] nDrawPos, int nObjSpeed, int triggerId, int nDrawData) {
        this.nByteData[0] = this.nByteData[2] = (byte) gridX;
        this.nByteData[1] = this.nByteData[3] = (byte) gridY;
        if (this.nByteData.length > 14) {
            // Characters get no AI target cell yet and are flagged so saveGame and loadGame use
            // the long format.
            this.nByteData[27] = -1;
            this.nByteData[28] = -1;
            this.nObjData = true;
        } else {
            this.nObjData = false;
        }
        this.bScreen = false;
        this.game.gridToPos(this.nByteData[2], this.nByteData[3], this.nShortData);
        this.nByteData[8] = (byte) triggerId;
        this.nByteData[7] = -1;
        this.nDrawData = -1;
        if (nDrawPos != null) {
            this.nObjSpeed = nObjSpeed;
            this.nDrawPos = nDrawPos;
            this.nDrawData = nDrawData;
            // The defence box comes from the first frame of row 0, and width and height from that
            // frame's rectangle.
            fillKeyFrameData(0, 0, 2);
            short[] frameRect = new short[4];
            short[] cell = this.nDrawPos[0];
            this.game.disp.getFrameRect(gridX, gridY, cell[0], frameRect, -1);
            this.nObjW = (short) (frameRect[2] - frameRect[0]);
            this.nObjH = (short) (frameRect[3] - frameRect[1]);
        }
        this.nShortData[2] = 0;
        this.nKeepAction = false;
        this.center = false;
        this.stop = false;
    }

    /**
     * Sets level and loads stats from the character row charId. With backUp it only applies a
     * level-up; otherwise it rebuilds all stats, and for kind 1 it adds equipment and set bonuses.
     * Speed type 50 is skipped.
     */
    void setLevel(int level, int charId, int npcType, boolean backUp) {
        if (this.nDrawPos != null) {
            if (((this.nObjSpeed >> 4) & 63) == 50) {
                return;
            }
            this.nShortData[25] = (short) level;
            // Level-up: past 255 the level is capped and nothing else changes; else title checks
            // 16..21 run, maximum life rises 30, the pool 10, both refill, and both status point
            // totals rise 5.
            if (backUp) {
                if (this.nShortData[25] > 255) {
                    this.nShortData[25] = 255;
                    return;
                }
                this.game.CheckTitleLevel(16, true);
                this.game.CheckTitleLevel(17, true);
                this.game.CheckTitleLevel(18, true);
                this.game.CheckTitleLevel(19, true);
                this.game.CheckTitleLevel(20, true);
                this.game.CheckTitleLevel(21, true);
                this.nIntData[1] += 30;
                this.nShortData[6] = (short) (this.nShortData[6] + 10);
                this.nIntData[0] = this.nIntData[1];
                this.nShortData[4] = this.nShortData[6];
                this.game.player.nStatusPoint += 5;
                this.game.player.nPetStatusPoint += 5;
                return;
            }
            // Levels at or below zero follow the player's level plus getRand(5) - 1, kept within
            // 1..255.
            if (this.nShortData[25] <= 0) {
                this.nShortData[25] = this.game.player.nShortData[25];
                this.nShortData[25] = (short) (this.nShortData[25] + (this.game.getRand(5) - 1));
                if (this.nShortData[25] < 1) {
                    this.nShortData[25] = (short) 1;
                } else if (this.nShortData[25] > 255) {
                    this.nShortData[25] = 255;
                }
            }
            this.enemyID = (short) charId;
            this.nByteData[74] = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 11, 0, null, false);
            this.nByteData[75] = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 12, 0, null, false);
            this.nByteData[31] = this.nByteData[75];
            this.nByteData[22] = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 13, 0, null, false);
            this.nByteData[32] = this.nByteData[22];
            this.nByteData[30] = 0;
            // Kind 1 reads eight equipment ids from columns 14..21; negative bytes get 256 added
            // so ids up to 255 survive.
            if (this.nByteData[13] == 1) {
                for (int i2 = 0; i2 < 8; i2++) {
                    this.nShortData[i2 + 15] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, i2 + 14, 0, null, false);
                    if (this.nShortData[i2 + 15] < 0) {
                        this.nShortData[i2 + 15] = (short) (this.nShortData[i2 + 15] + 256);
                    }
                }
            } else {
                this.nByteData[49] = 0;
                this.nByteData[14] = 50;
                this.nShortData[15] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 3, 0, null, false);
                // Other kinds read four triples from columns 14..25 into nByteData[50..53],
                // nByteData[15..18] and nShortData[16..19].
                for (int i4 = 0; i4 < 4; i4++) {
                    byte obj = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, (i4 * 3) + 14, 0, null, false);
                    short maxLevel = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, (i4 * 3) + 15, 0, null, false);
                    if (maxLevel < 0) {
                        maxLevel = (short) (maxLevel + 256);
                    }
                    byte speedType2 = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, (i4 * 3) + 16, 0, null, false);
                    this.nByteData[i4 + 50] = obj;
                    this.nByteData[i4 + 15] = speedType2;
                    this.nShortData[i4 + 16] = maxLevel;
                }
            }
            // split the four-digit value into its decimal digits
            short objSpeed = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 1, 0, null, false);
            // Example: 1234 gives digits 1, 2, 3, 4 in nByteData[23..26].
            int divisor = 1000;
            for (int i5 = 0; i5 < 4; i5++) {
                this.nByteData[i5 + 23] = (byte) (objSpeed / divisor);
                objSpeed = (short) (objSpeed - (this.nByteData[i5 + 23] * divisor));
                divisor /= 10;
            }
            this.nByteData[39] = this.nByteData[24];
            String[] str = {""};
            this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 28, 0, str, false);
            // Column 28 holds five '%' groups of '/' lists, one entry per attack; each id also
            // pulls fourteen '%' fields from nAttackData into bytes 0 and 5..17.
            if (!str[0].equals("")) {
                str = MainDisp.splitString(str[0], '%');
                String[] str11 = MainDisp.splitString(str[0], '/');
                String[] str12 = MainDisp.splitString(str[1], '/');
                String[] str13 = MainDisp.splitString(str[2], '/');
                String[] str14 = MainDisp.splitString(str[3], '/');
                String[] str15 = MainDisp.splitString(str[4], '/');
                String[] strTemp = {""};
                this.nAttack = new byte[str11.length][18];
                for (int i6 = 0; i6 < str11.length; i6++) {
                    this.game.disp.vecGetSetData(this.game.disp.nAttackData, Integer.parseInt(str11[i6]), 0, 0, strTemp, false);
                    strTemp = MainDisp.splitString(strTemp[0], '%');
                    this.nAttack[i6][0] = (byte) Integer.parseInt(strTemp[0]);
                    this.nAttack[i6][1] = (byte) Integer.parseInt(str12[i6]);
                    this.nAttack[i6][2] = (byte) Integer.parseInt(str13[i6]);
                    this.nAttack[i6][3] = (byte) Integer.parseInt(str14[i6]);
                    this.nAttack[i6][4] = (byte) Integer.parseInt(str15[i6]);
                    this.nAttack[i6][5] = (byte) Integer.parseInt(strTemp[1]);
                    this.nAttack[i6][6] = (byte) Integer.parseInt(strTemp[2]);
                    this.nAttack[i6][7] = (byte) Integer.parseInt(strTemp[3]);
                    this.nAttack[i6][8] = (byte) Integer.parseInt(strTemp[4]);
                    this.nAttack[i6][9] = (byte) Integer.parseInt(strTemp[5]);
                    this.nAttack[i6][10] = (byte) Integer.parseInt(strTemp[6]);
                    this.nAttack[i6][11] = (byte) Integer.parseInt(strTemp[7]);
                    this.nAttack[i6][12] = (byte) Integer.parseInt(strTemp[8]);
                    this.nAttack[i6][13] = (byte) Integer.parseInt(strTemp[9]);
                    this.nAttack[i6][14] = (byte) Integer.parseInt(strTemp[10]);
                    this.nAttack[i6][15] = (byte) Integer.parseInt(strTemp[11]);
                    this.nAttack[i6][16] = (byte) Integer.parseInt(strTemp[12]);
                    this.nAttack[i6][17] = (byte) Integer.parseInt(strTemp[13]);
                }
            }
            str[0] = "";
            this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 29, 0, str, false);
            // Column 29 pairs '/' lists of skill ids and levels; the skill id indexes nSkill
            // directly.
            if (!str[0].equals("")) {
                String[] str2 = MainDisp.splitString(str[0], '%');
                String[] skillIds = MainDisp.splitString(str2[0], '/');
                String[] skillLevels = MainDisp.splitString(str2[1], '/');
                for (int i7 = 0; i7 < skillIds.length; i7++) {
                    byte skill = (byte) Integer.parseInt(skillIds[i7]);
                    this.nSkill[skill][0] = this.gamedata.SkillType(skill);
                    this.nSkill[skill][1] = (byte) Integer.parseInt(skillLevels[i7]);
                    this.nSkill[skill][3] = (byte) this.game.disp.vecGetSetData(this.game.disp.nSkillData, skill, 1, 0, null, false);
                    this.nSkill[skill][5] = (byte) this.game.disp.vecGetSetData(this.game.disp.nSkillData, skill, 8, 0, null, false);
                    byte vecGetSetData = (byte) this.game.disp.vecGetSetData(this.game.disp.nSkillData, skill, 4, 0, null, false);
                    this.nSkill[skill][2] = vecGetSetData;
                    this.nSkill[skill][4] = vecGetSetData;
                }
            }
            // Column 2 is maximum life and columns 3..6 go to nShortData[6..9].
            for (int i8 = 0; i8 < 5; i8++) {
                if (i8 == 0) {
                    this.nIntData[1] = this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, i8 + 2, 0, null, false);
                } else {
                    this.nShortData[i8 + 5] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, i8 + 2, 0, null, false);
                }
            }
            this.nShortData[24] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 7, 0, null, false);
            this.nShortData[10] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 8, 0, null, false);
            this.nShortData[12] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 10, 0, null, false);
            if (this.nByteData[13] == 1) {
                // The player's equipment slots are rebuilt from the player's own ids in
                // nShortData[15..], with column 1 and column 14 of each item's furnishment row.
                for (int i9 = 0; i9 < this.game.player.nFurnishment.length; i9++) {
                    this.game.player.nFurnishment[i9][0] = this.game.player.nShortData[i9 + 15];
                    this.game.player.nFurnishment[i9][1] = 0;
                    this.game.player.nFurnishment[i9][2] = 1;
                    this.game.player.nFurnishment[i9][3] = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[i9 + 15] - 1, 1, 0, null, false);
                    this.game.player.nFurnishment[i9][4] = 0;
                    this.game.player.nFurnishment[i9][5] = 0;
                    this.game.player.nFurnishment[i9][6] = 0;
                    this.game.player.nFurnishment[i9][7] = 0;
                    this.game.player.nFurnishment[i9][8] = 0;
                    this.game.player.nFurnishment[i9][9] = 0;
                    this.game.player.nFurnishment[i9][10] = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[i9 + 15] - 1, 14, 0, null, false);
                }
                // add the bonuses of each equipped item
                for (int i10 = 0; i10 < 8; i10++) {
                    if (this.nShortData[i10 + 15] != 0) {
                        short flag = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[i10 + 15] - 1, 2, 0, null, false);
                        short defenceBonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[i10 + 15] - 1, 7, 0, null, false);
                        this.nShortData[12] = (short) (this.nShortData[12] + defenceBonus);
                        short attackBonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[i10 + 15] - 1, 6, 0, null, false);
                        this.nShortData[23] = (short) (this.nShortData[23] + attackBonus);
                        byte bonusIndex = 0;
                        // Each set bit j in the low five bits of column 2 takes the next value
                        // from column 3 onward into nShortData[5+j], bit 0 also into maximum life.
                        // Example: flag 5 reads columns 3 and 4 for stats 5 and 7.
                        if (flag > 0) {
                            for (int j2 = 0; j2 < 5; j2++) {
                                if (((flag >> j2) & 1) == 1) {
                                    short statBonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[i10 + 15] - 1, bonusIndex + 3, 0, null, false);
                                    this.nShortData[j2 + 5] = (short) (this.nShortData[j2 + 5] + statBonus);
                                    if (j2 == 0) {
                                        this.nIntData[1] += statBonus;
                                    }
                                    bonusIndex++;
                                }
                            }
                        }
                        // Column 8 flags, read unsigned, select values from column 9 onward for
                        // nEspecial[0..7] in the same packed way.
                        short especialFlags = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[i10 + 15] - 1, 8, 0, null, false);
                        if (especialFlags < 0) {
                            especialFlags = (short) (especialFlags + 256);
                        }
                        if (especialFlags > 0) {
                            byte especial = 0;
                            for (int n2 = 0; n2 < 8; n2++) {
                                if (((especialFlags >> n2) & 1) == 1) {
                                    short especialBonus = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[i10 + 15] - 1, especial + 9, 0, null, false);
                                    this.nEspecial[n2] = (short) (this.nEspecial[n2] + especialBonus);
                                    especial++;
                                }
                            }
                        }
                    }
                }
                // set bonuses: each suit is applied once when enough of its pieces are worn
                byte suit1 = 0;
                byte suit2 = 0;
                byte suit3 = 0;
                byte suit4 = 0;
                // Up to four distinct set numbers from column 17 are tracked so each set is
                // counted once; column 16 of the piece gives the required count.
                for (int m = 0; m < 8; m++) {
                    byte suitNum = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[m + 15] - 1, 17, 0, null, false);
                    byte suitIndex = (byte) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[m + 15] - 1, 16, 0, null, false);
                    if (suitNum > 0 && suit1 != suitNum && suit2 != suitNum && suit3 != suitNum && suit4 != suitNum) {
                        if (suit1 == 0) {
                            suit1 = suitNum;
                        } else if (suit2 == 0) {
                            suit2 = suitNum;
                        } else if (suit3 == 0) {
                            suit3 = suitNum;
                        } else if (suit4 == 0) {
                            suit4 = suitNum;
                        }
                        byte num = 0;
                        for (int suitCount = 0; suitCount < 8; suitCount++) {
                            if (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[suitCount + 15] - 1, 17, 0, null, false) == suitNum) {
                                num++;
                            }
                        }
                        if (num >= suitIndex) {
                            // Each worn piece of the set adds its own column 18/19 bonuses, so the
                            // total grows with the number of matching pieces.
                            for (int l = 0; l < 8; l++) {
                                if (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[l + 15] - 1, 17, 0, null, false) == suitNum) {
                                    short tempFlag = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[l + 15] - 1, 18, 0, null, false);
                                    if (tempFlag < 0) {
                                        tempFlag = (short) (tempFlag + 256);
                                    }
                                    if (tempFlag > 0) {
                                        byte e = 0;
                                        for (int type = 0; type < 8; type++) {
                                            if (((tempFlag >> type) & 1) == 1) {
                                                short especial2 = (short) this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[l + 15] - 1, e + 19, 0, null, false);
                                                this.nEspecial[type] = (short) (this.nEspecial[type] + especial2);
                                                e++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Non-kind-1 objects take their maximum attack from column 9.
                this.nShortData[11] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 9, 0, null, false);
            }
            // Column 26 is the experience that run passes to the player when this object's death
            // finishes.
            this.nShortData[14] = (short) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 26, 0, null, false);
            this.Critical = (byte) this.game.disp.vecGetSetData(this.game.disp.nCharacterData, charId, 27, 0, null, false);
            // Life and pool start full at the new maximums.
            this.nIntData[0] = this.nIntData[1];
            this.nShortData[4] = this.nShortData[6];
        }
    }
}
