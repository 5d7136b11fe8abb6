/*
 * Runs a world map screen with two input layers. In layer 0, left and right go to InterfaceSwitch,
 * and down or confirm enters layer 1. In layer 1, a cursor steps over a fixed graph of 60 map
 * nodes. doKey turns taps into key codes through pointer rectangles, then updates nUILayer, the
 * cursor (nMapID, dx, dy) or game state, and sets game.bUpdate so drawUI repaints and clears it.
 * nUIStatus, copied from game.nTaskMap at construction, decides whether confirming in layer 1
 * closes the screen or calls game.getSetStatus.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Map extends GameUI {

    /**
     * Map node to mark for each task, indexed by task number. drawMap reads it for every entry of
     * game.nGameTask, so it needs at least one entry per task; the constructor sets 60. A value of
     * -1 means the task gets no marker.
     */
    protected short[] nMapTaskGuide2
;

    /**
     * These offsets center a 480x320 layout on the screen, read from MainDisp.decWidth/decHeight
     * when the object is built. For example, an 800x480 screen gives px = 160 and py = 80, so
     * nMapOffsetX = 322 and nMapOffsetY = 154.
     */
    private int px = (MainDisp.decWidth - 480) / 2;
    private int py = (MainDisp.decHeight - 320) / 2;
    /**
     * Screen origin for the node coordinates in nMapAddress. The player marker, the task markers
     * and the cursor are all drawn at this origin plus a node's entry.
     */
    private int nMapOffsetX = px + 162;
    private int nMapOffsetY = py + 74;

    // for each map node, the node reached by moving in each of the four directions
    protected byte[][] nMapMoveID = {
            { 0, 1, 34, 0 } , { 1, 2, 26, 0 } ,
            { 2, 3, 15, 1 } , { 4, 3, 25, 2 } ,
            { 4, 4, 3 , 4 } , { 11, 7, 6, 18 } ,
            { 5, 6, 6, 19 } , { 8, 7, 7, 5 } ,
            { 9, 8, 7, 17 } , { 10, 9, 8, 16 } ,
            { 21, 24, 9, 11 } , { 12, 10, 5 , 13 } ,
            { 20, 23, 11, 14 } , { 14, 11, 16, 29 } ,
            { 25, 12, 13, 28 } , { 2 , 25, 50, 26 } ,
            { 13, 9 , 17, 30 } , { 16, 8, 18, 32 } ,
            { 17, 5, 19, 33 } , { 18, 6, 19, 45 } ,
            { 20, 21, 12, 25 } , { 21, 22, 10, 20 } ,
            { 22, 22, 23, 21 } , { 22, 23, 24, 12 } ,
            { 23, 24, 55, 10 } , { 3, 20, 14, 15 } ,
            { 1, 15, 27, 26 }   ,{ 26, 28, 29, 27 } ,
            { 28, 14, 32, 27 } , { 27, 13, 30, 29 } ,
            { 29, 16, 31, 52 } , { 30, 32, 33, 31 } ,
            { 28, 17, 47, 31 } , { 31, 18, 45, 34 } ,
            { 0, 33, 41, 35 } , { 52, 34, 39, 35 } ,
            { 54, 37, 36, 36 } , { 53, 39, 38, 36 } ,
            { 37, 42, 40, 38 } , { 35, 41, 39, 37 } ,
            { 38, 43, 40, 40 } , { 34, 45, 42, 39 } ,
            { 41, 46, 43, 38 } , { 42, 48, 44, 40 } ,
            { 43, 49, 44, 44 } , { 33, 19, 46, 41 } ,
            { 45, 47, 46, 42 } , { 32, 47, 48, 46 } ,
            { 47, 48, 49, 43 } , { 48, 50, 49, 44 } ,
            { 15, 55, 51, 49 } , { 50, 58, 51, 51 } ,
            { 52, 30, 35, 53 } , { 53, 52, 37, 54 } ,
            { 54, 53, 36, 54 } , { 24, 56, 58, 50 } ,
            { 56, 57, 59, 55 } ,   { 57, 57, 57, 56 } ,
            { 55, 59, 58, 51 } ,{ 56, 59, 59, 58 } ,

            { -1, -1, -1, -1 } , { -1, -1, -1, -1 } ,
            { -1, -1, -1, -1 } , { -1, -1, -1, -1 } ,

    };

    // screen position of each map node, relative to the map offset
    protected short nMapAddress[][] = {
            { 42, 138 }, { 54, 138 }, { 78, 138 } , { 90, 138 } , { 90, 150 },
            { 102, 66 } , { 102, 54 } , { 114, 66 }, { 114, 78 },
            { 114, 90 } , { 114, 102 }, { 102, 102 }, { 102, 114 }, { 90, 102 },
            { 90, 114 } , { 78, 126 } , { 90, 90 } , { 90, 78 }, { 90, 66 },
            { 90, 54 } , { 102, 126 } , { 114, 126 } ,
            { 126, 126 } , { 126, 114 } , { 126, 102 } ,{ 90, 126 } ,
            { 54, 126 } , { 54, 114 } ,   { 66, 114 } ,
            { 54, 102 } , { 54, 90 } , { 54, 78 } ,
            { 66, 78 } , { 54, 66 } , { 42, 66 } ,
            { 31, 66 } , { 7, 54 } , { 19, 54 } ,
            { 19, 42 } , { 31, 54 } , { 19, 30 } ,
            { 42, 54 } , { 43, 42 } , { 43, 30 } ,
            { 43, 18 } , { 54, 54 } , { 54, 42 } ,
            { 66, 42 } , { 66, 30 } , { 66, 18 } ,
            { 78, 18 } , { 78, 6 } , { 31, 90 } ,
            { 19, 90 } , { 7, 90 } , { 126, 18 } ,
            { 138, 18 } , { 150, 18 } ,
            { 126, 6 } , { 138, 6 } ,
            { -1, -1 } , { -1, -1 } ,
            { -1, -1 } , { -1, -1 } ,
    };

    /**
     * Node under the cursor. It indexes both tables and the map name list in strGameData[7].
     * moveMap keeps it in 0..59, because every entry in the first 60 rows of nMapMoveID lies in
     * that range.
     */
    protected byte nMapID;

    /**
     * Cursor position relative to the map offset, kept equal to nMapAddress[nMapID] by the
     * constructor and moveMap.
     */
    short dx, dy;

    public UI_Map(Games g) {
        super(g);
        this.nMapTaskGuide2 = new short[] { 4, 5, 9, 11, 13, 11, 17, 15, 11, 17, 11,
                0, 16, 27, 28, 27, 33, 35, 35, 40, 35, 47, 44, 48, 51, 19, 24, 35, 35, 24, 20, 11, 35,
                12, 11, 12, 26, 31, 28, 28, 30, 31, 32, 39, 54, 41, 38, 45, 54, 28,
                11, 26, 35, 35, 42, 28, 28, 35, 11, 35
        };
        this.disp = g.disp;
        // The cursor starts on the player's current node (game.TollGate), so the first frame shows
        // it over the player marker.
        dx = nMapAddress[game.TollGate][0];
        dy = nMapAddress[game.TollGate][1];
        nMapID = game.TollGate;
        // nUIStatus != -1 means a task map was set when the screen opened. In that mode doKey
        // leaves only through confirm, which resets game.nTaskMap to -1.
        nUIStatus = game.nTaskMap;

    }

    /**
     * The pointer branch is skipped while game.player.PetGuide is set, so only the key code passed
     * in is handled. Rectangles 0 and 1 are 30x30 soft-key targets whose top edge is 30 pixels
     * above frame point 1's y. One starts at frame point 0's x and the other ends at frame point
     * 1's x; the remaining rectangles depend on the layer. After the switch, nDrawClass becomes 4
     * and bit 0 of game.bUpdate requests a repaint.
     */
    @Override
    void doKey(int key, int keyState, int pointer) {
        if(!game.player.PetGuide) {
            disp.ClearPointerRect();
            if (pointer != 0) {
                game.disp.playSound(32);

                // pointer position is packed as x in the high 16 bits, y in the low 16 bits
                int x = pointer >> 16;
                int y = pointer & 0xffff;
                disp.clearPointer();
                short[] x1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
                short w1 = x1[0],h1 = x1[1];
                short[] x2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
                disp.setPointerRect(0, w1, x2[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
                disp.setPointerRect(1, x2[0] - 30, x2[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
                disp.PointerArea(x, y);
                PointBar(x, y);
                if (nUILayer == 0) {
                    // In layer 0, the whole screen except 30-pixel bands at the top and bottom
                    // acts as SOFTKEY1, so a tap there enters layer 1 through the switch below.
                    disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
                    key = disp.PointerArea(x, y);
                } else {
                    short[] y1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
                    short w2 = y1[0],h2 = y1[1];
                    short[] y2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                    // z cycles 1, 2, 3 as nGameStatus[0] grows, changing every two ticks; for
                    // example, 10 gives 5 % 3 + 1 = 3. drawMap computes the same value for its
                    // arrows, so these 45x45 targets move with the bobbing arrows.
                    int z = game.nGameStatus[0] / 2 % 3 + 1;
                    // The targets sit at the left, right, top and bottom edges of the map panel
                    // (frame points 2 and 3). They map to NUM4, NUM6, NUM2 and NUM8, which moveXY
                    // turns into cursor moves.
                    disp.setPointerRect(2, w2 - 21 - z, (y2[1] + h2) / 2 - 22, 45, 45, MainDisp.KEY_NUM4);
                    disp.setPointerRect(3, y2[0] - 25 + z, (y2[1] + h2) / 2 - 22, 45, 45, MainDisp.KEY_NUM6);
                    disp.setPointerRect(4, MainDisp.decWidth / 2 - 22, h2 - 22 - z, 45, 45, MainDisp.KEY_NUM2);
                    disp.setPointerRect(5, MainDisp.decWidth / 2 - 22, y2[1] - 30 + z, 45, 45, MainDisp.KEY_NUM8);
                    key = disp.PointerArea(x, y);
                }
            }

        }
        switch (key) {

        // Confirm in layer 0 only enters layer 1. In layer 1 with a task map set, it clears
        // game.nTaskMap and leaves. Otherwise it calls game.getSetStatus(0, 11, true), empties
        // game.nother, sets game.inUI and stays open.
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_NUM5:
        case MainDisp.KEY_SOFTKEY3:
            if (nUILayer == 0) {
                nUILayer = 1;
            }else {
                if (nUIStatus != -1) {
                    game.nTaskMap = -1;
                    nUILayer = 0;
                    ExitGameUI();
                    return;
                } else {
                    game.getSetStatus(0, 11, true);
                    game.nother.removeAllElements();
                    game.nother.trimToSize();
                    game.inUI = true;
                }
            }
            disp.clearKey();
            disp.clearPointer();
            break;
        // Back acts only when no task map is set: it steps from layer 1 to layer 0, or leaves from
        // layer 0 with game.inUI cleared. With a task map set it does nothing.
        case MainDisp.KEY_SOFTKEY2:
            if (nUILayer == 1) {
                if (nUIStatus == -1) {
                    nUILayer = 0;
                }
            } else {
                if (nUIStatus == -1) {
                    game.inUI = false;
                    ExitGameUI();
                    return;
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
            if (nUILayer == 0) {
                // In layer 0 only the horizontal keys (passed to InterfaceSwitch) and down (enter
                // layer 1) act; up is ignored.
                if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
                    InterfaceSwitch(key, nDrawClass);
                if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
                    nUILayer = 1;
            } else {
                moveXY(key);
            }
            disp.clearKey();
            disp.clearPointer();
            break;
        }
        nDrawClass = 4;
        game.bUpdate |= 1;
    }

    /**
     * Handles input the same way as the three-argument doKey, and type is not read. The
     * differences are that PointBar sees the tap only in layer 0, and y is found by subtraction.
     */
    void doKey(int key, int keyState, int pointer, int type) {
        if(!game.player.PetGuide){
            disp.ClearPointerRect();
            if (pointer != 0) {
                game.disp.playSound(32);

                int x = 0, y = 0;
                // pointer position is packed as x in the high 16 bits, y in the low 16 bits
                x = pointer >> 16;
                // Subtracting x << 16 leaves the low 16 bits, which is the same value as pointer &
                // 0xffff.
                y = pointer - (x << 16);
                disp.clearPointer();
                short[] x1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
                short w1 = x1[0],h1 = x1[1];
                short[] x2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
                disp.setPointerRect(0, w1, x2[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
                disp.setPointerRect(1, x2[0] - 30, x2[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
                disp.PointerArea(x, y);
                if (nUILayer == 0) {
                    disp.setPointerRect(2, 0, 30, MainDisp.decWidth, MainDisp.decHeight - 60, MainDisp.KEY_SOFTKEY1);
                    PointBar(x, y);
                    key = disp.PointerArea(x, y);
                } else {
                    short[] y1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
                    short w2 = y1[0],h2 = y1[1];
                    short[] y2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                    int z = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.setPointerRect(2, w2 - 21 - z, (y2[1] + h2) / 2 - 22, 45, 45, MainDisp.KEY_NUM4);
                    disp.setPointerRect(3, y2[0] - 25 + z, (y2[1] + h2) / 2 - 22, 45, 45, MainDisp.KEY_NUM6);
                    disp.setPointerRect(4, MainDisp.decWidth / 2 - 22, h2 - 22 - z, 45, 45, MainDisp.KEY_NUM2);
                    disp.setPointerRect(5, MainDisp.decWidth / 2 - 22, y2[1] - 30 + z, 45, 45, MainDisp.KEY_NUM8);
                    key = disp.PointerArea(x, y);
                }
            }

        }
        switch (key) {
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_NUM5:
        case MainDisp.KEY_SOFTKEY3:
            if (nUILayer == 0) {
                nUILayer = 1;
            }else {
                if (nUIStatus != -1) {
                    game.nTaskMap = -1;
                    nUILayer = 0;
                    ExitGameUI();
                    return;
                } else {
                    game.getSetStatus(0, 11, true);
                    game.nother.removeAllElements();
                    game.nother.trimToSize();
                    game.inUI = true;
                }
            }
            disp.clearKey();
            disp.clearPointer();
            break;
        case MainDisp.KEY_SOFTKEY2:
            if (nUILayer == 1) {
                if (nUIStatus == -1) {
                    nUILayer = 0;
                }
            } else {
                if (nUIStatus == -1) {
                    game.inUI = false;
                    ExitGameUI();
                    return;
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
            if (nUILayer == 0) {
                if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
                    InterfaceSwitch(key, nDrawClass);
                if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
                    nUILayer = 1;
            } else {
                moveXY(key);
            }
            disp.clearKey();
            disp.clearPointer();
            break;
        }
        nDrawClass = 4;
        game.bUpdate |= 1;
    }

    /**
     * Frame points 2 and 3 of uiSTStatus are the top-left and bottom-right corners of the map
     * panel. The graphics clip is set a few pixels inside them, and the map background (uiSTRole
     * piece 20) is drawn with a clip array built from the same corners. Then the player, each
     * qualifying task marker and, in layer 1, the four arrows are drawn on top.
     */
    void drawMap(Graphics g) {
        int i;

        short[] topLeft = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                nDrawClass, 2);
        short left = topLeft[0], top = topLeft[1];
        short[] bottomRight = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                3);
        // Example: corners (100, 50) and (400, 250) give a clip at (104, 54) of 293 by 192 pixels.
        g.setClip(left + 4, top + 4, bottomRight[0] - topLeft[0] - 7, bottomRight[1] - topLeft[1] - 8);
        short[] clip = new short[] { (short) (left + 3), (short) (top + 0), (short) (bottomRight[0] - 2), (short) (bottomRight[1] - 4) };
        disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 20, 0, clip);
        drawPlayer(g, nMapOffsetX, nMapOffsetY, null);

        for (i = 0; i < game.nGameTask.length; i++) {
            // Tasks whose first value is 1 or 2 get a marker at their node from nMapTaskGuide2;
            // tasks in other states are not drawn.
            if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2) {
                if (nMapTaskGuide2[i] != -1) {
                    drawMisson(g, nMapAddress[nMapTaskGuide2[i]][0] + nMapOffsetX, nMapAddress[nMapTaskGuide2[i]][1]
                            + nMapOffsetY, clip);
                }
            }
        }
        if (nUILayer == 1) {
            // The arrows bob by m pixels (1 to 3), the same value doKey uses for their tap
            // targets. Frames 3, 2, 1 and 0 of uiMenu piece 4 go at the bottom, top, right and
            // left edges.
            int m = game.nGameStatus[0] / 2 % 3 + 1;

            disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, bottomRight[1] - 10 + m, 4, 3, null);
            disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, top - m, 4, 2, null);
            disp.drawUI(g, disp.uiMenu, bottomRight[0] - 7 + m, (bottomRight[1] + top) / 2, 4, 1, null);
            disp.drawUI(g, disp.uiMenu, left + 7 - m, (bottomRight[1] + top) / 2, 4, 0, null);
        }
    }

    /**
     * Draws a task marker (uiSTRole piece 15, frame 1) at absolute screen coordinates, clipped by
     * the array drawMap passes.
     */
    void drawMisson(Graphics g, int x, int y, short[] clip) {
        disp.drawUI(g, disp.uiSTRole, x, y, 15, 1, clip);
    }

    /**
     * x and y are the map origin. The player marker (piece 15, frame 0) goes at the player's node,
     * game.TollGate, and in layer 1 the cursor goes at dx, dy. Then the name of the cursor's node,
     * taken from strGameData[7] by nMapID, is drawn centered 15 pixels below the panel's
     * bottom-right point.
     */
    void drawPlayer(Graphics g, int x, int y, short[] clip) {
        disp.drawUI(g, disp.uiSTRole, nMapAddress[game.TollGate][0] + x, nMapAddress[game.TollGate][1] + y, 15, 0,
                clip);
        // m alternates between 0 and 1 every four ticks of nGameStatus[0], so the cursor blinks
        // between uiMenu pieces 13 and 14.
        int m = game.nGameStatus[0] / 4 % 2;
        if (nUILayer == 1)
            disp.drawUI(g, disp.uiMenu, dx + x, dy + y, m + 13, -1, clip);
        g.setColor(0);
        String Map = disp.getSubString(disp.strGameData[7], nMapID);
        short[] s = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
        g.drawString("" + Map, MainDisp.decWidth / 2 - disp.font.stringWidth(Map) / 2, s[1] + 15, 20);
    }



    /**
     * Draws the role panel, the map and a button whose style depends on the mode: 1 with a task
     * map set, 3 without. The button's x is the screen width minus frame point 1's x. Setting
     * game.bUpdate to 0 consumes the repaint request that doKey raised.
     */
    @Override
    void drawUI(Graphics g, int ht) {


        drawRole(g, nDrawClass, 0);


        short[] z = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                2);
        short w2 = z[0], h2 = z[1];
        short[] x2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                3);
        drawMap(g);
        if (nUIStatus != -1) {
            short[] y2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, 1);
            drawButton(g, MainDisp.decWidth - y2[0], y2[1], 1);
        } else {
            short[] x1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                    nDrawClass, 1);
            drawButton(g, MainDisp.decWidth - x1[0], x1[1], 3);
        }

        game.bUpdate = 0;
    }

    /**
     * The columns of nMapMoveID are 0 down, 1 right, 2 up and 3 left, as moveXY chooses them. A
     * node that lists itself in a column has no move that way. Example: node 4 is {4, 4, 3, 4}, so
     * only up moves, to node 3 at (90, 138), 12 pixels above node 4 at (90, 150).
     */
    void moveMap(int i) {
        nMapID = nMapMoveID[nMapID][i];
        dx = nMapAddress[nMapID][0];
        dy = nMapAddress[nMapID][1];
    }

    /**
     * Each key pair picks one column, and other keys leave the cursor unchanged. Since a key
     * matches at most one test, one call moves at most one step.
     */
    void moveXY(int key) {
        if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
            moveMap(0);
        if (key == MainDisp.KEY_UP_ARROW || key == MainDisp.KEY_NUM2)
            moveMap(2);
        if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_NUM6)
            moveMap(1);
        if (key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4)
            moveMap(3);
    }

}
