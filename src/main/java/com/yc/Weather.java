/*
 * Animates one weather particle, with one Weather object per drop or flake. The constructor sets
 * up falling particles (types 1 to 3) or a drifting sprite (type 4). The game loop calls run to
 * advance position and draw to paint it using the same type ID. Falling particles move only once
 * every nbFrameMax calls and respawn above the screen after passing the bottom.
 */
package com.yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

/**
 * Weather effect animation
 */
public class Weather {
    /**
     * Random number generator
     */
    public static Random random = new Random();
    private boolean direc = true;
    private int nbFrameMax = 0;
    private int currentFrame = 0;
    /**
     * Screen size is copied from MainDisp when the object is built, so a later size change is not
     * seen by existing particles.
     */
    int GAME_WIDTH = MainDisp.decWidth;
    int GAME_HEIGHT = MainDisp.decHeight;
    int XOFFSET = 0;
    int YOFFSET = 0;
    int XINIT = 0;
    int YINIT = 0;
    protected Games game;//Game variables
    public int speed_param;
    private int x;
    private int speed;
    private int balance;
    private int moveX;
    private int y;

    public Weather(int speedParam, int nbFrameMax, Games game, int type) {
        this.game = game;
        switch (type) {
            case 1:
            case 2:
            case 3:
                this.nbFrameMax = nbFrameMax;
                this.speed_param = speedParam;
                // x spans twice the screen width because moveX only decreases over time, pulling
                // particles that start off-screen right into view.
                this.x = Weather.getRandom(GAME_WIDTH * 2);
                // Speed falls in speed_param/2 to speed_param; with speedParam 10 that is
                // getRandom(5) + 5, so 5 to 10.
                this.speed = Weather.getRandom(this.speed_param / 2) + this.speed_param
                        / 2;
                this.balance = Weather.getRandom(this.speed_param) + this.speed_param
                        + 10;
                this.moveX = Weather.getRandom(this.speed_param) + this.speed_param
                        + 10;
                // Starting y is spread over 1.5 screen heights ending at the bottom: with height
                // 320 it is 320 minus 0..480, so -160 to 320, giving staggered first entries.
                this.y = -Weather.getRandom(GAME_HEIGHT + (GAME_HEIGHT / 2))
                        + GAME_HEIGHT;
                this.direc = false;
                break;
            case 4:
                this.x = Weather.getRandom(480);
                this.y = Weather.getRandom(480);
                break;
        }
    }

    /**
     * Get a random number
     *
     * @param value Random range
     * @return Random number
     */
    public static int getRandom(int value) {
        // Returns 0 to value inclusive: the remainder lies strictly between -(value+1) and
        // value+1, and abs folds negatives into range, so getRandom(1) yields 0 or 1.
        return Math.abs(random.nextInt() % (value + 1));
    }

    /**
     * Draw weather effect
     *
     * @param graphics  Drawing object
     * @param weatherID Weather type
     */
    public void draw(Graphics graphics, int weatherID) {
        graphics.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
        switch (weatherID) {
            case 1:
                graphics.setColor(16777215);
                // Faster particles draw as 2x2 dots, slower ones as single pixels.
                if (this.speed > this.speed_param / 2) {
                    graphics.fillRect(this.XOFFSET + this.x + this.moveX,
                            YOFFSET + this.y, 2, 2);
                } else {
                    graphics.fillRect(this.XOFFSET + this.x + this.moveX,
                            YOFFSET + this.y, 1, 1);
                }
                break;
            case 2:
                graphics.setColor(12171701);
                graphics.drawLine(this.XOFFSET + this.x + this.moveX,
                        YOFFSET + this.y, this.XOFFSET + this.x + this.moveX
                                - 4, this.YOFFSET + this.y + 8);
                break;
            case 3:
                graphics.setColor(8096108);
                graphics.drawLine(this.XOFFSET + this.x + this.moveX,
                        YOFFSET + this.y, this.XOFFSET + this.x + this.moveX
                                - 4, this.YOFFSET + this.y + 8);
                break;
            case 4:
                int itemIndex = 0;
                // Finds the first object in nObjItem[1] whose bits 4 to 9 of nObjSpeed equal 62
                // and uses its frame data; with no match it falls back to index 0.
                for (int s = 0; s < game.nObjItem[1].length; s++) {
                    short nI = game.nObjItem[1][s];
                    if (((this.game.disp.nObjSpeed[nI] >> 4) & 63) == 62) {
                        itemIndex = s;
                        break;
                    }
                }
                game.disp.drawFrame(graphics, this.game.disp.nObjPos[this.game.nObjItem[1][itemIndex]][0], this.x + this.game.nWorkData[6], this.y + this.game.nWorkData[7], this.game.nGameStatus[0], -1, this.game.nWorkClip);
                break;
            case 5:
                itemIndex = 0;
                for (int s = 0; s < game.nObjItem[1].length; s++) {
                    short nI = game.nObjItem[1][s];
                    if (((this.game.disp.nObjSpeed[nI] >> 4) & 63) == 58) {
                        itemIndex = s;
                        break;
                    }
                }
                game.disp.drawFrame(graphics, this.game.disp.nObjPos[this.game.nObjItem[1][itemIndex]][0], game.disp.decWidth - 132, 0, this.game.nGameStatus[0], -1, this.game.nWorkClip);
                break;
        }
    }

    /**
     * Run weather effect logic
     *
     * @param weatherID Weather type
     */
    public void run(int weatherID) {
        switch (weatherID) {
            case 1:
            case 2:
            case 3:
                // Position changes once every nbFrameMax calls; with nbFrameMax 0 currentFrame
                // never equals it after incrementing, so the particle never moves.
                this.currentFrame += 1;
                if (this.currentFrame == this.nbFrameMax) {
                    this.currentFrame = 0;
                    this.y += this.speed;
                    // Once near the bottom the particle respawns above the top (y from -H/2 to 0)
                    // with new x, speed and offsets.
                    if (this.y > GAME_HEIGHT - 3) {
                        this.x = Weather.getRandom(GAME_WIDTH * 2);
                        this.y = -Weather.getRandom(GAME_HEIGHT / 2);
                        this.speed = Weather.getRandom(this.speed_param / 2)
                                + this.speed_param / 2;
                        this.balance = Weather.getRandom(this.speed_param)
                                + this.speed_param + 10;
                        this.moveX = Weather.getRandom(this.speed_param)
                                + this.speed_param + 10;
                        if (Weather.getRandom(1) == 0) {
                            this.direc = false;
                        } else {
                            this.direc = true;
                        }
                        this.direc = false;
                    }
                    if (this.direc) {
                        this.moveX += 1;
                    } else {
                        // Each move step shifts the particle 8 pixels left, giving a slanted fall.
                        this.moveX -= 8;
                    }
                }
                break;
            case 4:
                this.x--;
                // Type 4 slides left one pixel per call; past -195 it re-enters to the right of
                // nWorkData[10] * gridSize[0] at a random height within nWorkData[11] *
                // gridSize[1].
                if (this.x < -195) {
                    this.x = this.game.nWorkData[10] * this.game.gridSize[0] + Weather.getRandom(100);
                    this.y = Weather.getRandom(this.game.nWorkData[11] * this.game.gridSize[1]);
                }
                break;
        }
    }
}
