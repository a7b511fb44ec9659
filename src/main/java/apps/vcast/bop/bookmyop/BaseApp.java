package apps.vcast.bop.bookmyop;

import android.app.Application;

public class BaseApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // The boolean result of setReadOnly is ignored, so a failure goes unnoticed.
            getCodeCacheDir().setReadOnly();
        }
    }
