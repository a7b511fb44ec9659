package apps.vcast.bop.bookmyop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: shows the logo, then sends a signed-in user (LOGIN_STATUS "LOGGED_IN", written on OTP
 * verification or profile registration) to Home and anyone else to OTP registration.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.imageView).startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                boolean loggedIn = "LOGGED_IN".equals(prefs.getString("LOGIN_STATUS", ""));
                startActivity(new Intent(SplashActivity.this, loggedIn ? HomeActivity.class : OtpRegistrationActivity.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
