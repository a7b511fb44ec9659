/*
 * Robolectric screen test of the advertisement flow. It seeds the preferences Home reads, opens
 * Home, taps the first banner's detail button and drives the details screen that starts. It checks
 * that screen's content, then expects a bad name and a short number to be rejected without leaving
 * the screen. After a valid submit it expects Home to be started again. The submit helper types
 * both fields, clicks submit and idles the main looper, so the validation message is shown before
 * the assertions read the texts.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest extends AppTest {

    private void submit(AdvertisementDetailsActivity details, String name, String phone) {
        ((EditText) details.findViewById(R.id.et_name)).setText(name);
        ((EditText) details.findViewById(R.id.et_mobile_number)).setText(phone);
        details.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerDetailsSubmitTheChoiceAndReturnHome() {
        // Grants both phone permissions before Home starts, so the flow runs without stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        prefs().edit().putString("user_id", "101").putString("location_id", "1").putString("location_name", "Northfield").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Pumps the main looper until the pager has an adapter, and only then reaches into its
        // first page.
        waitFor(() -> pager.getAdapter() != null);
        pager.getChildAt(0).findViewById(R.id.buttonDetail).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdvertisementDetailsActivity.class.getName(), intent.getComponent().getClassName());

        AdvertisementDetailsActivity details = Robolectric.buildActivity(AdvertisementDetailsActivity.class, intent).setup().get();
        assertTrue(texts(details).contains("Home nursing care"));
        // The sub-location view is a container whose second child is the Spinner itself, and three
        // entries are expected in it.
        Spinner subLocations = (Spinner) ((ViewGroup) details.findViewById(R.id.sp_sub_location)).getChildAt(1);
        assertEquals(3, subLocations.getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.sp_service).getVisibility());

        submit(details, "R2 D2", "9876543210");
        assertTrue(texts(details).contains("please enter valid name"));
        submit(details, "Mary Jones", "98765");
        assertTrue(texts(details).contains("please enter valid mobile no"));
        // Neither of the invalid submits may start an activity.
        assertNull(shadowOf(details).getNextStartedActivity());

        // Picks index 2, the last of the three entries, before the valid submit.
        subLocations.setSelection(2);
        submit(details, "Mary Jones", "9876543210");
        // The valid submit waits on a reply delivered through the main looper, so the test pumps
        // the looper until an activity start is queued.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
