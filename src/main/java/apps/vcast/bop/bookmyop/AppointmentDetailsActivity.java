/*
 * Loads the payment details of one OP booking from the server, fills the screen with them, and
 * then lets the user settle the fee along one of three paths. onCreate reads the booking ids from
 * the launch extras and calls getOpDetailsApi, whose response sets the shown amount, the revisit
 * card, the scheme list and which pay-at-hospital path applies. The revisit radio group and the
 * scheme bottom sheet share doctor_amount and the flags IS_RE_VISIT_DOCTOR and IS_SCHEME_SELECTED
 * to track whether the doctor's fee has been taken off et_amount. Paying online creates a server
 * order and opens Checkout, whose callbacks on this activity lead on to the confirmation screen or
 * to an error dialog; paying at the hospital either posts straight to the server or creates an
 * order for the convenience fee alone.
 */
package apps.vcast.bop.bookmyop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import apps.vcast.bop.bookmyop.model.SchemeData;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the fee for one booked OP ticket and lets the user pay online through Razorpay Checkout or
 * choose to pay at the hospital. Any touch restarts a five-minute countdown, and when it runs out
 * while the screen is shown, the screen goes back to HomeActivity.
 */
public class AppointmentDetailsActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultWithDataListener {

    /**
     * Root view that anchors the Snackbar shown by the first Back press.
     */
    LinearLayout layout;
    Snackbar snackbar;
    private Utilities utilities;
    LoadingDialogBar loadingDialogBar;
    /**
     * Set by the first Back press and cleared two seconds later, so only a second press inside
     * that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    TextView
            tv_hospital_name, tv_doctor_name, tv_patient_name, tv_op_date,
            tv_revisit_condition, tv_revisit_time, tv_op_time, tv_doctor_message;

    TextInputEditText
            et_amount, et_scheme;

    ImageButton img_btn_back,img_btn_home;

    View headerView ;

    /**
     * opId, opNumber, tokenId, patientType, doctorId and doctorImageId come from the launch
     * extras; the rest are filled from the details response and later sent in requests or passed
     * to Checkout. hasPayAtHospitalWithConvenientFee holds the trimmed pay_bop_fees_only value,
     * and "1" sends the pay-at-hospital button to the convenience-fee dialog.
     */
    String
            opId, opNumber, tokenId, usersId, patientType,
            doctorId, doctorName, doctorImageId, hospitalName,
            hospital_amount, company_rate, contact, email,
            udf1, udf2, udf3, udf4, udf5, scheme_id, opTime,hasPayAtHospitalWithConvenientFee;

    /**
     * The doctor's share of the fee, parsed from "amount". At most one choice takes it off
     * et_amount, either a revisit or a scheme, and undoing that choice adds it back unless the
     * other choice still stands, which then takes it over.
     */
    int doctor_amount;

    /**
     * IS_RE_VISIT_DOCTOR is true while a Yes revisit answer holds the fee off the amount.
     * IS_SCHEME_SELECTED is true while a scheme does, and it also decides whether scheme_id is
     * sent as discount_id. HAS_SCHEME_SELECTED is set whenever any item is picked in the scheme
     * sheet.
     */
    boolean IS_RE_VISIT_DOCTOR = false, IS_SCHEME_SELECTED = false, HAS_SCHEME_SELECTED = false;

    Button btn_payment_submit,btn_pay_at_hospital;

    CardView card_view_revisit, card_view_scheme;

    RelativeLayout rl_header_view;

    LinearLayout ll_doctor_message;

    /**
     * Rebuilt by each getOpDetailsApi call. Index 0 is the NO SCHEME entry with id "0", followed
     * by the discountDetails entries in response order, so a list position maps straight to an
     * entry.
     */
    public static ArrayList<SchemeData> schemeDataArrayList;

    RadioGroup rg_revisit;

    ImageView doctor_image;

    ProgressBar progressBar;

    /**
     * Becomes "true" when the response offers discounts or a scheme takes the fee off, and goes
     * back to "false" when NO SCHEME undoes a scheme.
     */
    String is_scheme_available = "false";

    /**
     * Lets onActivityResult tell the return from the store page apart from other results.
     */
    private static final int RATE_APP_REQUEST_CODE = 123;

    //Token Extension
    TextView tv_ext_counter_timer;
    private CountDownTimer countDownTimer;
    /**
     * 5 * 60 * 1000 = 300000 ms of inactivity before the screen leaves for HomeActivity.
     */
    private static final long TIMEOUT = 5*60*1000L;

    /**
     * Chooses the order amount in getOpOrderCreationApi: company_rate alone when true, the shown
     * et_amount text when false.
     */
    boolean IS_PAY_AT_HOSP_CONV_FEE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_details);

        loadingDialogBar = new LoadingDialogBar(AppointmentDetailsActivity.this);
        utilities = new Utilities(this);

        // Without extras, every booking id stays null and those nulls are what the requests send.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            opId = extras.getString("op_id");
            opNumber = extras.getString("op_number");
            tokenId = extras.getString("token_id");
            patientType = extras.getString("patient_type");
            doctorId = extras.getString("doctor_id");
            doctorImageId = extras.getString("doctor_image_id");
        }

        /* Header View*/
        headerView = findViewById(R.id.view_header_container);
        img_btn_back = headerView.findViewById(R.id.img_btn_back);
        img_btn_home = headerView.findViewById(R.id.img_btn_home);

        layout = findViewById(R.id.layout);

        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_op_date = findViewById(R.id.tv_op_date);
        tv_op_time = findViewById(R.id.tv_op_time);
        et_amount = findViewById(R.id.et_amount);
        et_scheme = findViewById(R.id.et_scheme);
        btn_payment_submit = findViewById(R.id.btn_payment_submit);
        btn_pay_at_hospital = findViewById(R.id.btn_pay_at_hospital);
        card_view_scheme = findViewById(R.id.card_view_scheme);
        card_view_revisit = findViewById(R.id.card_view_revisit);
        rl_header_view = findViewById(R.id.rl_header_view);
        ll_doctor_message = findViewById(R.id.ll_doctor_message);
        tv_doctor_message = findViewById(R.id.tv_doctor_message);
        rg_revisit = findViewById(R.id.rg_revisit);
        tv_revisit_condition = findViewById(R.id.tv_revisit_condition);
        tv_revisit_time = findViewById(R.id.tv_revisit_time);
        doctor_image = findViewById(R.id.doctor_image);
        progressBar = findViewById(R.id.progress_bar);
        tv_ext_counter_timer=findViewById(R.id.tv_ext_counter_timer);

        // The fee comes off only when neither the revisit nor a scheme has already removed it.
        // Example: amount 200 and company_rate 20 show 220, and answering Yes drops that to 20.
        rg_revisit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up by id so that its label, "Yes" or anything else,
                // picks the branch.
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().toString().trim().equals("Yes")) {
                    if (IS_RE_VISIT_DOCTOR == false) {
                        if (IS_SCHEME_SELECTED == false) {
                            int final_amount = Integer.parseInt(et_amount.getText().toString().trim()) - doctor_amount;
                            et_amount.setText(String.valueOf(final_amount));
                            IS_RE_VISIT_DOCTOR = true;
                        }
                    }
                } else {
                    // Adds the fee back only if the revisit removed it and no scheme is picked; a
                    // picked scheme then takes the fee off instead. Choosing No after a scheme
                    // removed it leaves the amount alone.
                    if (IS_RE_VISIT_DOCTOR == true) {

                        // A null scheme_id or "0" (the NO SCHEME entry) counts as no scheme, so
                        // only a real scheme id takes over holding the fee off.
                        if (scheme_id != null && !scheme_id.equals("0")) {
                            IS_SCHEME_SELECTED = true;
                            is_scheme_available = "true";
                        } else {
                            int final_amount = Integer.parseInt(et_amount.getText().toString().trim()) + doctor_amount;
                            et_amount.setText(String.valueOf(final_amount));
                        }
                        IS_RE_VISIT_DOCTOR = false;
                    }
                }
            }
        });

        // All clickable views share onClick, which tells them apart by id.
        et_scheme.setOnClickListener(this);
        btn_payment_submit.setOnClickListener(this);
        btn_pay_at_hospital.setOnClickListener(this);
        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);

        // The request runs asynchronously, so the views stay empty and the scheme list empty until
        // its response arrives.
        getOpDetailsApi();

        // countDownTimer has to exist before onResume, which runs after onCreate and calls
        // resetTimer on it.
        startTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_scheme:
                spinnerSchemeItem();
                break;

            case R.id.btn_payment_submit:

                // Cleared here so that an earlier convenience-fee choice does not make this order
                // send company_rate instead of the shown amount.
                IS_PAY_AT_HOSP_CONV_FEE = false;
                getOpOrderCreationApi();

                break;

            case R.id.btn_pay_at_hospital:
                // Holds pay_bop_fees_only from the details response: "1" opens the convenience-fee
                // dialog, any other value opens the plain confirmation.
                if(hasPayAtHospitalWithConvenientFee.equals("1")){
                    alertConfirmPayAtHospitalWithConvenientFee();
                }else {
                    alertConfirmPayAtHospital();
                    // Stays disabled until the dialog's Cancel or the end of payAtHospitalApi
                    // enables it again, which blocks a second tap while a confirmation is pending.
                    btn_pay_at_hospital.setEnabled(false);
                }
                break;

            // Back and Home in the header both go to HomeActivity and close this screen.
            case R.id.img_btn_back:
            case R.id.img_btn_home:
                startActivity(new Intent(AppointmentDetailsActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
        }
    }

    /**
     * Opens a bottom sheet listing schemeDataArrayList and applies the picked entry to et_scheme,
     * scheme_id and the amount. The list is whatever the last details response built, with NO
     * SCHEME first whenever discounts were offered.
     */
    public void spinnerSchemeItem() {
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(AppointmentDetailsActivity.this, R.style.BottomSheetDialogTheme);

        View sheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_sheet_scheme, findViewById(R.id.bottom_sheet));

        bottomSheet.setContentView(sheetView);
        bottomSheet.show();

        final ListView listView = sheetView.findViewById(R.id.bottomSheetListview);
        ImageButton img_btn_close = sheetView.findViewById(R.id.img_btn_close);

        // ArrayAdapter shows each SchemeData through its toString(), and the same text is copied
        // into et_scheme on a pick.
        ArrayAdapter<SchemeData> adapter = new ArrayAdapter<SchemeData>(getApplicationContext(),
                R.layout.simple_spinner_item, schemeDataArrayList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = listView.getItemAtPosition(position).toString();

                // The sheet is closed before the amount logic runs; the pick is applied whether or
                // not the sheet was dismissed first.
                et_scheme.setText(item);

                bottomSheet.cancel();

                /*Scheme Id Selected Logic*/
                SchemeData schemeData = schemeDataArrayList.get(position);
                String scheme_Name = schemeData.getSchemeName();
                // scheme_id is updated on every pick, so moving from one real scheme to another
                // changes only the id sent, not the amount.
                scheme_id = schemeData.getSchemeId();

                // Picking NO SCHEME adds the fee back only when a scheme had removed it. Example:
                // 220 minus a scheme's 200 shows 20, and picking NO SCHEME with the revisit not
                // answered Yes shows 220 again.
                if (scheme_Name.equals("NO SCHEME")) {
                    HAS_SCHEME_SELECTED = true;
                    if (IS_SCHEME_SELECTED == true) {
                        // A revisit answered Yes takes the fee off instead of the scheme.
                        RadioButton rb = findViewById(rg_revisit.getCheckedRadioButtonId());
                        // rb is null when no revisit answer is checked, because the group then
                        // reports -1 and no view has that id.
                        if (rb != null && rb.getText().toString().trim().equals("Yes")) {
                            IS_RE_VISIT_DOCTOR = true;
                        } else {
                            int final_amount = Integer.parseInt(et_amount.getText().toString().trim()) + doctor_amount;
                            et_amount.setText(String.valueOf(final_amount));
                        }
                        IS_SCHEME_SELECTED = false;
                        is_scheme_available = "false";
                    }
                } else {
                    // A real scheme takes the fee off only when neither flag is set; if the
                    // revisit already removed it, only the chosen id is recorded.
                    if (IS_SCHEME_SELECTED == false) {
                        if (IS_RE_VISIT_DOCTOR == false) {
                            int final_amount = Integer.parseInt(et_amount.getText().toString().trim()) - doctor_amount;

                            et_amount.setText(String.valueOf(final_amount));

                            IS_SCHEME_SELECTED = true;
                            is_scheme_available = "true";
                        }
                    }
                    HAS_SCHEME_SELECTED = true;
                }
            }

        });

        img_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A second press inside the two-second window goes to HomeActivity instead of the default
        // back behaviour.
        if (doubleBackToExitPressedOnce) {

            startActivity(new Intent(AppointmentDetailsActivity.this,HomeActivity.class));
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        // Posted to the main looper so the flag is cleared on the UI thread after 2000 ms,
        // whatever happens meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();

    }

    /**
     * Posts opId, tokenId and patientType to the payment-details endpoint and, on success, fills
     * every field the later payment steps read. The loading dialog is hidden on each outcome:
     * data, no data, a failed status, a JSON error or a network error.
     */
    private void getOpDetailsApi() {

        loadingDialogBar.showDialog("Loading..");

        loadingDialogBar.setCancelable(false);

        // Replaced with a fresh list before the request, so a scheme sheet opened before the
        // response shows no entries.
        schemeDataArrayList = new ArrayList<>();

        // Volley delivers this listener on the main thread, which is why it can touch views
        // directly.
        StringRequest str = new StringRequest(Request.Method.POST, Config.GET_PAYMENT_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DATA12" + response.toString());

                try {

                    JSONObject responseObj = new JSONObject(response.toString());
                    // "status" is read as a string and parsed again as its own object, which works
                    // whether it arrives nested or as encoded JSON text.
                    JSONObject statusObj = new JSONObject(responseObj.getString("status"));
                    Log.d("response :", response.toString());
                    Log.d("RESP_OP_DATA :", response.toString());
                    System.out.println("RESP_OP_DATA" + response.toString());
                    // The flags are compared as the strings "true", so a boolean true and the text
                    // "true" both pass, and any other value counts as false.
                    if (statusObj.getString("success").equals("true")) {

                        if (statusObj.getString("hasdata").equals("true")) {

                            JSONObject respOp = new JSONObject(responseObj.getString("data"));

                            // udf1 carries the hospital name before the first '/' and the doctor
                            // name after it.
                            String htlName[] = respOp.getString("udf1").split("/");

                            hospitalName = htlName[0];

                            tv_hospital_name.setText(hospitalName);

                            doctorName = htlName[1];

                            tv_doctor_name.setText(doctorName);

                            opTime = respOp.getString("udf3");

                            tv_op_time.setText(opTime);

                            tv_patient_name.setText(respOp.getString("name"));

                            tv_op_date.setText(respOp.getString("udf4"));

                            contact = respOp.getString("phone");
                            email = respOp.getString("email");
                            usersId = respOp.getString("users_id");
                            udf1 = respOp.getString("udf1");
                            udf2 = respOp.getString("udf2");
                            udf3 = respOp.getString("udf3");
                            udf4 = respOp.getString("udf4");
                            udf5 = respOp.getString("udf5");

                            // pay_bop_fees_only "1" shows the pay-at-hospital button even when
                            // pay_at_hospital hides it.
                            if (respOp.getString("pay_at_hospital").equals("1")) {
                                btn_pay_at_hospital.setVisibility(View.VISIBLE);
                            } else {
                                btn_pay_at_hospital.setVisibility(View.GONE);
                            }
                            if (respOp.getString("pay_bop_fees_only").equals("1")) {
                                btn_pay_at_hospital.setVisibility(View.VISIBLE);
                            }

                            hasPayAtHospitalWithConvenientFee = respOp.getString("pay_bop_fees_only").toString().trim();

                            // A missing doctor_msg leaves the message row as the layout defines
                            // it, and "0" means there is no message.
                            if (respOp.has("doctor_msg")) {
                                if (!respOp.getString("doctor_msg").equals("0")) {
                                    ll_doctor_message.setVisibility(View.VISIBLE);
                                    tv_doctor_message.setText(respOp.getString("doctor_msg"));
                                } else {
                                    ll_doctor_message.setVisibility(View.GONE);
                                }
                            }

                            // The raw strings are kept for request parameters, while the parsed
                            // ints build the shown total.
                            hospital_amount = respOp.getString("amount");
                            company_rate = respOp.getString("company_rate");

                            doctor_amount = Integer.parseInt(respOp.getString("amount"));
                            int company_amount = Integer.parseInt(respOp.getString("company_rate"));

                            // The shown amount is the doctor's fee plus company_rate. Example:
                            // "200" and "20" give 220, and it is this doctor_amount of 200 that
                            // revisit and scheme choices take off or add back.
                            et_amount.setText(String.valueOf(doctor_amount + company_amount));

                            //Doctor Image

                            String doctor_url = Config.IMAGE_URL_DOCTORS + doctorImageId + ".png";

                            // The doctor's picture is looked up by the image id from the extras.
                            // Both callbacks hide the spinner, and returning false lets Glide go
                            // on to show the image or its own failure handling.
                            Glide.with(AppointmentDetailsActivity.this)
                                    .load(doctor_url)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .placeholder(R.drawable.doctor_profile_new)
                                    .into(doctor_image);

                            /*Revisit Response*/
                            if(responseObj.has("revisit")){

                                // The revisit card appears only when the nested revisit object
                                // reports success; otherwise it is hidden.
                                JSONObject revisitData = new JSONObject(responseObj.getString("revisit"));

                                if(revisitData.getString("success").equals("true")){
                                    card_view_revisit.setVisibility(View.VISIBLE);

                                    String no_of_days = revisitData.getString("days");
                                    String revisit_condition = revisitData.getString("message");

                                    tv_revisit_time.setText(revisit_condition);

                                    // The window includes the OP date itself, so one day is taken
                                    // off before going back. Example: days "7" gives an offset of
                                    // -6, a span of seven calendar days ending on the OP date.
                                    int new_day_count = Integer.parseInt(no_of_days);

                                    new_day_count--;

                                    String compare_day = getCalculatedDate(respOp.getString("udf4"),
                                            "dd-MM-yyyy",-new_day_count);

                                    String today_day = respOp.getString("udf4");

                                    tv_revisit_condition.setText(getResources().getString(R.string.re_visit_condition_1) + " "
                                            + compare_day + " to " + today_day + " ?");

                                }else {
                                    card_view_revisit.setVisibility(View.GONE);
                                }

                            }

                            // The scheme card is shown only when has_discount_avil is "true"; the
                            // list itself is filled only if discountDetails is also present.
                            if(respOp.getString("has_discount_avil").equals("true")) {

                                card_view_scheme.setVisibility(View.VISIBLE);

                                is_scheme_available = "true";

                                if(responseObj.has("discountDetails")) {

                                    JSONArray scheme_array = responseObj.getJSONArray("discountDetails");

                                   /*Adding No scheme to bottom sheet item list */
                                    SchemeData scheme = new SchemeData();
                                    // Id "0" is the value the revisit listener treats as no
                                    // scheme.
                                    scheme.setSchemeId("0");
                                    scheme.setSchemeName("NO SCHEME");
                                    scheme.setAmount("");

                                    //adding no scheme item arraylist
                                    schemeDataArrayList.add(scheme);

                                    // Each entry supplies its name, id and discount rate; a
                                    // missing key throws JSONException and the catch below reports
                                    // it.
                                    for (int j = 0; j < scheme_array.length(); j++) {
                                        JSONObject this_obj = scheme_array.getJSONObject(j);

                                        String scheme_name = this_obj.getString("catogory_name");
                                        String schemeId = this_obj.getString("id");
                                        String amount = this_obj.getString("discount_rate");

                                        SchemeData data = new SchemeData();

                                        data.setSchemeId(schemeId);
                                        data.setSchemeName(scheme_name);
                                        data.setAmount(amount);

                                        schemeDataArrayList.add(data);

                                    }
                                }

                            }else{
                                card_view_scheme.setVisibility(View.GONE);
                            }

                            // The header appears only once data has been bound, so a hasdata of
                            // false keeps it hidden.
                            rl_header_view.setVisibility(View.VISIBLE);

                            loadingDialogBar.hideDialog();

                        } else {
                            rl_header_view.setVisibility(View.GONE);
                            loadingDialogBar.hideDialog();
                        }

                    } else {
                        loadingDialogBar.hideDialog();
                        // A failed status shows the server's message in a non-cancelable dialog
                        // whose OK just closes it, leaving the screen in place.
                        new AlertDialog.Builder(AppointmentDetailsActivity.this)
                                .setTitle("Result")
                                .setMessage(statusObj.getString("message"))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_menu_save)
                                .setCancelable(false)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(AppointmentDetailsActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                Toast.makeText(AppointmentDetailsActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley sends these as a form-encoded POST body when the request runs, not when it is
            // built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("op_id", opId);
                params.put("token_id", tokenId);
                params.put("patientType", patientType);

                return params;
            }
        };
        // A 50-second timeout with up to five retries, so a slow server can hold the loading
        // dialog for several minutes.
        str.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApp.requestQueue(this).add(str);
    }

    /**
     * Asks the server for a payment order and opens Checkout with the returned order id. The
     * amount and discount sent depend on IS_PAY_AT_HOSP_CONV_FEE, IS_SCHEME_SELECTED and scheme_id
     * as they stand when Volley builds the body.
     */
    private void getOpOrderCreationApi() {

        loadingDialogBar.showDialog("Loading.....");

        loadingDialogBar.setCancelable(false);

        StringRequest str = new StringRequest(Request.Method.POST, Config.ORDER_ID_CREATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DATA12" + response.toString());

                try {
                    JSONObject responseObj = new JSONObject(response.toString());
                    JSONObject statusObj = new JSONObject(responseObj.getString("status"));
                    Log.d("response :", response.toString());
                    Log.d("RESP_OP_DATA :", response.toString());

                    if (statusObj.getString("success").equals("true")) {

                        if (statusObj.getString("hasdata").equals("true")) {

                            String orderId = responseObj.getString("razorpayOrderId");

                            // Checkout is opened before the loader is hidden, and its outcome
                            // arrives later in onPaymentSuccess or onPaymentError.
                            razorPayInitiate(orderId);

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
                    Toast.makeText(AppointmentDetailsActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                Toast.makeText(AppointmentDetailsActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("op_id", opId);
                // The literal "false" tells the server no discount applies; otherwise the picked
                // scheme id is sent.
                if(IS_SCHEME_SELECTED == false){
                    params.put("discount_id", "false");
                }else{
                    params.put("discount_id", scheme_id);
                }

                if(IS_PAY_AT_HOSP_CONV_FEE){
                    params.put("amount", company_rate);
                }else{
                    // The text of et_amount is sent as it stands, including any revisit or scheme
                    // deduction.
                    params.put("amount", et_amount.getText().toString());
                }

                params.put("users_id", usersId);
                params.put("token_id",tokenId);
                params.put("id_card_type", "16");
                params.put("id_card_no", "17");

                return params;
            }
        };
        str.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApp.requestQueue(this).add(str);
    }

    /**
     * Parses date with the given pattern, moves it by days (negative goes back) and formats it
     * with the same pattern. An empty date starts from the current time, and a date that fails to
     * parse also leaves the current time, after printing the exception.
     */
    public static String getCalculatedDate(String date, String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        if(!date.isEmpty()){
            try {
                cal.setTime(s.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar.add carries across month and year ends, so going back six days from the second
        // of a month lands in the month before.
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    /*Razor-Pay Integration*/

    public void razorPayInitiate(String orderId){

        final Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        checkout.setImage(R.drawable.xc_res_round_logo_new);

        try {
            JSONObject options = new JSONObject();

            options.put("name", "Book My Op Ticket");

            options.put("description", udf1);

            // Masking with 0xFFFFFF drops the alpha byte, and %06X writes the rest as six
            // upper-case hex digits. Example: 0xFF1565C0 becomes "#1565C0".
            options.put("theme.color", String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.hospital_blue)));
            options.put("currency", "INR");

            options.put("prefill.contact",  contact);

            options.put("prefill.email", email);

            // The five udf values from the details response are passed through to Checkout
            // unchanged.
            options.put("udf1", udf1);

            options.put("udf2", udf2);

            options.put("udf3", udf3);

            options.put("udf4", udf4);

            options.put("udf5", udf5);


            // Ties this checkout to the server order created in getOpOrderCreationApi.
            options.put("order_id", orderId);

            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Lets Checkout offer up to four retries of a failed payment before it reports an
            // error.
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);
            // Results come back through the PaymentResultWithDataListener methods this activity
            // implements.
            checkout.open(this, options);

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {

        // The ids are taken from paymentData, not from the razorpayPaymentId argument.
        String paymentId = paymentData.getPaymentId();
        String orderId = paymentData.getOrderId();

        Bundle paymentBundle = new Bundle();
        paymentBundle.putString("razorpay_payment_id", paymentId);
        // PaymentConfirmationActivity receives the payment id as "razorpay_payment_id" and the
        // order id as "shopping_order_id".
        paymentBundle.putString("shopping_order_id",orderId);

        Intent intent = new Intent(AppointmentDetailsActivity.this,PaymentConfirmationActivity.class);
        intent.putExtras(paymentBundle);
        startActivity(intent);

        // Finishing keeps Back on the confirmation screen from returning to this payment screen.
        finish();
    }

    @Override
    public void onPaymentError(int code, String error, PaymentData paymentData) {

        String errMsg = "";

        // Known Checkout codes get their own message, and any other code falls back to a general
        // failure text.
        switch (code) {
            case Checkout.NETWORK_ERROR:
                errMsg = " Network error. Please check your internet connection and try again.";
                break;
            case Checkout.INVALID_OPTIONS:
                errMsg = " Invalid payment options. Please try again later.";
                break;
            case Checkout.PAYMENT_CANCELED:
                errMsg = " Payment was canceled by the user.";
                break;
            case Checkout.TLS_ERROR:
                errMsg = " TLS protocol version is unsupported.";
                break;
            default:
                errMsg = " Payment failed. Please try again later.";
                break;
        }
        // The dialog cannot be dismissed by Back or an outside touch, so its single button, which
        // goes to HomeActivity, is the only way on.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(errMsg);
        builder.setCancelable(false);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AppointmentDetailsActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    /*Alert Popup for Payment Error*/
    private void alertPaymentFailurePopup(String errMsg) {
        // Shows an error message with an animation and a five-second countdown, after which it
        // opens BookingHistoryActivity and closes this screen. Neither Back nor an outside touch
        // dismisses it.
        final Dialog mydialog = new Dialog(AppointmentDetailsActivity.this);
        mydialog.setContentView(R.layout.payment_error);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.setCancelable(false);

        final TextView timerTextView = mydialog.findViewById(R.id.timerTextView);
        TextView tv_error = mydialog.findViewById(R.id.tv_error);


        LottieAnimationView lottie_token_status = mydialog.findViewById(R.id.lottie_token_status);
        lottie_token_status.setAnimation(R.raw.no_token);
        lottie_token_status.playAnimation();
        lottie_token_status.playAnimation();
        tv_error.setText(errMsg);


        final CountDownTimer timer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Convert milliseconds to seconds
                int seconds = (int) (millisUntilFinished / 1000);

                // Update the TextView with the remaining time
                timerTextView.setText("Time left: " + seconds + " seconds");
            }

            public void onFinish() {
                timerTextView.setText("Timer Finished");
                // Navigation happens when the countdown ends, with no button involved.
                Intent intent = new Intent(AppointmentDetailsActivity.this, BookingHistoryActivity.class);
                startActivity(intent);
                finish();
                mydialog.cancel();
            }
        };

        // Start the countdown timer
        timer.start();

        Window window = mydialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mydialog.show();

    }

    /*Pay at Hospital with Convenience fee*/
    public void alertConfirmPayAtHospitalWithConvenientFee() {
        // Shows company_rate as the fee to pay online now. Yes creates an order for that sum
        // through the Checkout path, and Cancel only closes the dialog.
        final Dialog dialog = new Dialog(AppointmentDetailsActivity.this);
        dialog.setContentView(R.layout.alert_pay_at_hospital_convinient_fee);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView tv_convenient_fee_amount = dialog.findViewById(R.id.tv_convenient_fee_amount);

        tv_content.setText(getResources().getString(R.string.pay_at_hospital_confirmation_with_fee));
        tv_convenient_fee_amount.setText(getResources().getString(R.string.Rs)+" "+ company_rate);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Set before the request so that its getParams sends company_rate as the amount.
                // The normal Pay button clears it.
                IS_PAY_AT_HOSP_CONV_FEE = true;
                getOpOrderCreationApi();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /*PAYATHOSPITAL*/
    private void payAtHospitalApi() {
        loadingDialogBar.showDialog("Loading..");
        loadingDialogBar.setCancelable(false);

        StringRequest str = new StringRequest(Request.Method.POST, Config.PAY_AT_HOSPITAL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DATA12" + response.toString());

                try {

                    JSONObject responseObj = new JSONObject(response.toString());
                    JSONObject statusObj = new JSONObject(responseObj.getString("status"));
                    Log.d("response :", response.toString());
                    System.out.println("RESP_PAY_HOSPITAL_DATA" + response.toString());

                    if (statusObj.getString("success").equals("true")) {
                        alertSuccessPayAtHospital(statusObj.getString("message"));
                        btn_pay_at_hospital.setEnabled(true);
                        loadingDialogBar.hideDialog();
                    } else {

                        loadingDialogBar.hideDialog();
                        utilities.alertConfirmation(statusObj.getString("message"));
                        btn_pay_at_hospital.setEnabled(true);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    btn_pay_at_hospital.setEnabled(true);
                    Toast.makeText(AppointmentDetailsActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                btn_pay_at_hospital.setEnabled(true);
                Toast.makeText(AppointmentDetailsActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("opId", opId);
                // An opNumber of "0" is sent as the literal "false"; any other value is sent as it
                // is.
                if (opNumber.equals("0")) {
                    params.put("opNum", "false");
                } else {
                    params.put("opNum", opNumber);
                }
                params.put("email", email);
                params.put("phonenumber", contact);
                // total_charge is the shown amount after any revisit or scheme deduction, and
                // company_rate is sent alongside it.
                params.put("total_charge", et_amount.getText().toString());
                params.put("company_rate", company_rate);

                // discount_id and free_catogory follow IS_SCHEME_SELECTED together: "false" and
                // "false" without a scheme, the scheme id and "true" with one.
                if (IS_SCHEME_SELECTED == false) {
                    params.put("discount_id", "false");
                    params.put("free_catogory", "false");
                } else {
                    params.put("discount_id", scheme_id);
                    params.put("free_catogory", "true");
                }

                System.out.println("params_:"+params);

                return params;
            }
        };
        // No retries: a resent request would find the booking already confirmed.
        str.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApp.requestQueue(this).add(str);
    }

    /**
     * Asks for confirmation before booking without paying online. Yes starts payAtHospitalApi,
     * which enables the button again when it finishes, and Cancel enables it right away.
     */
    public void alertConfirmPayAtHospital() {
        final Dialog dialog = new Dialog(AppointmentDetailsActivity.this);
        dialog.setContentView(R.layout.alert_confirmation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView tv_content = dialog.findViewById(R.id.tv_content);

        tv_content.setText(getResources().getString(R.string.pay_at_hospital_confirmation));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                payAtHospitalApi();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_pay_at_hospital.setEnabled(true);
                dialog.cancel();
            }
        });

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * Shows the server's success message with the doctor, hospital and OP time, and OK leads on to
     * the store rating page.
     */
    public void alertSuccessPayAtHospital(String message) {
        final Dialog dialog = new Dialog(AppointmentDetailsActivity.this);
        dialog.setContentView(R.layout.alert_box_pay_at_hospital);
        dialog.setCanceledOnTouchOutside(false);

        Button btn_yes = dialog.findViewById(R.id.btn_yes);

        TextView tv_alert_header = dialog.findViewById(R.id.tv_alert_header);
        // These assignments point the activity's tv_op_time, tv_doctor_name and tv_hospital_name
        // fields at the dialog's views, so any later write through those fields changes the dialog
        // rather than the screen.
        tv_op_time = dialog.findViewById(R.id.tv_op_time);
        tv_doctor_name = dialog.findViewById(R.id.tv_doctor_name);
        tv_hospital_name = dialog.findViewById(R.id.tv_hospital_name);

        tv_alert_header.setText(message);
        tv_doctor_name.setText(doctorName);
        tv_hospital_name.setText(hospitalName);
        tv_op_time.setText(opTime);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                rateApp();
            }
        });

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * Tries the market: URI first; when no installed app handles it, ActivityNotFoundException
     * leads to the web page instead. Both are started for a result so that the return lands in
     * onActivityResult.
     */
    private void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivityForResult(rateIntent, RATE_APP_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivityForResult(rateIntent, RATE_APP_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // OK and CANCELED both lead to the booking history, and other result codes leave the
        // screen where it is.
        if (requestCode == RATE_APP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                startBookingHistoryActivity();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                startBookingHistoryActivity();

            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes the booking history the only screen in a fresh task, so Back
     * from it does not return here.
     */
    private void startBookingHistoryActivity() {
        Intent intent = new Intent(AppointmentDetailsActivity.this, BookingHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }


//Token Counter Timer

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reset the CountDownTimer on each touch event
        resetTimer();
        // Every touch event, including moves, passes through here before any view sees it, and
        // super still delivers the event after the reset.
        return super.dispatchTouchEvent(ev);
    }

    private void startTimer() {
        // Ticks every 1000 ms. Example: 125000 ms left gives 125 seconds, shown as "02:05" after
        // splitting into 2 minutes and 5 seconds.
        countDownTimer = new CountDownTimer(TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the timer display
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;

                String timeFormatted = String.format("%02d:%02d", minutes, seconds);
                tv_ext_counter_timer.setText("Time Left:" + timeFormatted);
            }

            @Override
            public void onFinish() {
                // When the timer finishes, navigate to the home page
                navigateToHomePage();
            }
        };
        countDownTimer.start();
    }

    /**
     * start() measures from the current moment, so cancelling and starting the same timer again
     * gives a full TIMEOUT.
     */
    private void resetTimer() {
        countDownTimer.cancel();
        countDownTimer.start();
    }

    // The timer stops while the screen is hidden (e.g. behind Checkout, whose touches do not reach
    // it) or finished, and starts again in full when it shows.
    @Override
    protected void onResume() {
        super.onResume();
        resetTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps onFinish from leaving for the home screen while this screen is
        // hidden.
        countDownTimer.cancel();
    }

    private void navigateToHomePage() {
        // Finishing removes this screen from the back stack, so Back from HomeActivity does not
        // return to an expired payment.
        startActivity(new Intent(AppointmentDetailsActivity.this, HomeActivity.class));
        finish();
    }

}
