/*
 * Exercises the appointment details and payment screen built from a booking. A helper opens the
 * screen, keeps its controller and amount field, and waits until the amount is filled. Further
 * helpers click a view or a scheme row and read the amount back. The tests cover how the revisit
 * radio buttons and the scheme list change the amount, the error dialog when online payment is not
 * completed, and the five-minute idle timeout with its pause while the screen is stopped. They
 * also cover pay at hospital with and without a convenience fee, including the request's retry
 * policy and the amount recorded in history.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends BookingTest {

    /**
     * Set by open and read by amountAfter and pickScheme, so those helpers always act on the most
     * recently opened screen.
     */
    private EditText amount;
    /**
     * Kept so tests can drive the lifecycle of the screen open last created.
     */
    private ActivityController<AppointmentDetailsActivity> screen;

    private AppointmentDetailsActivity open(String[] booking, String doctorId) {
        screen = Robolectric.buildActivity(AppointmentDetailsActivity.class, detailsIntent(booking, doctorId)).setup();
        AppointmentDetailsActivity a = screen.get();
        amount = a.findViewById(R.id.et_amount);
        // The amount arrives after setup, so open returns only once the field has text.
        waitFor(() -> amount.length() > 0);
        return a;
    }

    private String amountAfter(View click) {
        click.performClick();
        return amount.getText().toString();
    }

    /**
     * Opens the scheme bottom sheet and clicks the given row, passing the position as the id and
     * no view.
     */
    private String pickScheme(Activity a, int row) {
        a.findViewById(R.id.et_scheme).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetListview);
        list.performItemClick(null, row, row);
        return amount.getText().toString();
    }

    private AlertDialog paymentError() {
        // Waits until an alert dialog exists and is showing, then returns it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void feeIsAmountPlusCompanyRateAndRevisitOrSchemeTakesTheDoctorFeeOffOnce() throws Exception {
        signIn("Asha Pillai");
        String[] first = book("201", LocalDate.now().plusDays(1));
        // The first booking is recorded as paid 320 at the hospital before a second booking is
        // made on the same date.
        ApiCalls.post("PayAtHospital", "opId", first[0], "total_charge", "320");
        String[] again = book("201", LocalDate.parse(first[2]));
        AppointmentDetailsActivity a = open(again, "201");

        // Full fee 320; taking the doctor fee off leaves 20, so here the doctor fee is 300 and the
        // company rate is 20.
        assertEquals("320", amount.getText().toString());
        String shown = texts(a);
        assertTrue(shown, shown.contains("Northfield General Hospital") && shown.contains("Dr. Anita Rao") && shown.contains("Asha Pillai"));
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate date = LocalDate.parse(again[2]);
        // The window runs from six days before the appointment to its day, so an appointment on
        // day 10 gives day 4 to day 10.
        assertEquals(a.getString(R.string.re_visit_condition_1) + " " + date.minusDays(6).format(dmy) + " to " + date.format(dmy) + " ?",
                ((TextView) a.findViewById(R.id.tv_revisit_condition)).getText().toString());

        RadioGroup revisit = a.findViewById(R.id.rg_revisit);
        View yes = revisit.getChildAt(0), no = revisit.getChildAt(1);
        // The 300 comes off once while revisit is yes or any scheme but row 0 is picked. Tracing
        // the steps: each step stays 20 until scheme 0 with revisit no gives 320. Scheme 1 brings
        // 20 back, and after yes then scheme 0, the later no restores 320.
        assertEquals("20", amountAfter(yes));
        assertEquals("20", pickScheme(a, 1));
        assertEquals("20", amountAfter(no));
        assertEquals("20", pickScheme(a, 2));
        // The picked row's label replaces the field's text.
        assertEquals("Armed forces veteran", ((TextView) a.findViewById(R.id.et_scheme)).getText().toString());
        assertEquals("20", pickScheme(a, 3));
        assertEquals("20", amountAfter(yes));
        assertEquals("20", amountAfter(no));
        assertEquals("320", pickScheme(a, 0));
        assertEquals("20", pickScheme(a, 1));
        assertEquals("20", amountAfter(yes));
        assertEquals("20", pickScheme(a, 0));
        assertEquals("320", amountAfter(no));
    }

    @Test
    public void payOnlineAnsweredUnpaidShowsTheErrorThatLeadsHome() throws Exception {
        signIn("Ravi Kumar");
        AppointmentDetailsActivity a = open(book("201", LocalDate.now().plusDays(2)), "201");

        // Online payment here ends in the error dialog; its positive button must start home and
        // finish this screen.
        a.findViewById(R.id.btn_payment_submit).performClick();
        AlertDialog error = paymentError();
        assertEquals(" Payment was canceled by the user.", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the click posted before the next started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fiveMinutesWithoutATouchLeadHome() throws Exception {
        signIn("Lena Joseph");
        AppointmentDetailsActivity a = open(book("201", LocalDate.now().plusDays(2)), "201");

        // After 4 minutes a touch restarts the timer, so 4 more minutes start nothing, and 1
        // minute 1 second beyond that, 5 minutes 1 second after the touch, home starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        long now = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theIdleTimerWaitsWhileCheckoutIsInFrontAndStopsWithTheScreen() throws Exception {
        signIn("Nisha Varma");
        AppointmentDetailsActivity a = open(book("201", LocalDate.now().plusDays(2)), "201");

        // While stopped, six minutes pass without the timeout firing.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf(a).getNextStartedActivity());
        screen.start().resume();
        a.onPaymentSuccess("pay_1", new PaymentData("pay_1", "order_1"));
        assertEquals(PaymentConfirmationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After payment success and destroy, six more minutes must still start nothing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void payAtHospitalIsConfirmedAndTheConvenienceFeeVariantChargesTheCompanyRate() throws Exception {
        signIn("Omar Farooq");
        AppointmentDetailsActivity a = open(book("201", LocalDate.now().plusDays(3)), "201");
        View pay = a.findViewById(R.id.btn_pay_at_hospital);
        // The pay-at-hospital button is shown for doctor 201.
        assertEquals(View.VISIBLE, pay.getVisibility());

        pay.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.pay_at_hospital_confirmation), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        // The button stays disabled while the confirmation is open; Cancel enables it again.
        assertFalse(pay.isEnabled());
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();
        // A one-element array lets the lambda keep the first request seen; later events leave it
        // unchanged.
        Request<?>[] sent = new Request<?>[1];
        // The listener is added before Yes, so the first request it sees is the pay-at-hospital
        // one.
        BaseApp.requestQueue(a).addRequestEventListener((request, event) -> sent[0] = sent[0] == null ? request : sent[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_header) != null);
        // Volley's retry throws once no attempts remain, so this checks that a timeout is not
        // retried.
        assertThrows(VolleyError.class, () -> sent[0].getRetryPolicy().retry(new TimeoutError()));
        String done = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(done, done.startsWith("Your OP ticket is booked, please pay at the hospital\nNorthfield General Hospital\nDr. Anita Rao\n"));
        // The button is enabled again once the booking dialog shows.
        assertTrue(pay.isEnabled());

        String[] booking = book("204", LocalDate.now().plusDays(3));
        AppointmentDetailsActivity b = open(booking, "204");
        // Doctor 204 shows 225, and the confirmation lists a convenience fee of Rs. 25.
        assertEquals("225", amount.getText().toString());
        b.findViewById(R.id.btn_pay_at_hospital).performClick();
        Dialog fee = ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.pay_at_hospital_confirmation_with_fee), ((TextView) fee.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Rs. 25", ((TextView) fee.findViewById(R.id.tv_convenient_fee_amount)).getText().toString());
        fee.findViewById(R.id.btn_yes).performClick();
        // Confirming the fee variant ends in the payment error dialog; the test waits for it
        // before reading the logs.
        paymentError();

        // The last message logged under the tag "response :" carries the order id created for the
        // fee.
        List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag("response :");
        String order = new JSONObject(replies.get(replies.size() - 1).msg).getString("razorpayOrderId");
        // The order is confirmed on the server, and the newest history entry must be this booking
        // with amount 25.
        ApiCalls.post("paymentConfirmationDetails", "order_id", order);
        JSONObject latest = ApiCalls.post("opHistory", "user_id", userId).getJSONArray("patient_details").getJSONObject(0);
        assertEquals(booking[0] + " 25", latest.getString("opId") + " " + latest.getString("amount"));
    }
}
