/*
 * Holds global static handles for the game: the shared MainDisp, a run flag and the single
 * instance. The constructor registers that instance and sets MoreGame and MainDisp.bSleepThread.
 */
package com.yc;

/**
 * 游戏主文件
 */
public class MainMIDlet {

	/**
	 * 一键通定制标记 开发使用 false
	 */
	public static final boolean NOLOGO = false; 
	
	/*	
	 * 游戏主数组对象
	 */
	public static MainDisp disp;
	
	public static boolean doGame;
	
	public static MainMIDlet instance;
	
	public static boolean MoreGame = false;

	private int feeMode = -1;
	
	public MainMIDlet() {
		MainMIDlet.instance = this;
		MainMIDlet.MoreGame = true;
		MainDisp.bSleepThread = true;
	}
	
}
