/*
 * Lets the user pick a city from a list fetched over HTTP, and stores that choice for the home
 * screen. onCreate wires up the views and calls getLocationApi when a connection is available; a
 * swipe-to-refresh gesture calls it again. getLocationApi sends a Volley GET, parses the status
 * block and the data array into LocationData items, and binds them to the RecyclerView through
 * LocationListDataAdapter. Tapping an item writes location_id and location_name to the default
 * SharedPreferences, opens HomeActivity and closes this screen.
 */
package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.vcast.bop.bookmyop.adapter.LocationListDataAdapter;
import apps.vcast.bop.bookmyop.model.LocationData;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLocationActivity extends AppCompatActivity implements View.OnClickListener {

    View headerView;

    SharedPreferences prefs;

    ArrayList<LocationData> locationDataArrayList;
    /**
     * Held statically, so it points at the list view of whichever instance ran onCreate last.
     */
    public static RecyclerView recycler_view;
    ImageButton img_btn_back, img_btn_home;
    LinearLayout layout;
    SwipeRefreshLayout swipeRefreshLayout;
    LocationListDataAdapter locationListDataAdapter;
    /**
     * Static like recycler_view; view_no_internet is shown when onCreate finds no connection,
     * while view_no_data is only looked up here.
     */
    public static View view_no_data, view_no_internet;
    LoadingDialogBar loadingDialogBar;
    Snackbar snackbar;
    private Utilities utilities;

    /**
     * Set by the first back press and not cleared anywhere in this class, so every press after the
     * first one leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);

        utilities = new Utilities(this);
        loadingDialogBar = new LoadingDialogBar(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        recycler_view = findViewById(R.id.recyclerView);
        headerView = findViewById(R.id.view_header_container);
        img_btn_back = headerView.findViewById(R.id.img_btn_back);
        img_btn_home = headerView.findViewById(R.id.img_btn_home);

        view_no_data = findViewById(R.id.view_no_data);
        view_no_internet = findViewById(R.id.view_no_internet);

        layout = findViewById(R.id.layout);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recycler_view.addItemDecoration(itemDecoration);

        // SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because getLocationApi shows its own blocking
                // loading dialog; unlike onCreate, no connectivity check is made before this
                // request.
                swipeRefreshLayout.setRefreshing(false);
                getLocationApi();
            }
        });

        // Connectivity is checked only here, at creation; when offline nothing is fetched until
        // the user swipes to refresh.
        if (Utilities.hasActiveInternetConnection(ChooseLocationActivity.this)) {
            getLocationApi();
        } else {
            view_no_internet.setVisibility(View.VISIBLE);
        }

        img_btn_back.setOnClickListener(this);
        img_btn_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_btn_back:
                onBackPressed();
                break;

            case R.id.img_btn_home:
                // Goes to HomeActivity with a slide transition and finishes, so back from home
                // does not return to this list.
                startActivity(new Intent(ChooseLocationActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
        }
    }

    private void getLocationApi(){
        // A fresh list per call, so a refresh replaces the previous items instead of appending to
        // them.
        locationDataArrayList = new ArrayList<>();
        loadingDialogBar.showDialog("Loading...");
        // Non-cancelable, so the dialog stays up while the request is in flight; the response and
        // error paths below close it.
        loadingDialogBar.setCancelable(false);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                Config.GET_LOCATION_LIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("DATA12" + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    // The status value is read as text and parsed again, which works whether the
                    // server sends a nested object or a JSON string.
                    JSONObject jStatus = new JSONObject(jObj.getString("status"));

                    Log.d("response :", response.toString());
                    System.out.println("DATA12" + response.toString());
                    // A substring test, so any success text containing "true" is accepted, while
                    // "false" or "1" is not.
                    if (jStatus.getString("success").contains("true")) {
                        if (jStatus.getString("hasdata").contains("true")) {

                            JSONArray jsonArray = jObj.getJSONArray("data");

                            // Each element must carry city and id; a missing key throws
                            // JSONException, which drops the whole list and shows the generic
                            // error toast.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jRes = jsonArray.getJSONObject(i);

                                LocationData locationData = new LocationData();
                                locationData.setLocationName(jRes.getString("city"));
                                locationData.setLocationId(jRes.getString("id"));

                                locationDataArrayList.add(locationData);
                            }

                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setHasFixedSize(true);

                            // One vertical column, so the staggered grid lays items out as a plain
                            // list.
                            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                            recycler_view.setLayoutManager(staggeredGridLayoutManager);

                            locationListDataAdapter = new LocationListDataAdapter(getApplicationContext(), locationDataArrayList,
                                    new LocationListDataAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(LocationData locationData) {
                                            // The choice is saved with apply, which writes
                                            // asynchronously, before HomeActivity starts; finish
                                            // then removes this screen from the back stack.
                                            prefs = PreferenceManager.getDefaultSharedPreferences(ChooseLocationActivity.this);
                                            SharedPreferences.Editor preferenceEditor = prefs.edit();

                                            preferenceEditor.putString("location_id", locationData.getLocationId());
                                            preferenceEditor.putString("location_name", locationData.getLocationName());
                                            preferenceEditor.apply();

                                            Intent intent = new Intent(ChooseLocationActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            recycler_view.setAdapter(locationListDataAdapter);
                            recycler_view.setVisibility(View.VISIBLE);
                            loadingDialogBar.hideDialog();
                        } else {
                            // Success with no data only hides the list; the dialog is closed by
                            // the hideDialog call after this branch.
                            recycler_view.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure the server's message text is shown unchanged.
                        Toast.makeText(getApplicationContext(), jStatus.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    loadingDialogBar.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(ChooseLocationActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                // Network failures and timeouts arrive here only after the retry policy below is
                // used up.
                Toast.makeText(ChooseLocationActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Left empty, so the request carries no parameters.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        int socketTimeout = 50000;
        // 50 s first timeout with 5 retries; with Volley's default multiplier of 1 each retry
        // doubles the wait, so the six attempts allow 50, 100, 200, 400, 800 and 1600 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Queued on the shared queue from BaseApp; Volley delivers the callbacks on the main
        // thread, so they can update views directly.
        RequestQueue requestQueue = BaseApp.requestQueue(ChooseLocationActivity.this);
        requestQueue.add(strReq);
    }

    @Override
    public void onBackPressed() {
        // Second and later presses perform the normal back action, which finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        // The first press only shows this hint, anchored to the root layout, and stays on the
        // screen.
        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
