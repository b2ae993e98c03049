/*
 * Splits a permission request into held and missing permissions and reports both lists to the
 * PermissionListener, sometimes going through a settings dialog first. When the dialog is shown,
 * requestPermissions stores the request code and holds the grants. A later dispatchResults call
 * with that code rechecks them all. The host is cast to Activity throughout, so it must be one.
 */
package app.permission.request

import android.app.Activity
import app.common.ColorUtils
import com.gallarel.framework.ui.permission.PermissionSettingsDialog
import permission.PermissionResultListener
import permission.host.PermissionHost

abstract class PermissionRequester<out T>(
    @JvmField
    public val host: T, @JvmField
    public val callback: PermissionListener
) : PermissionResultListener {

    @JvmField
    val pendingPermissions = ArrayList<String>()
    @JvmField
    val grantedPermissions = ArrayList<String>()
    @JvmField
    var pendingRequestCode = 0
    @JvmField
    var showSettingsDialog = true

    open fun requestPermissions(requestCode: Int, permissions: List<String>) {
        val (granted, denied) = permissions.partition { hasPermissions(it) }

        // The list is not cleared first, so grants held from an earlier dialog stay in it.
        this.grantedPermissions.addAll(granted)

        this.pendingPermissions.clear()
        this.pendingPermissions += denied

        if (this.pendingPermissions.isEmpty()) {
            // A copy is passed because the list is cleared right after.
            notifyGranted(requestCode, ArrayList(grantedPermissions))
            this.grantedPermissions.clear()
        } else if (showSettingsDialog && PermissionHost.create(host as Activity).let { permissionHost ->
                pendingPermissions.any { !permissionHost.shouldShowRationale(it) }
            }) {
            // Reached when a missing permission reports no rationale to show; the grants stay held
            // until dispatchResults runs with this code.
            this.pendingRequestCode = requestCode
            PermissionSettingsDialog.Builder(host as Activity)
                .also {
                    // The callback gets a copy of the missing list and the builder before
                    // requestCode, build and show run.
                    callback.showSettingsDialog(pendingPermissions.toList(), it)
                }
                .requestCode(requestCode)
                .build()
                .show()
        } else {
            if (grantedPermissions.isNotEmpty()) {
                // 回调通过的权限.
                notifyGranted(requestCode, ArrayList(grantedPermissions))
                this.grantedPermissions.clear()
            }

            // 通知记录拒绝的权限.
            callback.onPermissionsDenied(requestCode, ArrayList(this.pendingPermissions))
            this.pendingPermissions.clear()
        }
    }

    open fun notifyGranted(requestCode: Int, list: List<String>) {
        callback.onPermissionsGranted(requestCode, list)
    }

    open fun dispatchResults(requestCode: Int) {
        // Results for any other code are ignored, and pendingRequestCode is not reset here.
        if (pendingRequestCode != requestCode) return

        if (this.grantedPermissions.isNotEmpty()) {
            // Held grants are rechecked with the rest, so one revoked while the dialog was open is
            // reported as denied.
            this.pendingPermissions.addAll(grantedPermissions)
            this.grantedPermissions.clear()
        }

        //已经获取权限
        val (granted, denied) = pendingPermissions.partition { hasPermissions(it) }

        pendingPermissions.clear()

        if (granted.isNotEmpty()) {
            notifyGranted(requestCode, ArrayList(granted))
        }
        if (denied.isNotEmpty()) {
            callback.onPermissionsDenied(requestCode, ArrayList(denied))
        }
    }

    open fun hasPermissions(vararg perms: String): Boolean {
        return ColorUtils.hasPermissions(this.host as Activity, *perms)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        ColorUtils.dispatchPermissionResult(requestCode, permissions, grantResults, this)
    }
}
