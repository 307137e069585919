/*
 * Checks the timed hand-off from the launcher's start screen to the DJ screen, advancing the
 * looper clock by hand so that each step lands on a known instant.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018;

import android.app.Activity;

import com.skyfishjy.library.RippleBackground;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.DjSoundActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as the README runs it: the launcher entry shows the ripple, and 3 s
 * later the DJ screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheRippleThenOpensTheDjScreen() throws Exception {
        Activity start = TestHost.launch();
        assertTrue(start instanceof StartActivity);
        assertTrue(((RippleBackground) start.findViewById(R.id.content)).isRippleAnimationRunning());

        // 2900 ms stops just short of the hand-off, and the next 100 ms adds to the same clock, so
        // the start must happen between 2900 and 3000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(start).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(DjSoundActivity.class.getName(), next.intent.getComponent().getClassName());
        // The request code is checked as the literal that the start screen passes, so changing it
        // there breaks this test.
        assertEquals(230, next.requestCode);
        assertTrue(start.isFinishing());
        assertFalse(((RippleBackground) start.findViewById(R.id.content)).isRippleAnimationRunning());

        // djScreen runs a fresh launch and waits again; it does not reuse start from above.
        DjSoundActivity dj = TestHost.djScreen().get();
        assertTrue(dj.findViewById(R.id.btnLoadOne).isShown());
        assertTrue(dj.findViewById(R.id.btnLoadTwo).isShown());
    }
}
