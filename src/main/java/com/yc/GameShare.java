/*
 * Drives NPC combat and movement AI, and runs the map's scripted trigger entries, for one Games
 * instance. aiMove is the per-NPC entry point. It reads a state kept in nByteData[29] and hands
 * off to moving, RoundObj, StandBackAI, aiAutoMove and the AttackMode, attacking and ExeAttackMode
 * chain, which pass work to each other only through the NPC's nByteData slots, its npcPath and its
 * nAttackMode queue. trigger walks one packed-int row of game.nItemInfo, decoding a trigger code,
 * a status and a command from each entry's bit fields, and runs the matching commands until one
 * pauses the scan by setting the static runTriggerStatus and breaking out. Instances built with
 * the four- or five-argument constructors only carry trigger state (row, code, status, resume
 * index) and are passed to trigger on an instance built with GameShare(Games), which has game and
 * disp set. runDynamic, startMove and runMoveScreen each advance one frame of the world while a
 * scripted sequence waits.
 */
package com.yc;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.GameThread;

import java.util.Vector;

public class GameShare {

    /**
     * Codes 0-20 are single keys, and KEY_COUNT below counts exactly these 21 values.
     */
    public static final int VIRTUAL_KEY_NUM0 = 0;
    public static final int VIRTUAL_KEY_NUM1 = 1;
    public static final int VIRTUAL_KEY_NUM2 = 2;
    public static final int VIRTUAL_KEY_NUM3 = 3;
    public static final int VIRTUAL_KEY_NUM4 = 4;
    public static final int VIRTUAL_KEY_NUM5 = 5;
    public static final int VIRTUAL_KEY_NUM6 = 6;
    public static final int VIRTUAL_KEY_NUM7 = 7;
    public static final int VIRTUAL_KEY_NUM8 = 8;
    public static final int VIRTUAL_KEY_NUM9 = 9;
    public static final int VIRTUAL_KEY_STAR = 10;
    public static final int VIRTUAL_KEY_POUND = 11;
    public static final int VIRTUAL_KEY_FIRE = 12;
    public static final int VIRTUAL_KEY_UP = 13;
    public static final int VIRTUAL_KEY_DOWN = 14;
    public static final int VIRTUAL_KEY_LEFT = 15;
    public static final int VIRTUAL_KEY_RIGHT = 16;
    public static final int VIRTUAL_KEY_CLEAR = 17;
    public static final int VIRTUAL_KEY_BACK = 18;
    public static final int VIRTUAL_KEY_POSITIVESOFT = 19;
    public static final int VIRTUAL_KEY_NEGATIVESOFT = 20;

    /**
     * Codes 21-25 each pair a direction or fire key with a number key, and lie outside the
     * 0..KEY_COUNT-1 range of the single keys.
     */
    public static final int VIRTUAL_KEY_FIRE_NUM5 = 21;
    public static final int VIRTUAL_KEY_UP_NUM2 = 22;
    public static final int VIRTUAL_KEY_DOWN_NUM8 = 23;
    public static final int VIRTUAL_KEY_LEFT_NUM4 = 24;
    public static final int VIRTUAL_KEY_RIGHT_NUM6 = 25;

    /**
     * Returned by getMyKeyCode for any index that has no case of its own.
     */
    public static final int VIRTUAL_KEY_UNSUPPORTED = -1;

    public static final int KEY_COUNT = 21;
    public static boolean isSend = false;

    /**
     * Object the trigger row belongs to, or null for map-wide runs such as those started by
     * triggerSystem. Command 5 and the id tail in trigger write into it only when it is non-null,
     * while command 14 dereferences it without a check.
     */
    XObj obj;

    /**
     * Row index into game.nItemInfo whose entries trigger scans.
     */
    int triggerId;

    /**
     * triggerCode is matched against bits 28-31 of each entry and triggerStatus against bits
     * 24-27. trigger may overwrite both in the middle of a scan (commands 4 and 12, and
     * Games.temptriggerCode), which changes which of the later entries match.
     */
    int triggerCode, triggerStatus;
    /**
     * When set, changeRun replaces triggerStatus with the NPC status read from the game, once,
     * before the first run.
     */
    boolean changeTriggerStatus;

    /**
     * Command numbers carried in bits 20-23 of an entry. trigger switches on the literal values
     * 0-14, which follow these constants in declaration order: CMD_GOMAP is 1 and CMD_SET_DATA is
     * 14.
     */
    static final byte CMD_INFO = 0;

    static final byte CMD_GOMAP = CMD_INFO + 1;
    static final byte CMD_TIMER = CMD_GOMAP + 1;
    static final byte CMD_SET_GROUP = CMD_TIMER + 1;
    static final byte CMD_SET_SHOPSMS = CMD_SET_GROUP + 1;
    static final byte CMD_SET_LEVEL = CMD_SET_SHOPSMS + 1;
    static final byte CMD_SET_OBJS = CMD_SET_LEVEL + 1;
    static final byte CMD_SET_ATTR = CMD_SET_OBJS + 1;

    static final byte CMD_DESTORY = CMD_SET_ATTR + 1;
    static final byte CMD_SAVE = CMD_DESTORY + 1;
    static final byte CMD_SET_TASK = CMD_SAVE + 1;
    static final byte CMD_ASK = CMD_SET_TASK + 1;
    static final byte CMD_SELECT = CMD_ASK + 1;
    static final byte CMD_SET_POS = CMD_SELECT + 1;
    static final byte CMD_SET_DATA = CMD_SET_POS + 1;

    /**
     * Trigger codes held in bits 28-31 of an entry. TRI_NONE is -1, which no four-bit field can
     * equal, so it never matches.
     */
    static final byte TRI_LOAD = 0;
    static final byte TRI_CREATE = 1;
    static final byte TRI_DEATH = 2;
    static final byte TRI_LEAVE = 3;
    static final byte TRI_ON = 4;
    static final byte TRI_NEAR = 5;
    static final byte TRI_ATTACK = 6;
    static final byte TRI_CMD = 7;
    static final byte TRI_TIMER = 8;
    static final byte TRI_ASKYES = 9;
    static final byte TRI_ASKNO = 10;
    static final byte TRI_SELECT = 11;
    static final byte TRI_DINGZHI0 = 12;
    static final byte TRI_DINGZHI1 = 13;
    static final byte TRI_DINGZHI2 = 14;
    static final byte TRI_NONE = -1;

    /**
     * Static, so every instance shares it. trigger sets it to a nonzero code just before pausing a
     * scan with break triggerLoop, and leaves it unchanged when a scan ends without pausing.
     */
    static int runTriggerStatus;

    /**
     * iMap keeps the map id from a command-1 entry with step 0 until a later entry with step 1
     * teleports. It lives on the receiver, not on the holder, so it carries over between trigger
     * calls. startTriggerId is the entry index where the next scan of this row resumes.
     */
    int iMap, startTriggerId;

    /**
     * Set only by the GameShare(Games) constructor; trigger-data holders keep it null.
     */
    protected Games game;

    /**
     * Created on demand in command 4 to save settings, and set back to null right after.
     */
    protected RMSMg Rms;

    /**
     * Copied from game.disp once at construction, so a later replacement of game.disp is not seen
     * here.
     */
    protected MainDisp disp;

    /**
     * Set by changeRun after its one-time status refresh, and blocks any further refresh.
     */
    boolean isRun;

    /**
     * Last trigger type passed to changeTriggerKey, or -1 when that call flagged an object change.
     * Types 0-3 each clear exactly one of the four flags below.
     */
    public byte actionState = -1;
    boolean isTriggerStateOver = true, isLanding = true,
            isTriggerStateChange = true,
            isTriggerSkillOver = true;
    /**
     * Bit mask of key indices recorded by changeTriggerKey. Command 10 subtype 12 sets it back to
     * zero after simulating the key.
     */
    int keyTrigger = 0;
    /**
     * Set when a trigger entry simulates a key press and release through disp.
     */
    boolean playerRunKey = false;

    public static boolean boxSend = false, wpSend = false;

    /**
     * Builds a trigger-data holder with no status refresh. Its game and disp stay null, so it must
     * be passed to trigger as the argument rather than used as the receiver.
     */
    public GameShare(int triggerId, int triggerCode, int triggerStatus,
            XObj obj) {
        this(triggerId, triggerCode, triggerStatus, obj, false);
    }

    /**
     * Same holder, with the option to refresh triggerStatus from the owning NPC in changeRun.
     */
    public GameShare(int triggerId, int triggerCode, int triggerStatus,
            XObj obj, boolean changeTriggerStatus) {
        this.obj = obj;
        this.triggerId = triggerId;
        this.triggerCode = triggerCode;
        this.triggerStatus = triggerStatus;
        this.changeTriggerStatus = changeTriggerStatus;
    }

    /**
     * Builds the working instance whose AI and trigger methods act on the given game.
     */
    public GameShare(Games game) {
        this.game = game;
        disp = game.disp;
    }

    /**
     * Records key index id in keyTrigger. When isObjChange is 0, it sets actionState to
     * triggerType and clears the one flag that type names: 0 clears isTriggerSkillOver, 1
     * isLanding, 2 isTriggerStateChange and 3 isTriggerStateOver, with the other three set true.
     * Any other type stores actionState but leaves the flags alone. A nonzero isObjChange only
     * sets actionState to -1.
     */
    private void changeTriggerKey(int id, int isObjChange, int triggerType) {
        // Java uses only the low five bits of an int shift count, so an id of 32-63 sets the same
        // bit as id minus 32; id 33 sets bit 1.
        keyTrigger |= (1 << id);
        if (isObjChange == 0) {
            actionState = (byte) triggerType;
            if (triggerType == 0) {
                isTriggerSkillOver = false;
                isLanding = true;
                isTriggerStateChange = true;
                isTriggerStateOver = true;
            } else if (triggerType == 1) {
                isTriggerSkillOver = true;
                isLanding = false;
                isTriggerStateChange = true;
                isTriggerStateOver = true;
            } else if (triggerType == 2) {
                isTriggerSkillOver = true;
                isLanding = true;
                isTriggerStateOver = true;
                isTriggerStateChange = false;
            } else if (triggerType == 3) {
                isTriggerSkillOver = true;
                isLanding = true;
                isTriggerStateChange = true;
                isTriggerStateOver = false;
            }
        } else {
            actionState = -1;
        }
    }

    /**
     * Refreshes triggerStatus once, before the first run. It needs the flag, an owning object, and
     * isRun still false. The new status comes from the game's NPC status lookup, keyed by the
     * object's nByteData[8].
     */
    private void changeTriggerStatus() {
        if (changeTriggerStatus && !isRun && obj != null) {
            MainDisp mc = GameThread.getInstance().disp;
            // Reads through the static MainDisp.game rather than this.game, so it also works on
            // trigger-data holders, whose game is null.
            triggerStatus = MainDisp.game.getSetNPCStatus(-1, obj.nByteData[8], 0, false);
        }
    }

    /**
     * Chooses an attack for an engaged NPC and either starts it or moves instead. Each row of
     * npc.nAttack is read as [type, max distance, mode, chance, weight, ...]. A row qualifies when
     * iDis is within its distance, its type-specific cooldown or position test passes, and a
     * getRand(100) draw is below its chance. The qualifying row with the highest weight wins, the
     * first one on ties. A threshold ai, derived from aiMode and nByteData[25]/[26], then decides
     * between attacking and moving(npc, iDis, 1). With no candidate it calls moving(npc, iDis, 0).
     */
    void AttackMode(XObj npc, int aiMode, int iDis) {
        // bestWeight starts at 0 and the comparison below is strict, so a row with weight 0 or
        // less is never chosen.
        int bestWeight = 0, attackIndex = -1;
        // Value 1 is set by moving when it starts a retreat or circling detour. While it holds, no
        // attack is considered and the NPC keeps moving.
        if (npc.nByteData[40] == 1) {
            moving(npc, iDis, 0);
        } else {
            // A positive nByteData[38] is the pause left by the last attack. No row is scanned
            // until it runs out, so attackIndex stays -1 and the NPC only moves.
            if (npc.nByteData[38] <= 0) {
                for (int i = 0; i < npc.nAttack.length; i++) {
                    switch (npc.nAttack[i][0]) {
                        case 1: {
                            // The random draw comes before the tests, so every row of a handled
                            // type uses up one getRand(100) value whether or not it qualifies.
                            int iWeight = 0, iRand = game.getRand(100);
                            // Mode 0 needs only the distance check. A positive mode also needs the
                            // NPC within 20 position units of the player on at least one axis. A
                            // negative mode never qualifies.
                            if (npc.nAttack[i][2] == 0) {
                                if (iDis > npc.nAttack[i][1]) {
                                    break;
                                }
                            } else if (npc.nAttack[i][2] > 0) {
                                // Rejects only when both axis offsets exceed 20: offsets (30, 5)
                                // pass while (30, 25) fail.
                                if (Math.abs(npc.nShortData[0]
                                        - game.player.nShortData[0]) > 20
                                        && Math.abs(npc.nShortData[1]
                                        - game.player.nShortData[1]) > 20) {
                                    break;
                                }
                                if (iDis > npc.nAttack[i][1]) {
                                    break;
                                }
                            } else {
                                break;
                            }
                            // The row passes only when the draw is below nAttack[i][3]; with a
                            // value of 30, draws below 30 pass.
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 2: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            // Type 2 is blocked while haiguCDTime is nonzero.
                            if (npc.haiguCDTime != 0) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 3: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            // ExeAttackMode sets haiguTime to 150 and haiguHitTime to 10 for type
                            // 3, so this type cannot be chosen again until both are 0 again.
                            if (npc.haiguTime != 0 || npc.haiguHitTime != 0) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 4: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 5: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            // Types 5 and 6 each wait on their own cooldown (SkillCDTime3,
                            // SkillCDTime2). Types 7, 8 and 9 all wait on SkillCDTime, so they
                            // share one cooldown.
                            if (npc.SkillCDTime3 != 0) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 6: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            if (npc.SkillCDTime2 != 0) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 7: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            if (npc.SkillCDTime != 0) {
                                break;
                            }
                            // Allowed only when nIntData[0] is below 25 percent of nIntData[1]: 20
                            // of 100 gives 20 and passes, 30 of 100 gives 30 and fails. A zero
                            // nIntData[1] throws ArithmeticException.
                            if ((npc.nIntData[0] * 100 / npc.nIntData[1]) >= 25) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 8: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            if (npc.SkillCDTime != 0) {
                                break;
                            }
                            // Same ratio test with a 70 percent limit, so at 60 of 100 type 8 is
                            // allowed and type 7 is not.
                            if ((npc.nIntData[0] * 100 / npc.nIntData[1]) >= 70) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 9: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            if (npc.SkillCDTime != 0) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 0xA: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            // Type 0xA needs the player within 64 units on x and a player y
                            // strictly greater than the NPC's.
                            if (Math.abs(npc.nShortData[0]
                                    - game.player.nShortData[0]) > 64) {
                                break;
                            }
                            if (game.player.nShortData[1] <= npc.nShortData[1]) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 0xB: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            // Type 0xB needs the player within 64 units on y and a player x
                            // strictly less than the NPC's.
                            if (Math.abs(npc.nShortData[1]
                                    - game.player.nShortData[1]) > 64) {
                                break;
                            }
                            if (game.player.nShortData[0] >= npc.nShortData[0]) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                        case 0xC: {
                            int iWeight = 0, iRand = game.getRand(100);
                            if (iDis > npc.nAttack[i][1]) {
                                break;
                            }
                            // Type 0xC is the mirror of 0xB: the player's x must be strictly
                            // greater than the NPC's.
                            if (Math.abs(npc.nShortData[1]
                                    - game.player.nShortData[1]) > 64) {
                                break;
                            }
                            if (game.player.nShortData[0] <= npc.nShortData[0]) {
                                break;
                            }
                            if (iRand >= npc.nAttack[i][3]) {
                                break;
                            }
                            iWeight += npc.nAttack[i][4];
                            if (iWeight > bestWeight) {
                                attackIndex = i;
                                bestWeight = iWeight;
                            }
                        }
                        break;
                    }
                }
            }
            // ai is the upper bound for a getRand(10) draw, and the attack starts when the draw is
            // at most ai. It stays 9 unless nByteData[25] is 2.
            int ai = 9;
            switch (aiMode) {
                // For every aiMode except 8, when nByteData[25] is 2: a value of 1 in
                // nByteData[26] keeps 9, a distance of 0 or 1 gives 3, and anything farther gives
                // 8.
                default:
                    if (npc.nByteData[25] == 2) {
                        ai = 9;
                        if (npc.nByteData[26] == 1) {
                            ai = 9;
                        } else if (iDis <= 1) {
                            ai = 3;
                        } else {
                            ai = 8;
                        }
                    }
                    break;
                case 8:
                    // Mode 8 first clears the detour flag, so the next call may scan attacks
                    // again. With nByteData[25] at 2, the threshold becomes 5 when nByteData[26]
                    // is 1, the distance itself for distances 0-2 (so 0 at distance 0), or 7
                    // otherwise.
                    npc.nByteData[40] = 0;
                    if (npc.nByteData[25] == 2) {
                        ai = 9;
                        if (npc.nByteData[26] == 1) {
                            ai = 5;
                        } else if (iDis <= 2) {
                            ai = iDis;
                        } else {
                            ai = 7;
                        }
                    }
                    break;
            }
            // A chosen attack that loses the roll passes next 1 to moving, which rules out the
            // circling detour; passing 0 allows it.
            if (attackIndex >= 0) {
                if (game.getRand(10) <= ai) {
                    attacking(npc, attackIndex);
                } else {
                    moving(npc, iDis, 1);
                }
            } else {
                moving(npc, iDis, 0);
            }
        }
    }

    /**
     * Turns the NPC toward grid cell (gx, gy) and starts action 1. The cell is converted to a
     * position, getAutoDir fills a five-byte result, entries 0 and 4 go to setAction, and
     * nByteData[7] gets entry 4 plus 4. An NPC with nByteData[23] equal to 4 is left untouched, as
     * in moving.
     */
    void DirMove(XObj npc, short gx, short gy) {
        if (npc.nByteData[23] != 4) {
            byte[] theDir = new byte[5];
            short[] theSy = new short[2];
            game.gridToPos(gx, gy, theSy);
            npc.getAutoDir(theDir, theSy[0], theSy[1]);
            npc.setAction(theDir[0], theDir[4], 1);
            npc.nByteData[7] = (byte) (theDir[4] + 4);
        }
    }

    /**
     * Pops and runs the oldest queued attack entry. Bytes 2-14 of the entry built by attacking are
     * copied into nByteData[61..73]. Byte 0 selects the action, and byte 1 becomes the pause
     * counter nByteData[38] that aiMove counts down. Does nothing when the queue is null or empty.
     * An unknown type still has its bytes copied and is removed.
     */
    void ExeAttackMode(XObj npc) {
        if (npc.nAttackMode != null && npc.nAttackMode.size() > 0) {
            byte[] anNum = new byte[5];
            byte[] anTemp = (byte[]) (npc.nAttackMode.firstElement());
            // Entries must hold at least 15 bytes; attacking always builds exactly 15.
            npc.nByteData[61] = anTemp[2];
            npc.nByteData[62] = anTemp[3];
            npc.nByteData[63] = anTemp[4];
            npc.nByteData[64] = anTemp[5];
            npc.nByteData[65] = anTemp[6];
            npc.nByteData[66] = anTemp[7];
            npc.nByteData[67] = anTemp[8];
            npc.nByteData[68] = anTemp[9];
            npc.nByteData[69] = anTemp[10];
            npc.nByteData[70] = anTemp[11];
            npc.nByteData[71] = anTemp[12];
            npc.nByteData[72] = anTemp[13];
            npc.nByteData[73] = anTemp[14];
            switch (anTemp[0]) {
                // Type 0 keeps the stored direction values in nByteData[9] and [11] and plays
                // action 0.
                case 0:
                    npc.setAction(npc.nByteData[9], npc.nByteData[11], 0);
                    npc.nByteData[38] = anTemp[1];
                    break;
                // Types 1, 2 and 4-12 face the player and play actions 0x20-0x2A in order: type 1
                // gives 0x20, type 4 gives 0x22 and type 12 gives 0x2A.
                case 1:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x20);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 2:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x21);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 3:
                    // Type 3 plays no action and leaves nByteData[38] unchanged. It only starts
                    // the two timers that also stop AttackMode from choosing type 3 again.
                    npc.haiguTime = 150;
                    npc.haiguHitTime = 10;
                    break;
                case 4:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x22);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 5:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x23);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 6:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x24);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 7:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x25);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 8:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x26);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 9:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x27);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 0xA:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x28);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 0xB:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x29);
                    npc.nByteData[38] = anTemp[1];
                    break;
                case 0xC:
                    npc.getAutoDir(anNum, game.player.nShortData[0],
                            game.player.nShortData[1]);
                    npc.setAction(anNum[4], anNum[4], 0x2A);
                    npc.nByteData[38] = anTemp[1];
                    break;
            }
            // Removed after it runs, so each entry runs once.
            npc.nAttackMode.removeElementAt(0);
        }
    }

    /**
     * Counts consecutive calls in which the NPC's grid cell (nByteData[0], [1]) equals the cell
     * stored on the previous call in [34], [35]. Ten such calls in a row restart the AI and clear
     * the detour flag. The counter is reset at that point, so it never grows past 10: an NPC stuck
     * at (5, 5) gets RestartAI on the tenth equal call.
     */
    void MoveException(XObj npc) {
        if (npc.nByteData[34] == npc.nByteData[0]
                && npc.nByteData[35] == npc.nByteData[1]) {
            npc.nByteData[33]++;
        } else {
            npc.nByteData[33] = 0;
        }
        if (npc.nByteData[33] >= 10) {
            RestartAI(npc);
            npc.nByteData[40] = 0;
            npc.nByteData[33] = 0;
        }
        // Stored last, so the next call compares against this call's position.
        npc.nByteData[34] = npc.nByteData[0];
        npc.nByteData[35] = npc.nByteData[1];
    }

    /**
     * Returns an NPC to its idle state. It clears the attack pause, attack queue, path and target
     * cell, copies nByteData[24] into [39], and clears the detour flag. It sets the aiMove state
     * [29] to 1 when the NPC has nAutoMove waypoints and to 0 otherwise, then plays action 0
     * facing nByteData[11]. It dereferences nAttackMode and npcPath, so both must be non-null.
     */
    void RestartAI(XObj npc) {
        npc.nByteData[38] = 0;
        npc.nAttackMode.removeAllElements();
        npc.npcPath.removeAllElements();
        npc.nByteData[27] = npc.nByteData[28] = -1;
        npc.nByteData[39] = npc.nByteData[24];
        npc.nByteData[40] = 0;
        // With waypoints, [75] and [22] take [31] and [32] unchanged. Without them they take
        // [31]+1 and [32]-1, unless nByteData[23] is 3; this is the same adjustment aiMove makes
        // before a random walk.
        if (npc.nAutoMove != null) {
            npc.nByteData[29] = 1;
            npc.nByteData[75] = npc.nByteData[31];
            npc.nByteData[22] = npc.nByteData[32];
        } else {
            npc.nByteData[29] = 0;
            if (npc.nByteData[23] != 3) {
                npc.nByteData[75] = (byte) (npc.nByteData[31] + 1);
                npc.nByteData[22] = (byte) (npc.nByteData[32] - 1);
            }
        }
        npc.setAction(npc.nByteData[11], npc.nByteData[11], 0);
    }

    /**
     * Picks a cell near the player. Each axis starts at getRand(3)-1, then both axes are pushed
     * further the same way by getRand(2)+1, up or down on a getRand(2) coin. getAutoDir's entry 0
     * toward the player then fixes one sign: 0 forces y negative, 1 forces x negative, 2 forces y
     * positive, and any other value forces x positive. A value on the wrong side is replaced by
     * getRand(2)+aiMode with that sign. The offset is added to the player's cell and clamped to
     * the map.
     */
    void RoundObj(XObj npc, int aiMode, boolean ifAttack) {
        byte[] anDir = new byte[5];
        byte bRoundX = 0, bRoundY = 0, bRoundX2 = 0, bRoundY2 = 0;
        bRoundX = (byte) (game.getRand(3) - 1);
        bRoundY = (byte) (game.getRand(3) - 1);
        if (game.getRand(2) == 1) {
            bRoundX2 = (byte) (bRoundX + (game.getRand(2) + 1));
            bRoundY2 = (byte) (bRoundY + (game.getRand(2) + 1));
        } else {
            bRoundX2 = (byte) (bRoundX - (game.getRand(2) + 1));
            bRoundY2 = (byte) (bRoundY - (game.getRand(2) + 1));
        }
        npc.getAutoDir(anDir, game.player.nShortData[0],
                game.player.nShortData[1]);
        if (anDir[0] == 0) {
            if (bRoundY2 >= 0) {
                bRoundY2 = (byte) -(game.getRand(2) + aiMode);
            }
        } else if (anDir[0] == 1) {
            if (bRoundX2 >= 0) {
                bRoundX2 = (byte) -(game.getRand(2) + aiMode);
            }
        } else if (anDir[0] == 2) {
            if (bRoundY2 <= 0) {
                bRoundY2 = (byte) (game.getRand(2) + aiMode);
            }
        } else {
            if (bRoundX2 <= 0) {
                bRoundX2 = (byte) (game.getRand(2) + aiMode);
            }
        }
        bRoundX2 += game.player.nByteData[0];
        bRoundY2 += game.player.nByteData[1];
        // Columns are bounded by nMapData[0].length and rows by nMapData.length, so nMapData is
        // indexed [y][x]. On a map 20 wide and 15 high, x is clamped to 0..19 and y to 0..14.
        if (bRoundX2 < 0) {
            bRoundX2 = 0;
        } else if (bRoundX2 > (game.nMapData[0].length - 1)) {
            bRoundX2 = (byte) (game.nMapData[0].length - 1);
        }
        if (bRoundY2 < 0) {
            bRoundY2 = 0;
        } else if (bRoundY2 > (game.nMapData.length - 1)) {
            bRoundY2 = (byte) (game.nMapData.length - 1);
        }
        // With ifAttack only the target cell and nByteData[10] value 1 are set, and no path is
        // built. startMove counts nByteData[10] value 1 as still moving. Without ifAttack,
        // aiAutoMove builds a path to the cell.
        if (ifAttack) {
            npc.nByteData[27] = bRoundX2;
            npc.nByteData[28] = bRoundY2;
            if (npc.nByteData[10] != 1) {
                npc.nByteData[10] = 1;
            }
            return;
        } else {
            aiAutoMove(npc, bRoundX2, bRoundY2);
        }
    }

    /**
     * Picks a target one or two cells from the NPC in the direction two steps round, in a
     * four-direction cycle, from the one toward the player: 0 gives 2, 1 gives 3, 2 gives 0, 3
     * gives 1. The target is the NPC's own cell plus nDirXY for that direction times getRand(2)+1,
     * clamped as in RoundObj. The walk action starts only if the NPC is not already in state 1.
     */
    void StandBackAI(XObj npc) {
        byte anDir[] = new byte[5];
        npc.getAutoDir(anDir, game.player.nShortData[0],
                game.player.nShortData[1]);
        byte thedir = 0;
        if ((anDir[0] % 4 + 2) > 3) {
            thedir = (byte) (anDir[0] % 4 - 2);
        } else {
            thedir = (byte) (anDir[0] % 4 + 2);
        }
        npc.nByteData[27] = (byte) (npc.nByteData[0]
                + Games.nDirXY[thedir][0] * (game.getRand(2) + 1));
        npc.nByteData[28] = (byte) (npc.nByteData[1]
                + Games.nDirXY[thedir][1] * (game.getRand(2) + 1));
        if (npc.nByteData[27] < 0) {
            npc.nByteData[27] = 0;
        } else if (npc.nByteData[27] > (game.nMapData[0].length - 1)) {
            npc.nByteData[27] = (byte) (game.nMapData[0].length - 1);
        }
        if (npc.nByteData[28] < 0) {
            npc.nByteData[28] = 0;
        } else if (npc.nByteData[28] > (game.nMapData.length - 1)) {
            npc.nByteData[28] = (byte) (game.nMapData.length - 1);
        }
        if (npc.nByteData[10] != 1) {
            npc.setAction(thedir, thedir, 1);
        }
    }

    /**
     * Moves the player to cell (gridX, gridY) on the given map. The map is loaded with bHide set.
     * The view is then centred on the position of the cell one step from the arrival cell, along
     * nDirXY for the player's nByteData[9] as loadMap left it. The draw list is rebuilt with only
     * the player, and bUpdate is set to 127.
     */
    void Transport(int map, int gridX, int gridY, int dir) {
        game.bHide = true;
        game.loadMap(map, gridX, gridY, dir, false);
        short[] theSy = new short[2];
        game.gridToPos(Games.nDirXY[game.player.nByteData[9]][0] + gridX,
                Games.nDirXY[game.player.nByteData[9]][1] + gridY, theSy);
        game.nTurn = theSy[0];
        game.nTurnY = theSy[1];
        game.setCenter(game.nTurn, game.nTurnY, false, false);
        game.drawObjs.removeAllElements();
        game.insert(game.player);
        game.bUpdate = 127;
    }

    /**
     * Plans a path from the NPC's cell to (targetx, targety) with game.NpcFindRound, then turns
     * toward the first step, or idles when the path is empty. Nothing happens when the finder is
     * null, so any old path stays. Before the search, possible blockers are marked with setMap:
     * the player's cell for an NPC, and every drawn NPC's cell for the player. After it, the same
     * cells are unmarked with setClearMap, so the two loops must stay matched.
     */
    void aiAutoMove(XObj npc, byte targetx, byte targety) {

        if (game.NpcFindRound != null) {
            if (npc != game.player) {
                game.NpcFindRound.setMap(game.player.nByteData[0],
                        game.player.nByteData[1]);
            } else {
                for (int i = 0; i < game.npcs.size(); i++) {
                    XObj tempObj = (XObj) (game.npcs.elementAt(i));
                    if (tempObj.nDrawPos != null) {
                        game.NpcFindRound.setMap(tempObj.nByteData[0],
                                tempObj.nByteData[1]);
                    }
                }
            }
            game.NpcFindRound.startInit(npc.nByteData[0], npc.nByteData[1],
                    targetx, targety, Games.nDirXY);
            // A new Vector replaces the NPC's old path, and is filled entry by entry before
            // release(false) is called on the finder.
            npc.npcPath = new Vector<>();
            for (int i = 0; i < game.NpcFindRound.path.size(); i++) {
                npc.npcPath.addElement((short[]) (game.NpcFindRound.path
                        .elementAt(i)));
            }
            game.NpcFindRound.release(false);
            if (npc != game.player) {
                game.NpcFindRound.setClearMap(game.player.nByteData[0],
                        game.player.nByteData[1]);
            } else {
                for (int i = 0; i < game.npcs.size(); i++) {
                    XObj tempObj = (XObj) (game.npcs.elementAt(i));
                    if (tempObj.nDrawPos != null) {
                        game.NpcFindRound.setClearMap(tempObj.nByteData[0],
                                tempObj.nByteData[1]);
                    }
                }
            }
            // Each path entry is a short pair, used as the next grid cell.
            if (npc.npcPath.size() != 0) {
                DirMove(npc, ((short[]) npc.npcPath.firstElement())[0],
                        ((short[]) npc.npcPath.firstElement())[1]);
            } else {
                npc.setAction(npc.nByteData[9], npc.nByteData[11], 0);
            }
        }
    }

    /**
     * Per-call AI for one NPC. Nothing runs when the NPC is not drawn (nDrawPos null), when nOrder
     * is 0x30-0x32, or when nByteData[7] is negative, which is how trigger command 8 switches an
     * NPC off. nOrder 0 idles, 0x2F runs the block for that order, and every other value runs the
     * four-state machine kept in nByteData[29]. The low bits of iSize act as flags in the branches
     * that test them.
     */
    public void aiMove(XObj npc, int aiMode, int iSize, int nOrder) {
        if (npc.nDrawPos != null && nOrder != 0x30 && nOrder != 0x31
                && nOrder != 0x32 && npc.nByteData[7] >= 0) {
            byte[] anDir = new byte[5];
            int dist;
            switch (nOrder) {
                default:
                    // During a scripted sequence (bActivity, set by trigger command 9), the NPC is
                    // only stopped, and only when bit 0 of iSize is set. Its state machine does
                    // not advance.
                    if (game.bActivity) {
                        if (((iSize >> 0) & 1) != 0) {
                            npc.nByteData[27] = -1;
                            npc.nByteData[28] = -1;
                            npc.npcPath.removeAllElements();
                            npc.setAction(npc.nByteData[9], npc.nByteData[11], 0);
                        }
                    } else if (npc.bScreen && npc.nEspecial[0x9] <= 0
                            && npc.nEspecial[0xb] <= 0) {
                        // Manhattan distance in grid cells; both terms are non-negative, so the
                        // outer abs changes nothing. For the NPC at (5, 3) and the player at (2,
                        // 7) it is 3 + 4 = 7.
                        dist = Math.abs(Math.abs(npc.nByteData[0]
                                - game.player.nByteData[0])
                                + Math.abs(npc.nByteData[1]
                                - game.player.nByteData[1]));
                        // While the player is in action 11 or 12, or has unHitTime left, the
                        // distance is treated as 50, which is out of reach for any NPC whose range
                        // nByteData[74] is below 50.
                        if (game.player.nByteData[10] == 11
                                || game.player.nByteData[10] == 12
                                || game.player.unHitTime > 0) {
                            dist = 50;
                        }
                        // During the pause after an attack, the NPC idles on getRand(10) >= 6 and
                        // otherwise moves only when dist is within nByteData[74]. The call ends
                        // here either way.
                        if (npc.nByteData[38] > 0) {
                            npc.nByteData[38]--;
                            if (game.getRand(10) >= 6) {
                                npc.setAction(npc.nByteData[11],
                                        npc.nByteData[11], 0);
                            } else {
                                if (dist < npc.nByteData[74] + 1) {
                                    moving(npc, dist, 0);
                                }
                            }
                            return;
                        }
                        // States: 0 walks randomly near the home cell (nByteData[2], [3]), 1 walks
                        // between nAutoMove waypoints, 2 counts down at the edge of range, and 3
                        // fights. RestartAI returns the NPC to 0 or 1.
                        switch (npc.nByteData[29]) {
                            case 0:
                                // Strictly inside range nByteData[74], with nByteData[39] at least
                                // 2, the NPC goes straight to fighting. At exactly the range it
                                // enters the countdown state, with nByteData[4] loaded from [30]
                                // and the NPC facing the player in action 4. For range 5: dist 4
                                // fights, dist 5 counts down, dist 6 keeps walking.
                                if (dist < npc.nByteData[74]
                                        && npc.nByteData[39] >= 2) {
                                    npc.nByteData[29] = 3;
                                    changeMode(npc);
                                } else if (dist < npc.nByteData[74] + 1
                                        && npc.nByteData[39] >= 2) {
                                    npc.nByteData[29] = 2;
                                    npc.nByteData[4] = npc.nByteData[30];
                                    npc.getAutoDir(anDir,
                                            game.player.nShortData[0],
                                            game.player.nShortData[1]);
                                    npc.setAction(anDir[4], anDir[4], 4);
                                    changeMode(npc);
                                } else if (npc.nByteData[4] < 1
                                        && ((aiMode == 0) || (aiMode == 7))) {
                                    if (npc.nByteData[23] != 3) {
                                        npc.nByteData[75] = (byte) (npc.nByteData[31] + 1);
                                        npc.nByteData[22] = (byte) (npc.nByteData[32] - 1);
                                    }
                                    // The target is the home cell shifted on each axis by
                                    // getRand(2 * range) minus the range, with the range taken
                                    // from nByteData[74].
                                    npc.nByteData[27] = (byte) (game.getRand(npc.nByteData[74] * 2)
                                            + npc.nByteData[2] - npc.nByteData[74]);
                                    npc.nByteData[28] = (byte) (game.getRand(npc.nByteData[74] * 2)
                                            + npc.nByteData[3] - npc.nByteData[74]);
                                    // Targets outside the map, or on its last row or column, are
                                    // rejected. The NPC then idles, with nByteData[4] set to
                                    // getRand(5)+5 as its wait.
                                    if (npc.nByteData[27] < 0
                                            || npc.nByteData[27] >= game.nMapData[0].length - 1
                                            || npc.nByteData[28] < 0
                                            || npc.nByteData[28] >= game.nMapData.length - 1) {
                                        npc.nByteData[4] = (byte) (game.getRand(5) + 5);
                                        npc.setAction(npc.nByteData[9],
                                                npc.nByteData[11], 0);
                                    } else {
                                        // Only the larger axis of the offset is kept, so the NPC
                                        // walks in a straight line: from (4, 4), a target of (9,
                                        // 6) becomes (9, 4).
                                        if (Math.abs(npc.nByteData[27]
                                                - npc.nByteData[0]) > Math.abs(npc.nByteData[28]
                                                - npc.nByteData[1])) {
                                            npc.nByteData[28] = npc.nByteData[1];
                                        } else {
                                            npc.nByteData[27] = npc.nByteData[0];
                                        }
                                        DirMove(npc, npc.nByteData[27],
                                                npc.nByteData[28]);
                                    }
                                } else {
                                    // aiMode 0 turns the NPC now and then, on getRand(10) <= 2.
                                    // nByteData[11] rises by one and, on a second draw of
                                    // getRand(10) >= 5, drops by two, with -1 wrapped to 3. The
                                    // action uses the value mod 4, so from 0 it becomes 1 or 3.
                                    if (aiMode == 0) {
                                        if (game.getRand(10) <= 2) {
                                            if (npc.nByteData[23] != 3) {
                                                npc.nByteData[11]++;
                                                if (game.getRand(10) >= 5) {
                                                    npc.nByteData[11] -= 2;
                                                    if (npc.nByteData[11] == -1) {
                                                        npc.nByteData[11] = 3;
                                                    }
                                                }
                                                npc.setAction(npc.nByteData[11]
                                                        % 4, npc.nByteData[11] % 4,
                                                        7);
                                            }
                                        }
                                    } else if (aiMode == 1
                                            && ((iSize >> 0) & 3) != 0) {
                                        npc.nByteData[27] = npc.nByteData[28] = -1;
                                        npc.nByteData[4] = (byte) (game.getRand(10) + 5);
                                        npc.setAction(npc.nByteData[11],
                                                npc.nByteData[11], 0);
                                    }
                                }
                                break;
                            case 1:
                                if (dist < npc.nByteData[74]
                                        && npc.nByteData[39] >= 2) {
                                    npc.nByteData[29] = 3;
                                    changeMode(npc);
                                } else if (dist < npc.nByteData[74] + 1
                                        && npc.nByteData[39] >= 2) {
                                    npc.nByteData[29] = 2;
                                    npc.nByteData[4] = npc.nByteData[30];
                                    npc.getAutoDir(anDir,
                                            game.player.nShortData[0],
                                            game.player.nShortData[1]);
                                    npc.setAction(anDir[4], anDir[4], 4);
                                    changeMode(npc);
                                } else if (npc.nByteData[4] < 1
                                        && ((aiMode == 0) || (aiMode == 7))) {
                                    // Waypoints are stored as x, y pairs, so a pair index k is
                                    // drawn from length/2 and the cell is nAutoMove[2k],
                                    // nAutoMove[2k+1]. A 6-entry array gives pairs 0-2.
                                    if (npc.nAutoMove != null) {
                                        npc.nByteData[37] = (byte) game.getRand(npc.nAutoMove.length / 2);
                                        // A nonzero group id in nByteData[36] copies the chosen
                                        // index to every NPC in the same group, this one included.
                                        if (npc.nByteData[36] != 0) {
                                            for (int i = 0; i < game.npcs.size(); i++) {
                                                XObj tempObj = (XObj) game.npcs.elementAt(i);
                                                if (tempObj.nByteData[36] == npc.nByteData[36]) {
                                                    tempObj.nByteData[37] = npc.nByteData[37];
                                                }
                                            }
                                        }
                                        aiAutoMove(npc,
                                                npc.nAutoMove[npc.nByteData[37] * 2],
                                                npc.nAutoMove[npc.nByteData[37] * 2 + 1]);
                                    }
                                } else {
                                    if (aiMode == 0) {
                                        if (game.getRand(10) <= 2) {
                                            if (npc.nByteData[23] != 3) {
                                                npc.nByteData[11]++;
                                                if (game.getRand(10) >= 5) {
                                                    npc.nByteData[11] -= 2;
                                                    if (npc.nByteData[11] == -1) {
                                                        npc.nByteData[11] = 3;
                                                    }
                                                }
                                                npc.setAction(npc.nByteData[11]
                                                        % 4, npc.nByteData[11] % 4,
                                                        7);
                                            }
                                        }
                                    } else if (aiMode == 1
                                            && ((iSize >> 0) & 3) != 0) {
                                        npc.npcPath.removeAllElements();
                                        npc.nByteData[4] = (byte) (game.getRand(10) + 5);
                                        npc.setAction(npc.nByteData[9],
                                                npc.nByteData[11], 0);
                                    }
                                }
                                break;
                            case 2:
                                // The countdown state restores [75] and [22] from [31] and [32],
                                // the same values RestartAI uses for NPCs with waypoints.
                                npc.nByteData[75] = npc.nByteData[31];
                                npc.nByteData[22] = npc.nByteData[32];
                                if (dist < npc.nByteData[74]) {

                                    npc.nByteData[29] = 3;
                                    changeMode(npc);
                                } else if (dist < npc.nByteData[74] + 1) {
                                    npc.nByteData[4]--;
                                    if (npc.nByteData[4] < 0) {
                                        npc.nByteData[29] = 3;
                                        changeMode(npc);
                                    }
                                } else {
                                    RestartAI(npc);
                                }
                                break;
                            case 3:
                                // Any queued attack runs first. A new one is chosen only when the
                                // queue is empty, and a dist above nByteData[74] restarts the AI.
                                ExeAttackMode(npc);
                                if (dist < npc.nByteData[74] + 1) {
                                    // Either low bit of iSize ends a detour, so AttackMode may
                                    // choose attacks again.
                                    if (((iSize >> 0) & 3) != 0) {
                                        npc.nByteData[40] = 0;
                                    }
                                    if (npc.nAttackMode != null) {
                                        if (npc.nAttackMode.size() == 0) {
                                            AttackMode(npc, aiMode, dist);
                                        }
                                    }
                                } else {
                                    RestartAI(npc);
                                }
                                break;
                        }
                    }
                    break;
                // nOrder 0x2F: within 6 cells of the player, the NPC uses a randomly drawn player
                // skill slot on nearby NPCs. Farther away it moves toward the player.
                case 0x2F:
                    if (game.bActivity) {
                        if (((iSize >> 0) & 1) != 0) {
                            npc.nByteData[27] = -1;
                            npc.nByteData[28] = -1;
                            npc.npcPath.removeAllElements();
                            npc.setAction(npc.nByteData[9], npc.nByteData[11], 0);
                        }
                    } else {
                        int dis = Math.abs(Math.abs(npc.nByteData[0]
                                - game.player.nByteData[0])
                                + Math.abs(npc.nByteData[1]
                                - game.player.nByteData[1]));
                        if (checkPosition(npc, 6)) {
                            // Same pause handling as the default order, but the NPC idles on
                            // getRand(10) >= 4.
                            if (npc.nByteData[38] > 0) {
                                npc.nByteData[38]--;
                                if (game.getRand(10) >= 4) {
                                    npc.setAction(npc.nByteData[11],
                                            npc.nByteData[11], 0);
                                } else {
                                    moving(npc, dis, 0);
                                }
                                return;
                            }

                            boolean isCon = false;
                            // Every other live NPC within 8 cells of this one is a candidate. The
                            // loop does not stop at the first, so each candidate draws its own
                            // slot, and a later one can replace the facing, game.target and the
                            // pause. isCon becomes true for any candidate, even when its drawn
                            // skill is unavailable.
                            for (int i = 0; i < game.npcs.size(); i++) {
                                XObj tempObj = (XObj) game.npcs.elementAt(i);
                                int tempDist = Math.abs(Math.abs(npc.nByteData[0]
                                        - tempObj.nByteData[0])
                                        + Math.abs(npc.nByteData[1]
                                        - tempObj.nByteData[1]));
                                if (game.player.nByteData[10] != 11
                                        && game.player.nByteData[10] != 12) {
                                    if (tempDist < 8 && tempObj != npc
                                            && !tempObj.isDead(true)) {
                                        isCon = true;
                                        int rand = game.getRand(6);
                                        // Slot rand selects player skill row rand+12 and action
                                        // rand+25. The skill is used only when entry [1] of that
                                        // row is positive, and the pause is then set to 20.
                                        if (game.player.nSkill[rand + 12][1] > 0) {
                                            npc.getAutoDir(anDir,
                                                    tempObj.nShortData[0],
                                                    tempObj.nShortData[1]);
                                            npc.setAction(anDir[4], anDir[4],
                                                    rand + 25);
                                            game.target = tempObj;
                                            npc.nByteData[38] = 20;
                                        }
                                    }
                                }
                            }
                            // With nobody in reach, the NPC moves toward the player on getRand(10)
                            // < 3.
                            if (!isCon) {
                                if (game.getRand(10) < 3) {
                                    moving(npc, dis, 0);
                                }
                            }
                        } else {
                            moving(npc, dis, 0);
                        }
                    }
                    break;
                case 0x0:
                    npc.setAction(npc.nByteData[9], npc.nByteData[11], 0);
                    break;
            }
        }
    }

    /**
     * Packs row attackIndex of npc.nAttack into the 15-byte layout ExeAttackMode reads: [type,
     * row[5], row[6..11], row[2], row[12..17]]. It then queues the entry and runs it at once, so
     * row[5] becomes the pause and nByteData[61..73] take the rest. Rows must hold at least 18
     * entries.
     */
    void attacking(XObj npc, int attackIndex) {
        byte[] mode = new byte[] {npc.nAttack[attackIndex][0],
                                        npc.nAttack[attackIndex][5], npc.nAttack[attackIndex][6],
                                        npc.nAttack[attackIndex][7], npc.nAttack[attackIndex][8],
                                        npc.nAttack[attackIndex][9], npc.nAttack[attackIndex][10],
                                        npc.nAttack[attackIndex][11], npc.nAttack[attackIndex][2],
                                        npc.nAttack[attackIndex][12], npc.nAttack[attackIndex][13],
                                        npc.nAttack[attackIndex][14], npc.nAttack[attackIndex][15],
                                        npc.nAttack[attackIndex][16], npc.nAttack[attackIndex][17]};

        // Queued behind any pending entry. ExeAttackMode pops the oldest, so an older entry would
        // run before this one.
        npc.nAttackMode.addElement(mode);
        ExeAttackMode(npc);
    }

    /**
     * Clears the path and target cell so the next state starts fresh. Every state change in aiMove
     * goes through this method or through RestartAI.
     */
    void changeMode(XObj npc) {
        npc.npcPath.removeAllElements();
        npc.nByteData[27] = npc.nByteData[28] = -1;
    }

    /**
     * Refreshes triggerStatus if configured, then marks the holder as run so later calls skip the
     * refresh.
     */
    public void changeRun() {
        changeTriggerStatus();
        isRun = true;
    }

    /**
     * True when the Manhattan distance between the NPC's and the player's grid cells is at most
     * iSize. (3, 4) against (6, 6) gives 5, which is inside for iSize 6.
     */
    boolean checkPosition(XObj npc, int iSize) {
        return (Math.abs(Math.abs(npc.nByteData[0]
                - game.player.nByteData[0])
                + Math.abs(npc.nByteData[1]
                - game.player.nByteData[1])) <= iSize);
    }

    /**
     * Returns false after running one frame, either while game.obj is still in the scripted action
     * game.action without nKeepAction, or while bEnableMagic is false. The && binds first, so a
     * false bEnableMagic is enough on its own. Trigger command 9 subcommand 2 sets game.obj and
     * game.action and clears bEnableMagic, so the first call after it runs a frame and re-enables
     * magic. Returns true once the object has left that action or keeps it.
     */
    boolean doAction() {
        boolean blnIsFirst = true;
        if (game.obj.nByteData[10] == (game.action)
                && !(game.obj.nKeepAction) || !game.bEnableMagic) {
            game.bEnableMagic = true;
            game.gameshare.runDynamic(true, false);
            blnIsFirst = false;
        }
        return blnIsFirst;
    }

    /**
     * Maps a trigger key index to a virtual or MainDisp key code. The map is not the identity (0
     * gives NUM7, 12 gives DOWN_NUM8), and several indices share a code: 2 and 22 both give NUM9,
     * and 5 and 21 both give FIRE. Indices 17-19 return MainDisp constants. Any index without a
     * case, including negatives and 26 and above, returns VIRTUAL_KEY_UNSUPPORTED.
     */
    public final int getMyKeyCode(final int gameKey) {
        int keyCode = VIRTUAL_KEY_UNSUPPORTED;
        switch (gameKey) {
            case 0: {
                keyCode = VIRTUAL_KEY_NUM7;
                break;
            }
            case 1: {
                keyCode = VIRTUAL_KEY_NUM8;
                break;
            }
            case 2:
            case 22: {
                keyCode = VIRTUAL_KEY_NUM9;
                break;
            }
            case 3: {
                keyCode = VIRTUAL_KEY_STAR;
                break;
            }
            case 4: {
                keyCode = VIRTUAL_KEY_POUND;
                break;
            }
            case 5: {
                keyCode = VIRTUAL_KEY_FIRE;
                break;
            }
            case 6: {
                keyCode = VIRTUAL_KEY_UP;
                break;
            }
            case 7: {
                keyCode = VIRTUAL_KEY_DOWN;
                break;
            }
            case 8: {
                keyCode = VIRTUAL_KEY_LEFT;
                break;
            }
            case 9: {
                keyCode = VIRTUAL_KEY_RIGHT;
                break;
            }
            case 10: {
                keyCode = VIRTUAL_KEY_CLEAR;
                break;
            }
            case 11: {
                keyCode = VIRTUAL_KEY_BACK;
                break;
            }
            case 12: {
                keyCode = VIRTUAL_KEY_DOWN_NUM8;
                break;
            }
            case 13: {
                keyCode = VIRTUAL_KEY_POSITIVESOFT;
                break;
            }
            case 14: {
                keyCode = VIRTUAL_KEY_NEGATIVESOFT;
                break;
            }
            case 15: {
                keyCode = VIRTUAL_KEY_FIRE_NUM5;
                break;
            }
            case 16: {
                keyCode = VIRTUAL_KEY_UP_NUM2;
                break;
            }
            case 17: {
                keyCode = MainDisp.KEY_CLEAR;
                break;
            }
            case 18: {
                keyCode = MainDisp.KEY_MENU;
                break;
            }
            case 19: {
                keyCode = MainDisp.KEY_SOFTKEY1;
                break;
            }
            case 20: {
                keyCode = VIRTUAL_KEY_NUM4;
                break;
            }
            case 21: {
                keyCode = VIRTUAL_KEY_FIRE;
                break;
            }
            case 23: {
                keyCode = VIRTUAL_KEY_LEFT;
                break;
            }
            case 24: {
                keyCode = VIRTUAL_KEY_POUND;
                break;
            }
            case 25: {
                keyCode = VIRTUAL_KEY_UP;
                break;
            }
        }
        return keyCode;
    }

    /**
     * Builds [left, top, right, bottom] by offsetting two corners by the map origin. Each sum is
     * cast to short and wraps above 32767.
     */
    short[] getRect(int map_x, int map_y, int x1, int y1, int x2, int y2) {
        short theRect[] = new short[4];
        theRect[0] = (short) (map_x + x1);
        theRect[1] = (short) (map_y + y1);
        theRect[2] = (short) (map_x + x2);
        theRect[3] = (short) (map_y + y2);
        return theRect;
    }

    /**
     * Reports whether the list holds an entry for the given code that applies to status, but only
     * for TRI_ON, TRI_CMD and TRI_CREATE; any other code returns false even when matched. An entry
     * status of 0 matches every status. A null list, or a status of 16 or more, gives false.
     */
    boolean isTrigger(int[] idStatus, int code, int status) {
        if (idStatus != null && status < 16) {
            for (int i = 0; i < idStatus.length; i++) {
                // Bits 28-31 hold the code. Masking with 15 removes the sign extension of the
                // arithmetic shift, so entries with bit 31 set still give codes 8-15.
                if (((idStatus[i] >> 28) & 15) == code) {
                    int sta = (idStatus[i] >> 24) & 15;
                    if (sta == 0 || sta == status) {
                        switch (code) {
                            default:
                                break;
                            case TRI_ON:
                            case TRI_CMD:
                            case TRI_CREATE:
                                return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * Chooses how an NPC closes in or backs off, and sets its target cell in [27], [28]. NPCs with
     * nByteData[25] at 2 take randomised options chosen by nByteData[26]; others always head for
     * the player's cell. The target is then reduced to one axis and nByteData[10] is set to 1.
     * next 1 rules out the circling option. Nothing happens when nByteData[23] is 4.
     */
    void moving(XObj npc, int dis, int next) {
        byte[] npcheck = new byte[5];
        if (npc.nByteData[23] == 4) {
            return;
        }
        // With [26] at 2 and no detour running: within 2 cells, a getRand(10) <= 8 draw retreats
        // with StandBackAI. Otherwise, with next 0, getRand(10) < 3 circles with RoundObj(npc, 2,
        // true). Otherwise, at 2 or more cells, getRand(10) < 7 heads for the player's cell.
        // Starting either detour sets flag [40].
        if (npc.nByteData[25] == 2) {
            if (npc.nByteData[26] == 2) {
                if (npc.nByteData[40] == 0) {
                    if (dis <= 2 && (game.getRand(10) <= 8)) {
                        npc.nByteData[40] = 1;
                        StandBackAI(npc);
                    } else {
                        if ((next == 0)
                                && (game.getRand(10) < 3)) {
                            npc.nByteData[40] = 1;
                            RoundObj(npc, 2, true);
                        } else {
                            if ((dis >= 2)
                                    && (game.getRand(10) < 7)) {
                                npc.nByteData[27] = game.player.nByteData[0];
                                npc.nByteData[28] = game.player.nByteData[1];
                                if (npc.nByteData[10] != 1) {
                                    npc.getAutoDir(npcheck,
                                            game.player.nShortData[0],
                                            game.player.nShortData[1]);
                                    npc.setAction(npcheck[0], npcheck[4], 1);
                                    npc.nByteData[7] = (byte) (npcheck[4] + 4);
                                }
                            }
                        }
                    }
                }
            } else {
                // Other [26] values act only when the path is empty and no detour is running. With
                // next 0, getRand(10) < 2 circles with aiMode 1; otherwise getRand(10) < 7 heads
                // for the player.
                if (npc.npcPath.size() == 0) {
                    if (npc.nByteData[40] == 0) {
                        if ((next == 0)
                                && (game.getRand(10) < 2)) {
                            npc.nByteData[40] = 1;
                            RoundObj(npc, 1, true);
                        } else if (game.getRand(10) < 7) {
                            npc.nByteData[27] = game.player.nByteData[0];
                            npc.nByteData[28] = game.player.nByteData[1];
                            if (npc.nByteData[10] != 1) {
                                npc.getAutoDir(npcheck,
                                        game.player.nShortData[0],
                                        game.player.nShortData[1]);
                                npc.setAction(npcheck[0], npcheck[4], 1);
                                npc.nByteData[7] = (byte) (npcheck[4] + 4);
                            }
                        }
                    }
                }
            }
        } else {
            // Value 3 in nByteData[25] becomes 2 once nByteData[3] drops below a third of
            // nShortData[25] (below 10 for 30), so the next call takes the branch above.
            if (npc.nByteData[25] == 3
                    && npc.nByteData[3] < npc.nShortData[25] / 3) {
                npc.nByteData[25] = 2;
            }
            npc.nByteData[27] = game.player.nByteData[0];
            npc.nByteData[28] = game.player.nByteData[1];
            if (npc.nByteData[10] != 1) {
                npc.getAutoDir(npcheck, game.player.nShortData[0],
                        game.player.nShortData[1]);
                npc.setAction(npcheck[0], npcheck[4], 1);
                npc.nByteData[7] = (byte) (npcheck[4] + 4);
            }
        }
        // Applied to whatever target is stored, including one left from an earlier call. The
        // smaller axis is set to the NPC's own, so it walks straight: from (2, 8), a target of (3,
        // 1) becomes (2, 1).
        if (Math.abs(npc.nByteData[27] - npc.nByteData[0]) > Math
                .abs(npc.nByteData[28] - npc.nByteData[1])) {
            npc.nByteData[28] = npc.nByteData[1];
        } else {
            npc.nByteData[27] = npc.nByteData[0];
        }
        if (npc.nByteData[10] != 1) {
            npc.nByteData[10] = 1;
        }
    }

    /**
     * Advances one frame of the world for scripted sequences. The player's combo and hurt display
     * are cleared first and the player always runs; unless SetCenter is set, the pet, NPCs and
     * magic also run. The view is then centred on (nTurn, nTurnY) for isPlayer, or on the player
     * unless ScreenCenter holds. The draw list is rebuilt from the player and every NPC, and
     * nGameStatus[0] counts the frame.
     */
    void runDynamic(boolean isPlayer, boolean SetCenter) {
        game.player.Combo = 0;
        game.player.nHurtUi = 0;
        game.nDrawHurtUI = false;
        game.player.drawBossLife = false;

        game.player.run(0, 0);
        if (!SetCenter) {

            // The pet runs only when petDraw is set and the player's nDraw is false.
            if (game.player.petDraw && !game.player.nDraw) {
                game.pet.run(0, 0);
            }
            game.runNPC(0, 0);
            game.runMagic();
        }
        if (isPlayer) {
            game.setCenter(game.nTurn, game.nTurnY, false, false);
        } else {
            if (!game.ScreenCenter) {
                game.bufferMap.PlayerCenter(game.player);
            }
        }
        // Rebuilt after the objects ran, from the player and the npcs vector only.
        game.drawObjs.removeAllElements();
        game.insert(game.player);
        for (int i = 0; i < game.npcs.size(); i++) {
            game.insert((XObj) (game.npcs.elementAt(i)));
        }
        game.nGameStatus[0]++;
    }

    /**
     * Moves the view one step of rate units per axis from (sx, sy) toward (tx, ty), and renders a
     * frame in which only the player runs. Returns false when it stepped, and true when neither
     * axis is a full step or more from its target. An axis nearer than rate snaps to its target,
     * but only while the other axis still steps. For (100, 50) to (120, 53) with rate 8, the view
     * goes to (108, 53) and false is returned. A rate of 0 returns true at once.
     */
    boolean runMoveScreen(short sx, short sy, short tx, short ty, int rate) {
        boolean isMoving = true;
        int xs = 0, ys = 0;
        if (Math.abs(tx - sx) > 0) {
            // Signed step: the sign of tx - sx times rate, so -rate, 0 or rate.
            xs = (tx - sx) / Math.abs((tx - sx)) * rate;
        }
        if (Math.abs(ty - sy) > 0) {
            ys = (ty - sy) / Math.abs((ty - sy)) * rate;
        }
        if ((Math.abs(sx - tx) >= Math.abs(xs) && xs != 0)
                || (Math.abs(sy - ty) >= Math.abs(ys) && ys != 0)) {
            int p = Math.abs(sx - tx) >= Math.abs(xs) ? sx + xs : tx;
            int s = Math.abs(sy - ty) >= Math.abs(ys) ? sy + ys : ty;
            game.nTurn = (short) p;
            game.nTurnY = (short) s;

            runDynamic(true, true);
            isMoving = false;
        }
        return isMoving;
    }

    /**
     * Runs one frame with runDynamic(false, false) and returns false while the player or any drawn
     * NPC has path steps left or has nByteData[10] at 1. Returns true, without running a frame,
     * once all of them have stopped.
     */
    boolean startMove() {
        int i;
        boolean isEnd = false;
        boolean isMove = false;
        for (i = 0; i < game.npcs.size(); i++) {
            XObj npc = ((XObj) (game.npcs.elementAt(i)));
            if (npc.nDrawPos != null && (npc.npcPath.size() != 0 || npc.nByteData[10] == 1)) {
                isMove = true;
                break;
            }
        }
        if (game.player.npcPath.size() == 0
                && game.player.nByteData[10] != 1) {
        } else {
            isMove = true;
        }
        if (isMove) {
            runDynamic(false, false);
        } else {
            isEnd = true;
        }
        return isEnd;
    }

    /**
     * Scans row triggerId of game.nItemInfo from gameShare.startTriggerId. It runs each entry
     * whose code (bits 28-31) equals gameShare.triggerCode and whose status (bits 24-27) is 0 or
     * gameShare.triggerStatus; bits 20-23 select the command. Commands that finish at once
     * continue the scan, and commands that wait on the player or a delay set runTriggerStatus and
     * break out. The holder leaves game.triggerVector when its row is missing, its status is 16,
     * or every entry has been passed. Returns true for a TRI_ON match or a teleport.
     */
    boolean trigger(GameShare gameShare) {
        // A status of 16 is treated as finished, and the holder is dropped without scanning.
        if (game.nItemInfo[gameShare.triggerId] == null || gameShare.triggerStatus == 16) {
            game.triggerVector.removeElement(gameShare);
            return false;
        }
        boolean action = false;
        // The update stores ++i into startTriggerId, so a continue, or a plain break out of the
        // command switch, records the next entry. break triggerLoop skips the update and leaves
        // startTriggerId on the pausing entry.
        triggerLoop:
        for (int i = gameShare.startTriggerId; i < game.nItemInfo[gameShare.triggerId].length; gameShare.startTriggerId = ++i) {
            // wait until GameActivity clears its send flag
            do {
                // Spins on the calling thread, without sleeping, until GameActivity.isSend is
                // false.
                GameActivity.getInstance();
            } while (GameActivity.isSend);
            // A pending code from Games.temptriggerCode replaces this holder's code before the
            // entry is tested, and is used only once.
            if (Games.temptriggerCodeChange) {
                gameShare.triggerCode = Games.temptriggerCode;
                Games.temptriggerCodeChange = false;
            }
            if (((game.nItemInfo[gameShare.triggerId][i] >> 28) & 15) == gameShare.triggerCode) {
                int sta = (game.nItemInfo[gameShare.triggerId][i] >> 24) & 15;
                if (sta == 0 || sta == gameShare.triggerStatus) {
                    // A matching TRI_ON entry stops the player when it has no path and is not in
                    // action 2. It also clears pending key and pointer input, and makes the call
                    // return true.
                    if (gameShare.triggerCode
                            == TRI_ON) {
                        if (game.player.npcPath.size() == 0
                                && game.player.nByteData[10] != 2) {
                            // With FlyCrossMap set the player gets action 0xC. Otherwise [75] and
                            // [22] are restored from [31] and [32] and action 0 plays.
                            if (GamesData.FlyCrossMap) {
                                game.player.setAction(
                                        game.player.nByteData[9],
                                        game.player.nByteData[11], 0xC);
                            } else {

                                game.player.nByteData[75] = game.player.nByteData[31];
                                game.player.nByteData[22] = game.player.nByteData[32];
                                game.player.setAction(
                                        game.player.nByteData[9],
                                        game.player.nByteData[11], 0);
                            }
                        }
                        disp.clearKey();
                        disp.clearPointer();
                        action = true;
                    }
                    switch ((game.nItemInfo[gameShare.triggerId][i] >> 20) & 15) {
                        // Command numbers without a case are skipped.
                        default:
                            continue;
                        case 0: {
                            // Command 0 (CMD_INFO): bits 14-19, 10-13 and 4-9 go to game.wordId,
                            // wordType and wordChangeTime, wordCount is reset, and the scan pauses
                            // with 8.
                            int mId = ((game.nItemInfo[gameShare.triggerId][i] >> 14) & 63),
                                    theDelay = ((game.nItemInfo[gameShare.triggerId][i] >> 10) & 15),
                                    selTemp = ((game.nItemInfo[gameShare.triggerId][i] >> 4) & 63),
                                    thehideSel = (game.nItemInfo[gameShare.triggerId][i]
                                            & 15);
                            game.wordId = mId;
                            game.wordType = theDelay;
                            game.wordCount = 0;

                            game.wordChangeTime = selTemp;
                            runTriggerStatus = 8;
                            break triggerLoop;
                        }
                        case 1: {
                            // Command 1: bits 18-19 select the step, 10-17 and 2-9 are two 8-bit
                            // values, and 0-1 a direction. Step 0 only stores the map id in iMap
                            // and continues. Step 1 teleports to cell (id_a, id_b) on that map,
                            // clears every pending trigger and returns at once. Steps 2 and 3 fall
                            // through to the id handling after the switch. The pair [step 0, id_a
                            // 5] then [step 1, id_a 10, id_b 12, dir 2] calls Transport(5, 10, 12,
                            // 2).
                            int id_map = ((game.nItemInfo[gameShare.triggerId][i] >> 18) & 3),
                                    id_a = ((game.nItemInfo[gameShare.triggerId][i] >> 10) & 255),
                                    id_b = ((game.nItemInfo[gameShare.triggerId][i] >> 2) & 255),
                                    dir = ((game.nItemInfo[gameShare.triggerId][i]) & 3);
                            if (id_map == 0) {
                                iMap = id_a;
                                continue;
                            } else if (id_map == 1) {
                                Transport(iMap, id_a, id_b, dir);
                                game.triggerVector.removeAllElements();
                                return true;

                            }
                            break;
                        }
                        // Command 2 does nothing of its own and goes straight to the id handling
                        // after the switch.
                        case 2:
                            break;
                        case 3: {
                            // Command 3: NPC number in bits 12-19, status in 5-11 and state in
                            // 0-4, passed to getSetNPCStatus with set true.
                            int iNo = game.nItemInfo[gameShare.triggerId][i] >> 12 & 255,
                                    iStatus = game.nItemInfo[gameShare.triggerId][i] >> 5 & 127,
                                    iState = game.nItemInfo[gameShare.triggerId][i] & 31;
                            game.getSetNPCStatus(iNo, iStatus, iState, true);
                            continue;
                        }
                        case 4: {
                            // Command 4: type in bits 17-19, status in 10-16 and index in 5-9. The
                            // value is bits 0-4 minus 15, so raw 0..31 gives -15..16 and raw 15
                            // means 0.
                            int type = game.nItemInfo[gameShare.triggerId][i] >> 17 & 7,
                                    iStatus = game.nItemInfo[gameShare.triggerId][i] >> 10 & 127,
                                    iIndex = game.nItemInfo[gameShare.triggerId][i] >> 5 & 31,
                                    iValue = (game.nItemInfo[gameShare.triggerId][i] & 31) - 15;
                            switch (type) {
                                case 0:
                                    // Type 0 drives the clock. Index 1 sets ClockTime to status *
                                    // 600 (status 3 gives 1800). Index 2 shows it for status 0 and
                                    // hides it for 1. Index 3 branches, pausing with 1 while time
                                    // is left and with 2 once it is 0. Index 4 sets it to zero.
                                    if (iIndex == 1) {
                                        game.ClockTime = iStatus * 60 * 10;
                                    } else if (iIndex == 2) {
                                        if (iStatus == 0) {
                                            game.drawClock = true;
                                        } else if (iStatus == 1) {
                                            game.drawClock = false;
                                        }
                                    } else if (iIndex == 3) {
                                        if (game.ClockTime > 0) {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 1;
                                            break triggerLoop;
                                        } else {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 2;
                                            break triggerLoop;
                                        }
                                    } else if (iIndex == 4) {
                                        game.ClockTime = 0;
                                    }
                                    break;
                                // Type 1 opens the shop with index as shoppingType and status as
                                // nSaleArea, after emptying nother.
                                case 1:
                                    game.getSetStatus(0, 17, true);
                                    game.shoppingType = (byte) iIndex;
                                    game.nSaleArea = (byte) iStatus;
                                    game.nother.removeAllElements();
                                    game.nother.trimToSize();
                                    disp.nSaveStatus = 4;
                                    break;
                                case 2:
                                    // Status 1 goes ahead when nSMSEver[6] is set, or when
                                    // isPayForGame is true after runSMSConfirm(7). It then clears
                                    // FlyCrossMap unless nSMSEver[7] is set, and switches the code
                                    // to 9 (TRI_ASKYES), so the rest of this scan runs only
                                    // entries with code 9.
                                    if (iStatus == 1) {

                                        if (disp.nSMSEver[6] > 0) {
                                            if (disp.nSMSEver[7] == 0) {
                                                GamesData.FlyCrossMap = false;
                                            }
                                            gameShare.triggerCode = 9;
                                        } else {
                                            if (!GameActivity.isPayForGame) {
                                                game.runSMSConfirm(7);
                                            }
                                            if (GameActivity.isPayForGame) {
                                                if (disp.nSMSEver[7] == 0) {
                                                    GamesData.FlyCrossMap = false;
                                                }
                                                gameShare.triggerCode = 9;
                                            }
                                        }

                                    } else if (iStatus == 2) {
                                        game.runSMSConfirm(6);
                                    } else if (iStatus == 3) {
                                        // Status 3 shows the alert only while nSMSEver[4] is 0.
                                        // Once isPayForBox holds, it sets nSMSEver[4] to 1, saves
                                        // settings through a temporary RMSMg and switches the code
                                        // to 9, as above.
                                        if (disp.nSMSEver[4] == 0) {
                                            Dialog.getInstance(game).alert("宝箱已锁", null, 2);
                                        }
                                        if (!GameActivity.isPayForBox) {
                                            game.runSMSConfirm(5);
                                        }
                                        if (GameActivity.isPayForBox) {
                                            disp.nSMSEver[4] = 1;
                                            Rms = new RMSMg(game);
                                            Rms.saveSetting();
                                            Rms = null;
                                            gameShare.triggerCode = 9;
                                        }
                                    } else if (iStatus == 4) {//融合引导
                                        // Statuses 4-9 and 14 each set one of the player's guide
                                        // flags, switch the game status with getSetStatus(0, n,
                                        // true), empty nother, set nSaveStatus to 4 and call
                                        // GetsetGameTimer(true). Statuses 5, 7 and 8 all use
                                        // status 7.
                                        game.player.CombineGuide = true;
                                        game.getSetStatus(0, 9, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                    } else if (iStatus == 5) {//精练引导
                                        game.player.JingLianGuide = true;
                                        game.getSetStatus(0, 7, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                    } else if (iStatus == 6) {//技能引导
                                        game.player.SkillGuide = true;
                                        game.getSetStatus(0, 8, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                    } else if (iStatus == 7) {//装备引导
                                        game.player.EquipGuide = true;
                                        game.getSetStatus(0, 7, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                    } else if (iStatus == 8) {
                                        game.player.FMGuide = true;
                                        game.getSetStatus(0, 7, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                    } else if (iStatus == 9) {//状态引导
                                        game.player.StatusGuide = true;
                                        game.getSetStatus(0, 6, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                    } else if (iStatus == 10) {
                                        game.player.TryFlyTime = 0;

                                    } else if (iStatus == 11) {
                                        game.player.petZhaohuan = true;

                                    } else if (iStatus == 12) {
                                        game.player.PetJJCGuide = true;

                                    } else if (iStatus == 13) {//小地图
                                        // A zero miniMapSize is raised to 1 before initMiniMap
                                        // runs.
                                        if (game.miniMapSize == 0) {
                                            game.miniMapSize = 1;
                                        }
                                        game.initMiniMap();

                                    } else if (iStatus == 14) {//宠物引导

                                        // Status 14 also adds an object through addObj(0, 7, 10,
                                        // false) before switching to status 12.
                                        game.player.addObj(0, 7, 10, false);
                                        game.getSetStatus(0, 12, true);
                                        game.nother.removeAllElements();
                                        game.nother.trimToSize();
                                        disp.nSaveStatus = 4;
                                        game.player.GetsetGameTimer(true);

                                        game.player.PetGuide = true;
                                    } else if (iStatus == 15) {
                                        disp.ShopOpen = true;
                                    }
                                    break;
                                case 3:

                                    // Type 3: status 0 sets resetPlayer, and status 1 clears
                                    // FlyCrossMap.
                                    if (iStatus == 0) {
                                        game.player.resetPlayer = true;
                                    } else if (iStatus == 1) {
                                        GamesData.FlyCrossMap = false;
                                    }

                                    break;
                                case 4: // NPC进度
                                    // Adds the signed value to the NPC progress byte
                                    // [status][index]. The byte wraps: 120 + 16 becomes -120.
                                    game.nNPCStatus[iStatus][iIndex] = (byte) (game.nNPCStatus[iStatus][iIndex] + iValue);
                                    break;
                                case 5:
                                    // WeiDu indices are 1-based, so index 1 is WeiDu[0]. Status 0
                                    // stores the value, status 1 adds it, and other statuses do
                                    // nothing.
                                    if (iStatus == 0) {
                                        game.WeiDu[iIndex - 1] = (byte) (iValue);
                                    } else {
                                        if (iStatus == 1) {
                                            game.WeiDu[iIndex - 1] += iValue;
                                        }
                                    }
                                    break;
                                case 6:
                                    // Status 0 pauses with 2 when WeiDuJudge is set and with 1
                                    // when not, then clears it. Statuses 1-31 compare
                                    // WeiDu[status-1] with the value and can only set the judge,
                                    // so several comparisons combine as "any". With WeiDu[2] at 5,
                                    // status 3, index 0 and value 7, 5 < 7 sets the judge, and the
                                    // later branch pauses with 2.
                                    if (iStatus == 0) {
                                        if (game.WeiDuJudge) {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 2;
                                        } else {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 1;
                                        }
                                        game.WeiDuJudge = false;
                                        break triggerLoop;
                                    } else {
                                        if ((iStatus >= 1) && (iStatus <= 31)) {
                                            if (iIndex == 0) {
                                                if (game.WeiDu[iStatus - 1] < iValue) {
                                                    game.WeiDuJudge = true;
                                                }
                                            } else if (iIndex == 1) {
                                                if (game.WeiDu[iStatus - 1] >= iValue) {
                                                    game.WeiDuJudge = true;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 7:
                                    // Type 7 index 0 copies nIntData[1] into [0] and nShortData[6]
                                    // into [4], then on a yes answer prepares a save by switching
                                    // to status 103 with RmsSave set. Index 2 pauses with 1 when
                                    // TitlePoint has reached status, and with 2 otherwise.
                                    if (iIndex == 0) {
                                        game.player.nIntData[0] = game.player.nIntData[1];
                                        game.player.nShortData[4] = game.player.nShortData[6];
                                        if (Dialog.getInstance(game).ask(disp.getString(4, 9), 0)) {
                                            disp.Rms = new RMSMg(game);
                                            disp.nOldStatus = MainDisp.nStatus;
                                            MainDisp.nStatus = 103;
                                            disp.RmsSave = true;
                                        }
                                    } else if (iIndex == 1) {
                                        game.CheckTitleLevel(iStatus, true);
                                    } else if (iIndex == 2) {
                                        if (game.TitlePoint >= iStatus) {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 1;
                                            break triggerLoop;
                                        } else {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 2;
                                            break triggerLoop;
                                        }
                                    }
                                    break;
                            }
                            continue;
                        }
                        case 5: {
                            // Command 5 applies only when there is an owning object. Bits 14-19 go
                            // into nByteData[13], bit 13 and bits 2-12 go to setLevel, and bits
                            // 0-1 are both direction arguments of setAction with action 0.
                            if (gameShare.obj != null) {
                                int iId = ((game.nItemInfo[gameShare.triggerId][i] >> 14) & 63),
                                        iPK = ((game.nItemInfo[gameShare.triggerId][i] >> 13) & 1),
                                        iLevel = ((game.nItemInfo[gameShare.triggerId][i] >> 2) & 2047),
                                        iStatus = ((game.nItemInfo[gameShare.triggerId][i]) & 3);
                                gameShare.obj.nByteData[13] = (byte) iId;
                                gameShare.obj.setLevel(iPK, iLevel, 0, false);
                                gameShare.obj.setAction(iStatus, iStatus, 0);
                            }
                            continue;
                        }

                        case 6: {
                            // Command 6: class in bits 18-19, id in 10-17, and a count of bits 0-9
                            // minus 500, giving -500..523. Classes 0-3 map to list types 4, 0, 6
                            // and 5.
                            int iClass = (game.nItemInfo[gameShare.triggerId][i] >> 18) & 3,
                                    iId = (game.nItemInfo[gameShare.triggerId][i] >> 10) & 255,
                                    iNumber = (game.nItemInfo[gameShare.triggerId][i] & 1023) - 500,
                                    iListType = 0;
                            switch (iClass) {
                                default:
                                    break;
                                case 0:
                                    iListType = 4;
                                    break;
                                case 1:

                                    iListType = 0;
                                    break;
                                case 2:
                                    iListType = 6;
                                    break;
                                case 3:
                                    iListType = 5;
                                    break;
                                case 4:
                                    iListType = 7;
                                    break;
                            }
                            // For class 0 the id comes from the count: raw 550 gives count 50 and
                            // id 500.
                            if (iClass == 0) {
                                iId = iNumber * 10;
                            }
                            // When addObj returns false, the goods are dropped instead. A
                            // five-short record [id, x, y, list type, count] is added to
                            // downGoods, placed at the position of the player's cell offset by
                            // nGoodsXY[0].
                            if (!game.player.addObj(iId, iListType, iNumber, true)) {

                                short[] downinfo = new short[5];
                                short[] drawTemp = new short[2];

                                int x = game.player.nByteData[0] + game.gamesData.nGoodsXY[0][0];
                                int y = game.player.nByteData[1] + game.gamesData.nGoodsXY[0][1];

                                downinfo[0] = (short) iId;
                                downinfo[3] = (short) iListType;
                                downinfo[4] = (short) iNumber;

                                game.gridToPos(x, y, drawTemp);
                                downinfo[1] = drawTemp[0];
                                downinfo[2] = drawTemp[1];

                                game.gamesData.downGoods.addElement(downinfo);
                            }
                            continue;
                        }
                        case 7:
                            // Command 7: type in bits 17-19 and amount in bits 0-16 (up to
                            // 131071). Type 0 adds experience, 1 adds to nSkillValue, 2 adds to
                            // nStatusPoint, and other types do nothing.
                            int eType = ((game.nItemInfo[gameShare.triggerId][i] >> 17) & 7),
                                    n = (game.nItemInfo[gameShare.triggerId][i] & 131071);
                            if (eType == 0) {
                                game.player.addExp(n, true);
                            } else if (eType == 1) {

                                game.player.nSkillValue += n;
                            } else if (eType == 2) {
                                game.player.nStatusPoint += n;
                            }
                            continue;

                        case 8: {
                            // Command 8: row in bits 12-19, column in 5-11, value in 0-4; a value
                            // of 0 is never written. When the row equals mapId, NPCs whose
                            // nByteData[8] equals the column get nByteData[7] = -1, which makes
                            // aiMove skip them.
                            int mapId = game.getSetStatus(2, 0, false),
                                    id = game.nItemInfo[gameShare.triggerId][i] >> 12 & 255,
                                    idA = game.nItemInfo[gameShare.triggerId][i] >> 5 & 127,
                                    data = game.nItemInfo[gameShare.triggerId][i] & 31;
                            if (game.nNPCStatus[id] != null) {
                                if (data > 0) {
                                    game.nNPCStatus[id][idA] = (byte) data;
                                }
                                if (id == mapId) {
                                    for (int j = 0; j < game.npcs.size(); j++) {
                                        XObj npc = ((XObj) game.npcs.elementAt(j));
                                        if (npc.nByteData[8] == idA) {
                                            npc.nByteData[7] = -1;
                                        }
                                    }
                                }
                            }
                            continue;
                        }

                        case 9: {
                            // Command 9: subcommand in bits 17-19, target in 12-16, and two 6-bit
                            // arguments, idA (bits 6-11) and act (bits 0-5). A target above 1 is
                            // the first drawn NPC whose nByteData[13] matches, 1 is the player and
                            // 0 is none. Subcommands 3, 5 and 6 read the target field as a
                            // selector instead.
                            int actidx = (game.nItemInfo[gameShare.triggerId][i] >> 17) & 7,
                                    id = (game.nItemInfo[gameShare.triggerId][i] >> 12) & 31,
                                    idA = (game.nItemInfo[gameShare.triggerId][i] >> 6) & 63,
                                    act = game.nItemInfo[gameShare.triggerId][i] & 63;
                            XObj npc = null;
                            if (id > 1) {
                                for (int j = 0; j < game.npcs.size(); j++) {
                                    if (((XObj) (game.npcs.elementAt(j))).nDrawPos != null
                                            && ((XObj) (game.npcs
                                            .elementAt(j))).nByteData[13] == id) {
                                        npc = ((XObj) (game.npcs.elementAt(j)));
                                        break;
                                    }
                                }
                            } else if (id == 1) {
                                npc = game.player;
                            }
                            switch (actidx) {
                                default:
                                    break;
                                case 0: // aiAuto NPC_id targetx targety
                                    // Sets bActivity, which stops aiMove's normal AI, then paths
                                    // the mover to cell (idA, act). isfly is set when the mover
                                    // has nByteData[13] at 1 and is in action 12.
                                    if (npc != null) {
                                        if (npc.nByteData[13] == 1 && npc.nByteData[10] == 12) {
                                            game.player.isfly = true;
                                        }
                                        game.bActivity = true;
                                        game.gameshare.aiAutoMove(npc, (byte) idA, (byte) act);
                                    }
                                    break;
                                case 1:
                                    // Subcommand 1 makes a found NPC the view centre through
                                    // ScreenCenter, which stops runDynamic from following the
                                    // player, then pauses with 10.
                                    game.bActivity = true;
                                    if (id > 1 && npc != null) {
                                        game.ScreenCenter = true;
                                        npc.center = true;
                                    }
                                    runTriggerStatus = 10;
                                    break triggerLoop;

                                case 2:
                                    // Subcommand 2 plays action act in direction idA and records
                                    // game.obj and game.action for doAction. It clears
                                    // bEnableMagic so doAction runs a frame, then pauses with
                                    // TRI_SELECT (11).
                                    if (npc != null) {
                                        game.bActivity = true;
                                        game.inActivity = true;
                                        npc.nKeepAction = false;
                                        npc.setAction(idA, idA, act);
                                        game.bEnableMagic = false;
                                        game.obj = npc;
                                        game.action = act;
                                        runTriggerStatus = TRI_SELECT;
                                        break triggerLoop;
                                    }
                                    break;
                                case 3:// 设置魔法
                                    // Subcommand 3 creates magic effect id at the position of cell
                                    // (idA, act).
                                    short[] theSy = new short[2];
                                    game.gridToPos(idA, act, theSy);
                                    game.gamesData.Fin_CreatMagic(theSy[0], theSy[1], 0, id, 80, null);

                                    break;
                                case 4:// 动作
                                    // Subcommand 4 plays an action, and act 11 also sets
                                    // FlyCrossMap. An object left in nByteData[10] state 5 after
                                    // setAction gets nByteData[46] = 7 and raises the static
                                    // XObj.death.
                                    if (npc != null) {
                                        npc.setAction(idA, idA, act);
                                        if (act == 11) {
                                            GamesData.FlyCrossMap = true;
                                        }
                                        npc.nKeepAction = false;
                                        if (npc.nByteData[10] == 5) {
                                            npc.nByteData[46] = 7;
                                            XObj.death = true;
                                        }
                                        break;
                                    }
                                    break;
                                case 5:// 动画
                                    if (id == 0) { //震屏
                                        // Subcommand 5 reads the target field as an effect
                                        // selector. Selector 0 copies idA into the vibration count
                                        // and act into the model; selector 1 turns the black
                                        // screen on only for idA 1.
                                        game.bufferMap.cntVibrate = (byte) idA;
                                        game.bufferMap.cntModel = (byte) act;

                                    } else if (id == 1) {
                                        if (idA == 1) {
                                            game.bufferMap.cntBlackScreen = true;
                                        } else {
                                            game.bufferMap.cntBlackScreen = false;
                                        }
                                    } else if (id == 2) {
                                        // Selector 2 pauses with 6 either way. idA 1 restores [75]
                                        // from [31], shows the player UI and sets cntBswitch with
                                        // cntBlackValue 0 and cntShow false. Other values hide the
                                        // UI and clear cntBswitch.
                                        if (idA == 1) {
                                            game.player.nByteData[75] = game.player.nByteData[31];
                                            game.player.nDrawUI = true;
                                            game.bufferMap.cntBswitch = true;

                                            game.bufferMap.cntBlackValue = 0;
                                            game.bufferMap.cntShow = false;
                                            runTriggerStatus = 6;
                                            break triggerLoop;

                                        } else {
                                            game.player.nDrawUI = false;
                                            game.bufferMap.cntBswitch = false;

                                            runTriggerStatus = 6;
                                            break triggerLoop;
                                        }

                                    } else if (id == 3) {
//								idA 移动时间    act Npc是否停止动画播放
                                        game.countTime = 0;
                                        // Selector 3 resets countTime and sets delayTime to idA *
                                        // 10 (5 gives 50), sets isDynamic only for act 1, and
                                        // pauses with 9.
                                        game.delayTime = idA * 10;
                                        if (act == 1) {
                                            game.isDynamic = true;
                                        } else {
                                            game.isDynamic = false;
                                        }
                                        runTriggerStatus = 9;
                                        break triggerLoop;
                                    } else if (id == 4) {
                                        if (idA == 1) {
                                            // Selector 4 turns GrayScreen on only for idA 1.
                                            disp.GrayScreen = true;
                                        } else {
                                            disp.GrayScreen = false;
                                        }

                                    } else if (id == 5) { //setScreen x y
                                        // Selector 5 converts cell (idA, act) into nMoveX and
                                        // nMoveY, sets bActivity and pauses with 7.
                                        theSy = new short[2];
                                        game.gridToPos(idA, act, theSy);
                                        game.nMoveX = theSy[0];
                                        game.nMoveY = theSy[1];
                                        game.bActivity = true;
                                        runTriggerStatus = 7;
                                        break triggerLoop;
                                    } else if (id == 6) {
                                        // Selector 6 sets the vibration count to 30000 for idA 1,
                                        // and to 0 otherwise, with act as the model.
                                        if (idA == 1) {
                                            game.bufferMap.cntVibrate = 30000;
                                            game.bufferMap.cntModel = (byte) act;
                                        } else {
                                            game.bufferMap.cntVibrate = 0;
                                            game.bufferMap.cntModel = (byte) act;
                                        }
                                    } else if (id == 7) {
                                        // Selector 7 puts act into slot idA of nFurnishment, fills
                                        // column 10 from vecGetSetData for entry act-1, field 14,
                                        // and mirrors act into nShortData[idA + 15].
                                        game.player.nFurnishment[idA][0] = (short) act;
                                        game.player.nFurnishment[idA][10] = (short) disp.vecGetSetData(disp.nFurnishmentData,
                                                act - 1, 14, 0, null, false);
                                        game.player.nShortData[idA + 15] = (short) act;

                                    }
                                    break;
                                case 6:
                                    if (id == 0) { //控制隐藏
                                        // Subcommand 6 selector 0 sets the player's nDraw from idA
                                        // and nDrawUI from act, each true only for 1. Selector 1
                                        // sets bOver, drops all pending triggers and returns false
                                        // at once.
                                        if (idA == 1) {
                                            game.player.nDraw = true;
                                        } else {
                                            game.player.nDraw = false;
                                        }
                                        if (act == 1) {
                                            game.player.nDrawUI = true;
                                        } else {
                                            game.player.nDrawUI = false;
                                        }
                                    } else if (id == 1) { // 关闭游戏
                                        game.bOver = true;
                                        game.triggerVector.removeAllElements();
                                        return false;
                                    }

                                    break;
                                case 7:
                                    // Subcommand 7 plays a sound. Both arguments are 1-based in
                                    // the entry, so idA 1 and act 1 pass 0 and 0.
                                    disp.playSound(idA - 1, act - 1);
                                    break;
                            }
                            continue;
                        }
                        case 10: {
                            // Command 10: subtype in bits 16-19, index in 10-15, value in 2-9 and
                            // condition in 0-1.
                            int subType = (game.nItemInfo[gameShare.triggerId][i] >> 16) & 15,
                                    index = (game.nItemInfo[gameShare.triggerId][i] >> 10) & 63,
                                    value = (game.nItemInfo[gameShare.triggerId][i] >> 2) & 255,
                                    condId = game.nItemInfo[gameShare.triggerId][i] & 3;
                            switch (subType) {
                                case 1:

                                    // Subtype 1 with value 1 starts task index: it opens the task
                                    // UI only when nother is empty, records saveTaskId and pauses
                                    // with 12. Any other value is stored as the task's state in
                                    // column 0.
                                    if (value == 1) {
                                        game.nTaskType = (byte) index;
                                        game.nTaskMap = -1;
                                        disp.nSaveStatus = 18;
                                        if (game.nother.size() == 0) {
                                            GameUI.nDrawClass = 5;
                                            GameUI.nUILayer = 1;
                                            UI_Task task = new UI_Task(game);
                                            game.nother.addElement(task);
                                        }
                                        game.saveTaskId = index;
                                        runTriggerStatus = 12;
                                        break triggerLoop;
                                    }
                                    game.nGameTask[index][0] = (byte) value;
                                    continue;
                                case 2:
                                    // Subtype 2 checks the task state. For value 1, states 1 and 2
                                    // both pass; other values need an exact match. A pass pauses
                                    // with 1 and a failure with 2.
                                    if (value == 1) {
                                        if (game.nGameTask[index][0] == value || game.nGameTask[index][0] == 2) {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 1;
                                            break triggerLoop;
                                        } else {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 2;
                                            break triggerLoop;
                                        }
                                    }
                                    if (game.nGameTask[index][0] == value) {
                                        game.getSetStatus(0, 18, true);
                                        runTriggerStatus = 1;
                                        break triggerLoop;
                                    }
                                    game.getSetStatus(0, 18, true);
                                    runTriggerStatus = 2;
                                    break triggerLoop;

                                case 3:
                                    // Subtype 3 adds value to the task's progress in column 4 only
                                    // while its state is 1 or 2, then calls Fin_GameTask for the
                                    // task.
                                    if (game.nGameTask[index][0] == 1 || game.nGameTask[index][0] == 2) {
                                        game.nGameTask[index][4] += value;
                                        game.Fin_GameTask(index);
                                    }
                                    continue;
                                case 4:
                                    // Subtype 4 pauses with 1 when the task kind in column 1 is 1
                                    // or 3 and CheckObj(condition, value, column 3) holds. For
                                    // other kinds it pauses with 1 when progress in column 4 has
                                    // reached the target in column 3. Otherwise it pauses with 2.
                                    if (game.nGameTask[index][1] == 1
                                            || game.nGameTask[index][1] == 3) {
                                        if (game.player.CheckObj(condId, value, game.nGameTask[index][3])) {
                                            game.getSetStatus(0, 18, true);
                                            runTriggerStatus = 1;
                                            break triggerLoop;
                                        }
                                        game.getSetStatus(0, 18, true);
                                        runTriggerStatus = 2;
                                        break triggerLoop;
                                    }
                                    if (game.nGameTask[index][4] >= game.nGameTask[index][3]) {
                                        game.getSetStatus(0, 18, true);
                                        runTriggerStatus = 1;
                                        break triggerLoop;
                                    }
                                    game.getSetStatus(0, 18, true);
                                    runTriggerStatus = 2;
                                    break triggerLoop;

                                case 5:// set emotion
                                    // Index 1 sets the player's emotion. Any other index sets it
                                    // on the first drawn NPC whose nByteData[8] equals index. A
                                    // value of 0 leaves the id unchanged.
                                    if (index == 1) {
                                        if (value > 0) {
                                            game.player.biaoQingId = (byte) value;
                                        }
                                    } else {
                                        for (int j = 0; j < game.npcs.size(); j++) {
                                            XObj npcs = ((XObj) (game.npcs.elementAt(j)));
                                            if (npcs.nDrawPos != null
                                                    && npcs.nByteData[8] == index) {
                                                if (value > 0) {
                                                    npcs.biaoQingId = (byte) value;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    continue;
                                case 10:
                                    // Subtypes 10-12 record the key through changeTriggerKey, with
                                    // index as the key, value as the object-change flag and
                                    // condition as the type. Subtype 10 continues, and subtype 11
                                    // pauses with 14.
                                    if (index != -1) {
                                        changeTriggerKey(index, value, condId);
                                    }
                                    continue;
                                case 11:
                                    if (index != -1) {
                                        changeTriggerKey(index, value, condId);
                                    }
                                    runTriggerStatus = 14;
                                    break triggerLoop;
                                case 12:
                                    if (index != -1) {
                                        changeTriggerKey(index, value, condId);
                                    }
                                    // Subtype 12 then clears the recorded keys, presses and
                                    // releases the key from getMyKeyCode(index), and re-applies
                                    // the current game status. The break below leads to the pause
                                    // with 15.
                                    keyTrigger = 0;
                                    playerRunKey = true;
                                    disp.keyPressed(getMyKeyCode(index));
                                    disp.keyReleased(getMyKeyCode(index));
                                    game.getSetStatus(0, game.getSetStatus(0, 0, false), true);
                                    runTriggerStatus = 15;
                                    break;
                                default:
                                    // Subtypes without a case go to EventTask with the owning
                                    // object, which may be null.
                                    game.gamesData.EventTask(gameShare.obj, subType, index, value,
                                            condId);
                                    continue;
                            }
                            break triggerLoop;
                        }

                        case 11: {
                            // Command 11: string index in bits 17-19, mainMoney in 15-16, iNeed in
                            // 7-14 and flag in 0-6. A nonzero flag first checks
                            // CheckObj(mainMoney, iNeed, flag) and pauses with 3 on failure,
                            // without asking. Otherwise string sId of the row is asked, pausing
                            // with 1 for yes and 2 for no.
                            int sId = ((game.nItemInfo[gameShare.triggerId][i] >> 17) & 7),
                                    mainMoney = ((game.nItemInfo[gameShare.triggerId][i] >> 15) & 3),
                                    iNeed = ((game.nItemInfo[gameShare.triggerId][i] >> 7) & 255),
                                    flag = (game.nItemInfo[gameShare.triggerId][i] & 127);
                            if (flag > 0) {
                                if (!game.player.CheckObj(mainMoney, iNeed, flag)) {
                                    game.getSetStatus(0, 18, true);
                                    runTriggerStatus = 3;
                                    break triggerLoop;
                                }
                            }
                            if (Dialog.getInstance(game).ask(game.strItemInfo[gameShare.triggerId][sId], 0)) {
                                game.getSetStatus(0, 18, true);
                                runTriggerStatus = 1;
                                break triggerLoop;
                            } else {
                                game.getSetStatus(0, 18, true);
                                runTriggerStatus = 2;
                                break triggerLoop;
                            }
                        }

                        case 12: {
                            // Command 12: string index in bits 14-19 and select flag in 8-13. The
                            // string is split on newlines into a prompt and its options, and the
                            // chosen option plus one becomes triggerStatus, so option 0 selects
                            // entries with status 1. For a prompt line followed by two option
                            // lines, choosing the second gives status 2. A string without a
                            // newline opens no dialog and keeps the status. The scan pauses with 5
                            // either way.
                            int selId = ((game.nItemInfo[gameShare.triggerId][i] >> 14) & 63),
                                    selFlag = ((game.nItemInfo[gameShare.triggerId][i] >> 8) & 63),
                                    waitFlag = (game.nItemInfo[gameShare.triggerId][i] & 255);
                            String[] temps = MainDisp.splitString(game.strItemInfo[gameShare.triggerId][selId], '\n');
                            if (temps.length > 1) {
                                String str = temps[0];
                                String[] selStr = new String[temps.length - 1];
                                for (int j = 0; j < selStr.length; j++) {
                                    selStr[j] = temps[j + 1];
                                }
                                gameShare.triggerStatus = ((selFlag == 0
                                        ? Dialog.getInstance(game).select(str, selStr, false)
                                        : Dialog.getInstance(game).select(str, selStr, true)) + 1);

                            }
                            game.getSetStatus(0, 18, true);
                            runTriggerStatus = 5;
                            break triggerLoop;
                        }
                        case 13: {
                            // Command 13: target in bits 16-19, operation in 14-15, and two 7-bit
                            // values, idB (bits 7-13) and trigger (bits 0-6). The target is found
                            // as in command 9.
                            int type = ((game.nItemInfo[gameShare.triggerId][i] >> 16) & 15),
                                    idA = ((game.nItemInfo[gameShare.triggerId][i] >> 14) & 3),
                                    idB = ((game.nItemInfo[gameShare.triggerId][i] >> 7) & 127),
                                    trigger = ((game.nItemInfo[gameShare.triggerId][i]) & 127);
                            XObj npc = null;
                            if (type > 1) {
                                for (int j = 0; j < game.npcs.size(); j++) {
                                    if (((XObj) (game.npcs.elementAt(j))).nDrawPos != null
                                            && ((XObj) (game.npcs
                                            .elementAt(j))).nByteData[13] == type) {
                                        npc = ((XObj) (game.npcs.elementAt(j)));
                                        break;
                                    }
                                }
                            } else if (type == 1) {
                                npc = game.player;
                            }
                            switch (idA) {
                                default:
                                    break;
                                case 0:
                                    // Operation 0 places the player at cell (idB, trigger) and
                                    // recomputes its position.
                                    game.player.nByteData[0] = (byte) idB;
                                    game.player.nByteData[1] = (byte) trigger;
                                    game.gridToPos(idB, trigger, game.player.nShortData);
                                    break;

                                case 1:
                                    // Operation 1 creates a new object of kind type from
                                    // nObjItem[1] rather than using the found target. It
                                    // initialises it with true only when a position table exists
                                    // and bits 4-9 of its speed are not 50, appends it to
                                    // game.npcs, and tags it with nByteData[8] = trigger and [13]
                                    // = idB.
                                    XObj obj = new XObj(game);
                                    short iObjPos = game.nObjItem[1][type];
                                    int iObjSpeed = disp.nObjSpeed[iObjPos];
                                    short[][] z = disp.nObjPos[iObjPos];
                                    if (z != null && (((iObjSpeed >> 4) & 63) != 50)) {
                                        obj.init(true);
                                    } else {
                                        obj.init(false);
                                    }
                                    obj.setData(0, 0, z, iObjSpeed, 0, iObjPos);

                                    game.npcs.addElement(obj);
                                    obj.nByteData[8] = (byte) trigger;
                                    obj.nByteData[13] = (byte) idB;
                                    break;
                                case 2:
                                    if (npc != null) {
                                        // Operation 2 also moves the home cell in [2], [3], so
                                        // random walking in aiMove centres on the new cell.
                                        npc.nByteData[0] = npc.nByteData[2] = (byte) idB;
                                        npc.nByteData[1] = npc.nByteData[3] = (byte) trigger;
                                        game.gridToPos(idB, trigger, npc.nShortData);
                                    }
                                    break;
                                case 3:
                                    if (npc != null) {
                                        // Operation 3 sets level trigger with setLevel(1, ...) and
                                        // plays action 0 in direction idB.
                                        npc.setLevel(1, trigger, 0, false);
                                        npc.setAction(idB, idB, 0);
                                    }
                                    break;
                            }
                            continue;
                        }
                        case 14: {
                            // Command 14: count in bits 17-19, range in 5-16 and random in 0-4. It
                            // turns the player toward the owning object, which must be non-null,
                            // and stores the values in the player's Coll fields, with a count of 0
                            // replaced by getRand(3)+1. It then plays action 2.
                            int Count = ((game.nItemInfo[gameShare.triggerId][i] >> 17) & 7),
                                    Range = ((game.nItemInfo[gameShare.triggerId][i] >> 5) & 4095),
                                    Random = (game.nItemInfo[gameShare.triggerId][i] & 31);
                            byte[] anDir = new byte[5];
                            game.player.getAutoDir(anDir, gameShare.obj.nShortData[0],
                                    gameShare.obj.nShortData[1]);
                            if (Count == 0) {
                                game.player.CollCount = (byte) (game.getRand(3) + 1);
                            } else {
                                game.player.CollCount = (byte) Count;
                            }

                            game.player.CollRange = (short) Range;
                            game.player.CollRandom = (byte) Random;
                            game.player.obj = gameShare.obj;

                            game.player.setAction(anDir[0], anDir[0], 2);
                            continue;
                        }
                    }
                    // Reached only from command 1 steps 2 and 3 and from command 2. The low 20
                    // bits form an id that goes into the owning object's nShortData[2]. Without an
                    // object, it goes to getSetStatus with 5 when the row is the same array as
                    // nItemInfo[0], and with 4 otherwise.
                    int id = game.nItemInfo[gameShare.triggerId][i] & 1048575;

                    if (gameShare.obj != null) {
                        gameShare.obj.nShortData[2] = (short) id;
                    } else if (game.nItemInfo[gameShare.triggerId] == game.nItemInfo[0]) {
                        game.getSetStatus(5, id, true);
                    } else {
                        game.getSetStatus(4, id, true);
                    }
                }
            }
        }
        // Only a scan that passed every entry removes the holder. A paused holder stays queued,
        // with startTriggerId on its pausing entry.
        if (gameShare.startTriggerId == game.nItemInfo[gameShare.triggerId].length) {
            game.triggerVector.removeElement(gameShare);
            game.triggerVector.size();
        }
        return action;
    }

    /**
     * Runs a map-wide scan of row 0 with code status, using the value from getSetStatus(1, 0,
     * false) as the trigger status. With activity, the existing nItemInfo is used, and nothing
     * happens when it is null. Without it, nItemInfo is replaced by a single row holding
     * disp.nGameData. The game status is set with getSetStatus(0, 18, true) before the scan.
     */
    public void triggerSystem(int status, boolean activity) {
        int iMapId = game.getSetStatus(1, 0, false);
        if (activity) {
            if (game.nItemInfo != null) {
                // The holder has no owning object, so command 5 does nothing here, and the id tail
                // goes to getSetStatus(5, ...) because the row is nItemInfo[0].
                GameShare temp = new GameShare(0, status, iMapId, null);
                game.getSetStatus(0, 18, true);
                trigger(temp);
            }
        } else {
            game.nItemInfo = new int[1][];
            game.nItemInfo[0] = disp.nGameData;

            GameShare temp = new GameShare(0, status, iMapId, null);
            game.getSetStatus(0, 18, true);
            trigger(temp);
        }
    }
}
