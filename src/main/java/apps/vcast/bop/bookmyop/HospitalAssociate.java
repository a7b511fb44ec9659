/*
 * Shows the associate-hospital screen, a fixed layout with no behaviour of its own.
 */
package apps.vcast.bop.bookmyop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HospitalAssociate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_associate);
    }
}
