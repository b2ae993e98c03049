/*
 * A single method that receives the request code together with the permissions and their grant
 * results.
 */
package permission

/** Receives an activity's permission result. */
interface PermissionResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
