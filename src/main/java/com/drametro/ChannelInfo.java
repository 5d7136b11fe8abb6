/*
 * Loads channel and billing settings from the packaged "channel" asset into static fields.
 * readInfo passes the asset through DecryptBuffer, which undoes a repeating-key XOR, and then
 * reads each field in one fixed order with a DataInputStream. The fields are global state that
 * other code reads after readInfo returns; until then they keep their defaults. getFormatPrice and
 * getPrice turn the loaded price into display text.
 */
package com.drametro;

import com.obvator.thor2.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sevn.android.api.lcdui.Image;

public final class ChannelInfo {
	// 资费
	public static int version = 0;

	public static String mobile_type = "";// 运营商名称
	public static String mobile_type_no = "";// 运营商代号
	public static String channel_id = "";// 渠道号
	public static String wap_url = "";

	public static String about = "";
	public static byte logo_timer = 0;
	public static byte logo_idx = 0;
	public static Image[] img_logos = null;
	public static int[] img_BGColor = null;

	public static boolean ifwapFormat = false;// 计费方式 0:正常格式
	// 1:WAP格式
	public static String long_number = "";
	public static String instruction_word = "";
	public static int price = 0;// 费用
	public static String help = "";
	public static boolean SplitScreen = false;
	public static String[] smsContext = { "", "" };// 短信两次验证的内容
	public static byte maxPrice = 0;
	public static byte freeNum = 0;

	public static String freeLongNumber = "";
	public static boolean freeFormat = false;
	public static String FreeInstructionWord = "";

	private ChannelInfo() {
	}

	// 读取全部数据后与固定密钥循环异或解密
	private static byte[] DecryptBuffer(InputStream input) throws IOException {
		// XOR is its own inverse, so this same pass would also encrypt; byte i uses key byte i %
		// key length, e.g. offset 20 with this 16-byte key uses key byte 4.
		byte[] buf = "infusio2009infun".getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] read = new byte[2048]; // read 缓冲区
		int k = 0;
		// The whole stream is buffered first so the key index follows absolute file offsets; the
		// loop stops when read returns -1 at end of stream, or 0.
		while ((k = input.read(read)) > 0) {
			out.write(read, 0, k);
		}

		byte[] dst = out.toByteArray();
		out.close();
		for (int i = 0; i < dst.length; i++)
			dst[i] = (byte) (dst[i] ^ buf[i % buf.length]);

		return dst;
	}

	public static String getFormatPrice(boolean infoText) {
		// The price is split into its last digit and the rest and shown as whole.part: 25 gives
		// "2.5"; 20 gives "2", or "2.0" when infoText is true.
		int h = price / 10;
		int l = price % 10;
		return (l == 0 && !infoText) ? new StringBuilder(String.valueOf(h))
				.toString() : new StringBuilder(String.valueOf(h)).append(".")
				.append(l).toString();
	}

	public static String getPrice() {
		return new StringBuilder(String.valueOf(price)).toString();
	}

	public static boolean readInfo() {
		boolean result = false;
		try {
			InputStream assetpath = GameActivity.getInstance().getAssets()
					.open("channel");

			byte[] data = DecryptBuffer(assetpath);

			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			// Reads must follow the asset's exact field order; one skipped or extra read shifts
			// every later field.
			version = din.readShort();
			ifwapFormat = (din.readByte() == 1 ? true : false);
			mobile_type = din.readUTF();
			// The operator code and channel id are present in the data only when the WAP flag byte
			// is 1.
			if (ifwapFormat) {
				mobile_type_no = din.readUTF();
				channel_id = din.readUTF();
			}
			wap_url = din.readUTF();
			about = din.readUTF();
			help = din.readUTF();
			SplitScreen = din.readByte() == 1;// 是否为发送两次短信
			smsContext[0] = din.readUTF();// 短信发送一次的提示
			smsContext[1] = din.readUTF();// 短信发送两次的提示

			byte i_n = din.readByte();
			logo_timer = din.readByte();
			// With a count of zero or less, the arrays are not allocated and keep their previous
			// values, which are null on the first load.
			if (i_n > 0) {
				img_logos = new Image[i_n];
				img_BGColor = new int[i_n];
			}
			byte[] _buf = null;
			int t = 0;
			for (int i = 0; i < i_n; i++) {
				img_BGColor[i] = din.readInt();
				// Each logo is stored as a background colour, a byte length, and then the encoded
				// image bytes.
				t = din.readInt();
				_buf = new byte[t];
				din.read(_buf);
				img_logos[i] = Image.createImage(_buf, 0, t);
				_buf = null;
			}

			long_number = din.readUTF();
			instruction_word = din.readUTF();
			// The price is one signed byte, so it ranges from -128 to 127.
			price = din.readByte();
			FreeInstructionWord = din.readUTF();
			freeNum = din.readByte();// 免费短信发送仅次数
			maxPrice = din.readByte();// 每月消费额度
			freeLongNumber = din.readUTF();// 免费发送短信指令
			freeFormat = din.readByte() == 1;// 短信格式0：wap方式 1：短信

			din.close();
			bin.close();
			result = true;
		} catch (Exception Ex) {
			Ex.printStackTrace();
			result = false;
		}

		return result;
	}
}
