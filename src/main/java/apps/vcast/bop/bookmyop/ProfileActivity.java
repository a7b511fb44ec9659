/*
 * Collects a new user's profile details, validates them locally, posts them to the profile
 * registration endpoint and, on success, stores the returned user id as the logged-in user before
 * moving on to location selection. onCreate binds the views and the gender listener, onClick runs
 * validation and then ProfileRegistrationApi, and the Volley callbacks report the result on the
 * shared snackbar and layout. The fields name, mobileNumber, email, age, gender and address are
 * the shared state: onClick and the gender listener fill them, and getParams reads them later when
 * Volley builds the request body. The submit button's loading animation is started before the
 * request and reverted on every reply path except a successful registration, where the activity
 * finishes instead.
 */
package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.Utilities;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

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

/**
 * Registration screen; it handles its own clicks, so one onClick switch serves the back, home and
 * submit buttons.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton img_btn_back,img_btn_home;

    RadioGroup rg_gender;
    TextInputEditText et_name,
            et_mobile_number,
            et_email,
            et_age,
            et_address;
    CircularProgressButton btn_submit;
    Snackbar snackbar;
    LinearLayout layout;
    SharedPreferences prefs;

    /**
     * Trimmed form values captured at submit time; getParams reads these fields rather than the
     * views, so they must hold the latest values before the request is queued.
     */
    String name,mobileNumber,email,age,gender,address;


    //exit on double tap back button
    boolean doubleBackToExitPressedOnce = false;
    private Utilities utilities;

    /**
     * Binds every view and registers the listeners; no network call happens until the user
     * submits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //Utilities class
        utilities = new Utilities(this);

        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_home = findViewById(R.id.img_btn_home);

        rg_gender = findViewById(R.id.rg_gender);
        et_name = findViewById(R.id.et_name);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        et_email = findViewById(R.id.et_email);
        et_age = findViewById(R.id.et_age);
        et_address = findViewById(R.id.et_address);
        btn_submit = findViewById(R.id.btn_submit);

        layout = findViewById(R.id.layout);

        // Keeps gender in step with the checked radio button's label, trimmed; gender stays null
        // until a button is checked, which the submit validation refuses before any request is
        // made.
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb_gender = group.findViewById(checkedId);
                gender = rb_gender.getText().toString().trim();
            }
        });
        
        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Back and home both lead to HomeActivity; submit validates the form and only then calls the
     * registration request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_btn_back:
            case R.id.img_btn_home:
                // Starts HomeActivity explicitly and finishes this screen rather than popping the
                // back stack, with a slide animation between the two.
                startActivity(new Intent(ProfileActivity.this,HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
            case R.id.btn_submit:
                // Values are trimmed, so input made only of spaces reaches the checks below as an
                // empty string.
                name = et_name.getText().toString().trim();
                mobileNumber = et_mobile_number.getText().toString().trim();
                email = et_email.getText().toString().trim();
                age = et_age.getText().toString().trim();
                address =  et_address.getText().toString().trim();

                // Checks run in a fixed order and only the first failing one shows its message;
                // for example, an empty name with a bad mobile number reports only the name.
                if(Utilities.isInvalidName(name) == true){
                    snackbar = Snackbar.make(layout, "please enter valid name", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(Utilities.isInvalidMobileNo(mobileNumber) == true){
                    snackbar = Snackbar.make(layout, "please enter valid mobile no", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(email.equals("")){
                    snackbar = Snackbar.make(layout, "please enter valid email", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(rg_gender.getCheckedRadioButtonId()==View.NO_ID){
                    snackbar = Snackbar.make(layout, "please select gender", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(age.equals("")){
                    snackbar = Snackbar.make(layout, "please enter age", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(Utilities.isInvalidAddress(address) == true){
                    snackbar = Snackbar.make(layout, "please enter valid address", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else {
                    //check for internet connection
                    if (Utilities.hasActiveInternetConnection(ProfileActivity.this)) {
                        //Execute profile registration api

                        ProfileRegistrationApi();

                    }
                    else {
                        // Validation passed but there is no connection, so nothing is sent and the
                        // button keeps its normal state.
                        snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
                break;
        }
    }

    /**
     * Two presses within two seconds leave the screen; a single press only arms the flag and shows
     * a hint.
     */
    @Override
    public void onBackPressed(){
        if(doubleBackToExitPressedOnce){
            super.onBackPressed();
            finish();
            return;
        }
        // Arms the exit flag; a second press that arrives before the reset below falls into the
        // branch above.
        this.doubleBackToExitPressedOnce = true;
        // Clears the flag after 2000 ms on the main thread, so a second press 2.5 seconds after
        // the first just re-arms it and shows the hint again.
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * Posts the form fields to the registration endpoint through the app-wide request queue and
     * handles the JSON reply on the main thread.
     */
    private void ProfileRegistrationApi(){
        // Switches the button into its progress state; every failure path below calls
        // revertAnimation to restore it.
        btn_submit.startAnimation();

        // Uses the shared queue from the application context, so the queue does not hold on to
        // this activity.
        RequestQueue queue = BaseApp.requestQueue(this.getApplicationContext());
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.USER_PROFILE_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("profile_reg"+response.toString());
                Log.d("PROFILE_REG", response);
                // Any missing key or malformed JSON in the reply raises JSONException and ends in
                // the generic error branch below.
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The status value is read with getString and parsed again, so this works
                    // whether the server sends status as a nested object or as a JSON text string.
                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));

                    // Flags are compared as text; getString turns a JSON boolean true into "true",
                    // so both boolean and string flags match.
                    if(statusObject.getString("success").equals("true")){
                        // A success without data carries no user id, so the else branch only shows
                        // the server message and leaves the user on this screen.
                        if(statusObject.getString("hasdata").equals("true")){
                            JSONObject dataObject = new JSONObject(responseObject.getString("data"));

                            // The server-issued id is read before the button is reset; if it is
                            // absent the JSONException path runs and nothing is saved.
                            String userId = dataObject.getString("user_id");

                            btn_submit.revertAnimation();
                            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                            //show SnackBar
                            snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();

                            //Update Shared Preference
                            prefs = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this);
                            // Marks the user as logged in and stores the id that other screens
                            // read from the same default preferences.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("LOGIN_STATUS","LOGGED_IN");
                            editor.putString("user_id",userId);
                            // apply writes asynchronously, so the values are in memory for the
                            // next activity even before the disk write completes.
                            editor.apply();

                            // After registration the user goes on to choose a location and this
                            // screen is closed, so back does not return to the form.
                            Intent intent = new Intent(ProfileActivity.this, ChooseLocationActivity.class);
                            startActivity(intent);
                            ProfileActivity.this.finish();
                        }
                        else{
                            btn_submit.revertAnimation();
                            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                            //show SnackBar
                            snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                    else{
                        // The server refused the registration; its own message is shown and the
                        // form stays editable for another try.
                        btn_submit.revertAnimation();
                        btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));

                        //show SnackBar
                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (JSONException e) {
                    // Malformed or incomplete replies get the same generic message as network
                    // errors, with the button restored.
                    e.printStackTrace();
                    btn_submit.revertAnimation();
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            // Timeouts, connection failures and HTTP error statuses all end here with the generic
            // message and a restored button.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                btn_submit.revertAnimation();
                btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            // Called by Volley when it builds the POST body, so it sends the values captured in
            // onClick, including gender from the radio listener.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sends the mobile number under the key phonenumber; the other keys match the
                // field names.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("phonenumber", mobileNumber);
                params.put("email", email);
                params.put("age", age);
                params.put("gender", gender);
                params.put("address", address);

                System.out.println("params"+params);
                return params;
            }
        };
        // Allows 30 seconds per attempt, keeping Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strReq);
    }
}
