/*
 * Checks the hospital list screen for a stored city, where the type_id extra picks hospitals ("0")
 * or clinics ("1"). Rows are read by forcing a fixed layout on the recycler view and taking the
 * first text line of each child. A search helper sets the query and waits for an expected row
 * count. On that basis the test checks case-insensitive matching, the empty-result message, that
 * an empty query lists every row again, and that tapping a row starts the doctor list with the
 * hospital's id.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HospitalListTest extends AppTest {

    /**
     * Stores the city before building the activity and returns only once at least one row is laid
     * out.
     */
    private HospitalListActivity open(String typeId) {
        prefs().edit().putString("location_id", "1").putString("location_name", "Northfield").commit();
        Intent intent = new Intent(context, HospitalListActivity.class).putExtra("type_id", typeId);
        HospitalListActivity activity = Robolectric.buildActivity(HospitalListActivity.class, intent).setup().get();
        waitFor(() -> rows(activity).size() > 0);
        return activity;
    }

    private static Set<String> rows(HospitalListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out in a fixed 1000 by 2000 frame makes the RecyclerView attach its
        // rows as child views before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        Set<String> names = new TreeSet<>();
        // A list that is not visible counts as empty, which is how a search with no results
        // reaches zero rows.
        if (list.getVisibility() != View.VISIBLE) return names;
        // The first line of each row's text is taken as its name; the TreeSet sorts them and keeps
        // one copy of any repeated name.
        for (int i = 0; i < list.getChildCount(); i++) names.add(texts(list.getChildAt(i)).split("\n")[0]);
        return names;
    }

    /**
     * The query is set without submitting, so the list must filter on the text change alone;
     * waitFor then polls until the row count matches.
     */
    private static void search(HospitalListActivity activity, String query, int expectedRows) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        waitFor(() -> rows(activity).size() == expectedRows);
    }

    @Test
    public void hospitalsAndClinicsOfTheCityAreListedSearchedAndOpenTheDoctors() {
        HospitalListActivity hospitals = open("0");
        assertTrue(texts(hospitals).contains("Northfield"));
        assertEquals(Set.of("Lakeside Medical Centre", "Northfield General Hospital"), rows(hospitals));

        // "LAKE" finds Lakeside Medical Centre, so matching ignores case.
        search(hospitals, "LAKE", 1);
        assertEquals(Set.of("Lakeside Medical Centre"), rows(hospitals));
        search(hospitals, "dental", 0);
        assertTrue(texts(hospitals).contains("Hospitals not in list"));
        // An empty query must bring back both hospitals before the next search.
        search(hospitals, "", 2);

        // Narrowing to one row puts Northfield General Hospital at child 0, whose intent must
        // carry hospital_id "11".
        search(hospitals, "general", 1);
        ((RecyclerView) hospitals.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent next = shadowOf(hospitals).getNextStartedActivity();
        assertEquals(DoctorListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("hospital_id"));

        HospitalListActivity clinics = open("1");
        assertEquals(Set.of("Sunrise Family Clinic"), rows(clinics));
        // The clinic variant also changes the search hint.
        assertEquals("Search Clinics.....", ((SearchView) clinics.findViewById(R.id.search_view)).getQueryHint().toString());
    }
}
