/*
 * Process-wide singleton that holds the application, the profile file and the connection state. It
 * also starts the VPN service, broadcasts its status, unpacks a native library from assets and
 * persists one server profile. app, profileFile, targetClass, configureIntent and rewardAdIntent
 * are lateinit and must be assigned before anything reads them. bindAddress is fixed when the
 * object first loads, and saveProfile and loadProfile share one field order.
 */
package app.intents

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import com.calbevex.connect.bg.BaseService
import com.calbevex.connect.bg.VpnService
import com.calbevex.connect.utils.DeviceStorageApp
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import unnamed.NetworkSupportCheck

@SuppressLint("StaticFieldLeak")
object AppState {
    lateinit var app: Application

    /**
     * On API 24 and later app is wrapped in DeviceStorageApp. The value is computed once, so app
     * must already be set on first access.
     */
    val application: Application by lazy { if (Build.VERSION.SDK_INT < 24) app else DeviceStorageApp(app) }

    lateinit var profileFile: File
    val analyticCacheFile: File
        get(){
            // A new File is built from app.cacheDir on each read, and the file itself is not
            // created here.
            return File(app.cacheDir,"analyticcache")
        }

    /**
     * A stop was requested while connecting (VpnStatus.stopping): the attempt's later steps and the
     * service start are cancelled.
     */
    @JvmField
    var serviceStarted = AtomicBoolean(false)

    /**
     * Evaluated once, on first access, by the initializer that NetworkSupportCheck.networkCheck
     * supplies.
     */
    val lanAllowed: Boolean by lazy(NetworkSupportCheck.networkCheck)

    val isConnected: Boolean
        get() = AppState.connectionState == BaseService.State.Connected

    /**
     * Computed when AppState initializes, which forces lanAllowed: all interfaces when allowed,
     * loopback only otherwise.
     */
    val bindAddress = if (lanAllowed) "0.0.0.0" else "127.0.0.1"

    var connectionState = BaseService.State.Idle

    lateinit var targetClass: KClass<*>

    lateinit var configureIntent: (Context) -> PendingIntent

    lateinit var rewardAdIntent: (Context, Boolean, Boolean) -> PendingIntent

    /**
     * The notification action always starts the service. A plain start is skipped when
     * serviceStarted was true, and getAndSet resets the flag, so only that one start is cancelled.
     * API 26+ uses startForegroundService; older versions use startService.
     */
    fun startVpnService(showNotification: Boolean = false) {
        if (Build.VERSION.SDK_INT >= 26 ) {
            if(showNotification) (Intent(app, VpnService::class.java).setAction("com.action.generic.notification")).also { app.startForegroundService(it) }
            else {
                if (!serviceStarted.getAndSet(false))  Intent(app, VpnService::class.java).also {app.startForegroundService(it) }
            }
        }
        else {
            if(showNotification) (Intent(app, VpnService::class.java).setAction("com.action.generic.notification")).also { app.startService(it) }
            else {
                if (!serviceStarted.getAndSet(false))  Intent(app, VpnService::class.java).also {app.startService(it) }
            }
        }
    }

    fun broadcastVpnStatus(isError: Boolean) {
        // Exactly one broadcast is sent: the error action when isError is true, the close action
        // otherwise.
        if(isError) app.sendBroadcast(Intent("com.github.shadowsocks.ERROR"))
        else app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE")
        )
    }


    fun copyAssetExecutable(context: Context, assetsFilename: String, file: File, permissions: String) {

        // The asset is streamed in 1 KB chunks until read returns -1. Then chmod runs with the
        // given mode on the written path, and the call waits for it to finish.
        val inputStream = context.assets.open(assetsFilename)

        if(!file.parentFile.exists()) file.parentFile.mkdirs()
        val fsrc = file.absolutePath
        val fw = FileOutputStream(file)
        val buffer = ByteArray(1024)
        var len = inputStream.read(buffer)
        while(len != -1){
            fw.write(buffer,0,len)
            len = inputStream.read(buffer)
        }
        fw.close()
        inputStream.close()

        Runtime.getRuntime().exec("chmod " + permissions + " " + fsrc).waitFor()
    }

    fun extractLibrary(context: Context) : Boolean{
        // The first match in this order wins: arm64-v8a, then armeabi-v7a, otherwise x86.
        val arch : String = if(Build.SUPPORTED_ABIS.contains("arm64-v8a")) "libs/arm64-v8a"
            else if(Build.SUPPORTED_ABIS.contains("armeabi-v7a")) "libs/armeabi-v7a"
            else "x86"
        val file = File(context.filesDir, "libmpp.so")

        // An existing file is kept without comparing its contents, and any failure while copying
        // returns false.
        if(file.exists()) return true
        return try{
            copyAssetExecutable(context, arch + File.separator +"libmpp.so", file, "700")
            true
        }catch (e:Exception){
            false
        }
    }

    fun saveProfile(p: ServerProfile?) : Unit{
        if(p != null){
            val ipv6 = if(p.ipv6) 1 else 0
            val udpRelay = if (p.udpRelay) 1 else 0
            val verbose = if(p.verbose) 1 else 0
            val tcpNoDelay = if(p.tcpNoDelay) 1 else 0
            val fastOpen = if(p.fastOpen) 1 else 0
            val extra = if(p.extra.isNullOrEmpty()) "null" else p.extra
            val str = p.name + "*/*" + p.countryCode + "*/*" + p.cityName + "*/*" + p.host + "*/*" + p.domain + "*/*" + p.remotePort + "*/*" + p.localPort + "*/*" + p.timeout + "*/*" + p.password + "*/*" + p.method + "*/*" + p.route +  "*/*" + p.remoteDns +  "*/*" + ipv6 + "*/*" + udpRelay + "*/*" + verbose + "*/*" + tcpNoDelay + "*/*" + fastOpen + "*/*" + p.individual + "*/*" + p.proxyMode + "*/*"+ extra

            val base64str = String(Base64.encode(str.toByteArray(), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE))
            profileFile.writeText(base64str)
        }
    }

    fun loadProfile(): ServerProfile?{
        return try {
            val base64Str = profileFile.readText()
            val str = String(Base64.decode(base64Str, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE))
            // Indexes must match saveProfile's order. Fewer than 20 parts, a non-numeric port or
            // timeout, or a missing file all throw, and the method then returns null.
            val temp = str.split("*/*")
            val profile = ServerProfile().apply {
                name = temp[0]
                countryCode = temp[1]
                cityName = temp[2]
                host = temp[3]
                domain = temp[4]
                remotePort = temp[5].toInt()
                localPort = temp[6].toInt()
                timeout = temp[7].toInt()
                password = temp[8]
                method = temp[9]
                route = temp[10]
                remoteDns = temp[11]
                ipv6 = temp[12] == "1"
                udpRelay = temp[13] == "1"
                verbose = temp[14] == "1"
                tcpNoDelay = temp[15] == "1"
                fastOpen = temp[16] == "1"
                individual = temp[17]
                proxyMode = temp[18]
                // Reverses the null marker, so an extra that was saved empty is read back as null.
                extra = if(temp[19] == "null")null else temp[19]
            }
            profile
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

}
