/*
 * Base for the game's menu screens: it keeps the selection and status values that screens share
 * through static fields, builds temporary goods lists in nTempGoods from the shop tables or the
 * player's inventories, and works out the stat changes caused by putting gear on and taking it
 * off. getSetTempGoods builds a list, getTotalGoods pads its length to the grid size in
 * nByteDataWH, and NextSel walks a selection index through that grid. changeItem and offloadItem
 * write bonuses straight into the player's stat arrays, and changeItem then calls deleteItem and
 * rebuilds the list; compareItem computes the same kind of change into the Add fields without
 * storing anything. Tab switching by key or touch turns a tab index 0 to 8 into game status index
 * plus 6, and ExitGameUI switches back to disp.nSaveStatus. doKey and drawUI are empty here.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class GameUI
{
    /**
     * Soft key codes -6 and 4, the same pair named in the comment on softKeyPointer.
     */
    protected static final int UIKEY_SOFTKEY1 = -6;
    protected static final int UIKEY_SOFTKEY2 = 4;

    /**
     * Frame group that softKeyPointer reads to place its two touch areas; ExitGameUI sets it back
     * to -1. Being static, it is shared by every GameUI object.
     */
    protected static byte nDrawClass = -1;
    /**
     * Static and shared by every screen; the constructor resets nGoodsSel and nUIStatus to 0, so
     * creating any GameUI clears them for all screens.
     */
    public static short nGoodsSel = 0;
    /**
     * PointBar sets this back to 0 after a touch switches tabs.
     */
    public static byte nUILayer = 0;
    public static byte nUIStatus = 0;
    protected static byte nUIOldStatus = 0;
    /**
     * disp is taken from game.disp in the constructor, so disp and game.disp are the same object
     * and the code uses both forms.
     */
    protected Games game;
    protected MainDisp disp;
    protected short nGoodsType = 0;
    protected short nGoodsSelX = 0;
    protected short nGoodsSelY = 0;
    protected short nGoodsTotal = 0;
    /**
     * Current list built by getSetTempGoods, one row of 11 shorts per entry: [0] goods id, [1]
     * kind (0 furnishment, 1 potion, 2 item, 3 pet, by source table), [2] count, [3] type, [4] to
     * [9] the per-piece values that deleteItem matches, [10] a value copied from the source. It is
     * set to null at the start of each rebuild and stays null when nothing matches.
     */
    public short[][] nTempGoods;
    /**
     * For list action 2, entry r is the index in player.nGoods of list row r; rows appended after
     * them from stacks or pet goods leave their entry at 0.
     */
    public short[] nTempEquipGoodsID;
    /**
     * For list action 3, entry r is the index in player.nGoodsOff of list row r.
     */
    public short[] nTempCombineGoodsID;
    /**
     * Rows for every stacked good with a positive count, built by action 2 beside nTempGoods and
     * in the same row layout.
     */
    public short[][] nTempNoEquipGoods;
    /**
     * addGoods resets this to 0 when GoodsCounter refuses a stack.
     */
    protected byte nSelDetailed = 0;
    /**
     * Ten action labels (equip, add points, use, shortcut, refine, inlay, enchant, combine,
     * description, discard), the same count as ButtonType.
     */
    String[] ButtonName = {
            "装备", "加点", "使用", "快捷", "精炼", "镶嵌", "附魔", "合成", "说明", "丢弃"
    };
    /**
     * Results of compareItem: each holds the candidate's value minus the value from what the slot
     * now holds, so a negative number is a loss if the candidate is equipped.
     */
    int AddDot;
    int AddFreeze;
    int AddStun;
    int AddPojia;
    int AddMiss;
    int AddCri;
    int AddDef;
    int AddAtk;
    int AddMp;
    int AddHp;
    /**
     * Grid size read by getTotalGoods: [0] is the row length used by both of its modes and [0]
     * times [1] is one page; [2] is not read here.
     */
    protected byte[] nByteDataWH = new byte[3];
    protected String[] ItemStr = null;
    protected String[] ItemStrValue = null;
    protected byte nRoll = 0;
    protected short nRollTotal = 0;
    protected byte nButtonLR = 0;
    protected byte[] Button;
    protected short nRollSel = 0;
    protected byte nButtonType = 0;
    /**
     * Ten flags that resetButton clears, one per ButtonName label.
     */
    protected byte[] ButtonType = new byte[10];

    /**
     * Stores the game and its display, then resets selection, scroll and button state; both arrays
     * are allocated again, so any earlier contents are dropped.
     */
    public GameUI(Games pgame)
    {
        game = pgame;
        disp = game.disp;
        nGoodsSel = 0;
        nGoodsSelX = 0;
        nGoodsSelY = 0;
        nGoodsType = 0;
        nUIStatus = 0;
        nGoodsTotal = 0;
        nUIOldStatus = 0;
        nByteDataWH = new byte[3];
        ItemStr = null;
        ItemStrValue = null;
        nRoll = 0;
        nRollTotal = 0;
        nButtonLR = 0;
        nSelDetailed = 0;
        nRollSel = 0;
        nButtonType = 0;
        ButtonType = new byte[10];
    }

    /**
     * Draws the left and right soft-key labels in one color on the same line; the clip is widened
     * to the whole screen first so a clip left by earlier drawing cannot cut them off. A null
     * label is skipped. With decWidth 240 and off 4, the left text is placed at x 4 and the right
     * one at x 236, both at y - 2.
     */
    static void drawCommand(Graphics g, String left, String right, int off, int y, int color)
    {
        g.setColor(color);
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        if (left != null) {
            g.drawString(left, off, y - 2, 36);
        }
        if (right != null) {
            g.drawString(right, MainDisp.decWidth - off, y - 2, 40);
        }
    }

    // 触摸界面：在界面框的左下、右下角放确定 (-6) 与返回 (4)，返回点到的键
    int softKeyPointer(int x, int y) {
        // Plays sound 32 and drops every earlier touch area before setting the two new ones, so
        // only these two corner keys can match the touch.
        game.disp.playSound(32);
        disp.clearPointer();
        // Frame 0 of group nDrawClass gives the box's left x; frame 1 gives its right x and bottom
        // y. Each key is a 30 by 30 square in a lower corner: with frame 0 at x 20 and frame 1 at
        // (300, 400), the first sits at (20, 370) and the second at (270, 370).
        short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
        int x0 = frame[0];
        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
        disp.setPointerRect(0, x0, frame[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
        disp.setPointerRect(1, frame[0] - 30, frame[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
        // Returns whatever PointerArea reports for the touch point against the two areas just set.
        return disp.PointerArea(x, y);
    }

    /**
     * Leaves the menu: switches back to the status saved in disp.nSaveStatus, clears the frame
     * group, the other list, pending keys and touch areas, then calls the player's GetsetGameTimer
     * with false, but only when a player exists.
     */
    void ExitGameUI()
    {
        game.getSetStatus(0, disp.nSaveStatus, true);
        nDrawClass = -1;
        nUIOldStatus = 0;
        game.nother.removeAllElements();
        disp.clearKey();
        disp.clearPointer();
        if (game.player != null) {
            game.player.GetsetGameTimer(false);
        }
    }

    /**
     * Moves between the nine tabs by key: runLRUD steps nClass within 9 entries, and the tab
     * number plus 6 is the status switched to, the same mapping PointBar uses, so tab 2 becomes
     * status 8. The other list is emptied and trimmed to its size, and inUI is set.
     */
    void InterfaceSwitch(int key, int nClass)
    {
        byte nNext = (byte)MainDisp.runLRUD(nClass, 9, key, 5);
        game.getSetStatus(0, nNext + 6, true);
        game.nother.removeAllElements();
        game.nother.trimToSize();
        game.inUI = true;
    }

    /**
     * Reads the three material slots of recipe nID from nCompountData; slot i uses fields 3(i+1),
     * 3(i+1)+1 and 3(i+1)+2 for kind, goods id and amount, so slot 0 reads 3 to 5 and slot 2 reads
     * 9 to 11. Each returned row is kind, id, amount and two values from the table for that kind:
     * 1 furnishment fields 1 and 14, 2 item fields 2 and 6, 3 potion fields 1 and 14. Kind 0
     * leaves the whole row zero.
     */
    short[][] NeedItemAmount(int nID)
    {
        short[][] nData = new short[3][5];
        for (int i = 0; i < nData.length; i++)
        {
            byte nKind = (byte)disp.vecGetSetData(disp.nCompountData, nID, (i + 1) * 3, 0, null, false);
            // The id is held as a signed byte, so 256 is added to negatives to read it as 0 to
            // 255: a byte of -56 becomes 200.
            short nGoodsID = (byte)disp.vecGetSetData(disp.nCompountData, nID, (i + 1) * 3 + 1, 0, null, false);
            if (nGoodsID < 0) {
                nGoodsID += 256;
            }
            // The amount stays signed and is read in the range -128 to 127.
            byte nAmount = (byte)disp.vecGetSetData(disp.nCompountData, nID, (i + 1) * 3 + 2, 0, null, false);
            nData[i][0] = nKind;
            if (nData[i][0] != 0)
            {
                nData[i][1] = nGoodsID;
                nData[i][2] = nAmount;
                if (nData[i][0] == 1)
                {
                    nData[i][3] = ((short)disp.vecGetSetData(disp.nFurnishmentData, nData[i][1], 1, 0, null, false));
                    nData[i][4] = ((short)disp.vecGetSetData(disp.nFurnishmentData, nData[i][1], 14, 0, null, false));
                }
                else if (nData[i][0] == 2)
                {
                    nData[i][3] = ((short)disp.vecGetSetData(disp.nItemData, nData[i][1], 2, 0, null, false));
                    nData[i][4] = ((short)disp.vecGetSetData(disp.nItemData, nData[i][1], 6, 0, null, false));
                }
                else if (nData[i][0] == 3)
                {
                    nData[i][3] = ((short)disp.vecGetSetData(disp.nPotionsData, nData[i][1], 1, 0, null, false));
                    nData[i][4] = ((short)disp.vecGetSetData(disp.nPotionsData, nData[i][1], 14, 0, null, false));
                }
            }
        }
        return nData;
    }

    /**
     * Moves a selection index through a grid with columns cells per row and rows rows, where max
     * is the last valid index. The index is split into col and row, one of them is moved by
     * runLRUD, and the two are joined again; any result past max returns max.
     */
    int NextSel(int lrud, int rows, int columns, int max, int key)
    {
        int col = lrud % columns;
        int row = lrud / columns;
        switch (key)
        {
            case MainDisp.KEY_NUM1:
            case MainDisp.KEY_NUM3:
                // keys 1 and 3 move like the left and right keys
                if (key == MainDisp.KEY_NUM1) {
                    lrud = MainDisp.KEY_LEFT_ARROW;
                } else {
                    lrud = MainDisp.KEY_RIGHT_ARROW;
                }
                // On the last row the horizontal move is limited to max % columns + 1 cells: with
                // 4 columns and max 9 the last row holds indexes 8 and 9, so only two columns are
                // reachable there.
                if (row + 1 < rows) {
                    col = MainDisp.runLRUD(col, columns, lrud, 5);
                } else {
                    col = MainDisp.runLRUD(col, max % columns + 1, lrud, 5);
                }
                break;
            case MainDisp.KEY_NUM2:
            case MainDisp.KEY_NUM8:
            case MainDisp.KEY_UP_ARROW:
            case MainDisp.KEY_DOWN_ARROW:
                // Up and down move only the row within rows; the check after the switch handles
                // landing on a cell that the last row lacks.
                if (col < max % columns + 1) {
                    row = MainDisp.runLRUD(row, rows, key, 2);
                } else {
                    row = MainDisp.runLRUD(row, rows, key, 2);
                }
                break;
            case MainDisp.KEY_NUM4:
            case MainDisp.KEY_NUM6:
            case MainDisp.KEY_LEFT_ARROW:
            case MainDisp.KEY_RIGHT_ARROW:
                if (row + 1 < rows) {
                    col = MainDisp.runLRUD(col, columns, key, 5);
                } else {
                    col = MainDisp.runLRUD(col, max % columns + 1, key, 5);
                }
                break;
            default:
                break;
        }
        // With 4 columns, 3 rows and max 9, if moving down from index 6 (row 1, col 2) lands on
        // row 2, the index would be 10, past 9, so 9 is returned.
        if (row * columns + col <= max) {
            return row * columns + col;
        }
        return max;
    }

    /**
     * Touch form of InterfaceSwitch: tests the point against the nine tab positions, frames 0 to 8
     * of group 14, each hit box reaching 26 pixels left and right and 15 up and down from the
     * frame point. The loop does not stop on a hit, so where boxes overlap the highest matching
     * tab wins.
     */
    public void PointBar(int x, int y)
    {
        int nClass = -1;
        for (int i = 0; i < 9; i++)
        {
            short[] sf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 14, i);
            if ((x <= sf[0] + 26) && (x >= sf[0] - 26))
            {
                if ((y <= sf[1] + 15) && (y >= sf[1] - 15)) {
                    nClass = i;
                }
            }
        }
        // A miss changes nothing; a hit switches to status tab plus 6, empties and trims the other
        // list, sets inUI and resets nUILayer.
        if (nClass != -1)
        {
            game.getSetStatus(0, nClass + 6, true);
            game.nother.removeAllElements();
            game.nother.trimToSize();
            game.inUI = true;
            nUILayer = 0;
        }
    }

    /**
     * Adds nNumber of the goods in sTmpData (a row laid out as in nTempGoods) to the player's
     * inventory and returns true on success. Types above 8 are stacks kept by id: kind 3 goes in
     * nPetGoods with no GoodsCounter check, others in nArrayGoods once GoodsCounter returns true.
     * Lower types are single pieces appended to nGoods, exactly one piece whatever nNumber is.
     */
    boolean addGoods(short[] sTmpData, int nNumber)
    {
        boolean bAdded = false;
        if (sTmpData[3] > 8)
        {
            if (sTmpData[1] == 3)
            {
                game.player.nPetGoods[sTmpData[0]][0] = sTmpData[0];
                game.player.nPetGoods[sTmpData[0]][1] = sTmpData[1];
                // The stack grows by count times nNumber; above 99 it is set to 99, StrWords[40]
                // is shown and false is returned. For example 95 held plus 2 times 3 gives 101,
                // stored as 99.
                game.player.nPetGoods[sTmpData[0]][2] += sTmpData[2] * nNumber;
                game.player.nPetGoods[sTmpData[0]][3] = sTmpData[3];
                game.player.nPetGoods[sTmpData[0]][4] = sTmpData[10];
                if (game.player.nPetGoods[sTmpData[0]][2] > 99)
                {
                    game.player.nPetGoods[sTmpData[0]][2] = 99;
                    Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
                }
                else
                {
                    bAdded = true;
                }
            }
            else if (game.gamesData.GoodsCounter(sTmpData[0], sTmpData[3], 1, false))
            {
                game.player.nArrayGoods[sTmpData[0]][0] = sTmpData[0];
                game.player.nArrayGoods[sTmpData[0]][1] = sTmpData[1];
                game.player.nArrayGoods[sTmpData[0]][2] += sTmpData[2] * nNumber;
                game.player.nArrayGoods[sTmpData[0]][3] = sTmpData[3];
                game.player.nArrayGoods[sTmpData[0]][4] = sTmpData[10];
                if (game.player.nArrayGoods[sTmpData[0]][2] > 99)
                {
                    game.player.nArrayGoods[sTmpData[0]][2] = 99;
                    Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
                }
                else
                {
                    bAdded = true;
                }
            }
            else
            {
                // GoodsCounter refused the stack: StrWords[39] is shown, nothing is added, and the
                // detail and column selection go back to 0.
                Dialog.getInstance(game).alert(game.StrWords[39], null, 2);
                nSelDetailed = 0;
                nGoodsSelX = 0;
            }
        }
        else if (game.gamesData.GoodsCounter(sTmpData[0], 1, 1, false))
        {
            // The new bag row copies sTmpData with its count forced to 1.
            short[] sGoods = {
                    sTmpData[0], sTmpData[1], 1, sTmpData[3], sTmpData[4], sTmpData[5], sTmpData[6], sTmpData[7], sTmpData[8], sTmpData[9], sTmpData[10]
            };
            game.player.nGoods.addElement(sGoods);
            // Some ids set a flag in game.LeiGuang or run a title check; every added piece then
            // calls CheckTitleLevel(32, true).
            if (sTmpData[0] == 13)
            {
                game.LeiGuang[0] = 1;
                game.CheckTitleLevel(24, true);
            }
            if (sTmpData[0] == 41) {
                game.CheckTitleLevel(31, true);
            }
            if (sTmpData[0] == 175) {
                game.LeiGuang[1] = 1;
            }
            if (sTmpData[0] == 176) {
                game.LeiGuang[2] = 1;
            }
            if (sTmpData[0] == 177) {
                game.LeiGuang[3] = 1;
            }
            if (sTmpData[0] == 178) {
                game.LeiGuang[4] = 1;
            }
            if (sTmpData[0] == 208) {
                game.LeiGuang[5] = 1;
            }
            if (sTmpData[0] == 223) {
                game.LeiGuang[6] = 1;
            }
            if (sTmpData[0] == 227) {
                game.LeiGuang[7] = 1;
            }
            game.CheckTitleLevel(32, true);
            bAdded = true;
        }
        else
        {
            Dialog.getInstance(game).alert(game.StrWords[39], null, 2);
        }
        return bAdded;
    }

    /**
     * Queues a word for display: each call appends two elements to game.nWord, the string and then
     * {0, x, y}, so the vector grows by two per word and each string stays next to its position.
     */
    void addWord(String str, int x, int y)
    {
        int[] iArray = {
                0, x, y
        };
        game.nWord.addElement(str);
        game.nWord.addElement(iArray);
    }

    /**
     * Applies equipment to slot i. nSign 0 puts sTmpData on and adds its bonuses to the player's
     * stats; nSign 1 takes off an item given in slot form, where [0] is id plus 1, and subtracts
     * the same bonuses. Any other nSign does nothing.
     */
    void changeItem(short[] sTmpData, int nSign, int i, boolean bCombinationImpactTheWhole)
    {
        switch (nSign)
        {
            case 0:
                // Slot rows store the id plus 1 so that 0 marks an empty slot; nShortData[15 + i]
                // holds the same value for slot i.
                game.player.nFurnishment[i][0] = ((short)(sTmpData[0] + 1));
                game.player.nFurnishment[i][1] = sTmpData[1];
                game.player.nFurnishment[i][2] = sTmpData[2];
                game.player.nFurnishment[i][3] = sTmpData[3];
                game.player.nFurnishment[i][4] = sTmpData[4];
                game.player.nFurnishment[i][5] = sTmpData[5];
                game.player.nFurnishment[i][6] = sTmpData[6];
                game.player.nFurnishment[i][7] = sTmpData[7];
                game.player.nFurnishment[i][8] = sTmpData[8];
                game.player.nFurnishment[i][9] = sTmpData[9];
                game.player.nFurnishment[i][10] = sTmpData[10];

                game.player.nShortData[i + 15] = ((short)(sTmpData[0] + 1));
                // sTmpData[8] scales field 13: a type 1 piece adds field 13 times
                // CountAdd(sTmpData[8]) times 3 to nShortData[23], other types add field 13 times
                // sTmpData[8] to nShortData[12], so a field 13 of 4 and a value of 3 gives 12.
                if (sTmpData[8] > 0) {
                    if (sTmpData[3] == 1) {
                        game.player.nShortData[23] += disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 13, 0, null, false) * game.CountAdd(sTmpData[8]) * 3;
                    } else {
                        game.player.nShortData[12] += disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 13, 0, null, false) * sTmpData[8];
                    }
                }
                // When sTmpData[9] is positive, a tenth of field 6 goes to nShortData[23] and each
                // bit set in field 8 gives 5 to the nEspecial entry of that bit.
                if (sTmpData[9] > 0)
                {
                    game.player.nShortData[23] += disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 6, 0, null, false) / 10;
                    short tempValue = (short)disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 8, 0, null, false);
                    // Field 8 is a byte mask, so negatives get 256 added: -128 becomes 128, only
                    // bit 7 is set, and nEspecial[7] gains 5.
                    if (tempValue < 0) {
                        tempValue = (short)(tempValue + 256);
                    }
                    if (tempValue > 0)
                    {
                        for (int j = 0; j < 8; j++) {
                            if ((tempValue >> j & 1) == 1)
                            {
                                game.player.nEspecial[j] += 5;
                            }
                        }
                    }
                }
                // Sockets are read from nFurnishment[i] after the row was copied in, so they are
                // the new item's gems. Each gem g reads potion fields 3 to 8 at row nBaoshiOffset
                // + g - 1: k 0 to 2 go to nShortData[7 + k], with k 2 also adding 5 times to
                // nIntData[1]; k 3 goes to nEspecial[0], k 4 to nShortData[24] plus 5 times to
                // nShortData[6], k 5 to nEspecial[4].
                int nHole = checkHole(sTmpData[0]);
                int nTempHole;
                if (nHole > 0)
                {
                    for (int j = 0; j < nHole; j++)
                    {
                        nTempHole = game.player.nFurnishment[i][(j + 5)];
                        if (nTempHole > 0) {
                            for (int k = 0; k < 6; k++)
                            {
                                short nRet = (short)game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nBaoshiOffset + nTempHole - 1, 3 + k, 0, null, false);
                                if (nRet != 0) {
                                    if (k < 3)
                                    {
                                        game.player.nShortData[(7 + k)] += nRet;
                                        if (k == 2) {
                                            game.player.nIntData[1] += nRet * 5;
                                        }
                                    }
                                    else if (k == 3)
                                    {
                                        game.player.nEspecial[0] += nRet;
                                    }
                                    else if (k == 5)
                                    {
                                        game.player.nEspecial[4] += nRet;
                                    }
                                    else
                                    {
                                        game.player.nShortData[24] += nRet;
                                        game.player.nShortData[6] += nRet * 5;
                                    }
                                }
                            }
                        }
                    }
                }
                // Removes the equipped piece from the bag, then rebuilds the list for its type
                // minus 1; deleteItem must run first so the rebuilt list no longer shows the
                // piece.
                deleteItem(sTmpData[0], sTmpData[3], -sTmpData[2], sTmpData[1], sTmpData[4], sTmpData[5], sTmpData[6], sTmpData[7], sTmpData[8], sTmpData[9]);
                getSetTempGoods(2, sTmpData[3] - 1);
                break;
            case 1:
                // Turns the stored slot id back into a plain id; an empty slot gives -1 and
                // nothing is done.
                short[] nTemp = {
                        (short)(sTmpData[0] - 1), sTmpData[1], 1, sTmpData[3], sTmpData[4], sTmpData[5], sTmpData[6], sTmpData[7], sTmpData[8], sTmpData[9], sTmpData[10]
                };
                if (nTemp[0] >= 0)
                {
                    // When bCombinationImpactTheWhole is true the item is not returned to the bag,
                    // though its bonuses are still removed below.
                    if (!bCombinationImpactTheWhole)
                    {
                        game.player.nGoods.addElement(nTemp);
                        game.gamesData.GoodsCounter(nTemp[0], nTemp[3], nTemp[2], true);
                    }
                    // The subtractions mirror case 0 with id minus 1. The slot row and its
                    // nShortData entry are not cleared here, and the sockets are read from
                    // nFurnishment[i], so the slot must still hold the item when this runs.
                    if (sTmpData[8] > 0) {
                        if (sTmpData[3] == 1) {
                            game.player.nShortData[23] -= disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0] - 1, 13, 0, null, false) * game.CountAdd(sTmpData[8]) * 3;
                        } else {
                            game.player.nShortData[12] -= disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0] - 1, 13, 0, null, false) * sTmpData[8];
                        }
                    }
                    if (sTmpData[9] > 0)
                    {
                        game.player.nShortData[23] -= disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0] - 1, 6, 0, null, false) / 10;
                        short tempValue = (short)disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0] - 1, 8, 0, null, false);
                        if (tempValue < 0) {
                            tempValue = (short)(tempValue + 256);
                        }
                        if (tempValue > 0)
                        {
                            for (int j = 0; j < 8; j++) {
                                if ((tempValue >> j & 1) == 1)
                                {
                                    game.player.nEspecial[j] -= 5;
                                }
                            }
                        }
                    }
                    nHole = checkHole(sTmpData[0] - 1);
                    if (nHole > 0) {
                        for (int j = 0; j < nHole; j++)
                        {

                            nTempHole = game.player.nFurnishment[i][(j + 5)];
                            if (nTempHole > 0) {
                                for (int k = 0; k < 6; k++)
                                {
                                    short nRet = (short)game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nBaoshiOffset + nTempHole - 1, 3 + k, 0, null, false);
                                    if (nRet != 0) {
                                        if (k < 3)
                                        {
                                            game.player.nShortData[(7 + k)] -= nRet;
                                            if (k == 2) {
                                                game.player.nIntData[1] -= nRet * 5;
                                            }
                                        }
                                        else if (k == 3)
                                        {
                                            game.player.nEspecial[0] -= nRet;
                                        }
                                        else if (k == 5)
                                        {
                                            game.player.nEspecial[4] -= nRet;
                                        }
                                        else
                                        {
                                            game.player.nShortData[24] -= nRet;
                                            game.player.nShortData[6] -= nRet * 5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Socket count of furnishment i, field 21 read as a byte.
     */
    byte checkHole(int i)
    {
        return (byte)disp.vecGetSetData(disp.nFurnishmentData, i, 21, 0, null, false);
    }

    /**
     * Computes what equipping sTmpData into slot sTmpData[3] - 1 would change, without storing
     * anything in the player: it totals the stats of the candidate and of the item now in that
     * slot (id plus 1 in nShortData[sTmpData[3] + 14]) and stores new minus old in the Add fields.
     * Set bonuses are counted over all eight slots with and without the swap. sTmpData[3] must be
     * 1 to 8, since it indexes nFurnishment and the slot values.
     */
    void compareItem(short[] sTmpData)
    {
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
        // Old values come from the current slot and the current equipment; new values from the
        // candidate and the equipment with the candidate swapped in.
        short nOldHp = 0;
        short nOldMp = 0;
        short nOldAtk = 0;
        short nOldDef = 0;
        short nOldStr = 0;
        short nOldAgi = 0;
        short nOldVit = 0;
        short nOldInt = 0;
        short nOldMiss = 0;
        short nOldCri = 0;
        short nOldPojia = 0;
        short nOldStun = 0;
        short nOldFreeze = 0;
        short nOldDot = 0;
        short nNewHp = 0;
        short nNewMp = 0;
        short nNewStr = 0;
        short nNewAgi = 0;
        short nNewVit = 0;
        short nNewInt = 0;
        short nNewMiss = 0;
        short nNewCri = 0;
        short nNewPojia = 0;
        short nNewStun = 0;
        short nNewFreeze = 0;
        short nNewDot = 0;

        // Set ids already handled; up to four are remembered so that a second piece of the same
        // set does not add the set's bonus again in this pass.
        byte nSeat1_Sn = 0;
        byte nSeat2_Sn = 0;
        byte nSeat3_Sn = 0;
        byte nSeat4_Sn = 0;

        // set bonuses with the compared item put on
        byte nSn;
        byte nNumber;
        // For each slot the candidate is used where it would go and the equipped piece elsewhere;
        // field 17 is the set id and field 16 the number of pieces the set needs. Empty slots are
        // skipped.
        for (int i = 0; i < 8; i++)
        {
            if (sTmpData[3] - 1 == i)
            {
                nSn = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 17, 0, null, false);

                nNumber = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 16, 0, null, false);
            }
            else if (game.player.nShortData[(i + 15)] != 0)
            {
                nSn = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(i + 15)] - 1, 17, 0, null, false);

                nNumber = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(i + 15)] - 1, 16, 0, null, false);
            }
            else
            {
                continue;
            }
            if ((nSn > 0) && (nSeat1_Sn != nSn) && (nSeat2_Sn != nSn) && (nSeat3_Sn != nSn) && (nSeat4_Sn != nSn))
            {
                if (nSeat1_Sn == 0) {
                    nSeat1_Sn = nSn;
                } else if (nSeat2_Sn == 0) {
                    nSeat2_Sn = nSn;
                } else if (nSeat3_Sn == 0) {
                    nSeat3_Sn = nSn;
                } else if (nSeat4_Sn == 0) {
                    nSeat4_Sn = nSn;
                }
                // Counts the pieces of this set across all eight slots after the swap.
                byte nSameSn = 0;
                for (int j = 0; j < 8; j++) {
                    if (sTmpData[3] - 1 == j)
                    {
                        if (game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 17, 0, null, false) == nSn) {
                            nSameSn = (byte)(nSameSn + 1);
                        }
                    }
                    else if ((game.player.nShortData[(j + 15)] != 0) &&
                            (game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 17, 0, null, false) == nSn)) {
                        nSameSn = (byte)(nSameSn + 1);
                    }
                }
                // Set complete: every piece of it adds its own bonus, so three pieces that each
                // list a bonus add it three times. Field 18 is a bit mask, and the value for each
                // set bit is packed at 19 plus the number of lower set bits: mask 0b101 puts field
                // 19 on bit 0 (Cri) and field 20 on bit 2 (Stun).
                if (nSameSn >= nNumber)
                {
                    for (int j = 0; j < 8; j++)
                    {
                        byte nTmpSn;
                        if (sTmpData[3] - 1 == j)
                        {
                            nTmpSn = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 17, 0, null, false);
                        }
                        else
                        {
                            if (game.player.nShortData[(j + 15)] == 0) {
                                continue;
                            }
                            nTmpSn = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 17, 0, null, false);
                        }
                        if (nTmpSn == nSn)
                        {
                            short nID;
                            if (sTmpData[3] - 1 == j)
                            {
                                nID = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 18, 0, null, false);
                            }
                            else
                            {
                                if (game.player.nShortData[(j + 15)] == 0) {
                                    continue;
                                }
                                nID = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 18, 0, null, false);
                            }
                            if (nID > 0)
                            {
                                short nJ = 0;
                                for (int k = 0; k < 8; k++) {
                                    if ((nID >> k & 1) == 1)
                                    {
                                        short nVaule = 0;
                                        if (sTmpData[3] - 1 == j)
                                        {
                                            nVaule = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 19 + nJ, 0, null, false);
                                        }
                                        else
                                        {
                                            if (game.player.nShortData[(j + 15)] == 0) {
                                                continue;
                                            }
                                            nVaule = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 19 + nJ, 0, null, false);
                                        }
                                        // Bits 0 to 5 map to Cri, Miss, Stun, Freeze, Pojia and
                                        // Dot; bits 6 and 7 only advance nJ.
                                        if (k == 0) {
                                            nNewCri += nVaule;
                                        }
                                        if (k == 1) {
                                            nNewMiss += nVaule;
                                        }
                                        if (k == 2) {
                                            nNewStun += nVaule;
                                        }
                                        if (k == 3) {
                                            nNewFreeze += nVaule;
                                        }
                                        if (k == 4) {
                                            nNewPojia += nVaule;
                                        }
                                        if (k == 5) {
                                            nNewDot += nVaule;
                                        }
                                        nJ = (short)(nJ + 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // set bonuses of the current equipment
        byte nSeat1_nNumber = 0;
        byte nSeat2_nNumber = 0;
        byte nSeat3_nNumber = 0;
        byte nSeat4_nNumber = 0;
        // Same pass over the current equipment alone, summing into the old values; here the
        // candidate never takes part.
        for (int i = 0; i < 8; i++) {
            if (game.player.nShortData[(i + 15)] == 0) {
                continue;
            }
            byte nSn1 = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(i + 15)] - 1, 17, 0, null, false);
            byte nNumber1 = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(i + 15)] - 1, 16, 0, null, false);
            if ((nSn1 > 0) && (nSeat1_nNumber != nSn1) && (nSeat2_nNumber != nSn1) && (nSeat3_nNumber != nSn1) && (nSeat4_nNumber != nSn1)) {
                if (nSeat1_nNumber == 0) {
                    nSeat1_nNumber = nSn1;
                } else if (nSeat2_nNumber == 0) {
                    nSeat2_nNumber = nSn1;
                } else if (nSeat3_nNumber == 0) {
                    nSeat3_nNumber = nSn1;
                } else if (nSeat4_nNumber == 0) {
                    nSeat4_nNumber = nSn1;
                }
                byte nSameSn1 = 0;
                for (int k = 0; k < 8; k++) {
                    if ((game.player.nShortData[(k + 15)] != 0) &&
                            (game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(k + 15)] - 1, 17, 0, null, false) == nSn1)) {
                        nSameSn1 = (byte)(nSameSn1 + 1);
                    }
                }
                if (nSameSn1 >= nNumber1) {
                    for (int k = 0; k < 8; k++) {
                        if ((game.player.nShortData[(k + 15)] != 0) &&
                                (game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(k + 15)] - 1, 17, 0, null, false) == nSn1))
                        {
                            short nID1 = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(k + 15)] - 1, 18, 0, null, false);
                            if (nID1 > 0)
                            {
                                byte nJ1 = 0;
                                for (int m = 0; m < 8; m++) {
                                    if ((nID1 >> m & 1) == 1)
                                    {
                                        short nVaule1 = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(k + 15)] - 1, 19 + nJ1, 0, null, false);
                                        if (m == 0) {
                                            nOldCri += nVaule1;
                                        }
                                        if (m == 1) {
                                            nOldMiss += nVaule1;
                                        }
                                        if (m == 2) {
                                            nOldStun += nVaule1;
                                        }
                                        if (m == 3) {
                                            nOldFreeze += nVaule1;
                                        }
                                        if (m == 4) {
                                            nOldPojia += nVaule1;
                                        }
                                        if (m == 5) {
                                            nOldDot += nVaule1;
                                        }
                                        nJ1 = (byte)(nJ1 + 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Candidate base stats: field 6 attack, field 7 defence, field 2 a mask of up to six
        // attributes whose values are packed from field 3 onward.
        short nNewAtk = 0;
        short nNewDef = 0;

        nNewAtk = (short)(nNewAtk + (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 6, 0, null, false));


        nNewDef = (short)(nNewDef + (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 7, 0, null, false));
        short nAttrMask = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 2, 0, null, false);


        byte j1 = 0;
        // Bits map to Hp, Mp, Str, Agi, Vit and Int; Vit and Int also add five times their value
        // to Hp and Mp. For mask 0b10001 field 3 is Hp and field 4 is Vit, so a Vit of 2 also adds
        // 10 Hp.
        if (nAttrMask > 0) {
            for (int m = 0; m < 6; m++) {
                if ((nAttrMask >> m & 1) == 1)
                {
                    short n = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], j1 + 3, 0, null, false);
                    switch (m)
                    {
                        case 0:
                            nNewHp += n;
                            break;
                        case 1:
                            nNewMp += n;
                            break;
                        case 2:
                            nNewStr += n;
                            break;
                        case 3:
                            nNewAgi += n;
                            break;
                        case 4:
                            nNewVit += n;
                            nNewHp = ((short)(nNewHp + n * 5));
                            break;
                        case 5:
                            nNewInt += n;
                            nNewMp = ((short)(nNewMp + n * 5));
                    }
                    j1 = (byte)(j1 + 1);
                }
            }
        }
        // Field 8 is the special mask, with values packed from field 9, in the same bit order as
        // the set bonuses.
        short nSpecialMask = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], 8, 0, null, false);
        if (nSpecialMask > 0) {
            byte j2 = 0;
            for (int m = 0; m < 8; m++) {
                if ((nSpecialMask >> m & 1) == 1)
                {
                    short nVa = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0], j2 + 9, 0, null, false);
                    if (m == 0) {
                        nNewCri += nVa;
                    }
                    if (m == 1) {
                        nNewMiss += nVa;
                    }
                    if (m == 2) {
                        nNewStun += nVa;
                    }
                    if (m == 3) {
                        nNewFreeze += nVa;
                    }
                    if (m == 4) {
                        nNewPojia += nVa;
                    }
                    if (m == 5) {
                        nNewDot += nVa;
                    }
                    j2 = (byte)(j2 + 1);
                }
            }
        }
        // Only for type 1: a positive sTmpData[4] picks potion row sTmpData[4] + nFMOffset - 1,
        // whose fields 7, 5, 6, 9 and 8 add to Pojia, Freeze, Cri, Miss and Dot, each only when
        // positive.
        int nTemp1 = 0;
        if ((sTmpData[4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0)) {
            nTemp1 = game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 7, 0, null, false);
        }
        short nNewPojiaEnd = (short)(nNewPojia + nTemp1);
        int nTemp2 = 0;
        if ((sTmpData[4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0)) {
            nTemp2 = game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 5, 0, null, false);
        }
        short nNewFreezeEnd = (short)(nNewFreeze + nTemp2);
        int nTemp3 = 0;
        if ((sTmpData[4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)) {
            nTemp3 = game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 6, 0, null, false);
        }
        short nNewCriEnd = (short)(nNewCri + nTemp3);
        int nTemp4 = 0;
        if ((sTmpData[4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0)) {
            nTemp4 = game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 9, 0, null, false);
        }
        short nNewMissEnd = (short)(nNewMiss + nTemp4);
        int nTemp5 = 0;
        if ((sTmpData[4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0)) {
            nTemp5 = game.disp.vecGetSetData(game.disp.nPotionsData, sTmpData[4] + game.player.nFMOffset - 1, 8, 0, null, false);
        }
        short nNewDotEnd = (short)(nNewDot + nTemp5);


        // Old base stats are read only when the slot is not empty, which is when its stored value
        // minus 1 is 0 or more.
        if (game.player.nShortData[(sTmpData[3] + 14)] - 1 >= 0)
        {
            nOldAtk = (short)(nOldAtk + (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, 6, 0, null, false));
            nOldDef = (short)(nOldDef + (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, 7, 0, null, false));
            short nOldAttrMask = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, 2, 0, null, false);
            byte j3 = 0;
            if (nOldAttrMask > 0) {
                for (int m = 0; m < 6; m++) {
                    if ((nOldAttrMask >> m & 1) == 1)
                    {
                        short n = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, j3 + 3, 0, null, false);
                        switch (m)
                        {
                            case 0:
                                nOldHp += n;
                                break;
                            case 1:
                                nOldMp += n;
                                break;
                            case 2:
                                nOldStr += n;
                                break;
                            case 3:
                                nOldAgi += n;
                                break;
                            case 4:
                                nOldVit += n;
                                nOldHp = ((short)(nOldHp + n * 5));
                                break;
                            case 5:
                                nOldInt += n;
                                nOldMp = ((short)(nOldMp + n * 5));
                        }
                        j3 = (byte)(j3 + 1);
                    }
                }
            }
            short nOldSpecialMask = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, 8, 0, null, false);
            if (nOldSpecialMask > 0) {
                byte j4 = 0;
                for (int m = 0; m < 8; m++) {
                    if ((nOldSpecialMask >> m & 1) == 1)
                    {
                        short nVa = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, j4 + 9, 0, null, false);
                        if (m == 0) {
                            nOldCri += nVa;
                        }
                        if (m == 1) {
                            nOldMiss += nVa;
                        }
                        if (m == 2) {
                            nOldStun += nVa;
                        }
                        if (m == 3) {
                            nOldFreeze += nVa;
                        }
                        if (m == 4) {
                            nOldPojia += nVa;
                        }
                        if (m == 5) {
                            nOldDot += nVa;
                        }
                        j4 = (byte)(j4 + 1);
                    }
                }
            }
        }
        // Old enchant bonus, taken from slot 0's [4]; it applies only for type 1, whose slot is 0.
        int nTemp6 = 0;
        if ((game.player.nFurnishment[0][4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0)) {
            nTemp6 = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false);
        }
        short nOldPojiaEnd = (short)(nOldPojia + nTemp6);
        int nTemp7 = 0;
        if ((game.player.nFurnishment[0][4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0)) {
            nTemp7 = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false);
        }
        short nOldFreezeEnd = (short)(nOldFreeze + nTemp7);
        int nTemp8 = 0;
        if ((game.player.nFurnishment[0][4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)) {
            nTemp8 = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false);
        }
        short nOldCriEnd = (short)(nOldCri + nTemp8);
        int nTemp9 = 0;
        if ((game.player.nFurnishment[0][4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0)) {
            nTemp9 = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false);
        }
        short nOldMissEnd = (short)(nOldMiss + nTemp9);
        int nTemp10 = 0;
        if ((game.player.nFurnishment[0][4] > 0) && (sTmpData[3] == 1) && (game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0)) {
            nTemp10 = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false);
        }
        short nOldDotEnd = (short)(nOldDot + nTemp10);

        // Gems of the old item come from its slot row. Each gem's potion fields 3 to 8 add to Str,
        // Agi, Vit (with 5 Hp each), Cri, Int (with 5 Mp each) and Pojia.
        if (game.player.nShortData[(sTmpData[3] + 14)] - 1 >= 0) {
            byte nOldHole = checkHole(game.player.nShortData[(sTmpData[3] + 14)] - 1);
            if (nOldHole > 0) {
                for (int m = 0; m < nOldHole; m++)
                {
                    short nTemp = game.player.nFurnishment[(sTmpData[3] - 1)][(m + 5)];
                    if (nTemp > 0) {
                        for (int n = 0; n < 6; n++)
                        {
                            short nRet = (short)game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nBaoshiOffset + nTemp - 1, 3 + n, 0, null, false);
                            if (nRet != 0) {
                                switch (n)
                                {
                                    case 0:
                                        nOldStr += nRet;
                                        break;
                                    case 1:
                                        nOldAgi += nRet;
                                        break;
                                    case 2:
                                        nOldVit += nRet;
                                        nOldHp = ((short)(nOldHp + nRet * 5));
                                        break;
                                    case 3:
                                        nOldCriEnd += nRet;
                                        break;
                                    case 4:
                                        nOldInt += nRet;
                                        nOldMp = ((short)(nOldMp + nRet * 5));
                                        break;
                                    case 5:
                                        nOldPojiaEnd += nRet;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Candidate gems: checkHole gives how many entries from sTmpData[5] onward to read, with
        // the same field mapping as for the old item.
        byte nNewHole = checkHole(sTmpData[0]);
        if (nNewHole > 0) {
            for (int m = 0; m < nNewHole; m++)
            {
                short nTemp = sTmpData[(m + 5)];
                if (nTemp > 0) {
                    for (int n = 0; n < 6; n++)
                    {
                        short nRet = (short)game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nBaoshiOffset + nTemp - 1, 3 + n, 0, null, false);
                        if (nRet != 0) {
                            switch (n)
                            {
                                case 0:
                                    nNewStr += nRet;
                                    break;
                                case 1:
                                    nNewAgi += nRet;
                                    break;
                                case 2:
                                    nNewVit += nRet;
                                    nNewHp = ((short)(nNewHp + nRet * 5));
                                    break;
                                case 3:
                                    nNewCriEnd += nRet;
                                    break;
                                case 4:
                                    nNewInt += nRet;
                                    nNewMp = ((short)(nNewMp + nRet * 5));
                                    break;
                                case 5:
                                    nNewPojiaEnd += nRet;
                            }
                        }
                    }
                }
            }
        }
        // sTmpData[8] scales field 13 as in changeItem: into attack for type 1, into defence for
        // other types.
        if (sTmpData[8] > 0) {
            if (sTmpData[3] == 1) {
                nNewAtk = ((short)(nNewAtk + disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 13, 0, null, false) * game.CountAdd(sTmpData[8]) * 3));
            } else {
                nNewDef = ((short)(nNewDef + disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 13, 0, null, false) * sTmpData[8]));
            }
        }
        // The old piece's value comes from its slot row; for type 1 the old id is read from
        // nShortData[15], which is the type 1 slot.
        if (game.player.nFurnishment[(sTmpData[3] - 1)][8] > 0) {
            if (sTmpData[3] == 1) {
                nOldAtk = ((short)(nOldAtk + disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15] - 1, 13, 0, null, false) * game.CountAdd(game.player.nFurnishment[0][8]) * 3));
            } else {
                nOldDef = (short)(nOldDef + disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[(sTmpData[3] + 14)] - 1, 13, 0, null, false) * game.player.nFurnishment[(sTmpData[3] - 1)][8]);
            }
        }
        // sTmpData[9] adds a tenth of field 6 to attack and 5 per set special bit, for type 1
        // only; the old item gets the same from its slot row.
        if (sTmpData[9] > 0)
        {
            if (sTmpData[3] == 1)
            {
                nNewAtk = (short)(nNewAtk + disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 6, 0, null, false) / 10);
                short tempValue = (short)disp.vecGetSetData(disp.nFurnishmentData, sTmpData[0], 8, 0, null, false);
                if (tempValue > 0)
                {
                    for (int m = 0; m < 8; m++) {
                        if ((tempValue >> m & 1) == 1)
                        {
                            if (m == 0) {
                                nNewCriEnd += 5;
                            }
                            if (m == 1) {
                                nNewMissEnd += 5;
                            }
                            if (m == 2) {
                                nNewStun += 5;
                            }
                            if (m == 3) {
                                nNewFreezeEnd += 5;
                            }
                            if (m == 4) {
                                nNewPojiaEnd += 5;
                            }
                            if (m == 5) {
                                nNewDotEnd += 5;
                            }
                        }
                    }
                }
            }
        }
        if (game.player.nFurnishment[(sTmpData[3] - 1)][9] > 0) {
            if (sTmpData[3] == 1)
            {
                nOldAtk = (short)(nOldAtk + disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[15] - 1, 6, 0, null, false) / 10);
                short tempValue = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[15] - 1, 8, 0, null, false);
                if (tempValue > 0)
                {
                    for (int m = 0; m < 8; m++) {
                        if ((tempValue >> m & 1) == 1)
                        {
                            if (m == 0) {
                                nOldCriEnd += 5;
                            }
                            if (m == 1) {
                                nOldMissEnd += 5;
                            }
                            if (m == 2) {
                                nOldStun += 5;
                            }
                            if (m == 3) {
                                nOldFreezeEnd += 5;
                            }
                            if (m == 4) {
                                nOldPojiaEnd += 5;
                            }
                            if (m == 5) {
                                nOldDotEnd += 5;
                            }
                        }
                    }
                }
            }
        }
        // Derived stats are worked from the player's base stats: each Str point is 2 attack, each
        // Agi and Vit point 1 defence, every 28 Agi one Cri and one Miss, every 14 of
        // nShortData[24] one Cri. Integer division makes the base matter: with Agi 27 a gain of 1
        // gives 28/28 = 1 against 27/28 = 0, so Cri and Miss rise by 1, while from Agi 20 the same
        // gain adds nothing.
        AddHp = (nNewHp - nOldHp);
        AddMp = (nNewMp - nOldMp);
        AddAtk = (nNewAtk - nOldAtk + (game.player.nShortData[7] + nNewStr - nOldStr) * 2 - game.player.nShortData[7] * 2);
        AddDef = (nNewDef - nOldDef + (game.player.nShortData[8] + nNewAgi - nOldAgi) - game.player.nShortData[8] + (game.player.nShortData[9] + nNewVit - nOldVit) - game.player.nShortData[9]);
        AddCri = (nNewCriEnd - nOldCriEnd + (game.player.nShortData[8] + nNewAgi - nOldAgi) / 28 - game.player.nShortData[8] / 28 + (game.player.nShortData[24] + nNewInt - nOldInt) / 14 - game.player.nShortData[24] / 14);
        AddMiss = (nNewMissEnd - nOldMissEnd + (game.player.nShortData[8] + nNewAgi - nOldAgi) / 28 - game.player.nShortData[8] / 28);
        AddPojia = (nNewPojiaEnd - nOldPojiaEnd);
        AddStun = (nNewStun - nOldStun);
        AddFreeze = (nNewFreezeEnd - nOldFreezeEnd);
        AddDot = (nNewDotEnd - nOldDotEnd);
    }

    /**
     * Changes the inventory by number. For types above 8, number is added to the stack at iID
     * (negative removes), the result is floored at 0 and an empty stack is left alone when number
     * is negative; kind 3 uses nPetGoods and skips GoodsCounter. For other types number is
     * ignored: the first nGoods row whose id and fields 4 to 9 match the arguments is removed and
     * counted as -1, and with no match nothing changes.
     */
    void deleteItem(int iID, int iType, int number, int nKind, int nReinforce, int nZhenyao, int nEnchant, int nDingsheng,int nBaoshiNumber, int nShengji) {
        if (iType > 8) {
            if (nKind == 3) {
                if ((number >= 0) || (game.player.nPetGoods[iID][2] > 0)) {
                    game.player.nPetGoods[iID][2] += number;
                    if (game.player.nPetGoods[iID][2] <= 0) {
                        game.player.nPetGoods[iID][2] = 0;
                    }
                }
            } else if ((number >= 0) || (game.player.nArrayGoods[iID][2] > 0)) {
                game.gamesData.GoodsCounter(iID, iType, number, false);
                game.player.nArrayGoods[iID][2] += number;
                // For example 2 held and number -5 gives -3, stored as 0.
                if (game.player.nArrayGoods[iID][2] <= 0) {
                    game.player.nArrayGoods[iID][2] = 0;
                }
            }
        } else {
            for (int i = 0; i < game.player.nGoods.size(); i++) {
                short[] sTmpData = (short[])game.player.nGoods.elementAt(i);
                // A matching id alone is not enough: pieces of one id with different values are
                // separate rows, and only the exact one is removed.
                if ((sTmpData[0] == iID) && (sTmpData[4] == nReinforce) && (sTmpData[5] == nZhenyao) && (sTmpData[6] == nEnchant) && (sTmpData[7] == nDingsheng)) {
                    if (sTmpData[8] == nBaoshiNumber) {
                        if (sTmpData[9] == nShengji)
                        {
                            game.gamesData.GoodsCounter(iID, iType, -1, false);
                            game.player.nGoods.removeElementAt(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty here; does nothing on a plain GameUI.
     */
    void doKey(int key, int keyState, int pointer) {}

    void drawAttribute(Graphics g, int x, int y, String pritStr, int color)
    {
        game.disp.drawString(g, x, y, pritStr, false, null, color, 5);
    }

    /**
     * flag & 1 draws the left button at x and flag & 2 the mirrored one at decWidth - x - 26, both
     * placed 26 above y; with decWidth 240 and x 10 the right one is at 204, and flag 3 draws
     * both.
     */
    void drawButton(Graphics g, int x, int y, int flag)
    {
        if ((flag & 0x1) != 0) {
            disp.drawUI(g, disp.uiSTRole, x, y - 26, 5, 0, null);
        }
        if ((flag & 0x2) != 0) {
            disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth - x - 26, y - 26, 5, 1, null);
        }
    }

    /**
     * Draws the panel of tab nWho: an outer frame from frame 0 to frame 1 of group nWho, with
     * width decWidth - 2x so it stays centred, then group 13 piece 1 at every other tab's
     * position, an inner frame whose bottom comes from a frame chosen per tab, and finally piece 0
     * at this tab's position and group nWho + 14 at the screen centre.
     */
    void drawRole(Graphics g, int nWho, int nType)
    {
        short[] sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 0);
        short x = sTopf[0];
        short y = sTopf[1];
        sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 1);
        disp.drawFrame(g, x, y, MainDisp.decWidth - x * 2, sTopf[1] - y, 0, 12, 12, 1, 7, 1);
        // Each tab except nWho is drawn at frame 0 of group j + 14, 5 pixels lower.
        for (int j = 0; j < 9; j++) {
            if (j != nWho)
            {
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, j + 14, 0);
                disp.drawUI(g, disp.uiSTStatus, sTopf[0], sTopf[1] + 5, 13, 1, null);
            }
        }
        sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 0);
        x = sTopf[0];
        y = sTopf[1];
        switch (nWho)
        {
            case 0:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 31);
                break;
            case 1:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 18);
                break;
            case 2:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 23);
                break;
            case 3:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 16);
                break;
            case 4:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 3);
                break;
            case 5:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 5);
                break;
            case 6:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 8);
                break;
            case 7:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 5);
                break;
            case 8:
                sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho, 3);
        }
        // The inner frame is inset by 5 and starts 32 below the top: with x 10, y 20 and a bottom
        // point at 300 it is decWidth - 30 wide and 300 - 2 - 20 - 31 = 247 high.
        disp.drawFrame(g, x + 5, y + 32, MainDisp.decWidth - (x + 5) * 2, sTopf[1] - 2 - y - 31, 0, 16, 16, 1, 6, 2);
        if (nWho < 9)
        {
            sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nWho + 14, 0);
            disp.drawUI(g, disp.uiSTStatus, sTopf[0], sTopf[1] + 5, 13, 0, null);
            disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2 + 5, nWho + 14, -1, null);
        }
        else
        {
            // For nWho 9 and above, nType 0 or 1 draws group 23 or 24 at the centre instead.
            if (nType == 0) {
                disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 23, -1, null);
            }
            if (nType == 1) {
                disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 24, -1, null);
            }
        }
    }

    /**
     * Empty here; does nothing on a plain GameUI.
     */
    void drawUI(Graphics g, int i) {}

    /**
     * Distance between two frame points of uiSTStatus: the y difference when isHeight, else the x
     * difference. With frame (nFa, nFb) at (10, 40) and (nBa, nBb) at (230, 300) it returns 260 or
     * 220.
     */
    short getHeightOrWidth(int nFa, int nFb, int nBa, int nBb, boolean isHeight)
    {
        short[] sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nFa, nFb);
        short x = sTopf[0];
        short y = sTopf[1];
        sTopf = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nBa, nBb);
        if (isHeight) {
            return (short)(sTopf[1] - y);
        }
        return (short)(sTopf[0] - x);
    }

    /**
     * Rebuilds nTempGoods: each action counts matching entries, allocates exactly that many rows
     * and fills them in a second loop using the same tests, so the two loops must stay in step.
     * Action 1 lists shop goods for game.nSaleArea, 2 the player's bag for type nType, 3 the
     * nGoodsOff entries of category nType, 4 the pet goods; any other action leaves the list null.
     */
    void getSetTempGoods(int nAction, int nType)
    {
        int nTempItemTotal = 0;
        int nTempItemTotalOther = 0;
        nTempGoods = null;
        int k;
        int i;
        int j;
        int nTemp;
        short[] sTempShortA;

        if (nAction == 1)
        {
            // An entry is on sale when bit nSaleArea of its flag field is set: field 12 for
            // furnishments and potions, 5 for items, 3 for pets. With nSaleArea 2 and flags
            // 0b0101, (5 >> 2) & 1 is 1, so it is listed. Each table is scanned for i up to size()
            // / 2 - 2.
            for (i = 0; i <= game.disp.nFurnishmentData.size() / 2 - 2; i++) {
                if ((disp.vecGetSetData(disp.nFurnishmentData, i, 12, 0, null, false) >> game.nSaleArea & 0x1) == 1) {
                    nTempItemTotal++;
                }
            }
            for (i = 0; i <= game.disp.nPotionsData.size() / 2 - 2; i++) {
                if ((disp.vecGetSetData(disp.nPotionsData, i, 12, 0, null, false) >> game.nSaleArea & 0x1) == 1) {
                    nTempItemTotal++;
                }
            }
            for (i = 0; i <= game.disp.nItemData.size() / 2 - 2; i++) {
                if ((disp.vecGetSetData(disp.nItemData, i, 5, 0, null, false) >> game.nSaleArea & 0x1) == 1) {
                    nTempItemTotal++;
                }
            }
            for (i = 0; i <= game.disp.nPetData.size() / 2 - 2; i++) {
                if ((disp.vecGetSetData(disp.nPetData, i, 3, 0, null, false) >> game.nSaleArea & 0x1) == 1) {
                    nTempItemTotal++;
                }
            }
            if (nTempItemTotal > 0)
            {
                // Rows come in table order, furnishments, potions, items, pets, each with count 1
                // and zero per-piece values.
                nTempGoods = new short[nTempItemTotal][11];
                nTemp = 0;
                for (i = 0; i <= game.disp.nFurnishmentData.size() / 2 - 2; i++) {
                    if ((disp.vecGetSetData(disp.nFurnishmentData, i, 12, 0, null, false) >> game.nSaleArea & 0x1) == 1)
                    {
                        int iType = 0;
                        int iValue = disp.vecGetSetData(disp.nFurnishmentData, i, 1, 0, null, false);
                        nTempGoods[nTemp][0] = ((short)i);
                        nTempGoods[nTemp][1] = ((short)iType);
                        nTempGoods[nTemp][2] = 1;
                        nTempGoods[nTemp][3] = ((short)iValue);
                        nTempGoods[nTemp][4] = 0;
                        nTempGoods[nTemp][5] = 0;
                        nTempGoods[nTemp][6] = 0;
                        nTempGoods[nTemp][7] = 0;
                        nTempGoods[nTemp][8] = 0;
                        nTempGoods[nTemp][9] = 0;
                        nTempGoods[nTemp][10] = ((short)disp.vecGetSetData(disp.nFurnishmentData, i, 14, 0, null, false));
                        nTemp++;
                    }
                }
                for (j = 0; j <= game.disp.nPotionsData.size() / 2 - 2; j++) {
                    if ((disp.vecGetSetData(disp.nPotionsData, j, 12, 0, null, false) >> game.nSaleArea & 0x1) == 1)
                    {
                        int iType = 1;
                        int iValue = disp.vecGetSetData(disp.nPotionsData, j, 1, 0, null, false);
                        nTempGoods[nTemp][0] = ((short)j);
                        nTempGoods[nTemp][1] = ((short)iType);
                        nTempGoods[nTemp][2] = 1;
                        nTempGoods[nTemp][3] = ((short)iValue);
                        nTempGoods[nTemp][4] = 0;
                        nTempGoods[nTemp][5] = 0;
                        nTempGoods[nTemp][6] = 0;
                        nTempGoods[nTemp][7] = 0;
                        nTempGoods[nTemp][8] = 0;
                        nTempGoods[nTemp][9] = 0;
                        nTempGoods[nTemp][10] = ((short)disp.vecGetSetData(disp.nPotionsData, j, 14, 0, null, false));
                        nTemp++;
                    }
                }
                for (k = 0; k <= game.disp.nItemData.size() / 2 - 2; k++) {
                    if ((disp.vecGetSetData(disp.nItemData, k, 5, 0, null, false) >> game.nSaleArea & 0x1) == 1)
                    {
                        short iType = 2;
                        int iValue = disp.vecGetSetData(disp.nItemData, k, 2, 0, null, false);
                        // Item ids are shifted by nGoodsOffset; loadMoney subtracts it again.
                        nTempGoods[nTemp][0] = ((short)(game.player.nGoodsOffset + k));
                        nTempGoods[nTemp][1] = iType;
                        nTempGoods[nTemp][2] = 1;
                        nTempGoods[nTemp][3] = ((short)iValue);
                        nTempGoods[nTemp][4] = 0;
                        nTempGoods[nTemp][5] = 0;
                        nTempGoods[nTemp][6] = 0;
                        nTempGoods[nTemp][7] = 0;
                        nTempGoods[nTemp][8] = 0;
                        nTempGoods[nTemp][9] = 0;
                        nTempGoods[nTemp][10] = ((short)disp.vecGetSetData(disp.nItemData, k, 6, 0, null, false));
                        nTemp++;
                    }
                }
                for (k = 0; k <= game.disp.nPetData.size() / 2 - 2; k++) {
                    if ((disp.vecGetSetData(disp.nPetData, k, 3, 0, null, false) >> game.nSaleArea & 0x1) == 1)
                    {
                        short iType = 3;
                        int iValue = disp.vecGetSetData(disp.nPetData, k, 1, 0, null, false);
                        nTempGoods[nTemp][0] = ((short)k);
                        nTempGoods[nTemp][1] = iType;
                        nTempGoods[nTemp][2] = 1;
                        nTempGoods[nTemp][3] = ((short)iValue);
                        nTempGoods[nTemp][4] = 0;
                        nTempGoods[nTemp][5] = 0;
                        nTempGoods[nTemp][6] = 0;
                        nTempGoods[nTemp][7] = 0;
                        nTempGoods[nTemp][8] = 0;
                        nTempGoods[nTemp][9] = 0;
                        nTempGoods[nTemp][10] = ((short)disp.vecGetSetData(disp.nPetData, k, 10, 0, null, false));
                        nTemp++;
                    }
                }
            }
        }
        else if (nAction == 2)
        {
            // nType is compared with the bag row's type minus 1, so type 1 goods list under 0.
            // nType above 7 also lists stacks from nArrayGoods, and nType 10 lists every bag row
            // with a count, every stack and every pet good.
            for (i = 0; i < game.player.nArrayGoods.length; i++) {
                if (game.player.nArrayGoods[i][2] > 0)
                {
                    nTempItemTotalOther++;
                    if (nType > 7) {
                        nTempItemTotal++;
                    }
                }
            }
            for (j = 0; j < game.player.nGoods.size(); j++)
            {
                sTempShortA = (short[])game.player.nGoods.elementAt(j);
                if (((sTempShortA[3] - 1 == nType) && (sTempShortA[2] > 0)) || (nType == 10)) {
                    nTempItemTotal++;
                }
            }
            // Pet goods count toward the list only for nType 10.
            for (j = 0; j < game.player.nPetGoods.length; j++) {
                if ((game.player.nPetGoods[j][2] > 0) && (nType == 10)) {
                    nTempItemTotal++;
                }
            }
            if (nTempItemTotal > 0)
            {
                // nTempEquipGoodsID gets one entry per row, but only rows taken from nGoods set
                // it.
                nTempGoods = new short[nTempItemTotal][11];
                nTempEquipGoodsID = new short[nTempItemTotal];
                nTemp = 0;
                for (j = 0; j < game.player.nGoods.size(); j++)
                {
                    sTempShortA = (short[])game.player.nGoods.elementAt(j);
                    if (((sTempShortA[3] - 1 == nType) && (sTempShortA[2] > 0)) || (nType == 10))
                    {
                        nTempEquipGoodsID[nTemp] = ((short)j);
                        nTempGoods[nTemp][0] = sTempShortA[0];
                        nTempGoods[nTemp][1] = sTempShortA[1];
                        nTempGoods[nTemp][2] = sTempShortA[2];
                        nTempGoods[nTemp][3] = sTempShortA[3];
                        nTempGoods[nTemp][4] = sTempShortA[4];
                        nTempGoods[nTemp][5] = sTempShortA[5];
                        nTempGoods[nTemp][6] = sTempShortA[6];
                        nTempGoods[nTemp][7] = sTempShortA[7];
                        nTempGoods[nTemp][8] = sTempShortA[8];
                        nTempGoods[nTemp][9] = sTempShortA[9];
                        nTempGoods[nTemp][10] = sTempShortA[10];
                        nTemp++;
                    }
                }
                // Stack rows follow the bag rows, then pet rows; their [0] is the array index j.
                if (nType > 7) {
                    for (j = 0; j < game.player.nArrayGoods.length; j++) {
                        if (game.player.nArrayGoods[j][2] > 0)
                        {
                            nTempGoods[nTemp][0] = ((short)j);
                            nTempGoods[nTemp][1] = game.player.nArrayGoods[j][1];
                            nTempGoods[nTemp][2] = game.player.nArrayGoods[j][2];
                            nTempGoods[nTemp][3] = game.player.nArrayGoods[j][3];
                            nTempGoods[nTemp][4] = 0;
                            nTempGoods[nTemp][5] = 0;
                            nTempGoods[nTemp][6] = 0;
                            nTempGoods[nTemp][7] = 0;
                            nTempGoods[nTemp][8] = 0;
                            nTempGoods[nTemp][9] = 0;
                            nTempGoods[nTemp][10] = ((short)game.player.nArrayGoods[j][4]);
                            nTemp++;
                        }
                    }
                }
                if (nType == 10) {
                    for (j = 0; j < game.player.nPetGoods.length; j++) {
                        if (game.player.nPetGoods[j][2] > 0)
                        {
                            nTempGoods[nTemp][0] = ((short)j);
                            nTempGoods[nTemp][1] = game.player.nPetGoods[j][1];
                            nTempGoods[nTemp][2] = game.player.nPetGoods[j][2];
                            nTempGoods[nTemp][3] = game.player.nPetGoods[j][3];
                            nTempGoods[nTemp][4] = 0;
                            nTempGoods[nTemp][5] = 0;
                            nTempGoods[nTemp][6] = 0;
                            nTempGoods[nTemp][7] = 0;
                            nTempGoods[nTemp][8] = 0;
                            nTempGoods[nTemp][9] = 0;
                            nTempGoods[nTemp][10] = ((short)game.player.nPetGoods[j][4]);

                            nTemp++;
                        }
                    }
                }
            }
            // nTempNoEquipGoods is built from the stacks whatever nType is.
            if (nTempItemTotalOther > 0)
            {
                nTempNoEquipGoods = new short[nTempItemTotalOther][11];
                nTemp = 0;
                for (j = 0; j < game.player.nArrayGoods.length; j++) {
                    if (game.player.nArrayGoods[j][2] > 0)
                    {
                        nTempNoEquipGoods[nTemp][0] = ((short)j);
                        nTempNoEquipGoods[nTemp][1] = game.player.nArrayGoods[j][1];
                        nTempNoEquipGoods[nTemp][2] = game.player.nArrayGoods[j][2];
                        nTempNoEquipGoods[nTemp][3] = game.player.nArrayGoods[j][3];
                        nTempNoEquipGoods[nTemp][4] = 0;
                        nTempNoEquipGoods[nTemp][5] = 0;
                        nTempNoEquipGoods[nTemp][6] = 0;
                        nTempNoEquipGoods[nTemp][7] = 0;
                        nTempNoEquipGoods[nTemp][8] = 0;
                        nTempNoEquipGoods[nTemp][9] = 0;
                        nTempNoEquipGoods[nTemp][10] = ((short)game.player.nArrayGoods[j][4]);
                        nTemp++;
                    }
                }
            }
        }
        else if (nAction == 3)
        {
            // Category of a nGoodsOff entry from its type: 1 or less gives 0, 2 to 8 give type
            // minus 1, above 8 give 8, so type 5 lists under 4 and type 12 under 8.
            for (i = 0; i < game.player.nGoodsOff.length; i++) {
                if (game.player.nGoodsOff[i][0] != 0)
                {
                    int iType = 0;
                    if (game.player.nGoodsOff[i][3] > 1)
                    {
                        if (game.player.nGoodsOff[i][3] > 8) {
                            iType = 8;
                        } else {
                            iType = game.player.nGoodsOff[i][3] - 1;
                        }
                    }
                    if (iType == nType) {
                        nTempItemTotal++;
                    }
                }
            }
            if (nTempItemTotal > 0)
            {
                nTempGoods = new short[nTempItemTotal][11];
                nTempCombineGoodsID = new short[nTempItemTotal];
                nTemp = 0;
                for (j = 0; j < game.player.nGoodsOff.length; j++) {
                    if (game.player.nGoodsOff[j][0] != 0)
                    {
                        int iType = 0;
                        if (game.player.nGoodsOff[j][3] > 1)
                        {
                            if (game.player.nGoodsOff[j][3] > 8) {
                                iType = 8;
                            } else {
                                iType = game.player.nGoodsOff[j][3] - 1;
                            }
                        }
                        if (iType == nType)
                        {
                            nTempCombineGoodsID[nTemp] = ((short)j);
                            // Type below 9 is kind 0 with id [1], 9 to 14 kind 1 with id [1], 15
                            // and up kind 2 with its id from item field 1 plus nGoodsOffset.
                            if (game.player.nGoodsOff[j][3] < 9)
                            {
                                nTempGoods[nTemp][0] = game.player.nGoodsOff[j][1];
                                nTempGoods[nTemp][1] = 0;
                            }
                            else if (game.player.nGoodsOff[j][3] < 15)
                            {
                                nTempGoods[nTemp][0] = game.player.nGoodsOff[j][1];
                                nTempGoods[nTemp][1] = 1;
                            }
                            else
                            {
                                nTempGoods[nTemp][0] = ((short)(disp.vecGetSetData(disp.nItemData, game.player.nGoodsOff[j][1], 1, 0, null, false) + game.player.nGoodsOffset));

                                nTempGoods[nTemp][1] = 2;
                            }
                            nTempGoods[nTemp][2] = 1;
                            nTempGoods[nTemp][3] = game.player.nGoodsOff[j][3];
                            nTempGoods[nTemp][4] = 0;
                            nTempGoods[nTemp][5] = 0;
                            nTempGoods[nTemp][6] = 0;
                            nTempGoods[nTemp][7] = 0;
                            nTempGoods[nTemp][8] = 0;
                            nTempGoods[nTemp][9] = 0;
                            nTempGoods[nTemp][10] = ((short)game.player.nGoodsOff[j][4]);

                            nTemp++;
                        }
                    }
                }
            }
        }
        else if (nAction == 4)
        {
            // Pet goods only; fields 4 to 9 stay 0 from allocation.
            for (i = 0; i < game.player.nPetGoods.length; i++) {
                if (game.player.nPetGoods[i][2] > 0) {
                    nTempItemTotalOther++;
                }
            }
            if (nTempItemTotalOther > 0)
            {
                nTempGoods = new short[nTempItemTotalOther][11];
                nTemp = 0;
                for (j = 0; j < game.player.nPetGoods.length; j++) {
                    if (game.player.nPetGoods[j][2] > 0)
                    {
                        nTempGoods[nTemp][0] = game.player.nPetGoods[j][0];
                        nTempGoods[nTemp][1] = game.player.nPetGoods[j][1];
                        nTempGoods[nTemp][2] = game.player.nPetGoods[j][2];
                        nTempGoods[nTemp][3] = game.player.nPetGoods[j][3];
                        nTempGoods[nTemp][10] = ((short)game.player.nPetGoods[j][4]);
                        nTemp++;
                    }
                }
            }
        }
    }

    /**
     * Number of cells to show for the list. nWhere 0 rounds up to whole pages of [0] times [1]
     * cells, never less than one page: with 12 per page, 13 goods give 24 and none give 12. nWhere
     * 1 rounds up to a multiple of [0], and an empty list gives 7: with [0] of 5, 12 goods give
     * 15. Any other nWhere gives 0.
     */
    short getTotalGoods(int nWhere)
    {
        int nTemp = 0;
        if (nTempGoods != null) {
            nTemp = nTempGoods.length;
        }
        short nTotal = 0;
        if (nWhere == 0) {
            if (nTemp <= nByteDataWH[0] * nByteDataWH[1]) {
                nTotal = (short)(nByteDataWH[0] * nByteDataWH[1]);
            } else if (nTemp % (nByteDataWH[0] * nByteDataWH[1]) == 0) {
                nTotal = (short)nTemp;
            } else {
                nTotal = (short)((nTemp / (nByteDataWH[0] * nByteDataWH[1]) + 1) * (nByteDataWH[0] * nByteDataWH[1]));
            }
        } else if (nWhere == 1) {
            // This divides by nByteDataWH[0] even for an empty list, so [0] must not be 0 here.
            if (nTemp % nByteDataWH[0] == 0)
            {
                nTotal = (short)nTemp;
                if (nTotal == 0) {
                    nTotal = 7;
                }
            }
            else
            {
                nTotal = (short)((nTemp / nByteDataWH[0] + 1) * nByteDataWH[0]);
            }
        }
        return nTotal;
    }

    /**
     * Price field for a list row by kind: pets field 2, items field 3 after removing nGoodsOffset,
     * potions field 11, furnishments field 11 at row id plus i. Unknown kinds give 0.
     */
    int loadMoney(short[] sTmpData, int i)
    {
        int nTempValue = 0;
        if (sTmpData[1] == 3) {
            nTempValue = disp.vecGetSetData(game.disp.nPetData, sTmpData[0], 2, 0, null, false);
        } else if (sTmpData[1] == 2) {
            nTempValue = disp.vecGetSetData(game.disp.nItemData, sTmpData[0] - game.player.nGoodsOffset, 3, 0, null, false);
        } else if (sTmpData[1] == 1) {
            nTempValue = disp.vecGetSetData(game.disp.nPotionsData, sTmpData[0], 11, 0, null, false);
        } else if (sTmpData[1] == 0) {
            nTempValue = disp.vecGetSetData(game.disp.nFurnishmentData, sTmpData[0] + i, 11, 0, null, false);
        }
        return nTempValue;
    }

    /**
     * Adds nSign times the set bonuses of all equipped pieces and, when nID is 0 or more, nSign
     * times furnishment nID's own stats straight into the player's arrays. A +1 call and a -1 call
     * cancel only if the slots hold the same pieces both times, since the set part reads the slots
     * as they are.
     */
    void offloadItem(int nID, int nType, int nSign, int nBaoshiNumber)
    {
        byte nSeat1_Sn = 0;
        byte nSeat2_Sn = 0;
        byte nSeat3_Sn = 0;
        byte nSeat4_Sn = 0;
        for (int i = 0; i < 8; i++) {
            if (game.player.nShortData[(i + 15)] == 0) {
                continue;
            }
            byte nSn = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(i + 15)] - 1, 17, 0, null, false);
            byte nNumber = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(i + 15)] - 1, 16, 0, null, false);
            if ((nSn > 0) && (nSeat1_Sn != nSn) && (nSeat2_Sn != nSn) && (nSeat3_Sn != nSn) && (nSeat4_Sn != nSn)) {
                if (nSeat1_Sn == 0) {
                    nSeat1_Sn = nSn;
                } else if (nSeat2_Sn == 0) {
                    nSeat2_Sn = nSn;
                } else if (nSeat3_Sn == 0) {
                    nSeat3_Sn = nSn;
                } else if (nSeat4_Sn == 0) {
                    nSeat4_Sn = nSn;
                }
                byte nSameSn = 0;
                for (int j = 0; j < 8; j++) {
                    if ((game.player.nShortData[(j + 15)] != 0) &&
                            (game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 17, 0, null, false) == nSn)) {
                        nSameSn = (byte)(nSameSn + 1);
                    }
                }
                // A complete set adds each bonus bit m straight to nEspecial[m], over all eight
                // bits; field 18 is read as unsigned.
                if (nSameSn >= nNumber) {
                    for (int j = 0; j < 8; j++) {
                        if ((game.player.nShortData[(j + 15)] != 0) &&
                                (game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 17, 0, null, false) == nSn))
                        {
                            short nID1 = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 18, 0, null, false);
                            if (nID1 < 0) {
                                nID1 = (short)(nID1 + 256);
                            }
                            if (nID1 > 0) {
                                byte nJ1 = 0;
                                for (int m = 0; m < 8; m++) {
                                    if ((nID1 >> m & 1) == 1)
                                    {
                                        short nVaule1 = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[(j + 15)] - 1, 19 + nJ1, 0, null, false);
                                        game.player.nEspecial[m] += nVaule1 * nSign;
                                        nJ1 = (byte)(nJ1 + 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (nID >= 0)
        {
            // Field 6 goes to nShortData[23] and field 7 to nShortData[12], each times nSign.
            short nVa = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 6, 0, null, false);
            game.player.nShortData[23] += nVa * nSign;

            nVa = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 7, 0, null, false);
            game.player.nShortData[12] += nVa * nSign;



            // Bit m adds to nShortData[m + 5], except bit 5, which adds to nShortData[24] and five
            // times to nShortData[6]; bit 0 also adds its value to nIntData[1] and bit 4 five
            // times its value. So bit 2 with value 3 and nSign -1 takes 3 from nShortData[7].
            byte nAttrMask = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 2, 0, null, false);
            byte j1 = 0;
            if (nAttrMask > 0) {
                for (int m = 0; m < 6; m++) {
                    if ((nAttrMask >> m & 1) == 1)
                    {
                        short nAttr = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, j1 + 3, 0, null, false);
                        if (m == 5)
                        {
                            game.player.nShortData[24] += nAttr * nSign;
                            game.player.nShortData[6] += nAttr * nSign * 5;
                        }
                        else
                        {
                            game.player.nShortData[(m + 5)] += nAttr * nSign;
                            if (m == 0) {
                                game.player.nIntData[1] += nAttr * nSign;
                            }
                            if (m == 4) {
                                game.player.nIntData[1] += nAttr * nSign * 5;
                            }
                        }
                        j1 = (byte)(j1 + 1);
                    }
                }
            }
            // Special mask read as unsigned, values packed from field 9, each added to nEspecial
            // at its bit.
            int nSpecialMask = (byte)game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 8, 0, null, false);
            if (nSpecialMask < 0) {
                nSpecialMask = nSpecialMask + 256;
            }
            if (nSpecialMask > 0) {
                byte j2 = 0;
                for (int m = 0; m < 8; m++) {
                    if ((nSpecialMask >> m & 1) == 1)
                    {
                        short nSpecial = (short)game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, j2 + 9, 0, null, false);
                        game.player.nEspecial[m] += nSpecial * nSign;
                        j2 = (byte)(j2 + 1);
                    }
                }
            }
        }
    }

    /**
     * Sets every ButtonType flag back to 0.
     */
    void resetButton()
    {
        for (int i = 0; i < ButtonType.length; i++) {
            ButtonType[i] = 0;
        }
    }
}
