/*
 * Displays the activity_invetors layout and adds no behaviour of its own.
 */
package apps.vcast.bop.bookmyop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InvestorsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invetors);
    }
}
