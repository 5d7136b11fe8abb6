package sevn.android.api.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.obvator.thor2.GameHarness;
import com.obvator.ycThor2.cmcc.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Before
	public void oneSecondClips() throws Exception {
		// With one-second clips, 2 s of idling ends a single play, and 3 s shows that looping went
		// on.
		GameHarness.oneSecondSounds();
	}

	@Test
	public void loopingMusicPlaysUntilStopped() throws Exception {
		Player music = Manager.createPlayer(R.raw.m0);
		// A loop count of −1 loops until stopped, as in MIDP.
		music.setLoopCount(-1);
		music.start();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(400, music.getState());
		music.stop();
		assertNotEquals(400, music.getState());
	}

	@Test
	public void soundPlaysOnce() throws Exception {
		Player sound = Manager.createPlayer(R.raw.m921);
		sound.setLoopCount(1);
		sound.start();
		assertEquals(400, sound.getState());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNotEquals(400, sound.getState());
	}
}
