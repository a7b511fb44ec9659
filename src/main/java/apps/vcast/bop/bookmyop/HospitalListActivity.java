/*
 * Shows a searchable list of hospitals or clinics for the location saved in default shared
 * preferences, loaded from the server with a POST request. onCreate reads the saved location and
 * the type_id extra, and uses type_id to pick the empty-state text and the search hint. It starts
 * the request only when Utilities reports an active connection; otherwise it shows the no-internet
 * view. The response listener parses each entry into HospitalData, builds the adapter and shuffles
 * the list before it is shown, and the search box filters through that adapter once it exists.
 * Tapping an item opens DoctorListActivity, while back, home and the location bar lead to other
 * screens.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.vcast.bop.bookmyop.adapter.HospitalListDataAdapter;
import apps.vcast.bop.bookmyop.model.HospitalData;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalListActivity extends AppCompatActivity implements View.OnClickListener {

    SearchView searchView;
    LinearLayout layout;
    private Utilities utilities;
    Snackbar snackbar;
    SharedPreferences prefs;
    LoadingDialogBar loadingDialogBar;
    /**
     * These are static fields, so every instance of this activity shares them and they keep their
     * last values after the activity finishes.
     */
    public static View view_no_data, view_no_internet;
    TextView tv_no_data;
    ArrayList<HospitalData> hospitalDataArrayList;
    public static RecyclerView recycler_view;
    HospitalListDataAdapter hospitalListDataAdapter;
    ImageButton img_btn_back, img_btn_home;
    TextView tv_location_name;
    LinearLayout ll_location;
    /**
     * Only type_id starts as an empty string. location_name and location_id stay null until
     * onCreate reads them from preferences, and type_id is replaced by the intent extra whenever
     * extras exist.
     */
    String location_name, location_id, type_id = "";

    /**
     * The first back press sets this flag and a delayed handler post clears it 2000 ms later. A
     * second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);

        utilities = new Utilities(this);

        //progress dialog bar dialog
        loadingDialogBar = new LoadingDialogBar(this);

        //shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both fall back to an empty string when no location was saved. In that case the request
        // sends an empty city value and the header shows no name.
        location_id = prefs.getString("location_id", "");
        location_name = prefs.getString("location_name","");

        Bundle bundle = getIntent().getExtras();

        // Without extras, type_id keeps its empty default. That is not "0", so the clinic wording
        // is chosen below.
        if(bundle != null) {
            type_id = bundle.getString("type_id");
        }

        //id for recycler view
        recycler_view = findViewById(R.id.recyclerView);

        //empty data view
        view_no_data = findViewById(R.id.view_no_data);
        tv_no_data = view_no_data.findViewById(R.id.tv_no_data);

        //no internet view
        view_no_internet = findViewById(R.id.view_no_internet);

        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_home = findViewById(R.id.img_btn_home);
        tv_location_name = findViewById(R.id.tv_location_name);
        ll_location = findViewById(R.id.ll_location);
        layout = findViewById(R.id.layout);
        searchView = findViewById(R.id.search_view);

        tv_location_name.setText(location_name);

        // A type_id of "0" selects the hospital wording, and any other value, such as "1", selects
        // the clinic wording. The same string is sent as the type request parameter.
        if(type_id.equals("0")) {
            tv_no_data.setText("Hospitals not in list");
            searchView.setQueryHint("Search Hospitals.....");
        } else {
            tv_no_data.setText("Clinic not in list");
            searchView.setQueryHint("Search Clinics.....");
        }
        // The listener is attached before any data arrives. It does nothing until a successful
        // response has created the adapter.
        search(searchView);
        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);
        ll_location.setOnClickListener(this);

        if (Utilities.hasActiveInternetConnection(this)) {

            getHospitalListApi();

        }
        else {
            view_no_internet.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {

        // Back and home both return to HomeActivity, and the location bar opens
        // ChooseLocationActivity. Each case calls finish, so this screen is not left in the back
        // stack.
        switch (v.getId()) {
            case R.id.img_btn_back:
            case R.id.img_btn_home:
                startActivity(new Intent(HospitalListActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;

            case R.id.ll_location:
                Intent intent = new Intent(this, ChooseLocationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
        }
    }

    private void search(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {

                System.out.println("text1"+query);
                // Returning false lets the SearchView handle submit in its default way. Filtering
                // already happens on every text change.
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {

                // The adapter exists only after a response with data, so text typed before then,
                // or after an empty result, filters nothing.
                if(hospitalListDataAdapter != null) {

                    hospitalListDataAdapter.getFilter().filter(newText);
                }

                return true;
            }
        });
    }


    /**
     * Replaces the list, shows a non-cancelable loading dialog and queues a POST carrying city and
     * type. Both the response path and the error listener hide the dialog again.
     */
    private void getHospitalListApi() {

        hospitalDataArrayList = new ArrayList<>();

       loadingDialogBar.showDialog("Loading...");
       loadingDialogBar.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.GET_HOSPITAL_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("HOSPITAL_LIST"+response.toString());
                try {
                    JSONObject obj = new JSONObject(response.toString());

                    // The status value is read as a string and parsed again as its own object. Its
                    // success and hasdata flags are tested with contains, so any value containing
                    // "true" passes.
                    JSONObject status = new JSONObject(obj.getString("status"));

                    Log.d("response_hospital :", response.toString());
                    System.out.println("HOSPITAL_LIST"+ response.toString());

                    if(status.getString("success").contains("true")) {


                        if(status.getString("hasdata").contains("true")) {

                            // Every entry must have id, name, address and category. A missing key
                            // throws JSONException, the catch below hides the dialog and shows a
                            // generic toast, and entries parsed before the failure are never
                            // displayed.
                            JSONArray data = obj.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject jsonObject = data.getJSONObject(i);

                                HospitalData hospitalData = new HospitalData();

                                hospitalData.setHospitalId(jsonObject.getString("id"));
                                hospitalData.setHospitalName(jsonObject.getString("name"));
                                hospitalData.setHospitalAddress(jsonObject.getString("address"));
                                hospitalData.setHospitalCategory(jsonObject.getString("category"));

                                hospitalDataArrayList.add(hospitalData);

                            }


                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setHasFixedSize(true);

                            // A single span makes the staggered grid behave as a one-column
                            // vertical list.
                            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                            recycler_view.setLayoutManager(staggeredGridLayoutManager);

                            // The click handler passes the tapped item's hospital_id to
                            // DoctorListActivity and then finishes this screen, so pressing back
                            // there does not return here.
                            hospitalListDataAdapter = new HospitalListDataAdapter(getApplicationContext(), hospitalDataArrayList, new HospitalListDataAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(HospitalData hospitalData) {

                                    //pass extras
                                    Bundle bundle = new Bundle();
                                    bundle.putString("hospital_id", hospitalData.getHospitalId());

                                    Intent intent = new Intent(HospitalListActivity.this, DoctorListActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            recycler_view.setAdapter(hospitalListDataAdapter);

                            recycler_view.setVisibility(View.VISIBLE);

                            // Must run after the adapter is created, because it calls
                            // notifyDataSetChanged on it. Entries therefore appear in a new random
                            // order on each load.
                            shuffleAndRefreshRecyclerView();
                        }
                        else {

                            // When hasdata is not true, the list is hidden and the no-data view
                            // shows the text chosen in onCreate.
                            recycler_view.setVisibility(View.GONE);
                            view_no_data.setVisibility(View.VISIBLE);

                        }
                    }
                    else {
                        // When success is not true, only the server's message is shown and the
                        // views stay as they were.
                        Toast.makeText(getApplicationContext(),status.getString("message"), Toast.LENGTH_LONG).show();

                    }
                    // Reached after every branch that does not throw, so the dialog closes for
                    // success, empty and failed responses alike.
                    loadingDialogBar.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(HospitalListActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP statuses arrive here. The toast includes the
                // VolleyError text.
                loadingDialogBar.hideDialog();
                Toast.makeText(HospitalListActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("city", location_id);
                map.put("type", type_id);
                return map;
            }
        };
        //time out

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // The queue comes from BaseApp instead of being created on each call.
        RequestQueue requestQueue = BaseApp.requestQueue(this);
        requestQueue.add(stringRequest);


    }

    private void shuffleAndRefreshRecyclerView() {
        Collections.shuffle(hospitalDataArrayList);
        hospitalListDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            // The post runs on the main looper and clears the flag after 2000 ms, so presses
            // further apart each just show the snackbar again.
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
