/*
 * Shows one hospital's departments as a horizontal strip and the doctors of the chosen department
 * as a vertical list. onCreate reads hospital_id from the launching intent and, when online, calls
 * getDepartmentListApi. That response fills the strip and immediately loads the first department's
 * doctors through getDoctorsListApi. Tapping another department calls getDoctorsListApi again with
 * that id, and both requests post hospital_id. Tapping a doctor opens TokenSelectActivity with the
 * doctor's ids and op_number value, and this screen stays on the back stack.
 */
package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.vcast.bop.bookmyop.adapter.DepartmentDataAdapter;
import apps.vcast.bop.bookmyop.adapter.DoctorListDataAdapter;
import apps.vcast.bop.bookmyop.model.CategoriesData;
import apps.vcast.bop.bookmyop.model.DoctorData;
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

public class DoctorListActivity extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Empty until onCreate copies it from the intent extras; both requests post it as hospital_id.
     */
    String hospital_id = "";
    /**
     * Static, so both fields refer to the views of the most recently created instance.
     */
    public static RecyclerView horizontal_recycler_view, recycler_view;

    ArrayList<CategoriesData> categoriesDataArrayList;
    ArrayList<DoctorData> doctorDataArrayList;

    DepartmentDataAdapter categoriesDataAdapter;
    DoctorListDataAdapter doctorListDataAdapter;
    LoadingDialogBar loadingDialogBar;
    Snackbar snackbar;
    LinearLayout layout;
    private Utilities utilities;

    /**
     * Set by the first back press and not cleared in this class, so every later press leaves the
     * screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);

        utilities = new Utilities(this);
        loadingDialogBar = new LoadingDialogBar(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all the id stays empty; with extras that lack the key,
        // Bundle.getString yields null.
        if (bundle != null) {
            hospital_id = bundle.getString("hospital_id");
        }

        horizontal_recycler_view = findViewById(R.id.horizontal_recycler_view);
        recycler_view = findViewById(R.id.recyclerView);
        layout = findViewById(R.id.layout);

        // Checked once at creation; when offline only a snackbar is shown and neither list is
        // loaded.
        if (Utilities.hasActiveInternetConnection(DoctorListActivity.this)) {
            getDepartmentListApi();
        } else {
            snackbar = Snackbar.make(layout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    private void getDepartmentListApi() {
        // Rebuilt on each call so department items never accumulate.
        categoriesDataArrayList = new ArrayList<>();
        loadingDialogBar.showDialog("Loading...");
        loadingDialogBar.setCancelable(false);

        // POST, so the map from getParams below is sent as the form body carrying hospital_id.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.GET_DEPARTMENT_LIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("DEPART_LIST" + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    // The status value is read as text and parsed again, so a nested object and a
                    // JSON string are both accepted.
                    JSONObject jStatus = new JSONObject(jObj.getString("status"));

                    Log.d("response_depart :", response.toString());
                    System.out.println("DEPART_LIST" + response.toString());
                    // Substring tests: any success or hasdata text containing "true" passes.
                    if (jStatus.getString("success").contains("true")) {
                        if (jStatus.getString("hasdata").contains("true")) {

                            JSONArray jsonArray = jObj.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jRes = jsonArray.getJSONObject(i);

                                CategoriesData categoriesData = new CategoriesData();
                                // Each element needs id, dept_name and image_path; a missing key
                                // throws, so no adapter is set and the generic error toast
                                // appears.
                                categoriesData.setDepartmentId(jRes.getString("id"));
                                categoriesData.setDepartmentName(jRes.getString("dept_name"));
                                categoriesData.setDepartmentImage(jRes.getString("image_path"));

                                categoriesDataArrayList.add(categoriesData);
                                loadingDialogBar.hideDialog();
                            }

                            horizontal_recycler_view.setItemAnimator(new DefaultItemAnimator());
                            horizontal_recycler_view.setHasFixedSize(true);

                            // A single horizontal row, so the departments scroll sideways as one
                            // strip.
                            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                            horizontal_recycler_view.setLayoutManager(staggeredGridLayoutManager);

                            categoriesDataAdapter = new DepartmentDataAdapter(getApplicationContext(), categoriesDataArrayList,
                                    new DepartmentDataAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(CategoriesData categoriesData) {
                                            String departmentId = categoriesData.getDepartmentId();

                                            // Each tap starts a new doctor request, and the
                                            // vertical list is replaced when its response arrives.
                                            getDoctorsListApi(departmentId);
                                        }
                                    });
                            horizontal_recycler_view.setAdapter(categoriesDataAdapter);
                            horizontal_recycler_view.setVisibility(View.VISIBLE);

                            // Selects the first department automatically so doctors appear without
                            // a tap; with an empty data array no doctor request is sent.
                            if(!categoriesDataArrayList.isEmpty()){
                                String departmentId = categoriesDataArrayList.get(0).getDepartmentId();

                                getDoctorsListApi(departmentId);
                            }
                        } else {
                            // When hasdata is not true the strip is hidden and no doctor request
                            // follows.
                            horizontal_recycler_view.setVisibility(View.GONE);
                            loadingDialogBar.hideDialog();
                        }
                    } else {
                        // On failure the server's message text is shown unchanged.
                        Toast.makeText(getApplicationContext(), jStatus.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    loadingDialogBar.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(DoctorListActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                Toast.makeText(DoctorListActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("hospital_id", hospital_id);

                return params;
            }

        };

        int socketTimeout = 50000;
        // 50 s first timeout and up to 5 retries; with the default multiplier of 1 the waits run
        // 50, 100, 200, 400, 800 and 1600 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = BaseApp.requestQueue(DoctorListActivity.this);
        requestQueue.add(strReq);
    }

    private void getDoctorsListApi(String departmentId) {
        // Replaced for each department, so switching departments never mixes their doctors.
        doctorDataArrayList = new ArrayList<>();
        loadingDialogBar.showDialog("Loading.....");
        loadingDialogBar.setCancelable(false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.GET_DOCTORS_LIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("DOCTOR_LIST" + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    JSONObject jStatus = new JSONObject(jObj.getString("status"));

                    Log.d("response_doctor :", response.toString());
                    System.out.println("DOCTOR_LIST" + response.toString());
                    if (jStatus.getString("success").contains("true")) {
                        if (jStatus.getString("hasdata").contains("true")) {

                            JSONArray jsonArray = jObj.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jRes = jsonArray.getJSONObject(i);

                                DoctorData doctorData = new DoctorData();
                                // uid and id are separate fields: uid is passed on as
                                // doctor_image_id and id as doctor_id.
                                doctorData.setId(jRes.getString("uid"));
                                doctorData.setDoctorId(jRes.getString("id"));
                                doctorData.setDoctorName(jRes.getString("name"));
                                doctorData.setDepartmentName(jRes.getString("dept_name"));
                                // op_number is kept as text and passed unchanged to
                                // TokenSelectActivity as have_op_number.
                                doctorData.setHaveOpNumber(jRes.getString("op_number"));
                                doctorData.setDesignationName(jRes.getString("designation_name"));

                                doctorDataArrayList.add(doctorData);
                            }

                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setHasFixedSize(true);

                            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                            recycler_view.setLayoutManager(staggeredGridLayoutManager);

                            doctorListDataAdapter = new DoctorListDataAdapter(getApplicationContext(), doctorDataArrayList,
                                    new DoctorListDataAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(DoctorData doctorData) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("doctor_id", doctorData.getDoctorId());
                                            bundle.putString("doctor_image_id", doctorData.getId());
                                            bundle.putString("have_op_number", doctorData.getHaveOpNumber());

                                            Intent intent = new Intent(DoctorListActivity.this, TokenSelectActivity.class);
                                            intent.putExtras(bundle);
                                            // No finish here, so back from TokenSelectActivity
                                            // returns to this list with the same department shown.
                                            startActivity(intent);
                                        }
                                    });
                            recycler_view.setAdapter(doctorListDataAdapter);
                            recycler_view.setVisibility(View.VISIBLE);
                            loadingDialogBar.hideDialog();
                        } else {
                            // For a department with no doctors, the vertical list is hidden while
                            // the department strip stays visible.
                            recycler_view.setVisibility(View.GONE);
                            loadingDialogBar.hideDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jStatus.getString("message"), Toast.LENGTH_LONG).show();
                    }

                    loadingDialogBar.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(DoctorListActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                Toast.makeText(DoctorListActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("hospital_id", hospital_id);
                // departmentId is captured from the caller, so each request asks for the
                // department that was tapped or auto-selected.
                params.put("department_id", departmentId);

                return params;
            }

        };

        int socketTimeout = 50000;
        // Same policy as the department request: a 50 s first timeout, doubled on each of up to 5
        // retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = BaseApp.requestQueue(DoctorListActivity.this);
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
