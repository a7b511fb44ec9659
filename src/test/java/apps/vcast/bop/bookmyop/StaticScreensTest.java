package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest extends AppTest {

    @Test
    public void aboutUsShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(texts(activity).contains(activity.getString(R.string.about_us)));
    }
}
