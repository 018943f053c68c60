package com.quaranor.barometeraltimeter.vs;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Starts FastSave, and records whether Google Play installed the app: only then are ads shown.
 */
public class BarometerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));
    }
}
