/*
 * Shows modal text boxes from one shared instance: plain messages, yes/no questions, option lists,
 * step-by-step speech with a speaker name, captions, scrolling credits and a timed fade text
 * screen. alert, ask and select all end in setInfo. setInfo stores the wrapped lines, style and
 * button bits in static fields, runs any opening animation, then blocks in a loop that polls keys
 * and the pointer and calls disp.update every frame. draw and its helpers read the same static
 * fields, which setInfo fills before its loop and clears after it. setInfo returns a close code,
 * with the chosen option index in the bits above the low byte.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Dialog {
    /**
     * Single shared instance created by getInstance; dialog text and style live in static fields,
     * so every caller sees the same state.
     */
    private static Dialog DiaInstance = null;
    /**
     * Close codes returned by setInfo; 1, 2 and 4 are also the OK, cancel and close bits of the
     * nType mask, and 8 makes setInfo force a full redraw once the dialog closes.
     */
    static final byte MCANCEL = 2;
    static final byte MCLOSE = 4;
    static final byte MOK = 1;
    static final byte MUPDATE = 8;
    /**
     * Height of the box frame in pixels, set per style in setInfo and grown by the option rows;
     * nBystep also uses it as the page height when stepping through long speech.
     */
    public static short nFrameHeight = 0;
    /**
     * Message text after wrapping to the box width, one entry per line.
     */
    public static String[] strInfo = null;
    /**
     * Display style 0 to 6 from the last setInfo call; draw and byStepDrawMessage branch on it.
     */
    public static byte nCharType = 0;
    public static String[] strOption = null;
    public static short[] idInfo = null;
    /**
     * Fade value for style 6 written by Fin_setColor: positive while rising, negative while
     * falling, 0 when idle.
     */
    public static int nSetColor = 0;
    /**
     * Speaker name for styles 1 and 2; the empty string means no name, and setInfo resets it on
     * close, so it must be set before each call.
     */
    public static String nName = "";
    /**
     * Index of the first line byStepDrawMessage draws; nBystep advances it one page at a time.
     */
    public static int nTempj = 0;
    /**
     * Copy of strInfo with open colour markers carried onto following lines; byStepDrawMessage may
     * still prepend markers to its entries while drawing.
     */
    public static String[] B_strInfo = null;
    /**
     * Pixel offset of the scrolling credits in styles 4 and 5; draw adds 1 per frame and setInfo
     * resets it to 0 once the scroll is done.
     */
    public static short MoveStr = 0;
    public byte imgHeadType = 0;
    public short nGe;
    public short nGel;
    public short nwidthb = 0;
    private short stepWidthCount = 0;
    private short nInfoY = 0;
    private short nInfoWidth = 0;
    private short nInfoHeight = 0;
    private byte nInfoType = 0;
    /**
     * Highlighted option row; setInfo also packs it into its return value.
     */
    private byte nInfoSelect = 0;
    /**
     * Frame growth in percent for styles 1 and 2; draw prints the text only once this reaches 100.
     */
    public byte nDynamic = 0;
    protected Games game = null;
    protected MainDisp disp = null;

    private Dialog(Games game) {
        this.game = game;
        this.disp = game.disp;
    }

    /**
     * Creates the instance on the first call only; the game passed on any later call is ignored.
     */
    public static Dialog getInstance(Games game) {
        if (DiaInstance == null) {
            DiaInstance = new Dialog(game);
        }
        return DiaInstance;
    }

    /**
     * Works from elapsed = now - game.startTime and a period T = (wordChangeTime + 1) * 1000 ms.
     * During the first T the value rises as elapsed * 255 / T. Between T and 2T it keeps its last
     * value, and after 2T it falls as -(elapsed - 2T) * 255 / T. With wordChangeTime 0, 500 ms
     * gives 127 and 2500 ms gives -127; setInfo keeps calling this until 3T has passed.
     */
    void Fin_setColor() {
        if (System.currentTimeMillis() - this.game.startTime < (this.game.wordChangeTime + 1) * 1000) {
            nSetColor = (int) ((System.currentTimeMillis() - this.game.startTime) * 255L / ((this.game.wordChangeTime + 1) * 1000));
        } else if (System.currentTimeMillis() - this.game.startTime > (this.game.wordChangeTime + 1) * 2000) {
            nSetColor = -((int) ((System.currentTimeMillis() - this.game.startTime - (this.game.wordChangeTime + 1) * 2000) * 255L / ((this.game.wordChangeTime + 1) * 1000)));
        }
    }

    /**
     * Shows a message with nType 8, so no OK, cancel or close bit is set. The third argument
     * reaches setInfo as the display style, not as a delay, and setInfo's own delay is 0. isDialog
     * is left unchanged only for style 1, so in speech boxes SOFTKEY2 can still skip the
     * conversation.
     */
    void alert(String strInfo2, short[] idInfo2, int nDelay) {
        if (nDelay != 1) {
            this.game.isDialog = false;
        }
        setInfo(strInfo2, 8, 0, null, idInfo2, nDelay);
        // This runs after setInfo has returned, so runSMSConfirm(1) starts only once that
        // particular message has been dismissed.
        if (strInfo2.equals(this.game.StrWords[85])) {
            this.game.runSMSConfirm(1);
        }
    }

    /**
     * nType 11 sets the update, cancel and OK bits, so the box closes with 1 or 2, and true means
     * it closed with 1; nMc is passed as the display style. Clearing isDialog makes SOFTKEY2 act
     * as cancel instead of skipping a conversation.
     */
    boolean ask(String strInfo2, int nMc) {
        this.game.isDialog = false;
        return setInfo(strInfo2, 11, 0, null, null, nMc) == 1;
    }

    /**
     * Draws the speaker decoration for styles 1 and 2, then up to nCharCount lines of B_strInfo
     * starting at line nTempj. Text goes out one character at a time so colour markers can switch
     * colour mid-line. Style 2 centres each line and starts one line lower when a name is shown;
     * other styles draw lines left-aligned.
     */
    void byStepDrawMessage(Graphics g, int x, int y, short[] id, int nCharCount, int color) {
        int nNowHeight = y;
        switch (nCharType) {
            case 1:
                if (id != null) {
                    // imgHeadType 1 puts the portrait frame at x 0 and the name plate near the
                    // right edge; any other value mirrors them.
                    if (this.imgHeadType == 1) {
                        this.disp.drawFrame(g, id, 0, (MainDisp.decHeight - nFrameHeight) - 5, this.game.nGameStatus[0] / 2, -1, null);
                    } else {
                        this.disp.drawFrame(g, id, MainDisp.decWidth, (MainDisp.decHeight - nFrameHeight) - 5, this.game.nGameStatus[0] / 2, -1, null);
                    }
                }
                if (!nName.equals("")) {
                    if (this.imgHeadType == 1) {
                        this.disp.drawUI(g, this.disp.uiSTRole, MainDisp.decWidth, y - 4, 2, -1, null);
                        g.setColor(16777215);
                        MainDisp.drawDString(nName, MainDisp.decWidth - 50, y - 23, g, 16777215, 0, 17);
                        break;
                    } else {
                        this.disp.drawUI(g, this.disp.uiSTRole, 0, y - 4, 3, -1, null);
                        g.setColor(16777215);
                        MainDisp.drawDString(nName, 50, y - 23, g, 16777215, 0, 17);
                        break;
                    }
                }
                break;
            case 2:
                // The style 2 name and its icon are drawn only when both exist, and only then does
                // the text move down one line.
                if (id != null && !nName.equals("")) {
                    this.disp.drawFrame(g, id, ((MainDisp.decWidth / 2) - (this.disp.font.stringWidth(nName) / 2)) - 10, y + 3, 9, -1, null);
                    g.setColor(16777215);
                    g.drawString(nName, (MainDisp.decWidth / 2) - (this.disp.font.stringWidth(nName) / 2), y, 0);
                    nNowHeight += this.disp.nLineH;
                    break;
                }
                break;
        }
        // Clips to the box so lines beyond nInfoHeight are cut off.
        g.setClip(x, y, MainDisp.decWidth, this.nInfoHeight);
        int nMaxLineCount = 0;
        // nMaxLineCount is the smaller of the line count and nCharCount; style 1 passes 3 (one
        // page), while style 2 passes every line.
        if (B_strInfo.length > nCharCount) {
            nMaxLineCount = nCharCount;
        } else if (B_strInfo.length <= nCharCount) {
            nMaxLineCount = B_strInfo.length;
        }
        // A negative start index is treated as 0.
        int stepor = nTempj;
        if (stepor < 0) {
            stepor = 0;
        }
        // colour marker carried between characters: '&' followed by a digit starts it, '|' ends it
        int nLastColor = 0;
        for (int j = 0; j < nMaxLineCount; j++) {
            // The next test requires j + stepor to be below the length, so the modulo never wraps
            // and stepor2 is simply j + stepor.
            int stepor2 = (j + stepor) % B_strInfo.length;
            if (j + stepor < B_strInfo.length) {
                if (B_strInfo[stepor2] == null) {
                    break;
                }
                int nNowStep = 0;
                int i = 0;
                while (i < B_strInfo[stepor2].length()) {
                    // '&' reads the one digit after it as the colour and '|' returns to the
                    // default colour; the digit itself is skipped by the third test because it
                    // follows '&'.
                    if (B_strInfo[stepor2].charAt(i) == '&') {
                        nLastColor = Integer.parseInt(B_strInfo[stepor2].substring(i + 1, i + 1 + 1));
                    } else if (B_strInfo[stepor2].charAt(i) == '|') {
                        nLastColor = 0;
                    } else if (i <= 0 || B_strInfo[stepor2].charAt(i - 1) != '&') {
                        // When a colour from an earlier line is still active and this line does
                        // not open with its own marker, "&" and the digit are prepended to the
                        // stored line instead of drawing. i then lands on the new digit, which is
                        // skipped, and the original first character is drawn at index 2. From then
                        // on the line starts with its marker, so this happens once per line. The
                        // last line is never changed.
                        if (i == 0 && stepor2 != B_strInfo.length - 1 && nLastColor != 0) {
                            B_strInfo[stepor2] = "&" + nLastColor + B_strInfo[stepor2];
                        } else {
                            // Markers 1 and 2 pick fixed RGB colours; any other value falls back
                            // to the color argument.
                            switch (nLastColor) {
                                case 1:
                                    g.setColor(16711680);
                                    break;
                                case 2:
                                    g.setColor(7402495);
                                    break;
                                default:
                                    g.setColor(color);
                                    break;
                            }
                            // Style 2 places each character at the box centre minus half the line
                            // width, which centres the line; nNowStep adds the widths of the
                            // characters already drawn.
                            if (nCharType == 2) {
                                g.drawString(String.valueOf(B_strInfo[stepor2].charAt(i)), x + 1 + nNowStep + (this.nInfoWidth / 2) + ((this.disp.getMaxWidth(B_strInfo[stepor2]) / 2) * (-1)), nNowHeight, 0);
                            } else {
                                g.drawString(String.valueOf(B_strInfo[stepor2].charAt(i)), x + 1 + nNowStep, nNowHeight + 2, 0);
                            }
                            // Advances by the glyph width only for drawn characters, so markers
                            // take up no horizontal space.
                            nNowStep += this.disp.font.stringWidth("" + B_strInfo[stepor2].charAt(i));
                        }
                    }
                    i++;
                }
                nNowHeight += this.disp.nLineH;
            } else {
                break;
            }
        }
        // Restores the full-screen clip for whatever is drawn next.
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
    }

    /**
     * Sets step drawing back to the first line and drops B_strInfo, so draw shows no text for
     * styles 1 and 2 until nBystep builds it again.
     */
    public void clearStepMessage() {
        nTempj = 0;
        this.stepWidthCount = 0;
        this.nwidthb = 0;
        B_strInfo = null;
    }

    /**
     * Renders the current dialog from the static fields: the style-specific body, then option
     * rows, the prompt arrow and command labels. y starts at the box top and is moved past the
     * text and options so the labels land below them. nTextH is the box bottom and limits how many
     * option rows are drawn.
     */
    void draw(Graphics g) {
        int x = (MainDisp.decWidth - this.nInfoWidth) / 2;
        int y = this.nInfoY;
        int nTextH = y + this.nInfoHeight;
        int nTextX = MainDisp.decWidth - 2;
        switch (nCharType) {
            case 0:
                // Style 0 frames the box with 13 px above the text, then draws the text scrolled
                // by disp.nOffset.
                this.disp.drawFrame(g, 0, this.nInfoY - 13, MainDisp.decWidth, nFrameHeight + 26, 1248525, 12, 12, 1, 8, 0);
                drawMessage(g, x, this.nInfoY - 5, this.nInfoWidth, this.nInfoHeight, strInfo, this.disp.nOffset, idInfo, 16777215, 0, true);
                y += (strInfo.length * this.disp.nLineH) - 5;
                break;
            case 1:
            case 2:
                // The frame grows from the centre. With nDynamic 40 and decWidth 240, x2 is 115,
                // so the frame starts at 115 - 46 = 69 and is 96 px wide; at 100 it starts at 0
                // and spans the screen. Its height grows the same way around the middle of
                // nFrameHeight.
                int x2 = ((MainDisp.decWidth + 0) / 2) - 5;
                this.disp.drawFrame(g, ((0 + 0) + x2) - ((this.nDynamic * x2) / 100), ((this.nInfoY + 0) + (nFrameHeight / 2)) - ((nFrameHeight / 2) * this.nDynamic / 100), ((MainDisp.decWidth + 0) * this.nDynamic) / 100, ((nFrameHeight + 5) * this.nDynamic) / 100, 1248525, 12, 12, 1, 8, 0);
                if (this.nDynamic >= 100 && B_strInfo != null) {
                    if (nCharType == 2) {
                        // Style 2 shows every line at once; style 1 shows three lines per page, as
                        // paged by nBystep.
                        byStepDrawMessage(g, x, this.nInfoY + 5, idInfo, strInfo.length, 16777215);
                    } else {
                        byStepDrawMessage(g, x, this.nInfoY + 4, idInfo, 3, 16777215);
                    }
                }
                nTextX -= 5;
                nTextH += 2;
                break;
            case 3:
                // Style 3 draws only strInfo[0] as a caption three quarters down the screen. The
                // caption text is drawn only while Rms.fontDyna is 0, and setInfo resets that
                // field for this style.
                this.disp.Rms.fontLine(g, ((MainDisp.decWidth / 2) - (this.disp.font.stringWidth(strInfo[0]) / 2)) - 8, MainDisp.decHeight - (MainDisp.decHeight / 4), (MainDisp.decWidth / 2) + (this.disp.font.stringWidth(strInfo[0]) / 2) + 8);
                if (this.disp.Rms.fontDyna == 0) {
                    g.setColor(16777215);
                    g.drawString(strInfo[0], (MainDisp.decWidth / 2) - (this.disp.font.stringWidth(strInfo[0]) / 2), MainDisp.decHeight - (MainDisp.decHeight / 4), 0);
                    break;
                }
                break;
            case 4:
                // Style 4 draws credits on black, line k at decHeight + k * nLineH - MoveStr, so
                // they rise one pixel per frame; at most 30 lines are drawn.
                int lineY = MainDisp.decHeight;
                int psize = this.disp.nLineH;
                g.setColor(0);
                g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
                for (int k = 0; k < 30 && k < strInfo.length; k++) {
                    MainDisp.drawDString(strInfo[k], 12, lineY - MoveStr, g, 16777215, 0, 20);
                    lineY += psize;
                }
                MoveStr = (short) (MoveStr + 1);
                break;
            case 5:
                int lineY2 = MainDisp.decHeight;
                int psize2 = this.disp.nLineH;
                g.setColor(0);
                g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
                // Style 5 adds an object frame at the screen centre and clips the rising text to
                // the lower half of the screen.
                this.disp.drawFrame(g, this.disp.nObjPos[this.game.nObjItem[1][1]][0], MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.game.nGameStatus[0] / 2, -1, null);
                g.setClip(0, MainDisp.decHeight / 2, MainDisp.decWidth, MainDisp.decHeight / 2);
                for (int k = 0; k < 30 && k < strInfo.length; k++) {
                    MainDisp.drawDString(strInfo[k], 12, lineY2 - MoveStr, g, 16777215, 0, 20);
                    lineY2 += psize2;
                }
                MoveStr = (short) (MoveStr + 1);
                break;
            case 6:
                g.setColor(0);
                g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
                // Negative fade values go to disp.setColor with white as the base and others with
                // black; lines are centred horizontally and spaced 30 px apart.
                if (nSetColor < 0) {
                    this.disp.setColor(g, 16777215, nSetColor);
                } else {
                    this.disp.setColor(g, 0, nSetColor);
                }
                for (int k = 0; k < strInfo.length; k++) {
                    g.drawString(strInfo[k], (MainDisp.decWidth / 2) - (this.disp.font.stringWidth(strInfo[k]) / 2), (MainDisp.decHeight / 2) - (strInfo.length * 10) + (k * 30), 0);
                }
                // A bottom of -20 keeps the option loop from running for any box top at or above
                // -20.
                nTextH = -20;
                break;
        }
        g.setClip(x, y, this.nInfoWidth, this.nInfoHeight);
        // Option rows are centred and drawn only while they fit above nTextH; the selected row
        // gets a full-width white bar with blue text.
        if (strOption != null) {
            int x3 = x + (this.nInfoWidth / 2);
            int j = 0;
            while (j < strOption.length && y < nTextH) {
                int us = this.disp.font.stringWidth(strOption[j]) / 2;
                g.setColor(16777215);
                if (j == this.nInfoSelect) {
                    g.setColor(16777215);
                    g.fillRect(0, y, MainDisp.decWidth, this.disp.nLineH - 1);
                    g.setColor(255);
                }
                g.drawString(strOption[j], x3 - us, y, 20);
                y += this.disp.nLineH;
                j++;
            }
            y += 5;
        }
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        // With no OK, cancel or close bit set, styles 0 to 2 get a bobbing prompt arrow. sint
        // cycles through 1, 2 and 3 as nGameStatus[0] advances and shifts the arrow down by that
        // many pixels. Style 1 draws the arrow at the left and adds a skip command label.
        if ((this.nInfoType & 7) == 0 && nCharType < 3) {
            int sint = (this.game.nGameStatus[0] / 2) % 3 + 1;
            if (nCharType == 1) {
                this.disp.drawUI(g, this.disp.uiMenu, 15, (nTextH - 1) - 14 + sint, 10, 0, null);
                this.disp.drawUI(g, this.disp.uiMenu, 15, (nTextH - 1) - 14 + sint, 10, 1, null);
                GameUI.drawCommand(g, "", "\u8df3\u8fc7", (MainDisp.decWidth - this.nInfoWidth) / 2, MainDisp.decHeight - 2, 16777215);
            } else {
                this.disp.drawUI(g, this.disp.uiMenu, nTextX - 12, (nTextH - 1) - 10 + sint, 10, 0, null);
                this.disp.drawUI(g, this.disp.uiMenu, nTextX - 12, (nTextH - 1) - 10 + sint, 10, 1, null);
            }
        }
        // The cancel bit draws the cancel-side label, with different text depending on whether
        // options are shown; style 3 never draws labels.
        if ((this.nInfoType & 2) == 2 && nCharType != 3) {
            if (strOption != null) {
                GameUI.drawCommand(g, "", "\u53d6\u6d88", (MainDisp.decWidth - this.nInfoWidth) / 2, (y + this.disp.nLineH) - 2, 16777215);
            } else {
                GameUI.drawCommand(g, "", "\u5426", (MainDisp.decWidth - this.nInfoWidth) / 2, (y + this.disp.nLineH) - 2, 16777215);
            }
        }
        // The OK bit draws the confirm-side label the same way.
        if ((this.nInfoType & 1) == 1 && nCharType != 3) {
            if (strOption != null) {
                GameUI.drawCommand(g, "\u786e\u5b9a", "", (MainDisp.decWidth - this.nInfoWidth) / 2, (y + this.disp.nLineH) - 2, 16777215);
            } else {
                GameUI.drawCommand(g, "\u662f", "", (MainDisp.decWidth - this.nInfoWidth) / 2, (y + this.disp.nLineH) - 2, 16777215);
            }
        }
    }

    /**
     * Draws wrapped lines inside (x, y, w, h), starting at line srcLine and showing h / nLineH
     * lines or until str runs out; h 100 with nLineH 20 gives 5 lines. With a frame id, the frame
     * is offset by the rectangle from getFrameRect, and the text is indented by that rectangle's
     * right minus left. The scroll arrows follow disp.nOffset and disp.nMaxH, not srcLine, and
     * appear only when bKey is true.
     */
    void drawMessage(Graphics g, int x, int y, int w, int h, String[] str, int srcLine, short[] idInfo2, int color, int nTextOption, boolean bKey) {
        int arrNowHeight = 0;
        if (idInfo2 != null) {
            short[] idTemp = new short[4];
            this.disp.getFrameRect(0, 0, idInfo2[0], idTemp, -1);
            this.disp.drawFrame(g, idInfo2, x - idTemp[0], y - idTemp[1], this.disp.nTimer, -1, null);
            arrNowHeight = 0 + (idTemp[2] - idTemp[0]);
        }
        g.setClip(x, y, w, h);
        int nowY = y + 1;
        int endLine = h / this.disp.nLineH;
        for (int j = 0; j < endLine; j++) {
            int i = j + srcLine;
            if (i >= str.length) {
                break;
            }
            MainDisp.drawDString(str[i], x + 1 + arrNowHeight, nowY, g, color, nTextOption, 20);
            nowY += this.disp.nLineH;
        }
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        // The up arrow shows once scrolled; the down arrow shows while nOffset + 1 < nMaxH.
        if (this.disp.nOffset > 0 && bKey) {
            this.disp.drawUI(g, this.disp.uiMenu, (MainDisp.decWidth / 2) - 15, MainDisp.decHeight - 19, 4, 2, null);
        }
        if (this.disp.nOffset + 1 < this.disp.nMaxH && bKey) {
            this.disp.drawUI(g, this.disp.uiMenu, (MainDisp.decWidth / 2) + 14, MainDisp.decHeight - 19, 4, 3, null);
        }
    }

    /**
     * Drops the shared text, options and frame id; nName, nCharType and the step position are left
     * as they are.
     */
    public void freeDialog() {
        idInfo = null;
        strOption = null;
        strInfo = null;
        B_strInfo = null;
    }

    /**
     * Builds B_strInfo for step drawing and, for type 1, blocks while the reader pages through.
     * Each page is nFrameHeight / nLineH - 1 lines; with a four-line frame that is 3, which
     * matches the three lines draw shows for style 1. Other types only prepare the lines.
     */
    void nBystep(String[] strinfo, int nHeightHead, boolean arrSound, int nWidthHead, int nYHead, int type) {
        clearStepMessage();
        this.disp.clearKey();
        this.disp.clearPointer();
        // These values overwrite the geometry setInfo computed; for style 1 the height passed in
        // is the frame height.
        this.nInfoHeight = (short) nHeightHead;
        this.nInfoWidth = (short) nWidthHead;
        this.nInfoY = (short) nYHead;
        B_strInfo = new String[strinfo.length];
        B_strInfo[0] = "";
        for (int j = 0; j < strinfo.length; j++) {
            B_strInfo[j] = strinfo[j];
        }
        // an unclosed colour marker continues on the next line
        for (int j = 0; j < strinfo.length; j++) {
            boolean bCheckColor = false;
            int nCurrentColor = 0;
            // The scan remembers the position after the last '&' and clears the flag at a
            // following '|', so only a marker left open at the line end is carried. For "a&1bc"
            // the next line gets "&1" in front. That line is scanned next, so an open marker can
            // spread across several lines.
            for (int i = 0; i < B_strInfo[j].length(); i++) {
                if (B_strInfo[j].charAt(i) == '&') {
                    bCheckColor = true;
                    nCurrentColor = i + 1;
                }
                if (bCheckColor && B_strInfo[j].charAt(i) == '|') {
                    bCheckColor = false;
                }
            }
            if (bCheckColor && j + 1 < strinfo.length) {
                B_strInfo[j + 1] = "&" + B_strInfo[j].charAt(nCurrentColor) + B_strInfo[j + 1];
            }
        }
        if (type == 1) {
            int nFirstLine = 0;
            while ((nFrameHeight / this.disp.nLineH) + nFirstLine - 1 < strinfo.length) {
                // Keeps animating at 50 ms per frame until an advance key or a tap arrives.
                while (this.disp.getKey() != MainDisp.KEY_SOFTKEY1 && this.disp.getKey() != MainDisp.KEY_SOFTKEY2 && this.disp.getKey() != MainDisp.KEY_SOFTKEY3 && this.disp.getKey() != MainDisp.KEY_NUM5 && this.disp.getPointer() == 0) {
                    this.disp.nTimer++;
                    this.game.nGameStatus[0]++;
                    this.game.bUpdate |= 1;
                    this.disp.update();
                    this.disp.sleep(50);
                }
                // SOFTKEY2 returns without clearing the key. setInfo then skips its own key
                // clearing and handles SOFTKEY2 in its first pass.
                if (this.disp.getKey() == MainDisp.KEY_SOFTKEY2) {
                    return;
                }
                this.disp.clearKey();
                this.disp.clearPointer();
                nFirstLine += (nFrameHeight / this.disp.nLineH) - 1;
                nTempj = nFirstLine;
            }
        }
        // Clearing input stops the last paging key from also closing the dialog.
        this.disp.clearKey();
        this.disp.clearPointer();
    }

    /**
     * Shows strInfo2 with the rows in strSelect, in style 0; bMc adds the cancel bit (11 instead
     * of 9). Returns the chosen row if the box closed with OK, otherwise -1. Choosing row 2 and
     * confirming gives 1 | 2 << 8 = 513, so 513 & 255 is 1 and 513 >> 8 is 2.
     */
    int select(String strInfo2, String[] strSelect, boolean bMc) {
        int key;
        this.game.isDialog = false;
        if (bMc) {
            key = setInfo(strInfo2, 11, 0, strSelect, null, 0);
        } else {
            key = setInfo(strInfo2, 9, 0, strSelect, null, 0);
        }
        if ((key & 255) != 1) {
            return -1;
        }
        return key >> 8;
    }

    /**
     * Shows one dialog and blocks until it closes. nType bits are 1 OK, 2 cancel, 4 close and 8
     * redraw after closing; nCharType2 picks the style, strOption2 adds selectable rows, and
     * nDelay auto-closes after that many frames. Returns the close code 1, 2 or 4, or 0 for style
     * 4, with the selected row shifted left by 8 when options were shown.
     */
    int setInfo(String strInfo2, int nType, int nDelay, String[] strOption2, short[] idInfo2, int nCharType2) {
        nCharType = (byte) nCharType2;
        this.nInfoWidth = (short) (MainDisp.decWidth - 16);
        idInfo = idInfo2;
        this.nInfoType = (byte) nType;
        // Each style sets its wrap width and box height; splitString wraps the text to nInfoWidth.
        switch (nCharType2) {
            case 0:
                this.nInfoWidth = (short) (MainDisp.decWidth - 28);
                strInfo = this.disp.splitString(strInfo2, this.nInfoWidth, true, 0, true);
                // For style 0, nInfoHeight equals nFrameHeight: the text height plus 3 px.
                nFrameHeight = (short) ((strInfo.length * this.disp.nLineH) + 3);
                this.nInfoHeight = (short) Math.max(strInfo.length * this.disp.nLineH, nFrameHeight);
                break;
            case 1:
                // Style 1 always frames four lines; longer speech is paged by nBystep instead of
                // enlarging the box.
                nFrameHeight = (short) (this.disp.nLineH * 4);
                this.nInfoWidth = (short) (MainDisp.decWidth - 36);
                strInfo = this.disp.splitString(strInfo2, this.nInfoWidth, true, 0, true);
                this.nInfoHeight = (short) Math.max(strInfo.length * this.disp.nLineH, nFrameHeight);
                break;
            case 2:
                nFrameHeight = (short) (this.disp.nLineH * 3);
                this.nInfoWidth = (short) (MainDisp.decWidth - 32);
                strInfo = this.disp.splitString(strInfo2, this.nInfoWidth, true, 0, true);
                // The style 2 box fits the text plus one line for the name, and the frame takes
                // the same height; idInfo becomes the menu frame drawn beside the name.
                if (nName.equals("")) {
                    this.nInfoHeight = (short) (strInfo.length * this.disp.nLineH);
                } else {
                    this.nInfoHeight = (short) ((strInfo.length * this.disp.nLineH) + this.disp.nLineH);
                }
                nFrameHeight = this.nInfoHeight;
                idInfo = (short[]) this.disp.uiMenu.elementAt(1);
                break;
            case 3:
                this.nInfoWidth = (short) (MainDisp.decWidth - 16);
                strInfo = this.disp.splitString(strInfo2, this.nInfoWidth, true, 0, true);
                this.nInfoHeight = (short) (strInfo.length * this.disp.nLineH);
                break;
            case 4:
            case 5:
                this.nInfoWidth = (short) (MainDisp.decWidth - 24);
                strInfo = this.disp.splitString(strInfo2, this.nInfoWidth, true, 0, true);
                this.nInfoHeight = (short) (strInfo.length * this.disp.nLineH);
                break;
            case 6:
                // Style 6 splits only at '$', without wrapping.
                strInfo = MainDisp.splitString(strInfo2, '$');
                break;
        }
        this.game.nDrawMapName = true;
        this.game.nDrawGetGoods = true;
        // Reserves half a line for the command labels when any button bit is set.
        if ((this.nInfoType & 7) != 0) {
            this.nInfoHeight = (short) (this.nInfoHeight + (this.disp.nLineH / 2));
        }
        // Options add one line each plus 5 px to both box and frame.
        if (strOption2 != null) {
            strOption = strOption2;
            this.nInfoHeight = (short) (this.nInfoHeight + (strOption2.length * this.disp.nLineH) + 5);
            nFrameHeight = (short) (nFrameHeight + (strOption2.length * this.disp.nLineH) + 5);
        }
        // A box taller than decHeight - 24 is capped there, and disp.nMaxH becomes the number of
        // hidden lines, plus 2 with buttons. With decHeight 320, nLineH 20 and height 340: (340 -
        // 320 + 24) / 20 = 2, and the box height becomes 296.
        if (this.nInfoHeight > MainDisp.decHeight - 24) {
            this.disp.nMaxH = (this.nInfoHeight - MainDisp.decHeight) + 24;
            this.disp.nMaxH /= this.disp.nLineH;
            this.nInfoHeight = (short) (MainDisp.decHeight - 24);
            if ((this.nInfoType & 7) != 0) {
                this.disp.nMaxH += 2;
            }
        } else {
            this.disp.nMaxH = 0;
        }
        // 0 while the dialog is open, otherwise the closing code (1 ok, 2 cancel, 4 close)
        int buClose = 0;
        // Every dialog opens unscrolled with the first option selected.
        this.disp.nOffset = 0;
        this.nInfoSelect = 0;
        // By default the box is bottom-aligned 4 px above the screen edge, or centred when options
        // are shown; the style switch below can override this.
        this.nInfoY = (short) ((MainDisp.decHeight - this.nInfoHeight) - 4);
        if (strOption2 != null) {
            this.nInfoY = (short) ((MainDisp.decHeight / 2) - (this.nInfoHeight / 2));
        }
        switch (nCharType2) {
            case 1:
                this.nInfoY = (short) ((MainDisp.decHeight - nFrameHeight) - 5);
                // Shows the frame at 20, 40, 60 and 80 percent, one frame each. The loop exits
                // with nDynamic at 100, which is what lets draw print the text.
                for (this.nDynamic = (byte) 20; this.nDynamic < 100; this.nDynamic = (byte) (this.nDynamic + 20)) {
                    this.disp.update();
                    this.disp.sleep(50);
                }
                // Style 1 pages through long text before the normal input loop starts.
                nBystep(strInfo, nFrameHeight, false, this.nInfoWidth, this.nInfoY, nCharType2);
                break;
            case 2:
                this.nInfoY = (short) ((MainDisp.decHeight / 2) - (this.nInfoHeight / 2));
                for (this.nDynamic = (byte) 20; this.nDynamic < 100; this.nDynamic = (byte) (this.nDynamic + 20)) {
                    this.disp.update();
                    this.disp.sleep(50);
                }
                nBystep(strInfo, this.nInfoHeight, false, this.nInfoWidth, this.nInfoY, nCharType2);
                break;
            case 3:
                this.nInfoY = (short) (MainDisp.decHeight - (MainDisp.decHeight / 4));
                this.disp.Rms.fontDyna = 0;
                break;
            case 4:
                // Blocks until the credits have moved past their full height plus one screen. draw
                // adds 1 to MoveStr per frame, and any key or tap adds 8. The input loop below is
                // skipped for style 4, so after the 800 ms pause setInfo returns 0.
                while (MoveStr < (strInfo.length * this.disp.nLineH) + MainDisp.decHeight) {
                    int pPress = this.disp.getPointer();
                    int key = this.disp.getKey();
                    if (key != 0 || pPress != 0) {
                        MoveStr = (short) (MoveStr + 8);
                    }
                    this.disp.update();
                }
                MoveStr = 0;
                this.disp.sleep(800);
                break;
            case 5:
                // Style 5 scrolls only half a screen beyond the text, speeds up by 2 per input and
                // closes with 1.
                while (MoveStr < (strInfo.length * this.disp.nLineH) + (MainDisp.decHeight / 2)) {
                    int pPress = this.disp.getPointer();
                    int key = this.disp.getKey();
                    if (key != 0 || pPress != 0) {
                        MoveStr = (short) (MoveStr + 2);
                    }
                    this.disp.update();
                }
                MoveStr = 0;
                buClose = 1;
                this.disp.sleep(800);
                break;
            case 6:
                // Style 6 restarts the fade clock and runs for 3T (see Fin_setColor) in 20 ms
                // frames, then closes with 1.
                nSetColor = 0;
                this.game.startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - this.game.startTime < (this.game.wordChangeTime + 1) * 3000) {
                    Fin_setColor();
                    this.disp.update();
                    this.disp.sleep(20);
                }
                buClose = 1;
                nSetColor = 0;
                break;
        }
        int nTick = 0;
        // A SOFTKEY2 left by nBystep is kept for the loop below; any other input pressed before
        // this point is dropped.
        if (this.disp.getKey() != MainDisp.KEY_SOFTKEY2) {
            this.disp.clearKey();
            this.disp.clearPointer();
        }
        // Polls once per frame until a close code is set; style 4 never enters this loop.
        while (buClose == 0 && nCharType2 != 4) {
            this.disp.ClearPointerRect();
            int key = this.disp.getKey();
            int pPress = this.disp.getPointer();
            if (pPress != 0) {
                // The pointer value packs x in the high 16 bits and y in the low 16 bits:
                // 0x00780050 gives (120, 80).
                int px = pPress >> 16;
                int py = pPress & 65535;
                int x = (MainDisp.decWidth - this.nInfoWidth) / 2;
                int y = this.nInfoY;
                int nTextH = y + this.nInfoHeight;
                if (strOption2 == null) {
                    int nAnswerBak = nTextH - 8;
                    this.disp.pointerMessage(px, py);
                    // With no button bits, style 1 maps taps on the left half to SOFTKEY1 and on
                    // the right half to SOFTKEY2, so they go through the key handling below. Other
                    // styles close with 4 on any tap.
                    if ((this.nInfoType & 7) == 0) {
                        if (nCharType2 == 1) {
                            this.disp.setPointerRect(0, MainDisp.decWidth / 2, 0, MainDisp.decWidth / 2, MainDisp.decHeight, MainDisp.KEY_SOFTKEY2);
                            this.disp.setPointerRect(1, 0, 0, MainDisp.decWidth / 2, MainDisp.decHeight, MainDisp.KEY_SOFTKEY1);
                            key = this.disp.PointerArea(px, py);
                        } else {
                            int[] npRect = {0, 0, MainDisp.decWidth, MainDisp.decHeight};
                            if (MainDisp.isInRect(npRect, px, py)) {
                                buClose = 4;
                            }
                        }
                    }
                    // The close bit has a 12-pixel-wide target at the right edge, just above the
                    // box bottom.
                    int[] npRect2 = {MainDisp.decWidth - 12, (nAnswerBak - this.disp.nLineH) - 6, MainDisp.decWidth, nAnswerBak - 2};
                    if ((this.nInfoType & 4) == 4 && MainDisp.isInRect(npRect2, px, py)) {
                        buClose = 4;
                    }
                    // Cancel and OK use 200-pixel areas at the bottom right and bottom left. OK is
                    // tested last, so where the two areas overlap and both bits are set, a tap
                    // closes with 1.
                    int[] npRect3 = {MainDisp.decWidth - 200, MainDisp.decHeight - 200, MainDisp.decWidth + 0, MainDisp.decHeight};
                    if ((this.nInfoType & 2) == 2 && MainDisp.isInRect(npRect3, px, py)) {
                        buClose = 2;
                    }
                    int[] npRect4 = {0, MainDisp.decHeight - 200, 200, MainDisp.decHeight};
                    if ((this.nInfoType & 1) == 1 && MainDisp.isInRect(npRect4, px, py)) {
                        buClose = 1;
                    }
                } else {
                    // With options, a tap on a row selects it (getPointerNum gives -1 otherwise),
                    // and the area under the rows maps to SOFTKEY1 to confirm.
                    int y2 = y + (strInfo.length * this.disp.nLineH - 5);
                    int x2 = x + (this.nInfoWidth / 2);
                    for (int j = 0; j < strOption.length; j++) {
                        int nNowOffieHeight = this.disp.font.stringWidth(strOption[j]) / 2;
                    }
                    int result = this.disp.getPointerNum(px, py, strOption.length, 1, 14, y2, MainDisp.decWidth - 28, 21, 0, 0);
                    this.disp.setPointerRect(0, 3, (strOption.length * this.disp.nLineH) + y2, 60, this.disp.nLineH, MainDisp.KEY_SOFTKEY1);
                    key = this.disp.PointerArea(px, py);
                    if (result != -1) {
                        this.nInfoSelect = (byte) result;
                    }
                }
            }
            if (key != 0) {
                if (strOption2 != null) {
                    // Keys move the selection; when the selected row falls below the visible part
                    // of a capped box, the view scrolls down one line.
                    this.nInfoSelect = (byte) MainDisp.runLRUD(this.nInfoSelect, strOption2.length, key, 6);
                    this.disp.clearKey();
                    this.disp.clearPointer();
                    if (this.disp.nMaxH > 0 && strOption2.length - this.nInfoSelect > this.disp.nMaxH - this.disp.nOffset) {
                        this.disp.nOffset++;
                    }
                } else if (this.disp.nMaxH > 0) {
                    // Without options, keys scroll a capped box within nMaxH.
                    this.disp.nOffset = MainDisp.runLRUD(this.disp.nOffset, this.disp.nMaxH, key, 2);
                }
                switch (key) {
                    // CLEAR closes with 4 when no button bit is set, with 2 when the cancel bit is
                    // set, otherwise with 4 when the close bit is set; with only OK set it does
                    // nothing.
                    case MainDisp.KEY_CLEAR:
                        if ((this.nInfoType & 7) == 0) {
                            buClose = 4;
                        }
                        if ((this.nInfoType & 2) != 2) {
                            if ((this.nInfoType & 4) == 4) {
                                buClose = 4;
                                break;
                            }
                        } else {
                            buClose = 2;
                            break;
                        }
                        break;
                    // Confirm keys close with 4 when no bits are set and with 1 when OK is set,
                    // but the close bit, tested last, turns that into 4.
                    case MainDisp.KEY_SOFTKEY1:
                    case MainDisp.KEY_NUM5:
                    case MainDisp.KEY_SOFTKEY3:
                        if ((this.nInfoType & 7) == 0) {
                            buClose = 4;
                        }
                        if ((this.nInfoType & 1) == 1) {
                            buClose = 1;
                        }
                        if ((this.nInfoType & 4) == 4) {
                            buClose = 4;
                            break;
                        }
                        break;
                    // While game.isDialog is set, SOFTKEY2 skips the conversation by setting
                    // game.jumpDialog and closing with 1; otherwise it acts like CLEAR.
                    case MainDisp.KEY_SOFTKEY2:
                        if (this.game.isDialog) {
                            this.game.jumpDialog = true;
                            buClose = 1;
                            break;
                        } else {
                            if ((this.nInfoType & 7) == 0) {
                                buClose = 4;
                            }
                            if ((this.nInfoType & 2) != 2) {
                                if ((this.nInfoType & 4) == 4) {
                                    buClose = 4;
                                    break;
                                }
                            } else {
                                buClose = 2;
                                break;
                            }
                        }
                        break;
                }
            }
            // Each frame marks a redraw, advances the animation counters, updates, then waits 50
            // ms.
            this.game.bUpdate |= 1;
            this.game.nGameStatus[0]++;
            this.disp.update();
            this.disp.sleep(50);
            nTick++;
            this.disp.nTimer++;
            // Auto-closes after nDelay frames, about nDelay * 50 ms plus update time, but only for
            // boxes with the close bit or an nType of 0. alert, ask and select all pass 0, so they
            // never time out.
            if (nDelay > 0 && nTick > nDelay && ((this.nInfoType & 4) == 4 || this.nInfoType == 0)) {
                buClose = 1;
            }
        }
        // Input is cleared so the closing key is not read again after return.
        this.disp.clearKey();
        this.disp.clearPointer();
        idInfo = null;
        // The selected row goes into bits 8 and up: row 3 confirmed gives 1 | 768 = 769.
        if (strOption != null) {
            buClose |= this.nInfoSelect << 8;
        }
        // Shared state is cleared on every close, including nName and the fade value.
        strInfo = null;
        B_strInfo = null;
        nName = "";
        strOption = null;
        nSetColor = 0;
        // With the update bit, the low seven flags of bUpdate are set and one more frame is drawn,
        // so the screen is refreshed without the box.
        if ((nType & 8) != 0) {
            this.game.bUpdate = 127;
            this.disp.update();
        }
        return buClose;
    }
}
