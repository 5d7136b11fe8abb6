/*
 * Loads content through the game's own loaders, then asserts that each table they fill has the
 * expected size. It first sets up the activity and channel info, then constructs MainDisp, which
 * reads the string tables, objects and screen size. Next it loads the UI groups, creates Games and
 * calls Fin_LoadData for the data vectors. Last it reads the triggers and fully loads maps 0 and
 * 1, then checks every frame and image. The loaders swallow exceptions, so these assertions are
 * what expose missing data.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drametro.ChannelInfo;
import com.obvator.thor2.GameActivity;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 内容经程序自己的读取代码载入（MainDisp 的构造函数和 resLoad* 会吞掉异常），逐表检查已经填满
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Test
	public void everyTableTheJobsReadIsFilled() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(ChannelInfo.readInfo());

		// res.png：字符串表、全局脚本、判定区、对象、屏幕尺寸、换装行（最后读到的一项）
		MainDisp d = new MainDisp();
		assertNotNull(d.cover);
		String[] s = d.strGameData;
		assertTrue(s.length >= 19);
		// Each entry is the minimum number of lines in s[i]; split with -1 keeps trailing empty
		// pieces, so trailing blank lines count.
		int[] minLines = { 7, 0, 0, 1, 11, 0, 0, 2, 103, 8, 0, 7, 1, 1, 35, 35, 2, 4, 3 };
		for (int i = 0; i < minLines.length; i++) {
			assertTrue("strGameData " + i, s[i].split("\n", -1).length >= minLines[i]);
		}
		assertNotNull(d.nGameData);
		assertNotNull(d.nArea);
		assertEquals(533, MainDisp.decWidth);
		assertEquals(320, MainDisp.decHeight);
		assertEquals(4, d.huanImageId.length);
		assertEquals(15, d.huanImageId[0].length);
		boolean player = false;
		for (int o = 0; o < d.nObjPos.length; o++) {
			// Bits 4 to 9 of nObjSpeed hold the type; 0x13 gives (0x13 >> 4) & 63 = 1.
			int type = d.nObjSpeed[o] >> 4 & 63;
			player |= type == 1 && d.nObjPos[o].length >= 82;
			// Type 0 objects need at least 3 position entries; every other type needs at least 24.
			assertTrue(d.nObjPos[o].length >= (type == 0 ? 3 : 24));
		}
		assertTrue(player);

		// 界面组，按 run() 的顺序载入；其余组和数据集在第一次载入地图时载入
		d.resLoadUI(2, d.uiMenu, false);
		d.resLoadUI(0, d.uiAnimation, false);
		d.resLoadUI(1, d.uiImg, false);
		d.resLoadUI(9, d.uiLoading, false);
		d.resLoadUI(4, d.uiStartMenuA, true);
		Games g = MainDisp.game = new Games(d, 2);
		d.Fin_LoadData();
		Vector[] ui = { d.uiMenu, d.uiAnimation, d.uiImg, d.uiLoading, d.uiStartMenuA, d.uiSTStatus, d.uiSTRole,
				d.uiNumValue, d.uiBigNumValue, d.uiTitle };
		for (Vector v : ui) {
			// Each loaded UI group is a vector of 3 elements whose element 1 is non-null.
			assertEquals(3, v.size());
			assertNotNull(v.elementAt(1));
		}
		Vector[] data = { d.nSkillData, d.nCharacterData, d.nAttackData, d.nFurnishmentData, d.nCompountData,
				d.nItemData, d.nPotionsData, d.nTaskData, d.nPetData };
		for (Vector v : data) {
			// Each data set needs an even size of at least 4.
			assertTrue(v.size() >= 4 && v.size() % 2 == 0);
		}
		// size / 2 - 1 >= 45 requires at least 92 elements.
		assertTrue(d.nPotionsData.size() / 2 - 1 >= 45); // 宝石从 8 起，附魔卷轴从 44 起
		// Fields 2, 3 and 13 of character 0 must be positive.
		assertTrue(d.vecGetSetData(d.nCharacterData, 0, 2, 0, null, false) > 0); // 主角生命、法力、移速
		assertTrue(d.vecGetSetData(d.nCharacterData, 0, 3, 0, null, false) > 0);
		assertTrue(d.vecGetSetData(d.nCharacterData, 0, 13, 0, null, false) > 0);

		// 地图：触发表先读全部地图，再逐张完整载入（载入全部帧与图片）
		d.resLoadTri(true);
		for (int map = 0; map < 2; map++) {
			assertNotNull(g.nNPCStatus[map]);
			d.resLoadMap(map, g, true);
			assertNotNull(g.strName);
			assertNotNull(g.nMask);
			assertNotNull(g.mapItem);
			assertTrue(g.nObjItem[0].length >= 2 && g.nObjItem[1].length >= 1);
			// Each map's NPC status array must have one entry per item-info entry.
			assertEquals(g.nNPCStatus[map].length, g.nItemInfo.length);
			assertTrue(g.nMapData.length > 0 && g.nMapData[g.nMapData.length - 1] != null);
		}
		for (int f = 0; f < d.nFramePos.length; f++) {
			assertTrue("frame " + f, d.nFramePos[f] != null && d.nFramePos[f].length > 0);
		}
		for (int i = 0; i < d.drawImg.length; i++) {
			assertTrue("image " + i, d.drawImg[i].getWidth() > 0);
		}
		assertTrue(((short[]) d.uiSTRole.elementAt(1)).length > 0);
		// The first index in uiSTRole's element 1 points at a frame with at least 40 anchor
		// values.
		assertTrue(d.nFramePos[((short[]) d.uiSTRole.elementAt(1))[0]].length >= 40); // 战斗界面锚点
		for (int i = 0; i <= 10; i++) {
			// Checks 11 indices, 0 to 10, in uiSTStatus's element 1.
			assertTrue(d.nFramePos[((short[]) d.uiSTStatus.elementAt(1))[i]].length >= 35); // 菜单界面锚点
		}
	}
}
