/*
 * Creates a Player from an Android raw resource through MediaPlayer.create, reporting a null
 * result as an IOException that names the id.
 */
package sevn.android.api.media;

import android.app.ActivityThread;
import android.media.MediaPlayer;

import java.io.IOException;

// J2ME 的 Manager：由 raw 资源创建播放器
public class Manager {
	public static Player createPlayer(int rawId) throws IOException {
		MediaPlayer mp = MediaPlayer.create(ActivityThread.currentApplication(), rawId);
		if (mp == null) {
			throw new IOException("cannot play raw resource " + rawId);
		}
		return new Player(mp);
	}
}
