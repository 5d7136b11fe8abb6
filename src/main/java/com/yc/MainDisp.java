/*
 * Runs the game's frame loop and top-level screen state machine, and owns the packed resource
 * tables that all drawing goes through. The constructor reads index tables from res.png.
 * resLoadUI, resLoadData and resLoadMap read other assets at offsets taken from nResPos, and
 * resetDib reference-counts frames and images, loading or dropping them to match. On its own
 * thread, run() polls input through getKey and getPointer and dispatches it on nStatus in
 * updateKeyStates. It then lets updateWorld act on the PressKey flag set there and requests a
 * repaint, which paint() renders from the same nStatus. Input callbacks only write shared fields,
 * which the loop consumes.
 */
package com.yc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.cmgame.billing.api.GameInterface;

import com.obvator.thor2.GameActivity;
import com.obvator.thor2.GameThread;
import com.drametro.ChannelInfo;
import com.obvator.ycThor2.cmcc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;
import sevn.android.api.media.VolumeControl;

public class MainDisp implements Runnable {
	public static int lastSaveID = -1;

	// tencent
	public static final boolean tencentVersion = false;
	public static final boolean umengSDK = true;

	// mm
	public static final boolean MMVersion = false;

	// telcom
	public static final boolean dianxinVersion = false;

	// China Mobile
	public static final boolean YidongVersion = true;

	// LianTong
	public static final boolean LiantongVersion = false;

	public static final boolean LogoShow = false;

	public static final boolean AutoSaveMode = true;
	public static boolean alive = false;

	/**
	 * Type codes for loadData and writeData. Every array in the resource files is a signed short
	 * count followed by that many UTF strings, ints, shorts or raw bytes.
	 */
	static final byte DT_STRING = 0;
	static final byte DT_INT = 1;
	static final byte DT_SHORT = 2;
	static final byte DT_BYTE = 3;

	/**
	 * IDS_SMS and IDS_MENUS2 share the value 11, so a switch on these constants cannot tell them
	 * apart.
	 */
	static final byte IDS_MENUS = 0;
	static final byte IDS_MENUR = 1;
	static final byte IDS_STUDIO = 2;
	static final byte IDS_HELP = 3;
	static final byte IDS_INFO = 4;
	static final byte IDS_CMD = 5;
	static final byte IDS_LOAD = 6;
	static final byte IDS_MAP = 7;
	static final byte IDS_STRING = 8;
	static final byte IDS_TIPS = 9;
	static final byte IDS_SAVEMAP = 10;
	static final byte IDS_SMS = 11;
	static final byte IDS_MENUS2 = 11;
	static final byte IDS_ABOUT = 12;
	static final byte IDS_JJC = 13;
	static final byte IDS_LEVEL = 16;
	static final byte IDS_POINTINFO = 17;
	static final byte IDS_TASK = 18;

	/**
	 * Powers of two, so several of these flags can be OR-ed into one value and tested with a mask.
	 */
	static final byte MOK = 1;
	static final byte MCANCEL = 2;
	static final byte MCLOSE = 4;
	static final byte MUPDATE = 8;

	/**
	 * Screen states run from 100 up. nStatus also takes the small values 0 and 1 below, and the
	 * raw values 2, 3 and 4, which doSelect sets for the options, help and about screens.
	 */
	public static final byte STMenu = 100;

	/**
	 * resLoadMap, resLoadUI and resetDib compare nStatus >= STStart, so every state except STLogo
	 * lets them raise the loading percentage that paint shows.
	 */
	private final byte STLogo = 0;
	private final byte STStart = 1;
	public final byte STRun = 101;
	public final byte STPause = 102;
	public final byte STRms = 103;
	public final byte STLoading = 104;
	public final byte STDialogue = 105;
	public final byte STLink = 106;
	public final byte STMusic = 107;
	public final byte STAnimation = 108;
	/**
	 * Main menu entry indices, matching the key values doSelect switches on. When the options,
	 * help or about screen closes, updateWorld puts nOffset back on MOption, MHelp or MAbout, so
	 * the cursor returns to the entry that opened it.
	 */
	public final byte MNewGame = 0;
	public final byte MLoadGame = 1;
	public final byte MOption = 2;
	public final byte MHelp = 3;
	public final byte MAbout = 4;
	public final byte MMoreGame = 5;
	public final byte MQuit = 6;

	public final boolean SMS = false;
	public final boolean isDrawAboutInfo = true;
	public final boolean SMSMode = true;
	public boolean ShopOpen = false;
	/**
	 * bSound gates every playSound call. soundLevel runs from 0 to 4 on the options screen, and
	 * playSound maps 1 to 4 onto volume levels 20, 40, 60 and 80.
	 */
	protected boolean bSound = true;
	protected byte soundLevel = 2;
	/**
	 * Passed to RMSMg.runkey and checked in updateWorld: true when the STRms screen was opened to
	 * save, false when it was opened to load.
	 */
	protected boolean RmsSave = false;
	/**
	 * Asset file names. nResPos holds byte offsets into these files, so the offsets read from
	 * res.png must match the file contents.
	 */
	private String strResource = "res.png";
	private String strUIResource = "resUI.bin";
	private String strDataSets = "resDataSets.bin";
	private String strFiles = "resFiles.bin";
	private String strImg = "resimg.png";
	private String resFrame = "resFrame.bin";

	private String[] strAbout;

	private String[] strHelp;

	protected String[] strOpt;

	private boolean bLoadShow = true;
	public boolean bDrawLoad = true;
	/**
	 * Four extra UI vectors, released together by Fin_freeData.
	 */
	private Vector[] vctUI = new Vector[4];
	/**
	 * Byte pairs read from res.png when its header flag is set. keyPressed compares an incoming
	 * code with the entries at even positions and replaces it with the byte that follows.
	 */
	public byte[] keyTable = null;
	/**
	 * nKey, nPressed and nReleased form the key state. keyPressed and keyReleased write it from
	 * the input callbacks, and getKey reads it once per frame.
	 */
	private int nKey = 0;
	private byte nPressed = 0;
	private byte nReleased = 0;
	/**
	 * nOffset is the cursor or scroll position of the current screen. nMaxH is the scroll limit
	 * that runLoop stores for pointerMessage.
	 */
	public int nOffset, nMaxH;
	/**
	 * Options screen cursor: nOffsetY is the selected row, and nOffsetX1 to nOffsetX3 hold the
	 * values of the volume row and the two auto-drink rows.
	 */
	public int nOffsetX1, nOffsetX2, nOffsetX3, nOffsetY;
	public int nStop = 0;
	/**
	 * Frame counter advanced by run(), used to make the menu and options arrows pulse.
	 */
	public int nTimer = 0;

	/**
	 * Codes 7 to 23 below match Android KeyEvent values: digits 7-16, star 17, pound 18, D-pad
	 * 19-22 and centre 23. KEY_SOFTKEY2 is 4, the Android back key code.
	 */
	static final int KEY_CLEAR = -8;
	static final int KEY_MENU = -9;
	// 0
	public static final int KEY_NUM0 = 7;
	// 1
	public static final int KEY_NUM1 = 8;
	// 2
	public static final int KEY_NUM2 = 9;
	// 3
	public static final int KEY_NUM3 = 10;
	// 4
	public static final int KEY_NUM4 = 11;
	// 5
	public static final int KEY_NUM5 = 12;
	// 6
	public static final int KEY_NUM6 = 13;
	// 7
	public static final int KEY_NUM7 = 14;
	// 8
	public static final int KEY_NUM8 = 15;
	// 9
	public static final int KEY_NUM9 = 16;
	// *
	public static final int KEY_STAR = 17;
	// #
	public static final int KEY_POUND = 18;
	public static final int KEY_UP_ARROW = 19;
	public static final int KEY_DOWN_ARROW = 20;
	public static final int KEY_LEFT_ARROW = 21;
	public static final int KEY_RIGHT_ARROW = 22;
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = 4;
	public static final int KEY_SOFTKEY3 = 23;
	/**
	 * Written into nKey by the pause handlers and read by Fin_turnStatus as the signal to leave
	 * STPause.
	 */
	public static final int KEY_PAUSE = 100;

	protected Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Line height used by the help and about screens to work out how many lines fit: two pixels
	 * more than the font height.
	 */
	protected byte nLineH = (byte) (font.getHeight() + 2);
	/**
	 * UI vectors filled by resLoadUI hold three short arrays. Element 0 lists image ids, element 1
	 * lists the frame indices that drawUI selects from, and element 2 lists frame ids. freeUI
	 * reads elements 0 and 2 to drop references.
	 */
	public Vector uiMenu = new Vector();
	protected Vector uiImg = new Vector();
	private boolean bStopThread = false;
	private Thread thread;
	private String[] strMenu = null;
	private int nMenuX, nMenuY;
	private byte nMenuLine;

	protected Vector uiSTStatus = new Vector();
	protected Vector uiSTRole = new Vector();
	protected Vector uiNumValue = new Vector();
	protected Vector uiBigNumValue = new Vector();
	protected Vector uiStartMenu = new Vector();
	protected Vector uiStartMenuA = new Vector();
	// loading screen
	protected Vector uiLoading = new Vector();
	// title
	protected Vector uiTitle = new Vector();
	// animation
	protected Vector uiAnimation = new Vector();
	/* UI_SKILL */
	protected Vector nSkillData = new Vector();
	/**
	 * Dataset vectors filled by resLoadData. Elements 0 and 1 are the header strings and
	 * descriptor ints, then each object adds a String[] and int[] pair that vecGetSetData reads.
	 */
	protected Vector nCharacterData = new Vector();
	protected Vector nAttackData = new Vector();
	protected Vector nItemData = new Vector();
	protected Vector nPotionsData = new Vector();
	protected Vector nFurnishmentData = new Vector();
	protected Vector nCompountData = new Vector();
	protected Vector nTaskData = new Vector();
	protected Vector nPetData = new Vector();

	/* Loading timer */
	public int nLoadingTime = 0;

	/**
	 * Advanced once per paint in STAnimation. nAnimationLength below is the frame count of
	 * uiAnimation, set in updateWorld.
	 */
	public int nAnimationTime = 0;

	public int nAnimationLength = 0;

	public static Games game;
	/**
	 * Slot 0 holds the current music track. Slots 1 to 12 hold sound effects, loaded by
	 * Fin_LoadMusic for sound numbers 21 to 32 (slot = number - 20).
	 */
	Player[] nplayer = new Player[13];
	/**
	 * Last music track and loop count started by playSound, kept so Fin_turnStatus can restart the
	 * same track after a pause. Both are -1 before any music has played.
	 */
	byte nSoundIndex = -1;
	byte nSoundCount = -1;
	/**
	 * nStatus is the active screen state read by paint, updateKeyStates and updateWorld.
	 * nOldStatus is where sub-screens return to, and nSaveMainStatus keeps the state that
	 * hideNotify interrupted.
	 */
	public static byte nStatus;
	public byte nOldStatus, nSaveStatus, nPreDialogStatus, nSaveMainStatus,
			nSaveStatusBeforeRunConfirm;

	protected byte revive = 0;

	/**
	 * Loading percentage. While it is above 0, paint draws the loading screen over any state; -1
	 * hides it.
	 */
	public byte nLoadPercent;
	protected byte[] nSMSData = new byte[2];
	public byte[] nSMSEver = new byte[9];

	protected byte[] nSMSSendNum = new byte[12];

	protected byte TipsNum = 0;

	boolean Bversion = true;

	boolean BIsLoading = false;
	int nLogoTime = 0;

	/**
	 * Target frame length in milliseconds for run(), about 25 frames per second.
	 */
	final short FRAME_TIME = 40;

	boolean PressKey = false;
	boolean initGame = false;
	boolean initLoading = false;
	boolean isInfoTalk = false;
	int iReturn = 0;
	/**
	 * Tutorial step spacing in frames. The guide counters in updateKeyStates advance once per
	 * frame and fire a scripted key or hint at each multiple of 10, roughly every 400 ms at
	 * FRAME_TIME.
	 */
	private short nBasicOperateTime = 10;

	public final byte TypeWeapon = 1;
	public final byte TypeHead = 2;
	public final byte TypeArmor = 3;
	public final byte TypeBoots = 4;
	public final byte TypeShield = 5;
	public final byte TypeRing = 6;
	public final byte TypeNecklace = 7;
	public final byte TypeWinds = 8;
	public final byte TypeHp = 9;
	public final byte TypeMp = 10;
	public final byte TypeJewel = 11;
	public final byte TypeFm = 12;
	public final byte TypeJinglian = 13;
	public final byte TypeFudai = 14;
	public final byte TypePet = 15;
	public final byte TypeSucai = 16;

	public boolean bShowTouchArea = false;
	/**
	 * Music track number per level. runOption indexes it by game.TollGate when the volume changes
	 * during play.
	 */
	public byte[] sound = new byte[] { 5, 5, 7, 7, 7, 1, 1, 1, 4, 3, 5, 5, 5, 7, 7, 7, 1, 1, 7, 7, 3, 3, 3, 3, 4,
			5, 5, 5, 5, 2, 2, 2, 2, 5, 5, 5, 2, 2, 2, 2, 4, 5, 3, 3, 4, 7, 7, 6, 4, 6, 6, 4, 7, 7, 4, 1, 1, 1, 4,
			4, 1, 4, 6 };
	int num = 0;
	Image exitImg = null;
	Image lastImg = null;
	public boolean sms_canvas = false;
	/**
	 * Colour keys used by Fin_LightArray and Fin_BatLightArray. Pixels equal to either value are
	 * written out as ntestAlp instead of being given a new alpha.
	 */
	public int ntestRGB = -65281;
	public int ntestAlp = 1677215;
	boolean GrayScreen = false;
	private short nPoint = 0;
	private short nPointX, nPointY;
	/**
	 * Touch zones, one per row: left, top, right and bottom (all inclusive), then the key code the
	 * zone produces. A code of 0 marks the row inactive, so PointerArea skips it.
	 */
	public int[][] pointerRect = new int[19][5];

	/**
	 * Set by hideNotify so run() only sleeps each frame, skipping input and world updates, until
	 * Fin_turnStatus or showNotify clears it.
	 */
	public static boolean bSleepThread = false;

	public static MainDisp mainDisp = null;

	public static int s_time = 0;

	/**
	 * screenWidth and screenHeight are the device size, while decWidth and decHeight, read from
	 * res.png, are the logical size everything is drawn in. run() stores their ratio in px and py;
	 * for example, 960 over 480 gives 2.0.
	 */
	public static int screenWidth, screenHeight;

	public static float px, py;

	public static short decWidth, decHeight;

	static byte decID = 0;

	static boolean link_show = false;

	static boolean sound_show;

	public static boolean isLoad = false;

	protected int savedSoundLevel = 0;

	/**
	 * Background for STStart and STMenu: 0 draws the cover image centred on black in STMenu, and 1
	 * draws plain black.
	 */
	private byte startCover = 0;

	Image EffectBuffer;
	Graphics gg;
	Bitmap bitmap;
	Player mplayer;
	public int RectX, RectY, RectW, RectH, RectY2;
	protected RMSMg Rms;
	private int arms;
	protected byte nInfoType;
	protected byte nInfoSelect;
	int nMap;

	/**
	 * Per-frame reference counts. resetDib loads nFramePos[i] from resFrame.bin while its count is
	 * positive and nulls it once the count is 0 or below. The counts are bytes, so more than 127
	 * live references wrap negative.
	 */
	private static byte[] nFramCount;
	/**
	 * Offset tables from res.png. Row 1 indexes resDataSets.bin, row 2 resFiles.bin, row 4
	 * resUI.bin and row 6 resFrame.bin. The length of row 3 sets the image count, and the length
	 * of row 5 sets the map count.
	 */
	private int[][] nResPos;
	protected Image[] drawImg;
	/**
	 * Per-image reference counts that decide which drawImg entries resetDib keeps loaded.
	 */
	private byte[] nImgCount;
	protected String[] strGameData;
	protected int[] nGameData;
	protected int[] nArea;
	protected short[] nUIRplcmt;
	/**
	 * Two ints per drawable part. The first packs the image id in bits 22-31, source x + 1024 in
	 * bits 11-21 and source y + 1024 in bits 0-10. The second packs the transform in bits 24-31,
	 * the width in bits 12-23 and the height in bits 0-11.
	 */
	private int[] nDrawPos;
	/**
	 * Each loaded frame is an int array of parts. Bits 20-31 give the drawable id, bits 10-19 the
	 * x offset + 512 and bits 0-9 the y offset + 512; a top byte of 255 marks a part that drawing
	 * skips.
	 */
	protected int[][] nFramePos;
	/**
	 * One entry per object read in the constructor: a speed int in nObjSpeed and a list of short
	 * arrays in nObjPos.
	 */
	protected int[] nObjSpeed;
	protected short[][][] nObjPos;
	/**
	 * Image swap groups. huanImageId[i][0] is the base image id and the later entries are
	 * alternatives. huanImageIndex[i] picks the alternative that drawImg substitutes, with 0
	 * meaning no swap.
	 */
	public short[][] huanImageId;
	public short[] huanImageIndex;

	public Image cover;

	/**
	 * Reads the res.png index in a single pass, so every read must follow the file's order. Any
	 * exception ends loading silently and leaves the later fields unset. The first int's top byte
	 * is the table count and bit 23 flags the key section; for example, 0x07800000 gives 7 tables
	 * with a key section.
	 */
	public MainDisp() {
		try {
			mainDisp = this;
			InputStream in = GameActivity.getInstance().getAssets().open(strResource);
			DataInputStream dis = new DataInputStream(in);

			int val = dis.readInt();
			boolean bKey = ((val >> 23) & 0x01) != 0;
			nResPos = new int[val >> 24][];
			for (int i = 0; i < nResPos.length; i++) {
				nResPos[i] = (int[]) loadData(dis, 0, DT_INT);
			}
			drawImg = new Image[nResPos[3].length];
			nImgCount = new byte[drawImg.length];
			for (int i = 0; i < nImgCount.length; i++) {
				nImgCount[i] = 0;
			}
			dis.readUTF();
			strGameData = (String[]) loadData(dis, 0, DT_STRING);

			nGameData = (int[]) loadData(dis, 0, DT_INT);
			nArea = (int[]) loadData(dis, 0, DT_INT);
			nUIRplcmt = (short[]) loadData(dis, 0, DT_SHORT);
			for (int i = 0; i < vctUI.length; i++) {
				vctUI[i] = new Vector();
			}
			// The stored short counts drawables, and each drawable takes two ints, so the count is
			// doubled before reading.
			nDrawPos = new int[dis.readShort() << 1];
			nDrawPos = (int[]) loadData(dis, nDrawPos.length, DT_INT);
			int len = nResPos[6].length;
			nFramePos = new int[len][];
			nFramCount = new byte[len];
			int sObj = dis.readShort();
			// A stored count of -56 reads as 200 here, as if it were an unsigned byte; a stored 0
			// also becomes 256.
			sObj = sObj > 0 ? sObj : 256 + sObj;
			nObjSpeed = new int[sObj];
			nObjPos = new short[sObj][][];
			for (int i = 0; i < sObj; i++) {
				nObjSpeed[i] = dis.readInt();
				int lObj = dis.readByte();
				nObjPos[i] = new short[lObj][];
				for (int j = 0; j < lObj; j++) {
					nObjPos[i][j] = (short[]) loadData(dis, 0, DT_SHORT);
				}
			}
			// Optional section: decID, the logical screen size, and lDec key pairs of 2 bytes
			// each.
			if (bKey) {
				decID = dis.readByte();
				decWidth = dis.readShort();
				decHeight = dis.readShort();
				int lDec = dis.readByte();
				if (lDec > 0) {
					keyTable = (byte[]) loadData(dis, lDec << 1, DT_BYTE);
				}
			}
			// Swap groups: a count, then for each group a short length followed by that many image
			// ids. huanImageIndex starts at 0, so no swap is active.
			short nCount = dis.readShort();
			if (nCount > 0) {
				huanImageId = new short[nCount][];
				huanImageIndex = new short[nCount];
				for (int i = 0; i < nCount; i++) {
					short cLen = dis.readShort();
					huanImageId[i] = new short[cLen];
					for (int j = 0; j < huanImageId[i].length; j++) {
						huanImageId[i][j] = dis.readShort();
					}
				}
			}
			dis.close();
			try {
				cover=Image.createImage("/cover.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			resLoadData(0, new Vector());

		} catch (Exception ex) {
		}
	}
	/**
	 * Draws the text twice at one point, first in borCol and then in strCol, always with anchor
	 * value 20.
	 */
	static void drawDString(String str, int x, int y, Graphics g, int strCol,
			int borCol) {
		g.setColor(borCol);
		g.drawString(str, x, y, 20);
		g.setColor(strCol);

		g.drawString(str, x, y, 20);
	}
	static void drawDString(String str, int x, int y, Graphics g, int strCol,
			int borCol, int anchor) {
		g.setColor(borCol);
		g.drawString(str, x, y, anchor);

		g.setColor(strCol);

		g.drawString(str, x, y, anchor);
	}
	/**
	 * Four draws in borCol and one in strCol, all at the same point and anchor.
	 */
	static void draw5DString(String str, int x, int y, Graphics g, int strCol,
			int borCol, int anchor) {
		g
				.setColor(borCol);
		g.drawString(str, x, y, anchor);
		g.drawString(str, x, y, anchor);
		g.drawString(str, x, y, anchor);
		g.drawString(str, x, y, anchor);
		g.setColor(strCol);
		g.drawString(str, x, y, anchor);
	}
	/**
	 * Draws the menu only after getMenu has stored strings in strMenu. doSelect and the
	 * return-to-title paths set it back to null.
	 */
	private void drawStatus(Graphics g) {
		if (strMenu != null) {
			drawMenu(g, strMenu, nMenuX, nMenuY, nMenuLine, nTimer);
		}
	}
	/**
	 * Inclusive test against r = {left, top, right, bottom}. A point on the edge counts, so {0, 0,
	 * 10, 10} contains (10, 10).
	 */
	static boolean isInRect(int[] r, int x, int y) {
		return x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}
	/**
	 * Same inclusive test; the fourth argument does not affect the result.
	 */
	static boolean isInRect(int r[], int x, int y, int i) {
		boolean bl;
		if (x < r[0] || x > r[2] || y < r[1] || y > r[3])
		 {
			bl = false;
		}else bl=true;

		return bl;
	}
	/**
	 * Intersects rt with rs in place and reports whether the overlap has a positive area. rs
	 * {0,0,10,10} and rt {5,5,20,20} leave rt as {5,5,10,10} and return true. When the x ranges do
	 * not overlap, rt keeps the clamped x values and its y values stay unchanged.
	 */
	static boolean isUnionRect(short[] rs, short[] rt) {
		boolean bl = false;
		rt[0] = (short) Math.max(rs[0], rt[0]);
		rt[2] = (short) Math.min(rs[2], rt[2]);
		if (rt[2] > rt[0]) {
			rt[1] = (short) Math.max(rs[1], rt[1]);
			rt[3] = (short) Math.min(rs[3], rt[3]);
			if (rt[3] > rt[1]) {
				bl = true;
			}
		}
		return bl;
	}

	/**
	 * Moves index i within 0..count-1 for a direction key. opt & 1 enables left/right (and 4/6),
	 * opt & 2 enables up/down (and 2/8), and opt & 4 wraps at the ends. With opt 6 and count 3,
	 * down from 2 gives 0; with opt 2 it stays at 2.
	 */
	static int runLRUD(int i, int count, int key, int opt) {
		if (((key == KEY_DOWN_ARROW || key == KEY_NUM8)
				&& (opt & 2) != 0)
				|| ((key == KEY_RIGHT_ARROW || key == KEY_NUM6)
						&& (opt & 1) != 0)) {
			if (i + 1 < count) {
				i++;
			} else if ((opt & 4) != 0) {
				i = 0;
			}
		}
		if (((key == KEY_UP_ARROW || key == KEY_NUM2)
				&& (opt & 2) != 0)
				|| ((key == KEY_LEFT_ARROW || key == KEY_NUM4)
						&& (opt & 1) != 0)) {
			if (i > 0) {
				i--;
			} else if ((opt & 4) != 0) {
				i = count - 1;
			}
		}
		return i;
	}

	/**
	 * Like runLRUD, but moves by step and only moves back when i >= step. With count 6, step 3 and
	 * wrap: down from 1 gives 4, up from 4 gives 1, and up from 1 gives 5.
	 */
	static int runLRUD(int i, int count, int key, int opt, int step) {
		if (((key == KEY_DOWN_ARROW || key == KEY_NUM8)
				&& (opt & 2) != 0)
				|| ((key == KEY_RIGHT_ARROW || key == KEY_NUM6)
						&& (opt & 1) != 0)) {
			if (i + 1 < count) {
				i += step;
			} else if ((opt & 4) != 0) {
				i = 0;
			}
		}
		if (((key == KEY_UP_ARROW || key == KEY_NUM2)
				&& (opt & 2) != 0)
				|| ((key == KEY_LEFT_ARROW || key == KEY_NUM4)
						&& (opt & 1) != 0)) {
			if (i > step - 1) {
				i -= step;
			} else if ((opt & 4) != 0) {
				i = count - 1;
			}
		}
		return i;
	}

	/**
	 * Splits on every separator and keeps empty pieces: "a\nb\n" gives {"a", "b", ""}. A string
	 * without the separator gives a one-element array.
	 */
	static String[] splitString(String str, char split) {
		Vector v = new Vector();
		for (int i = str.indexOf(split); i >= 0; i = str.indexOf(split)) {
			v.addElement(str.substring(0, i));
			str = str.substring(i + 1);
		}
		v.addElement(str);
		String[] r = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			r[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();
		return r;
	}

	/**
	 * Deactivates all touch zones by zeroing their code column. The coordinates stay until
	 * setPointerRect overwrites them.
	 */
	void ClearPointerRect() {
		for (int i = 0; i < pointerRect.length; i++) {
			pointerRect[i][4] = 0;
		}
	}

	/**
	 * Writes only the settings record through a fresh RMSMg and reports true whatever happens
	 * inside saveSetting.
	 */
	public boolean FastSaveGame() {
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		return true;
	}
	/**
	 * Treats the first Length pixels of src as a palette: it copies them out, overwrites them with
	 * ntestAlp, then gives every pixel equal to palette entry j the alpha array[j] while keeping
	 * its RGB. Colour-key pixels become ntestAlp, and pixels that match no entry keep their alpha.
	 */
	private Image Fin_BatLightArray(Image src, int Length, int[] array) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] rgb = null;
		int[] temp = new int[width * height];
		try {
			src.getRGB(temp, 0, width, 0, 0, width, height);
			rgb = new int[Length];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = temp[i];
				temp[i] = ntestAlp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] != ntestRGB && temp[i] != ntestAlp) {
				for (int j = 0; j < rgb.length; j++) {
					if (temp[i] == rgb[j]) {
						temp[i] &= 0x00FFFFFF;
						temp[i] |= array[j] << 24;
						break;
					}
				}
			} else {
				temp[i] = ntestAlp;
			}
		}
		return Image.createRGBImage(temp, width, height, true);
	}
	/**
	 * Draws strInfo one character per part of frame frameIdx, taken from frames element 1, and
	 * stops when either the parts or the characters run out. The run is centred by shifting left
	 * by half of length × glyph width, plus 7 pixels.
	 */
	void drawDigits(Graphics g, Vector frames, int x, int y, int frameIdx,
			String strInfo, short[] clip) {
		if (frames.size() >= 2) {
			short[] idFrame2 = (short[]) frames.elementAt(1);
			int[] drawPos = this.nFramePos[idFrame2[frameIdx % idFrame2.length]];
			if (drawPos.length <= 0) {
				return;
			}
			for (int i = 0; i < drawPos.length;) {
				if (i >= strInfo.length()) {
					return;
				}
				int imgId = drawPos[i] >> 20 & 0xFFF;
				int offsetX = (drawPos[i] >> 10 & 0x3FF) - 512;
				int offsetY = (drawPos[i] & 0x3FF) - 512;

				int index2 = imgId << 1;
				int width = this.nDrawPos[(index2 + 1)] >> 12 & 0xFFF;
				// The glyph set follows the image id of the part's drawable: image 3 selects frame
				// set 11, image 4 selects 12, image 5 selects 13, and any other image selects 7.
				int index = 7;
				if ((this.nDrawPos[index2] >> 22 & 0x3FF) == 3)
					index = 11;
				if ((this.nDrawPos[index2] >> 22 & 0x3FF) == 4)
					index = 12;
				if ((this.nDrawPos[index2] >> 22 & 0x3FF) == 5) {
					index = 13;
				}

				drawString(g, x + offsetX
				 - strInfo.length() * width / 2 - 7, y
                                + offsetY, new StringBuilder(
                                String.valueOf(strInfo.charAt(i))).toString(),
                                false, clip, index, width);

				i++;
			}

		}

	}

	/**
	 * Renders the whole game into a new offscreen image on each call, after setting bit 0 of
	 * game.bUpdate. It then converts the image to grey with weights 3:6:1 out of 10 and draws it
	 * back. For example, 0xFF804020 gives (128×3 + 64×6 + 32) / 10 = 80, which becomes 0xFF505050.
	 */
	public void Fin_GrayArray(Graphics g) {
		EffectBuffer = Image.createImage(decWidth, decHeight);

		gg = EffectBuffer.getGraphics();

		game.bUpdate |= 0x1;
		game.draw(gg);

		int[] RGBGray = new int[EffectBuffer.getWidth() * EffectBuffer.getHeight()];
		EffectBuffer.getRGB(RGBGray, 0, EffectBuffer.getWidth(), 0, 0,
				EffectBuffer.getWidth(), EffectBuffer.getHeight());
		EffectBuffer = null;

		for (int i = 0; i < RGBGray.length; i++) {
			// The signed shift turns an 0xFF alpha into -1, but shifting it back left by 24 in the
			// result restores 0xFF000000.
			int alpha = (RGBGray[i] & 0xFF000000) >> 24;
			int Gray = (((RGBGray[i] & 0x00FF0000) >> 16) * 3
					+ ((RGBGray[i] & 0x0000FF00) >> 8) * 6
					+ (RGBGray[i] & 0x000000FF)) / 10;
			// Pure white pixels, whatever their alpha, become fully transparent white.
			if ((RGBGray[i] & 0x00FFFFFF) == 0x00FFFFFF) {
				RGBGray[i] = 0x00FFFFFF;
			} else {
				RGBGray[i] = (alpha << 24) | (Gray << 16) | (Gray << 8) | Gray;
			}
		}
		g.drawRGB(RGBGray, 0, decWidth, 0, 0, decWidth, decHeight, true);
	}

	/**
	 * Gives every pixel that is not a colour key the alpha light while keeping its RGB, and turns
	 * colour-key pixels into ntestAlp. A light of -1 means full alpha 0xFF; in that case a key
	 * that is still 0 is first taken from pixel 0 (for ntestAlp) or pixel 1 (for ntestRGB).
	 */
	public Image Fin_LightArray(Image src, int light) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		try {
			src.getRGB(pixels, 0, width, 0, 0, width, height);
			if (light == -1) {
				if (ntestAlp == 0) {
					ntestAlp = pixels[0];
				}
				if (ntestRGB == 0) {
					ntestRGB = pixels[1];
				}
				light = 0xff;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int t = 0; t < pixels.length; t++) {
			if (pixels[t] == ntestRGB || pixels[t] == ntestAlp) {
				pixels[t] = ntestAlp;
			} else {
				pixels[t] &= 0x00FFFFFF;
				pixels[t] |= light << 24;
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Loads each shared UI vector and dataset only while it is empty, so resLoadMap can call this
	 * for every map without reloading. Fin_freeData empties them again.
	 */
	protected void Fin_LoadData() {
		if (uiSTStatus.size() == 0) {
			resLoadUI(5, uiSTStatus, false);
		}
		if (uiSTRole.size() == 0) {
			resLoadUI(3, uiSTRole, false);
		}
		if (uiNumValue.size() == 0) {
			resLoadUI(7, uiNumValue, false);
		}
		if (uiBigNumValue.size() == 0) {
			resLoadUI(8, uiBigNumValue, false);
		}
		if (uiTitle.size() == 0) {
			resLoadUI(10, uiTitle, false);
		}

		if (nSkillData.size() == 0) {
			resLoadData(0, nSkillData);
		}
		if (nCharacterData.size() == 0) {
			resLoadData(1, nCharacterData);
		}
		if (nAttackData.size() == 0) {
			resLoadData(2, nAttackData);
		}
		if (nFurnishmentData.size() == 0) {
			resLoadData(3, nFurnishmentData);
		}
		if (nCompountData.size() == 0) {
			resLoadData(4, nCompountData);
		}
		if (nItemData.size() == 0) {
			resLoadData(5, nItemData);
		}
		if (nPotionsData.size() == 0) {
			resLoadData(6, nPotionsData);
		}
		if (nTaskData.size() == 0) {
			resLoadData(7, nTaskData);
		}
		if (nPetData.size() == 0) {
			resLoadData(8, nPetData);
		}

	}

	/**
	 * Sound numbers above 20 go to slot number - 20, using resource ids counted up from
	 * R.raw.m921; for example, 23 gives slot 3 and m921 + 2. Numbers of 20 or below go to slot 0
	 * as R.raw.m0 + number. This relies on the raw resource ids being consecutive. A failed
	 * creation is only printed, and the slot keeps its old value.
	 */
	void Fin_LoadMusic(int index) {
		try {
			if (index > 20) { // Sound
				nplayer[index - 20] = Manager.createPlayer(R.raw.m921 + index - 21);
			} else { // Music
				nplayer[0] = Manager.createPlayer(R.raw.m0 + index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the references held by the shared UI vectors with type 0, which only counts down;
	 * nothing is unloaded until a later resetDib call with bit 1. All dataset vectors are emptied.
	 */
	protected void Fin_freeData() {
		freeUI(uiSTStatus, 0);

		freeUI(uiSTRole, 0);

		freeUI(uiNumValue, 0);

		freeUI(uiBigNumValue, 0);

		freeUI(uiTitle, 0);

		for (int i = 0; i < vctUI.length; i++) {
			freeUI(vctUI[i], 0);
		}
		nSkillData.removeAllElements();
		nCharacterData.removeAllElements();
		nAttackData.removeAllElements();
		nFurnishmentData.removeAllElements();
		nCompountData.removeAllElements();
		nPotionsData.removeAllElements();
		nItemData.removeAllElements();
		nTaskData.removeAllElements();
		nPetData.removeAllElements();

	}

	/**
	 * Returns the screen point of part pos in frame frameIdx (wrapped by the length of the frame
	 * list). A frame with no parts, or a pos past the end, gives null. A part with x field 532 and
	 * y field 500 gives {x + 20, y - 12}. A null a uses frames element 1.
	 */
	short[] Fin_getFrame(short[] a, Vector frames, int x, int y, int frameIdx,
			int pos) {
		short[] r = null;
		if (a == null) {
			if (frames.size() < 2) {
				return r;
			}

			a = (short[]) frames.elementAt(1);
		}

		int[] drawPos = nFramePos[a[(frameIdx % a.length)]];
		if (drawPos.length <= 0)
			return null;
		if (pos > drawPos.length - 1)
			return null;
		r = new short[2];
		r[0] = ((short) ((drawPos[pos] >> 10 & 0x3FF) - 512 + x));
		r[1] = ((short) ((drawPos[pos] & 0x3FF) - 512 + y));

		return r;
	}

	/**
	 * Returns {width, height} of one part's box. With pos -1, every visible part overwrites b, so
	 * the last visible one wins. If no part qualifies the result is {0, 0}; an empty frame or a
	 * pos past the end gives null.
	 */
	short[] Fin_getFrameWH(short[] fs, Vector frames, int x, int y,
			int frameIdx, int pos) {
		short[] b = new short[4];
		if (fs == null) {
			if (frames.size() < 2) {
				return null;
			}

			fs = (short[]) frames.elementAt(1);
		}

		int[] drawPos = nFramePos[fs[(frameIdx % fs.length)]];
		if (drawPos.length <= 0)
			return null;
		if (pos > drawPos.length - 1)
			return null;
		for (int i = 0; i < drawPos.length; i++) {
			if ((pos >= 0) && (i != pos)) {
				continue;
			}

			if ((drawPos[i] >> 24 & 0xFF) == 255) {
				continue;
			}
			int imgId = drawPos[i] >> 20 & 0xFFF;
			int offsetX = x + ((drawPos[i] >> 10 & 0x3FF) - 512);
			int offsetY = y + ((drawPos[i] & 0x3FF) - 512);

			getItemRect(offsetX, offsetY, imgId, b);
		}

		return new short[] { (short) (b[2] - b[0]),
				(short) (b[3] - b[1]) };
	}

	/**
	 * With key KEY_PAUSE, this leaves STPause. It returns to the state saved by hideNotify, clears
	 * bSleepThread, restarts the remembered track, re-inits game.bufferMap, calls
	 * GetsetGameTimer(false) on the player and sets bit 1 of game.bUpdate. Input is cleared on
	 * every call, so the press that resumed the game is not passed on to it.
	 */
	void Fin_turnStatus(int key) {
		if (!Bversion) {
			bStopThread = true;
		}

		if (key == KEY_PAUSE) {
			System.gc();
			nStatus = nSaveMainStatus;
			bSleepThread = false;
			playSound(nSoundIndex, nSoundCount);
			if (game != null) {
				if (game.bufferMap != null) {
					game.bufferMap.init();
					game.bufferMap.cntShow = true;
				}

				if (game.player != null) {

					game.player.GetsetGameTimer(false);
				}

				game.bUpdate |= 0x2;
			}
		}
		clearKey();
		clearPointer();
	}

	/**
	 * Returns the code of the first active zone, in index order, that contains the point, or 0 if
	 * none does. Overlapping zones resolve to the lower index.
	 */
	public int PointerArea(int cx, int cy) {
		int[] r = new int[4];
		for (int i = 0; i < pointerRect.length; i++) {
			if (pointerRect[i][4] == 0) {
				continue;
			}
			r[0] = pointerRect[i][0];
			r[1] = pointerRect[i][1];
			r[2] = pointerRect[i][2];
			r[3] = pointerRect[i][3];
			if (isInRect(r, cx, cy)) {
				return pointerRect[i][4];
			}
		}

		return 0;

	}

	protected void clearKey() {
		nStop = 0;
		nKey = 0;
		nPressed = 0;
		nReleased = 0;
	}

	/**
	 * Coordinates of -1 make getPointer report no touch, and nPoint 0 means no finger is down.
	 */
	protected void clearPointer() {
		nPointX = -1;
		nPointY = -1;
		nPoint = 0;
	}

	/**
	 * Acts on a menu choice: key picks the entry (see MNewGame to MQuit) and subKey the variant.
	 * Screen changes store the current state in nOldStatus so updateWorld can return to it. Only
	 * the quit-to-title path returns true.
	 */
	public boolean doSelect(int key, int subKey) {
		switch (key) {
		case 0:
			switch (subKey) {
			// Menu art, the cover and the menu strings are released before newGame so their memory
			// is free for the level. If newGame reports failure, nStatus stays as it was.
			case 0: {
				freeUI(uiImg, 0);
				freeUI(uiStartMenuA, 0);
				cover=null;
				strMenu = null;
				System.gc();
				if (game.newGame()) {
					nStatus = STRun;
				}
				break;
			}
			// Saving opens the STRms screen with RmsSave true, unless the current level is in the
			// list below; in that case only an alert is shown.
			case 1: {
				// these maps cannot be saved
				if (game.TollGate == 0
						|| game.TollGate == 8
						|| game.TollGate == 15
						|| game.TollGate == 19
						|| game.TollGate == 24
						|| game.TollGate == 40
						|| game.TollGate == 44
						|| game.TollGate == 48
						|| game.TollGate == 51
						|| game.TollGate == 54
						|| game.TollGate == 55
						|| game.TollGate == 56
						|| game.TollGate == 57
						|| game.TollGate == 58
						|| game.TollGate == 59) {
					Dialog.getInstance(game).alert("该地图不能保存", null,
							2);
				} else {
					Rms = new RMSMg(game);
					nOldStatus = nStatus;
					nStatus = STRms;
					RmsSave = true;
				}
				break;
			}
			}
			break;
		// Both load variants open the same STRms screen in load mode.
		case 1:
			switch (subKey) {
			case 0:
				Rms = new RMSMg(game);
				nOldStatus = nStatus;
				nStatus = STRms;
				RmsSave = false;
				break;
			case 1:
				Rms = new RMSMg(game);
				nOldStatus = nStatus;
				nStatus = STRms;
				RmsSave = false;
				break;
			}
			break;
		// Options: seeds the cursor fields from the live settings. AutoDrink percentages become
		// steps from 0 to 9 (for example, 50 becomes 5), which runOption multiplies back by 10.
		case 2:
			nOldStatus = nStatus;
			nStatus = 2;
			nOffsetY = 0;
			nOffsetX1 = soundLevel;
			nOffsetX2 = (game.AutoDrink[0] / 10);
			nOffsetX3 = (game.AutoDrink[1] / 10);
			break;
		case 3:
			if (subKey == 0 || subKey == 1) {
				nOldStatus = nStatus;
				nStatus = 3;
				nOffset = 0;
			}
			break;
		case 4:
			if (subKey == 0) {
				nOldStatus = nStatus;
				nStatus = 4;
				nOffset = 0;
			} else if (subKey == 1) {

				// Quit to title: resets GameUI's drawn class and the level, then reloads the start
				// menu (references only), the menu art (forced load), the cover and the menu
				// music.
				if (game.quitGame()) {
					GameUI.nDrawClass = -1;
					game.TollGate = -1;
					resLoadUI(4, uiStartMenuA, false);
					resLoadUI(1, uiImg, true);
					try {
						cover=Image.createImage("/cover.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					nStatus = STMenu;
					nOffset = 0;
					playSound(0, -1);
					GamesData.FlyCrossMap = false;
					return true;
				}
			}
			break;
		// Without MainMIDlet.MoreGame, this entry saves the settings and closes the activity on
		// the UI thread.
		case 5:
			if (MainMIDlet.MoreGame) {
				GameInterface.viewMoreGames(GameActivity.getInstance());
				if (!"".equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(""));
					GameActivity.getInstance().startActivity(intent);
				}
			} else {

				Rms = new RMSMg(game);
				Rms.saveSetting();
				Rms = null;
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					public void run() {
						GameActivity.getInstance().exit();
					}
				});
			}
			break;
		// Saves the settings, then shows GameInterface's exit dialog on the UI thread. Confirming
		// posts message -999 to the activity; cancelling does nothing.
		case 6:
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			GameActivity.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					GameInterface.exit(GameActivity.getInstance(),
							new GameInterface.GameExitCallback() {
								public void onConfirmExit() {
									GameActivity.getInstance().sendMsg(-999);
								}
								public void onCancelExit() {
								}
							});
				}
			});
			break;
		}
		return false;
	}

	/**
	 * Draws a box. Type 0 fills it with a solid colour inset by 2 pixels; type 1 tiles part 0 or 1
	 * of uiMenu frame fillFrame across it. If borderFrame >= 0, edge pieces repeat every inter_w
	 * or inter_h pixels, and the four corners are drawn last so they cover the ends of the edges.
	 */
	protected void drawFrame(Graphics g, int x, int y, int width, int height,
			int color, int inter_w, int inter_h, int type, int fillFrame, int borderFrame) {
		switch (type) {

		case 0: {
			g.setColor(color);
			g.fillRect(x + 2, y + 2, width - 4, height - 4);
		}
			break;
		case 1: {
			short[] idFrame2 = (short[]) uiMenu.elementAt(1);
			fillFrame %= idFrame2.length;
			int[] drawPos = this.nFramePos[idFrame2[fillFrame]];
			if (drawPos.length <= 0) {
				return;
			}
			int imgId = drawPos[0] >> 20 & 4095;
			int index2 = imgId << 1;
			int drawWidth = this.nDrawPos[(index2 + 1)] >> 12 & 0xFFF;
			// Frames above 8 advance 2 pixels less per tile, and their overrunning tiles are
			// pinned 24 pixels from the right edge.
			if (fillFrame > 8) {
				drawWidth -= 2;
			}
			int drawHeight = this.nDrawPos[index2 + 1] & 4095;

			// Tile counts round up: a width of 100 with 24-pixel tiles gives 4 + (4 + 23) / 24 = 5
			// columns. Tiles that overrun the box are drawn with a clip that ends at its right and
			// bottom edges.
			int w = width / drawWidth
					+ (width % drawWidth + drawWidth - 1) / drawWidth;
			int h = height / drawHeight
					+ (height % drawHeight + drawHeight - 1) / drawHeight;
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					if (((j + 1) * drawHeight > height)
							|| ((i + 1) * (drawWidth) > width)) {
						if (fillFrame > 8) {
							drawUI(
									g,
									uiMenu, x + width - 24, y + j * drawHeight,
									fillFrame, 0,
									new short[] {
											(short) (i * drawWidth + x),
											(short) (j * drawHeight + y),

											(short) (x + width),
											(short) (y + height) });
						} else {
							drawUI(
									g,
									uiMenu, x + i * drawWidth, y + j * drawHeight,
									fillFrame, 0,
									new short[] {
											(short) (i * drawWidth + x),
											(short) (j * drawHeight + y),

											(short) (x + width),
											(short) (y + height) });
						}
					} else {
						// For frames above 8, inner columns use part 1 and column 0 uses part 0. A
						// box no wider than 24 pixels stops after its first column.
						if ((fillFrame > 8) && (i != 0)) {
							drawUI(g, uiMenu, x + i
									* drawWidth, y + j * drawHeight, fillFrame, 1, null);
						} else {
							drawUI(g, uiMenu, x + i
									* drawWidth, y + j * drawHeight, fillFrame, 0, null);

							if ((width <= 24) && (fillFrame > 8))
								break;
						}
					}
				}
			}
		}
			break;
		}
		// Border parts: 4 is the top edge, 6 the bottom, 5 the left and 7 the right. Parts 0 to 3
		// are the corners, clockwise from top-left.
		if (borderFrame < 0)
			return;
		for (int i = inter_w; i < width - inter_w; i += inter_w) {
			drawUI(g, uiMenu, i + x, y, borderFrame, 4, null);
			drawUI(g, uiMenu, i + x, y + height, borderFrame, 6, null);
		}
		for (int i = inter_h; i < height - inter_h; i += inter_h) {
			drawUI(g, uiMenu, x, i + y, borderFrame, 5, null);
			drawUI(g, uiMenu, width + x, y + i, borderFrame, 7, null);
		}
		drawUI(g, uiMenu, x, y, borderFrame, 0, null);
		drawUI(g, uiMenu, x + width, y, borderFrame, 1, null);
		drawUI(g, uiMenu, x + width, y + height, borderFrame, 2, null);
		drawUI(g, uiMenu, x, y + height, borderFrame, 3, null);
	}

	/**
	 * Draws every part of the frame (drawItem -1) or only part drawItem, skipping parts flagged
	 * 255. A clip's right and bottom edges become drawImg's limits; without a clip, the logical
	 * screen size is used.
	 */
	void drawFrame(Graphics g, short[] a, int x, int y, int frameIdx,
			int drawItem, short[] clip) {
		int[] drawPos = nFramePos[a[(frameIdx % a.length)]];
		for (int i = 0; i < drawPos.length; i++) {
			if ((drawItem >= 0) && (i != drawItem)) {
				continue;
			}

			if ((drawPos[i] >> 24 & 0xFF) == 255) {
				continue;
			}
			int imgId = drawPos[i] >> 20 & 0xFFF;
			int offsetX = (drawPos[i] >> 10 & 0x3FF) - 512;
			int offsetY = (drawPos[i] & 0x3FF) - 512;
			if (clip != null) {
				drawImg(g, imgId, x + offsetX, y + offsetY,clip, 0,
                                clip[2], clip[3]);
			} else {
                            drawImg(g, imgId, x + offsetX, y + offsetY, clip, 0,
                            decWidth,  decHeight);

			}

		}
	}
	/**
	 * Draws drawable drawId centred on (x, y), with the source x shifted by x1. The image id comes
	 * from nDrawPos and may be replaced through the swap groups. Nothing is drawn when the image
	 * is not loaded or the clipped area is empty, and the graphics clip is reset to the full
	 * screen after each draw.
	 */
	void drawImg(Graphics g, int drawId, int x, int y, short[] clip, int x1, int maxX, int maxY) {
		int index2 = drawId << 1;
		int imgId = this.nDrawPos[index2] >> 22 & 1023;

		// The base image of swap group 0 is skipped while the player's nFurnishment[0][0] is 0,
		// and the base of group 2 while nFurnishment[4][0] is 0. Without a player or furnishment
		// data, images are drawn normally.
		if (game.player == null || game.player.nFurnishment == null
				|| (game.player.nFurnishment[0][0] != 0 || huanImageId[0][0] != imgId)
				&& (game.player.nFurnishment[4][0] != 0 || huanImageId[2][0] != imgId)) {
			Image image = null;
			// When several groups share the same base id, the later group overrides the earlier
			// ones.
			if (this.huanImageId != null) {
				for (int i = 0; i < this.huanImageId.length; i++) {
					if ((this.huanImageIndex[i] > 0)
							&& (this.huanImageId[i][0] == imgId)) {
						imgId = this.huanImageId[i][this.huanImageIndex[i]];
					}
				}
			}
			image = this.drawImg[imgId];

			// source region inside the image and its transform
			int srcX = (this.nDrawPos[index2] >> 11 & 0x7FF) - 1024 + x1;
			int srcY = (this.nDrawPos[index2] & 0x7FF) - 1024;

			int transform = this.nDrawPos[(index2 + 1)] >> 24 & 0xFF;

			int drawWidth = this.nDrawPos[(index2 + 1)] >> 12 & 0xFFF;

			int drawHeight = this.nDrawPos[(index2 + 1)] & 0xFFF;
			if (image != null) {
				// Destination box centred on (x, y): a 20×10 part at (100, 50) covers x 90 to 110
				// and y 45 to 55.
				int offsetX = x - (drawWidth >> 1);
				int offsetY = y - (drawHeight >> 1);

				int sx = offsetX;
				int sy = offsetY;
				int ex = offsetX + drawWidth;
				int ey = offsetY + drawHeight;
				// The clip is {left, top, right, bottom}. The box is trimmed to it, and the draw
				// is abandoned when nothing is left.
				if (clip != null) {
					short left = (short) Math.max(sx, clip[0]);
					if ((short) Math.min(ex, clip[2]) <= left)
						return;
					short top = (short) Math.max(sy, clip[1]);
					if ((short) Math.min(ey, clip[3]) <= top) {
						return;
					}
					if (sx < clip[0])
						sx = clip[0];
					if (sy < clip[1])
						sy = clip[1];
					if (ex > clip[2])
						ex = clip[2];
					if (ey > clip[3])
						ey = clip[3];
				}

				if ((ex > sx) && (ey > sy) && (sx < maxX) && (sy < maxY)
						&& (ex > 0) && (ey > 0)) {
					// A source rectangle starting left of or above the image is cut, and the
					// destination is shifted by the same amount. One running past the image edge
					// is shortened.
					if (srcX < 0) {
						drawWidth += srcX;
						offsetX -= srcX;
						srcX = 0;
					}
					if (srcY < 0) {
						drawHeight += srcY;
						offsetY -= srcY;
						srcY = 0;
					}
					if (srcX + drawWidth > image.getWidth()) {
						drawWidth = image.getWidth() - srcX;
					}
					if (srcY + drawHeight > image.getHeight()) {
						drawHeight = image.getHeight() - srcY;
					}

					int dx;
					// For the quarter-turn transforms 1, 3, 6 and 7 on a non-square part, the clip
					// uses the box with width and height swapped, shifted by half their
					// difference, so it fits the rotated image.
					if ((transform == 3) && (drawWidth != drawHeight)) {
						dx = (drawWidth - drawHeight) / 2;
						int dy = (drawHeight - drawWidth) / 2;
						g.setClip(dx + sx, dy + sy, drawHeight, drawWidth);
					} else {
						if ((transform == 1) && (drawWidth != drawHeight)) {
							dx = (drawWidth - drawHeight) / 2;
							int dy = (drawHeight - drawWidth) / 2;
							g.setClip(dx + sx, dy + sy, drawHeight, drawWidth);
						} else {
							if ((transform == 6) && (drawWidth != drawHeight)) {
								dx = (drawWidth - drawHeight) / 2;
								int dy = (drawHeight - drawWidth) / 2;
								g.setClip(dx + sx, dy + sy, drawHeight, drawWidth);
							} else {
								if ((transform == 7) && (drawWidth != drawHeight)) {
									dx = (drawWidth - drawHeight) / 2;
									int dy = (drawHeight - drawWidth) / 2;
									g
											.setClip(dx + sx, dy + sy, drawHeight,
													drawWidth);
								} else {
									g.setClip(sx, sy, ex - sx, ey - sy);
								}
							}
						}
					}
					// Quarter-turn transforms shift the top-left by half the size difference so
					// the rotated part stays centred. A 20×10 part with transform 3 is placed at
					// (offsetX + 5, offsetY - 5) and covers 10×20.
					switch (transform) {
					case 0:
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_NONE, offsetX, offsetY, 20);
						break;
					case 1: {
						int nx = offsetX + (drawWidth - drawHeight) / 2;
						int ny = offsetY + (drawHeight - drawWidth) / 2;
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_ROT270, nx, ny, 20);
					}
						break;
					case 2:
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_ROT180, offsetX, offsetY, 20);
						break;
					case 3: {
						int nx = offsetX + (drawWidth - drawHeight) / 2;
						int ny = offsetY + (drawHeight - drawWidth) / 2;
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_ROT90, nx, ny, 20);
					}
						break;
					case 4:
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_MIRROR, offsetX, offsetY, 20);
						break;
					case 5:
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_MIRROR_ROT180, offsetX, offsetY, 20);
						break;
					case 6: {
						int nx = offsetX + (drawWidth - drawHeight) / 2;
						int ny = offsetY + (drawHeight - drawWidth) / 2;
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_MIRROR_ROT90, nx, ny, 20);
					}
						break;
					case 7: {
						int nx = offsetX + (drawWidth - drawHeight) / 2;
						int ny = offsetY + (drawHeight - drawWidth) / 2;
						g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, Graphics.TRANS_MIRROR_ROT270, nx, ny, 20);
					}
						break;
					default:

					}

					g.setClip(0, 0, decWidth, decHeight);
				}
			}
		}
	}
	// main menu
	protected void drawMenu(Graphics g, String[] s, int x, int y, int col,
			int section) {
		// Outside STRun, this draws the bottom bar: the current entry's image from uiStartMenuA,
		// with an arrow on each side. Without MainMIDlet.MoreGame, index 5 shows image 6.
		int cellWidth = getMaxWidth(s, new int[s.length]) + 8 * 2;
		int lineCount = col <= 0 ? s.length : col;
		int cellHeight = 27 * lineCount;
		if (x < 0) {
			cellWidth = decWidth - cellWidth >> 1;
		}
		if (y < 0) {
			cellHeight = decHeight - cellHeight >> 1;
		}

		if (nStatus != STRun) {
			drawUI(g, uiStartMenuA, decWidth / 2, decHeight
					- 25, MainMIDlet.MoreGame ? nOffset : nOffset == 5 ? 6
					: nOffset, -1, null);
			// The arrow offset cycles 1, 2, 3, changing every two frames of section (nTimer), so
			// the arrows pulse outward.
			int l = section / 2 % 3 + 1;
			drawUI(g, uiMenu, decWidth / 2 - 62 - l, decHeight
					- 25 + 9, 4, 0, null);
			drawUI(g, uiMenu, decWidth / 2 + 62 + l, decHeight
					- 25 + 9, 4, 1, null);
		}

	}

	/**
	 * Fills the whole logical screen with one dark colour.
	 */
	void drawBackground(Graphics g, int y) {
		g.setColor(0x230A04);
		g.fillRect(0, 0, decWidth, decHeight);
	}

	/**
	 * Draws digits and a few symbols from uiSTRole frame fType, fw pixels apart; offset true
	 * centres the text on x. Digits map to glyphs 0-9, '@' and '%' to 10, '/', ':' and '-' to 11,
	 * and '+' and '*' to 12. Ids outside 0-17, such as '$' mapped to 18, leave a blank gap, so
	 * "12%" draws glyphs 1, 2 and 10.
	 */
	protected void drawString(Graphics g, int x, int y, String str,
			boolean offset, short[] clip, int fType, int fw) {
		if (offset) {
			x -= str.length() * fw / 2;
		}
		for (int i = 0; i < str.length(); i++) {
			int id = str.charAt(i) - 48;
			switch (str.charAt(i)) {
			case '$':
				id = 18;
				break;
			case '@':
			case '%':
				id = 10;
				break;
			case '+':
			case '*':
				id = 12;
				break;
			case '/':
			case ':':
			case '-':
				id = 11;
				break;
			}

			if ((id < 0) || (id > 17)) {
				x += fw;
			} else {

				drawUI(g, uiSTRole, x, y, fType, id, clip);
				x += fw;
			}
		}
	}

	/**
	 * A frame vector with fewer than two elements has not been loaded, and drawing it does
	 * nothing.
	 */
	void drawUI(Graphics g, Vector frame, int x, int y, int frameIdx,
			int subFIdx, short[] clip) {
		if (frame.size() < 2)
			return;
		drawFrame(g, (short[]) frame.elementAt(1), x, y, frameIdx, subFIdx, clip);
	}

	/**
	 * Replaces %n with s[n] for the digits 0-9; a missing or null s[n] is dropped. "%%", or a %
	 * before any other character, gives that character, and a trailing % is kept. format("HP
	 * %0/%1", {"5", "9"}) gives "HP 5/9".
	 */
	String format(String str, String[] s) {
		String r = "";
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != '%') {
				r += c;
			} else {
				c = ++i < str.length() ? str.charAt(i) : c;
				if ((c >= '0') && (c <= '9')) {
					int j = c - '0';
					if ((j < s.length) && (s[j] != null)) {
						r += s[j];
					}
				} else {
					r += c;
				}
			}
		}
		return r;
	}

	void freeImg() {

	}

	/**
	 * Empties the map's object lists, drops its image and frame references with type 0 (nothing
	 * unloads yet) and clears its data arrays, so the next resLoadMap starts from an empty map.
	 */
	void freeMap(Games g) {
		g.drawObjs.removeAllElements();
		g.buildings.removeAllElements();
		g.npcs.removeAllElements();
		resetDib(g.dibInfo, g.frameInfo, 0);
		g.dibInfo = null;
		g.frameInfo = null;
		g.strName = null;
		g.mapInfo = null;
		g.nMask = null;
		g.mapItem = null;
		g.strItemInfo = null;
		g.nItemInfo = null;
		g.nMapData = null;
	}


	/**
	 * opt 0 only lowers the counts; opt 2 also, at once, unloads anything that reaches zero and
	 * loads anything still pending.
	 */
	void freeUI(Vector ui, int opt) {
		if (ui.size() > 0) {
			resetDib((short[]) ui.elementAt(0), (short[]) ui.elementAt(2), opt);
		}
		ui.removeAllElements();
	}

	/**
	 * Indices outside the table read as 0.
	 */
	public int getArea(int i) {
		return (i >= 0) && (i < nArea.length) ? nArea[i] : 0;
	}

	/**
	 * Grows r to the bounding box of the frame's visible parts, or of part drawItem only; the
	 * first part sets r and later ones widen it. r is left untouched if no part is visible, and
	 * nFramePos[frameIdx] must already be loaded.
	 */
	void getFrameRect(int x, int y, int frameIdx, short[] r, int drawItem) {
		short[] subR = new short[4];

		boolean bFirst = false;
		int[] drawPos = this.nFramePos[frameIdx];
		if (drawPos.length <= 0) {
			return;
		}

		for (int i = 0; i < drawPos.length; i++) {
			if ((drawItem >= 0) && (i != drawItem)) {
				continue;
			}

			if ((drawPos[i] >> 24 & 0xFF) == 255) {
				continue;
			}
			int imgId = drawPos[i] >> 20 & 0xFFF;
			int offsetX = (drawPos[i] >> 10 & 0x3FF) - 512;
			int offsetY = (drawPos[i] & 0x3FF) - 512;
			if (!bFirst) {
				getItemRect(x + offsetX, y + offsetY, imgId, r);

				bFirst = true;
			} else {
				getItemRect(x + offsetX, y + offsetY, imgId, subR);

				if (r[0] > subR[0]) {
					r[0] = subR[0];
				}

				if (r[1] > subR[1]) {
					r[1] = subR[1];
				}

				if (r[2] < subR[2]) {
					r[2] = subR[2];
				}
				if (r[3] < subR[3]) {
					r[3] = subR[3];
				}
			}
		}
	}

	/**
	 * Box centred on (x, y). With an odd size the extra pixel goes to the right and bottom; for
	 * example, width 21 at x 100 spans 90 to 111.
	 */
	void getItemRect(int x, int y, int imgId, short[] r) {
		int index2 = imgId << 1;
		int width = this.nDrawPos[(index2 + 1)] >> 12 & 0xFFF;
		int height = this.nDrawPos[index2 + 1] & 4095;

		r[0] = ((short) (x - (width >> 1)));
		r[1] = ((short) (y - (height >> 1)));
		r[2] = ((short) (r[0] + width));
		r[3] = ((short) (r[1] + height));
	}

	/**
	 * Picks the frame from the vector's frame list, wrapping section by the list's length.
	 */
	void getItemRect(int x, int y, Vector ui, int section, short[] r) {
		if (ui.size() < 2) {
			return;
		}
		short[] idFrame = (short[]) ui.elementAt(1);

		getFrameRect(x, y, idFrame[(section % idFrame.length)], r, -1);
	}

	// key & pointer control
	public int getKey() {
		// Reports the held key on every poll while it is down, so handlers call clearKey after
		// acting to avoid repeats. keyPressed leaves nPressed at 0 or -1, so a new key is returned
		// on the next poll. After keyReleased sets nStop, that poll still returns the key once,
		// then clears it and starts a 16-poll release count.
		int rKey = 0;
		if (nReleased > 0) {
			nReleased = (byte) (nReleased - 1);
		}

		if (nPressed > 0) {
			nPressed = (byte) (nPressed - 1);
		} else if (nKey != 0) {
			rKey = nKey;
			if (nPressed < 0) {
				nPressed = 0;
			}
		}
		if (nStop != 0) {
			nStop = 0;
			nKey = 0;
			nPressed = 0;
			nReleased = 16;
		}
		return rKey;
	}

	/**
	 * Returns the last int of frame sec when its top byte is 0xFF (masking with 0x1FE after the
	 * shift keeps exactly bits 24-31), otherwise -1. The frame must be loaded.
	 */
	public int getKeyFrameData(int sec) {
		int a = nFramePos[sec][(nFramePos[sec].length - 1)];
		if ((a >> 23 & 0x1FE) != 510) {
			return -1;
		}
		return a;
	}


	/**
	 * Width of the text without its markup: '&', '|' and the character right after '&' are not
	 * counted, so "a&rb" measures only 'a' and 'b'.
	 */
	int getMaxWidth(String str) {
		int r = 0;
		if (str == null) {
			r = 0;
		} else {
			for (int i = 0; i < str.length(); i++) {
				if ((str.charAt(i) != '&') && (str.charAt(i) != '|')
						&& ((i <= 0) || (str.charAt(i - 1) != '&'))) {
					r += font.stringWidth("" + str.charAt(i));
				}
			}
		}
		return r;
	}

	/**
	 * Returns the widest string's width and, when widths is given, stores each string's width in
	 * it. strs must hold at least one element.
	 */
	int getMaxWidth(String[] strs, int[] widths) {
		int w = 0;
		if (strs == null) {
			return 0;
		}

		w = font.stringWidth(strs[0]);

		if (widths != null) {
			widths[0] = w;
		}
		for (int i = 1; i < strs.length; i++) {
			int sw = font.stringWidth(strs[i]);
			if (widths != null) {
				widths[i] = sw;
			}

			if (w < sw) {
				w = sw;
			}
		}
		return w;
	}

	/**
	 * Stores the menu for drawStatus, and on the title menu registers the three bottom touch
	 * zones. It turns a touch into a key through those zones, then moves nOffset: bLeft uses
	 * vertical keys (opt 6), otherwise horizontal keys (opt 5), both wrapping. A confirm key sets
	 * PressKey, which updateWorld acts on later in the same frame.
	 */
	int getMenu(String[] str, int line, int startX, int y, boolean bLeft, int direct, int pointer) {
		int row = line > str.length ? str.length : line;
		strMenu = str;
		nMenuLine = (byte) row;
		nMenuX = startX;
		nMenuY = y;
		if (nStatus == STMenu) {
			ClearPointerRect();
			setPointerRect(0, decWidth / 2 - 50, decHeight - 30, 100, 30, KEY_NUM5);
			setPointerRect(1, decWidth / 2 - 90, decHeight - 30, 35, 30, KEY_LEFT_ARROW);
			setPointerRect(2, decWidth / 2 + 55, decHeight - 30, 35, 30,
                                KEY_RIGHT_ARROW);
		}
		// Touch input is packed as (x << 16) | y, so (100, 300) becomes 0x0064012C; 0 means no
		// touch.
		if (pointer != 0) {
			direct = PointerArea(pointer >> 16, pointer & 0xFFFF);
		}
		if (direct != 0) {
			if (bLeft) {
				nOffset = runLRUD(nOffset, strMenu.length, direct, 6);
			} else {
				nOffset = runLRUD(nOffset, strMenu.length, direct, 5);
			}

			switch (direct) {
			case KEY_SOFTKEY3:
			case KEY_SOFTKEY1:
			case KEY_NUM5:
				PressKey = true;
				break;
			}
			clearKey();
			clearPointer();
			ClearPointerRect();
		}

		return nOffset;
	}

	/**
	 * Returns the packed touch point for this frame, or 0. A touch inside the state's soft-key
	 * corner becomes a KEY_SOFTKEY1 press instead. The point is cleared after reading unless the
	 * finger is still down, so a held finger is reported every frame.
	 */
	protected int getPointer() {
		int r = 0;
		if (nPointX >= 0) {
			int pX = 0, pY = 0, pX2 = 0, pY2 = 0;
			// In STRun the corner is the top-right 40×45 area, and only while game.getSetStatus(0,
			// 0, false) is 4. STLink uses a 60×35 bottom-left area, and other states a 25×25 one.
			if (nStatus == STRun) {
				if (game.getSetStatus(0, 0, false) == 4) {
					pX = decWidth - 40;
					pY = 0;
					pX2 = decWidth + 0;
					pY2 = 25 + 20;
				}
			} else if (nStatus == STLink) {
				pX = 0;
				pY = decHeight - 35;
				pX2 = 60;
				pY2 = decHeight;
			} else {
				pX = 0;
				pY = decHeight - 25;
				pX2 = 25;
				pY2 = decHeight;
			}
			int[] a = { pX, pY, pX2, pY2 };
			if (MainDisp.isInRect(a, nPointX, nPointY)) {
				keyPressed(KEY_SOFTKEY1);
				clearPointer();
			} else {
				r = (nPointX << 16) | nPointY;
				if (nPoint <= 0) {
					clearPointer();
				}
			}
		}

		return r;
	}

	/**
	 * Hit-tests a grid of row × col cells whose first cell starts at (inter_w + ofx, inter_h +
	 * ofy), returning the row-major cell index or -1. In runOption, with 3 rows of 160×60 starting
	 * at y 60, a tap at y 130 falls in row 1.
	 */
	int getPointerNum(int x, int y, int row, int col, int inter_w,
			int inter_h, int bWidth, int bHeight, int ofx, int ofy) {
		int[] area = new int[4];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				area[0] = inter_w + ofx + j * bWidth;
				area[1] = inter_h + ofy + i * bHeight;
				area[2] = area[0] + bWidth;
				area[3] = area[1] + bHeight;
				if (MainDisp.isInRect(area, x, y)) {
					return i * col + j;
				}
			}
		}
		return -1;
	}

	/**
	 * opt < 0 returns the whole entry, otherwise line opt of it. An index out of range gives null.
	 */
	String getString(int i, int opt) {
		return i >= 0 && i < strGameData.length ? opt < 0 ? strGameData[i]
				: getSubString(strGameData[i], opt) : null;
	}

	/**
	 * Returns line i of a newline-separated string, or "" when there are fewer lines. ("a\nb\nc",
	 * 1) gives "b", and an i of 0 or less gives the first line.
	 */
	String getSubString(String str, int i) {
		while (str.length() > 0) {
			String tmp = "";
			int j = str.indexOf('\n');
			if (j < 0) {
				tmp = str;
				str = "";
			} else {
				tmp = str.substring(0, j);
				str = str.substring(j + 1);
			}
			if (i <= 0) {
				return tmp;
			}

			i--;
		}
		return "";
	}

	/**
	 * Called when the view is hidden: it calls GetsetGameTimer(true) on the player, stops the
	 * music and switches to STPause. The interrupted state is kept unless the game is already
	 * paused. Ignored while sms_canvas is set.
	 */
	public void hideNotify() {
		if (sms_canvas == true) {
			return;
		}
		if (game != null && game.player != null) {
			game.player.GetsetGameTimer(true);
		}
		playSound(-1, 0);

		if (this.nStatus != STPause) {
			this.nSaveMainStatus = nStatus;
		}

		nStatus = STPause;
		bSleepThread = true;
	}

	/**
	 * Remaps the key through keyTable and records it for getKey. While paused, any key is turned
	 * into the resume signal.
	 */
	public void keyPressed(int key) {
		if (keyTable != null) {
			for (int i = 0; i < keyTable.length; i += 2) {
				if (key == keyTable[i]) {
					key = keyTable[(i + 1)];
					break;
				}
			}
		}
		// A fresh press sets nPressed to -1. A press that replaces another key, or comes during
		// the release count, sets it to 0; either way the key is reported on the next poll.
		if (nKey != key) {
			if ((nKey != 0) || (nReleased > 0)) {
				nPressed = 0;
			} else {
				nPressed = -1;
			}
			nKey = key;
			nStop = 0;
		}
		if (nStatus == STPause) {
			nKey = KEY_PAUSE;

			Fin_turnStatus(nKey);
		}

	}

	/**
	 * Only the key currently held can end the press; getKey finishes it on its next poll.
	 */
	public void keyReleased(int key) {
		if ((nKey != 0) && (nKey == key)) {
			nStop = -1;
			if (nReleased <= 0) {
				nReleased = 8;
			}
		}
	}

	/**
	 * Reads one array of the given DT_ type; a len of 0 or less means a short count is read first.
	 * A count of 0 or less, or an unknown type, returns null, which matches writeData writing 0
	 * for null.
	 */
	protected Object loadData(DataInputStream dis, int len, int type)
			throws Exception {
		Object r = null;
		if (len <= 0) {
			len = dis.readShort();
		}
		if (len > 0)
			switch (type) {
			case DT_STRING:
				String[] strings = new String[len];

				for (int i = 0; i < len; i++) {
					strings[i] = dis.readUTF();
				}
				r = strings;
				break;
			case DT_INT:
				int[] ints = new int[len];
				r = ints;

				for (int i = 0; i < len; i++) {
					ints[i] = dis.readInt();
				}
				break;
			case DT_SHORT:
				short[] shorts = new short[len];
				r = shorts;

				for (int i = 0; i < len; i++) {
					shorts[i] = dis.readShort();
				}
				break;
			case DT_BYTE:
				byte[] bytes = new byte[len];
				r = bytes;

				dis.readFully(bytes);
				break;
			}

		return r;
	}

	/**
	 * Renders the current state. While link_show is set, only one of two full-screen images is
	 * drawn. STPause returns early; otherwise the loading screen is drawn on top while
	 * nLoadPercent > 0, or else any open dialog. Exceptions are swallowed, so a failed frame just
	 * leaves the screen partly drawn.
	 */
	public void paint(Graphics g) {
		try {
			g.setFont(font);
			if (link_show == true) {
				switch (num) {
				case 0: {
					if (exitImg != null)
						g.drawImage(exitImg, 0, 0, 0);
				}
					break;
				case 1: {
					if (lastImg != null)
						g.drawImage(lastImg, 0, 0, 0);
				}
					break;
				}

			} else {
				switch (nStatus) {
				case STStart:
				case STMenu:
					if (uiImg.size() > 0) {

						switch (startCover) {
						case 0: {
							if (nStatus == STMenu) {
								g.setColor(0x000000);
								g.fillRect(0, 0, decWidth, decHeight);
								g.drawImage(cover,
										decWidth >> 1, decHeight >> 1,
										Graphics.HCENTER | Graphics.VCENTER);

							}
						}
							break;
						case 1:
							g.setColor(0x000000);
							g.fillRect(0, 0, decWidth, decHeight);
							break;
						}
					}
					if (nStatus == STMenu) {
						drawStatus(g);
					}

					break;

				case 2: {
					drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 12,
							12, 1, 5, 0);
					// The selected row's arrows pulse by 1 to 3 pixels using nTimer; nOffsetY
					// picks the row.
					int time = nTimer / 2 % 3 + 1;

					drawDString("音乐", decWidth / 2 - 40 - font.stringWidth("音乐") / 2, 66, g, 0x5A362C, 0xD09568, 20);
					if (nOffsetX1 == 0) {
						drawUI(g, uiMenu, decWidth / 2
								+ 40, 68, 15, 2, null);
					} else {
						// The volume bar image is clipped to the level: its right edge lies 4 +
						// (level - 1) × 5 pixels past the bar's left edge, so level 3 shows 14
						// pixels. Level 0 draws part 2 instead.
						short[] clip = new short[] {
								(short) (decWidth / 2 + 40 - 9),
								(short) 65,
								(short) (decWidth / 2 + 40 - 9 + 4 + (nOffsetX1 - 1) * 5),
								(short) 85 };
						drawUI(g, uiMenu, decWidth / 2 + 40,
								68, 15, 0, null);
						drawUI(g, uiMenu, decWidth / 2 + 40,
								68, 15, 1, clip);
					}
					drawUI(g, uiMenu, decWidth / 2 + 40 - 22 - (nOffsetY == 0 ? time
							: 0), 75, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + 40 + 22 + (nOffsetY == 0 ? time
							: 0), 75, 4, 1, null);
					drawDString("自动补血", decWidth / 2 - 40 - font
							.stringWidth("自动补血") / 2, 126, g,
							0x5A362C, 0xD09568, 20);
					String drink = game.AutoDrink[0] + "%";
					// A setting of 0 percent shows a text label instead of "0%".
					if (game.AutoDrink[0] == 0) {
						drink = "无";
					}
					drawDString(drink, decWidth / 2 + 40 - font.stringWidth(drink) / 2, 126, g, 0x5A362C, 0xD09568);
					drawUI(g, uiMenu, decWidth / 2 + 40 - 22 - (nOffsetY == 1 ? time
							: 0), 135, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + 40 + 22 + (nOffsetY == 1 ? time
							: 0), 135, 4, 1, null);
					GameUI.drawCommand(g, "确定", "返回", 10, decHeight - 4, 0);
					drawDString("自动补魔", decWidth / 2 - 40 - font
							.stringWidth("自动补魔") / 2, 186, g,
							0x5A362C, 0xD09568, 20);
					drink = game.AutoDrink[1] + "%";
					if (game.AutoDrink[1] == 0) {
						drink = "无";
					}
					drawDString(drink, decWidth / 2 + 40 - font.stringWidth(drink) / 2, 186, g, 0x5A362C, 0xD09568);
					drawUI(g, uiMenu, decWidth / 2 + 40 - 22 - (nOffsetY == 2 ? time
							: 0), 195, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + 40 + 22 + (nOffsetY == 2 ? time
							: 0), 195, 4, 1, null);
					GameUI.drawCommand(g, "确定", "返回", 10, decHeight - 4, 0);
					break;
				}
				case 3:

					drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 12,
							12, 1, 5, 0);
					Dialog.getInstance(game).drawMessage(g, 10,
							4, decWidth - 10, decHeight - 25,
							strHelp, nOffset, null, 0x5A362C, 0xD09568, true);
					GameUI.drawCommand(g, "确定", "返回", 10, decHeight - 4, 0);

					break;

				case 4:

					drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 12,
							12, 1, 5, 0);
					Dialog.getInstance(game).drawMessage(g, 10,
							4, decWidth - 10, decHeight - 25,
							strAbout, nOffset, null, 0x5A362C, 0xD09568, true);
					GameUI.drawCommand(g, "确定", "返回", 10, decHeight - 4, 0);

					break;

				// When GrayScreen is set, the game is drawn in grey through Fin_GrayArray instead
				// of normally.
				case STRun:
					if (GrayScreen == false) {

						game.draw(g);

						if (game.player.SkillGuide
								&& game.player.SkillGuideTime != nBasicOperateTime
								&& (game.player.SkillGuideTime < nBasicOperateTime * 2 || game.player.SkillGuideTime >= nBasicOperateTime * 3)
								&& (game.player.SkillGuideTime < nBasicOperateTime * 4 || game.player.SkillGuideTime >= nBasicOperateTime * 5)) {

						}
						if (game.player.CombineGuide
								&& game.player.CombineGuideTime != nBasicOperateTime
								&& game.player.CombineGuideTime != nBasicOperateTime * 3) {

						}
						if (game.player.EquipGuide
								&& game.player.EquipGuideTime != nBasicOperateTime
								&& game.player.EquipGuideTime != nBasicOperateTime * 3) {

						}
						if (game.player.FMGuide
								&& game.player.FMGuideTime != nBasicOperateTime * 2
								&& game.player.FMGuideTime != nBasicOperateTime * 3) {

						}
						if (game.player.JingLianGuide
								&& game.player.JingLianGuideTime != nBasicOperateTime * 2
								&& game.player.JingLianGuideTime != nBasicOperateTime * 3) {

						}
						if (game.player.StatusGuide
								&& game.player.StatusGuideTime != nBasicOperateTime) {

						}
						if (game.player.PetJJCGuide
								&& game.player.PetJJCGuideTime != nBasicOperateTime) {

						}
						if (game.player.PetGuide
								&& game.player.PetGuideTime != nBasicOperateTime * 2
								&& game.player.PetGuideTime != nBasicOperateTime * 4
								&& game.player.PetGuideTime != nBasicOperateTime * 8) {

						}
						// The title banner shows for 36 paints, using title frame showTitleIndex /
						// 3 (0 to 11) and the name from game.nTitleName.
						if (game.showTitle) {
							int index = game.showTitleIndex / 3;
							drawUI(g, uiTitle, decWidth / 2, decHeight / 2,
									index, -1, null);
							drawFrame(g, -20, 200,
									decWidth + 40, 30,
									1248525, 12, 12,
									1, 8, 0);
							draw5DString(game.nTitleName[game.showTitleName],
									decWidth / 2, (30 - font.getHeight()) / 2
											+ 200, g, 0xFFFFFF, 0, 17);

							game.showTitleIndex++;
							if (game.showTitleIndex == 36) {
								game.showTitleIndex = 0;
								game.showTitle = false;
							}
						}
					} else {
						Fin_GrayArray(g);

					}
					if (game.isMenuHide() && strMenu == null) {
					} else {
						drawStatus(g);

					}

					break;
				case STPause:
					drawBackground(g, (decHeight - nLineH * 2) / 2);
					g.setColor(0xFFFFFF);
					g.drawString(
							getSubString(strGameData[4], 7),
							decWidth / 2 - font.stringWidth(getSubString(
									strGameData[4], 7)) / 2, decHeight / 2
									- font.getHeight() / 2, 0);

					return;
				case STRms:
					if (Rms != null) {
						Rms.draw(g);
					}
					break;
				case STMusic:
					g.setColor(0x000000);
					g.fillRect(0, 0, decWidth, decHeight);
					break;
				case STAnimation: {
					drawBackground(g, 0);
					nAnimationTime += 1;
					int frameIdx = nAnimationTime / 3;
					drawUI(g, uiAnimation, decWidth / 2, decHeight / 2, frameIdx, -1, null);
					GameUI.drawCommand(g, "", "跳过", 10, decHeight - 4, 0xFFFFFF);
					break;
				}
				}

				// The loading screen covers whatever the state drew. Level details only show once
				// a level is set (TollGate >= 0).
				if (nLoadPercent > 0 && bLoadShow == true) {
					drawBackground(g, 0);

					int y = decHeight / 4;
					g.setColor(0xFFFFFF);
					g.drawString(nLoadPercent + "%",
							decWidth - 50, decHeight - 30, 0);

					if (game != null && game.TollGate >= 0) {
						// The spinner counter wraps after 1000. The frame index, time / 2 % 4,
						// cycles through four frames every 8 paints.
						nLoadingTime += 1;
						if (nLoadingTime > 1000) {
							nLoadingTime = 0;
						}
						int frameIdx = nLoadingTime / 2 % 4;

						drawUI(g, uiLoading, decWidth / 2, decHeight
								- 30, frameIdx, -1, null);
						String TollGate = getSubString(strGameData[7],
								game.TollGate);
						int TollGateX = decWidth
								- font.stringWidth(TollGate) >> 1;
						g.setColor(0xFFFFFF);
						g.drawString(TollGate, TollGateX + 2, y
								- font.getHeight() / 2, 20);
						String levels = getSubString(strGameData[16],
								game.TollGate);
						// A suggested level of "0" hides that line.
						if (!levels.equals("0")) {

							levels = "建议等级" + levels + "级";
							TollGateX = decWidth - font.stringWidth(levels) >> 1;
							g.setColor(0xFFFFFF);
							g.drawString(levels, TollGateX + 2, y
									- font.getHeight() / 2 + 20, 20);
						}
						String[] s = splitString(getSubString(
								strGameData[9],
								TipsNum), decWidth - 40, false, 0, true);
						g.setColor(0xFFFFFF);
						drawDString("小贴士:", decWidth / 2 - font
								.stringWidth("小贴士:") / 2,
								decHeight / 2 - 10, g, 0xFFFFFF, 0);

						// A tip that wraps onto several lines goes through Dialog.drawMessage; a
						// single line is drawn centred.
						if (s.length > 1) {
							Dialog.getInstance(game).drawMessage(g,
									20, decHeight / 2 + 10,
									decWidth - 40, 150, s, 0, null,
									0xFFFFFF, 0, false);
						} else {
							drawDString(getSubString(
									strGameData[9],
									TipsNum),
									decWidth / 2
											- font
													.stringWidth(getSubString(
															strGameData[9],
															TipsNum)) / 2,
									decHeight / 2 + 10, g, 0xFFFFFF, 0);

						}

					}

				} else if (Dialog.strInfo != null) {
					Dialog.getInstance(game).draw(g);
				}

			}
		} catch (Exception exception) {
		}

	}

	/**
	 * Plays sound number no (21 and up) once from slot no - 20, unless it is already playing.
	 * Errors, including an unloaded slot, are swallowed.
	 */
	void playSound(int no) {
		try {
			if ((bSound) && (nplayer[no - 20].getState() != Player.STARTED)) {
				nplayer[no - 20].setLoopCount(1);
				nplayer[no - 20].realize();
				VolumeControl vc = (VolumeControl) nplayer[no - 20]
						.getControl("VolumeControl");
				if (vc != null) {
					switch (soundLevel) {
					case 1:
						vc.setLevel(20);
						break;
					case 2:
						vc.setLevel(40);
						break;
					case 3:
						vc.setLevel(60);
						break;
					case 4:
						vc.setLevel(80);
						break;
					}

				}

				nplayer[no - 20].prefetch();
				nplayer[no - 20].start();

				sleep(10);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Controls the music in slot 0. A no of -1 stops and releases it; otherwise a different track
	 * replaces the loaded one. A track that is already playing only has its volume updated, which
	 * is how the options screen changes loudness. A stopped one is started with
	 * setLoopCount(count).
	 */
	public void playSound(int no, int count) {
		try {
			if (bSound) {
				if (no == -1) {
					if (nplayer[0] != null) {
						nplayer[0].stop();
						nplayer[0].close();
						nplayer[0] = null;
					}
				} else {
					// nSoundIndex still holds the previous track here, so a different no reloads
					// the player.
					if (nplayer[0] == null) {
						Fin_LoadMusic(no);
					} else if (nSoundIndex != no) {
						nplayer[0].deallocate();
						nplayer[0].close();
						nplayer[0] = null;
						Fin_LoadMusic(no);
					}

					if (nplayer[0].getState() == Player.STARTED) {
						VolumeControl vc = (VolumeControl) nplayer[0]
								.getControl("VolumeControl");
						if (vc != null) {
							switch (soundLevel) {
							case 1:
								vc.setLevel(20);
								break;
							case 2:
								vc.setLevel(40);
								break;
							case 3:
								vc.setLevel(60);
								break;
							case 4:
								vc.setLevel(80);
								break;
							}

						}

					} else {
						nSoundIndex = (byte) no;
						nSoundCount = (byte) count;
						nplayer[0].setLoopCount(count);
						nplayer[0].realize();
						VolumeControl vc = (VolumeControl) nplayer[0]
								.getControl("VolumeControl");
						if (vc != null) {
							switch (soundLevel) {
							case 1:
								vc.setLevel(20);
								break;
							case 2:
								vc.setLevel(40);
								break;
							case 3:
								vc.setLevel(60);
								break;
							case 4:
								vc.setLevel(80);
								break;
							}

						}

						nplayer[0].prefetch();
						nplayer[0].start();

						sleep(10);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Moves the touch point only while a finger is down.
	 */
	public void pointerDragged(float cx, float cy) {
		if (nPoint > 0) {
			int x = (int) cx;
			int y = (int) cy;

			nPointX = (short) x;
			nPointY = (short) y;
		}
	}

	/**
	 * Two small zones either side of the bottom centre act as up and down presses. Each works only
	 * while the list can still scroll that way: nOffset above 0 for up, below nMaxH - 1 for down.
	 */
	void pointerMessage(int x, int y) {
		int txr = decWidth / 2;
		int[] a = { txr - 8, decHeight - 8, txr - 1, decHeight };
		if ((nOffset > 0) && (MainDisp.isInRect(a, x, y))) {
			keyPressed(KEY_UP_ARROW);
			keyReleased(KEY_UP_ARROW);
		}
		int b[] = { txr + 1, decHeight - 8 * 2, txr + 8, decHeight };
		if ((nOffset + 1 < nMaxH) && (MainDisp.isInRect(b, x, y))) {
			keyPressed(KEY_DOWN_ARROW);
			keyReleased(KEY_DOWN_ARROW);
		}
	}

	/**
	 * While paused, any touch on the screen resumes the game. Otherwise nPoint marks the finger as
	 * down for getPointer and pointerDragged.
	 */
	public void pointerPressed(float cx, float cy) {
		int x = (int) cx;
		int y = (int) cy;

		nPointX = (short) x;
		nPointY = (short) y;
		if (nStatus == STPause) {
			int[] butsTemp = { 0, 0, decWidth, decHeight };
			if (MainDisp.isInRect(butsTemp, nPointX, nPointY)) {

				nKey = KEY_PAUSE;
			}

			Fin_turnStatus(nKey);
		} else {
			nPoint = 1;
		}
	}

	public void pointerReleased(float cx, float cy) {
		nPoint = 0;
	}

	/**
	 * Switches swap group index to alternative id by moving one reference from the current image
	 * to the new one. resetDib type 2 then loads the new image and drops the old one if its count
	 * reached 0, with bDrawLoad off so no loading screen appears. For group {40, 41, 42}, moving
	 * from index 0 to 2 lowers image 40's count and raises image 42's.
	 */
	public void replaceUI(int index, int id) {
		if (this.huanImageId != null) {
			int oldId = this.huanImageId[index][this.huanImageIndex[index]];
			int newId = this.huanImageId[index][id];
			nImgCount[oldId] = ((byte) (nImgCount[oldId] - 1));

			nImgCount[newId] = ((byte) (nImgCount[newId] + 1));

			this.huanImageIndex[index] = ((short) id);

			this.bDrawLoad = false;
			resetDib(null, null, 2);
			this.bDrawLoad = true;
		}
	}

	/**
	 * Reads dataset id from resDataSets.bin into ui, clearing it first: a header of c_str strings
	 * and c_str ints, then objlen records of c_objStr strings and c_objInt ints each. The vector
	 * becomes {header strings, header ints, obj0 strings, obj0 ints, ...}. Read errors are
	 * swallowed, leaving whatever was read so far, and the result is true either way.
	 */
	boolean resLoadData(int id, Vector ui) {
		ui.removeAllElements();
		InputStream in = null;
		try {
			 in = GameActivity.getInstance().getAssets().open(strDataSets);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DataInputStream dis = new DataInputStream(in);
		try {
			dis.skip(nResPos[1][id]);
			short c_str = dis.readShort();
			short objlen = dis.readShort();
			String s[] = (String[]) loadData(dis, c_str, DT_STRING);
			int n[] = (int[]) loadData(dis, c_str, DT_INT);
			ui.addElement(s);
			ui.addElement(n);
			short c_objStr = dis.readShort();
			short c_objInt = dis.readShort();
			for (int i = 0; i < objlen; i++) {
				s = new String[c_objStr];
				for (int j = 0; j < c_objStr; j++) {
					s[j] = dis.readUTF();
				}
				ui.addElement(s);
				n = new int[c_objInt];
				for (int j = 0; j < c_objInt; j++) {
					n[j] = dis.readInt();
				}
				ui.addElement(n);
			}
		} catch (Exception exception) {
		}
		try {
			dis.close();
		} catch (Exception exception) {
		}

		return true;
	}

	/**
	 * Loads map number map into g after freeing the previous map, and returns false for an index
	 * outside the map table. Parse errors are swallowed. Afterwards the shared UI and datasets are
	 * ensured, and the map's images and frames are referenced; with bForce they are also loaded at
	 * once.
	 */
	boolean resLoadMap(int map, Games g, boolean bForce) {
		nMap = map;

		freeMap(g);
		freeImg();
		nLoadPercent = -1;

		if ((nResPos[5] == null) || (map < 0)
				|| (map >= nResPos[5].length)) {
			return false;
		}
		String resMap = "resmap" + nMap + ".bin";

		// From STStart up, a random tip (the line of strGameData[9] shown while loading) is picked
		// and the loading screen is turned on at 10 percent.
		if (nStatus >= STStart) {
			TipsNum = (byte) game.getRand(8);
			nLoadPercent = 10;
		}
		InputStream in = null;
		try {
			in = GameActivity.getInstance().getAssets().open(resMap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DataInputStream dis = new DataInputStream(in);
		try {
			g.strName = dis.readUTF();
			g.dibInfo = (short[]) loadData(dis, 0, DT_SHORT);
			g.frameInfo = (short[]) loadData(dis, 0, DT_SHORT);
			String[] s = (String[]) loadData(dis, 0, DT_STRING);
			int[] n = (int[]) loadData(dis, 0, DT_INT);
			g.mapInfo = new byte[12];
			dis.readFully(g.mapInfo);
			g.nMask = (int[]) loadData(dis, 5, DT_INT);
			short c_item = dis.readShort();
			if (c_item > 0) {
				g.mapItem = (short[]) loadData(dis, c_item << 1, DT_SHORT);
			}
			for (int i = 0; i < 2; i++) {
				c_item = dis.readShort();
				g.nObjItem[i] = new short[c_item];
				for (int j = 0; j < c_item; j++) {
					g.nObjItem[i][j] = dis.readShort();
				}
			}
			int lstr = dis.readShort();
			g.strItemInfo = new String[lstr + 1][];
			g.nItemInfo = new int[lstr + 1][];
			g.strItemInfo[0] = s;
			g.nItemInfo[0] = n;
			for (int i = 0; i < lstr; i++) {
				g.strItemInfo[i + 1] = (String[]) loadData(dis, 0,
						DT_STRING);
				g.nItemInfo[i + 1] = (int[]) loadData(dis, 0, DT_INT);
			}
			// The grid dimensions are stored as unsigned bytes, so -56 becomes 200.
			lstr = dis.readByte();
			int lobj = dis.readByte();
			if (lstr < 0) {
				lstr += 256;
			}
			if (lobj < 0) {
				lobj += 256;
			}
			g.nMapData = new int[lobj][];
			for (int i = 0; i < lobj; i++) {
				g.nMapData[i] = (int[]) loadData(dis, lstr, DT_INT);
			}
			// nWorkData[8] and nWorkData[9] mix mapInfo bytes with the grid size. With mapInfo[6]
			// = 16, mapInfo[9] = 8, lstr = 20 and lobj = 10, nWorkData[8] = 16 × 20 + 8 × 10 =
			// 400.
			g.nWorkData[8] = (short) (g.mapInfo[6] * lstr + g.mapInfo[9]
					* lobj);
			g.nWorkData[9] = (short) (g.mapInfo[8] * lobj + g.mapInfo[7]
					* lstr);
			g.nWorkData[10] = (short) lstr;
			g.nWorkData[11] = (short) lobj;
		} catch (Exception exception) {
		}
		try {
			dis.close();
			Fin_LoadData();
			resetDib(g.dibInfo, g.frameInfo, bForce ? 3 : 1);
			// The net effect is to hide the loading screen once loading has finished.
			if (nLoadPercent != -1) {
				nLoadPercent = 100;
				nLoadPercent = -1;
			}

		} catch (Exception exception) {
		}
		return true;
	}

	/**
	 * Returns the blob at nResPos[2][i] in resFiles.bin, stored as a short length followed by its
	 * bytes, or null on any error.
	 */
	byte[] resLoadRes(int i) {
		InputStream in = null;
		try {
			in = GameActivity.getInstance().getAssets().open(strFiles);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DataInputStream dis = new DataInputStream(in);
		byte[] r = null;
		try {
			dis.skip(nResPos[2][i]);
			r = new byte[dis.readShort()];
			dis.readFully(r);
		} catch (Exception localException) {
		}
		try {
			dis.close();
		} catch (Exception localException1) {
		}
		return r;
	}

	/**
	 * With bForce, reads each map file just far enough to reach its NPC count, then gives
	 * game.nNPCStatus[map] count + 1 entries, all set to 1. These reads must follow resLoadMap's
	 * field order exactly to land on that count.
	 */
	void resLoadTri(boolean bForce) {
		String resMap;
		if ((nResPos[5] != null) && (bForce == true)) {
			for (int map = 0; map < nResPos[5].length; map++) {
				resMap = "resmap" + map + ".bin";
				InputStream in = null;
				try {
					in = GameActivity.getInstance().getAssets().open(resMap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				DataInputStream dis = new DataInputStream(in);
				try {
					dis.readUTF();
					loadData(dis, 0, DT_SHORT);
					loadData(dis, 0, DT_SHORT);
					loadData(dis, 0, DT_STRING);
					loadData(dis, 0, DT_INT);
					loadData(dis, 12, DT_BYTE);
					loadData(dis, 5, DT_INT);
					int lTri = dis.readShort();
					if (lTri > 0) {
						loadData(dis, lTri << 1, DT_SHORT);
					}
					for (int i = 0; i < 2; i++) {
						lTri = dis.readShort();
						for (int j = 0; j < lTri; j++) {
							dis.readShort();
						}

					}

					int lNPC = dis.readShort();
					game.nNPCStatus[map] = new byte[lNPC + 1];
					for (int npc = 0; npc < game.nNPCStatus[map].length; npc++) {
						game.nNPCStatus[map][npc] = 1;
					}
				} catch (Exception localException1) {
				}
				try {
					dis.close();
				} catch (Exception localException2) {
				}
			}
		}
	}

	/**
	 * Replaces ui with UI section id of resUI.bin as {image ids, frame list, frame ids}, adds
	 * references to them and, with bForce, loads them at once. Otherwise they load at the next
	 * resetDib call with bit 1 set, such as the forced start-menu load in run(). Each call also
	 * raises the loading percentage by 5, keeping it below 100.
	 */
	boolean resLoadUI(int id, Vector ui, boolean bForce) {
		freeUI(ui, 0);
		InputStream in = null;
		try {
			in = GameActivity.getInstance().getAssets().open(strUIResource);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DataInputStream dis = new DataInputStream(in);
		short[] imgid = null;
		short[] frameid = null;
		try {
			dis.skip(nResPos[4][id]);
			imgid = (short[]) loadData(dis, 0, DT_SHORT);
			frameid = (short[]) loadData(dis, 0, DT_SHORT);

			short[] frame = (short[]) loadData(dis, 0, DT_SHORT);
			ui.addElement(imgid);
			ui.addElement(frame);
			ui.addElement(frameid);

		} catch (Exception exception) {
		}

		try {
			if ((this.nStatus >= STStart) && (this.bDrawLoad)) {
				if (this.nLoadPercent + 5 < 100) {
					this.nLoadPercent = ((byte) (this.nLoadPercent + 5));
				}
			}

			dis.close();

			resetDib(imgid, frameid, bForce ? 3 : 1);
		} catch (Exception exception1) {
		}
		return true;
	}

	// type bit 0: add (otherwise release) references, bit 1: load/free resources
	void resetDib(short imgid[], short frameid[], int type) {
		// nFramCount and nImgCount are bytes, so counts wrap after 127, and ids outside the tables
		// are ignored. Type 0 releases, 1 adds, 2 only syncs, and 3 adds and syncs.
		int i = 0;
		if (imgid != null) {
			for (i = 0; i < imgid.length; i++) {
				short id = imgid[i];
				if (id >= 0 && id < drawImg.length) {
					if ((type & 1) != 0)
						nImgCount[id]++;
					else
						nImgCount[id]--;
				}
			}

		}
		if (frameid != null) {
			for (i = 0; i < frameid.length; i++) {
				short id = frameid[i];
				if (id >= 0 && id < nFramePos.length)
					if ((type & 1) != 0)
						nFramCount[id]++;
					else
						nFramCount[id]--;
			}

		}
		if ((type & 2) != 0) {
			int l = 0;
			for (i = 0; i < nFramCount.length; i++) {
				if (nFramCount[i] <= 0)
					nFramePos[i] = null;
				else if (nFramePos[i] == null)
					l++;
			}

			// resFrame.bin is walked once, in order. A frame that must load is read through its
			// own length prefix, and any other is skipped by the gap to the next offset, so each
			// frame must occupy exactly that gap.
			if (l > 0)
				try {
					int index = 0;
					InputStream in = GameActivity.getInstance().getAssets().open(resFrame);
					DataInputStream dis = new DataInputStream(in);
					dis.skipBytes(nResPos[6][0]);
					for (i = 0; i < nFramCount.length; i++) {
						if (nFramCount[i] > 0 && nFramePos[i] == null) {
							nFramePos[i] = (int[]) loadData(dis, 0, DT_INT);
							index++;
						} else {
							if (i + 1 < nFramCount.length)
								dis
										.skipBytes(nResPos[6][(i + 1)]
												- nResPos[6][i]);
						}
					}
					dis.close();
				} catch (Exception exception2) {

				}
			l = 0;
			for (i = 0; i < nImgCount.length; i++) {
				if (nImgCount[i] <= 0)
					drawImg[i] = null;
				else if (drawImg[i] == null)
					l++;
			}

			// Progress starts at 10 if none was showing and fills the rest evenly per image.
			// Starting at 10 with 4 images, it reads 55 after the second, and each step repaints.
			if (l > 0) {
				if ((nStatus >= STStart) && (nLoadPercent <= 0) && (bDrawLoad)) {
					nLoadPercent = 10;
				}
				int index = 0;
				int uPecent = 100 - nLoadPercent;
				i = 0;
				try {
					while (i < nImgCount.length) {
						int id = i;
						if ((nImgCount[id] > 0) && (drawImg[id] == null)) {
							drawImg[id] = Image.createImage("/" + id + ".png");

							index++;
							if ((nStatus >= STStart) && (bDrawLoad)) {
								nLoadPercent = (byte) (100 - uPecent + uPecent * index
										/ l);

								update();
							}
						}
						i++;
					}
					if ((nLoadPercent >= 0) && (bDrawLoad) && (!BIsLoading)) {
						nLoadPercent = -1;
					}
					nLoadPercent = -1;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Thread body: loads the menu UI, builds Games and reads the settings, then runs the frame
	 * loop until bStopThread is set. Each frame polls input and dispatches it, then applies world
	 * changes and repaints; while bSleepThread is set it only sleeps.
	 */
	public void run() {
		bLoadShow = false;

		nTimer = 0;
		while (nTimer > 0) {
			nTimer -= 1;
			nLogoTime += 1;
			update();
		}
		// STStart with startCover 1 shows black while the rest of the menu resources load.
		if (nTimer <= 0) {
			resLoadUI(2, uiMenu, false);
			nStatus = STStart;
			startCover = 1;
		}
		px = screenWidth / (float) decWidth;
		py = screenHeight / (float) decHeight;

		ChannelInfo.img_logos = null;
		ChannelInfo.img_BGColor = null;

		System.gc();
		bLoadShow = true;
		resLoadUI(0, uiAnimation, false);
		resLoadUI(1, uiImg, false);

		resLoadUI(9, uiLoading, false);

		// Forced load: this also loads every image and frame referenced by the earlier unforced
		// resLoadUI calls.
		resLoadUI(4, uiStartMenuA, true);
		clearKey();
		clearPointer();
		nStatus = STMusic;
		// Games is built with the map count from nResPos[5]. Settings are read before the loop
		// starts, and STMusic is the first state the loop sees.
		game = new Games(this, nResPos[5] != null ? nResPos[5].length : 0);
		Rms = new RMSMg(game);
		Rms.Fin_init();
		Rms.loadSetting();

		nOffset = soundLevel;

		initGame = true;

		try {
			long t = System.currentTimeMillis();
			while (!bStopThread) {
				updateKeyStates();
				if (bSleepThread) {
					sleep(FRAME_TIME);
				}
				else {
					updateWorld();
					update();
				}
				long tx = System.currentTimeMillis();
				// Sleeps for the rest of the 40 ms frame: 15 ms of work gives a 25 ms sleep, and a
				// frame longer than 40 ms gets none. nTimer counts frames for the pulsing UI.
				if (tx - t < FRAME_TIME) {
					Thread.sleep(FRAME_TIME-(tx-t));
				}
				t=System.currentTimeMillis();
				nTimer++;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Input for the help and about scrolling screens. It sets four touch zones (scroll up, scroll
	 * down and two soft keys), and up/down moves nOffset within 0..max-1 without wrapping. Any
	 * confirm or back key sets PressKey so updateWorld returns to nOldStatus. Setting game.bUpdate
	 * to 127 sets its seven low bits.
	 */
	public void runLoop(int max, int key, int pointer) {
		nMaxH = (short) max;

		setPointerRect(0, decWidth / 2 - 44, decHeight - 36,
				44, 40, KEY_UP_ARROW);
		setPointerRect(1, decWidth / 2 + 5,
				decHeight - 36,
				44, 40,
				KEY_DOWN_ARROW);
		setPointerRect(2, 0, decHeight - 27,
				40, 27,
				KEY_SOFTKEY1);
		setPointerRect(3, decWidth - 40, decHeight - 27,
				40, 27, KEY_SOFTKEY2);
		if (pointer != 0) {
			key = PointerArea(pointer >> 16, pointer & 0xFFFF);
		}
		if (key != 0) {
			nOffset = runLRUD(nOffset, max, key, 2);

			switch (key) {

			case KEY_CLEAR:
			case KEY_SOFTKEY2:
			case KEY_SOFTKEY1:
			case KEY_NUM5:
			case KEY_SOFTKEY3:

				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			}

		}

	}

	/**
	 * Input for the options screen. A tap first picks the row it falls in, then left and right
	 * zones are placed on that row before the tap is mapped to a key. Up and down change the row
	 * with wrapping; left and right change that row's value, either the volume (0 to 4) or an
	 * auto-drink step (0 to 9, stored as 0 to 90 percent).
	 */
	public void runOption(int key, int pointer) {

		setPointerRect(0, 0, decHeight - 25, 35,
				25, KEY_SOFTKEY1);
		setPointerRect(1, decWidth - 35, decHeight - 25,
				35, 25, KEY_SOFTKEY2);
		if (pointer != 0) {
			int x = pointer >> 16;
			int y = pointer & 65535;
			PointerArea(x, y);

			int selectPointer = getPointerNum(x, y, 3, 1, decWidth / 2 - 80,
					60, 160, 60, 0, 0);
			if (selectPointer != -1) {
				nOffsetY = ((short) selectPointer);
			}

			setPointerRect(2, decWidth / 2 - 15, nOffsetY * 60 + 61,
					35, 25, KEY_LEFT_ARROW);
			setPointerRect(3, decWidth / 2 + 61, nOffsetY * 60 + 61,
					35, 25, KEY_RIGHT_ARROW);
			key = PointerArea(x, y);
		}

		if (key != 0) {
			nOffsetY = runLRUD(nOffsetY, 3, key, 6);
			switch (nOffsetY) {
			case 0:
				// A volume above 0 re-applies the level through playSound, using the title music
				// or the level's track. A volume of 0 briefly sets bSound so that playSound(-1)
				// can stop the music, then mutes.
				nOffsetX1 = runLRUD(nOffsetX1, 5, key, 5);
				soundLevel = (byte) nOffsetX1;
				if (soundLevel > 0) {
					savedSoundLevel = soundLevel;
					bSound = true;
					if (nOldStatus == STMenu)
						playSound(0, -1);
					else
						playSound(sound[game.TollGate], -1);
				} else {
					savedSoundLevel = soundLevel;
					bSound = true;
					playSound(-1, -1);
					bSound = false;
				}
				break;
			case 1:
				nOffsetX2 = runLRUD(nOffsetX2, 10, key, 5);
				game.AutoDrink[0] = ((byte) (nOffsetX2 * 10));

				break;
			case 2:
				nOffsetX3 = runLRUD(nOffsetX3, 10, key, 5);
				game.AutoDrink[1] = ((byte) (nOffsetX3 * 10));

				break;
			}

			clearKey();
			clearPointer();

			switch (key) {

			case KEY_CLEAR:
			case KEY_SOFTKEY2:
			case KEY_SOFTKEY1:
			case KEY_NUM5:
			case KEY_SOFTKEY3:

				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			}
		}

	}

	/**
	 * Adds subCol to each channel and clamps it to 0..255. For 0x806040 with 32, red becomes 0xA0,
	 * green 0x80 and blue 0x60.
	 */
	void setColor(Graphics g, int color, int subCol) {
		int[] rgbs = new int[3];
		for (int i = 0; i < 3; i++) {
			rgbs[i] = (color >> i * 8 & 0xFF);

			rgbs[i] += subCol;
			rgbs[i] = Math.min(255, Math.max(0, rgbs[i]));
		}
			g.setColor(rgbs[2], rgbs[1], rgbs[0]);
	}
	/**
	 * Stores the zone as left, top, right = x + width and bottom = y + height; a nonzero code
	 * activates it.
	 */
	void setPointerRect(int index, int x, int y, int width, int height, int code) {
		pointerRect[index][0] = x;
		pointerRect[index][1] = y;
		pointerRect[index][2] = x + width;
		pointerRect[index][3] = y + height;
		pointerRect[index][4] = code;
	}

	/**
	 * Wakes the loop and forces a full redraw. A paused game stays in STPause until a key or touch
	 * reaches Fin_turnStatus.
	 */
	public void showNotify() {
		bSleepThread = false;
		sms_canvas = false;
		if (game != null) {
			game.bUpdate = 127;
		}
	}

	void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}
	/**
	 * Wraps s into lines narrower than subW. '$' and '\n' force a break and keep empty lines, and
	 * an empty final piece is dropped. bCharW measures each candidate line with the font;
	 * otherwise ASCII 1-125 counts as its width + 2 and any other character as the font height.
	 * bEText leaves out the markup ('&', '|' and the character after '&'), and subX indents only
	 * the first line.
	 */
	String[] splitString(String s, int subW, boolean bEText, int subX,
			boolean bCharW) {
		Vector v = new Vector();
		int l = s.length();
		char c;
		String str1 = "";
		int subWF = 0;
		int currentW = 0;
		for (int i = 0; i < l; i++) {
			c = s.charAt(i);
			switch (c) {
			case '$':
			case '\n':
				currentW = 0;
				v.addElement(str1);
				str1 = "";
				break;
			default:

				if (bEText) {
					if ((c == '&') || (c == '|') || (i > 0) && (s.charAt((i - 1)) == '&')) {
						subWF += font.stringWidth(String.valueOf(c));
					}
				}
				String str2 = str1 + c;
				if (bCharW) {
					if (font.stringWidth(str2) - subWF + subX >= subW) {
						subX = 0;
						subWF = 0;
						v.addElement(str1);
						str1 = c + "";
					} else {
						str1 = str2;
					}
				} else {
					int charW;
					if ((c > 0) && (c < 126))
						charW = this.font.charWidth(c) + 2;
					else {
						charW = this.font.getHeight();
					}
					currentW += charW;
					// With 8-pixel estimates and a subW of 30, the fourth character reaches 32 >=
					// 30 and starts a new line, so each line holds three characters.
					if (currentW - subWF + subX >= subW) {
						subX = 0;
						currentW = charW;
						subWF = 0;
						v.addElement(str1);
						str1 = c + "";
					} else {
						str1 = str2;
					}
				}

				break;
			}
		}
		if (str1.length() > 0) {
			v.addElement(str1);
		}

		String[] strarray = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			strarray[i] = ((String) v.elementAt(i));
		}

		v.removeAllElements();
		return strarray;
	}
	/**
	 * Requests a repaint from the rendering thread instead of drawing here.
	 */
	public void update() {  
		GameThread.getInstance().repaint();
	}
	/**
	 * Reads input once per frame and hands it to the handler for nStatus. Handlers that clear the
	 * input stop a held key from repeating on the next frame.
	 */
	public void updateKeyStates() {
		int key = this.getKey();

		int pointer = getPointer();

		switch (this.nStatus) {
		case 2:
			this.runOption(key, pointer);
			break;
		case 3:
			this.runLoop(this.strHelp.length + 5 - decHeight / this.nLineH >= 0 ? this.strHelp.length + 5
					- decHeight / this.nLineH
					: 0, key, pointer);

			break;
		case 4:
			this.runLoop(this.strAbout.length + 5 - decHeight / this.nLineH >= 0 ? this.strAbout.length + 5
					- decHeight / this.nLineH
					: 0, key, pointer);

			break;
		case STMenu:
			// Menu entries come from strGameData[0] when MainMIDlet.MoreGame is set, otherwise
			// from strGameData[11]. Input is cleared every frame, so each press moves the cursor
			// once.
			nOffset = getMenu(splitString(strGameData[MainMIDlet.MoreGame ? 0 : 11], '\n'), 3, -1,
					decHeight - nLineH * 3 - 10, false, key, pointer);
			clearKey();
			clearPointer();
			break;
		case STRun:
			// scripted key presses for the tutorials
			if (game.player.SkillGuide) {

				// Each active guide replaces the player's key. At each multiple of
				// nBasicOperateTime frames it injects a key and may show a hint; otherwise it
				// sends 0, which blocks player input until the last step turns the guide off. When
				// several guides are active, a later guide in this sequence overrides the key
				// chosen by an earlier one.
				if (game.player.SkillGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入技能菜单",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("移动手指选择技能",null, 2);
					key = KEY_NUM6;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 3) {
					key = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
                                                "确认键打开详细菜单，可以进行加点和设置快捷键",null, 2);
					key = KEY_NUM8;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 5) {
					key = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 6) {
					Dialog.getInstance(game).alert(
                                                "快捷键设置完后可按屏幕下方对应的按键释放技能",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 7) {
					key = KEY_SOFTKEY2;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 8) {
					key = KEY_SOFTKEY2;
					game.player.SkillGuide = false;
				} else {
					key = 0;
				}
				game.player.SkillGuideTime++;
			}
			if (game.player.CombineGuide) {
				if (game.player.CombineGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入合成菜单",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 2) {
					key = KEY_NUM8;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert(
                                                "移动光标选中想合成的装备",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
                                                "确认键打开详细菜单，选择合成",null, 2);
					key = KEY_SOFTKEY2;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 5) {
					key = KEY_SOFTKEY2;

					game.player.CombineGuide = false;
				} else {
					key = 0;
				}

				game.player.CombineGuideTime++;

			}
			if (game.player.EquipGuide) {
				if (game.player.EquipGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入物品菜单",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 2) {
					key = KEY_NUM8;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("移动光标选中装备",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
                                                "确认键打开详细菜单，选择装备",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 5) {
					key = KEY_SOFTKEY2;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 6) {
					key = KEY_SOFTKEY2;
					game.player.EquipGuide = false;
				} else {
					key = 0;
				}

				game.player.EquipGuideTime++;

			}
			if (game.player.FMGuide) {
				if (game.player.FMGuideTime == nBasicOperateTime) {
					key = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("进入物品菜单，选择武器",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert(
                                                "确认键打开详细菜单，选择附魔",null, 2);
					key = KEY_NUM8;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 4) {
					key = KEY_NUM8;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 5) {
					key = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 6) {
					key = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 7) {
					Dialog.getInstance(game).alert("选择卷轴，确认",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 8) {
					key = KEY_SOFTKEY2;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 9) {
					key = KEY_SOFTKEY2;
					game.player.FMGuide = false;
				} else {
					key = 0;
				}
				game.player.FMGuideTime++;

			}
			if (game.player.JingLianGuide) {
				if (game.player.JingLianGuideTime == nBasicOperateTime) {
					key = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
                                                "进入物品菜单，选择某件装备",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert(
                                                "确认键打开详细菜单，选择精炼", null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("选择精炼石，确认",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 5) {
					key = KEY_SOFTKEY2;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 6) {
					key = KEY_SOFTKEY2;
					game.player.JingLianGuide = false;
				} else {
					key = 0;
				}
				game.player.JingLianGuideTime++;

			}
			if (game.player.StatusGuide) {
				if (game.player.StatusGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入属性菜单",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
                                                "可选中4属性，确认加点，菜单下方显示属性详细说明",null, 2);
					key = KEY_NUM8;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 3) {
					key = KEY_NUM8;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 4) {
					key = KEY_NUM2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 5) {
					key = KEY_NUM2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 6) {
					key = KEY_SOFTKEY2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 7) {
					key = KEY_SOFTKEY2;
					game.player.StatusGuide = false;
				} else {
					key = 0;
				}
				game.player.StatusGuideTime++;

			}
			if (game.player.PetJJCGuide) {
				if (game.player.PetJJCGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert(
                                                "这里是可以挑战的怪物名字", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
                                                "这里是挑战需要的金币", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert(
                                                "每次打赢都可以获得一定奖励", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
                                                "下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果",
                                        null, 2);
					key = KEY_SOFTKEY1;
					game.player.PetJJCGuide = false;
				} else {
					key = 0;
				}
				game.player.PetJJCGuideTime++;

			}
			if (game.player.PetGuide) {
				if (game.player.PetGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入精灵菜单",null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
                                                "这里可以召唤或者解散精灵", null, 2);
					key = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 3) {
					key = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
                                                "这里可选中精灵4属性，确认加点", null, 2);
					key = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 5) {
					key = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 6) {
					key = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 7) {
					key = KEY_NUM8;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 8) {
					Dialog.getInstance(game).alert(
                                                "这里可以使用精灵果实，增加精灵属性", null, 2);
					key = KEY_SOFTKEY2;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 9) {
					key = KEY_NUM4;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 10) {
					key = KEY_NUM4;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 11) {
					key = KEY_NUM4;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 12) {
					key = KEY_NUM4;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 13) {
					key = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 14) {
					key = KEY_NUM6;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 15) {
					key = KEY_NUM6;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 16) {
					key = KEY_NUM6;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 17) {
					Dialog.getInstance(game).alert(
                                                "这里可以为精灵技能加点，精灵会自动释放已经学会的技能", null, 2);
					key = KEY_SOFTKEY2;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 18) {
					key = KEY_SOFTKEY2;
					game.player.PetGuide = false;
				} else {
					key = 0;
				}
				game.player.PetGuideTime++;

			}

			// game.run returning true means the player has left to the title. The map, buffers,
			// dialog, player, magic positions and shared data are released, and the menu UI, cover
			// and music are reloaded.
			if (this.game.run(key, pointer)) {
				this.nStatus = STMenu;
				this.GrayScreen = false;

				this.freeMap(this.game);

				if (this.game.bufferMap != null) {
					this.game.bufferMap = null;
				}

				if (this.game.miniMapBuffer1 != null) {
					this.game.miniMapBuffer1 = null;
				}

				if (this.game.miniMapBuffer2 != null) {
					this.game.miniMapBuffer2 = null;
				}

				Dialog.getInstance(game).freeDialog();

				this.game.player = null;
				for (int j = 0; j < this.game.gamesData.magics.size(); j++) {
					((Magic) this.game.gamesData.magics.elementAt(j)).nPos[3] = -1;
				}
				this.Fin_freeData();

				GameUI.nDrawClass = -1;
				this.game.TollGate = -1;

				this.playSound(0, -1);

				resLoadUI(4, this.uiStartMenuA, false);
				resLoadUI(1, this.uiImg, true);

				try {

					cover = Image.createImage("/cover.png");
				} catch (IOException e) {

					e.printStackTrace();
				}
				break;
			}
			if ((key != 0) && (!this.game.isMenuHide())) {
				switch (key) {
				case KEY_MENU:
				case KEY_SOFTKEY1:
					// A nonzero nKey means a real key is held, so scripted guide keys alone do not
					// open these menus. nSaveStatus 4 is the status that a later load reopens
					// through updateWorld.
					if (nKey != 0) {
						game.getSetStatus(0, 6, true);
						this.game.nother.removeAllElements();
						this.game.nother.trimToSize();
						this.nSaveStatus = 4;

						this.game.player.GetsetGameTimer(true);
					}
					clearKey();
					clearPointer();
					break;
				case KEY_SOFTKEY2:
					// With ShopOpen false, the right soft key only shows an alert.
					if (nKey != 0 && !ShopOpen) {
						Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
					} else if (nKey != 0) {
						UI_SMS.returnStatus = 1;
						game.getSetStatus(0, 15, true);
						this.game.nother.removeAllElements();
						this.game.nother.trimToSize();
						this.nSaveStatus = 4;

						this.game.player.GetsetGameTimer(true);
					}
					clearKey();
					clearPointer();
					break;
				}
			}
			break;
		case STRms:
			this.Rms.runkey(this.RmsSave, key, pointer);
			break;
		// On STLink screen 0 the music is muted; the left soft key moves to screen 1, and the
		// right one returns to the menu and restores savedSoundLevel. Screen 1 closes the activity
		// with either key, the left one first making a platform request.
		case STLink:
			switch (this.num) {
			case 0:
				bSound = true;
				playSound(-1, -1);
				bSound = false;
				if (key == KEY_SOFTKEY1) {
					try {
						lastImg = Image.createImage("/logo/last.png");
					} catch (IOException localIOException) {
					}
					exitImg = null;
					System.gc();
					this.num = 1;
					clearKey();
					clearPointer();
				}
				if (key == KEY_SOFTKEY2) {
					MainDisp.link_show = false;
					this.exitImg = null;
					System.gc();
					clearKey();
					clearPointer();
					if (savedSoundLevel > 0) {
						bSound = true;
						soundLevel = (byte) savedSoundLevel;
						playSound(0, -1);
					} else {
						bSound = false;
					}
					this.nStatus = STMenu;
				}
				break;
			case 1:
				if (key == KEY_SOFTKEY1) {
				try {
						GameActivity.getInstance().platformRequest(
								"http://wapgame.189.cn");

					} catch (Exception localException1) {
					}
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}

				if (key == KEY_SOFTKEY2) {
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}
				break;
			}
			break;
		// Every frame in STMusic sets PressKey, so updateWorld leaves this state in the same
		// frame.
		case STMusic:
			PressKey = true;
			clearKey();
			clearPointer();
			break;
		case STAnimation:
			// Each animation frame lasts 3 paints, so a 10-frame animation ends by itself at tick
			// 29; the right soft key skips it.
			if (this.nAnimationTime == this.nAnimationLength * 3 - 1) {
				this.PressKey = true;
				clearKey();
			}
			switch (key) {
			case KEY_SOFTKEY2:
				this.PressKey = true;
				clearKey();
				break;
			}
			break;
		}

	}

	/**
	 * Acts on the PressKey flag set by updateKeyStates earlier in the same frame, then clears it.
	 */
	public void updateWorld() {
		switch (this.nStatus) {
		case 2:
			if (this.PressKey) {
				this.nStatus = this.nOldStatus;

				this.nOffset = MOption;

				this.PressKey = false;
			}

			break;
		case 3:
			if (this.PressKey) {
				this.nStatus = this.nOldStatus;

				this.nOffset = MHelp;

				this.PressKey = false;
			}

			break;
		case 4:
			if (this.PressKey) {
				this.nStatus = this.nOldStatus;

				this.nOffset = MAbout;

				this.PressKey = false;
			}

			break;
		case STMenu:
			if (this.PressKey) {
				this.doSelect(this.nOffset, 0);
				this.PressKey = false;
			}

			break;
		case STRms:
			if (this.PressKey) {
				this.PressKey = false;
				this.nStatus = this.nOldStatus;
				if (this.nOldStatus == STMenu) {
					this.nOffset = MLoadGame;
				}

				// After a load, result 2 starts a new game and result 1 enters STRun with the
				// loaded state; any other result just returns to nOldStatus. freeUI with opt 2
				// unloads the start-menu art at once.
				if (!this.RmsSave) {
					byte result = this.Rms.getResult();

					if (result == 2) {
						freeUI(this.uiImg, 0);
						freeUI(this.uiStartMenuA, 2);
						cover=null;

						this.strMenu = null;

						System.gc();

						if (this.game.newGame()) {
							this.nStatus = STRun;
						} else {
							resLoadUI(1, this.uiImg, true);
							try {
								cover=Image.createImage("/cover.png");
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;
						}

					} else if (result == 1) {
						freeUI(this.uiImg, 0);
						freeUI(this.uiStartMenuA, 2);
						cover=null;

						this.strMenu = null;
						System.gc();
						this.nStatus = STRun;

						// A saved sub-screen status reopens that screen, with GameUI reset and
						// GetsetGameTimer(false) called on the player.
						if (this.nSaveStatus != 0) {

							this.game
									.getSetStatus(0, this.nSaveStatus, true);

							GameUI.nDrawClass = -1;
							GameUI.nUIOldStatus = 0;
							GameUI.nUILayer = 0;
							this.game.nother.removeAllElements();
							this.clearKey();
							this.clearPointer();

							if (this.game.player != null) {

								this.game.player.GetsetGameTimer(false);
							}

						}

					}

				}

				this.Rms = null;
			}

			break;
		// Runs on the first pass after start, while initGame is set. If SMSCanvas.bFirstReadInfo
		// is false, auto-drink is set to 50% and saved. The help and about text is wrapped, and
		// the raw strings are released.
		case STMusic:
			if (this.PressKey) {
				if (initGame) {
					if (!SMSCanvas.bFirstReadInfo) {
						game.AutoDrink[0] = 50;
						game.AutoDrink[1] = 50;
						SMSCanvas.bFirstReadInfo = true;
						Rms.saveSetting();
					}
					Rms = null;
					startCover = 0;
					strHelp = splitString(strGameData[3], decWidth - 20, false, 0, true);
					strAbout = splitString(strGameData[12], decWidth - 20, false, 0, true);
					strGameData[3] = null;
					strGameData[12] = null;
					game.smsDetailInit();
				}
				// Sound follows GameActivity.isSoundOn, starting at level 1 with the title music
				// when it is on. The settings are then saved.
				if (!GameActivity.isSoundOn) {
					bSound = false;
					soundLevel = 0;
					savedSoundLevel = 0;
				} else {
					bSound = true;
					soundLevel = 1;
					savedSoundLevel = 1;
					playSound(0, -1);
				}
				Rms = new RMSMg(game);
				Rms.saveSetting();
				Rms = null;
				// The animation's frame count sets STAnimation's end tick; an animation of one
				// frame or fewer is skipped and goes straight to the menu.
				nAnimationLength = ((short[]) uiAnimation.elementAt(1)).length;
				if (nAnimationLength <= 1) {
					nStatus = STMenu;
					freeUI(uiAnimation, 2);
				} else {
					nStatus = STAnimation;
				}
				if (!initGame) {
					nOffset = 107;
				} else {
					nOffset = 0;
				}
				PressKey = false;
				initGame = false;
			}
			break;
		// freeUI with opt 2 unloads the animation's images at once.
		case STAnimation:
			if (this.PressKey) {
				this.PressKey = false;
				this.nStatus = STMenu;

				freeUI(this.uiAnimation, 2);
			}

			break;
		}
	}

	/**
	 * Reads or writes one field of object sec in a dataset vector. In descriptor dNum[id], a low
	 * byte of 0 marks a string field, bits 8-15 are the index, bits 16-23 the bit offset and bits
	 * 24-31 the bit length, where 32 or more means the whole int. An out-of-range sec or id, and
	 * any string access, return 0.
	 */
	int vecGetSetData(Vector ui, int sec, int id, int data, String[] str,
			boolean bSet) {
		int r = 0;
		// Object sec lives at element (1 + sec) × 2 for its strings and the next element for its
		// ints, so sec 0 uses elements 2 and 3.
		int a = (1 + sec) * 2;
		if (a + 1 >= ui.size()) {
			return 0;
		}
		int[] dNum = (int[]) ui.elementAt(1);
		if (id >= dNum.length) {
			return 0;
		}

		int desc = dNum[id];
		int objId = desc >> 8 & 0xFF;
		int objOff = desc >> 16 & 0xFF;
		int objLen = desc >> 24 & 0xFF;
		if ((desc & 0xFF) == 0) {
			if (str == null) {
				return 0;
			}
			if (bSet) {
				((String[]) ui.elementAt(a))[objId] = str[0];
			} else {
				str[0] = ((String[]) ui.elementAt(a))[objId];
			}
		} else {
			// Descriptor 0x04080301 reads bits 8-11 of int 3, so a stored 0x00000A00 gives 0xA;
			// setting 5 clears those bits and ORs in 0x500.
			int[] dInt = (int[]) ui.elementAt(a + 1);
			if (!bSet) {
				r = dInt[objId] >> objOff;
				if (objLen < 32)
					r &= (1 << objLen) - 1;
			} else {
				if (objLen >= 32) {
					dInt[objId] = data;
				} else {
					int mask = (1 << objLen) - 1;
					dInt[objId] &= (mask << objOff ^ 0xFFFFFFFF);
					dInt[objId] |= (data & mask) << objOff;
				}
			}
		}
		return r;
	}

	/**
	 * Mirror of loadData: a short count, then the elements. A null writes a count of 0, which
	 * loadData reads back as null.
	 */
	protected void writeData(DataOutputStream dos, Object s, int type)
			throws Exception {
		if (s == null) {
			dos.writeShort(0);
		} else
			switch (type) {
			case DT_STRING:
				String[] strings = (String[]) s;
				dos.writeShort(strings.length);

				for (int i = 0; i < strings.length; i++)
					dos.writeUTF(strings[i]);
				break;
			case DT_INT:
				int[] ints = (int[]) s;
				dos.writeShort(ints.length);

				for (int i = 0; i < ints.length; i++) {
					dos.writeInt(ints[i]);
				}
				break;
			case DT_SHORT:
				short[] shorts = (short[]) s;
				dos.writeShort(shorts.length);

				for (int i = 0; i < shorts.length; i++) {
					dos.writeShort(shorts[i]);
				}
				break;
			case DT_BYTE:
				byte[] bytes = (byte[]) s;
				dos.writeShort(bytes.length);

				dos.write(bytes);
				break;
			}
	}
}
