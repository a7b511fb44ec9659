/*
 * Runs the OTP step of sign-in for the mobile number passed in the launching intent. The user
 * types or auto-fills a four-digit code, which is posted to the verification endpoint; on success
 * the screen either opens profile setup or registers this device, then stores login state and
 * opens location selection. An SMS User Consent listener, started on create and on each resend,
 * lets a broadcast receiver (registered in onStart, unregistered in onStop) launch the system
 * consent dialog, and the code found in the shared message is written into the pin field. A
 * 30-second countdown keeps the resend link hidden until it ends. The FCM token is fetched in the
 * background at startup and read only when the device registration request builds its parameters.
 */
package apps.vcast.bop.bookmyop;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import apps.vcast.bop.bookmyop.utilities.Config;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.poovam.pinedittextfield.SquarePinField;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity implements View.OnClickListener {

    LottieAnimationView lottieAnimationView;
    LinearLayout ll_resend_otp, layout;
    SquarePinField pinView;
    TextView tv_resend_otp, timerTextView;
    Snackbar snackbar;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * mobile_no starts as "" and is replaced from the extras; otp_code may arrive in the extras
     * but is always overwritten with the pin text before verification; fcmToken stays null until
     * the token task succeeds.
     */
    String mobile_no = "", otp_code, fcmToken;
    CircularProgressButton btnVerifyOtp;
    SharedPreferences prefs;
    private static final int REQ_USER_CONSENT = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        prefs = PreferenceManager.getDefaultSharedPreferences(OtpVerificationActivity.this);

        // Handle extras from the previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile_no = extras.getString("mobile_no");
            otp_code = extras.getString("otp_code");
        }

        // Requested before anything else, so the background result has the whole OTP round trip to
        // arrive before deviceIdRegisterApi reads fcmToken.
        getToken();
        // Arms the consent listener for the first OTP message; the receiver that reacts to it is
        // registered in onStart, which runs after onCreate.
        startSmsUserConsent();

        // Initialize views and UI components
        timerTextView = findViewById(R.id.timerTextView);
        lottieAnimationView = findViewById(R.id.lottie_reg);
        pinView = findViewById(R.id.pin_view1);
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);
        layout = findViewById(R.id.layout);
        tv_resend_otp = findViewById(R.id.tv_resend_otp);
        ll_resend_otp = findViewById(R.id.ll_resend_otp);

        pinView.setTextColor(getResources().getColor(R.color.blue_dark));

        lottieAnimationView.setAnimation(R.raw.otp_ver);
        lottieAnimationView.playAnimation();
        lottieAnimationView.loop(true);

        btnVerifyOtp.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);

        // The resend link is shown only when this countdown finishes, so a resend is possible no
        // sooner than 30 seconds after the screen opens.
        otpResendTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerifyOtp:
                otp_code = pinView.getText().toString();
                // Only a minimum length is checked here: "482" is rejected with a Snackbar, while
                // "4821" goes on to the server.
                if (otp_code.equals("") || otp_code.length() < 4) {
                    // Show Snackbar if OTP is empty or length is less than 4
                    snackbar = Snackbar.make(layout, "please enter valid OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    // Initiate OTP verification API
                    otpVerificationApi();
                }
                break;

            case R.id.tv_resend_otp:
                // Handle OTP resend logic
                ll_resend_otp.setVisibility(View.GONE);

                // Hiding the link first and restarting the countdown keeps another resend blocked
                // for 30 seconds; the consent listener is re-armed so the new SMS can also be
                // auto-filled.
                otpResendTimer();
                resendOtpApi();
                startSmsUserConsent();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Enable double-tap exit from the activity on press of the back button
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // The flag lasts 2000 ms, so only a second press inside that window reaches
        // super.onBackPressed and leaves the screen.
        doubleBackToExitPressedOnce = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Posts the typed otp and mobile_no. "status" is read with getString and parsed again, which
     * works whether the server sends it as a nested object or as JSON text; a missing key or
     * malformed body ends in the catch block with a generic message.
     */
    private void otpVerificationApi() {
        // Every failure path below reverts this animation. The userId "0" branch leaves it running
        // because that branch finishes the activity, and the device-registration branch hands the
        // revert to deviceIdRegisterApi.
        btnVerifyOtp.startAnimation(); // Start button animation

        RequestQueue queue = BaseApp.requestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, Config.USER_OTP_VER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("otp_ver" + response.toString());
                Log.d("OUTPUT_OTP_VER", response);

                try {
                    JSONObject responseObject = new JSONObject(response.toString());

                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));

                    // success and hasdata are compared as strings, so a JSON boolean true also
                    // passes, because getString turns it into "true".
                    if (statusObject.getString("success").equals("true")) {
                        if (statusObject.getString("hasdata").equals("true")) {
                            String uid = statusObject.getString("userId");
                            // A userId of "0" opens ProfileActivity without registering the device
                            // or saving any login state; any other id goes on to device
                            // registration.
                            if (uid.equals("0")) {
                                Intent intent = new Intent(OtpVerificationActivity.this, ProfileActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                deviceIdRegisterApi(uid);
                            }
                        } else {
                            btnVerifyOtp.revertAnimation(); // Revert button animation
                            btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));

                            snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {

                        btnVerifyOtp.revertAnimation(); // Revert button animation
                        btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));

                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    btnVerifyOtp.revertAnimation(); // Revert button animation
                    btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                btnVerifyOtp.revertAnimation(); // Revert button animation
                btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("otp", otp_code);
                params.put("mobile_no", mobile_no);

                return params;
            }
        };
        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Ticks once a second for 30 seconds and, when it finishes, reveals the resend link; the
     * countdown text is left at its last value.
     */
    public void otpResendTimer() {
        new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                // The cast applies to l before the division, which is harmless because l never
                // exceeds 30000; 29,400 ms left shows "29 seconds".
                int seconds = (int) l / 1000;
                timerTextView.setText(seconds + " seconds");
            }

            @Override
            public void onFinish() {
                ll_resend_otp.setVisibility(View.VISIBLE);

            }
        }.start();
    }

    /**
     * Posts only mobile_no. The server message is shown whether or not the request succeeded; only
     * a parse failure or a network error shows the generic text. The verify button is not touched
     * here.
     */
    private void resendOtpApi() {
        RequestQueue queue = BaseApp.requestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, Config.USER_RESEND_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("otp" + response.toString());
                Log.d("OUTPUT_SMS", response);

                try {
                    JSONObject responseObject = new JSONObject(response.toString());

                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));
                    // Uses contains rather than the exact match used in otpVerificationApi, so any
                    // success text that includes "true" takes this branch.
                    if (statusObject.getString("success").contains("true")) {
                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobile_no);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Called only after a verified OTP with a non-"0" userId. It posts the user id, the ANDROID_ID
     * and the FCM token; on success it saves LOGIN_STATUS as LOGGED_IN along with user_id, then
     * replaces this screen with ChooseLocationActivity.
     */
    private void deviceIdRegisterApi(final String userId) {
        RequestQueue queue = BaseApp.requestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, Config.USER_REGISTER_DEVICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("otp" + response.toString());
                Log.d("OUTPUT_SMS", response);
                try {
                    JSONObject responseObject = new JSONObject(response.toString());

                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));

                    if (statusObject.getString("success").contains("true")) {
                        btnVerifyOtp.revertAnimation(); // Revert button animation
                        btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));

                        // Save login status and user ID in shared preferences
                        prefs = PreferenceManager.getDefaultSharedPreferences(OtpVerificationActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("LOGIN_STATUS", "LOGGED_IN");
                        editor.putString("user_id", userId);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the next activity already sees the login state.
                        editor.apply();

                        Intent intent = new Intent(OtpVerificationActivity.this, ChooseLocationActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        btnVerifyOtp.revertAnimation(); // Revert button animation
                        btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnVerifyOtp.revertAnimation(); // Revert button animation
                    btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                btnVerifyOtp.revertAnimation(); // Revert button animation
                btnVerifyOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("device_id", fetchDeviceId());
                // fcmToken is still null if the token task has not succeeded yet; an empty token is sent then.
                params.put("fcm_token", fcmToken == null ? "" : fcmToken);

                System.out.println("test_param" + params);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private String fetchDeviceId() {
        // ANDROID_ID is a per-device hex string; on Android 8 and later it is also scoped to the
        // app's signing key and the user.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only a successful task stores the token; a failed one leaves fcmToken null, and
     * deviceIdRegisterApi then sends an empty string.
     */
    private void getToken(){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if(task.isSuccessful()){
                    fcmToken = task.getResult();
                    System.out.println("device_token:" + fcmToken);
                }
            }
        });
    }

    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        // A null sender lets a message from any number match. Both listeners are empty, so if
        // starting fails, no consent dialog ever appears and the user must type the code.
        client.startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SMS_CONSENT_REQUEST is the code the receiver passes to startActivityForResult. A
        // declined consent returns a result other than RESULT_OK and leaves the pin field
        // unchanged.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                // EXTRA_SMS_MESSAGE holds the full text of the message the user agreed to share.
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                getOtpFromMessage(message);
            }
        }
    }

    private void getOtpFromMessage(String message) {
        // The empty alternative always matches, so this finds the first run of four digits
        // anywhere in the text: "Your code is 4821." fills "4821", "OTP 123456" fills "1234", and
        // text with no four digits in a row changes nothing.
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            pinView.setText(matcher.group(0));
        }
    }

    /**
     * Reacts only to SMS_RETRIEVED_ACTION with a SUCCESS status, by launching the consent intent
     * it carries; other status codes are ignored, and a missing consent activity is swallowed.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            // Start activity to show consent dialog to user
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                }
            }
        }
    };

    /**
     * Shared by the receiver's startActivityForResult call and onActivityResult, so both must keep
     * the same value.
     */
    private static final int SMS_CONSENT_REQUEST = 2;

    private void registerBroadcastReceiver() {
        // SEND_PERMISSION below limits senders to holders of that permission. RECEIVER_EXPORTED,
        // available from API 33, lets Play services, which runs as a separate app, deliver the
        // broadcast.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Register the receiver based on API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For Android 13 and above, use RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED
            registerReceiver(smsVerificationReceiver, intentFilter,
                    SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(smsVerificationReceiver, intentFilter,
                    SmsRetriever.SEND_PERMISSION, null);
        }
    }


    @Override
    protected void onStart() {
        // Pairs with the unregister in onStop, so the receiver is registered only while the
        // activity is started and never twice.
        super.onStart();
        // Register the receiver
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        // Without this, the receiver registered in onStart would stay attached to a stopped
        // activity, and the next onStart would register it again.
        super.onStop();
        // Unregister the receiver
        unregisterReceiver(smsVerificationReceiver);
    }
}
