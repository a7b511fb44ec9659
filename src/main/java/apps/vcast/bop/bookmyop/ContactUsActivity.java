/*
 * Shows the contact screen, whose only behaviour is a Lottie animation loaded from a raw resource
 * and played in an endless loop.
 */
package apps.vcast.bop.bookmyop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class ContactUsActivity extends AppCompatActivity {

    LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        lottieAnimationView = findViewById(R.id.lottie_contact_us);
        lottieAnimationView.setAnimation(R.raw.contact_us);
        lottieAnimationView.playAnimation();
        lottieAnimationView.loop(true);
    }
}
