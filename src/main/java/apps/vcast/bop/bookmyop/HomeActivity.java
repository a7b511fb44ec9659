/*
 * Home screen that sends taps on its tiles and rows to the app's other screens, shows a scrolling
 * line naming the stored hospital location, and fills a banner pager that advances on its own from
 * an advertisement request. onCreate reads location_name and location_id from the default shared
 * preferences and starts a POST request keyed by location_id. It then binds the views and
 * registers this activity as their click listener, so one onClick dispatches on the view id. The
 * banner Runnable is built inside the response, and onResume and onPause start and stop it through
 * one shared Handler. The screen also asks for phone permissions on Android 6.0 and later, needs
 * two back presses within two seconds to exit, and can open the store page for rating.
 */
package apps.vcast.bop.bookmyop;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import apps.vcast.bop.bookmyop.adapter.ImageAdapter;
import apps.vcast.bop.bookmyop.model.AdvertisementData;
import apps.vcast.bop.bookmyop.model.ServiceData;
import apps.vcast.bop.bookmyop.model.SubLocationData;
import apps.vcast.bop.bookmyop.utilities.Config;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the single onClick method below serves every view registered
 * in onCreate.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * layout is the root view and is used only as the anchor for the Snackbars this screen shows.
     */
    LinearLayout ll_clinic, ll_hospital, layout, ll_select_city, ll_refund_policy;
    ImageButton img_btn_profile,img_btn_select_city,
            img_btn_booking_history, img_btn_hospital,
            img_btn_clinic, img_btn_home_health_care, img_btn_announcement,
            img_btn_reviews, img_btn_about_us, img_btn_contact_us, img_btn_investors,img_btn_associate,
    ib_med_at_home,ib_scans,ib_labs,ib_patient_stay;
    /**
     * Read once in onCreate and only used to build the scrolling notification text.
     */
    String locationName;
    Snackbar snackbar;
    SharedPreferences prefs;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    String version_code;
    LottieAnimationView lottieAnimationView;
    TextView tv_notification;
    private static final int MY_REQUEST_CODE = 1001;
    private static final int RATE_APP_REQUEST_CODE = 123;
    int current_versionCode;
    ReviewManager reviewManager;
    private static final int MY_PERMISSIONS_REQUEST_PHONE = 1;
    private boolean mPhoneStatus = false;
    private boolean mCallStatus = false;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private AppUpdateInfo appUpdateInfo;
    /**
     * Starts as an empty string so it stays non-null when the package lookup in onCreate fails.
     */
    String currentVersion = "";
    private ImageAdapter adapter;
    private ViewPager viewPager;
    /**
     * Rebuilt on each advertisement request and shared by the ImageAdapter and the rotation
     * Runnable, which uses its size to wrap back to the first banner.
     */
    ArrayList<AdvertisementData> advertisementDataArrayList;
    private WormDotsIndicator dotsIndicator;
    /**
     * Created with the activity on the main thread, so posted callbacks run on the main thread.
     * onPause can cancel the rotation only because the same Handler both posts and removes it.
     */
    private final Handler handler = new Handler();
    /**
     * Stays null until a response arrives with success and hasdata; onResume checks for null so it
     * does not post before there is anything to rotate.
     */
    private Runnable update;
    /**
     * Sent as the "district" POST parameter when Volley calls getParams, so it must be read before
     * the request runs.
     */
    String location_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runtime permission prompts exist only from API 23 (M); on older versions these
        // permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        checkPhonePermissions();
        // Forces the light theme for the whole app process, whatever the system dark-mode setting
        // is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        prefs.getString("user_id", "");

        // Used only by requestReviewFlow to start the in-app review dialog.
        reviewManager = ReviewManagerFactory.create(this);

        locationName = prefs.getString("location_name", "");
        location_id = prefs.getString("location_id", "");
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                state.installStatus();
            }
        };

        //////////////.. ADVERTISEMENT API =-..................

        getAdvertisementApi();
        // If the package lookup throws, pInfo stays null and current_versionCode and
        // currentVersion keep their defaults of 0 and "".
        PackageInfo pInfo = null;
        try {
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo != null) {
            current_versionCode = pInfo.versionCode;
            currentVersion = pInfo.versionName;
        }

        layout = findViewById(R.id.layout);
        tv_notification = findViewById(R.id.tv_notification);
        lottieAnimationView = findViewById(R.id.lottie_home);
        img_btn_profile = findViewById(R.id.img_btn_profile);
        img_btn_select_city = findViewById(R.id.img_btn_select_city);
        ll_hospital = findViewById(R.id.ll_hospital);
        ll_clinic = findViewById(R.id.ll_clinic);
        ll_select_city = findViewById(R.id.ll_select_city);
        ll_refund_policy = findViewById(R.id.ll_refund_policy);
        img_btn_booking_history = findViewById(R.id.img_btn_booking_history);
        img_btn_hospital = findViewById(R.id.img_btn_hospital);
        img_btn_clinic = findViewById(R.id.img_btn_clinic);
        img_btn_home_health_care = findViewById(R.id.img_btn_home_health_care);
        ib_labs = findViewById(R.id.ib_labs);
        ib_med_at_home = findViewById(R.id.ib_med_at_home);
        ib_patient_stay = findViewById(R.id.ib_patient_stay);
        ib_scans = findViewById(R.id.ib_scans);
        img_btn_announcement = findViewById(R.id.img_btn_announcement);
        img_btn_reviews = findViewById(R.id.img_btn_reviews);
        img_btn_about_us = findViewById(R.id.img_btn_about_us);
        img_btn_contact_us = findViewById(R.id.img_btn_contact_us);
        img_btn_investors = findViewById(R.id.img_btn_investors);
        img_btn_associate = findViewById(R.id.img_btn_associate);

        viewPager = findViewById(R.id.viewPager);
        dotsIndicator = findViewById(R.id.dotsIndicator);

        lottieAnimationView.setAnimation(R.raw.hospital_home);
        lottieAnimationView.playAnimation();
        lottieAnimationView.loop(true);
        // A TextView has to be selected before a marquee ellipsize setting will scroll it.
        tv_notification.setSelected(true);
        // The trailing spaces leave a gap between the end of the scrolling text and its next pass.
        tv_notification.setText("Your current hospital location is " + locationName + "....                       ");

        ll_hospital.setOnClickListener(this);
        ll_clinic.setOnClickListener(this);
        img_btn_profile.setOnClickListener(this);
        img_btn_select_city.setOnClickListener(this);
        img_btn_booking_history.setOnClickListener(this);
        img_btn_hospital.setOnClickListener(this);
        img_btn_clinic.setOnClickListener(this);
        img_btn_home_health_care.setOnClickListener(this);
        ib_labs.setOnClickListener(this);
        img_btn_announcement.setOnClickListener(this);
        img_btn_reviews.setOnClickListener(this);
        img_btn_about_us.setOnClickListener(this);
        img_btn_contact_us.setOnClickListener(this);
        img_btn_investors.setOnClickListener(this);
        img_btn_associate.setOnClickListener(this);
        ib_med_at_home.setOnClickListener(this);
        ib_scans.setOnClickListener(this);
        ib_patient_stay.setOnClickListener(this);
        ll_select_city.setOnClickListener(this);
        ll_refund_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // The bundle is filled only for the hospital and clinic cases; the other screens are
        // started without extras.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // The row and the image button lead to the same list. type_id "0" asks
            // HospitalListActivity for hospitals, and "1" below asks for clinics.
            case R.id.ll_hospital:
            case R.id.img_btn_hospital:
                bundle.putString("type_id", "0");
                 intent = new Intent(HomeActivity.this, HospitalListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.ll_clinic:
            case R.id.img_btn_clinic:
                bundle.putString("type_id", "1");
                intent = new Intent(HomeActivity.this, HospitalListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_btn_profile:
                intent = new Intent(HomeActivity.this, UpdateProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_btn_select_city:
            case R.id.ll_select_city:
                intent = new Intent(HomeActivity.this, ChooseLocationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            break;
            case R.id.img_btn_booking_history:
                intent = new Intent(HomeActivity.this, BookingHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            // These four service tiles have no screen yet and only show a Snackbar anchored on the
            // root layout.
            case R.id.ib_med_at_home:
            case R.id.ib_scans:
            case R.id.ib_labs:
            case R.id.ib_patient_stay:
                snackbar = Snackbar.make(layout, "This option not available right now.", Snackbar.LENGTH_LONG);
                snackbar.show();
                break;
            case R.id.img_btn_announcement:
                snackbar = Snackbar.make(layout, "No announcement right now", Snackbar.LENGTH_LONG);
                snackbar.show();
                break;
            case R.id.img_btn_reviews:
                rateApp();
                break;
            case R.id.img_btn_about_us:
                intent = new Intent(HomeActivity.this, AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_btn_contact_us:
                intent = new Intent(HomeActivity.this, ContactUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_btn_investors:
                intent = new Intent(HomeActivity.this, InvestorsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_btn_associate:
                intent = new Intent(HomeActivity.this, HospitalAssociate.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.img_btn_home_health_care:
                intent = new Intent(HomeActivity.this, HomeHealthActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.ll_refund_policy:
                intent = new Intent(HomeActivity.this, CancelActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    /**
     * Builds an ACTION_CALL intent for a fixed number and starts it only when CALL_PHONE has been
     * granted. An ActivityNotFoundException is logged rather than thrown. FLAG_ACTIVITY_NEW_TASK
     * is set because the call is launched with the intent built here.
     */
    public void callByPhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String call = "5550100100";
            Uri phoneNumber = Uri.parse("tel: " + call);
            intent.setData(phoneNumber);
            // Without the call permission the call is silently skipped
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } catch (ActivityNotFoundException activityException) {
            Log.e("Calling a Phone Number", "Call failed", activityException);
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE and CALL_PHONE are both granted. Otherwise it asks
     * for both in a single system dialog under MY_PERMISSIONS_REQUEST_PHONE and returns false.
     */
    private boolean checkPhonePermissions() {
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED
                || callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_PHONE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_PHONE);
            }
            // A false result means the request is still pending; the user's choice arrives later
            // in onRequestPermissionsResult.
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Passing the call to the superclass lets AppCompat forward the result to any fragments
        // that made their own requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE:
                // permissions and grantResults are parallel arrays, so index i pairs each
                // permission name with its grant result.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                        }
                    } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner rotation 3 s after the screen comes back, but only once a successful
        // response has created the Runnable.
        if (update != null) handler.postDelayed(update, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pending rotation so the pager does not keep advancing while the screen is
        // hidden. Without this, the next onResume would start a second chain of posts.
        handler.removeCallbacks(update);
    }

    // Double tap back to exit from the app
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // A second press inside the window closes this activity and every activity below it in
            // the task that shares its affinity.
            finishAffinity();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        snackbar = Snackbar.make(layout, "Press Back again to Exit", Snackbar.LENGTH_LONG);
        snackbar.show();

        // Clears the flag after 2000 ms, so a press after that counts as a first press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, TIME_INTERVAL);
    }
    private void rateApp() {
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } }

    /**
     * Asks the Play review API for a ReviewInfo and, only if that succeeds, launches the in-app
     * review flow with it. The flow's result is ignored, because the API does not report whether a
     * review was left.
     */
    private void requestReviewFlow() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished; nothing to do with the result.
                });
            }
        });
    }


    /**
     * Clears advertisementDataArrayList and queues a POST to Config.GET_ADVERTISEMENT carrying the
     * district id. On success it parses each advertisement with its sub-locations and services,
     * attaches an ImageAdapter to the pager, and builds the Runnable that rotates the banners.
     */
    private void getAdvertisementApi() {
        advertisementDataArrayList = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, Config.GET_ADVERTISEMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("DATA15" + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    // status is read as a string and parsed again, which works whether the server
                    // sends it as a nested object or as JSON text.
                    JSONObject jStatus = new JSONObject(jObj.getString("status"));

                    Log.d("response :", response.toString());
                    System.out.println("DATA15" + response.toString());
                    // A substring test, so any value that contains "true" passes.
                    if (jStatus.getString("success").contains("true")) {

                        // When hasdata is not "true", nothing is shown and no message appears; the
                        // pager keeps no adapter and update stays null.
                        if (jStatus.getString("hasdata").contains("true")) {

                            JSONArray advertiseArray = jObj.getJSONArray("data");
                            for (int i = 0; i < advertiseArray.length(); i++) {
                                JSONObject advertisement = advertiseArray.getJSONObject(i);
                                AdvertisementData advertisementData = new AdvertisementData();
                                advertisementData.setId(advertisement.getString("id"));
                                advertisementData.setHeading(advertisement.getString("heading"));
                                advertisementData.setFile(advertisement.getString("file"));
                                advertisementData.setDescription(advertisement.getString("description"));
                                advertisementData.setHasSubLocation(advertisement.getString("is_sub_location"));
                                advertisementData.setAdvDistrictId(advertisement.getString("advertisement_district_id"));
                                List<SubLocationData> subLocationDataList = new ArrayList<>();
                                // getJSONArray throws if an advertisement lacks sub_locations or
                                // services. That aborts the whole parse, so none of the banners
                                // are shown.
                                JSONArray subLocationArray = advertisement.getJSONArray("sub_locations");

                                // A "--select--" entry with an empty id goes in at index 0 so a
                                // spinner opens with no real choice selected. Two sub_locations
                                // from the server give a list of three.
                                SubLocationData subLocationData = new SubLocationData();
                                subLocationData.setLocationId("");
                                subLocationData.setLocationName("--select--");
                                subLocationDataList.add(0, subLocationData);
                                for (int j = 0; j < subLocationArray.length(); j++) {
                                    JSONObject jsonObject = subLocationArray.getJSONObject(j);
                                    SubLocationData subLocation = new SubLocationData();
                                    subLocation.setLocationId(jsonObject.getString("id"));
                                    subLocation.setLocationName(jsonObject.getString("sub_location"));
                                    subLocationDataList.add(subLocation);
                                }
                                advertisementData.setSubLocationDataList(subLocationDataList);


                                List<ServiceData> serviceDataList = new ArrayList<>();
                                JSONArray serviceArray = advertisement.getJSONArray("services");

                                // The same placeholder pattern as for sub-locations: real services
                                // start at index 1.
                                ServiceData serviceData = new ServiceData();
                                serviceData.setAdvertiseId("");
                                serviceData.setService("--select--");
                                serviceDataList.add(0, serviceData);
                                for (int j = 0; j < serviceArray.length(); j++) {
                                    JSONObject jsonObject = serviceArray.getJSONObject(j);
                                    ServiceData data = new ServiceData();
                                    data.setAdvertiseId(jsonObject.getString("advert_id"));
                                    data.setService(jsonObject.getString("service"));
                                    serviceDataList.add(data);
                                }
                                advertisementData.setServiceDataList(serviceDataList);

                                advertisementDataArrayList.add(advertisementData);
                            }
                            // The adapter is created only after every advertisement has parsed, so
                            // the pager never shows a partial list.
                            adapter = new ImageAdapter(getApplicationContext(), advertisementDataArrayList);
                            viewPager.setAdapter(adapter);
                            dotsIndicator.setViewPager(viewPager);
                            // Advances the banner pager every 3 seconds, wrapping around, while
                            // this screen is shown (onPause stops it, onResume starts it again)
                            update = new Runnable() {
                                @Override
                                public void run() {
                                    int currentItem = viewPager.getCurrentItem();
                                    int totalItems = advertisementDataArrayList.size();

                                    // Worked example: with 3 banners on item 2, (2 + 1) % 3 = 0,
                                    // so the pager wraps to the first banner. It then posts itself
                                    // again 3 s later.
                                    int nextItem = (currentItem + 1) % totalItems;
                                    viewPager.setCurrentItem(nextItem);
                                    handler.postDelayed(this, 3000);
                                }
                            };
                            // The rotation is posted here only while the screen is resumed. If the
                            // response arrives while paused, onResume starts it instead, and that
                            // avoids two chains running at once.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                                handler.postDelayed(update, 3000);
                        }
                    } else {
                        // When success is not "true", the server's own message text is shown to
                        // the user.
                        Toast.makeText(getApplicationContext(), jStatus.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing key or malformed JSON in the response ends up here.
                    Toast.makeText(HomeActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and HTTP errors, including exhausting the retries, are shown
                // with the Volley error's text.
                Toast.makeText(HomeActivity.this, "Some error occurred -> " + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // location_id comes from the location_id preference and is an empty string when no
                // location has been chosen.
                params.put("district", location_id);

                System.out.println("params" + params);
                return params;
            }
        };
        // Allows a 50,000 ms initial timeout and up to 5 retries before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue comes from BaseApp rather than being created per request.
        RequestQueue requestQueue = BaseApp.requestQueue(HomeActivity.this);
        requestQueue.add(request);
    }
}
