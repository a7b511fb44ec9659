/*
 * Registers a user, opens the profile screen and checks the loaded fields and the age-required
 * check. It then checks that a saved edit shows again on a fresh screen. open() builds the screen
 * and waits until the name field has text, which marks the profile load as done.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest extends AppTest {

    private final String phone = ApiCalls.newMobile();

    private UpdateProfileActivity open() {
        UpdateProfileActivity activity = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        waitFor(() -> name.length() > 0);
        return activity;
    }

    private static String text(UpdateProfileActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadsAndAnEditIsStored() throws Exception {
        prefs().edit().putString("LOGIN_STATUS", "LOGGED_IN").putString("user_id", ApiCalls.register("Ravi Kumar", phone, "Male", "34")).commit();
        UpdateProfileActivity profile = open();
        assertEquals("Ravi Kumar", text(profile, R.id.et_name));
        assertEquals(phone, text(profile, R.id.et_mobile_number));
        assertEquals("a@b.in", text(profile, R.id.et_email));
        assertEquals("1 Park Road", text(profile, R.id.et_address));
        assertTrue(((RadioButton) profile.findViewById(R.id.rb_male)).isChecked());

        ((EditText) profile.findViewById(R.id.et_age)).setText("");
        profile.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(profile).contains("please enter age"));
        assertFalse(profile.isFinishing());

        ((EditText) profile.findViewById(R.id.et_age)).setText("35");
        ((RadioButton) profile.findViewById(R.id.rb_female)).setChecked(true);
        ((EditText) profile.findViewById(R.id.et_address)).setText("9 Lake View, Riverton");
        profile.findViewById(R.id.btn_submit).performClick();
        // A successful save is detected by the screen finishing itself.
        waitFor(profile::isFinishing);

        // A new screen reloads the profile, so age, address and gender must have been stored, not
        // only shown.
        UpdateProfileActivity again = open();
        assertEquals("35", text(again, R.id.et_age));
        assertEquals("9 Lake View, Riverton", text(again, R.id.et_address));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_female)).isChecked());
    }
}
