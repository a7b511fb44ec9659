/*
 * Covers sign-in: requesting a code for a mobile number, verifying it, filling a profile for a new
 * user and picking a city. Helpers build each activity, type into fields, click, and wait for the
 * next started intent, so registration can be chained into verification. The code the server holds
 * for a number is read by reflection from the private otps map of SERVER. Other tests cover device
 * registration failures, the thirty-second resend link, the validation messages shown in
 * snackbars, and that a tapped city is stored in preferences before home opens.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    /**
     * The field must be an EditText; any other view makes the cast throw.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String snack(Snackbar s) {
        // Reads the snackbar's message through the material library's text view id.
        return ((TextView) s.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static Intent next(Activity a) {
        // peek waits without consuming, so the following get returns that same intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The registration screen asks for a code; gives the intent it starts the verification screen with. */
    private static Intent requestOtp(String mobile) {
        OtpRegistrationActivity reg = Robolectric.buildActivity(OtpRegistrationActivity.class).setup().get();
        type(reg, R.id.et_mobile_number, mobile);
        reg.findViewById(R.id.btnGetOtp).performClick();
        return next(reg);
    }

    /** The code the stand-in generated for the number, as the SMS would bring it. */
    private static String code(String mobile) throws Exception {
        // Reflection reaches the private otps field; the map gives null for a number no code was
        // issued for.
        Field otps = SERVER.getClass().getDeclaredField("otps");
        otps.setAccessible(true);
        return (String) ((Map<?, ?>) otps.get(SERVER)).get(mobile);
    }

    private static OtpVerificationActivity verification(Intent intent) {
        return Robolectric.buildActivity(OtpVerificationActivity.class, intent).setup().get();
    }

    private static Intent verify(Intent intent, String code) {
        OtpVerificationActivity ver = verification(intent);
        // The whole code is typed into a single view, pin_view1.
        type(ver, R.id.pin_view1, code);
        ver.findViewById(R.id.btnVerifyOtp).performClick();
        return next(ver);
    }

    /**
     * Fills every field, including fixed email and age and the female button, so each call varies
     * only name, number and address.
     */
    private static ProfileActivity profile(String name, String mobile, String address) {
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(p, R.id.et_name, name);
        type(p, R.id.et_mobile_number, mobile);
        type(p, R.id.et_email, "asha@example.in");
        type(p, R.id.et_age, "34");
        p.findViewById(R.id.rb_female).performClick();
        type(p, R.id.et_address, address);
        p.findViewById(R.id.btn_submit).performClick();
        return p;
    }

    @Test
    public void numberOpensVerificationWithoutCode() throws Exception {
        Intent intent = requestOtp("9400000401");
        assertEquals(OtpVerificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9400000401", intent.getStringExtra("mobile_no"));
        // The verification intent must not carry the code the server holds.
        assertNotEquals(code("9400000401"), intent.getStringExtra("otp_code"));
    }

    @Test
    public void rightCodeRoutesNewNumberToProfileAndKnownNumberToLocation() throws Exception {
        Intent fresh = requestOtp("9400000402");
        assertEquals(ProfileActivity.class.getName(), verify(fresh, code("9400000402")).getComponent().getClassName());
        // A new number is not signed in until the profile is submitted.
        assertNull(prefs().getString("LOGIN_STATUS", null));

        // A device id is set first; the next test shows that without one, verifying a known number
        // stops with an error.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9e8d7c6a");
        String userId = ApiCalls.register("Known User", "9400000403", "Male", "40");
        Intent known = requestOtp("9400000403");
        assertEquals(ChooseLocationActivity.class.getName(), verify(known, code("9400000403")).getComponent().getClassName());
        assertEquals("LOGGED_IN", prefs().getString("LOGIN_STATUS", null));
        assertEquals(userId, prefs().getString("user_id", null));
    }

    @Test
    public void failedDeviceRegistrationRevertsVerifyAndTokenlessOneSignsIn() throws Exception {
        ApiCalls.register("Known User", "9400000408", "Male", "40");
        // No device id: the request fails before it is sent; an empty one: the stand-in refuses it.
        for (String deviceId : new String[] {null, ""}) {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
            OtpVerificationActivity ver = verification(requestOtp("9400000408"));
            type(ver, R.id.pin_view1, code("9400000408"));
            ver.findViewById(R.id.btnVerifyOtp).performClick();
            // The verify button is disabled while the request runs, so its return to enabled shows
            // the failure was handled.
            waitFor(() -> ver.findViewById(R.id.btnVerifyOtp).isEnabled());
            assertEquals(deviceId == null ? "Some error occurred" : "Missing device_id", snack(ver.snackbar));
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9e8d7c6a");
        OtpVerificationActivity ver = verification(requestOtp("9400000408"));
        // With no messaging token, verification still reaches the location screen.
        ver.fcmToken = null;
        type(ver, R.id.pin_view1, code("9400000408"));
        ver.findViewById(R.id.btnVerifyOtp).performClick();
        assertEquals(ChooseLocationActivity.class.getName(), next(ver).getComponent().getClassName());
    }

    @Test
    public void resendLinkShowsAfterThirtySeconds() {
        OtpVerificationActivity ver = verification(requestOtp("9400000404"));
        View link = ver.findViewById(R.id.ll_resend_otp);
        // At 25 seconds the link is hidden and at 30 it shows; clicking resend hides it again and
        // a snackbar confirms the number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.GONE, link.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, link.getVisibility());
        ver.findViewById(R.id.tv_resend_otp).performClick();
        assertEquals(View.GONE, link.getVisibility());
        waitFor(() -> ver.snackbar != null);
        assertEquals("OTP sent to 9400000404", snack(ver.snackbar));
    }

    @Test
    public void validProfileStoresUserAndOpensLocation() {
        ProfileActivity p = profile("Asha K.", "9400000405", "12 Main Road, Northfield");
        assertEquals(ChooseLocationActivity.class.getName(), next(p).getComponent().getClassName());
        assertEquals("LOGGED_IN", prefs().getString("LOGIN_STATUS", null));
        assertTrue(prefs().getString("user_id", "").matches("[0-9]+"));
    }

    @Test
    public void tappedCityIsStoredAndOpensHome() {
        prefs().edit().putString("LOGIN_STATUS", "LOGGED_IN").putString("user_id", "101").commit();
        ChooseLocationActivity c = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        RecyclerView list = c.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // One more idle second is allowed before counting rows, as a set adapter does not show the
        // rows are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, list.getChildCount());
        // Row 1 is Riverton, whose tap must store location id "2" and its name.
        View row = list.getChildAt(1);
        assertEquals("Riverton", ((TextView) row.findViewById(R.id.tv_location_name)).getText().toString());
        row.performClick();
        assertEquals(HomeActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals("2", prefs().getString("location_id", null));
        assertEquals("Riverton", prefs().getString("location_name", null));
    }

    @Test
    public void numberAndCodeChecks() throws Exception {
        OtpRegistrationActivity reg = Robolectric.buildActivity(OtpRegistrationActivity.class).setup().get();
        // An empty number and a nine-digit number each get their own message and start nothing.
        reg.findViewById(R.id.btnGetOtp).performClick();
        assertEquals("please enter mobile number", snack(reg.snackbar));
        type(reg, R.id.et_mobile_number, "940000040");
        reg.findViewById(R.id.btnGetOtp).performClick();
        assertEquals("please enter valid mobile number", snack(reg.snackbar));
        assertNull(shadowOf(reg).getNextStartedActivity());

        Intent intent = requestOtp("9400000406");
        String code = code("9400000406");
        OtpVerificationActivity ver = verification(intent);
        // A three-character code is rejected at once with no wait. A wrong full code goes out and
        // fails, so the test waits for the button to be enabled again.
        type(ver, R.id.pin_view1, code.substring(0, 3));
        ver.findViewById(R.id.btnVerifyOtp).performClick();
        assertEquals("please enter valid OTP", snack(ver.snackbar));
        // Types 1000, or 1001 when the real code is 1000, so the typed code always differs.
        type(ver, R.id.pin_view1, code.equals("1000") ? "1001" : "1000");
        ver.findViewById(R.id.btnVerifyOtp).performClick();
        waitFor(() -> ver.findViewById(R.id.btnVerifyOtp).isEnabled());
        assertEquals("Invalid OTP, please try again", snack(ver.snackbar));
        assertNull(shadowOf(ver).getNextStartedActivity());
    }

    @Test
    public void profileFormChecks() {
        // A name with a digit, a number starting with 5 and an address with "#" each fail with
        // their own message, and nothing starts.
        assertEquals("please enter valid name", snack(profile("Asha 2", "9400000407", "12 Main Road").snackbar));
        assertEquals("please enter valid mobile no", snack(profile("Asha", "5400000407", "12 Main Road").snackbar));
        ProfileActivity p = profile("Asha", "9400000407", "12 Main Road #4");
        assertEquals("please enter valid address", snack(p.snackbar));
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
