/*
 * A TedPermission PermissionListener starts one fixed screen once the requested permissions are
 * granted. Three subclasses bind it to the barometer, altimeter and data screens, so a caller only
 * chooses which one to pass to the permission request.
 */
package com.quaranor.barometeraltimeter.vs

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.gun0912.tedpermission.PermissionListener

/**
 * Opens a tool screen once its permissions are granted; denied shows a toast and opens nothing.
 */
open class ToolPermissionListener(
    private val activity: Activity,
    private val screen: Class<out Activity>
) : PermissionListener {
    override fun onPermissionGranted() {
        activity.startActivity(Intent(activity, screen))
    }

    override fun onPermissionDenied(deniedPermissions: List<String>) {
        // The denied names follow a line break, in list brackets; HomeScreenTest checks only the
        // "Permission Denied" prefix.
        Toast.makeText(activity, "Permission Denied\n$deniedPermissions", Toast.LENGTH_SHORT).show()
    }
}

class BarometerPermissionListener(activity: Activity) :
    ToolPermissionListener(activity, BarometerWhetherActivity::class.java)

class AltimeterPermissionListener(activity: Activity) :
    ToolPermissionListener(activity, AltimeterActivity::class.java)

class DataPermissionListener(activity: Activity) :
    ToolPermissionListener(activity, DataActivity::class.java)
