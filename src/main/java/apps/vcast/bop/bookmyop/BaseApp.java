package apps.vcast.bop.bookmyop;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseApp extends Application {
        private RequestQueue requestQueue;

        @Override
        public void onCreate() {
            super.onCreate();
            // The boolean result of setReadOnly is ignored, so a failure goes unnoticed.
            getCodeCacheDir().setReadOnly();
        }

        // One request queue for the app, so each request does not start dispatcher threads of its own.
        public static RequestQueue requestQueue(Context context) {
            BaseApp app = (BaseApp) context.getApplicationContext();
            if (app.requestQueue == null) {
                app.requestQueue = Volley.newRequestQueue(app);
            }
            return app.requestQueue;
        }
    }
