/*
 * Shared base for the Robolectric screen tests. A static initializer starts one ApiServer per JVM
 * on a free port and sets bookmyop.api.host to it before any test runs. Before each test, connect
 * marks the active network as having internet capability. The helpers read the default
 * preferences, pump the main looper until a condition holds, and collect the visible texts of a
 * screen.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Base of the screen tests: one stand-in API server per JVM, the app pointed at it, and waits. */
public abstract class AppTest {

    /**
     * Port 0 makes the server pick a free port, and port() reads that port back.
     */
    static final ApiServer SERVER = ApiServer.start(0);

    static {
        System.setProperty("bookmyop.api.host", "http://127.0.0.1:" + SERVER.port());
    }

    protected Context context;

    @Before
    public void connect() {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Registers internet capability on the active network, so app code that queries
        // ConnectivityManager sees a connected network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Runs the main looper until the condition holds (Volley answers arrive through it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows ten seconds of wall-clock time. Each round first idles the main looper, so posted
        // callbacks run before the condition is checked, and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts of a view tree, one a line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view contributes nothing, and because the recursion stops here, its children
        // contribute nothing either.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
