package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest extends AppTest {

    private final String phone = String.valueOf(9000000000L + System.nanoTime() % 1000000000L);

    private String register() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port() + "/new/Apis/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=Ravi Kumar&phonenumber=" + phone + "&email=ravi@mail.com&age=34&gender=Male&address=7 Hill Road")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new JSONObject(reply).getJSONObject("data").getString("user_id");
    }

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
        prefs().edit().putString("LOGIN_STATUS", "LOGGED_IN").putString("user_id", register()).commit();
        UpdateProfileActivity profile = open();
        assertEquals("Ravi Kumar", text(profile, R.id.et_name));
        assertEquals(phone, text(profile, R.id.et_mobile_number));
        assertEquals("ravi@mail.com", text(profile, R.id.et_email));
        assertEquals("7 Hill Road", text(profile, R.id.et_address));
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
        waitFor(profile::isFinishing);

        UpdateProfileActivity again = open();
        assertEquals("35", text(again, R.id.et_age));
        assertEquals("9 Lake View, Riverton", text(again, R.id.et_address));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_female)).isChecked());
    }
}
