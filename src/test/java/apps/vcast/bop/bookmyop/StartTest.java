/*
 * Checks where the splash screen sends the user. With no LOGIN_STATUS stored, it starts OTP
 * registration. Once LOGIN_STATUS is committed as LOGGED_IN, it starts the home screen. Each
 * landing() call builds a fresh splash, so the second check reads the new preference.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private String landing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor runs main-looper tasks posted up to three seconds ahead, so a delayed start has
        // happened before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherRoutesBySignInState() {
        assertEquals(OtpRegistrationActivity.class.getName(), landing());
        prefs().edit().putString("LOGIN_STATUS", "LOGGED_IN").commit();
        assertEquals(HomeActivity.class.getName(), landing());
    }
}
