package fi.dallatra.weelo;

import android.app.Application;

/**
 * Sets up AppGlobals when the process starts: MainActivity.onCreate reads the preferences before its
 * own AppGlobals.initialize call.
 */
public class WeeloApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.initialize(this);
    }
}
