/*
 * Gives a MediaPlayer the J2ME player calls. start copies loopCount into playsLeft, and the
 * completion listener replays until that count runs out, while -1 switches on MediaPlayer looping
 * instead; stop only pauses, and close releases the player and nulls it, after which getState
 * reports CLOSED.
 */
package sevn.android.api.media;

import android.media.MediaPlayer;

// J2ME 的 Player，建在 MediaPlayer 上（MediaPlayer.create 已经准备好）
public class Player implements MediaPlayer.OnCompletionListener {
	public static final int CLOSED = 0;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private MediaPlayer mp;
	// 本次 start 之后还要播放的遍数，-1 为无限循环
	private int loopCount = 1;
	private int playsLeft;

	Player(MediaPlayer mp) {
		this.mp = mp;
		mp.setOnCompletionListener(this);
	}

	public int getState() {
		if (mp == null) {
			return CLOSED;
		}
		return mp.isPlaying() ? STARTED : PREFETCHED;
	}

	public void setLoopCount(int count) {
		if (count == 0) {
			throw new IllegalArgumentException("loop count 0");
		}
		loopCount = count;
		mp.setLooping(count == -1);
	}

	public void realize() {
	}

	public void prefetch() {
	}

	public void start() {
		playsLeft = loopCount;
		mp.start();
	}

	// J2ME 的 stop 是暂停，可以再 start
	public void stop() {
		if (mp.isPlaying()) {
			mp.pause();
		}
	}

	public void deallocate() {
		close();
	}

	public void close() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	public VolumeControl getControl(String type) {
		return "VolumeControl".equals(type) ? new VolumeControl(mp) : null;
	}

	public void onCompletion(MediaPlayer m) {
		// With loopCount 3, completions drop playsLeft to 2 and then 1, restarting each time, and
		// the third completion reaches 0 and stops: three plays.
		if (--playsLeft > 0) {
			m.start();
		}
	}
}
