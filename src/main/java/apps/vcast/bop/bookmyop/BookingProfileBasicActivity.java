/*
 * Collects who an outpatient booking is for and that patient's details, then posts the booking and
 * opens the appointment details screen. The previous screen's extras (token, date, doctor,
 * have_op_number) are read in onCreate and kept in fields, along with user_id from the default
 * shared preferences. Three radio groups drive the form: booking-for picks Myself, which fetches
 * the profile from the server into locked fields, or Other, which clears and unlocks the fields;
 * registration type sets isNewPatient, patientType and whether a patient id is needed; gender
 * stores its label. Submit validates in a fixed order, then calls one of two POST methods, whose
 * success listeners forward op_id and the shared fields to AppointmentDetailsActivity.
 */
package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.LoadingDialogBar;
import apps.vcast.bop.bookmyop.utilities.Utilities;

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

public class BookingProfileBasicActivity extends AppCompatActivity implements View.OnClickListener {

    TextInputEditText et_patient_id, et_name, et_mobile_number, et_email, et_age, et_address;
    RadioGroup rg_gender;
    RadioButton rb_male, rb_female;
    CardView card_view_reg_type, card_view_profile;
    Button btn_submit;
    Snackbar snackbar;
    RadioGroup rg_booking_for, rg_reg_type;
    LinearLayout layout, ll_patient_id;
    /**
     * Label of the checked registration-type button; it stays empty until the user picks one.
     */
    String regType = "";
    ImageButton img_btn_back, img_btn_home;
    /**
     * userId starts empty and is replaced from preferences in onCreate; the other strings are
     * filled at submit, or by the gender listener for gender.
     */
    String userId = "", mobileNumber, patientId, name, email, bookingFor, age, gender, address;
    /**
     * tokenId, tokenNumber, opDate, doctorId, doctorImageId and haveOpNumber come from the intent
     * extras; patientType stays empty until a registration type is chosen, then becomes "old" or
     * "new".
     */
    String tokenId, tokenNumber, opDate, doctorId, doctorImageId, haveOpNumber, patientType = "";
    LoadingDialogBar loadingDialogBar;
    SharedPreferences prefs;
    /**
     * True while Myself is selected; at submit it picks bookForMySelfOpApi over
     * bookForOthersOpApi.
     */
    boolean isMySelf = false;
    /**
     * isNewPatient makes the requests send op_number "0" and skips the patient-id check;
     * isOpNumber records whether an existing patient must give a patient id.
     */
    boolean isNewPatient = false, isOpNumber = false;
    private Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_basic_detail);

        utilities = new Utilities(this);
        loadingDialogBar = new LoadingDialogBar(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored user id, or empty if none is saved; it is sent as user_id by the profile fetch
        // and by both booking requests.
        userId = prefs.getString("user_id", "");

        Bundle bundle = getIntent().getExtras();

        // Without extras, each of these fields stays null.
        if (bundle != null) {

            tokenNumber = bundle.getString("token_number");
            tokenId = bundle.getString("token_id");
            opDate = bundle.getString("op_date");
            doctorId = bundle.getString("doctor_id");
            doctorImageId = bundle.getString("doctor_image_id");
            haveOpNumber = bundle.getString("have_op_number");
        }

        et_patient_id = findViewById(R.id.et_patient_id);
        et_name = findViewById(R.id.et_name);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        et_email = findViewById(R.id.et_email);
        et_age = findViewById(R.id.et_age);
        et_address = findViewById(R.id.et_address);
        rg_gender = findViewById(R.id.rg_gender);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);
        card_view_reg_type = findViewById(R.id.card_view_reg_type);

        // The back and home buttons are looked up inside the header container rather than the
        // whole layout.
        View view = findViewById(R.id.view_header_container);

        img_btn_back = view.findViewById(R.id.img_btn_back);
        img_btn_home = view.findViewById(R.id.img_btn_home);

        btn_submit = findViewById(R.id.btn_submit);

        rg_booking_for = findViewById(R.id.rg_booking_for);
        rg_reg_type = findViewById(R.id.rg_reg_type);
        ll_patient_id = findViewById(R.id.ll_patient_id);
        card_view_profile = findViewById(R.id.card_view_profile);
        layout = findViewById(R.id.layout);

        // Booking-for listener: Myself loads and locks the profile, and Other clears and unlocks
        // the fields. Both choices show the registration-type card.
        rg_booking_for.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // The choice is read from the button's visible label, so the layout text must
                // match "Myself" exactly; any other label is treated as booking for someone else.
                bookingFor = radioButton.getText().toString().trim();


//If condition for Myself and else condition for Other
                if (bookingFor.equals("Myself")) {

                    card_view_reg_type.setVisibility(View.VISIBLE);

                    isMySelf = true;

                    if (isMySelf) {

//                        get_profile api call
                        getProfileApi();
                    }

                    // Profile values are shown locked for Myself, but they are still read and
                    // validated at submit.
                    et_name.setEnabled(false);
                    et_mobile_number.setEnabled(false);
                    et_email.setEnabled(false);
                    et_age.setEnabled(false);
                    et_address.setEnabled(false);
                    rb_male.setEnabled(false);
                    rb_female.setEnabled(false);

                } else {
                    isMySelf = false;

                    card_view_reg_type.setVisibility(View.VISIBLE);

                    // Shows both gender buttons again, since getProfileApi hides the one that does
                    // not match the stored gender.
                    rb_male.setVisibility(View.VISIBLE);
                    rb_female.setVisibility(View.VISIBLE);

                    // Clears any profile values loaded by an earlier Myself selection, so another
                    // person's details are entered from scratch.
                    et_name.setText("");
                    et_mobile_number.setText("");
                    et_email.setText("");
                    et_age.setText("");
                    et_address.setText("");
                    et_name.setEnabled(true);
                    et_mobile_number.setEnabled(true);
                    et_email.setEnabled(true);
                    et_age.setEnabled(true);
                    et_address.setEnabled(true);
                    if (rb_male != null) {

                        rb_male.setChecked(false);
                    }
                    if (rb_female != null) {

                        rb_female.setChecked(false);
                    }
                    rb_male.setEnabled(true);
                    rb_female.setEnabled(true);
                }
            }
        });

        // Registration-type listener: both choices reveal the profile card; they differ in
        // patientType, in isNewPatient, and in whether the patient id row shows.
        rg_reg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // Compared against the label "Existing Patient"; every other label counts as a new
                // patient.
                regType = radioButton.getText().toString().trim();


//If Condition for Registration Type
                if (regType.equals("Existing Patient")) {

                    card_view_profile.setVisibility(View.VISIBLE);
                    isNewPatient = false;
                    patientType = "old";
//If Condition for Existing Patient
//if have_op_number is "0" the patient_id field is hidden,
//otherwise the user has to enter patient_id
                    if (haveOpNumber.equals("0")) {
                        // isOpNumber feeds the submit check: while it is false, an existing
                        // patient can submit without a patient id.
                        isOpNumber = false;
                        ll_patient_id.setVisibility(View.GONE);
                    } else {
                        isOpNumber = true;
                        ll_patient_id.setVisibility(View.VISIBLE);
                    }

                } else {

                    // isOpNumber keeps its old value here, but submit also requires !isNewPatient,
                    // so a new patient is never asked for an id. Example: choosing Existing with
                    // have_op_number "1" sets isOpNumber true, and switching to New still skips
                    // the prompt.
                    ll_patient_id.setVisibility(View.GONE);
                    card_view_profile.setVisibility(View.VISIBLE);
                    isNewPatient = true;
                    patientType = "new";
                }
            }

        });

        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // Stores the label text, for example "Male", which bookForOthersOpApi sends as
                // gender.
                gender = radioButton.getText().toString().trim();
            }
        });

        // All three clicks go to onClick, which switches on the view id.
        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.img_btn_home:

                // Opens the home screen and finishes this one, so back from home does not return
                // to this form.
                Intent iHome = new Intent(BookingProfileBasicActivity.this, HomeActivity.class);
                startActivity(iHome);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;

            case R.id.img_btn_back:

                // Goes through the double-press handling in onBackPressed, so a single tap only
                // shows the exit hint.
                onBackPressed();
                break;

            case R.id.btn_submit:

                // All inputs are read and trimmed before validation; the request param builders
                // later read these same fields.
                patientId = et_patient_id.getText().toString().trim();
                name = et_name.getText().toString().trim();
                email = et_email.getText().toString().trim();
                mobileNumber = et_mobile_number.getText().toString().trim();
                age = et_age.getText().toString().trim();
                address = et_address.getText().toString().trim();

//                If Condition for booking radio button
//                Else If condition for registration radio button
//                Else If condition for Existing Patient

                if (rg_booking_for.getCheckedRadioButtonId() == View.NO_ID) {

                    snackbar = Snackbar.make(layout, "please select booking type", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (rg_reg_type.getCheckedRadioButtonId() == View.NO_ID) {

                    snackbar = Snackbar.make(layout, "please select registration type", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (patientId.equals("") && !isNewPatient && isOpNumber) {

                    snackbar = Snackbar.make(layout, "please enter patient id or MRD no", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (Utilities.isInvalidName(name)) {

                    snackbar = Snackbar.make(layout, "please enter valid name", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (Utilities.isInvalidMobileNo(mobileNumber)) {

                    snackbar = Snackbar.make(layout, "please enter valid mobile no", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (rg_gender.getCheckedRadioButtonId() == View.NO_ID) {

                    snackbar = Snackbar.make(layout, "please select gender", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (age.equals("") || age.equals("0")) {

                    // Reached when the age text is exactly empty or "0"; any other text passes
                    // this check.
                    snackbar = Snackbar.make(layout, "please enter age", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (isMySelf) {

                    // Connectivity is checked only after every field check passes, so a form error
                    // is reported first even when offline.
                    if (Utilities.hasActiveInternetConnection(this)) {

                        bookForMySelfOpApi();
                    } else {

                        snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } else {

                    if (Utilities.hasActiveInternetConnection(this)) {

                        bookForOthersOpApi();
                    } else {

                        snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }

                break;
        }
    }

    /**
     * Posts user_id and copies the returned profile into the locked fields. No loading dialog is
     * shown. Network errors show a toast; parse errors are only printed.
     */
    private void getProfileApi() {

        // Shared app request queue; the request posts user_id as its only form field.
        RequestQueue queue = BaseApp.requestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, Config.GET_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("get_profile" + response.toString());
                Log.d("GET_PROFILE", response);

                try {

                    JSONObject jResponse = new JSONObject(response.toString());
                    // status is read as a string and parsed again, which works when the server
                    // sends it as a nested object.
                    JSONObject jStatus = new JSONObject(jResponse.getString("status"));

                    // success and hasdata must both read "true" before the data block is used.
                    if (jStatus.getString("success").equals("true")) {

                        if (jStatus.getString("hasdata").equals("true")) {

                            JSONObject jData = new JSONObject(jResponse.getString("data"));

                            et_name.setText(jData.getString("name"));
                            et_mobile_number.setText(jData.getString("phonenumber"));
                            et_email.setText(jData.getString("email"));
                            et_age.setText(jData.getString("age"));
                            et_address.setText(jData.getString("address"));

                            // Any gender other than "Male" checks the female button. The unmatched
                            // button is hidden so the locked choice cannot change, and the Other
                            // branch shows both again.
                            if (jData.getString("gender").equals("Male")) {

                                rb_male.setChecked(true);
                                rb_female.setVisibility(View.GONE);

                            } else {

                                rb_female.setChecked(true);
                                rb_male.setVisibility(View.GONE);
                            }
                        } else {

                            // With success true but no data, the server message is shown and the
                            // fields keep whatever they held.
                            snackbar = Snackbar.make(layout, jStatus.getString("message"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {

                        snackbar = Snackbar.make(layout, jStatus.getString("message"), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (JSONException e) {
                    // A malformed response leaves the fields unchanged and shows no message to the
                    // user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors appear in a toast with the Volley error text, and the fields stay
                // locked.
                Toast.makeText(BookingProfileBasicActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();

                param.put("user_id", userId);

                return param;
            }
        };
        // 30000 ms timeout, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void bookForMySelfOpApi() {

        // The dialog stays up until a response or error path hides it; each path below does.
        loadingDialogBar.showDialog("Loading...");
        loadingDialogBar.setCancelable(false);

        // POST to the Myself endpoint; Volley delivers these callbacks on the main thread, so they
        // update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.BOOK_FOR_MYSELF,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("DATA12" + response.toString());

                        try {

                            JSONObject jObject = new JSONObject(response);
                            JSONObject jStatus = new JSONObject(jObject.getString("status"));

                            Log.d("response :", response.toString());
                            System.out.println("DATA12" + response.toString());

                            // Uses contains rather than equals, so any value holding "true" counts
                            // as success.
                            if (jStatus.getString("success").contains("true")) {

                                if (jStatus.getString("hasdata").contains("true")) {

                                    JSONObject jData = new JSONObject(jObject.getString("data"));

                                    // op_id is the only server value forwarded; the rest of the
                                    // bundle comes from this screen's fields.
                                    String opId = jData.getString("op_id");

                                    snackbar = Snackbar.make(layout, jStatus.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("op_id", opId);

                                    // op_number mirrors what getParams sent: "0" for a new
                                    // patient, otherwise the entered patient id.
                                    if (isNewPatient) {

                                        bundle.putString("op_number", "0");
                                    } else {

                                        bundle.putString("op_number", patientId);
                                    }

                                    bundle.putString("token_id", tokenId);
                                    bundle.putString("patient_type", patientType);
                                    bundle.putString("doctor_id", doctorId);
                                    bundle.putString("doctor_image_id", doctorImageId);

                                    Intent newOpDetailsIntent = new Intent(BookingProfileBasicActivity.this,
                                            AppointmentDetailsActivity.class);
                                    newOpDetailsIntent.putExtras(bundle);
                                    // This activity is not finished here, so back from the details
                                    // screen returns to this form.
                                    startActivity(newOpDetailsIntent);
                                }

                            } else {

                                snackbar = Snackbar.make(layout, jStatus.getString("message"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }

                            // Also reached when success is true but hasdata is not; that path
                            // hides the dialog with no message and no navigation.
                            loadingDialogBar.hideDialog();

                        } catch (JSONException e) {

                            // A parse failure hides the dialog and shows a generic toast without
                            // navigating.
                            e.printStackTrace();

                            loadingDialogBar.hideDialog();
                            Toast.makeText(BookingProfileBasicActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network failure or timeout, the dialog is hidden and the error text is
                // shown; nothing is retried.
                loadingDialogBar.hideDialog();
                Toast.makeText(BookingProfileBasicActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the request body, so it reads the fields that
            // onClick filled just before queuing.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                if (isNewPatient) {

                    params.put("op_number", "0");
                } else {

                    params.put("op_number", patientId);
                }

                // Name, age, gender, email and address are not sent for Myself; the request
                // carries only the phone, the op number and the booking identifiers.
                params.put("pat_phone", mobileNumber);
                params.put("op_date", opDate);
                params.put("doctor_id", doctorId);
                params.put("token_id", tokenId);
                params.put("user_id", userId);

                System.out.println("parameters" + params);

                return params;
            }
        };
        // 50000 ms and no retries: a resent booking could book the token twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding the request to the queue
        BaseApp.requestQueue(this).add(stringRequest);
    }

    private void bookForOthersOpApi() {

        loadingDialogBar.showDialog("Loading...");
        loadingDialogBar.setCancelable(false);

        // Same flow as the Myself booking, but posted to the Other endpoint with the person's
        // details.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.BOOK_FOR_OTHERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("DATA12" + response.toString());

                        try {

                            JSONObject jObject = new JSONObject(response);
                            JSONObject jStatus = new JSONObject(jObject.getString("status"));

                            Log.d("response :", response.toString());
                            System.out.println("DATA12" + response.toString());

                            if (jStatus.getString("success").contains("true")) {

                                if (jStatus.getString("hasdata").contains("true")) {

                                    JSONObject jData = new JSONObject(jObject.getString("data"));

                                    String opId = jData.getString("op_id");

                                    snackbar = Snackbar.make(layout, jStatus.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("op_id", opId);

                                    if (isNewPatient) {

                                        bundle.putString("op_number", "0");
                                    } else {

                                        bundle.putString("op_number", patientId);
                                    }

                                    bundle.putString("token_id", tokenId);
                                    bundle.putString("patient_type", patientType);
                                    bundle.putString("doctor_id", doctorId);
                                    bundle.putString("doctor_image_id", doctorImageId);

                                    Intent newOpDetailsIntent = new Intent(BookingProfileBasicActivity.this,
                                            AppointmentDetailsActivity.class);
                                    newOpDetailsIntent.putExtras(bundle);
                                    startActivity(newOpDetailsIntent);
                                    // finish removes this form from the back stack, unlike the
                                    // Myself path.
                                    finish();
                                }

                            } else {

                                // A failure message shows as a toast here, whereas the Myself path
                                // uses a snackbar.
                                Toast.makeText(getApplicationContext(), jStatus.getString("message"), Toast.LENGTH_LONG).show();
                            }

                            loadingDialogBar.hideDialog();

                        } catch (JSONException e) {

                            e.printStackTrace();

                            loadingDialogBar.hideDialog();
                            Toast.makeText(BookingProfileBasicActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loadingDialogBar.hideDialog();
                Toast.makeText(BookingProfileBasicActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                if (isNewPatient) {

                    params.put("op_number", "0");
                } else {

                    params.put("op_number", patientId);
                }

                // Other bookings carry the entered name, age and gender as well as the fields the
                // Myself request sends.
                params.put("patient_name", name);
                params.put("pat_phone", mobileNumber);
                params.put("age", age);
                // gender is the label last stored by the rg_gender listener.
                params.put("gender", gender);
                params.put("op_date", opDate);
                params.put("doctor_id", doctorId);
                params.put("token_id", tokenId);
                params.put("user_id", userId);

                System.out.println("params" + params);

                return params;
            }
        };
        // Same 50000 ms timeout with zero retries as the Myself booking.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding the request to the queue
        BaseApp.requestQueue(this).add(stringRequest);
    }

    /**
     * Set by the first back press; while it is false, back only shows the exit hint.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // The second press, and any after it, falls through to the default back handling.
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        // The hint is a long snackbar on the form layout.
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
