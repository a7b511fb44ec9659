/*
 * Shows the outcome of a finished payment. It posts the order id from the launching intent to the
 * confirmation-details endpoint and fills the token, date, hospital, doctor, patient and phone
 * views from the returned patient_details array, with a loading dialog that cannot be dismissed
 * while the request runs. Five seconds after creation, or at once when Home is tapped, it opens
 * this app's store listing with startActivityForResult. When the store activity returns OK or
 * cancelled, onActivityResult replaces the whole task with BookingHistoryActivity. countDownTimer
 * is shared by onCreate, the Home click and onDestroy, which cancel it so the store is not opened
 * a second time or after the screen is gone.
 */
package apps.vcast.bop.bookmyop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.LoadingDialogBar;
import apps.vcast.bop.bookmyop.utilities.Utilities;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    LottieAnimationView lottie_token_status;
    /**
     * Only shoppingOrderId is sent to the server, as order_id.
     */
    String razorpayPaymentId, shoppingOrderId;
    Button btn_home;
    LinearLayout layout;
    TextView tv_token, timerTextView, tv_mob_information, tv_appointment_date, tv_hospital_name, tv_doctor_name, tv_patient_name;
    private Utilities utilities;
    Snackbar snackbar;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Matched in onActivityResult to tell the return from the store apart from other results.
     */
    private static final int RATE_APP_REQUEST_CODE = 123;
    LoadingDialogBar loadingDialogBar;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);

        loadingDialogBar = new LoadingDialogBar(this);
        utilities = new Utilities(this);

        tv_token = findViewById(R.id.tv_token);
        btn_home = findViewById(R.id.btn_home);
        lottie_token_status = findViewById(R.id.lottie_token_status);
        timerTextView = findViewById(R.id.timerTextView);
        tv_mob_information = findViewById(R.id.tv_mob_information);
        layout = findViewById(R.id.layout);
        tv_appointment_date = findViewById(R.id.tv_appointment_date);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_patient_name = findViewById(R.id.tv_patient_name);

        // Read the payment details passed with the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            razorpayPaymentId = extras.getString("razorpay_payment_id");
            shoppingOrderId = extras.getString("shopping_order_id");
        }

        // Check for internet connectivity before fetching data
        if (Utilities.hasActiveInternetConnection(PaymentConfirmationActivity.this)) {
            getPaymentConfirmationDetailsApi();
        } else {
            snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        btn_home.setOnClickListener(this);

        lottie_token_status.setAnimation(R.raw.done);
        lottie_token_status.playAnimation();

        // Start a countdown timer for rating the app after 5 seconds
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // 4,999 ms left shows "Time left: 4 seconds".
                int seconds = (int) millisUntilFinished / 1000;
                timerTextView.setText("Time left: " + seconds + " seconds");
            }

            public void onFinish() {
                timerTextView.setText("Timer Finished");
                rateApp(); // Open the Google Play Store to rate the app
            }
        }.start();
    }

    /**
     * Every branch hides the dialog. When success or hasdata is not "true", it is hidden with no
     * message, and only a parse failure or a network error shows a toast.
     */
    private void getPaymentConfirmationDetailsApi() {
        loadingDialogBar.showDialog("Loading...");
        loadingDialogBar.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.PAYMENT_CONFIRMATION_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DATA15"+response.toString());
                try {
                    JSONObject responseObject = new JSONObject(response.toString());
                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));

                    System.out.println("RESP_PAYMENT_DATA" + response.toString());
                    Log.d("RESP_PAYMENT_DATA :", response.toString());

                    if (statusObject.getString("success").equals("true")) {
                        if (statusObject.getString("hasdata").equals("true")) {
                            JSONArray jsonArray = responseObject.getJSONArray("patient_details");
                            // Each element overwrites the same views, so with several patients
                            // only the last one's values stay on screen.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String appointment_time_details = jsonObject.getString("appointment_time");
                                String op_date = jsonObject.getString("op_date");
                                String hospital_name = jsonObject.getString("hospital_name");
                                String doctor_name = jsonObject.getString("doctor");
                                String patient_name = jsonObject.getString("patient_name");

                                tv_token.setText(appointment_time_details);
                                tv_appointment_date.setText(op_date);
                                tv_hospital_name.setText(hospital_name);
                                tv_doctor_name.setText(doctor_name);
                                tv_patient_name.setText(patient_name);
                                tv_mob_information.setText("confirmation message send to"+" "+jsonObject.getString("pat_phone")+"this number");
                            }

                            loadingDialogBar.hideDialog();
                        } else {
                            loadingDialogBar.hideDialog();

                        }
                    } else {
                        loadingDialogBar.hideDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(PaymentConfirmationActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                // The error's toString is appended so the toast shows which Volley error type
                // occurred.
                Toast.makeText(PaymentConfirmationActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", shoppingOrderId);
                System.out.println("params" + params);
                return params;
            }
        };
        // Each retry grows the timeout by itself times the backoff multiplier of 1, so the up to
        // six attempts wait 50, 100, 200, 400, 800 and 1600 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApp.requestQueue(this).add(stringRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                // The Home button opens the store; it reaches BookingHistoryActivity only after
                // the store activity returns. The timer would open the store a second time.
                countDownTimer.cancel();
                rateApp();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Enable double-tap exit from the activity on press of the back button
        if (doubleBackToExitPressedOnce) {
            // The second press goes to HomeActivity instead of the previous screen; finish leads
            // to onDestroy, which stops the rating timer.
            Intent intent = new Intent(PaymentConfirmationActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        doubleBackToExitPressedOnce = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void rateApp() {
        try {
            // Open the Google Play Store to rate the app
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivityForResult(marketIntent, RATE_APP_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivityForResult(playStoreIntent, RATE_APP_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both OK and cancelled lead to booking history, and a store activity usually returns
        // cancelled; any other result code leaves the user on this screen.
        if (requestCode == RATE_APP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // Back from the store, navigate to BookingHistoryActivity
                startBookingHistoryActivity();
            } else if (resultCode == RESULT_CANCELED) {

                // User canceled the rating process, navigate to BookingHistoryActivity directly
                startBookingHistoryActivity();
            }
        }
    }

    private void startBookingHistoryActivity() {
        Intent intent = new Intent(PaymentConfirmationActivity.this, BookingHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear activities on top of the target
        // NEW_TASK together with CLEAR_TASK empties the current task, so pressing back from
        // booking history cannot return to this confirmation or the payment flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Apply custom enter and exit animations
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish(); // Finish the current activity
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a timer that is still running so its onFinish does not call rateApp on a destroyed
        // activity.
        countDownTimer.cancel();
    }
}
