/*
 * Shows a title (achievement) screen in two layers: layer 0 is tab level, where left/right switch
 * to another screen and down, confirm or a tap enters layer 1, a scrolling three-row list of
 * titles with their done flags and the selected entry's wrapped description. doKey turns a tap
 * into a key through pointer rectangles laid out from Fin_getFrame coordinates, then updates
 * nUILayer and nGoodsSel and sets bUpdate. drawUI reads the same frame parts to lay out the list,
 * arrows, points line and description, then clears bUpdate.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {

    short MoveStr = 0;
    short MoveTime = 0;

    public UI_Title(Games games) {
        super(games);
        this.disp = games.disp;
    }

    @Override
    void doKey(int key, int keyState, int pointer) {
        // Hit rectangles are rebuilt on every call from the current frame layout, so any from the
        // previous layer are dropped first.
        this.disp.ClearPointerRect();
        short left;
        short top;
        if (pointer != 0) {
            game.disp.playSound(32);
            // The pointer packs the tap position as x in the high 16 bits and y in the low 16,
            // e.g. 0x00500078 gives x 80, y 120.
            int x = pointer >> 16;
            int y = pointer & 0xFFFF;
            this.disp.clearPointer();

            short[] v = null;
            v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 0);
            left = v[0];
            top = v[1];
            v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 1);
            this.disp.setPointerRect(0, left, v[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY1);
            this.disp.setPointerRect(1, v[0] - 30, v[1] - 30, 30, 30, MainDisp.KEY_SOFTKEY2);
            this.disp.PointerArea(x, y);
            PointBar(x, y);
            if (this.nUILayer == 0) {
                // At tab level, tapping anywhere between the top and bottom 30-pixel bands acts as
                // SOFTKEY1, which opens the list.
                this.disp.setPointerRect(2, 0, 30, this.disp.decWidth, this.disp.decHeight - 60, MainDisp.KEY_SOFTKEY1);

                key = this.disp.PointerArea(x, y);
            } else {
                v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 3);
                // In the list layer two 41-pixel squares either side of the screen centre act as
                // NUM2 and NUM8 (up and down).
                this.disp.setPointerRect(3, (this.disp.decWidth >> 1) - 42, v[1] - 30, 41, 41, MainDisp.KEY_NUM2);
                this.disp.setPointerRect(4, (this.disp.decWidth >> 1) + 2, v[1] - 30, 41, 41, MainDisp.KEY_NUM8);
                key = this.disp.PointerArea(x, y);
            }
        }

        switch (key) {

            // Back steps out of the list to tab level; at tab level it resets state and leaves the
            // UI, returning before the redraw flag is set.
            case MainDisp.KEY_SOFTKEY2:
                if (this.nUILayer == 1) {
                    this.MoveStr = 0;
                    this.MoveTime = 0;
                    this.nUILayer = 0;
                    this.disp.clearKey();
                    this.disp.clearPointer();
                } else {
                    this.game.inUI = false;
                    this.MoveStr = 0;
                    this.MoveTime = 0;
                    this.nGoodsSel = 0;
                    ExitGameUI();
                    return;
                }
                break;

            case MainDisp.KEY_NUM2:
            case MainDisp.KEY_NUM4:
            case MainDisp.KEY_NUM6:
            case MainDisp.KEY_NUM8:
            case MainDisp.KEY_UP_ARROW:
            case MainDisp.KEY_DOWN_ARROW:
            case MainDisp.KEY_LEFT_ARROW:
            case MainDisp.KEY_RIGHT_ARROW:
                if (this.nUILayer == 0) {
                    if (key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6) {
                        InterfaceSwitch(key, this.nDrawClass);
                    }
                    if (key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8) {
                        this.MoveStr = 0;
                        this.MoveTime = 0;
                        this.nUILayer = 1;
                        this.nGoodsSel = 0;
                    }
                } else {
                    // Moves the selection within the bounds of nTitleName.length.
                    this.nGoodsSel = (byte) MainDisp.runLRUD(this.nGoodsSel, this.game.nTitleName.length, key, 2);
                }
                this.disp.clearKey();
                this.disp.clearPointer();
                break;

            case MainDisp.KEY_SOFTKEY3:
            case MainDisp.KEY_SOFTKEY1:
            case MainDisp.KEY_NUM5:
                // Confirm only acts at tab level; inside the list it just consumes the key.
                if (this.nUILayer == 0) {
                    this.MoveStr = 0;
                    this.MoveTime = 0;
                    this.nUILayer = 1;
                    this.nGoodsSel = 0;
                }
                this.disp.clearKey();
                this.disp.clearPointer();
                break;

        }
        this.nDrawClass = 7;
        // Requests a redraw; drawUI sets bUpdate back to 0 when it finishes.
        this.game.bUpdate |= 1;
    }

    @Override
    void drawUI(Graphics graphics, int mode) {

        drawRole(graphics, this.nDrawClass, 0);
        short[] v = null;
        v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 2);
        short listLeft = v[0];
        short listTop = v[1];

        v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 3);
        int i;
        // The first visible row is 0 until the selection passes row 2, then the list scrolls so
        // the selection sits on the last row: nGoodsSel 5 gives i = 3, showing entries 3, 4 and 5.
        if (this.nGoodsSel < 3) {
            i = 0;
        } else {
            i = this.nGoodsSel - 3 + 1;
        }
        // Always reads three entries from i, so nTitleName and nTitle need at least three
        // elements.
        for (byte b = 0; b < 3; b++) {
            MainDisp.drawDString(this.game.nTitleName[b + i], listLeft + 5, listTop + 10 + b * 22, graphics, 5912108, 13669736, 20);


            MainDisp.drawDString((this.game.nTitle[b + i] == 1) ? "已达成" : "未达成", v[0] - 5, listTop + 10 + b * 22, graphics, 5912108, 13669736, 24);
        }

        int cursorX = listLeft + 25;
        // The cursor row matches the scroll rule above: the selection's own row below 3, otherwise
        // the bottom row 2.
        int cursorY = listTop + 15 + ((this.nGoodsSel >= 3) ? 2 : this.nGoodsSel) * 22;
        if (cursorX != -1 && cursorY != -1) {
            if (this.nUILayer == 1) {
                int m = 1;
                if (this.nSelDetailed == 0) {
                    // While nSelDetailed is 0 the cursor offset cycles 1, 2, 3, advancing every
                    // two ticks of nGameStatus[0].
                    m += this.game.nGameStatus[0] / 2 % 3;
                }

                this.disp.drawUI(graphics, this.disp.uiSTRole, cursorX + m, cursorY + m, 5, 2, null);
            }
        }
        // The up arrow shows when there is an entry above, the down arrow when the selection is
        // not the last entry.
        if (this.nGoodsSel >= 1) {
            this.disp.drawUI(graphics, this.disp.uiMenu, (this.disp.decWidth >> 1) - 20, v[1] - 10, 4, 2, null);
        }

        if (this.nGoodsSel != this.game.nTitleName.length - 1) {
            this.disp.drawUI(graphics, this.disp.uiMenu, (this.disp.decWidth >> 1) + 12, v[1] - 10, 4, 3, null);
        }

        v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 4);
        int infoLeft = v[0];
        int infoTop = v[1];

        v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 5);
        MainDisp.drawDString("成就点数：" + this.game.TitlePoint, infoLeft + 5, v[1] - this.disp.nLineH - 2, graphics, 0, 13669736, 20);


        this.disp.drawUI(graphics, this.disp.uiMenu, this.disp.decWidth / 2, infoTop, 16, -1, null);
        if (this.nUILayer == 1) {
            i = v[1] - infoTop;

            String str = this.game.nTitleInfo[this.nGoodsSel];
            String[] arrayOfString = this.disp.splitString(str, this.disp.decWidth - (infoLeft + 5) * 2, false, 0, true);
            byte b1 = 5;
            byte b2 = 5;
            int lineY = infoTop + b1;
            // The line count is the panel height divided by the line step: a 60-pixel panel with
            // nLineH 22 fits 60 / 20 = 3 lines, and shorter text stops early.
            for (byte b3 = 0; b3 < i / (this.disp.nLineH - 2); b3++) {
                if (b3 >= arrayOfString.length) {
                    break;
                }
                MainDisp.drawDString(arrayOfString[b3], this.disp.decWidth / 2 - (v[0] - infoLeft) / 2 + b2 + 1, lineY, graphics, 5912108, 13669736, 20);


                lineY += this.disp.nLineH - 2;
            }
        }

        v = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, this.disp.decWidth / 2, this.disp.decHeight / 2, this.nDrawClass, 1);
        drawButton(graphics, this.disp.decWidth - v[0], v[1], 2);

        this.game.bUpdate = 0;
    }
}
