/*
 * Drives the home screen under Robolectric after seeding shared preferences, and checks it from
 * the outside by advancing the main looper's clock and clicking views. The banner test waits for
 * the pager's adapter. It matches the dot indicator to the page count, then idles in three-second
 * steps: the page must advance, wrap around, hold while the activity is paused and move again
 * after resume. The tile test clicks each tile in turn and matches the next started intent against
 * a parallel array of expected screens. It then checks that four tiles only show a message and
 * start nothing.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void bannersOfTheStoredDistrictAdvanceEveryThreeSecondsWhileHomeIsShown() {
        // commit writes synchronously, so the signed-in user and stored district are in place
        // before setup builds the activity.
        prefs().edit().putString("LOGIN_STATUS", "LOGGED_IN").putString("user_id", "101")
                .putString("location_id", "1").putString("location_name", "Northfield").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The pager's adapter can still be null right after setup, so its count is read only once
        // waitFor sees it set.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The indicator holds one inner group whose children are the dots, so its child count must
        // equal the pager's two pages.
        ViewGroup dots = (ViewGroup) ((ViewGroup) home.findViewById(R.id.dotsIndicator)).getChildAt(0);
        assertEquals(2, dots.getChildCount());
        assertTrue(texts(home).contains("Northfield"));
        assertEquals(0, pager.getCurrentItem());
        // With two pages the pager wraps: three seconds move page 0 to 1, and three more bring 1
        // back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
        // While paused, three seconds of idling leave the page at 0; after resume the next three
        // seconds move it to 1 again.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tilesOpenTheirScreens() {
        // Both phone permissions are granted before the activity is built, so the clicks run as on
        // a device where they were already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tiles and screens are parallel arrays: tiles[i] must open screens[i], so a new tile
        // needs an entry in both at the same index.
        int[] tiles = {R.id.ll_hospital, R.id.img_btn_clinic, R.id.img_btn_profile, R.id.ll_select_city,
                R.id.img_btn_booking_history, R.id.img_btn_about_us, R.id.img_btn_contact_us,
                R.id.img_btn_investors, R.id.img_btn_associate, R.id.img_btn_home_health_care, R.id.ll_refund_policy};
        Class<?>[] screens = {HospitalListActivity.class, HospitalListActivity.class, UpdateProfileActivity.class,
                ChooseLocationActivity.class, BookingHistoryActivity.class, AboutUsActivity.class,
                ContactUsActivity.class, InvestorsActivity.class, HospitalAssociate.class, HomeHealthActivity.class,
                CancelActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first two tiles open the same list screen and differ only by type_id, "0" for
            // the first and "1" for the second.
            if (i < 2) assertEquals(String.valueOf(i), started.getStringExtra("type_id"));
        }
        home.findViewById(R.id.img_btn_reviews).performClick();
        // The reviews tile starts an intent whose data ends in "id=" followed by the app's package
        // name.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().endsWith("id=" + home.getPackageName()));

        for (int tile : new int[]{R.id.ib_labs, R.id.ib_scans, R.id.ib_med_at_home, R.id.ib_patient_stay}) {
            home.findViewById(tile).performClick();
            // The message appears only after the looper is idled. getNextStartedActivity consumes
            // intents, so each null check covers just that one click.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(home).contains("This option not available right now."));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }
}
