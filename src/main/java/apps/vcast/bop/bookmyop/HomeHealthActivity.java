/*
 * Shows the home health care page in a WebView with JavaScript enabled; any link tapped inside it
 * loads in the same view.
 */
package apps.vcast.bop.bookmyop;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class HomeHealthActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_health);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("https://clinic-portal.example/hospital/home_health.php?");
    }
}
