/*
 * Models the player character on top of XObj: inventory, money, experience, skill shortcuts with
 * cooldowns, the touch controls and the on-screen HUD. doKey is the per-input entry point; it
 * refreshes skill charges, rebuilds the touch rectangles, turns a pointer into a key through
 * PointerArea or move, then either acts at once (skills, shop, save, minimap, flight) or sets
 * nTryAct/doAct, which pick the next setAction. drawUI paints the HUD from the same state,
 * including the pickup messages that addWord queues. addObj is the common path for gaining or
 * losing money, items, potions, pet goods and equipment, and Collection and usedItem feed their
 * rewards through it. Most state is shared with the Games instance game and its MainDisp disp,
 * which these methods read and write directly.
 */
package com.yc;

import com.obvator.thor2.GameActivity;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Per-character values mostly live in arrays inherited from XObj, and the methods below read them
 * by index: nIntData[0]/[1] are compared as current and maximum health, nShortData[4]/[6] as
 * current and maximum mana, nShortData[25] as the level, nShortData[0]/[1] as the position,
 * nByteData[9] as the facing and nByteData[10] as the current action.
 */
public class XPlayer extends XObj {
    /**
     * One countdown per shortcut slot. A skill use sets it to cooldown * 1000 / 40, so a cooldown
     * of 3 gives 75. doKey restores a skill's charge only when its slot's value is 0, and drawUI
     * sizes the cooldown arc from it.
     */
    protected int[] SkillTimer = new int[6];
    protected short[][] BaoShi;
    protected short HadBaoShiNum;
    protected short[][] JingLian;
    protected short HadJingLianNum;
    protected short[][] JuanZhou;
    protected short HadJuanZhouNum;
    protected String drawBossName;
    protected String drawName;
    protected boolean nActSwit;
    /**
     * Added to an item id to find its row in nArrayGoods, so items (addObj category 5, CheckObj
     * default case) and potions, which use raw ids, share one table.
     */
    protected short nGoodsOffset;
    protected short nGoodsOffset2;
    protected short[][] nGoodsOff;
    protected boolean nLingYuTurn;
    /**
     * Rows of {id, kind, count, data value, data value}. Kind is 1 for potions and 2 for items.
     * addObj clamps the count at 99, and drawUI sums rows 0-3 and 4-7 into its two stack counters.
     */
    protected short[][] nArrayGoods;
    /**
     * Same row layout as nArrayGoods, with kind 3, filled by addObj category 7.
     */
    protected short[][] nPetGoods;
    protected byte CollCount;
    protected byte CollRandom;
    /**
     * Read by Collection as two digits: the tens digit must equal the tens digit of an item's
     * type, and the ones digit must match too unless it is 0, which accepts the whole group.
     */
    protected short CollRange;
    /**
     * Six skill indexes into nSkill, with -1 meaning an empty slot. doKey fires slots 0-4 from
     * KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9 and KEY_STAR, and drawUI draws all six.
     */
    protected byte[] nShortcut;
    protected RMSMg Rms;
    protected short nGoodsTotal;
    /**
     * Equipment, one short[11] per piece: [0] id, [1] 0, [2] 1, and [3] and [10] copied from
     * nFurnishmentData. addObj appends one entry per gain and removes the first matching entry per
     * loss.
     */
    protected Vector nGoods = new Vector();
    protected short[][] nFurnishment;
    protected short nBaoshiOffset;
    protected short nFMOffset;
    protected short nCurrentTotal;
    /**
     * [0] is experience gathered toward the next level and [1] the amount that level needs. addExp
     * carries any surplus over.
     */
    public int[] nLevelExp;
    /**
     * Flat list of pairs: a message, then an int[]{y, colour}. The pair count is size() / 2.
     */
    protected Vector nGoodsWord;
    /**
     * Capped at 99,999,999 wherever money is added in this class.
     */
    protected int nMoney;
    /**
     * Raised by one for each level gained in addExp.
     */
    protected short nSkillValue;
    protected short[] SkillValue;
    protected int[] enemyUI;
    /**
     * Twelve rows of top-left corners, each a touch area centre minus 27. drawUI uses them only to
     * outline 54x54 boxes when bShowTouchArea is set.
     */
    public static int[][] npTemp;
    /**
     * Countdown lowered once per doKey call. While it is positive drawUI prints drawName, and when
     * it reaches 0 game.nDrawHurtUI is cleared.
     */
    protected byte nHurtUi;
    protected short hurtBossTime;
    protected byte hurtEnemyTime;
    protected byte nAutoDir;
    protected byte nRoleType;
    protected byte nLatestVillage;
    XObj obj;
    protected short nStatusPoint;
    protected short[] nAddStatusPoint;
    protected short nPetStatusPoint;
    protected short[] nAddPetStatusPoint;
    protected boolean nDraw;
    protected boolean nDrawUI;
    /**
     * Shown by drawUI whenever it is above 0, shifted left by 25 pixels for each extra digit.
     */
    protected short Combo;
    protected byte ComboTime;
    /**
     * While it keeps its initial 10, the flight key only shows an alert and never starts a flight.
     */
    protected short TryFlyTime;
    protected boolean SkillGuide;
    protected short SkillGuideTime;
    protected boolean EquipGuide;
    protected short EquipGuideTime;
    protected boolean FMGuide;
    protected short FMGuideTime;
    protected boolean StatusGuide;
    protected short StatusGuideTime;
    protected boolean CombineGuide;
    protected short CombineGuideTime;
    protected boolean JingLianGuide;
    protected short JingLianGuideTime;
    protected boolean PetJJCGuide;
    protected short PetJJCGuideTime;
    protected boolean PetGuide;
    protected short PetGuideTime;
    private MainDisp disp;
    public static boolean isSmsend;
    protected byte drawJZXtime;
    protected boolean resetPlayer;
    /**
     * Level cap checked in addExp. At this level, experience beyond the requirement is discarded.
     */
    protected final short MaxLevel;
    /**
     * Rows of four bytes. setVillage matches column 0 against a map id and sets column 3 to 1.
     */
    protected byte[][] Village;
    protected byte petId;
    protected boolean petDraw;
    protected boolean petZhaohuan;
    /**
     * Count inserted into the message built by getRestLifeInfo.
     */
    public int restLife;

    /**
     * Constructor. It assigns every field, takes disp from games, fixes the goods total, and only
     * then calls init(true), so init sees all of these values already set.
     */
    public XPlayer(Games games) {
        super(games);
        this.nFurnishment = new short[8][11];
        this.nBaoshiOffset = 8;
        this.nFMOffset = 44;
        this.nCurrentTotal = 0;
        this.nLevelExp = new int[]{0, 100};
        this.nGoodsWord = new Vector();
        this.nMoney = 0;
        this.nSkillValue = 0;
        this.SkillValue = new short[5];
        this.enemyUI = new int[5];
        this.nHurtUi = 0;
        this.hurtBossTime = 600;
        this.hurtEnemyTime = 50;
        this.nAutoDir = -1;
        this.nRoleType = 0;
        this.nLatestVillage = 0;
        this.nStatusPoint = 0;
        this.nAddStatusPoint = new short[4];
        this.nPetStatusPoint = 0;
        this.nAddPetStatusPoint = new short[4];
        this.nDraw = false;
        this.nDrawUI = false;
        this.Combo = 0;
        this.ComboTime = 0;
        this.TryFlyTime = 10;
        this.SkillGuide = false;
        this.SkillGuideTime = 0;
        this.EquipGuide = false;
        this.EquipGuideTime = 0;
        this.FMGuide = false;
        this.FMGuideTime = 0;
        this.StatusGuide = false;
        this.StatusGuideTime = 0;
        this.CombineGuide = false;
        this.CombineGuideTime = 0;
        this.JingLianGuide = false;
        this.JingLianGuideTime = 0;
        this.PetJJCGuide = false;
        this.PetJJCGuideTime = 0;
        this.PetGuide = false;
        this.PetGuideTime = 0;
        this.drawJZXtime = 0;
        this.resetPlayer = false;
        this.MaxLevel = 255;
        // Two village rows with their column 3 flag still 0, so neither is marked until setVillage
        // finds its id.
        this.Village = new byte[][]{new byte[]{1, 5, 28, 2}, new byte[]{12, 18, 13, 0}};
        this.petId = 47;
        this.petDraw = false;
        this.petZhaohuan = false;
        this.restLife = 0;
        this.disp = games.disp;
        this.nGoodsTotal = 32000;
        init(true);
    }

    /**
     * Only in actions 0 and 12, where doKey puts an idle player, and actions 1 and 11, which it
     * starts for walking, may a direction key change the facing or start a walk. Any other action
     * ignores direction keys.
     */
    boolean Response(byte byte0) {
        if (byte0 == 0
                || byte0 == 1
                || byte0 == 11
                || byte0 == 12) {
            return true;
        }
        return false;
    }

    /**
     * Accepts indexes 0 to 4 inclusive, so 4 gives true and both -1 and 5 give false.
     */
    boolean checkSkill(int i) {
        return (i < 0 || i > 4) ? false : true;
    }

    /**
     * Adds experience and levels up as many times as the total allows, with each new requirement
     * depending on the level being left.
     */
    public void addExp(int exp, boolean monster) {
        if (!monster) {
            // Experience not from a monster is multiplied by nSMSEver[1] + 1. For example, with
            // nSMSEver[1] = 1, a gain of 50 adds 100.
            nLevelExp[0] += (disp.nSMSEver[1] + 1) * exp;
        } else {
            nLevelExp[0] += exp;
        }
        // Loop example: level 1 needing 100, holding 250. 100 is subtracted to leave 150, the
        // requirement becomes 100 + 1*1 + 100 = 201 and the level becomes 2, then 150 < 201 stops
        // the loop.
        while (nLevelExp[0] >= nLevelExp[1]) {
            // At the cap the gathered experience is set to 0, which also ends the loop, since the
            // requirement stays positive.
            if (nShortData[25] < game.player.MaxLevel) {
                nLevelExp[0] -= nLevelExp[1];
                // The increment uses the level before setLevel raises it, so it grows by level
                // squared plus 100.
                nLevelExp[1] += (nShortData[25] * nShortData[25]) + 100;
                setLevel(nShortData[25] + 1, 1, 1, true);
                // Reads game.nObjItem[0][1] to pick a disp.nObjPos row and stores the length of
                // its second entry in nByteData[47] after every level gain.
                nByteData[47] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][1].length;
                game.player.nSkillValue++;
                addWord(game.StrWords[99] + nShortData[25] + game.StrWords[100]);
            } else {
                nLevelExp[0] = 0;
            }
        }
    }

    /**
     * Runs when the player dies. With nSMSEver[6] nonzero it only opens SMS confirmation 8. With
     * it at 0 it revives the player in place and shows the free-revive alert.
     */
    @Override
    void destroy() {
        game.ScreenCenter = true;
        disp.GrayScreen = false;
        if (disp.nSMSEver[6] != 0) {
            game.runSMSConfirm(8);
        }
        // The revive path restores health and mana to their maximums and copies nByteData[31] and
        // [32] back into [75] and [22]. nByteData[22] is the step speed that doKey and
        // WhirlwindMove pass to getNewPos.
        if (disp.nSMSEver[6] == 0) {
            disp.GrayScreen = false;
            setAction(nByteData[9], nByteData[11], 0);
            game.ScreenCenter = false;
            // Gives game.player 200 units of unHitTime so the revived character is not struck
            // again at once.
            game.player.unHitTime = 200;
            Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。", null, 2);
            nHurtNum.removeAllElements();
            // Clears the seven effect entries nEspecial[8] through nEspecial[14]. Entry 12, which
            // mirrors direction keys in doKey, is one of them.
            for (int j = 0; j < 7; j++) {
                nEspecial[j + 8] = 0;
            }
            nByteData[43] = 0;
            nByteData[75] = nByteData[31];
            nByteData[22] = nByteData[32];
            nIntData[0] = nIntData[1];
            nShortData[4] = nShortData[6];
            return;
        }
    }

    /**
     * Returns the character to a new-game start: level 1, experience 0 of 100, only shortcut slot
     * 0 filled (with skill 0), every nEspecial entry cleared, four UI slots set to 0, and the four
     * area flags off.
     */
    @Override
    void reset() {
        // Zeroes column 1 of every skill row in game.player.nSkill.
        for (int i = 0; i < game.player.nSkill.length; i++) {
            game.player.nSkill[i][1] = 0;
        }
        for (int i = 0; i < nEspecial.length; i++) {
            nEspecial[i] = 0;
        }
        nShortData[12] = 0;
        nShortData[23] = 0;
        // New arrays are made rather than cleared, so the old arrays are not changed for anyone
        // still holding them.
        this.nShortcut = new byte[6];
        this.enemyUI = new int[5];
        this.nByteData[13] = 1;
        setLevel(1, 0, 0, false);
        this.nCurrentTotal = 0;
        nShortcut[0] = 0;
        nShortcut[1] = -1;
        nShortcut[2] = -1;
        nShortcut[3] = -1;
        nShortcut[4] = -1;
        nShortcut[5] = -1;
        this.nLatestVillage = 0;
        this.nLevelExp[0] = 0;
        this.nLevelExp[1] = 100;
        disp.replaceUI(0, 0);
        disp.replaceUI(1, 0);
        disp.replaceUI(2, 0);
        disp.replaceUI(3, 0);
        // Starting stock: 10 of potion 0 and 10 of potion 4. The message flag is false, so no
        // pickup text is queued.
        addObj(0, 6, 10, false);
        addObj(4, 6, 10, false);
        iceAera = false;
        thorAera = false;
        killingAera = false;
        heti = false;
    }

    /**
     * Linear search of Village by column 0. On a match it marks column 3 and records the row
     * index. For example, id 12 marks row 1 and sets nLatestVillage to 1. An id that is not found
     * changes nothing.
     */
    void setVillage(int id) {
        for (int i = 0; i < this.Village.length; i++) {
            if (id == this.Village[i][0]) {
                this.Village[i][3] = 1;
                this.nLatestVillage = (byte) i;
                return;
            }
        }
    }

    /**
     * Like reset but starts at level 40 with skills 4-7 in the first four slots, an experience
     * requirement of 10,000,000, UI slot 0 set to 14 and slot 2 to 1. Only potion 0 is granted,
     * and unlike reset it leaves nSkill, nEspecial and the area flags as they are.
     */
    void superReset() {
        nShortcut = new byte[6];
        this.enemyUI = new int[5];
        nByteData[13] = 1;
        setLevel(40, 2, 0, false);
        this.nShortData[12] = 0;
        this.nCurrentTotal = 0;
        nShortcut[0] = 4;
        nShortcut[1] = 5;
        nShortcut[2] = 6;
        nShortcut[3] = 7;
        nShortcut[4] = -1;
        nShortcut[5] = -1;
        this.nLatestVillage = 0;
        this.nLevelExp[0] = 0;
        this.nLevelExp[1] = 10000000;
        disp.replaceUI(0, 14);
        disp.replaceUI(1, 0);
        disp.replaceUI(2, 1);
        disp.replaceUI(3, 0);
        addObj(0, 6, 10, false);
    }

    void taskGood(int id, int amount) {
    }

    /**
     * Category codes: 4 is money, where obj is the amount; 5 is items, at row nGoodsOffset + obj;
     * 6 is potions; 7 is pet goods; any other value is equipment. It returns false only when
     * game.gamesData.GoodsCounter refuses, and a stack overflow still returns true.
     */
    boolean addObj(int obj, int item, int amount, boolean msg) {
        // One-element array used as an out-parameter: vecGetSetData writes the entry's name into
        // Name[0], and splitString on '/' keeps the text before the first slash.
        String[] Name = new String[]{""};
        if (item == 4) {
            this.nMoney += obj;
            if (this.nMoney > 99999999) {
                this.nMoney = 99999999;
            }
            // A negative obj reduces money. Only increases are capped, and the cap is checked
            // before the message.
            if (obj < 0) {
                if (msg) {
                    addWord("失去 " + game.StrWords[41] + -obj);
                }
            } else if (msg) {
                addWord("获得 " + game.StrWords[41] + obj);
            }
            // Title checks 2 and 3 are rerun after every money change, whether it was a gain or a
            // loss.
            game.CheckTitleLevel(2, true);
            game.CheckTitleLevel(3, true);
        } else if (item == 5) {
            // Stacks stop at 99: holding 95 and adding 10 sets the count to 99 and shows
            // StrWords[40] instead of the pickup text, skipping GoodsCounter.
            if (this.nArrayGoods[game.player.nGoodsOffset + obj][2] + amount > 99) {
                this.nArrayGoods[game.player.nGoodsOffset + obj][2] = 99;
                if (msg) {
                    addWord(game.StrWords[40]);
                }
            } else if (game.gamesData.GoodsCounter(obj + game.player.nGoodsOffset, this.disp.vecGetSetData(this.disp.nItemData, obj, 2, 0, null, false), amount, false)) {
                this.nArrayGoods[game.player.nGoodsOffset + obj][0] = (short) (game.player.nGoodsOffset + obj);
                this.nArrayGoods[game.player.nGoodsOffset + obj][1] = 2;
                this.nArrayGoods[game.player.nGoodsOffset + obj][2] += amount;
                this.nArrayGoods[game.player.nGoodsOffset + obj][3] = (short) this.disp.vecGetSetData(this.disp.nItemData, obj, 2, 0, null, false);
                this.nArrayGoods[game.player.nGoodsOffset + obj][4] = (short) this.disp.vecGetSetData(this.disp.nItemData, obj, 6, 0, null, false);
                game.disp.vecGetSetData(game.disp.nItemData, obj, 0, 0, Name, false);
                // A negative amount both lowers the count through += and shows the loss text with
                // the sign removed.
                Name[0] = MainDisp.splitString(Name[0], '/')[0];
                if (amount < 0) {
                    if (msg) {
                        addWord("失去 " + Name[0] + " X" + (-amount));
                    }
                } else {
                    taskGood(obj, amount);
                    if (msg) {
                        addWord("获得 " + Name[0] + " X" + amount);
                    }
                }
            } else {
                if (msg) {
                    addWord(game.StrWords[39]);
                }
                return false;
            }
        } else if (item == 6) {
            if (this.nArrayGoods[obj][2] + amount > 99) {
                this.nArrayGoods[obj][2] = 99;
                if (msg) {
                    addWord(game.StrWords[40]);
                }
            } else if (game.gamesData.GoodsCounter(obj, this.disp.vecGetSetData(this.disp.nPotionsData, obj, 1, 0, null, false), amount, false)) {
                this.nArrayGoods[obj][0] = (short) obj;
                this.nArrayGoods[obj][1] = 1;
                this.nArrayGoods[obj][2] += amount;
                this.nArrayGoods[obj][3] = (short) this.disp.vecGetSetData(this.disp.nPotionsData, obj, 1, 0, null, false);
                this.nArrayGoods[obj][4] = (short) this.disp.vecGetSetData(this.disp.nPotionsData, obj, 14, 0, null, false);
                game.disp.vecGetSetData(game.disp.nPotionsData, obj, 0, 0, Name, false);
                Name[0] = MainDisp.splitString(Name[0], '/')[0];
                if (amount < 0) {
                    if (msg) {
                        addWord("失去 " + Name[0] + " X" + (-amount));
                    }
                } else if (msg) {
                    addWord("获得 " + Name[0] + " X" + amount);
                }
            } else {
                if (msg) {
                    addWord(game.StrWords[39]);
                }
                return false;
            }
        } else if (item == 7) {
            if (this.nPetGoods[obj][2] + amount > 99) {
                this.nPetGoods[obj][2] = 99;
                if (msg) {
                    addWord(game.StrWords[40]);
                }
            } else {
                this.nPetGoods[obj][0] = (short) obj;
                this.nPetGoods[obj][1] = 3;
                this.nPetGoods[obj][2] += amount;
                this.nPetGoods[obj][3] = (short) this.disp.vecGetSetData(this.disp.nPetData, obj, 1, 0, null, false);
                this.nPetGoods[obj][4] = (short) this.disp.vecGetSetData(this.disp.nPetData, obj, 10, 0, null, false);
                game.disp.vecGetSetData(game.disp.nPetData, obj, 0, 0, Name, false);
                Name[0] = MainDisp.splitString(Name[0], '/')[0];
                if (amount < 0) {
                    if (msg) {
                        addWord("失去 " + Name[0] + " X" + (-amount));
                    }
                } else if (msg) {
                    addWord("获得 " + Name[0] + " X" + amount);
                }
            }
        } else if (game.gamesData.GoodsCounter(obj, 1, amount, false)) {
            game.disp.vecGetSetData(game.disp.nFurnishmentData, obj, 0, 0, Name, false);
            Name[0] = MainDisp.splitString(Name[0], '/')[0];
            if (amount < 0) {
                // A loss removes only the first entry whose id and category match, whatever the
                // amount. Setting i to size() ends the scan right after the removal.
                int i = 0;
                while (i < this.nGoods.size()) {
                    short[] entry = (short[]) this.nGoods.elementAt(i);
                    if (obj == entry[0] && item == entry[1]) {
                        this.nGoods.removeElementAt(i);
                        i = this.nGoods.size();
                    }
                    i++;
                }
                if (msg) {
                    addWord("失去 " + Name[0] + " X" + (-amount));
                }
                return true;
            }
            // A gain appends exactly one entry with count 1; amount appears only in the message.
            short[] goods = new short[11];
            goods[0] = (short) obj;
            goods[1] = 0;
            goods[2] = 1;
            goods[3] = (short) this.disp.vecGetSetData(this.disp.nFurnishmentData, obj, 1, 0, null, false);
            goods[10] = (short) this.disp.vecGetSetData(this.disp.nFurnishmentData, obj, 14, 0, null, false);
            this.nGoods.addElement(goods);
            if (msg) {
                addWord("获得 " + Name[0] + " X" + amount);
            }
            // Certain equipment ids set fixed LeiGuang flags 0 to 7, and title checks 23 and 31
            // are tied to two others. Check 32 runs after every equipment gain.
            if (obj == 40) {
                game.CheckTitleLevel(23, true);
            }
            if (obj == 41) {
                game.CheckTitleLevel(31, true);
            }
            if (obj == 13) {
                game.LeiGuang[0] = 1;
            }
            if (obj == 175) {
                game.LeiGuang[1] = 1;
            }
            if (obj == 176) {
                game.LeiGuang[2] = 1;
            }
            if (obj == 177) {
                game.LeiGuang[3] = 1;
            }
            if (obj == 178) {
                game.LeiGuang[4] = 1;
            }
            if (obj == 208) {
                game.LeiGuang[5] = 1;
            }
            if (obj == 223) {
                game.LeiGuang[6] = 1;
            }
            if (obj == 227) {
                game.LeiGuang[7] = 1;
            }
            game.CheckTitleLevel(32, true);
        } else {
            if (msg) {
                addWord(game.StrWords[39]);
            }
            return false;
        }
        return true;
    }

    /**
     * Turns a touch point into a direction key, measured from the centre of uiSTRole frame 36
     * anchored at the bottom-left corner. It returns 0 when the point is 200 or more away, or not
     * farther than R.
     */
    int move(int x, int y, boolean status) {
        int key = 0;
        // The dead zone is 15 around the centre for doKey and 0 when status is true, as from
        // isInUI, where only the exact centre is rejected.
        int R = 15;
        if (status) {
            R = 0;
        }
        short[] mm = disp.Fin_getFrame(null, disp.uiSTRole, 0, MainDisp.decHeight, 0, 36);
        int dx = x - mm[0];
        int dy = y - mm[1];
        // A zero dx becomes 1 so that dy / dx below never divides by zero. It also sends a point
        // straight above or below to the right-hand branch.
        if (dx == 0) {
            dx = 1;
        }
        if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(200, 2) && Math.pow(dx, 2) + Math.pow(dy, 2) > Math.pow(R, 2)) {
            // dy / dx is integer division, so the ratio is truncated before atan. dx 30, dy 20
            // gives 0 and KEY_NUM6. dx 30, dy 40 gives 1, whose angle equals PI/4 and fails the
            // strict test, so dy > 0 gives KEY_NUM8. dx -30, dy 20 gives KEY_NUM4.
            double angle = Math.atan(dy / dx);
            if (dx >= 0) {// 右
                if (angle < Math.PI / 4 && angle > -Math.PI / 4) {
                    key = MainDisp.KEY_NUM6;
                } else {
                    if (dy > 0) {// 下
                        key = MainDisp.KEY_NUM8;
                    } else {// 上
                        key = MainDisp.KEY_NUM2;
                    }
                }
            } else {// 左
                if (angle < Math.PI / 4 && angle > -Math.PI / 4) {
                    key = MainDisp.KEY_NUM4;
                } else {
                    if (dy > 0) {// 下
                        key = MainDisp.KEY_NUM8;
                    } else {// 上
                        key = MainDisp.KEY_NUM2;
                    }
                }
            }
        }
        return key;
    }

    /**
     * Handles one key or one touch per call. A pointer value packs x into the high 16 bits and y
     * into the low 16, and a key of 0 with a pointer of 0 means no input.
     */
    @Override
    void doKey(int key, boolean status, int pointer) {
        if (nHurtUi > 0) {
            nHurtUi--;
            if (nHurtUi <= 0) {
                game.nDrawHurtUI = false;
            }
        }
        // For each filled slot whose skill charge [4] is below its cooldown [2], the charge is
        // restored to full only once the slot's SkillTimer has reached 0, which is what the skill
        // cases require before firing.
        for (int i = 0; i < 6; i++) {
            if (nShortcut[i] >= 0) {
                if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
                    if (SkillTimer[i] == 0) {
                        nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
                    }
                }
            }
        }
        // With no input and status true, any action other than the idle ones (0, or 12 while
        // flying) drops back to idle.
        if (0 == key && 0 == pointer) {
            game.bUpdate |= 1;
            if (status && nByteData[10] != 0 && nByteData[10] != 12) {
                if (GamesData.FlyCrossMap) {
                    setAction(nByteData[9], nByteData[11], 12);
                } else {
                    setAction(nByteData[9], nByteData[11], 0);
                }
            }
            // An action of 11 with no input sets stop, and WhirlwindMove then halts for one step
            // and switches to action 12.
            if (nByteData[10] == 11) {
                stop = true;
            }
        } else if (nByteData[10] == 8 || nByteData[10] == 5) {

        } else {
            // nTryAct receives a facing to turn to or walk in, and a positive doAct asks for an
            // attack step. Both are applied after the switch.
            byte nTryAct = -1;// 尝试的行为
            byte doAct = 0;// 下一个行为

            // The touch rectangles are rebuilt from the current layout on every touch, so
            // PointerArea always tests the frames as drawn now.
            if (pointer != 0) {
                int pressX = pointer >> 16;
                int pressY = pointer & 0xffff;
                if (MainDisp.isInRect(new int[]{157, 287, 176, 306}, pressX, pressY)) {
                    this.disp.clearPointer();
                }
                // Bottom-right frames 3-6, 11, 7, 8 and 12 map to the first four skill keys, the
                // flight code 7, KEY_STAR, KEY_POUND and attack. Each is 38x38 about the frame
                // point, except attack, which is 60x60.
                short[] mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
                npTemp[0][0] = (mm[0] - 27);
                npTemp[0][1] = (mm[1] - 27);
                disp.setPointerRect(0, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM1);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
                npTemp[1][0] = (mm[0] - 27);
                npTemp[1][1] = (mm[1] - 27);
                disp.setPointerRect(1, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM3);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
                npTemp[2][0] = (mm[0] - 27);
                npTemp[2][1] = (mm[1] - 27);
                disp.setPointerRect(2, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM7);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
                npTemp[3][0] = (mm[0] - 27);
                npTemp[3][1] = (mm[1] - 27);
                disp.setPointerRect(3, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM9);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 11);
                npTemp[4][0] = (mm[0] - 27);
                npTemp[4][1] = (mm[1] - 27);
                disp.setPointerRect(4, mm[0] - 19, mm[1] - 19, 38, 38, 7);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 7);
                npTemp[5][0] = (mm[0] - 27);
                npTemp[5][1] = (mm[1] - 27);
                disp.setPointerRect(5, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_STAR);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 8);
                npTemp[6][0] = (mm[0] - 27);
                npTemp[6][1] = (mm[1] - 27);
                disp.setPointerRect(6, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_POUND);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
                npTemp[7][0] = (mm[0] - 27);
                npTemp[7][1] = (mm[1] - 27);
                disp.setPointerRect(7, mm[0] - 30, mm[1] - 30, 60, 60, MainDisp.KEY_NUM5);

                // Top-right frames 32 and 35 become codes 99 (quick save) and 98 (shop). They are
                // recorded in npTemp rows 10 and 11, which is why npTemp has 12 rows.
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 32);
                npTemp[10][0] = (mm[0] - 27);
                npTemp[10][1] = (mm[1] - 27);
                disp.setPointerRect(10, mm[0] - 20, mm[1] - 20, 40, 40, 99);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 35);
                npTemp[11][0] = (mm[0] - 27);
                npTemp[11][1] = (mm[1] - 27);
                disp.setPointerRect(11, mm[0] - 20, mm[1] - 20, 40, 40, 98);
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 37);
                // The reward button (100) is only registered while the shop is open and getPVP[0]
                // is 0, and the 480x320 claim area (101) only while it is 1.
                if (disp.ShopOpen && game.getPVP[0] == 0) {
                    disp.setPointerRect(12, mm[0] - 32, mm[1] - 32, 64, 64, 100);
                }
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 38);
                if (disp.ShopOpen && game.getPVP[0] == 1) {
                    disp.setPointerRect(13, mm[0] - 240, mm[1] - 160, 480, 320, 101);
                }
                // Frame 39 becomes code 102, the same button drawUI shows while the shop is open
                // and isPayForTiyan is false.
                mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 39);
                disp.setPointerRect(14, mm[0] - 48, mm[1] - 37, 95, 74, 102);

                // 取得按键
                key = disp.PointerArea(pressX, pressY);
                // A touch outside every rectangle is treated as a direction pad press through
                // move.
                if (key == 0) {
                    key = move(pressX, pressY, false);
                }
            }

            // Code 7 is the flight control. With nSMSEver[7] equal to 1 or nSMSEver[6] equal to 0,
            // flight starts at once. Otherwise it needs GamesData.FlyCrossMap to be true, and else
            // an alert points to the shop.
            switch (key) {
                case 7:
                    if (TryFlyTime == 10) {
                        Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
                    } else if (disp.nSMSEver[7] != 1 && disp.nSMSEver[6] != 0) {
                        if (!GamesData.FlyCrossMap) {
                            Dialog.getInstance(game).alert("没有购买飞行，请进入游戏商城进行购买", null, 2);
                        } else {
                            game.gamesData.FlyCrossMap(nByteData[9]);
                        }
                    } else {
                        game.gamesData.FlyCrossMap(nByteData[9]);
                    }
                    game.bUpdate |= 1;
                    // Key, pointer and rectangles are cleared so that the same press is not
                    // handled again on the next call.
                    disp.clearKey();
                    disp.clearPointer();
                    disp.ClearPointerRect();
                    break;
                // Fires slot 0. The conditions short-circuit, so Fin_UsedSkill runs only after the
                // slot is filled, charged and affordable. On success the skill index is stored in
                // nByteData[44], the mana cost is taken, the timer starts and the charge is
                // zeroed.
                case MainDisp.KEY_NUM1:
                    if (nShortcut[0] >= 0 && nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]
                            && nShortData[4] >= TakeMP(nShortcut[0])
                            && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9])) {
                        nByteData[44] = nShortcut[0];
                        nShortData[4] -= TakeMP(nShortcut[0]);
                        SkillTimer[0] = nSkill[nShortcut[0]][2] * 1000 / 40;
                        nSkill[nShortcut[0]][4] = 0;
                    }
                    game.bUpdate |= 1;
                    break;
                // Same as the slot 0 case, for slot 1 and SkillTimer[1].
                case MainDisp.KEY_NUM3:
                    if (nShortcut[1] >= 0 && nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]
                            && nShortData[4] >= TakeMP(nShortcut[1])
                            && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9])) {
                        nByteData[44] = nShortcut[1];
                        nShortData[4] -= TakeMP(nShortcut[1]);
                        SkillTimer[1] = nSkill[nShortcut[1]][2] * 1000 / 40;
                        nSkill[nShortcut[1]][4] = 0;
                    }
                    game.bUpdate |= 1;
                    break;
                // Same as the slot 0 case, for slot 2 and SkillTimer[2].
                case MainDisp.KEY_NUM7:
                    if (nShortcut[2] >= 0 && nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]
                            && nShortData[4] >= TakeMP(nShortcut[2])
                            && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9])) {
                        nByteData[44] = nShortcut[2];
                        nShortData[4] -= TakeMP(nShortcut[2]);
                        SkillTimer[2] = nSkill[nShortcut[2]][2] * 1000 / 40;
                        nSkill[nShortcut[2]][4] = 0;
                    }
                    game.bUpdate |= 1;
                    break;
                // Same as the slot 0 case, for slot 3 and SkillTimer[3].
                case MainDisp.KEY_NUM9:
                    if (nShortcut[3] >= 0 && nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2]
                            && nShortData[4] >= TakeMP(nShortcut[3])
                            && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9])) {
                        nByteData[44] = nShortcut[3];
                        nShortData[4] -= TakeMP(nShortcut[3]);
                        SkillTimer[3] = nSkill[nShortcut[3]][2] * 1000 / 40;
                        nSkill[nShortcut[3]][4] = 0;
                    }
                    game.bUpdate |= 1;
                    break;
                // Same as the slot 0 case, for slot 4 and SkillTimer[4]. Slot 5 has no key here.
                case MainDisp.KEY_STAR:
                    if (nShortcut[4] >= 0 && nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]
                            && nShortData[4] >= TakeMP(nShortcut[4])
                            && game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9])) {
                        nByteData[44] = nShortcut[4];
                        nShortData[4] -= TakeMP(nShortcut[4]);
                        SkillTimer[4] = nSkill[nShortcut[4]][2] * 1000 / 40;
                        nSkill[nShortcut[4]][4] = 0;
                    }
                    game.bUpdate |= 1;
                    break;
                // Cycles the minimap size 0, 1, 2, 0 and rebuilds the minimap.
                case MainDisp.KEY_POUND:
                    game.miniMapSize++;
                    if (game.miniMapSize > 2) {
                        game.miniMapSize = 0;
                    }
                    game.initMiniMap();
                    game.bUpdate |= 1;
                    disp.clearKey();
                    disp.clearPointer();
                    disp.ClearPointerRect();
                    break;
                // Here key is 98, so only ShopOpen decides between the closed-shop alert and
                // opening status 15 with nSaveStatus 4.
                case 98:
                    if (key != 0 && MainDisp.mainDisp.ShopOpen == false) {
                        Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
                    } else if (key != 0) {
                        UI_SMS.returnStatus = 1;
                        game.getSetStatus(0, 15, true);
                        game.nother.removeAllElements();
                        game.nother.trimToSize();
                        MainDisp.mainDisp.nSaveStatus = 4;
                        game.player.GetsetGameTimer(true);
                    }
                    MainDisp.mainDisp.clearKey();
                    MainDisp.mainDisp.clearPointer();
                    break;
                // Quick save is refused on the listed TollGate values. Elsewhere it needs
                // lastSaveID to be set, creates disp.Rms on first use, and writes the settings
                // only after saveGame succeeds.
                case 99:
                    if (game.TollGate != 0 && game.TollGate != 8 && game.TollGate != 15 && game.TollGate != 19
                            && game.TollGate != 24 && game.TollGate != 40 && game.TollGate != 44 && game.TollGate != 48
                            && game.TollGate != 51 && game.TollGate != 54 && game.TollGate != 55 && game.TollGate != 56
                            && game.TollGate != 57 && game.TollGate != 58 && game.TollGate != 59) {
                        if (disp.Rms == null) {
                            disp.Rms = new RMSMg(game);
                        }
                        if (MainDisp.lastSaveID == -1) {
                            Dialog.getInstance(game).alert("快速储存失败，请先创建一个存档", null, 2);
                            break;
                        }
                        if (disp.Rms.saveGame(MainDisp.lastSaveID)) {
                            disp.Rms.saveSetting();
                            Dialog.getInstance(game).alert("保存成功", null, 2);
                            break;
                        }
                        Dialog.getInstance(game).alert("保存失败", null, 2);
                        break;
                    }
                    Dialog.getInstance(game).alert("此地图不能保存", null, 2);
                    break;
                // getPVP[0] steps 0, 1, 2: button shown, claim panel shown, reward taken. This
                // case moves it from 0 to 1.
                case 100:
                    if (disp.ShopOpen && game.getPVP[0] == 0) {
                        game.getPVP[0] = 1;
                    }
                    disp.clearKey();
                    disp.clearPointer();
                    disp.ClearPointerRect();
                    break;
                // Claims the reward once: adds 5000 money, reruns title checks 2 and 3, caps the
                // money, and moves getPVP[0] to 2 so neither the button nor the panel appears
                // again.
                case 101:
                    if (disp.ShopOpen && game.getPVP[0] == 1) {
                        game.player.nMoney += 5000;
                        game.CheckTitleLevel(2, true);
                        game.CheckTitleLevel(3, true);
                        if (game.player.nMoney > 99999999) {
                            game.player.nMoney = 99999999;
                        }
                        game.getPVP[0] = 2;
                        Dialog.getInstance(game).alert("您已领取5000金币每日登陆奖励，请即时保存", null, 2);
                    }
                    disp.clearKey();
                    disp.clearPointer();
                    disp.ClearPointerRect();
                    break;
                // Opens SMS confirmation 9 under the same shop-open and isPayForTiyan test that
                // drawUI uses to show its button.
                case 102:
                    if (disp.ShopOpen && !GameActivity.isPayForTiyan) {
                        game.runSMSConfirm(9);
                    }
                    disp.clearKey();
                    disp.clearPointer();
                    disp.ClearPointerRect();
                    break;
                // Normal facings are 3 for left, 2 for up, 1 for right and 0 for down. While
                // nEspecial[12] is above 0 each direction key gives the opposite facing.
                case MainDisp.KEY_NUM4:
                case MainDisp.KEY_LEFT_ARROW:
                    if (Response(nByteData[10])) {
                        if (this.nEspecial[12] > 0) {
                            nTryAct = 1;
                        } else {
                            nTryAct = 3;
                        }
                    }
                    break;
                case MainDisp.KEY_NUM2:
                case MainDisp.KEY_UP_ARROW:
                    if (Response(nByteData[10])) {
                        if (this.nEspecial[12] > 0) {
                            nTryAct = 0;
                        } else {
                            nTryAct = 2;
                        }
                    }
                    break;
                case MainDisp.KEY_NUM6:
                case MainDisp.KEY_RIGHT_ARROW:
                    if (Response(nByteData[10])) {
                        if (this.nEspecial[12] > 0) {
                            nTryAct = 3;
                        } else {
                            nTryAct = 1;
                        }
                    }
                    break;
                case MainDisp.KEY_NUM8:
                case MainDisp.KEY_DOWN_ARROW:
                    if (Response(nByteData[10])) {
                        if (this.nEspecial[12] > 0) {
                            nTryAct = 2;
                        } else {
                            nTryAct = 0;
                        }
                    }
                    break;
                // Before attacking, checks the spot one step ahead. A drawable object there whose
                // trigger 7 accepts cancels movement, queues that trigger and switches to status
                // 18 instead of attacking.
                case MainDisp.KEY_NUM5:// 攻击
                case MainDisp.KEY_SOFTKEY3: {
                    short[] newPos = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
                    short posX = newPos[0];
                    short posY = newPos[1];
                    // Bits 16-23 and 24-31 of nObjSpeed go to passAble as its two size arguments.
                    XObj obj = game.passAble(posX, posY, nObjSpeed >> 16 & 0xff, nObjSpeed >> 24 & 0xff, this, true, null, 3);
                    if (obj != null && obj != this) {
                        if ((obj.nDrawPos != null) && obj.runTrigger(7, 0)) {
                            setAction(nByteData[9], nByteData[11], 0);// 取消移动
                            GameShare trigger = new GameShare(obj.nByteData[8], 7, game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
                            game.triggerVector.addElement(trigger);
                            game.disp.nSaveStatus = 4;
                            game.getSetStatus(0, 18, true);
                            break;
                        }
                    }
                    // AnswerAttack always returns true, so reaching this point always requests an
                    // attack.
                    if (AnswerAttack()) {
                        doAct = 1;
                    }
                    break;
                }
                default:
                    break;
            }
            // From idle or walking a new attack starts at combo step 0. Inside attacks the step
            // changes only once the frame index nByteData[6] is within the last three frames of
            // the current animation.
            if (doAct > 0) {
                switch (nByteData[10]) {
                    case 0:
                    case 1:
                        nByteData[12] = 0;
                        nByteData[42] = 0;
                        setAction(nByteData[9], nByteData[11], 3);// 攻击
                        break;
                    // Example: a 10-frame animation qualifies from frame 7. Each nActSwit allows
                    // one advance, and step 4 wraps to 0, so steps run 0 to 4.
                    case 3:
                        if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
                            if (nActSwit) {
                                nByteData[12]++;
                                nActSwit = false;
                            }
                            if (nByteData[12] > 4) {
                                nByteData[12] = 0;
                            }
                        }
                        break;
                    // In actions 17-19 and 21-23 the step returns to 0 near the end of the
                    // animation instead of advancing.
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 22:
                    case 23:
                        if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
                            if (nActSwit) {
                                nActSwit = false;
                            }
                            nByteData[12] = 0;
                        }
                        break;
                    case 13:
                    case 14:
                    case 15:
                        if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
                            if (nActSwit) {
                                nActSwit = false;
                            }
                            nByteData[12] = 0;
                        }
                        break;
                    default:
                        break;
                }
                game.bUpdate |= 1;
            }
            // stop is cleared first so WhirlwindMove does not halt a walk that was just asked for.
            if (nTryAct >= 0) {
                stop = false;

                // A new direction only turns the character, keeping the current action. Pressing
                // the current direction again starts a walk if one is not already running.
                if (nByteData[9] != nTryAct) {
                    setAction(nTryAct, nTryAct, nByteData[10]);
                } else if (nByteData[10] != 1 && nByteData[10] != 11) {
                    if (GamesData.FlyCrossMap) {
                        setAction(nTryAct, nTryAct, 11);
                    } else {
                        setAction(nTryAct, nTryAct, 1);
                    }
                    // Restarts the animation at frame 1 whenever a walk begins.
                    nByteData[6] = 1;
                    game.bUpdate |= 1;
                }
            }
        }
    }

    void drawUI(Graphics Arg0) {
        // Nothing is drawn until the character has animation data, or while nDrawUI is set.
        if (this.nDrawPos != null && !this.nDrawUI) {
            // Debug outlines use the npTemp corners, 54x54 each.
            if (this.disp.bShowTouchArea) {
                for (int i = 0; i < npTemp.length; i++) {
                    Arg0.setColor(0xff0000);
                    Arg0.drawRect(npTemp[i][0], npTemp[i][1], 54, 54);
                }
            }
            // 绘制主面版
            disp.drawUI(Arg0, disp.uiSTRole, 0, 0, 0, -1, null);// 左上角
            // The same uiSTRole set is drawn at all four corners, and each call anchors the frames
            // meant for its corner.
            disp.drawUI(Arg0, disp.uiSTRole, 0, MainDisp.decHeight, 0, -1, null);//左下角
            disp.drawUI(Arg0, disp.uiSTRole, MainDisp.decWidth, 0, 0, -1, null);//右上角
            disp.drawUI(Arg0, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, -1, null);//右下角

            // The reward button is drawn under the same test that registers touch code 100.
            short[] arrayOfShort = disp.Fin_getFrame(null, this.disp.uiSTRole, MainDisp.decWidth, 0, 0, 37);
            if (this.disp.ShopOpen && game.getPVP[0] == 0) {
                disp.drawUI(Arg0, disp.uiSTStatus, arrayOfShort[0], arrayOfShort[1], 26, 1, null);
            }
            arrayOfShort = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 39);
            if (this.disp.ShopOpen && !GameActivity.isPayForTiyan) {
                disp.drawUI(Arg0, disp.uiSTRole, arrayOfShort[0], arrayOfShort[1], 1, 8, null);
            }

            // This colour also serves the experience bar base filled further down.
            Arg0.setColor(0x47423F);
            arrayOfShort = disp.Fin_getFrame(null, this.disp.uiSTRole, 0, 0, 0, 0);
            // Health bar width on a 66 pixel scale: 250 of 1000 health gives 16. The clip array is
            // {x, y, x + width, y + 7}.
            int barWidth = nIntData[0] * 66 / nIntData[1];
            arrayOfShort = new short[]{arrayOfShort[0], arrayOfShort[1], (short) (arrayOfShort[0] + barWidth), (short) (arrayOfShort[1] + 7)};
            disp.drawUI(Arg0, disp.uiSTRole, arrayOfShort[0], arrayOfShort[1], 1, 0, arrayOfShort);
            arrayOfShort = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 1);
            // Mana uses the same 66 pixel scale.
            barWidth = nShortData[4] * 66 / nShortData[6];
            arrayOfShort = new short[]{arrayOfShort[0], arrayOfShort[1], (short) (arrayOfShort[0] + barWidth), (short) (arrayOfShort[1] + 7)};
            this.disp.drawUI(Arg0, this.disp.uiSTRole, arrayOfShort[0], arrayOfShort[1], 1, 1, arrayOfShort);
            arrayOfShort = this.disp.Fin_getFrame(null, this.disp.uiSTRole, 0, 0, 0, 2);
            //绘制经验条底
            Arg0.fillRect(arrayOfShort[0], arrayOfShort[1], 54, 2);
            //绘制经验条
            barWidth = nLevelExp[0] * 63 / nLevelExp[1];
            // Experience uses a 63 pixel scale over a 54x2 base: 40 of 100 gives 25 pixels.
            short[] expClip = {arrayOfShort[0], arrayOfShort[1], (short) (arrayOfShort[0] + barWidth), (short) (arrayOfShort[1] + 3)};
            disp.drawUI(Arg0, disp.uiSTRole, arrayOfShort[0], arrayOfShort[1], 1, 2, expClip);
            //buff
            int buffX = (MainDisp.decHeight / 3) + 15;
            // Buff icons sit 20 above the bottom edge, starting 10 to the right of buffX and
            // spaced 15 apart.
            int buffY = MainDisp.decHeight - 20;

            Arg0.setColor(0x1BE200);//绿色

            // 绘制人物增益UI
            if (iceAera) {
                disp.drawUI(Arg0, disp.uiSTRole, buffX + 10, buffY, 8, 3, null);
            }
            if (thorAera) {
                disp.drawUI(Arg0, disp.uiSTRole, buffX + 25, buffY, 8, 7, null);
            }
            if (killingAera) {
                disp.drawUI(Arg0, disp.uiSTRole, buffX + 40, buffY, 8, 11, null);
            }
            if (heti) {
                disp.drawUI(Arg0, disp.uiSTRole, buffX + 55, buffY, 8, 18, null);
            }

            // ClockTime counts 20 per minute and 1200 per hour: 2500 shows as 02:05 (2500 / 1200 =
            // 2, and 2500 % 1200 = 100, / 20 = 5).
            if (game.drawClock) {
                int ClockTimeHour = game.ClockTime / (60 * 20);
                if (ClockTimeHour < 10) {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 75, 45, "0" + ClockTimeHour, false, null, 7, 15);
                } else {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 75, 45, ClockTimeHour + "", false, null, 7, 15);
                }
                game.disp.drawString(Arg0, MainDisp.decWidth - 44, 45, ":", false, null, 7, 15);
                int ClockTimeMin = game.ClockTime % (60 * 20) / 20;
                if (ClockTimeMin < 10) {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 75 + 40, 45, "0" + ClockTimeMin, false, null, 7, 15);
                } else {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 75 + 40, 45, ClockTimeMin + "", false, null, 7, 15);
                }
            }

            int height = disp.font.getHeight();
            int name_dx2 = MainDisp.decWidth - 66 + 0;
            int name_dy2 = 48;

            // drawName shows only while the hurt countdown runs.
            if (nHurtUi > 0) {
                Arg0.setFont(disp.font);
                MainDisp.drawDString(drawName, name_dx2 + 63, name_dy2, Arg0, 0xffffff, 0x000000, 24);
            }
            // The count shifts left 25 pixels per extra digit: 7 is drawn 25 left of the '@', 42
            // is drawn 50 left, and 1000 or more 100 left.
            if (Combo > 0) {
                game.disp.drawString(Arg0, MainDisp.decWidth - 45, height + 60, "@", false, null, 7, 13);
                if (Combo < 10) {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 45 - 25, height + 60, "" + Combo, false, null, 12, 25);
                } else if (Combo < 100) {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 45 - 50, height + 60, "" + Combo, false, null, 12, 25);
                } else if (Combo < 1000) {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 45 - 75, height + 60, "" + Combo, false, null, 12, 25);
                } else {
                    game.disp.drawString(Arg0, MainDisp.decWidth - 45 - 100, height + 60, "" + Combo, false, null, 12, 25);
                }
            }

            // 绘制图标
            for (int i5 = 0; i5 < 2; i5++) {
                // Two stack icons, each showing the total count of four nArrayGoods rows (0-3 and
                // 4-7).
                arrayOfShort = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, i5 + 9);
                disp.drawUI(Arg0, disp.uiSTRole, arrayOfShort[0] - 6, arrayOfShort[1] - 6, 9, i5 + 8, null);
                short itemNum = 0;
                for (int i6 = 0; i6 < 4; i6++) {
                    itemNum += nArrayGoods[i5 * 4 + i6][2];
                }
                // The number moves 4 pixels left for each digit after the first, so it stays
                // roughly centred.
                if (itemNum > 99) {
                    game.disp.drawString(Arg0, arrayOfShort[0] - 4, arrayOfShort[1] + 2, itemNum + "", false, null, 6, 5);
                } else if (itemNum > 9) {
                    game.disp.drawString(Arg0, arrayOfShort[0], arrayOfShort[1] + 2, itemNum + "", false, null, 6, 5);
                } else {
                    game.disp.drawString(Arg0, arrayOfShort[0] + 4, arrayOfShort[1] + 2, itemNum + "", false, null, 6, 5);
                }
            }

            // 绘制快捷键
            for (int i5 = 0; i5 < 6; i5++) {
                // Each slot draws its skill icon, then a frame 28 overlay when mana is short of
                // TakeMP, then a cooldown arc while the skill is charging.
                arrayOfShort = disp.Fin_getFrame(null, this.disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, i5 + 3);
                if (nShortcut[i5] >= 0) {
                    // 绘制技能图标
                    game.disp.drawUI(Arg0, game.disp.uiSTRole, arrayOfShort[0], arrayOfShort[1], 8, nShortcut[i5], null);
                    if (nShortData[4] < TakeMP(nShortcut[i5])) {
                        game.disp.drawUI(Arg0, game.disp.uiSTRole, arrayOfShort[0], arrayOfShort[1], 8, 28, null);
                    }
                    if (nSkill[nShortcut[i5]][4] < nSkill[nShortcut[i5]][2]) {
                        // 冷却扇形角度
                        int sweep = (SkillTimer[i5] * 40 * 360)
                                / (nSkill[nShortcut[i5]][2] * 1000);
                        // The sweep shrinks as the timer runs down: a cooldown of 3 starts the
                        // timer at 75, giving 75 * 40 * 360 / 3000 = 360 degrees, and at 30 it
                        // gives 144. The 19x19 clip stays in force until the full-screen clip at
                        // the end of drawUI.
                        Arg0.setClip(arrayOfShort[0] - 9, arrayOfShort[1] - 9, 19, 19);
                        Arg0.setColor(0x1E1E1E);
                        Arg0.fillArc(arrayOfShort[0] - 15 - 4, arrayOfShort[1] - 15 - 4, 38, 38, 95, sweep);
                    }
                }
                // Key label frames per slot: 1, 3, 7, 9, then 14 and 15 from i5 + 10.
                disp.drawUI(Arg0, this.disp.uiSTRole, arrayOfShort[0] - 7, arrayOfShort[1] - 11, 6, i5 < 2 ? i5 * 2 + 1 : i5 < 4 ? (i5 + 1) * 2 + 1 : i5 + 10, null);
            }

            // Labels for the flight control (frame 11) and the attack control (frame 12).
            arrayOfShort = disp.Fin_getFrame(null, this.disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 11);
            disp.drawUI(Arg0, disp.uiSTRole, arrayOfShort[0] - 7, arrayOfShort[1] - 11, 6, 0, null);

            arrayOfShort = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
            disp.drawUI(Arg0, disp.uiSTRole, arrayOfShort[0] - 2, arrayOfShort[1] - 3, 6, 5, null);

            // 获得物品信息
            if (!game.nDrawGetGoods) {
                // Only the first queued message is drawn, over a strip at y 250.
                for (int i = 0; i < nGoodsWord.size() / 2; i++) {
                    if (i == 0) {
                        disp.drawFrame(Arg0, -20, 250, MainDisp.decWidth + 40, 30, 0x130D0D, 12, 12, 1, 8, 0);
                    }
                    if (i > 0) {
                        break;
                    }
                    // The stored y from addWord only decides whether the message is shown; it must
                    // not be below decHeight - 30.
                    int[] ipsw = (int[]) nGoodsWord.elementAt(i * 2 + 1);

                    if (ipsw[0] <= MainDisp.decHeight - 30) {// 判断Y值
                        MainDisp.draw5DString(nGoodsWord.elementAt(i * 2).toString(), MainDisp.decWidth / 2, 250 + (30 - disp.font.getHeight()) / 2, Arg0, 0xffffff, 0x000000, 17);
                    }
                }
            }
            // The full-screen claim panel is drawn while getPVP[0] is 1, matching the 480x320
            // touch area of code 101.
            if (this.disp.ShopOpen) {
                if (game.getPVP[0] == 1) {
                    disp.drawUI(Arg0, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 26, 0, null);
                }
            }

            // 裁剪
            Arg0.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        }
    }

    static {
        // Twelve corner rows, one per touch area that writes npTemp.
        npTemp = new int[12][2];
        isSmsend = false;
    }

    /**
     * Category 0 checks money at 100 per unit, so an amount of 5 needs 500. Categories 1 and 2 ask
     * ItemAmount with different flags, and any other category looks up id plus nGoodsOffset.
     */
    boolean CheckObj(int item, int id, int amount) {
        if (item == 0) {
            if (game.player.nMoney >= amount * 100) {
                return true;
            }
            return false;
        } else if (item == 1) {
            if (game.ItemAmount(id, true, true) >= amount) {
                return true;
            }
            return false;
        } else if (item == 2) {
            if (game.ItemAmount(id, false, false) >= amount) {
                return true;
            }
            return false;
        } else if (game.ItemAmount(game.player.nGoodsOffset + id, false, false) >= amount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Grants CollCount of one random item whose type matches CollRange, with a pickup message.
     * Nothing happens when no item matches.
     */
    void Collection() {
        Vector candidates = new Vector();
        // Scans item indexes 0 to nItemData.size() / 2 - 2, reading each type from column 4.
        for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
            int type = disp.vecGetSetData(disp.nItemData, i, 4, 0, null, false);
            // CollRange 30 accepts types 30-39, while CollRange 32 accepts only type 32.
            if (type / 10 == CollRange / 10) {
                if (CollRange % 10 == 0) {
                    candidates.addElement(String.valueOf(i));
                } else if (type % 10 == CollRange % 10) {
                    candidates.addElement(String.valueOf(i));
                }
            }
        }
        // Candidates are kept as strings, parsed back and narrowed to byte before addObj.
        if (candidates.size() > 0) {
            addObj((byte) Integer.parseInt(candidates.elementAt((byte) game.getRand(candidates.size())).toString()), 5,
                    game.player.CollCount, true);
        }
    }

    /**
     * Switches to status 2 and always reports success to doKey.
     */
    boolean AnswerAttack() {
        game.getSetStatus(2, 0, false);
        return true;
    }

    /**
     * Sets both game-over flags on game.
     */
    public void dead() {
        game.gameOver = true;
        game.bOver = true;
    }

    /**
     * Moves one step at double speed in the current facing. It returns true only when stopped by a
     * solid or triggering object (type 1), and false otherwise.
     */
    @Override
    boolean WhirlwindMove(int type, byte type0) {
        // A speed of 3 becomes 6. The result is stored in a byte.
        byte newSpeed = (byte) (this.nByteData[22] << 1);
        // A stop left by doKey turns this step into a zero-length move and switches to action 12.
        if (this.stop) {
            newSpeed = 0;
            setAction(this.nByteData[9], this.nByteData[11], 12);
            this.stop = false;
        }
        short[] newPos = game.getNewPos(this.nShortData[0], this.nShortData[1], newSpeed, this.nByteData[9]);
        short x = newPos[0];
        short y = newPos[1];
        XObj blocker = game.passAble(x, y, (this.nObjSpeed >> 16) & 0xff, (this.nObjSpeed >> 24) & 0xff, this, true, null, 3);
        // With type 1, an object without animation data blocks, and one whose trigger 4 accepts
        // queues that trigger and enters status 18.
        if (blocker != null && blocker != this) {
            if (type == 1) {
                if (blocker.nDrawPos == null) {
                    return true;
                }
                if (blocker.runTrigger(4, 0)) {
                    GameShare trigger = new GameShare(blocker.nByteData[8], 4, game.getSetNPCStatus(-1, blocker.nByteData[8], 0, false), blocker);
                    game.triggerVector.addElement(trigger);
                    game.disp.nSaveStatus = 4;
                    game.getSetStatus(0, 18, true);
                    return true;
                }
            }
            // For other types, objects without animation data do not block. A drawable object with
            // no trigger leaves blocker set, so the step is skipped and false is returned.
            if (blocker.nDrawPos == null) {
                blocker = null;
            }
        }
        if (blocker == null) {
            this.nShortData[0] = x;
            this.nShortData[1] = y;
            // The grid cell is recomputed from the new position and stored in nByteData[0] and
            // [1], and bit 2 of bUpdate is raised.
            short[] pos = game.posToGrid(this.nShortData[0], this.nShortData[1], null,
                    true);
            this.nByteData[0] = (byte) pos[0];
            this.nByteData[1] = (byte) pos[1];
            game.bUpdate |= 2;
        }
        return false;
    }

    /**
     * Mana cost of a skill, from column 3 of nSkillData. doKey and drawUI compare it with
     * nShortData[4].
     */
    short TakeMP(int id) {
        return (short) game.disp.vecGetSetData(game.disp.nSkillData, id, 3, 0, null, false);
    }

    void GetsetGameTimer(boolean put) {
    }

    /**
     * Queues a message pair for drawUI and clears nDrawGetGoods so that it is shown.
     */
    void addWord(String word) {
        game.nDrawGetGoods = false;
        // size() is always even, so this holds only when the queue is empty. Any message, even the
        // failure text, is then accepted.
        if (this.nGoodsWord.size() <= 1) {
            this.nGoodsWord.addElement(word);
            // The y is computed after the text is added: with an empty queue size() is 1, 1 / 2 =
            // 0 and y = decHeight - 30. The second pair gets decHeight - 30 + nLineH.
            this.nGoodsWord.addElement(new int[]{(MainDisp.decHeight - 30) + ((this.nGoodsWord.size() / 2) * this.disp.nLineH), 0xffffff});
        } else if (!game.StrWords[39].equals(word)) {
            this.nGoodsWord.addElement(word);
            this.nGoodsWord.addElement(new int[]{(MainDisp.decHeight - 30) + ((this.nGoodsWord.size() / 2) * this.disp.nLineH), 0xffffff});
        }
    }

    /**
     * Hit-tests without acting: it registers the eight bottom-right controls the same way doKey
     * does, then falls back to move with a zero dead zone, and returns the key code or 0.
     */
    public int isInUI(int x, int y) {
        if (MainDisp.isInRect(new int[]{157, 287, 176, 306}, x, y)) {
            this.disp.clearPointer();
        }

        short[] mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
        npTemp[0][0] = (mm[0] - 27);
        npTemp[0][1] = (mm[1] - 27);
        disp.setPointerRect(0, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM1);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
        npTemp[1][0] = (mm[0] - 27);
        npTemp[1][1] = (mm[1] - 27);
        disp.setPointerRect(1, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM3);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
        npTemp[2][0] = (mm[0] - 27);
        npTemp[2][1] = (mm[1] - 27);
        disp.setPointerRect(2, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM7);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
        npTemp[3][0] = (mm[0] - 27);
        npTemp[3][1] = (mm[1] - 27);
        disp.setPointerRect(3, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_NUM9);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 11);
        npTemp[4][0] = (mm[0] - 27);
        npTemp[4][1] = (mm[1] - 27);
        disp.setPointerRect(4, mm[0] - 19, mm[1] - 19, 38, 38, 7);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 7);
        npTemp[5][0] = (mm[0] - 27);
        npTemp[5][1] = (mm[1] - 27);
        disp.setPointerRect(5, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_STAR);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 8);
        npTemp[6][0] = (mm[0] - 27);
        npTemp[6][1] = (mm[1] - 27);
        disp.setPointerRect(6, mm[0] - 19, mm[1] - 19, 38, 38, MainDisp.KEY_POUND);
        mm = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 12);
        npTemp[7][0] = (mm[0] - 27);
        npTemp[7][1] = (mm[1] - 27);
        disp.setPointerRect(7, mm[0] - 30, mm[1] - 30, 60, 60, MainDisp.KEY_NUM5);
        // 取得按键
        int key = disp.PointerArea(x, y);
        // Only when no control is hit does the direction pad decide.
        if (key == 0) {
            key = move(x, y, true);
        }
        return key;
    }

    void drawAttribute(Graphics g, int x, int y, String text) {
        game.disp.drawString(g, x, y, text, false, null, 6, 5);
    }

    /**
     * Prompt text that inserts the remaining revive count.
     */
    String getRestLifeInfo() {
        return "您还有" + restLife + "次机会可以复活，是否使用?";
    }

    /**
     * Paid revive: calls GameActivity.saveRestLife, clears isPayForAlive, then restores the
     * character as the free revive in destroy does, without an alert.
     */
    void payForResurrection() {
        GameActivity.saveRestLife();
        GameActivity.isPayForAlive = false;
        disp.GrayScreen = false;
        setAction(nByteData[9], nByteData[11], 0);
        game.ScreenCenter = false;
        game.player.unHitTime = 200;
        nHurtNum.removeAllElements();
        for (int j = 0; j < 7; j++) {
            nEspecial[j + 8] = 0;
        }
        nByteData[43] = 0;
        nByteData[75] = nByteData[31];
        nByteData[22] = nByteData[32];
        nIntData[0] = nIntData[1];
        nShortData[4] = nShortData[6];
    }

    /**
     * Uses the potion with this id. It returns false only when a health or mana potion would be
     * wasted, and true for any other case, including types it does not handle.
     */
    boolean usedItem(int id) {
        int type = this.disp.vecGetSetData(game.disp.nPotionsData, id, 1, 0, null, false);
        // Type 9 restores health by column 3 times 10, clamped to the maximum: 30 restores 300.
        if (type == 9) {
            if (nIntData[0] == nIntData[1]) {
                Dialog.getInstance(game).alert("满血无法使用药剂", null, 2);
                return false;
            }
            int value = this.disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false) * 10;
            nIntData[0] += value;
            if (nIntData[0] > nIntData[1]) {
                nIntData[0] = nIntData[1];
            }
            game.useRedItemTime++;
        } else if (type == 10) {
            if (nShortData[4] == nShortData[6]) {
                Dialog.getInstance(game).alert("满蓝无法使用药剂", null, 2);
                return false;
            }
            int value = this.disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false) * 10;
            nShortData[4] += value;
            if (nShortData[4] > nShortData[6]) {
                nShortData[4] = nShortData[6];
            }
            game.useBlueItemTime++;
        } else if (type == 14) {
            // 福袋：最多三个奖励，各按几率抽取
            Vector rewards = new Vector();
            // Type 14 is a reward bag with three slots. Slot j reads its kind, value and chance
            // from columns j*3+2, j*3+3 and j*3+4.
            String[] Name = {""};
            for (int j = 0; j < 3; j++) {
                int kind = this.disp.vecGetSetData(game.disp.nPotionsData, id, j * 3 + 2, 0, null, false);
                int chance = this.disp.vecGetSetData(game.disp.nPotionsData, id, j * 3 + 4, 0, null, false);
                int rand = game.getRand(100);
                // A slot pays out when its kind is nonzero and getRand(100) comes in under its
                // chance.
                if (kind != 0 && rand < chance) {
                    int value = this.disp.vecGetSetData(game.disp.nPotionsData, id, j * 3 + 3, 0, null, false);
                    // Amounts of 1 or more come from getRand(3) + 1, and the equipment kind
                    // ignores them.
                    int amount = game.getRand(3) + 1;
                    switch (kind) {
                        // Kind 1 adds the equipment with that id through addObj's default branch
                        // and lists it only if addObj succeeds.
                        case 1: {
                            if (!addObj(value, 0, 1, false)) {
                                break;
                            }
                            game.disp.vecGetSetData(game.disp.nFurnishmentData, value, 0, 0, Name, false);
                            Name[0] = MainDisp.splitString(Name[0], '/')[0];
                            rewards.addElement(Name[0] + " X1");
                            break;
                        }
                        // Kind 2 picks a random item by type group with the same tens/ones rule as
                        // Collection, using value in place of CollRange.
                        case 2: {
                            Vector candidates = new Vector();
                            for (int k = 0; k <= this.disp.nItemData.size() / 2 - 2; k++) {
                                int itemType = this.disp.vecGetSetData(this.disp.nItemData, k, 4, 0, null, false);
                                if (itemType / 10 == value / 10) {
                                    if (value % 10 == 0) {
                                        candidates.addElement(String.valueOf(k));
                                    } else if (itemType % 10 == value % 10) {
                                        candidates.addElement(String.valueOf(k));
                                    }
                                }
                            }
                            if (candidates.size() > 0) {
                                byte itemId = (byte) Integer.parseInt(candidates.elementAt((byte) game.getRand(candidates.size())).toString());
                                if (!addObj(itemId, 5, amount, false)) {
                                    break;
                                }
                                game.disp.vecGetSetData(game.disp.nItemData, itemId, 0, 0, Name, false);
                                Name[0] = MainDisp.splitString(Name[0], '/')[0];
                                rewards.addElement(Name[0] + " X" + amount);
                            }
                            break;
                        }
                        // Kind 3 adds that many of potion value.
                        case 3: {
                            if (!addObj(value, 6, amount, false)) {
                                break;
                            }
                            game.disp.vecGetSetData(game.disp.nPotionsData, value, 0, 0, Name, false);
                            Name[0] = MainDisp.splitString(Name[0], '/')[0];
                            rewards.addElement(Name[0] + " X" + amount);
                            break;
                        }
                        case 4: {
                            // Kind 4 pays value adjusted by percent: getRand(41) returning 5 gives
                            // percent -15, so a value of 1000 pays 1000 - 150 = 850.
                            int percent = game.getRand(41) - 20;
                            addObj(value * percent / 100 + value, 4, 0, false);
                            rewards.addElement("金钱" + (value * percent / 100 + value));
                            break;
                        }
                        // Kind 5 adds pet goods and lists them without checking addObj's result.
                        case 5: {
                            addObj(value, 7, amount, false);
                            game.disp.vecGetSetData(game.disp.nPetData, value, 0, 0, Name, false);
                            Name[0] = MainDisp.splitString(Name[0], '/')[0];
                            rewards.addElement(Name[0] + " X" + amount);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // Joins up to three reward texts with commas in one alert, or shows the empty-bag
            // alert.
            if (rewards.size() > 0) {
                String first = rewards.elementAt(0).toString();
                String second = rewards.size() > 1 ? "," + rewards.elementAt(1).toString() : "";
                String third = rewards.size() > 2 ? "," + rewards.elementAt(2).toString() : "";
                Dialog.getInstance(game).alert("恭喜你获得了" + first + second + third, null, 2);
            } else {
                Dialog.getInstance(game).alert("福袋里什么都没，谢谢参与", null, 2);
            }
        }
        // Title checks 28 and 29 run after every use that gets this far, whatever the type.
        game.CheckTitleLevel(28, true);
        game.CheckTitleLevel(29, true);
        return true;
    }
}
