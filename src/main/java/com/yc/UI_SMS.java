package com.yc;

/**
 * 计费商店界面（状态 15）
 */
public class UI_SMS {
	// 商店关闭后回到的状态，1 = 回到游戏
	static int returnStatus;
}
