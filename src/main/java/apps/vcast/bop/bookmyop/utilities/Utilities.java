/*
 * Groups three kinds of helpers: connectivity checks, input-format validators and a one-button
 * alert dialog. The connectivity checks run at different depths, from whether any active network
 * exists, through whether it reports internet capability, to a live HTTP request to
 * Config.ROOT_URL. The validators are static and regex-based, while the instance methods use the
 * Context given to the constructor.
 */
package apps.vcast.bop.bookmyop.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import apps.vcast.bop.bookmyop.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utilities {
    private static final String LOG_TAG = "NETWORK_CONNECTION";

    Context context;
    private LocationManager myLocationManager;
    private Boolean gps_enabled;


    public Utilities(Context context) {
        this.context = context;
    }

    /************************************************************************************************************
     * **********************************Check for Internet Connection********************************************
     * **********************************************************************************************************/

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null result only means a default network exists; it does not prove the internet
        // can be reached.
        boolean isconnected = cm.getActiveNetworkInfo() != null;
        if (isconnected) {
            return true;
        }
        return false;
    }

    public static boolean hasActiveInternetConnection(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkCapabilities capabilities = null;
            // Below API 23, capabilities stays null, so the method returns false there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            }
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a real HTTP request and blocks the caller for as long as it takes; it runs only when
     * isNetworkConnected already passed.
     */
    public boolean hasActiveInternetConnection() {
        if (isNetworkConnected()) {

            // Allows the check below to run on the calling thread
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                // permitAll disables StrictMode's network-on-main-thread check for the calling
                // thread, and the policy stays in effect after this method returns.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) (new URL(Config.ROOT_URL).openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // Only the connect step is bounded, at 1.5 seconds.
                urlc.setConnectTimeout(1500);
                urlc.connect();

                // Only HTTP 200 counts as online; any other code, e.g. 404 or 500, returns false.
                // The finally block still disconnects after this return.
                return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (IOException e) {
                // Any IOException, including a connect timeout, is logged and falls through to
                // return false.
                Log.e(LOG_TAG, "Error checking internet connection", e);
            } finally {
                if (urlc != null) urlc.disconnect();
            }
        }

        return false;
    }

    public static class InternetConnection {

        public static boolean checkConnection(Context context) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            final android.net.NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

            if (activeNetwork != null) {
                // Only WIFI and MOBILE network types count; any other active type returns false.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
            return false;
        }

    }

    /************************************************************************************************************
     * **********************************Input Validation Methods************************************************
     * The validators below return true when the input does NOT match the expected format.
     * **********************************************************************************************************/

    public static boolean isInvalidName(String name_txt) {
        // Letters, spaces and dots, 1 to 30 characters. Example: "J. Smith" passes, while "" and
        // "O'Brien" are reported invalid; a null argument throws NullPointerException.
        return !name_txt.matches("^[a-zA-Z .]{1,30}$");// valid for any kind of capitalization
    }

    public static boolean isInvalidMobileNo(String mobileNo) {
        // Exactly 10 digits, the first being 6 to 9. Example: 9876543210 passes, while 5876543210
        // and +919876543210 are reported invalid.
        return !mobileNo.matches("^[6789]{1}[0-9]{9}$");
    }

    public static boolean isInvalidAddress(String addrs_txt) {
        // Letters, digits, spaces and - , . ( ) /, 1 to 300 characters; any other symbol, such as
        // # or a newline, makes the address invalid.
        return !addrs_txt.matches("^[0-9a-zA-Z \\-,.()\\/]{1,300}$");
    }

    public static boolean isInvalidEmail(String email) {
        return !email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
    }

    /************************************************************************************************************
     * **********************************Alert Dialog Method*****************************************************
     * **********************************************************************************************************/


    public void alertConfirmation(String message) {

        // A new dialog is made on each call and kept only in this local, so its own button
        // listener is the one place that closes it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_box_confirmation);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);

        Button btn_Submit = dialog.findViewById(R.id.btn_yes);
        TextView tv_message = dialog.findViewById(R.id.tv_alert_header);
        tv_message.setText(message);

        btn_Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is set after setContentView so the dialog spans the screen, while its height
        // follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();

    }

}
