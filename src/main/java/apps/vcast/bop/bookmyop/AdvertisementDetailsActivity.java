/*
 * Shows one advertisement passed in through the launching Intent and lets the user submit a name
 * and mobile number for it. onCreate reads the AdvertisementData parcel and fills the heading and
 * description. It feeds the sub-location and service lists into two spinners, hiding the
 * sub-location picker unless the advertisement has sub-locations and hiding the service picker
 * when there is only one service. The sub-location listener keeps subLocationId in step with the
 * selection. The submit click validates both fields before advertiseCheckApi posts them, together
 * with the stored district and the advertisement id. A successful reply opens HomeActivity; any
 * other outcome hides the loading dialog and leaves this screen in place.
 */
package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import apps.vcast.bop.bookmyop.model.AdvertisementData;
import apps.vcast.bop.bookmyop.model.ServiceData;
import apps.vcast.bop.bookmyop.model.SubLocationData;
import apps.vcast.bop.bookmyop.utilities.Config;
import apps.vcast.bop.bookmyop.utilities.LoadingDialogBar;
import apps.vcast.bop.bookmyop.utilities.Utilities;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    LoadingDialogBar loadingDialogBar;
    SharedPreferences prefs;
    Snackbar snackbar;
    /**
     * Form state shared by onCreate, the selection listener, onClick and getParams; getParams
     * reads these when the request is built, so they must be filled in before advertiseCheckApi
     * runs, and subLocationId stays unset until the user picks a sub-location.
     */
    String mobileNumber, location_id,subLocationId, name, advertisementDistrictId, advertisementId,hasSubLocation;
    TextInputEditText et_name, et_mobile_number;
    TextView tv_desc, tv_head;
    LinearLayout layout;
    Utilities utilities;
    AppCompatButton btn_submit;
    MaterialSpinner sp_sub_location, sp_service;
    ArrayAdapter subLocationAdapter, serviceAdapter;

    /**
     * Held as a field so the selection listener can map a spinner position back to its
     * SubLocationData; it is the same list the adapter displays, so positions line up one to one.
     */
    List<SubLocationData> subLocationDataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_details);
        utilities = new Utilities(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadingDialogBar = new LoadingDialogBar(this);
        et_name = findViewById(R.id.et_name);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        layout = findViewById(R.id.layout);
        tv_head = findViewById(R.id.tv_head);
        tv_desc = findViewById(R.id.tv_desc);
        sp_sub_location = findViewById(R.id.sp_sub_location);
        sp_service = findViewById(R.id.sp_service);
        btn_submit = findViewById(R.id.btn_submit);

        sp_sub_location.setLabel("Choose Location");
        sp_service.setLabel("Choose Service");


        // District id saved in default preferences under "location_id"; when it was never saved,
        // the empty-string default is what gets sent as the district parameter.
        location_id = prefs.getString("location_id", "");

        // The whole advertisement arrives as a Parcelable extra; when it is missing, each of the
        // three blocks below is skipped and the screen keeps empty text and unpopulated spinners.
        AdvertisementData advertisementData = getIntent().getParcelableExtra("AdvertisementData");

        if (advertisementData != null) {
            hasSubLocation = advertisementData.getHasSubLocation();
            String heading = advertisementData.getHeading();
            String desc = advertisementData.getDescription();
             advertisementId = advertisementData.getId();
             advertisementDistrictId = advertisementData.getAdvDistrictId();


            //set data
            tv_head.setText(heading);
            tv_desc.setText(desc);
            // Only the exact string "Yes" shows the sub-location picker; any other value hides it,
            // and the same test later decides what getParams sends for sub_location.
            if (hasSubLocation.equals("Yes")) {
                sp_sub_location.setVisibility(View.VISIBLE);
            } else {
                sp_sub_location.setVisibility(View.GONE);
            }
        }

        if (advertisementData != null) {
            subLocationDataList = advertisementData.getSubLocationDataList();
            setupSpinner(subLocationDataList);
        }

        if (advertisementData != null) {
            List<ServiceData> serviceDataList = advertisementData.getServiceDataList();
            setupSpinnerServices(serviceDataList);
            // With a single service there is nothing to choose, so the picker is hidden; an empty
            // list, or two or more services, leaves it visible.
            if (serviceDataList.size() == 1) {
                sp_service.setVisibility(View.GONE);
            } else {
                sp_service.setVisibility(View.VISIBLE);
            }
        }

        // Spinner positions index straight into subLocationDataList, so picking position 2 takes
        // the third SubLocationData and stores its location id for the next submit.
        sp_sub_location.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (subLocationDataList != null) {
                    SubLocationData subLocationData = subLocationDataList.get(position);
                    subLocationId = subLocationData.getLocationId();
                } else {
                    Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_submit.setOnClickListener(this);


    }

    /**
     * Binds the sub-location list to its spinner; ArrayAdapter renders each row from the item's
     * toString() text inside the project's simple_spinner_item layout.
     */
    private void setupSpinner(List<SubLocationData> subLocationDataList) {

        // Creating  ArrayAdapter
        subLocationAdapter = new ArrayAdapter<SubLocationData>(this, R.layout.simple_spinner_item, subLocationDataList);

        // Drop down layout style
        subLocationAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_sub_location.setAdapter(subLocationAdapter);
    }

    /**
     * Same binding as setupSpinner, applied to the service list and its spinner.
     */
    private void setupSpinnerServices(List<ServiceData> serviceDataList) {

        // Creating  ArrayAdapter
        serviceAdapter = new ArrayAdapter<ServiceData>(this, R.layout.simple_spinner_item, serviceDataList);

        // Drop down layout style
        serviceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_service.setAdapter(serviceAdapter);
    }


    @Override
    public void onClick(View v) {
        // Only the submit button registers this activity as its click listener, so any other view
        // id falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.btn_submit:
                name = et_name.getText().toString().trim();
                mobileNumber = et_mobile_number.getText().toString().trim();
                // The name is checked before the number, so only the first failing field is
                // reported, and no request is sent until both checks pass.
                if (Utilities.isInvalidName(name)) {
                    snackbar = Snackbar.make(layout, "please enter valid name", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (Utilities.isInvalidMobileNo(mobileNumber)) {
                    snackbar = Snackbar.make(layout, "please enter valid mobile no", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    advertiseCheckApi();
                }
                break;
        }

    }

    /**
     * Posts the form to Config.SAVE_ADVERTISEMENT through the app-wide Volley queue; the loading
     * dialog is made non-cancelable so it stays up while the request is in flight, and each
     * success, failure and parse-error path below hides it again.
     */
    private void advertiseCheckApi() {
        loadingDialogBar.showDialog("Loading.....");
        loadingDialogBar.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SAVE_ADVERTISEMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DATA15" + response.toString());
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The status field is read as a string and parsed a second time, so it works
                    // whether the server sends a nested object or a JSON-encoded string holding
                    // one.
                    JSONObject statusObject = new JSONObject(responseObject.getString("status"));


                    System.out.println("RESP_BOOKING_CANCEL" + response.toString());
                    Log.d("RESP_BOOKING_CANCEL :", response.toString());
                    // Both flags are matched with contains, so any value holding "true" counts; a
                    // successful reply whose hasdata is not true just closes the dialog without
                    // showing a message.
                    if (statusObject.getString("success").contains("true")) {
                        if (statusObject.getString("hasdata").contains("true")) {

                            loadingDialogBar.hideDialog();
                            snackbar = Snackbar.make(layout, "submitted successfully", Snackbar.LENGTH_SHORT);
                            snackbar.show();

                            // After a successful save the home screen is started with a slide
                            // transition; this activity is not finished here, so it stays on the
                            // back stack behind it.
                            Intent in = new Intent(AdvertisementDetailsActivity.this, HomeActivity.class);
                            startActivity(in);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);

                        } else {
                            loadingDialogBar.hideDialog();
                        }
                    } else {
                        loadingDialogBar.hideDialog();
                        Toast.makeText(getApplicationContext(), statusObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialogBar.hideDialog();
                    Toast.makeText(AdvertisementDetailsActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogBar.hideDialog();
                Toast.makeText(AdvertisementDetailsActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("name", name);
                parameters.put("ph", mobileNumber);
                parameters.put("district", location_id);
                parameters.put("add_id", advertisementId);
                // When the advertisement has no sub-locations, the literal "nil" is sent in place
                // of a location id.
                parameters.put("sub_location", hasSubLocation.equals("Yes")?subLocationId:"nil");
                System.out.println("params" + parameters);
                return parameters;
            }
        };
        // Each attempt waits up to 50000 ms, and up to five retries follow a timeout or failure,
        // with the timeout grown by the default backoff multiplier after each one.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue shared through BaseApp runs the network call off the main thread and delivers
        // the listeners above back on the main thread, where touching views is allowed.
        BaseApp.requestQueue(this).add(stringRequest);
    }
}
