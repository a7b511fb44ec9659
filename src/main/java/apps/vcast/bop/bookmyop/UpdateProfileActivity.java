/*
 * Loads the stored user's profile into the shared profile form, lets the user edit it and posts
 * the changes to the profile update endpoint. onCreate reads user_id from default shared
 * preferences, binds the views and, when online, calls getProfileApi to fill the form; otherwise
 * it shows a no-internet view in place of the form. Submitting runs the same validation chain as
 * registration and then ProfileUpdateApi, which closes the screen once the server reports success.
 * The form fields, gender and userId are shared state between onClick, the radio listener and the
 * getParams overrides that Volley calls when it builds each request body.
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
 * Edit screen for an existing profile; it handles its own clicks through a single onClick switch.
 */
public class UpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton img_btn_back,img_btn_home;

    RadioGroup rg_gender;
    RadioButton rb_male,rb_female;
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
     * Id of the logged-in user, read once in onCreate and sent with both the fetch and the update
     * requests.
     */
    String userId;

    /**
     * Form values captured at submit time and read later by ProfileUpdateApi's getParams.
     */
    String name,mobileNumber,email,age,gender,address;

    /**
     * The form container and the no-internet view are shown one at a time, chosen by the
     * connectivity check in onCreate.
     */
    LinearLayout ll_profile;
    View view_no_internet;


    //exit on double tap back button
    boolean doubleBackToExitPressedOnce = false;
    private Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout, which is why the submit button's label is replaced with
        // UPDATE below.
        setContentView(R.layout.activity_profile);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no id has been stored, and that empty id is then sent
        // as user_id.
        userId = prefs.getString("user_id","");
        //Utilities class
        utilities = new Utilities(this);

        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_home = findViewById(R.id.img_btn_home);

        view_no_internet = findViewById(R.id.view_no_internet);

        rg_gender = findViewById(R.id.rg_gender);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);

        et_name = findViewById(R.id.et_name);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        et_email = findViewById(R.id.et_email);
        et_age = findViewById(R.id.et_age);
        et_address = findViewById(R.id.et_address);
        btn_submit = findViewById(R.id.btn_submit);

        layout = findViewById(R.id.layout);
        ll_profile = findViewById(R.id.ll_profile);

        // The only visual change from the registration screen; the button, its animation and the
        // validation are otherwise the same.
        btn_submit.setText("UPDATE");

        // Registered before getProfileApi runs, so when the loaded profile checks a radio button
        // in code, this listener also fills gender.
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb_gender = group.findViewById(checkedId);
                gender = rb_gender.getText().toString().trim();
            }
        });
        
        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        //check for internet connection
        if (Utilities.hasActiveInternetConnection(UpdateProfileActivity.this)) {

            // The fetch is asynchronous, so the form is shown right away and its fields are filled
            // only when the reply arrives.
            getProfileApi();

            view_no_internet.setVisibility(View.GONE);
            ll_profile.setVisibility(View.VISIBLE);
        }
       else {
            // With no connection the form is hidden and no fetch is made; the screen must be
            // reopened to try again.
            view_no_internet.setVisibility(View.VISIBLE);
            ll_profile.setVisibility(View.GONE);

        }
    }

    /**
     * Back and home go to HomeActivity; submit validates the form and sends the update only if
     * every check passes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_btn_back:
            case R.id.img_btn_home:
                startActivity(new Intent(UpdateProfileActivity.this,HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
            case R.id.btn_submit:
                // Reads the current, possibly edited, text of each field; values loaded from the
                // server count as user input here.
                name = et_name.getText().toString().trim();
                mobileNumber = et_mobile_number.getText().toString().trim();
                email = et_email.getText().toString().trim();
                age = et_age.getText().toString().trim();
                address =  et_address.getText().toString().trim();

                // Same ordered checks as registration, so only the first failing field is reported
                // and later ones are not checked until it is corrected.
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
                    if (Utilities.hasActiveInternetConnection(UpdateProfileActivity.this)) {
                        //Execute profile update api

                        ProfileUpdateApi();

                    }
                    else {
                        // Validation passed but there is no connection, so nothing is sent and the
                        // edits remain in the form.
                        snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
                break;
        }
    }

    /**
     * Two presses within two seconds go back; unlike the registration screen, no extra finish call
     * is made here.
     */
    @Override
    public void onBackPressed(){
        if(doubleBackToExitPressedOnce){
            super.onBackPressed();
            return;
        }
        // Arms the exit flag; the delayed task below clears it again.
        this.doubleBackToExitPressedOnce = true;
        // For example, presses 1 second apart leave the screen, while presses 3 seconds apart only
        // show the hint twice.
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * Posts the edited profile to the update endpoint and closes the screen when the server
     * reports success.
     */
    private void ProfileUpdateApi(){
        // Shows progress on the button; the success path finishes the activity, and every other
        // path reverts the animation.
        btn_submit.startAnimation();

        RequestQueue queue = BaseApp.requestQueue(this.getApplicationContext());
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.USER_PROFILE_UPDATE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("profile_reg"+response.toString());
                System.out.println("profile_reg11"+Config.USER_PROFILE_UPDATE);

                Log.d("PROFILE_REG", response);
                try {
                    // A reply missing status, success or message throws JSONException and is
                    // handled by the generic error branch.
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));

                    // Unlike registration, success does not depend on a hasdata flag or return any
                    // data.
                    if(statusObject.getString("success").equals("true")){
                            btn_submit.revertAnimation();
                            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                            //show SnackBar
                            snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();

                            // Closes the screen right after showing the server's message,
                            // returning to whatever activity lies beneath it in the back stack.
                            UpdateProfileActivity.this.finish();
                    }
                    else{
                        // The server rejected the update; its message is shown and the edits stay
                        // in place for another attempt.
                        btn_submit.revertAnimation();
                        btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));

                        //show SnackBar
                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (JSONException e) {
                    // Parse failures show the same generic text as network errors.
                    e.printStackTrace();
                    btn_submit.revertAnimation();
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses end here, restoring the button so the
                // user can submit again.
                error.printStackTrace();
                btn_submit.revertAnimation();
                btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_oval_next));
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            // Volley calls this while building the POST body, so it sends the values captured by
            // onClick at submit time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Identifies the profile by user_id and sends name, email, age, gender and address
                // alongside it.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("name", name);
                params.put("email", email);
                params.put("age", age);
                params.put("gender", gender);
                params.put("address", address);

                System.out.println("params"+params);
                return params;
            }
        };
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strReq);
    }

    //Get Profile
    private void  getProfileApi(){

        // Fetches the stored profile with a POST that carries only user_id; it is called from
        // onCreate only when a connection is available.
        RequestQueue queue = BaseApp.requestQueue(this.getApplicationContext());
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.GET_PROFILE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("get_profile"+response.toString());
                Log.d("GET_PROFILE", response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));

                    // Both the success and hasdata flags must read "true" before any field is
                    // filled; otherwise the server's message is shown and the form stays empty.
                    if(statusObject.getString("success").equals("true")){
                        if(statusObject.getString("hasdata").equals("true")){
                            JSONObject dataObject = new JSONObject(responseObject.getString("data"));

                            // Any of these keys missing throws JSONException, leaving the fields
                            // filled so far in place and showing the generic error.
                            et_name.setText(dataObject.getString("name"));
                            et_mobile_number.setText(dataObject.getString("phonenumber"));
                            et_email.setText(dataObject.getString("email"));
                            et_age.setText(dataObject.getString("age"));
                            et_address.setText(dataObject.getString("address"));

                            // Only the exact text Male checks the male button; any other value,
                            // including lowercase male, checks female, and either check also sets
                            // gender through the group listener.
                            if(dataObject.getString("gender").equals("Male")){
                                rb_male.setChecked(true);
                            }
                            else{
                                rb_female.setChecked(true);
                            }


                        }
                        else{

                            //show SnackBar
                            snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                    else{

                        //show SnackBar
                        snackbar = Snackbar.make(layout, statusObject.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (JSONException e) {
                    // Parse failures leave the form as it is and show the generic message; the
                    // fetch is not retried.
                    e.printStackTrace();
                    snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the form stays empty; there is no button animation to
                // reset here because the fetch did not start one.
                error.printStackTrace();
                snackbar = Snackbar.make(layout, "Some error occurred", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {

            // Builds the fetch body from userId, which onCreate set before it made this call.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strReq);
    }
}
