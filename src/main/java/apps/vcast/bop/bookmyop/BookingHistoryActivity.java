/*
 * Shows the signed-in user's outpatient booking history as a single-column list and lets each row
 * send a cancel-or-shift request. onCreate reads the user id from default shared preferences, asks
 * for phone permissions on Android 6.0 and later, and wires the views. It starts the history POST
 * only when a connection check passes; otherwise it shows the no-internet view. The list adapter
 * receives a CancelItemClickListener that runs bookingCancelApi, and a successful cancel reply
 * without data places a phone call through callByPhone. Both network methods show a non-cancelable
 * loading dialog before queuing and hide it on each handled response or error branch.
 */
package apps.vcast.bop.bookmyop;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.vcast.bop.bookmyop.adapter.BookingHistoryDataAdapter;
import apps.vcast.bop.bookmyop.model.BookingHistoryData;
import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.LoadingDialogBar;
import apps.vcast.bop.bookmyop.utilities.Utilities;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back and home buttons both route through the
 * single onClick switch below.
 */
public class BookingHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView recycler_view;
    LoadingDialogBar loadingDialogBar;
    BookingHistoryDataAdapter bookingHistoryDataAdapter;
    /**
     * Replaced with a fresh list at the start of each getBookingHistoryApi call, filled from the
     * reply, sorted, then handed to a new adapter.
     */
    ArrayList<BookingHistoryData> bookingHistoryDataArrayList;
    ImageButton img_btn_back,img_btn_home;
    public View view_no_data,view_no_internet;
    SharedPreferences prefs;
    String userId = "";
    private Utilities utilities;
    private static final int MY_REQUEST_CODE = 1001;
    private static final int MY_PERMISSIONS_REQUEST_PHONE = 1;
    private boolean mPhoneStatus = false;
    private boolean mCallStatus = false;
    private int totalItems = 0;
    private int visibleItems = 5;
    private List<BookingHistoryData> displayedItems = new ArrayList<BookingHistoryData>();
    Snackbar snackbar;
    CancelItemClickListener itemClickListener;
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        utilities = new Utilities(this);
        loadingDialogBar = new LoadingDialogBar(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here; getParams reads this field later, when Volley builds the request body,
        // so it must be set before the history request is queued.
        userId = prefs.getString("user_id", "");
        // Runtime permission requests exist only from API 23 (M); on older releases permissions
        // are granted at install time, so the check is skipped. The boolean result is not used
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPhonePermissions();
        }

        recycler_view = findViewById(R.id.recyclerView);
        view_no_data = findViewById(R.id.view_no_data);
        view_no_internet = findViewById(R.id.view_no_internet);
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_home = findViewById(R.id.img_btn_home);
        layout = findViewById(R.id.layout);


        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);

        // Handed to the adapter so a row can report its op id and action back to the activity.
        // Connectivity is rechecked on every tap, so a lost connection shows the no-internet view
        // instead of queuing a request.
        itemClickListener = new CancelItemClickListener() {
            @Override
            public void onClick(String opId,String action) {

                if (Utilities.hasActiveInternetConnection(getApplicationContext())) {
                    bookingCancelApi(opId,action);
                } else {
                    view_no_internet.setVisibility(View.VISIBLE);
                }

            }
        };

        // The history request goes out only when the connection check passes; otherwise the list
        // stays empty and the no-internet view is shown.
        if (Utilities.hasActiveInternetConnection(this)) {
            getBookingHistoryApi();
        } else {
            view_no_internet.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: open HomeActivity with the left-in/right-out slide, then
        // finish this activity so it is not left on the back stack.
        switch (v.getId()) {
            case R.id.img_btn_back:
                startActivity(new Intent(this,HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
            case R.id.img_btn_home:
                startActivity(new Intent(this,HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
        }
    }

    /**
     * POSTs user_id to Config.GET_OP_HISTORY and builds the list from the reply. The reply must be
     * a JSON object with a "status" entry holding "success", "hasdata" and, on failure, "message";
     * on success with data it must also hold a "patient_details" array.
     */
    private void getBookingHistoryApi() {
        bookingHistoryDataArrayList = new ArrayList<>();
        // Non-cancelable, so the user cannot dismiss it; every branch of both Volley callbacks
        // hides it again.
        loadingDialogBar.showDialog("Loading.....");
        loadingDialogBar.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_OP_HISTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("DATA15" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Reading "status" with getString and re-parsing it works both when
                            // the server nests a JSON object (its text is re-parsed) and when it
                            // sends that object encoded as a string.
                            JSONObject statusObj = new JSONObject(jsonObject.getString("status"));
                            System.out.println("RESP_GET_OP_HISTORY" + response.toString());
                            Log.d("RESP_GET_OP_HISTORY :", response.toString());
                            // A substring test, not equality: "true" passes, and so does any value
                            // that contains it. Anything else, such as "false", falls to the
                            // branch that toasts the server message.
                            if (statusObj.getString("success").contains("true")) {
                                if (statusObj.getString("hasdata").contains("true")) {

                                    // Each element must carry all eleven keys read below; a
                                    // missing key makes getString throw JSONException, which skips
                                    // the rest, shows the generic toast and never attaches an
                                    // adapter.
                                    JSONArray jsonArray = jsonObject.getJSONArray("patient_details");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objArr = jsonArray.getJSONObject(i);
                                        BookingHistoryData bookingHistoryData = new BookingHistoryData();

                                        bookingHistoryData.setDoctorName(objArr.getString("doctor"));
                                        bookingHistoryData.setDoctorId(objArr.getString("doctorid"));
                                        bookingHistoryData.setHospitalName(objArr.getString("hospital_name"));
                                        bookingHistoryData.setDate(objArr.getString("op_date"));
                                        bookingHistoryData.setPatientName(objArr.getString("patient_name"));
                                        bookingHistoryData.setTokenNo(objArr.getString("appointment_time"));
                                        bookingHistoryData.setOpId(objArr.getString("opId"));
                                        bookingHistoryData.setOpNumber(objArr.getString("Opnumber"));
                                        bookingHistoryData.setAmount(objArr.getString("amount"));
                                        bookingHistoryData.setHospitalAddress(objArr.getString("hospital_address"));
                                        bookingHistoryData.setBookingDate(objArr.getString("booked_date"));

                                        bookingHistoryDataArrayList.add(bookingHistoryData);

                                    }

                                    // Matches the op_date form; one formatter instance is shared
                                    // by every comparison during the sort, which runs on the main
                                    // thread.
                                    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                    // Newest OP date first
                                    Comparator<BookingHistoryData> toDateComparator = new Comparator<BookingHistoryData>() {
                                        @Override
                                        public int compare(BookingHistoryData left, BookingHistoryData right) {
                                            try {
                                                Date leftDate = dateFormat.parse(left.getDate());
                                                Date rightDate = dateFormat.parse(right.getDate());
                                                // Arguments are reversed (right against left), so a
                                                // later date compares as smaller and sorts first,
                                                // giving newest-first order.
                                                return rightDate.compareTo(leftDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // An op_date that does not parse makes the pair
                                            // compare as equal, so such rows keep their relative
                                            // server order instead of aborting the sort.
                                            return 0;
                                        }
                                    };

                                    // Collections.sort is stable, so bookings with the same op
                                    // date stay in the order the server sent them.
                                    Collections.sort(bookingHistoryDataArrayList, toDateComparator);


                                    recycler_view.setItemAnimator(new DefaultItemAnimator());
                                    recycler_view.setHasFixedSize(true);
                                    // A span count of 1 in the vertical direction gives one
                                    // full-width column, which behaves like a plain vertical list.
                                    final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                                    recycler_view.setLayoutManager(layoutManager);
                                    // A new adapter is created on every load rather than updating
                                    // an existing one, so the listener and list passed here are
                                    // the ones the rows use.
                                    bookingHistoryDataAdapter  = new BookingHistoryDataAdapter(BookingHistoryActivity.this, bookingHistoryDataArrayList, itemClickListener);
                                    recycler_view.setAdapter(bookingHistoryDataAdapter);
                                    bookingHistoryDataAdapter.notifyDataSetChanged();

                                    recycler_view.setVisibility(View.VISIBLE);
                                    view_no_data.setVisibility(View.GONE);
                                    loadingDialogBar.hideDialog();
                                } else {
                                    recycler_view.setVisibility(View.GONE);
                                    view_no_data.setVisibility(View.VISIBLE);
                                    loadingDialogBar.hideDialog();
                                }
                            } else {
                                // The server reported failure; its "message" string is shown. If
                                // "message" is absent, getString throws and the catch below shows
                                // the generic toast instead.
                                loadingDialogBar.hideDialog();
                                Toast.makeText(getApplicationContext(), statusObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialogBar.hideDialog();
                            Toast.makeText(BookingHistoryActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialogBar.hideDialog();
                        // Network failures and timeouts land here; the VolleyError's text is
                        // appended to the toast.
                        Toast.makeText(BookingHistoryActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();


                //Adding parameters
                params.put("user_id", userId);

                System.out.println("params" + params);
                //returning parameters
                return params;
            }
        };
        int socketTimeout = 50000;//50 seconds
        // One try, no retries, so a silent server holds the modal dialog for 50 s at most.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        //Creating a Request Queue
        RequestQueue requestQueue = BaseApp.requestQueue(BookingHistoryActivity.this);
        //Adding request to the queue
        requestQueue.add(stringRequest);

    }



    /**
     * Returns true only when both READ_PHONE_STATE and CALL_PHONE are granted. Otherwise it
     * requests both together under MY_PERMISSIONS_REQUEST_PHONE and returns false; the user's
     * answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPhonePermissions() {
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int callPhonePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        if ((readPhoneStatePermission == PackageManager.PERMISSION_GRANTED) && (callPhonePermission == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_PHONE);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_PHONE);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE: {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                        }
                    } else if (Manifest.permission.CALL_PHONE.equals(permissions[i])) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
                        }
                    }
                }
            }
            break;
        }

    }

    /**
     * POSTs op_id to Config.CANCEL_SHIFT_OP. A success reply with data only hides the dialog, a
     * success reply without data also starts a phone call, and a failure reply toasts the server
     * message. The list is not reloaded in any of these branches.
     */
    private void bookingCancelApi(String opId, String action) {

        loadingDialogBar.showDialog("Loading.....");
        loadingDialogBar.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CANCEL_SHIFT_OP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("DATA15" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject statusObj = new JSONObject(jsonObject.getString("status"));
                            System.out.println("RESP_BOOKING_CANCEL" + response.toString());
                            Log.d("RESP_BOOKING_CANCEL :", response.toString());
                            if (statusObj.getString("success").contains("true")) {
                                if (statusObj.getString("hasdata").contains("true")) {
                                    loadingDialogBar.hideDialog();
                                } else {
                                    // The call intent starts before the dialog is hidden; if
                                    // CALL_PHONE is not granted, callByPhone returns without
                                    // calling and only the dialog closes.
                                    callByPhone();
                                    loadingDialogBar.hideDialog();
                                }
                            } else {
                                loadingDialogBar.hideDialog();
                                Toast.makeText(getApplicationContext(), statusObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialogBar.hideDialog();
                            Toast.makeText(BookingHistoryActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialogBar.hideDialog();
                        Toast.makeText(BookingHistoryActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();


                //Adding parameters
                params.put("op_id", opId);

                System.out.println("params" + params);
                //returning parameters
                return params;
            }
        };
        int socketTimeout = 50000;//50 seconds
        // No retries: the cancel or shift request is sent once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        //Creating a Request Queue
        RequestQueue requestQueue = BaseApp.requestQueue(BookingHistoryActivity.this);
        //Adding request to the queue
        requestQueue.add(stringRequest);

    }


    /**
     * Places a call to a fixed number with ACTION_CALL, which dials directly without the dialer's
     * confirmation and so needs CALL_PHONE. Without that permission it returns silently, and a
     * device with no activity to handle the intent only gets a log entry.
     */
    public void callByPhone() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // FLAG_ACTIVITY_NEW_TASK starts the call activity in its own task rather than stacking
            // it on this one.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel: 5550100123"));
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Log.e("Calling a Phone Number", "Call failed", activityException);
        }
    }



    @Override
    public void onBackPressed() {
        // A second press within 2 s opens HomeActivity and finishes this activity.
        if(doubleBackToExitPressedOnce) {
            startActivity(new Intent(this,HomeActivity.class));
            finish();
            return;
        }
        // The first press sets the flag and shows the snackbar; the delayed runnable on the main
        // looper clears the flag after 2000 ms, closing the window for the second press.
        this.doubleBackToExitPressedOnce = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        // The snackbar is anchored to the layout view looked up in onCreate, so that view must
        // exist in activity_booking_history.
        snackbar = Snackbar
                .make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
