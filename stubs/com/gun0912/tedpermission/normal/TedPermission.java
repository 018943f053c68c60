// Replacement for TedPermission (not served here): reports granted when every permission is held,
// else asks the system for the missing ones through TedPermissionActivity.
package com.gun0912.tedpermission.normal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.TedPermissionProvider;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private String[] permissions = new String[0];
        private PermissionListener listener;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Setting no permissions reports granted, and a null listener fails only when called,
         * where the library rejects both up front; no rationale or denial dialog is shown.
         */
        public void check() {
            Context context = TedPermissionProvider.context;
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            TedPermissionActivity.listener = listener;
            context.startActivity(new Intent(context, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
