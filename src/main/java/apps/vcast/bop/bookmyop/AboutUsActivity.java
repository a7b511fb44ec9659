/*
 * Displays the static About Us screen from its layout resource; it holds no state or logic of its
 * own.
 */
package apps.vcast.bop.bookmyop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
