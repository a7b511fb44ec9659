/*
 * Robolectric test of the doctor list for hospital 11. The test lays out both RecyclerViews at a
 * fixed size so their children exist, and it reads the first text line of each row. It switches
 * department and checks where the selection marker appears. Finally it checks that both the book
 * button and a tap on the row open token selection with the doctor's extras.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorListTest extends AppTest {

    private static RecyclerView laidOut(DoctorListActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An explicit measure and layout at 1000 by 2000 px makes the list bind its visible rows
        // before getChildCount is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String rows(DoctorListActivity activity, int id) {
        RecyclerView list = laidOut(activity, id);
        StringBuilder sb = new StringBuilder();
        // Keeps only the first visible text of each row and adds a ';' after each one, so a single
        // row yields its first line followed by a trailing ';'.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(texts(list.getChildAt(i)).split("\n")[0]).append(';');
        return sb.toString();
    }

    private static void assertOpensTokenSelection(DoctorListActivity activity, String doctorId, String imageId, String opNumber) {
        // getNextStartedActivity consumes the intent, so each of the two later checks sees only
        // the start caused by its own click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TokenSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(doctorId, next.getStringExtra("doctor_id"));
        assertEquals(imageId, next.getStringExtra("doctor_image_id"));
        assertEquals(opNumber, next.getStringExtra("have_op_number"));
    }

    @Test
    public void departmentsLoadTheirDoctorsAndBookingOpensTokenSelection() {
        Intent intent = new Intent(context, DoctorListActivity.class).putExtra("hospital_id", "11");
        DoctorListActivity activity = Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get();
        // Doctor rows arrive from the network, so the test pumps the looper until the first
        // department's single doctor is shown.
        waitFor(() -> rows(activity, R.id.recyclerView).equals("Dr. Anita Rao;"));
        assertEquals("General Medicine;Cardiology;Paediatrics;", rows(activity, R.id.horizontal_recycler_view));

        // Tapping the second department reloads the doctor list and moves the selection marker to
        // that department.
        laidOut(activity, R.id.horizontal_recycler_view).getChildAt(1).performClick();
        waitFor(() -> rows(activity, R.id.recyclerView).equals("Dr. Vikram Shah;"));
        RecyclerView departments = laidOut(activity, R.id.horizontal_recycler_view);
        assertEquals(View.VISIBLE, departments.getChildAt(1).findViewById(R.id.img_selected_item).getVisibility());
        assertEquals(View.GONE, departments.getChildAt(0).findViewById(R.id.img_selected_item).getVisibility());

        RecyclerView doctors = laidOut(activity, R.id.recyclerView);
        doctors.getChildAt(0).findViewById(R.id.btn_book_now).performClick();
        assertOpensTokenSelection(activity, "202", "502", "1");
        doctors.getChildAt(0).performClick();
        assertOpensTokenSelection(activity, "202", "502", "1");
    }
}
