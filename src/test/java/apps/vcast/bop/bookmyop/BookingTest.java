package apps.vcast.bop.bookmyop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

/** Base of the tests that need bookings: made on the stand-in server by the app's own endpoints. */
public abstract class BookingTest extends AppTest {

    protected String userId, phone;
    protected BookingHistoryActivity history;
    private RecyclerView rows;

    /** Registers a new user, signed in as the OTP screens leave it. */
    protected void signIn(String name) throws Exception {
        phone = ApiCalls.newMobile();
        userId = ApiCalls.register(name, phone, "Female", "40");
        prefs().edit().putString("LOGIN_STATUS", "LOGGED_IN").putString("user_id", userId).commit();
    }

    /** Books the first free token of the doctor on or after the date; returns {op_id, token_id, op_date}. */
    protected String[] book(String doctorId, LocalDate from) throws Exception {
        for (LocalDate d = from; d.isBefore(from.plusDays(30)); d = d.plusDays(1)) {
            for (String session : new String[]{"M", "E"}) {
                JSONObject r = ApiCalls.post("getAvailableToken", "doctor_id", doctorId, "op_date", d.toString(), "op_session", session);
                if (!r.getJSONObject("status").getString("hasdata").equals("true")) continue;
                String token = r.getJSONObject("data").getJSONArray("available_tickets").getJSONObject(0).getString("id");
                ApiCalls.post("checkTokenHoldStatus", "op_ticket_no", token, "uid", userId);
                String op = ApiCalls.post("bookForMyself", "op_number", "0", "pat_phone", phone, "op_date", d.toString(),
                        "doctor_id", doctorId, "token_id", token, "user_id", userId).getJSONObject("data").getString("op_id");
                return new String[]{op, token, d.toString()};
            }
        }
        throw new AssertionError("no free token of doctor " + doctorId);
    }

    /** The intent with which the booking form opens appointment details for a booking of a new patient. */
    protected static Intent detailsIntent(String[] booking, String doctorId) {
        return new Intent().putExtra("op_id", booking[0]).putExtra("op_number", "0").putExtra("token_id", booking[1])
                .putExtra("patient_type", "new").putExtra("doctor_id", doctorId).putExtra("doctor_image_id", doctorId);
    }

    /** Moves a booking's OP date back on the stand-in, as if the days had passed. */
    protected static void backdate(String opId, int days) throws Exception {
        Field bookings = SERVER.getClass().getDeclaredField("bookings");
        bookings.setAccessible(true);
        Object booking = ((Map<?, ?>) bookings.get(SERVER)).get(opId);
        Field date = booking.getClass().getDeclaredField("date");
        date.setAccessible(true);
        date.set(booking, ((LocalDate) date.get(booking)).minusDays(days));
    }

    /** Opens booking history as Home's tile does and waits for the rows. */
    protected void openHistory(int count) {
        history = Robolectric.buildActivity(BookingHistoryActivity.class).setup().get();
        rows = history.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == count);
        shadowOf(history).clearNextStartedActivities();
    }

    protected View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
