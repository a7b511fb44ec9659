/*
 * Robolectric tests of the booking form for one held token. Before each test a fresh user is
 * registered on the API and saved as user_id, and the first free token of doctor 207 for next
 * Monday's morning session is fetched and held for that user. The form then opens with the extras
 * it reads. Two tests make a booking, one for the user and one for another new patient, and read
 * the stored booking back through get_payment_details. The third test walks through the validation
 * messages in their fixed order.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

@RunWith(RobolectricTestRunner.class)
public class BookingFormTest extends AppTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own random number
     * and registers a separate user.
     */
    private final String phone = ApiCalls.newMobile();
    private String tokenId;
    private BookingProfileBasicActivity form;

    @Before
    public void holdATokenAndOpenTheForm() throws Exception {
        String userId = ApiCalls.register("Kiran Das", phone, "Male", "29");
        prefs().edit().putString("user_id", userId).commit();
        // TemporalAdjusters.next always gives a date strictly after today, so when run on a Monday
        // it picks the Monday a week later.
        String date = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString();
        tokenId = ApiCalls.post("getAvailableToken", "doctor_id", "207", "op_date", date, "op_session", "M")
                .getJSONObject("data").getJSONArray("available_tickets").getJSONObject(0).getString("id");
        // The token is held for the user before the form opens, the way an earlier screen would
        // hold it.
        ApiCalls.post("checkTokenHoldStatus", "op_ticket_no", tokenId, "uid", userId);
        Intent intent = new Intent(context, BookingProfileBasicActivity.class).putExtra("doctor_id", "207")
                .putExtra("doctor_image_id", "507").putExtra("token_id", tokenId).putExtra("op_date", date).putExtra("have_op_number", "1");
        form = Robolectric.buildActivity(BookingProfileBasicActivity.class, intent).setup().get();
    }

    private void choose(int group, int index) {
        ((RadioGroup) form.findViewById(group)).getChildAt(index).performClick();
    }

    private void type(int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    private String text(int field) {
        return ((TextView) form.findViewById(field)).getText().toString();
    }

    private JSONObject submitAndOpenDetails() throws Exception {
        Request<?>[] booking = new Request<?>[1];
        // The listener stores only the first request it is told about and ignores later events, so
        // booking[0] is the first request the queue reports after this point.
        BaseApp.requestQueue(form).addRequestEventListener((request, event) -> booking[0] = booking[0] == null ? request : booking[0]);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // A booking that times out is not sent again (the server may have stored it).
        assertThrows(VolleyError.class, () -> booking[0].getRetryPolicy().retry(new TimeoutError()));
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(tokenId, details.getStringExtra("token_id"));
        // The booking of a new patient passes op_number "0" and patient_type "new" on to the
        // details screen.
        assertEquals("0", details.getStringExtra("op_number"));
        assertEquals("new", details.getStringExtra("patient_type"));
        assertEquals("207", details.getStringExtra("doctor_id"));
        assertEquals("507", details.getStringExtra("doctor_image_id"));
        // Reads back what the server stored for that op_id, so the assertions check the saved
        // booking itself rather than the form's fields.
        return ApiCalls.post("get_payment_details", "op_id", details.getStringExtra("op_id"), "token_id", tokenId, "patientType", "new")
                .getJSONObject("data");
    }

    private String check() {
        form.findViewById(R.id.btn_submit).performClick();
        // Returns the text of the form's snackbar right after the click, without idling the looper
        // first.
        return ((TextView) form.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void myselfFillsFromTheProfileAndBooks() throws Exception {
        choose(R.id.rg_booking_for, 0);
        // Choosing index 0 fills the form from the profile through a request, so the test waits
        // until the name appears.
        waitFor(() -> text(R.id.et_name).equals("Kiran Das"));
        assertEquals(phone, text(R.id.et_mobile_number));
        assertFalse(form.findViewById(R.id.et_name).isEnabled());
        // For this choice the name field is disabled and the female option is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.rb_female).getVisibility());
        choose(R.id.rg_reg_type, 1);

        JSONObject booked = submitAndOpenDetails();
        assertEquals("Kiran Das", booked.getString("name"));
        assertEquals(phone, booked.getString("phone"));
    }

    @Test
    public void othersWithANewPatientBooksTheTypedDetails() throws Exception {
        choose(R.id.rg_booking_for, 1);
        choose(R.id.rg_reg_type, 1);
        type(R.id.et_name, "Meena Joseph");
        type(R.id.et_mobile_number, "8123456789");
        type(R.id.et_age, "61");
        choose(R.id.rg_gender, 1);

        JSONObject booked = submitAndOpenDetails();
        assertEquals("Meena Joseph", booked.getString("name"));
        assertEquals("8123456789", booked.getString("phone"));
        // After booking, the form has been finished as well as starting the details screen.
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormRefusesIncompleteDetails() {
        // Each message appears only once every earlier check passes, so the fields are filled one
        // at a time in the order the form checks them.
        assertEquals("please select booking type", check());
        choose(R.id.rg_booking_for, 1);
        assertEquals("please select registration type", check());
        choose(R.id.rg_reg_type, 0);
        // Registration type index 0 shows the patient id row, and that field then becomes
        // required.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_patient_id).getVisibility());
        assertEquals("please enter patient id or MRD no", check());
        type(R.id.et_patient_id, "MRD-118");
        type(R.id.et_name, "Meena 2");
        assertEquals("please enter valid name", check());
        type(R.id.et_name, "Meena Joseph");
        type(R.id.et_mobile_number, "5123456789");
        assertEquals("please enter valid mobile no", check());
        type(R.id.et_mobile_number, "8123456789");
        assertEquals("please select gender", check());
        choose(R.id.rg_gender, 1);
        assertEquals("please enter age", check());
        // An age of 0 is refused with the same message as an empty age.
        type(R.id.et_age, "0");
        assertEquals("please enter age", check());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper runs any posted work, so a pending activity start would be caught by
        // the null check.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
