/*
 * Collects a mobile number, checks that it is exactly ten digits, and POSTs it to the OTP
 * registration endpoint. While the user types, a tick icon appears once the text is longer than
 * nine characters; the button click then applies the stricter regex check before calling
 * otpRegistrationApi. That method starts the CircularProgressButton's progress animation, and
 * every outcome (success, failure status, JSON error or network error) reverts it and restores its
 * background. On success the number and the returned otp_code are passed to
 * OtpVerificationActivity; otherwise a snackbar shows the reason. Two back presses within two
 * seconds exit.
 */
package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.LoadingDialogBar;
import apps.vcast.bop.bookmyop.utilities.Utilities;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    LottieAnimationView lottieAnimationView;
    CircularProgressButton btnGetOtp;
    TextInputEditText et_mobile_number;
    LinearLayout layout;
    Snackbar snackbar;

    /**
     * Written in onClick just before the request is queued, then read by getParams and the success
     * handler. Both therefore see the same trimmed, validated number.
     */
    String mobile_no = "";
    /**
     * Set by the first back press and cleared by a delayed post 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    LoadingDialogBar loadingDialogBar;
    private Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_registration);

        loadingDialogBar = new LoadingDialogBar(this);

        //disable dark mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        utilities = new Utilities(this);

        btnGetOtp = findViewById(R.id.btnGetOtp);
        et_mobile_number  = findViewById(R.id.et_mobile_number);
        layout = findViewById(R.id.layout);

        lottieAnimationView = findViewById(R.id.lottie_reg);

        // The send_otp animation plays in a loop for as long as the screen is open.
        lottieAnimationView.setAnimation(R.raw.send_otp);
        lottieAnimationView.playAnimation();
        lottieAnimationView.loop(true);


        btnGetOtp.setOnClickListener(this);

        et_mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This is only a length test, so "123456789a" (10 characters) already shows the
                // tick even though the regex in onClick rejects it. Nine characters or fewer, or
                // an empty field, clears the icon.
                if (!s.toString().equals("")) {
                    if (s.toString().length()>9) {

                        et_mobile_number.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(OtpRegistrationActivity.this,R.drawable.baseline_done_24), null);

                    }
                    else {
                        et_mobile_number.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
                else {
                    et_mobile_number.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnGetOtp:

                 // trim removes only leading and trailing spaces, so "98765 43210" still fails the
                 // regex "^[0-9]{10}$" because of its inner space. Only exactly ten digits reach
                 // otpRegistrationApi.
                 mobile_no = et_mobile_number.getText().toString().trim();

                if (mobile_no.equals("")) {

                    snackbar = Snackbar.make(layout, "please enter mobile number", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
                else if(!mobile_no.matches("^[0-9]{10}$")) {

                    snackbar = Snackbar.make(layout, "please enter valid mobile number", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
                else {

                    otpRegistrationApi();

                }

                break;
        }

    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // Returning here skips re-arming the flag, so the default back handling runs just
            // once.
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    private void otpRegistrationApi() {

        //progress animation
        btnGetOtp.startAnimation();

        // The shared queue from BaseApp is obtained with the application context.
        RequestQueue queue = BaseApp.requestQueue(this.getApplicationContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.USER_OTP_REG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jObj = new JSONObject(response);
                    // The status value is a JSON object stored as a string, so it is parsed again.
                    // A success value containing "true" counts as success.
                    JSONObject json_status = new JSONObject(jObj.getString("status"));

                    if (json_status.getString("success").contains("true")) {


                        btnGetOtp.revertAnimation();
                        // Every branch reverts the button and then resets its background, so the
                        // button can be tapped again after any outcome.
                        btnGetOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));

                        //pass extras
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile_no", mobile_no);
                        // optString returns an empty string when otp_code is absent, so the
                        // verification screen still opens.
                        bundle.putString("otp_code", json_status.optString("otp_code"));

                        Intent intent = new Intent(OtpRegistrationActivity.this, OtpVerificationActivity.class);
                        intent.putExtras(bundle);
                        // This activity is not finished here, so pressing back from verification
                        // returns to the number entry.
                        startActivity(intent);


                    } else {
                        btnGetOtp.revertAnimation();
                        btnGetOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                        snackbar = Snackbar.make(layout, json_status.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }



                } catch (JSONException e) {
                    // A malformed body or a missing status, success or message key lands here and
                    // shows a generic error.
                    e.printStackTrace();

                    btnGetOtp.revertAnimation();
                    btnGetOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP statuses arrive here, with the same button reset
                // and generic message.
                error.printStackTrace();
                btnGetOtp.revertAnimation();
                btnGetOtp.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // mobile_no is the only form field sent in the POST body.
                Map<String, String> map = new HashMap<>();
                map.put("mobile_no", mobile_no);
                System.out.println("params"+map);
                return map;
            }
        };

        // The first attempt waits 30 s. Volley's default is one retry, and the default multiplier
        // doubles that retry's timeout to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

}
