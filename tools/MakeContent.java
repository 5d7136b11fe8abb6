/*
 * 游戏内容生成器：为缺失的资源生成最朴素的可用数据（空白占位）。
 * 在仓库根目录运行：java tools/MakeContent.java
 * 输出：
 *   src/main/res/raw/m0..m7（音乐 0-7）、m921..m932（音效 21-32），均为短暂静音的 WAV；
 *   src/main/assets/：res.png（索引表）、resUI.bin、resFrame.bin、resDataSets.bin、
 *   resmap0.bin、resmap1.bin、0.png..11.png（单色方块）、cover.png、logolast.png、channel。
 * 各文件的格式见 MainDisp 的读取代码（构造函数、resLoadData、resLoadMap、resLoadUI、resetDib）。
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Static fields initialize top to bottom: each piece(), frame() and object() call appends to its
 * list and returns the new index, so every P_, F_ and O_ constant equals its list position, and a
 * frame constant must be declared after the pieces it uses.
 */
public class MakeContent {
	static final String RAW = "src/main/res/raw/";
	static final String ASSETS = "src/main/assets/";

	public static void main(String[] args) throws IOException {
		new File(RAW).mkdirs();
		for (int k = 0; k <= 7; k++) {
			write(RAW + "m" + k + ".wav", silentWav(8000)); // 音乐：1 秒
		}
		// Names join "m9" and the number: n = 21 writes m921.wav.
		for (int n = 21; n <= 32; n++) {
			write(RAW + "m9" + n + ".wav", silentWav(800)); // 音效：0.1 秒
		}

		new File(ASSETS).mkdirs();
		// Each image is sized to the largest width and height among its pieces, starting from 1×1;
		// image 0 gets 160 × 32 from P_BANNER's width and P_BUTTON's height.
		for (int i = 0; i < COLOR.length; i++) {
			int w = 1, h = 1;
			for (int[] p : pieces) {
				if (p[0] == i) {
					w = Math.max(w, p[1]);
					h = Math.max(h, p[2]);
				}
			}
			png(ASSETS + i + ".png", w, h, COLOR[i]);
		}
		png(ASSETS + "cover.png", 240, 120, 0x7A2E1E); // 标题画面
		png(ASSETS + "logolast.png", 120, 60, 0x202020); // 退出画面
		write(ASSETS + "resFrame.bin", frameFile());
		write(ASSETS + "resUI.bin", uiFile());
		write(ASSETS + "resDataSets.bin", dataSetFile());
		write(ASSETS + "resmap0.bin", map0());
		write(ASSETS + "resmap1.bin", map1());
		// index() writes frameOffsets, uiOffsets and dataOffsets, which only frameFile, uiFile and
		// dataSetFile fill, so it must run after those three.
		write(ASSETS + "res.png", index());
		write(ASSETS + "channel", channel());
	}

	// ---------------------------------------------------------------- 图片与图块

	// 图片 N.png：每张一种颜色，大小取其上最大的图块
	static final int IMG_UI = 0, IMG_MARK = 1, IMG_FLOOR = 2, IMG_WALL = 3, IMG_BODY = 4, IMG_WEAPON = 5,
			IMG_SHIELD = 6, IMG_ENEMY = 7, IMG_NPC = 8, IMG_PET = 9, IMG_FX = 10, IMG_TITLE = 11;
	/**
	 * One RGB colour per IMG_ number; the array's length sets how many N.png files main writes and
	 * how many image ids index lists.
	 */
	static final int[] COLOR = { 0xC9A66B, 0x5A2A1A, 0x5A8F3C, 0x6B4F33, 0x3D7DD8, 0xDDDDDD, 0x8E44AD, 0xC0392B,
			0xF39C12, 0xFF88CC, 0xFFFFFF, 0xB5854B };

	// 图块（nDrawPos）：{图片, 宽, 高}，都从图片左上角取
	static final List<int[]> pieces = new ArrayList<>();
	static final int P_NONE = piece(IMG_UI, 0, 0); // 不画的锚点
	static final int P_PANEL = piece(IMG_UI, 16, 16); // 底板、框的填充
	static final int P_BUTTON = piece(IMG_UI, 32, 32); // 按钮
	static final int P_BANNER = piece(IMG_UI, 160, 20); // 标题条、名牌
	static final int P_ICON = piece(IMG_MARK, 16, 16); // 图标
	static final int P_DOT = piece(IMG_MARK, 8, 8); // 数字、箭头、光标
	static final int P_LINE = piece(IMG_MARK, 4, 4); // 边框
	static final int P_BAR = piece(IMG_MARK, 66, 7); // 血条、魔法条
	static final int P_FLOOR = piece(IMG_FLOOR, 16, 16); // 地面
	static final int P_WALL = piece(IMG_WALL, 16, 16); // 墙
	static final int P_BODY = piece(IMG_BODY, 16, 24); // 主角身体（头、甲换装行）
	static final int P_WEAPON = piece(IMG_WEAPON, 4, 16); // 武器（没有武器时不画）
	static final int P_SHIELD = piece(IMG_SHIELD, 8, 10); // 盾（没有盾时不画）
	static final int P_ENEMY = piece(IMG_ENEMY, 16, 24);
	static final int P_NPC = piece(IMG_NPC, 16, 24);
	static final int P_PET = piece(IMG_PET, 12, 12);
	static final int P_FX = piece(IMG_FX, 12, 12); // 特效
	static final int P_TITLE = piece(IMG_TITLE, 160, 20); // 标题画面的菜单项

	/**
	 * Returns the piece's list index: P_NONE is 0, P_PANEL 1, and so on in declaration order.
	 */
	static int piece(int img, int w, int h) {
		pieces.add(new int[] { img, w, h });
		return pieces.size() - 1;
	}

	// ---------------------------------------------------------------- 判定区（nArea）

	static final int AREA_ATTACK = 0; // 攻击区：一个矩形 (-24,-24)-(24,24)，两个 int
	static final int AREA_BODY = 2; // 受击区：(-8,-8)-(8,8)，一个 int
	/**
	 * Attack entries pack coordinates plus 512 into 16-bit halves, so -24 becomes 488 and 24
	 * becomes 536, the first word also carrying 1<<27; the body entry packs four bytes plus 128,
	 * so -8 is 120 and 8 is 136. The attack rectangle fills indices 0 and 1, which is why
	 * AREA_BODY is 2.
	 */
	static final int[] AREA = { (1 << 27) | ((-24 + 512) << 16) | (-24 + 512), ((24 + 512) << 16) | (24 + 512),
			((-8 + 128) << 24) | ((-8 + 128) << 16) | ((8 + 128) << 8) | (8 + 128) };

	// ---------------------------------------------------------------- 帧（resFrame.bin）

	static final List<int[]> frames = new ArrayList<>();

	/**
	 * Stores the array itself, not a copy, and returns its index as the frame number.
	 */
	static int frame(int... e) {
		frames.add(e);
		return frames.size() - 1;
	}

	// 帧内一项：图块 p 的中心在锚点 (x, y)
	static int at(int p, int x, int y) {
		// Piece from bit 20, then x and y plus 512 in 10 bits each, so offsets must lie in
		// -512..511; at(1, 8, 8) = (1<<20) | (520<<10) | 520.
		return (p << 20) | ((x + 512) << 10) | (y + 512);
	}

	// 关键帧标记（帧的最后一项）：节奏倍数、攻击区下标（2047 无）、受击区下标（255 无）
	static int mark(int freq, int attack, int body) {
		// The top byte is all ones, which an at() entry never reaches with only 18 pieces; freq
		// starts at bit 19, attack fills the 11 bits from bit 8 and body the low 8 bits.
		return 0xFF000000 | (freq << 19) | (attack << 8) | body;
	}

	static int[] same(int n, int e) {
		int[] r = new int[n];
		Arrays.fill(r, e);
		return r;
	}

	static int[] cat(int[]... a) {
		// Grows the result once per part; with no parts the result is empty.
		int[] r = new int[0];
		for (int[] b : a) {
			int l = r.length;
			r = Arrays.copyOf(r, l + b.length);
			System.arraycopy(b, 0, r, l, b.length);
		}
		return r;
	}

	// 界面帧
	static final int F_PANEL = frame(at(P_PANEL, 0, 0)); // 各种底板
	static final int F_FILL = frame(at(P_PANEL, 8, 8)); // 框的填充块：左上角在锚点
	static final int F_BANNER = frame(at(P_BANNER, 0, 0)); // 标题条、菜单项
	/**
	 * same() repeats one entry, so all eight border subitems draw the same 4×4 piece.
	 */
	static final int F_BORDER = frame(same(8, at(P_LINE, 0, 0))); // 框的四角（子项 0-3）与四边（4-7）
	static final int F_DOTS = frame(same(20, at(P_DOT, 0, 0))); // 数字字体（子项 = 字符）、箭头、光标
	static final int F_ICONS = frame(same(48, at(P_ICON, 0, 0))); // 图标表（子项 = 图标号）
	static final int F_BUTTONS = frame(same(8, at(P_BUTTON, 0, 0))); // 按钮、列表行
	// 血条、魔法条、经验条从锚点向右画（子项 0-7），8 = 商城按钮
	static final int F_BARS = frame(cat(same(8, at(P_BAR, 33, 3)), new int[] { at(P_BUTTON, 0, 0) }));
	/**
	 * 80 is half the banner's 160 width, so the right plate ends at its anchor and the left one
	 * begins there.
	 */
	static final int F_PLATE_R = frame(at(P_BANNER, -80, -12)); // 对话名牌（右）
	static final int F_PLATE_L = frame(at(P_BANNER, 80, -12)); // 对话名牌（左）
	static final int F_TAB_BG = frame(at(P_BUTTON, 0, 0), at(P_PANEL, 0, 0)); // 选中的页签、其他页签
	static final int F_REWARD = frame(at(P_BANNER, 0, 0), at(P_BUTTON, 0, 0)); // 每日奖励面板、按钮
	static final int F_HUD = frame(hud()); // 战斗界面锚点
	static final int F_TABS = frame(tabs(0, 9)); // 九个页签（页签 0 的图标帧兼作触摸位置）
	/**
	 * tabFrames appends eight consecutive one-icon frames, so tab j (1-8) is frame F_TAB1 + j - 1.
	 */
	static final int F_TAB1 = tabFrames(); // 页签 1-8 的图标帧：F_TAB1 .. F_TAB1+7
	static final int F_ITEM = itemFrames(); // 标题菜单第 k 项：标题条上 k+1 个点
	static final int F_NUM = numFrames(P_DOT); // 伤害数字：10 帧，每帧上移 2 像素
	static final int F_BIGNUM = numFrames(P_ICON); // 暴击数字

	// 战斗界面（uiSTRole 帧 0）：整帧画在屏幕四角，各锚点相对于它所属的角，落在另外三角时在屏外
	static int[] hud() {
		// All 40 anchors start as undrawn points at the origin so every index the game reads
		// exists; slots 13-31, 33 and 34 stay that way.
		int[] r = same(40, at(P_NONE, 0, 0)); // 未用的锚点（不画）
		r[0] = at(P_NONE, 60, 10); // 血条起点（左上角）
		r[1] = at(P_NONE, 60, 20); // 魔法条起点
		r[2] = at(P_NONE, 60, 30); // 经验条起点
		r[3] = at(P_BUTTON, -110, -30); // 3-8 快捷技能格：1、3、7、9、*、# 键（右下角）
		r[4] = at(P_BUTTON, -100, -70);
		r[5] = at(P_BUTTON, -70, -100);
		r[6] = at(P_BUTTON, -30, -110);
		r[7] = at(P_BUTTON, -150, -30);
		r[8] = at(P_BUTTON, -150, -70);
		r[9] = at(P_NONE, -100, 20); // 红药（右上角）
		r[10] = at(P_NONE, -70, 20); // 蓝药
		r[11] = at(P_BUTTON, -190, -30); // 飞行（0 键）
		r[12] = at(P_BUTTON, -40, -40); // 攻击（5 键）
		r[32] = at(P_BUTTON, -30, 60); // 快速存档（右上角）
		r[35] = at(P_BUTTON, -30, 100); // 商城
		r[36] = at(P_BUTTON, 60, -60); // 摇杆中心（左下角）
		r[37] = at(P_NONE, -30, 140); // 每日奖励
		r[38] = at(P_NONE, -266, 160); // 每日奖励面板（屏幕中心）
		r[39] = at(P_NONE, -260, -40); // 体验包
		return r;
	}

	// 菜单界面（uiSTStatus 帧 0-10，相对屏幕中心）：0 = 面板左上，1 = 面板右下，
	// 其余锚点按编号排成 4 列 10 行的文字格；各界面用两个锚点围成的框（物品格、说明框）另给位置
	static final int[][][] BOXES = {
			{ { 31, -240, 50 }, { 32, 240, 135 } }, // 0 状态：属性说明
			{ { 20, 0, -100 }, { 21, 240, 40 }, { 18, -240, 50 }, { 19, 240, 135 } }, // 1 物品：物品格、说明
			{ { 2, -240, -100 }, { 3, -240, 40 }, { 4, 240, 135 } }, // 2 技能：技能格、说明
			{ { 18, 0, -100 }, { 19, 240, 40 } }, // 3 合成：物品格
			{ { 2, -240, -105 }, { 3, 240, 135 } }, // 4 地图
			{ { 2, -240, -100 }, { 3, 240, -20 }, { 4, -240, 0 }, { 5, 240, 135 } }, // 5 任务：列表、说明
			{ { 6, 0, -100 }, { 7, 240, 40 } }, // 6 宠物：物品格
			{ { 2, -240, -100 }, { 3, 240, 0 }, { 4, -240, 20 }, { 5, 240, 135 } }, // 7 称号：列表、说明
			{}, // 8 系统
			{}, // 9
			{ { 2, -240, -100 }, { 3, 240, 20 }, { 4, -240, 40 }, { 7, -240, 40 }, { 5, 240, 135 } }, // 10 商店：物品格、说明
	};

	static final int F_LAYOUT = layoutFrames(); // 菜单界面锚点：界面 n 用 F_LAYOUT+n（n = 0..10）

	/**
	 * One frame per BOXES entry, appended consecutively, so F_LAYOUT + n is screen n; the grid is
	 * filled first and each box entry then overwrites its anchor, leaving the empty entries 8 and
	 * 9 as the bare grid.
	 */
	static int layoutFrames() {
		int first = frames.size();
		for (int[][] box : BOXES) {
			int[] r = new int[40];
			r[0] = at(P_NONE, -256, -150);
			r[1] = at(P_NONE, 256, 150);
			for (int k = 2; k < r.length; k++) {
				// Anchor k ≥ 2 sits in column (k-2)%4 and row (k-2)/4: k = 7 gives column 1, row
				// 1, at (-116, -76).
				r[k] = at(P_NONE, -236 + 120 * ((k - 2) % 4), -100 + 24 * ((k - 2) / 4));
			}
			for (int[] a : box) {
				r[a[0]] = at(P_NONE, a[1], a[2]);
			}
			frame(r);
		}
		return first;
	}

	// 页签 j 的位置在屏幕上方一排
	static int[] tabs(int from, int to) {
		// Tab j sits at x = -200 + 50j, so tab 0 is at -200 and tab 8 at 200; since the position
		// uses j itself, tabs(j, j+1) puts a lone tab where it sits in the full row.
		int[] r = new int[to - from];
		for (int j = from; j < to; j++) {
			r[j - from] = at(P_ICON, -200 + 50 * j, -140);
		}
		return r;
	}

	static int tabFrames() {
		int first = frames.size();
		for (int j = 1; j < 9; j++) {
			frame(tabs(j, j + 1));
		}
		return first;
	}

	static int itemFrames() {
		int first = frames.size();
		for (int k = 0; k < 7; k++) {
			int[] r = new int[k + 2];
			r[0] = at(P_TITLE, 0, 0);
			// k+1 dots 12 pixels apart, centred on the title piece: for k = 2 they sit at x = -12,
			// 0 and 12.
			for (int i = 0; i <= k; i++) {
				r[i + 1] = at(P_DOT, 12 * i - 6 * k, 0);
			}
			frame(r);
		}
		return first;
	}

	// 伤害数字：每帧 6 个字符位，逐帧上移
	static int numFrames(int p) {
		int first = frames.size();
		// Character slots are one piece-width apart, with P_DOT (8 px) at x = 0, 8, … 40, and
		// frame 9 is drawn 18 pixels higher than frame 0.
		int w = pieces.get(p)[1];
		for (int f = 0; f < 10; f++) {
			int[] r = new int[6];
			for (int i = 0; i < r.length; i++) {
				r[i] = at(p, i * w, -2 * f);
			}
			frame(r);
		}
		return first;
	}

	// 角色帧：图块 + 关键帧标记（站立帧只有受击区，攻击帧另带攻击区）
	static final int M_STAND = mark(1, 2047, AREA_BODY);
	static final int M_HIT = mark(1, AREA_ATTACK, AREA_BODY);
	/**
	 * Every player frame shares these entries, the weapon 10 pixels right of the body centre and
	 * the shield 10 pixels left; each frame then appends its own marker as the last entry.
	 */
	static final int[] PLAYER = { at(P_BODY, 0, -4), at(P_WEAPON, 10, -4), at(P_SHIELD, -10, -2) };
	static final int F_PLAYER = frame(cat(PLAYER, new int[] { M_STAND }));
	static final int F_PLAYER_HIT = frame(cat(PLAYER, new int[] { M_HIT }));
	static final int F_PET = frame(at(P_PET, 0, 0), M_STAND);
	static final int F_PET_HIT = frame(at(P_PET, 0, 0), M_HIT);
	static final int F_ENEMY = frame(at(P_ENEMY, 0, -4), M_STAND);
	static final int F_ENEMY_HIT = frame(at(P_ENEMY, 0, -4), M_HIT);
	static final int F_NPC = frame(at(P_NPC, 0, -4), M_STAND);
	static final int F_FX = frame(at(P_FX, 0, -8), mark(1, AREA_ATTACK, 255)); // 法术：只有攻击区
	static final int F_SPARK = frame(at(P_FX, 0, -8)); // 击中火花、升级、闪避
	static final int F_TITLE = frame(at(P_TITLE, 0, 0)); // 标题图

	// 每帧是 LIST<s32>：s16 个数 + 个数 × s32；各帧首尾相接，nResPos[6] 是每帧的起始偏移
	static int[] frameOffsets;

	static byte[] frameFile() throws IOException {
		Out o = new Out();
		frameOffsets = new int[frames.size()];
		for (int i = 0; i < frames.size(); i++) {
			// Takes the offset before writing, so frameOffsets[i] points at frame i's 16-bit
			// count.
			frameOffsets[i] = o.size();
			o.ints(frames.get(i));
		}
		return o.bytes();
	}

	// ---------------------------------------------------------------- 界面组（resUI.bin）

	// 每组：图片表、要载入的帧表、界面使用的帧列表（下标即代码里的帧号）
	// 标题画面的两组 (1、4) 有自己的图片：游戏中释放，回到标题时重新载入
	static final int[] UI_IMGS = { IMG_UI, IMG_MARK }, TITLE_IMGS = { IMG_TITLE, IMG_MARK };
	static int[] uiOffsets;

	static byte[] uiFile() throws IOException {
		int[][] sets = new int[11][];
		sets[0] = new int[] { F_PANEL }; // 片头动画：只有 1 帧，直接跳过
		sets[1] = new int[] { F_TITLE }; // 标题图（只看是否载入）
		int[] menu = new int[18]; // 框、箭头、光标
		Arrays.fill(menu, F_DOTS);
		Arrays.fill(menu, 0, 4, F_BORDER);
		// Slots 0-3 end as borders, 5-8 as fills and 9, 16, 17 as banners, while 4 and 10-15 keep
		// the dot frame.
		Arrays.fill(menu, 5, 9, F_FILL);
		menu[9] = menu[16] = menu[17] = F_BANNER;
		sets[2] = menu;
		int[] role = new int[48]; // 战斗界面、字体、图标
		// Role slots not set below keep the icon table, for example 4, 8-10 and 19-47.
		Arrays.fill(role, F_ICONS);
		role[0] = F_HUD;
		role[1] = F_BARS;
		role[2] = F_PLATE_R;
		role[3] = F_PLATE_L;
		role[5] = F_BUTTONS;
		for (int f : new int[] { 6, 7, 11, 12, 13, 14, 17, 18 }) {
			role[f] = F_DOTS;
		}
		sets[3] = role;
		sets[4] = range(F_ITEM, 7); // 标题菜单项
		int[] status = new int[27]; // 菜单界面
		for (int n = 0; n <= 10; n++) {
			// Slots 0-10 map to the eleven layout frames in BOXES order.
			status[n] = F_LAYOUT + n;
		}
		status[11] = status[12] = F_DOTS; // 滚动条
		status[13] = F_TAB_BG;
		status[14] = F_TABS;
		for (int j = 1; j < 9; j++) {
			// Slots 15-22 hold tabs 1-8; slot 14 holds the full row.
			status[14 + j] = F_TAB1 + j - 1;
		}
		status[23] = status[24] = status[25] = F_PANEL; // 商店底板
		status[26] = F_REWARD;
		sets[5] = status;
		sets[6] = new int[] { F_PANEL }; // 代码未用
		sets[7] = range(F_NUM, 10); // 伤害数字
		sets[8] = range(F_BIGNUM, 10); // 暴击数字
		sets[9] = new int[] { F_DOTS }; // 载入中
		sets[10] = new int[] { F_BANNER }; // 获得称号
		Out o = new Out();
		uiOffsets = new int[sets.length];
		for (int i = 0; i < sets.length; i++) {
			uiOffsets[i] = o.size();
			o.shorts(i == 1 || i == 4 ? TITLE_IMGS : UI_IMGS);
			// distinct keeps first-occurrence order and drops repeats, so the load list names each
			// frame once, e.g. F_DOTS once for the menu group, while the slot list after it keeps
			// every slot.
			o.shorts(distinct(sets[i]));
			o.shorts(sets[i]);
		}
		return o.bytes();
	}

	static int[] range(int first, int n) {
		int[] r = new int[n];
		for (int i = 0; i < n; i++) {
			r[i] = first + i;
		}
		return r;
	}

	static int[] distinct(int[] a) {
		return Arrays.stream(a).distinct().toArray();
	}

	// ---------------------------------------------------------------- 对象（nObjSpeed / nObjPos）

	// 对象：速度字（帧间隔 | 类型<<4 | 法术速度<<10 | 碰撞半宽<<16 | 碰撞半高<<24）与动作行
	static final List<Integer> objSpeed = new ArrayList<>();
	static final List<int[][]> objRows = new ArrayList<>();
	static final int O_PLAYER = object(1, 0, 82, F_PLAYER, F_PLAYER_HIT); // 主角：82 行
	static final int O_PET = object(47, 0, 24, F_PET, F_PET_HIT); // 宠物
	static final int O_ENEMY = object(2, 0, 24, F_ENEMY, F_ENEMY_HIT); // 敌人
	static final int O_NPC = object(48, 0, 24, F_NPC); // 对话 NPC：无 AI、不可攻击
	static final int O_FX = object(0, 4, 16, F_FX); // 法术（按类型找不到时用它；附魔特效用到第 16 行）
	static final int O_SPARK = object(0, 0, 3, F_SPARK, F_SPARK); // 火花：普通、暴击/升级/闪避

	static int object(int type, int magicSpeed, int nRows, int... row) {
		// Every object gets frame interval 1 and collision half-sizes of 6; the enemy word is 1 |
		// 2<<4 | 6<<16 | 6<<24. Arrays.fill puts the same row array in every slot, so all rows
		// show the same frames.
		objSpeed.add(1 | (type << 4) | (magicSpeed << 10) | (6 << 16) | (6 << 24));
		int[][] rows = new int[nRows][];
		Arrays.fill(rows, row);
		objRows.add(rows);
		return objSpeed.size() - 1;
	}

	// ---------------------------------------------------------------- 数据集（resDataSets.bin）

	// 一个数据集：字段 0..n-1；每条记录的字符串放在 str[k]，整数放在 int[n+k]。
	// 字段 k 的描述指向 int[n+k]，而描述表里第 n+k 项是 0（占位的空字段），
	// 所以代码用记录号 -1（空装备格）读时，读到的是描述表本身，结果为 0。
	static class DataSet {
		final String[] names;
		final boolean[] text;
		final List<Object[]> recs = new ArrayList<>();

		DataSet(String... names) {
			this.names = names;
			text = new boolean[names.length];
		}

		/**
		 * Fields not marked here are stored as ints.
		 */
		DataSet text(int... k) {
			for (int i : k) {
				text[i] = true;
			}
			return this;
		}

		// 一条记录：按字段顺序给出，末尾未给的整数字段为 0
		DataSet rec(Object... v) {
			recs.add(v);
			return this;
		}

		/**
		 * Layout: field count 2n and record count, 2n names (the last n empty), 2n descriptors,
		 * then n and 2n, then per record n strings and 2n ints. For SKILLS n = 9; the int field k
		 * = 1 gets descriptor (32<<24) | (10<<8) | 1, and its value 9 is written as int 10.
		 */
		void write(Out o) throws IOException {
			int n = names.length;
			o.s16(2 * n);
			o.s16(recs.size());
			for (int k = 0; k < 2 * n; k++) {
				o.utf(k < n ? names[k] : "");
			}
			for (int k = 0; k < 2 * n; k++) {
				// Text fields get k<<8, so field 0's descriptor is 0; every descriptor from n on
				// is 0.
				o.s32(k >= n ? 0 : text[k] ? k << 8 : (32 << 24) | ((n + k) << 8) | 1);
			}
			o.s16(n);
			o.s16(2 * n);
			for (Object[] r : recs) {
				for (int k = 0; k < n; k++) {
					// Non-text fields, and text fields past the end of a short record, write empty
					// strings.
					o.utf(text[k] && k < r.length ? (String) r[k] : "");
				}
				for (int k = 0; k < 2 * n; k++) {
					int f = k - n;
					// The first n ints are always 0; int n+k carries field k unless it is text or
					// the record stops before it, so a record given only a name writes all zeros.
					o.s32(f >= 0 && !text[f] && f < r.length ? (Integer) r[f] : 0);
				}
			}
		}
	}

	// 0 技能：0 = 雷击（类型 9 = 动作 13，一段攻击）
	static final DataSet SKILLS = new DataSet("名称", "类型", "伤害次数", "耗魔", "冷却", "", "", "", "备用").text(0)
			.rec("雷击/近身雷击", 9, 1, 5, 2);

	// 1 角色：0 主角，1 宠物，2 主角（superReset），3 敌人，4 村长
	// 字段 1 四位数：移动方式、主动性、AI、子类；14-21 主角装备（装备号+1），NPC 为掉落（类型、编号、几率）×4
	static final DataSet CHARS = new DataSet("名称", "行为", "生命", "法力", "力量", "敏捷", "体质", "智力", "攻击", "最大攻击", "防御",
			"警戒", "动作慢", "移速", "装备1/掉落1类型", "装备2/掉落1编号", "装备3/掉落1几率", "装备4", "装备5", "装备6", "装备7", "装备8",
			"", "", "", "", "经验", "暴击", "攻击表", "技能表").text(0, 28, 29)
			.rec("雷神", 0, 100, 50, 5, 5, 5, 5, 10, 0, 5, 0, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, "", "0%1")
			.rec("小狼", 0, 60, 20, 3, 3, 3, 3, 6, 0, 3, 0, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, "", "")
			.rec("雷神", 0, 100, 50, 5, 5, 5, 5, 10, 0, 5, 0, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, "", "0%1")
			// 敌人：见到主角就攻击（百位 2）；掉落 红药 30%、铁矿 50%、铁剑 10%
			.rec("木人", 200, 30, 10, 1, 1, 1, 1, 3, 5, 1, 4, 2, 2, 3, 0, 30, 2, 0, 50, 1, 0, 10, 9, 0, 0, 20, 5,
					"0%1%0%100%10", "")
			.rec("村长", 4000, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "");
	/**
	 * cell() stores these record numbers in bits 25-30 of map1's cells.
	 */
	static final int CHAR_ENEMY = 3, CHAR_NPC = 4;

	// 2 攻击：条件 1（在攻击距离内）、冷却 30、动作行 16 + 方向、伤害 ×1.0
	static final DataSet ATTACKS = new DataSet("参数").text(0).rec("1%30%16%4%10%0%0%0%0%0%0%0%0%0");

	// 3 装备：每个部位（类型 1-8）一件，商店 0 出售；武器有一个宝石孔
	static final DataSet FURNS = new DataSet("名称", "部位", "基础属性", "", "", "", "攻击", "防御", "特殊属性", "", "", "价格", "商店",
			"品质", "图标", "外形", "套装件数", "套装", "套装属性", "", "", "孔数").text(0)
			.rec("铁剑/普通的剑/卓越的剑", 1, 0, 0, 0, 0, 5, 0, 0, 0, 0, 100, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1)
			.rec("皮帽/普通的帽子/卓越的帽子", 2, 0, 0, 0, 0, 0, 1, 0, 0, 0, 100, 1, 1, 1)
			.rec("布甲/普通的铠甲/卓越的铠甲", 3, 0, 0, 0, 0, 0, 2, 0, 0, 0, 100, 1, 1, 2)
			.rec("草鞋/普通的鞋/卓越的鞋", 4, 0, 0, 0, 0, 0, 1, 0, 0, 0, 100, 1, 1, 3)
			.rec("木盾/普通的盾/卓越的盾", 5, 0, 0, 0, 0, 0, 2, 0, 0, 0, 100, 1, 1, 4)
			.rec("铜戒/普通的戒指/卓越的戒指", 6, 0, 0, 0, 0, 0, 1, 0, 0, 0, 100, 1, 1, 5)
			.rec("铜链/普通的项链/卓越的项链", 7, 0, 0, 0, 0, 0, 1, 0, 0, 0, 100, 1, 1, 6)
			.rec("羽翼/普通的翅膀/卓越的翅膀", 8, 0, 0, 0, 0, 0, 1, 0, 0, 0, 100, 1, 1, 7);

	// 4 合成：用 2 个铁矿（物品 0）合成铁剑（装备 0，部位 1）
	static final DataSet RECIPES = new DataSet("图标", "产品", "产品类型", "材料1种类", "材料1编号", "材料1数量", "材料2种类", "材料2编号",
			"材料2数量", "材料3种类", "材料3编号", "材料3数量").rec(0, 0, 1, 2, 0, 2);

	// 5 物品（材料）：类型 16 = 素材
	static final DataSet ITEMS = new DataSet("名称", "合成对应", "类型", "价格", "类别", "商店", "图标").text(0)
			.rec("铁矿/合成材料", 0, 16, 10, 10, 1, 8);

	// 6 药品：编号 0-7 药品，8-43 宝石（nBaoshiOffset 8），44 起附魔卷轴（nFMOffset 44）。
	// 新游戏送 0 号与 4 号各 10 个；战斗界面的红药格是 0-3，蓝药格是 4-7（自动喝药也按这两组），
	// 所以精炼石、福袋（代码按类型 13、14 认）放在 9、10。未用的编号是空记录。
	static final DataSet POTIONS = new DataSet("名称", "类型", "目标/奖1种类", "数值/奖1数值", "奖1几率", "", "", "", "", "", "",
			"价格", "商店", "品质", "图标").text(0);
	static {
		// Each case appends at loop index i, so the out-of-order cases still land at ids 0, 4, 8,
		// 9, 10 and 44, and exactly 45 records result.
		for (int i = 0; i < 45; i++) {
			switch (i) {
			case 0: // 红药：恢复 30 生命
				POTIONS.rec("红药/恢复生命", 9, 0, 3, 0, 0, 0, 0, 0, 0, 0, 10, 1, 1, 8);
				break;
			case 9: // 精炼石：精炼到 +1
				POTIONS.rec("精炼石/精炼装备", 13, 1, 0, 0, 0, 0, 0, 0, 0, 0, 50, 1, 1, 10);
				break;
			case 10: // 福袋：必得 100 金币
				POTIONS.rec("福袋/打开得到奖励", 14, 4, 100, 100, 0, 0, 0, 0, 0, 0, 50, 1, 1, 11);
				break;
			case 4: // 蓝药：恢复 30 法力
				POTIONS.rec("蓝药/恢复法力", 10, 0, 3, 0, 0, 0, 0, 0, 0, 0, 10, 1, 1, 9);
				break;
			case 8: // 宝石 1（孔里存 1）：力量 +2
				POTIONS.rec("红宝石/力量加二", 11, 1, 2, 0, 0, 0, 0, 0, 0, 0, 50, 1, 1, 12);
				break;
			case 44: // 附魔卷轴 1：伤害 +10%，特效用法术对象
				POTIONS.rec("雷之卷轴/武器附魔", 12, 1, 0, 10, 0, 0, 0, 0, 0, 0, 50, 1, 1, 13);
				break;
			default:
				POTIONS.rec("空/空");
			}
		}
	}

	// 7 任务：0 = 打败木人（种类 2 = 计数任务，进度在 nGameTask[][4]，需要 1 次）
	static final DataSet TASKS = new DataSet("名称", "种类", "目标", "数量").text(0).rec("打败木人", 2, 0, 1);

	// 8 宠物物品
	static final DataSet PET_ITEMS = new DataSet("名称", "类型", "价格", "商店", "品质", "", "力量", "敏捷", "体质", "智力", "图标")
			.text(0).rec("兽粮/宠物体质加一", 15, 10, 1, 1, 0, 0, 0, 1, 0, 14);

	/**
	 * Array position is the set number, which fixes its slot in dataOffsets.
	 */
	static final DataSet[] DATA_SETS = { SKILLS, CHARS, ATTACKS, FURNS, RECIPES, ITEMS, POTIONS, TASKS, PET_ITEMS };
	static int[] dataOffsets;

	static byte[] dataSetFile() throws IOException {
		Out o = new Out();
		dataOffsets = new int[DATA_SETS.length];
		for (int i = 0; i < DATA_SETS.length; i++) {
			dataOffsets[i] = o.size();
			DATA_SETS[i].write(o);
		}
		return o.bytes();
	}

	// ---------------------------------------------------------------- 字符串表（strGameData）

	static String lines(String... s) {
		return String.join("\n", s);
	}

	/**
	 * numbered(s, 3) yields s1, s2 and s3 on separate lines.
	 */
	static String numbered(String s, int n) {
		String[] r = new String[n];
		for (int i = 0; i < n; i++) {
			r[i] = s + (i + 1);
		}
		return lines(r);
	}

	// StrWords：strGameData[8] 的各行，代码读到的行放实际文字，其余为空行
	static String words() {
		// Joining keeps array positions, so line k is w[k]; the empty entries hold the unused
		// indices in place.
		String[] w = new String[103];
		Arrays.fill(w, "");
		w[39] = "背包已满";
		w[40] = "物品数量已达上限";
		w[41] = "金币";
		w[81] = "无存档";
		w[82] = "存档一";
		w[83] = "存档二";
		w[85] = "金币不足";
		w[86] = "出售成功，获得金币";
		w[87] = "合成材料不足";
		w[88] = "合成成功，";
		w[91] = "确定丢弃该物品吗？";
		w[99] = "恭喜升到";
		w[100] = "级";
		w[102] = "成功装备";
		return lines(w);
	}

	static String[] strings() {
		String menu = lines("新游戏", "继续游戏", "设置", "帮助", "关于", "更多游戏", "退出");
		// Position is the strGameData index the trailing comments give; menu is used at both 0 and
		// 11.
		return new String[] {
				menu, // 0 标题菜单（7 项）
				"", // 1
				"", // 2
				"方向键移动，5 键攻击或对话，0 键飞行，左软键打开菜单。", // 3 帮助
				lines("", "", "读取失败", "", "保存成功", "保存失败", "覆盖原来的存档吗？", "游戏暂停，按任意键继续", "读取这个存档吗？",
						"恢复生命并保存游戏吗？", "空存档"), // 4 系统消息
				"", // 5
				"", // 6
				lines("村外", "村庄"), // 7 地图名（按地图号）
				words(), // 8 StrWords
				lines("小贴士一", "小贴士二", "小贴士三", "小贴士四", "小贴士五", "小贴士六", "小贴士七", "小贴士八"), // 9 载入提示
				"", // 10
				menu, // 11 标题菜单（无更多游戏时）
				"雷神2 占位内容", // 12 关于
				// 13 宠物竞技场：名字|花费|生命|攻击|防御|速度|闪避|暴击|技能|奖励类型|奖励；初始宠物不花钱就能赢稻草人，赢不了木人
				lines("稻草人|0|10|1|0|1|0|0|0|4|50", "木人|10|50|5|2|5|5|5|0|4|100"),
				numbered("称号", 35), // 14 称号名
				numbered("称号说明", 35), // 15 称号说明
				lines("1", "1"), // 16 建议等级（按地图号）
				lines("力量：提高攻击", "敏捷：提高暴击和闪避", "体质：提高生命", "智力：提高法力"), // 17 属性说明
				lines("打败木人", "去村子东边打败木人", "进度"), // 18 任务 0：标题、说明、进度行
		};
	}

	// ---------------------------------------------------------------- 脚本

	// 触发码（记录的 28-31 位）：命令只在当前触发码相同、且状态为 0 或等于触发器状态时执行。
	// 问答后接着执行“是”(ASKYES) 或“否”(ASKNO) 的记录，选择后执行 SELECT 码、状态 = 选项号的记录
	static final int LOAD = 0, DEATH = 2, ON = 4, CMD = 7, ASKYES = 9, ASKNO = 10, SELECT = 11;

	// 一条脚本记录：触发码、状态（0 = 任何状态）、命令、参数
	static int rec(int code, int status, int cmd, int args) {
		// Code in bits 28-31, status 24-27, command 20-23, arguments in the low 20 bits; rec(CMD,
		// 1, 0, 0) = 0x71000000. Codes of 8 and up set the sign bit.
		return (code << 28) | (status << 24) | (cmd << 20) | args;
	}

	// 命令 0：显示第 text 条文字
	static int say(int code, int status, int text) {
		return rec(code, status, 0, text << 14);
	}

	// 命令 1：先设地图号，再传送到 (x, y)，朝向 dir（0 下、1 右、2 上、3 左）
	static int[] goMap(int code, int status, int map, int x, int y, int dir) {
		// The first record (sub-field 0 at bit 18) puts the map from bit 10; the second (sub-field
		// 1) holds x in bits 10-17, y in bits 2-9 and dir in bits 0-1.
		return new int[] { rec(code, status, 1, (0 << 18) | (map << 10)),
				rec(code, status, 1, (1 << 18) | (x << 10) | (y << 2) | dir) };
	}

	// 命令 3：地图 map 上触发器 trig 的状态设为 value
	static int setStatus(int code, int status, int map, int trig, int value) {
		// map from bit 12, trig in bits 5-11, value in the low 5 bits.
		return rec(code, status, 3, (map << 12) | (trig << 5) | value);
	}

	// 命令 4：杂项（类型 1 开商店：i = 商店类型，s = 出售区；类型 2：s = 1 激活、3 宝箱、10 飞行、11 宠物、13 小地图、15 商城）
	static int misc(int code, int status, int type, int s, int i) {
		// type from bit 17, s in bits 10-16, i in bits 5-9, and the low four bits fixed at 15.
		return rec(code, status, 4, (type << 17) | (s << 10) | (i << 5) | 15);
	}

	// 命令 6：给东西（种类 0 金币 ×10、1 装备、2 药品、3 物品）
	static int give(int code, int status, int kind, int id, int n) {
		// n is stored plus 500, so n = 10 writes 510; with kind 0 that amount is in tens of gold.
		return rec(code, status, 6, (kind << 18) | (id << 10) | (n + 500));
	}

	// 命令 10：任务（sub 1 设状态，value 1 则打开任务界面；2 看状态；3 加进度；4 看进度够了没有）
	static int task(int code, int status, int sub, int index, int value) {
		return rec(code, status, 10, (sub << 16) | (index << 10) | (value << 2));
	}

	// 命令 11：问答（第 text 条文字，text < 8）
	static int ask(int code, int status, int text) {
		return rec(code, status, 11, text << 17);
	}

	// 命令 12：选择（第 text 条文字 = “问题\n选项1\n选项2…”）
	static int select(int code, int status, int text) {
		return rec(code, status, 12, text << 14);
	}

	static int[] script(int[]... parts) {
		return cat(parts);
	}

	static int[] r(int... a) {
		return a;
	}

	// 全局脚本：新游戏时把主角带到地图 1 的 (2, 5)，朝右
	static int[] globalScript() {
		return goMap(LOAD, 0, 1, 2, 5, 1);
	}

	// 村长（地图 1 触发 1）：状态 1 给任务，2 任务中（够数则给奖励，开放宠物与商城），3 已完成
	static Object[] chiefScript() {
		String[] text = { "勇士，村子东边有个木人。", "帮我打败它好吗？", "想好了再来找我。", "做得好，这是奖励。宠物和商城都开放了。", "木人还在那里。",
				"谢谢你，勇士。" };
		// Records fire in list order among those matching the code and status. At status 1 talking
		// says text 0 and asks text 1; a yes runs the task records and sets trigger 1 of map 1 to
		// status 2, a no says text 2. At status 2 the progress check leads to the reward records
		// (give kind 0 with 10 is 100 gold), which end by setting status 3, after which only text
		// 5 is said.
		int[] s = script(
				r(say(CMD, 1, 0), ask(CMD, 1, 1)),
				r(task(ASKYES, 1, 1, 0, 1), task(ASKYES, 1, 2, 0, 1)), // 任务界面（接受后任务状态为 1），接了吗
				r(setStatus(ASKYES, 1, 1, 1, 2)),
				r(say(ASKNO, 1, 2)), // 不接
				r(task(CMD, 2, 4, 0, 0)), // 进度够了吗
				r(say(ASKYES, 2, 3), give(ASKYES, 2, 1, 0, 1), give(ASKYES, 2, 0, 0, 10), give(ASKYES, 2, 2, 0, 5),
						give(ASKYES, 2, 3, 0, 2), misc(ASKYES, 2, 2, 11, 0), misc(ASKYES, 2, 2, 15, 0),
						task(ASKYES, 2, 1, 0, 3), setStatus(ASKYES, 2, 1, 1, 3)),
				r(say(ASKNO, 2, 4)),
				r(say(CMD, 3, 5)));
		return new Object[] { text, s };
	}

	// 商人（地图 1 触发 2）：选择一项服务
	static Object[] merchantScript() {
		String[] text = { "要做什么？\n商店\n宠物竞技场\n宝箱\n激活游戏\n学会飞行\n出村", "宝箱打开了。", "游戏已激活。",
				"你学会了飞行，也能看小地图了。" };
		int[] s = script(
				r(select(CMD, 0, 0)),
				r(misc(SELECT, 1, 1, 0, 0)), // 商店（类型 0，出售区 0）
				r(misc(SELECT, 2, 1, 0, 5)), // 宠物竞技场
				r(misc(SELECT, 3, 2, 3, 0), say(ASKYES, 3, 1), give(ASKYES, 3, 2, 10, 1)), // 宝箱：付费后得到福袋（药品 10）
				r(misc(SELECT, 4, 2, 1, 0), say(ASKYES, 4, 2)), // 激活
				r(misc(SELECT, 5, 2, 10, 0), misc(SELECT, 5, 2, 13, 0), say(SELECT, 5, 3)), // 飞行、小地图
				goMap(SELECT, 6, 0, 1, 4, 1)); // 去村外
		return new Object[] { text, s };
	}

	// 木人（地图 1 触发 3）：死亡时任务 0 进度 +1
	static Object[] dummyScript() {
		// No strings; status 0 matches whatever state trigger 3 is in.
		return new Object[] { new String[0], r(task(DEATH, 0, 3, 0, 1)) };
	}

	// ---------------------------------------------------------------- 地图

	// 格子：地面 0-5 位，装饰 6-11，对象 12-17（nObjItem[1] 的下标+1），触发 18-24，角色 25-30
	static final int TILE_FLOOR = 1, TILE_WALL = 2;
	static final short[] OBJ_LIST = { (short) O_FX, (short) O_ENEMY, (short) O_NPC }; // nObjItem[1]
	/**
	 * Object values are the OBJ_LIST index plus 1: O_ENEMY is entry 1, so V_ENEMY is 2; room()
	 * cells use 0.
	 */
	static final int V_ENEMY = 2, V_NPC = 3;

	static int cell(int tile, int obj, int trig, int chr) {
		return tile | (obj << 12) | (trig << 18) | (chr << 25);
	}

	// 四周是墙、中间是地面的 cols × rows 房间。画面约 34 × 20 格，地图至少 35 × 21 格，
	// 否则画面上地图以外的部分不重画：房间小时右边、下边补墙
	static int[][] room(int cols, int rows) {
		int[][] m = new int[Math.max(rows, 21)][Math.max(cols, 35)];
		for (int r = 0; r < m.length; r++) {
			for (int c = 0; c < m[r].length; c++) {
				// Walls go on row 0, column 0 and every row ≥ rows-1 or column ≥ cols-1, so
				// room(12, 10) is a 21 × 35 array whose cells outside the 12 × 10 room are wall.
				boolean edge = r == 0 || c == 0 || r >= rows - 1 || c >= cols - 1;
				m[r][c] = cell(edge ? TILE_WALL : TILE_FLOOR, 0, 0, 0);
			}
		}
		return m;
	}

	// 地图文件；weather 天气（0 无，1 雪，2、3 雨）；scripts[t-1] = {字符串表, 脚本} 是触发器 t 的内容
	static byte[] mapFile(String name, int weather, int[][] cells, Object[][] scripts) throws IOException {
		Out o = new Out();
		o.utf(name);
		// range(0, IMG_TITLE) is images 0-10, leaving out the title image.
		o.shorts(range(0, IMG_TITLE)); // 所有图片（标题图除外）
		o.shorts(range(0, frames.size())); // 所有帧
		o.s16(0); // 地图脚本的字符串
		o.s16(0); // 地图脚本
		o.bytes(new byte[] { (byte) weather, 0, 6, 12, 18, 25, 16, 0, 16, 0, 16, 16 }); // 天气、各字段位移、格子 16×16
		// Masks pair with the shifts above: 6 bits each, and 7 for the trigger field at bit 18,
		// matching bits 18-24 that cell() uses.
		for (int mask : new int[] { 0x3F, 0x3F, 0x3F, 0x7F, 0x3F }) {
			o.s32(mask);
		}
		o.s16(2); // 地面：1 可走，2 墙
		o.s16(P_FLOOR);
		o.s16(0);
		o.s16(P_WALL);
		o.s16(1);
		o.shorts(new int[] { O_SPARK, O_SPARK }); // nObjItem[0]：普通火花、暴击/升级/闪避
		o.shorts(OBJ_LIST); // nObjItem[1]
		// Written in list order, so scripts[t-1] becomes trigger t; each is its strings, then its
		// records as a LIST<s32>.
		o.s16(scripts.length);
		for (Object[] s : scripts) {
			String[] str = (String[]) s[0];
			o.s16(str.length);
			for (String t : str) {
				o.utf(t);
			}
			o.ints((int[]) s[1]);
		}
		// Width then height, one byte each, so only their low 8 bits are kept; cells follow row by
		// row as 32-bit ints.
		o.s8(cells[0].length);
		o.s8(cells.length);
		for (int[] row : cells) {
			for (int v : row) {
				o.s32(v);
			}
		}
		return o.bytes();
	}

	// 地图 0：村外，下雨。西边的出口（触发 1）回到村庄
	static byte[] map0() throws IOException {
		int[][] m = room(10, 8);
		// Row 4, column 0 on the west wall becomes floor with trigger 1, which sends the player to
		// map 1 at (10, 4) facing left.
		m[4][0] = cell(TILE_FLOOR, 0, 1, 0);
		return mapFile("村外", 2, m, new Object[][] { { new String[0], goMap(ON, 0, 1, 10, 4, 3) } });
	}

	// 地图 1：村庄（起点）。村长、商人、木人，东边的出口（触发 4）去村外
	static byte[] map1() throws IOException {
		int[][] m = room(12, 10);
		// Cells are m[row][column]; each trigger number t picks entry t-1 of the script list
		// below.
		m[3][5] = cell(TILE_FLOOR, V_NPC, 1, CHAR_NPC);
		m[3][3] = cell(TILE_FLOOR, V_NPC, 2, CHAR_NPC);
		m[6][8] = cell(TILE_FLOOR, V_ENEMY, 3, CHAR_ENEMY);
		// The east wall cell at row 4 becomes floor with trigger 4, leading to map 0 at (1, 4)
		// facing right.
		m[4][11] = cell(TILE_FLOOR, 0, 4, 0);
		return mapFile("村庄", 0, m, new Object[][] { chiefScript(), merchantScript(), dummyScript(),
				{ new String[0], goMap(ON, 0, 0, 1, 4, 1) } });
	}

	// ---------------------------------------------------------------- 索引（res.png）

	static byte[] index() throws IOException {
		Out o = new Out();
		o.s32((7 << 24) | (1 << 23)); // 7 张偏移表，带屏幕尺寸
		o.s16(0); // 0 未用
		o.ints(dataOffsets); // 1 数据集
		o.s16(0); // 2 未用
		// The image and map tables hold ids (0-11, and 0, 1) rather than byte offsets.
		o.ints(range(0, COLOR.length)); // 3 图片数
		o.ints(uiOffsets); // 4 界面组
		o.ints(new int[] { 0, 1 }); // 5 地图数
		o.ints(frameOffsets); // 6 帧
		o.utf("雷神2");
		String[] s = strings();
		o.s16(s.length);
		for (String t : s) {
			o.utf(t);
		}
		o.ints(globalScript()); // nGameData
		o.ints(AREA); // nArea
		o.s16(0); // nUIRplcmt（未用）
		o.s16(pieces.size()); // nDrawPos
		for (int[] p : pieces) {
			// First word: image from bit 22 and 1024 in both 11-bit fields below it; second word:
			// width from bit 12 and height in the low 12 bits, so P_BAR writes (66<<12) | 7.
			o.s32((p[0] << 22) | (1024 << 11) | 1024);
			o.s32((p[1] << 12) | p[2]);
		}
		o.s16(objSpeed.size()); // 对象
		for (int i = 0; i < objSpeed.size(); i++) {
			o.s32(objSpeed.get(i));
			// Row count as one byte, then each row as a LIST<s16>; the player's 82 rows repeat the
			// same two frames.
			o.s8(objRows.get(i).length);
			for (int[] row : objRows.get(i)) {
				o.shorts(row);
			}
		}
		o.s8(0); // 屏幕：编号、宽、高、按键对换表（无）
		o.s16(533);
		o.s16(320);
		o.s8(0);
		// Row 0 lists 15 entries all on the weapon image, row 2 two shield entries, and rows 1 and
		// 3 the body image.
		o.s16(4); // 换装行：0 武器（15 种外形），1 头，2 盾（2 种外形），3 甲
		o.shorts(same(15, IMG_WEAPON));
		o.shorts(new int[] { IMG_BODY });
		o.shorts(new int[] { IMG_SHIELD, IMG_SHIELD });
		o.shorts(new int[] { IMG_BODY });
		return o.bytes();
	}

	// ---------------------------------------------------------------- 运营商信息（channel）

	// 明文按 ChannelInfo.readInfo 的顺序写，再与 "infusio2009infun" 循环异或
	static byte[] channel() throws IOException {
		Out o = new Out();
		o.s16(1); // 版本
		o.s8(0); // 非 WAP
		o.utf("中国移动");
		o.utf(""); // wap 地址
		o.utf(""); // 关于
		o.utf(""); // 帮助
		o.s8(0); // 不分两次发短信
		o.utf("");
		o.utf("");
		o.s8(0); // 标志图数
		o.s8(0); // 标志显示时间
		o.utf(""); // 长号码
		o.utf(""); // 指令
		o.s8(20); // 价格（角）
		o.utf(""); // 免费指令
		o.s8(0); // 免费次数
		o.s8(0); // 每月额度
		o.utf(""); // 免费长号码
		o.s8(0); // 短信格式
		byte[] b = o.bytes();
		byte[] key = "infusio2009infun".getBytes();
		// Each byte is XORed with the key byte at i modulo the key length, so running the same
		// loop again restores the plain bytes.
		for (int i = 0; i < b.length; i++) {
			b[i] ^= key[i % key.length];
		}
		return b;
	}

	// ---------------------------------------------------------------- 输出

	// 大端写出（与 DataInputStream 对应）
	static class Out {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final DataOutputStream d = new DataOutputStream(buf);

		int size() {
			// DataOutputStream counts the bytes written, so size() is the offset where the next
			// write starts.
			return d.size();
		}

		void s8(int v) throws IOException {
			d.writeByte(v);
		}

		void s16(int v) throws IOException {
			d.writeShort(v);
		}

		void s32(int v) throws IOException {
			d.writeInt(v);
		}

		void utf(String s) throws IOException {
			d.writeUTF(s);
		}

		void bytes(byte[] b) throws IOException {
			d.write(b);
		}

		// LIST<s16>：个数 + 各项
		void shorts(int[] a) throws IOException {
			s16(a.length);
			for (int v : a) {
				s16(v);
			}
		}

		void shorts(short[] a) throws IOException {
			s16(a.length);
			for (short v : a) {
				s16(v);
			}
		}

		// LIST<s32>：个数 + 各项
		void ints(int[] a) throws IOException {
			s16(a.length);
			for (int v : a) {
				s32(v);
			}
		}

		byte[] bytes() {
			return buf.toByteArray();
		}
	}

	static void png(String name, int w, int h, int rgb) throws IOException {
		// TYPE_INT_RGB has no alpha, so each image is an opaque block of one colour.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(img, "png", new File(name));
	}

	// 8kHz、8 位、单声道的静音 WAV
	static byte[] silentWav(int samples) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		// The RIFF size counts the 36 header bytes after it plus the data, so 800 samples give
		// 836.
		le(out, 36 + samples, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2); // PCM
		le(out, 1, 2); // 单声道
		// 8000 Hz sample rate and 8000 bytes per second, then block align 1 and 8 bits per sample,
		// since one mono sample is one byte.
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.writeBytes("data".getBytes());
		le(out, samples, 4);
		// 8-bit PCM is unsigned with 0x80 as the zero level, so every sample is silence.
		for (int i = 0; i < samples; i++) {
			out.write(0x80);
		}
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, int v, int n) {
		// Least significant byte first; ByteArrayOutputStream.write keeps only the low 8 bits, so
		// 8000 (0x1F40) with n = 4 writes 40 1F 00 00.
		for (int i = 0; i < n; i++) {
			out.write(v >> (8 * i));
		}
	}

	static void write(String name, byte[] b) throws IOException {
		// Overwrites any existing file; try-with-resources closes the stream even when the write
		// fails.
		try (FileOutputStream f = new FileOutputStream(name)) {
			f.write(b);
		}
	}
}
