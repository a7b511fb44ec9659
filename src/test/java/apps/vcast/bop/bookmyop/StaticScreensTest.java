/*
 * Opens screens that need no server data and checks that each shows its title string. It then
 * checks that the contact screen's Lottie animation has loaded and moved and that the screen shows
 * the contact number. Last, it checks that the home-health screen loads its fixed page URL with
 * JavaScript enabled.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest extends AppTest {

    @Test
    public void staticScreensShowTheirLayouts() {
        // screens and titles are parallel arrays: titles[i] is the string resource screens[i] must
        // show, so both must keep the same order and length.
        Class<?>[] screens = {AboutUsActivity.class, InvestorsActivity.class, HospitalAssociate.class, CancelActivity.class};
        int[] titles = {R.string.about_us, R.string.investors, R.string.hospital_associate, R.string.refund_policy};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertTrue(texts(activity).contains(activity.getString(titles[i])));
        }
    }

    @Test
    public void contactUsAnimatesAndHomeHealthLoadsItsPage() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        LottieAnimationView animation = contact.findViewById(R.id.lottie_contact_us);
        // A loaded composition alone could pass before playback starts; requiring a frame above
        // zero also shows the animation has advanced.
        waitFor(() -> animation.getComposition() != null && animation.getFrame() > 0);
        assertTrue(texts(contact).contains(contact.getString(R.string.contact_no)));

        HomeHealthActivity health = Robolectric.buildActivity(HomeHealthActivity.class).setup().get();
        WebView web = health.findViewById(R.id.webView);
        assertEquals("https://clinic-portal.example/hospital/home_health.php?", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
