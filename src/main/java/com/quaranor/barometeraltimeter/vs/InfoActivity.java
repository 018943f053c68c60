/*
 * Fills the version text from the package manager's versionName through the version string
 * resource. The back image closes the screen, and both moves are wrapped in the shared slide
 * transitions.
 */
package com.quaranor.barometeraltimeter.vs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version; the back image closes it.
 */
public class InfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_info);
        try {
            // Flag 0 asks for no extra package details; only versionName is read, and
            // HomeScreenTest expects it shown as "Version 1.0".
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps whatever the layout sets.
            e.printStackTrace();
        }
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
            // Called after finish so that the exit slide applies to this screen's closing.
            AppConstants.overridePendingTransitionExit(this);
        });
    }
}
