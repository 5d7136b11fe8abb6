/*
 * Runs the game from a script of commands given in the play system property and saves a PNG of the
 * screen after each command. Each command consumes its own number of tokens.
 */
package com.obvator.thor2;

import com.yc.MainDisp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 运行游戏（不在普通测试里）：mvn -B -q test -Dtest=Play -Dplay="wait 8000 tap 266 160 key 23"
 * 输入：wait 毫秒、tap x y（屏幕坐标）、key 键码；屏幕大小 -Dscreen=800x480。
 * 每个输入之后把画面写到 target/play/frameN.png，并打印 MainDisp.nStatus 和游戏状态。
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		// The screen property must have the form WxH; a value without 'x' fails in size[1].
		String[] size = System.getProperty("screen", "800x480").split("x");
		String[] in = System.getProperty("play", "wait 8000").trim().split("\\s+");
		new File("target/play").mkdirs();
		GameHarness game = new GameHarness(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		// i advances over tokens and n counts commands; "wait 8000 tap 266 160" writes frame0
		// after the wait and frame1 after the tap.
		for (int i = 0, n = 0; i < in.length; n++) {
			String what = in[i++];
			if (what.equals("wait")) {
				game.waitMs(Long.parseLong(in[i++]));
			} else if (what.equals("tap")) {
				game.tap(Float.parseFloat(in[i++]), Float.parseFloat(in[i++]));
			} else if (what.equals("key")) {
				game.key(Integer.parseInt(in[i++]));
			} else {
				// An unknown word stops the run; a missing argument fails with
				// ArrayIndexOutOfBoundsException.
				throw new IllegalArgumentException(what);
			}
			String file = "target/play/frame" + n + ".png";
			game.saveFrame(file);
			System.out.println(file + ": " + what + " -> nStatus " + MainDisp.nStatus
					+ ", game status " + GameHarness.gameStatus());
		}
	}
}
