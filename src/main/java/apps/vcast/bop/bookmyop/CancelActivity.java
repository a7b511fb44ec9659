/*
 * Shows the cancel layout only; onCreate wires no views or listeners.
 */
package apps.vcast.bop.bookmyop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CancelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);


    }
}
