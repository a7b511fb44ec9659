/*
 * Lets a patient pick an OP date, session and token for one doctor, then hands that pick to the
 * booking profile screen. onCreate loads the doctor's weekly OP hours into a list of day rows and
 * asks for the chosen date's session, which either sets opSession directly or opens a
 * morning/evening dialog. The Next button posts date and session to fetch free tokens into the
 * static tokenDataArrayList, then opens a confirmation sheet whose token picker reads that list.
 * Picking a token asks the server to hold it, and only a successful hold sets isTokenAvailable,
 * which the sheet's Book button needs before it starts BookingProfileBasicActivity.
 */
package apps.vcast.bop.bookmyop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import apps.vcast.bop.bookmyop.model.TokenData;
import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.LoadingDialogBar;
import apps.vcast.bop.bookmyop.utilities.Utilities;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State moves through fields rather than return values: response callbacks write opSession,
 * tokenId, tokenNumber and isTokenAvailable, and later click handlers read them. The order of the
 * user's steps therefore decides what gets sent.
 */
public class TokenSelectActivity extends AppCompatActivity implements View.OnClickListener {
    CalendarView calendarView;
    LinearLayout layout, ll_container, ll_token_container;
    TextInputEditText et_select_ticket;
    /**
     * tv_op_day and the two timing views are reassigned for each inflated day row. The other views
     * here point at the most recently opened booking sheet.
     */
    TextView tv_appointment_date, tv_op_day, tv_mng_op_time, tv_evng_op_time, tv_token_status;
    ImageButton img_btn_back, img_btn_home;
    LottieAnimationView lottie_token_status;
    Button btn_next;
    View headerView;
    Snackbar snackbar;
    SharedPreferences prefs;
    Utilities utilities;
    LoadingDialogBar loadingDialogBar;
    /**
     * doctorId, doctorImageId and haveOpNumber come from the launching intent and are passed on
     * unchanged. selectedDate uses yyyy-MM-dd, selectedDay is a weekday name, and opSession holds
     * "M", "E" or "" when no session is known. tokenNumber is null until a token is picked.
     */
    String doctorId = "", doctorImageId = "", tokenNumber, haveOpNumber = "", selectedDate = "", selectedDay = "",
            opSession = "", userId = "", tokenId = "";
    /**
     * True only after the hold check for the currently picked token reports success. The Book
     * button requires it.
     */
    boolean isTokenAvailable = false;
    /**
     * Set by the first back press. See onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Static, so it outlives this activity instance. getAvailableTokensApi swaps in a new empty
     * list when it sends its request and fills it on success. The token picker adapts whatever
     * list this holds when the picker opens.
     */
    public static ArrayList<TokenData> tokenDataArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opbooking);

        // Without extras the three ids keep their "" defaults. A bundle that lacks one of the keys
        // sets that field to null, because Bundle.getString returns null for a missing key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doctorId = bundle.getString("doctor_id");
            doctorImageId = bundle.getString("doctor_image_id");
            haveOpNumber = bundle.getString("have_op_number");
        }

        utilities = new Utilities(TokenSelectActivity.this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Sent as uid in the hold check. It is "" when nothing is stored under user_id.
        userId = prefs.getString("user_id", "");
        loadingDialogBar = new LoadingDialogBar(TokenSelectActivity.this);

        calendarView = findViewById(R.id.calendarView1);
        layout = findViewById(R.id.layout);

        // Dates before today cannot be picked.
        calendarView.setMinDate(System.currentTimeMillis() - 1000);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);

        headerView = findViewById(R.id.view_header_container);
        img_btn_back = headerView.findViewById(R.id.img_btn_back);
        img_btn_home = headerView.findViewById(R.id.img_btn_home);

        ll_container = findViewById(R.id.ll_container);
        btn_next = findViewById(R.id.btn_next);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are 0-based, so month + 1 is needed. For example, month 0
                // and day 5 of year Y become "Y-01-05".
                selectedDate = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // The new day's session is not known until its timings answer.
                opSession = "";
                // The request keeps this date as its own parameter, so each pick asks for that
                // day's session.
                doctorOpTimingsApi(selectedDate);
                Calendar date = Calendar.getInstance();
                date.set(year, month, dayOfMonth);
                // The weekday name follows the device locale. It is only shown in the confirmation
                // sheet header.
                SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.getDefault());
                selectedDay = day.format(date.getTime());
            }
        });

        // Today starts selected, so Next works without touching the calendar. Its session is
        // requested right away, before the connection check below.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = dayFormat.format(date);
        if (!selectedDate.equals(""))
            doctorOpTimingsApi(selectedDate);

        // Matches selectedDay to today, so the sheet header is right even without a calendar pick.
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat dayOfWeek = new SimpleDateFormat("EEEE");
        selectedDay = dayOfWeek.format(curDate);

        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Weekly OP hours are loaded only when a connection is found. Otherwise the day list stays
        // empty, because nothing else calls appointmentTimeApi.
        if (Utilities.hasActiveInternetConnection(TokenSelectActivity.this))
            appointmentTimeApi();
        else {
            snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onClick(View view) {
        // The header back button goes through the same double-press rule as the system back key.
        switch (view.getId()) {
            case R.id.img_btn_back:
                onBackPressed();
                break;

            case R.id.img_btn_home:
                // Starting HomeActivity and then finishing removes this screen from the back
                // stack.
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;

            case R.id.btn_next:
                // opSession is sent as it stands. If timings have not loaded or no session was
                // chosen, it is still "".
                if (!selectedDate.equals(""))
                    getAvailableTokensApi(selectedDate, opSession, selectedDay);
                else
                    Toast.makeText(getApplicationContext(), "please select OP Date", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Fetches the doctor's OP hours for each weekday and appends one row per day to ll_container.
     * A non-cancelable loading dialog blocks input meanwhile. Every outcome hides it again: rows
     * added, no data, a false success flag, bad JSON or a network error.
     */
    private void appointmentTimeApi() {
        loadingDialogBar.showDialog("Loading...");
        loadingDialogBar.setCancelable(false);

        // The queue comes from BaseApp and is shared by all four requests in this file.
        RequestQueue requestQueue = BaseApp.requestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_DOCTOR_OP_TIME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("otp_time" + response.toString());
                        Log.d("OUTPUT_TIME", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // status is read as a string and parsed again. This works whether the
                            // server nests it as an object or sends it as JSON text, because
                            // getString returns an object's JSON text.
                            JSONObject statusObj = new JSONObject(jsonObject.getString("status"));

                            if (statusObj.getString("success").equals("true")) {
                                // success and hasdata are compared as the text "true". getString
                                // turns a JSON boolean into that same text.
                                if (statusObj.getString("hasdata").equals("true")) {
                                    // hasdata = true
                                    JSONArray opTimeArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < opTimeArray.length(); i++) {
                                        JSONObject dataObj = opTimeArray.getJSONObject(i);

                                        String kMorningStart = dataObj.getString("morning_start");
                                        String kMorningEnd = dataObj.getString("morning_end");
                                        String kEveningStart = dataObj.getString("evening_start");
                                        String kEveningEnd = dataObj.getString("evening_end");
                                        // An empty start and end give " to ", which trims to "to".
                                        // That is how a session with no hours is detected below.
                                        String morningTiming = (kMorningStart + " to " + kMorningEnd);
                                        String eveningTiming = (kEveningStart + " to " + kEveningEnd);
                                        String day = dataObj.getString("day");

                                        // A day is listed if at least one session has hours. For
                                        // example, morning 9 AM to 1 PM with empty evening fields
                                        // gives one row with the evening line hidden.
                                        if (!morningTiming.trim().equals("to") || !eveningTiming.trim().equals("to")) {
                                            View addOpTimeView = getLayoutInflater().inflate(R.layout.add_op_time, null);
                                            tv_op_day = addOpTimeView.findViewById(R.id.tv_op_day);
                                            tv_mng_op_time = addOpTimeView.findViewById(R.id.tv_mng_op_time);
                                            tv_evng_op_time = addOpTimeView.findViewById(R.id.tv_evng_op_time);
                                            // Shortens the day to at most three uppercase letters,
                                            // so "Monday" becomes "MON". Shorter values are kept
                                            // whole instead of throwing.
                                            String subDay = day.substring(0, Math.min(day.length(), 3)).toUpperCase();
                                            tv_op_day.setText(subDay);

                                            if (morningTiming.toString().trim().equals("to"))
                                                tv_mng_op_time.setVisibility(View.GONE);
                                            else
                                                tv_mng_op_time.setText(morningTiming.toLowerCase());

                                            if (eveningTiming.toString().trim().equals("to"))
                                                tv_evng_op_time.setVisibility(View.GONE);
                                            else
                                                tv_evng_op_time.setText(eveningTiming.toLowerCase());

                                            // Rows are appended without clearing the container
                                            // first. Only onCreate calls this method.
                                            ll_container.addView(addOpTimeView);
                                        }
                                    }
                                    // Runs only after every row is added. A JSONException midway
                                    // leaves the earlier rows in place and hides the dialog in the
                                    // catch.
                                    loadingDialogBar.hideDialog();
                                } else {
                                    // hasdata = false
                                    loadingDialogBar.hideDialog();
                                    // With no data the server's own message is shown and
                                    // ll_container stays empty.
                                    snackbar = Snackbar.make(layout, statusObj.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            } else {
                                //success0
                                loadingDialogBar.hideDialog();
                                snackbar = Snackbar.make(layout, statusObj.getString("message"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialogBar.hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDialogBar.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("doctor_id", doctorId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for one date's session type. Unlike the weekly call it shows no loading dialog.
     * Failures are only printed, which leaves opSession as it was, i.e. "" after a calendar pick.
     */
    private void doctorOpTimingsApi(String selectedDate) {
        RequestQueue requestQueue = BaseApp.requestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_DOCTOR_OP_TIMINGS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("otp_time" + response.toString());
                        Log.d("OUTPUT_TIME", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject statusObj = new JSONObject(jsonObject.getString("status"));

                            if (statusObj.getString("success").equals("true")) {
                                if (statusObj.getString("hasdata").equals("true")) {
                                    // Here data is a single object for the date, not the per-day
                                    // array used by appointmentTimeApi.
                                    JSONObject opTimeObj = new JSONObject(jsonObject.getString("data"));
                                    String kMorningStart = opTimeObj.getString("morning_start");
                                    String kMorningEnd = opTimeObj.getString("morning_end");
                                    String kEveningStart = opTimeObj.getString("evening_start");
                                    String kEveningEnd = opTimeObj.getString("evening_end");
                                    String morningTiming = (kMorningStart + " to " + kMorningEnd);
                                    String eveningTiming = (kEveningStart + " to " + kEveningEnd);
                                    String op_timing = opTimeObj.getString("op_timing");

                                    // Each op_timing value becomes a session code: "M" for
                                    // morning, "E" for evening. For "both" the user picks in a
                                    // dialog. In the "both" case and for unknown values, opSession
                                    // stays "" until the user picks one.
                                    if (op_timing.equals("morning"))
                                        opSession = "M";
                                    else if (op_timing.equals("evening"))
                                        opSession = "E";
                                    else if (op_timing.equals("both"))
                                        alertOpTimings(morningTiming, eveningTiming);
                                    else {
                                        // Any other op_timing value is treated as no OP on that
                                        // day.
                                        snackbar = Snackbar.make(layout, "No OP available on selected day", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    }
                                } else {
                                    snackbar = Snackbar.make(layout, statusObj.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            } else {
                                //success0
                                snackbar = Snackbar.make(layout, statusObj.getString("message"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("doctor_id", doctorId);
                // This is the method parameter, which shadows the field. The request therefore
                // carries the date it was made for, even if the user picks another date before it
                // is sent.
                params.put("date", selectedDate);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Lets the user choose a session when the date has both. The radio labels show each time range
     * in lower case. Checking one writes "M" or "E" into opSession at once, before Submit is
     * pressed.
     */
    private void alertOpTimings(String morningTiming, String eveningTiming) {
        Dialog dialog = new Dialog(TokenSelectActivity.this);
        dialog.setContentView(R.layout.alert_op_timings);
        Button btn_submit = dialog.findViewById(R.id.btn_submit);
        RadioGroup rg_op_timings = dialog.findViewById(R.id.rg_op_timings);
        RadioButton rb_mng, rb_evng;
        rb_mng = dialog.findViewById(R.id.rb_mng);
        rb_evng = dialog.findViewById(R.id.rb_evng);

        rb_mng.setText(morningTiming.toLowerCase());
        rb_evng.setText(eveningTiming.toLowerCase());

        rb_mng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked event writes a value. Becoming unchecked leaves opSession to
                // the other button's handler.
                if (b)
                    opSession = "M";
            }
        });

        rb_evng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    opSession = "E";

            }
        });

        // Submit closes the dialog even when neither option is checked. In that case opSession
        // stays "".
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Loads the free tokens for one date and session, then opens the confirmation sheet. The
     * static list is replaced with an empty one before sending. On success each ticket becomes a
     * TokenData added to it.
     */
    private void getAvailableTokensApi(String selectedDate, String opSession, String selectedDay) {
        tokenDataArrayList = new ArrayList<>();

        RequestQueue requestQueue = BaseApp.requestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_AVAILABLE_TOKENS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("token_list" + response.toString());
                        Log.d("TOKENS_LIST", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject statusObj = new JSONObject(jsonObject.getString("status"));

                            if (statusObj.getString("success").equals("true")) {
                                //success
                                if (statusObj.getString("hasdata").equals("true")) {
                                    JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                                    JSONArray dataArray = dataObj.getJSONArray("available_tickets");

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject jsonObj = dataArray.getJSONObject(i);
                                        TokenData data = new TokenData();
                                        // tokenId is overwritten on every pass, so after the loop
                                        // it holds the last ticket's id until the user picks one
                                        // in the picker.
                                        tokenId = jsonObj.getString("id");
                                        data.setTokenId(jsonObj.getString("id"));
                                        data.setTokenNumber(jsonObj.getString("ticket_number"));
                                        // The key spellings must match the server's names exactly.
                                        // A missing key makes getString throw, and the catch then
                                        // skips the sheet.
                                        data.setDoctorId(jsonObj.getString("doctorId"));
                                        data.setAppointmentTime(jsonObj.getString("appointment_time"));

                                        tokenDataArrayList.add(data);
                                    }

                                    // Runs even when available_tickets is empty. The picker then
                                    // lists nothing.
                                    bottomSheetBookingConfirmation(selectedDay, selectedDate);
                                } else {
                                    snackbar = Snackbar.make(layout, statusObj.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            } else {
                                //success0
                                snackbar = Snackbar.make(layout, "Online booking closed please select another day", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                snackbar = Snackbar.make(layout, "Some error occurred -> " + error, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("doctor_id", doctorId);
                params.put("op_date", selectedDate);
                // These values are the method's parameters, fixed when Next was clicked, not the
                // fields' current values.
                params.put("op_session", opSession);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the booking sheet for the fetched tokens. Touching outside it does not close it. The
     * status views found here are stored in fields so that the hold-check response can update this
     * sheet.
     */
    public void bottomSheetBookingConfirmation(String day, String selectedDate) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TokenSelectActivity.this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_sheet_content_booking, findViewById(R.id.bottom_sheet));
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();

        ImageButton img_btn_close = bottomSheetDialog.findViewById(R.id.img_btn_close);
        Button btn_book_appointment = bottomSheetDialog.findViewById(R.id.btn_book_appointment);
        tv_appointment_date = bottomSheetDialog.findViewById(R.id.tv_appointment_date);
        et_select_ticket = bottomSheetDialog.findViewById(R.id.et_select_ticket);
        lottie_token_status = bottomSheetDialog.findViewById(R.id.lottie_token_status);
        tv_token_status = bottomSheetDialog.findViewById(R.id.tv_token_status);
        ll_token_container = bottomSheetDialog.findViewById(R.id.ll_token_container);

        // The header shows the weekday name, a comma, then the yyyy-MM-dd date.
        tv_appointment_date.setText(day + "," + selectedDate);
        // "Select Token" also marks that no token is picked yet. The Book button compares against
        // this exact text.
        et_select_ticket.setText("Select Token");

        et_select_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerTokenListItem();
            }
        });

        img_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        btn_book_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text other than the marker counts as a pick, and the picker writes the
                // appointment time there.
                if (et_select_ticket.getText().toString().equals("Select Token"))
                    Toast.makeText(getApplicationContext(), "Please select token", Toast.LENGTH_SHORT).show();
                else {
                    // isTokenAvailable is an activity field that the hold-status response sets.
                    // Picking a token clears it until that token's check answers.
                    if (isTokenAvailable) {
                        // selectedDate here is this method's parameter, the date the tokens were
                        // fetched for.
                        Bundle bundle = new Bundle();
                        bundle.putString("doctor_id", doctorId);
                        bundle.putString("doctor_image_id", doctorImageId);
                        bundle.putString("token_number", tokenNumber);
                        bundle.putString("token_id", tokenId);
                        bundle.putString("op_date", selectedDate);
                        bundle.putString("have_op_number", haveOpNumber);

                        Intent intent = new Intent(TokenSelectActivity.this, BookingProfileBasicActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Only the sheet is closed and this activity stays, so Back from the next
                        // screen returns here.
                        bottomSheetDialog.cancel();
                    } else
                        Toast.makeText(getApplicationContext(), "This token not available, Please select another token", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a second sheet listing tokenDataArrayList. A pick writes the token fields that the
     * booking sheet reads, and it starts the hold check.
     */
    public void spinnerTokenListItem() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TokenSelectActivity.this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_sheet_content, findViewById(R.id.bottom_sheet));
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();

        ListView listView = bottomSheetView.findViewById(R.id.bottomSheetListview);
        ImageButton img_btn_close = bottomSheetView.findViewById(R.id.img_btn_close);
        TextView tv_header = bottomSheetView.findViewById(R.id.tv_header);
        tv_header.setText("Select Token");

        // ArrayAdapter fills each row of this layout with the item's toString(), so TokenData
        // decides what each token row shows.
        ArrayAdapter<TokenData> tokens = new ArrayAdapter<TokenData>(getApplicationContext(), R.layout.simple_spinner_item, tokenDataArrayList);
        listView.setAdapter(tokens);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                TokenData data = tokenDataArrayList.get(pos);
                // Saving the picked id and number in the fields is what the booking bundle sends
                // onward. This happens before the hold check.
                tokenId = data.getTokenId();
                tokenNumber = data.getTokenNumber();
                isTokenAvailable = false;
                String appointmentTime = data.getAppointmentTime();

                // Without a connection no check is made. isTokenAvailable then stays false and
                // Book refuses this token.
                if (Utilities.hasActiveInternetConnection(getApplicationContext()))
                    checkTokenHoldStatusApi(tokenId);
                else {
                    snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

                // The booking sheet field shows the appointment time, not the token number.
                et_select_ticket.setText(appointmentTime);
                // The picker closes right after a pick, before the hold check answers.
                bottomSheetDialog.cancel();
            }
        });

        img_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
    }

    /**
     * Asks the server to hold the picked token for this user. A token counts as available only
     * when the success flag is true and the message is exactly "Token selected successfully". Any
     * other message counts as unavailable.
     */
    private void checkTokenHoldStatusApi(String tokenId) {
        loadingDialogBar.showDialog("Loading...");
        loadingDialogBar.setCancelable(false);

        RequestQueue requestQueue = BaseApp.requestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CHECK_TOKEN_HOLD_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("otp_time" + response.toString());
                        Log.d("OUTPUT_TIME", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject statusObj = new JSONObject(jsonObject.getString("status"));

                            if (statusObj.getString("success").equals("true")) {
                                if (statusObj.getString("message").equals("Token selected successfully")) {
                                    // token available
                                    ll_token_container.setVisibility(View.GONE);
                                    tv_token_status.setVisibility(View.GONE);
                                    tv_token_status.setTextColor(getResources().getColor(R.color.green_dark));
                                    tv_token_status.setText("TOKEN AVAILABLE");
                                    // Both branches hide the container and the status text, so
                                    // this animation is what shows the result. The text and its
                                    // colour still change on the hidden view.
                                    lottie_token_status.setAnimation(R.raw.done);
                                    lottie_token_status.playAnimation();
                                    isTokenAvailable = true;
                                } else {
                                    // token not available
                                    ll_token_container.setVisibility(View.GONE);
                                    tv_token_status.setVisibility(View.GONE);
                                    tv_token_status.setTextColor(getResources().getColor(R.color.red_2));
                                    tv_token_status.setText("Online booking closed please select another day");
                                    lottie_token_status.setAnimation(R.raw.no_token);
                                    lottie_token_status.playAnimation();
                                    isTokenAvailable = false;
                                }

                                loadingDialogBar.hideDialog();
                            } else {
                                //success0
                                loadingDialogBar.hideDialog();
                                // A false success flag leaves isTokenAvailable as the picker set
                                // it, false.
                                snackbar = Snackbar.make(layout, statusObj.getString("message"), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialogBar.hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error also leaves isTokenAvailable false, so Book refuses the token.
                loadingDialogBar.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This is the parameter, not the field. When the picker calls this method, both
                // hold the picked id.
                params.put("op_ticket_no", tokenId);
                params.put("uid", userId);
                return params;
            }
        };

        // 30 second timeout per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a hint and sets the flag. The flag is never cleared, so for
        // the rest of the activity's life every later press takes the default back action at once.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
