/*
 * Drives the token screen for doctor 201. Picking a calendar day sets opSession to M or E, or
 * clears it and shows a snackbar on a day without OP, and a day with both sessions opens a
 * chooser. Booking then needs a token this user holds and a working network before the booking
 * form starts with the token, date and doctor extras. Setup first registers a new user and stores
 * its id in the shared preferences. Tests read the screen's fields and its static
 * tokenDataArrayList directly.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

@RunWith(RobolectricTestRunner.class)
public class TokenSelectTest extends AppTest {

    private TokenSelectActivity activity;

    @Before
    public void openForDoctor() throws Exception {
        prefs().edit().putString("user_id", ApiCalls.register("Asha Pillai", ApiCalls.newMobile(), "Female", "34")).commit();
        Intent intent = new Intent(context, TokenSelectActivity.class)
                .putExtra("doctor_id", "201").putExtra("doctor_image_id", "501").putExtra("have_op_number", "1");
        activity = Robolectric.buildActivity(TokenSelectActivity.class, intent).setup().get();
        // The first load can end three ways: a session code set, a snackbar shown, or the session
        // chooser (holding rb_mng) open. The chooser is dismissed so each test starts from the
        // plain screen.
        waitFor(() -> !activity.opSession.isEmpty() || activity.snackbar != null || latest(R.id.rb_mng) != null);
        if (latest(R.id.rb_mng) != null) latest(R.id.rb_mng).dismiss();
    }

    /**
     * Gives the latest dialog only while it is showing and contains the given view id, else null;
     * the id tells apart the session chooser, the token sheet and the token list.
     */
    private static Dialog latest(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    /**
     * Fires the calendar's date listener, read by reflection from its delegate, for the first
     * given weekday after today, so the date is never today. The month goes in zero-based as
     * CalendarView uses it: a March date is passed with month 2. Returns the date as yyyy-MM-dd.
     */
    private String pick(DayOfWeek day) {
        LocalDate date = LocalDate.now().with(TemporalAdjusters.next(day));
        CalendarView calendar = activity.findViewById(R.id.calendarView1);
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return date.toString();
    }

    private Dialog openTokenList(Dialog sheet) {
        sheet.findViewById(R.id.et_select_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return latest(R.id.bottomSheetListview);
    }

    @Test
    public void sessionOfThePickedDateFollowsTheDoctorsHours() {
        // first is whichever code differs from the one set at setup, so each wait sees a real
        // change. The test relies on Monday giving M and Tuesday giving E for this doctor.
        String first = activity.opSession.equals("M") ? "E" : "M";
        pick(first.equals("M") ? DayOfWeek.MONDAY : DayOfWeek.TUESDAY);
        waitFor(() -> activity.opSession.equals(first));
        String second = first.equals("M") ? "E" : "M";
        pick(second.equals("M") ? DayOfWeek.MONDAY : DayOfWeek.TUESDAY);
        waitFor(() -> activity.opSession.equals(second));

        // Compared by identity, so the wait ends only when a new snackbar replaces the one already
        // held.
        Object before = activity.snackbar;
        pick(DayOfWeek.SUNDAY);
        waitFor(() -> activity.snackbar != before);
        assertEquals("No OP available on selected day",
                ((TextView) activity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("", activity.opSession);
    }

    @Test
    public void bothSessionsAskThenATokenIsHeldAndBookingOpensTheForm() throws Exception {
        LinearLayout hours = activity.findViewById(R.id.ll_container);
        waitFor(() -> hours.getChildCount() == 6);
        assertTrue(texts(hours).contains("WED\n09:00 am to 12:00 pm\n04:00 pm to 07:00 pm\nTHU\n09:00 am to 12:00 pm\nFRI\n05:00 pm to 08:00 pm\n"));

        String date = pick(DayOfWeek.WEDNESDAY);
        // Wednesday has both sessions, so a chooser opens instead of a code being set; choosing
        // rb_evng and submitting sets E.
        waitFor(() -> latest(R.id.rb_mng) != null);
        Dialog ask = latest(R.id.rb_mng);
        assertEquals("09:00 am to 12:00 pm", ((TextView) ask.findViewById(R.id.rb_mng)).getText().toString());
        ask.findViewById(R.id.rb_evng).performClick();
        ask.findViewById(R.id.btn_submit).performClick();
        assertEquals("E", activity.opSession);

        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> latest(R.id.btn_book_appointment) != null);
        Dialog sheet = latest(R.id.btn_book_appointment);
        assertEquals("Wednesday," + date, ((TextView) sheet.findViewById(R.id.tv_appointment_date)).getText().toString());
        assertTrue(TokenSelectActivity.tokenDataArrayList.get(0).getAppointmentTime().endsWith("PM"));

        // Token 1 is held for a second new user through a direct API call, so selecting it here is
        // refused. The token panel hides, booking shows the not-available toast and no activity
        // starts.
        String taken = TokenSelectActivity.tokenDataArrayList.get(1).getTokenId();
        String other = ApiCalls.register("Other User", ApiCalls.newMobile(), "Male", "40");
        ApiCalls.post("checkTokenHoldStatus", "op_ticket_no", taken, "uid", other);
        ((ListView) openTokenList(sheet).findViewById(R.id.bottomSheetListview)).performItemClick(null, 1, 1);
        waitFor(() -> sheet.findViewById(R.id.ll_token_container).getVisibility() != View.VISIBLE);
        sheet.findViewById(R.id.btn_book_appointment).performClick();
        assertEquals("This token not available, Please select another token", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String free = TokenSelectActivity.tokenDataArrayList.get(0).getTokenId();
        ((ListView) openTokenList(sheet).findViewById(R.id.bottomSheetListview)).performItemClick(null, 0, 0);
        waitFor(() -> activity.isTokenAvailable);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty capabilities on the active network make a booking tap start nothing. connect() is
        // then called and token 0 is held again before the booking that succeeds.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ((ListView) openTokenList(sheet).findViewById(R.id.bottomSheetListview)).performItemClick(null, 1, 1);
        sheet.findViewById(R.id.btn_book_appointment).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        connect();
        ((ListView) openTokenList(sheet).findViewById(R.id.bottomSheetListview)).performItemClick(null, 0, 0);
        waitFor(() -> activity.isTokenAvailable);
        sheet.findViewById(R.id.btn_book_appointment).performClick();
        // The form must carry the held token's id and number, the picked date and the extras given
        // at setup.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingProfileBasicActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(free, form.getStringExtra("token_id"));
        assertEquals(TokenSelectActivity.tokenDataArrayList.get(0).getTokenNumber(), form.getStringExtra("token_number"));
        assertEquals(date, form.getStringExtra("op_date"));
        assertEquals("201", form.getStringExtra("doctor_id"));
        assertEquals("1", form.getStringExtra("have_op_number"));
    }
}
