/*
 * 游戏内容生成器：为缺失的资源生成最朴素的可用数据（空白占位）。
 * 在仓库根目录运行：java tools/MakeContent.java
 * 输出：src/main/res/raw/m0..m7（音乐 0-7）、m921..m932（音效 21-32），均为短暂静音的 WAV。
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MakeContent {
	static final String RAW = "src/main/res/raw/";

	public static void main(String[] args) throws IOException {
		new File(RAW).mkdirs();
		for (int k = 0; k <= 7; k++) {
			write(RAW + "m" + k + ".wav", silentWav(8000)); // 音乐：1 秒
		}
		for (int n = 21; n <= 32; n++) {
			write(RAW + "m9" + n + ".wav", silentWav(800)); // 音效：0.1 秒
		}
	}

	// 8kHz、8 位、单声道的静音 WAV
	static byte[] silentWav(int samples) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		le(out, 36 + samples, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2); // PCM
		le(out, 1, 2); // 单声道
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.writeBytes("data".getBytes());
		le(out, samples, 4);
		for (int i = 0; i < samples; i++) {
			out.write(0x80);
		}
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, int v, int n) {
		for (int i = 0; i < n; i++) {
			out.write(v >> (8 * i));
		}
	}

	static void write(String name, byte[] b) throws IOException {
		try (FileOutputStream f = new FileOutputStream(name)) {
			f.write(b);
		}
	}
}
