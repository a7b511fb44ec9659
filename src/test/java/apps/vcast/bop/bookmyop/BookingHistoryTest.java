/*
 * Robolectric tests of the booking history list, built on BookingTest's helpers that sign in, book
 * through the API and move stored OP dates back. The tall screen qualifier gives the list room to
 * lay out all its rows, so row() can reach each one. The tests cover the list order and the state
 * of past bookings, the call started by cancel and shift, and a cancel request that is not sent
 * again.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BookingHistoryTest extends BookingTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int daysTo(String[] booking) {
        // Gives the number of days from today to the booking's OP date at index 2; for example, a
        // booking one day ahead gives 1, and backdating by that amount moves it to today.
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(booking[2]));
    }

    @Test
    public void listsNewestOpDateFirstWithPastOnesFinished() throws Exception {
        signIn("Kiran Das");
        book("202", LocalDate.now().plusDays(10));
        String[] today = book("201", LocalDate.now().plusDays(1));
        // The booking made for tomorrow is moved back exactly to today, and the next one is moved
        // 20 days into the past.
        backdate(today[0], daysTo(today));
        String[] past = book("204", LocalDate.now().plusDays(1));
        backdate(past[0], daysTo(past) + 20);
        openHistory(3);

        String[] doctors = {"Dr. Vikram Shah", "Dr. Anita Rao", "Dr. Samuel Ortiz"};
        // Expected order is the booking 10 days ahead, then today's, then the one 20 days back
        // shown as finished; only the first two keep their cancel and shift buttons.
        String[] states = {"confirmed", "confirmed", "finished"};
        for (int i = 0; i < 3; i++) {
            assertEquals(doctors[i], text(row(i), R.id.tv_doctor_name));
            assertEquals(states[i], text(row(i), R.id.btn_status));
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.btn_cancel).getVisibility());
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.btn_shift).getVisibility());
        }

        row(0).findViewById(R.id.btn_book_again).performClick();
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(TokenSelectActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("202", again.getStringExtra("doctor_id"));
        // Booking again from history opens token selection with have_op_number "0".
        assertEquals("0", again.getStringExtra("have_op_number"));
    }

    @Test
    public void cancelAndShiftSendTheRequestAndPlaceTheCallTheServerAsksFor() throws Exception {
        signIn("Sara Thomas");
        String[] booking = book("201", LocalDate.now().plusDays(5));
        // CALL_PHONE is granted so the screen can start the ACTION_CALL intent that the assertions
        // expect.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        openHistory(1);

        for (int button : new int[]{R.id.btn_cancel, R.id.btn_shift}) {
            row(0).findViewById(button).performClick();
            waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
            Intent call = shadowOf(history).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // Both cancel and shift end in a call to the same number, which comes from the
            // server's reply.
            assertEquals("tel: 5550100123", call.getDataString());
        }

        // Moving a booking that is 5 days ahead back by 30 days leaves it 25 days in the past, so
        // the next cancel is refused with a toast and no call is started.
        backdate(booking[0], 30);
        row(0).findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> "Past bookings cannot be cancelled or shifted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void aCancelTheServerDoesNotAnswerIsNotSentAgain() throws Exception {
        signIn("Ravi Menon");
        book("201", LocalDate.now().plusDays(5));
        openHistory(1);
        row(0).findViewById(R.id.btn_cancel).performClick();
        List<Request<?>> sent = new ArrayList<>();
        // The cancelAll filter is used only to collect requests: sent.add returns true, so the
        // negation keeps the predicate false, nothing is cancelled, and every matching request
        // ends up in sent.
        BaseApp.requestQueue(history).cancelAll(r -> r.getUrl().contains("cancel_shiftOPrequest") && !sent.add(r));
        TimeoutError timeout = new TimeoutError();
        // assertSame shows that the retry policy rethrows the very same timeout instead of
        // scheduling another attempt.
        assertSame(timeout, assertThrows(VolleyError.class, () -> sent.get(0).getRetryPolicy().retry(timeout)));
    }
}
