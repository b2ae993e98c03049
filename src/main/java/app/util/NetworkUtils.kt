/*
 * Answers connectivity questions from ConnectivityManager's active network info. The type
 * functions take a context, while the connection checks use DarkmagicApplication's context. The
 * aliases return exactly what the function they forward to returns.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import com.gallarel.framework.DarkmagicApplication

/** The one network helper (also called NetworkUtil, NetUtil): connection state and its type. */
object NetworkUtils {
    private fun activeInfo(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /** The active network's type name ("WIFI", "MOBILE", ...), or "NONE" without a network. */
    @JvmStatic
    fun getNetworkType(context: Context): String = activeInfo(context)?.typeName ?: "NONE"

    @JvmStatic
    fun networkType(context: Context): String = getNetworkType(context)

    @JvmStatic
    fun getType(context: Context): String = getNetworkType(context)

    @JvmStatic
    fun isConnected(): Boolean = activeInfo(DarkmagicApplication.getContext())?.isConnectedOrConnecting == true

    @JvmStatic
    fun isConnectedAvailable(): Boolean = isConnected()

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isConnected()
}
