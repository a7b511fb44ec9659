/*
 * Checks the screen shown after payment. The first test books an appointment, opens its details
 * and creates an order through ApiCalls. It then reports payment success straight to the details
 * activity and builds the confirmation from the intent that success starts. Each field shown there
 * is compared with the booking and with the details screen. The second test checks that the home
 * button opens a market link and starts nothing more within six seconds, and that back starts home
 * only on the third press.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.razorpay.PaymentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PaymentConfirmationTest extends BookingTest {

    /**
     * Reads a TextView's text by id; a missing id or a non-TextView ends the test with an
     * exception.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void paidOrderShowsItsBooking() throws Exception {
        signIn("Priya Menon");
        String[] booking = book("202", LocalDate.now().plusDays(4));
        AppointmentDetailsActivity details = Robolectric.buildActivity(AppointmentDetailsActivity.class, detailsIntent(booking, "202")).setup().get();
        // The time field fills in asynchronously, and its value is later compared with the
        // confirmation's token.
        waitFor(() -> text(details, R.id.tv_op_time).length() > 0);
        // The order is created as checkout would create it, so the PaymentData below names an
        // order the backend knows.
        String order = ApiCalls.post("orderIdCreation", "op_id", booking[0], "users_id", userId, "token_id", booking[1],
                "amount", "520", "discount_id", "false").getString("razorpayOrderId");

        // Calling the success callback directly skips the checkout screen; the details activity
        // must start the next screen and finish.
        details.onPaymentSuccess("pay_1", new PaymentData("pay_1", order));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertTrue(details.isFinishing());
        PaymentConfirmationActivity done = Robolectric.buildActivity(PaymentConfirmationActivity.class, next).setup().get();
        waitFor(() -> text(done, R.id.tv_token).length() > 0);

        // The value shown in tv_op_time on details must reappear as the token on the confirmation.
        assertEquals(text(details, R.id.tv_op_time), text(done, R.id.tv_token));
        assertEquals(booking[2], text(done, R.id.tv_appointment_date));
        assertEquals("Northfield General Hospital", text(done, R.id.tv_hospital_name));
        assertEquals("Dr. Vikram Shah", text(done, R.id.tv_doctor_name));
        assertEquals("Priya Menon", text(done, R.id.tv_patient_name));
    }

    @Test
    public void homeOpensTheStoreOnceAndBackTwiceLeavesForHome() {
        // Only an order id extra is given, so the button and back handling are checked without a
        // booking.
        PaymentConfirmationActivity done = Robolectric.buildActivity(PaymentConfirmationActivity.class,
                new Intent(context, PaymentConfirmationActivity.class).putExtra("shopping_order_id", "order_0")).setup().get();
        done.findViewById(R.id.btn_home).performClick();
        assertTrue(shadowOf(done).getNextStartedActivity().getDataString().startsWith("market://"));
        // Six idle seconds after the click must start no second activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(done).getNextStartedActivity());

        done.onBackPressed();
        // The first press starts nothing; after three seconds the second press also starts
        // nothing, and the third, pressed right after it, starts home and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        done.onBackPressed();
        assertNull(shadowOf(done).getNextStartedActivity());
        done.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
