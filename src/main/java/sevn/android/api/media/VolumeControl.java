/*
 * Scales a 0-100 level to MediaPlayer's 0-1 volume on both channels; 50 gives 0.5.
 */
package sevn.android.api.media;

import android.media.MediaPlayer;

// J2ME 的音量控制，音量 0-100
public class VolumeControl {
	private MediaPlayer mp;

	VolumeControl(MediaPlayer mp) {
		this.mp = mp;
	}

	public void setLevel(int level) {
		mp.setVolume(level / 100f, level / 100f);
	}
}
