/*
 * Pet object that, on reset, copies the player's petId into nByteData[13] and restarts at level 1.
 */
package com.yc;

public class XPet
        extends XObj {
    public MainDisp disp;

    public XPet(Games games) {
        super(games);
        this.disp = games.disp;
        init(true);
    }

    @Override
    void reset() {
        this.nByteData[13] = this.game.player.petId;
        setLevel(1, 1, 0, false);
    }
}
