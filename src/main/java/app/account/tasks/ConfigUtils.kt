/*
 * Keeps the app's account state and builds the headers, tokens and encodings for its API calls, as
 * one shared singleton. Request headers are layered: buildCommonParams copies the fixed device
 * headers made in init and adds country and language. buildAuthHeaders puts the token, content
 * type and a fresh random mask on top, and fetchToken is called first when no token is stored.
 * That mask is also the key xorEncrypt uses on request bodies. Login, purchase, status and connect
 * calls are handed to task classes on doAsync or GlobalScope, and each reports back through the
 * callback it was given. Results are written to ProfileConfig and MainConfig, and logout clears
 * the same keys.
 */
package app.account.tasks

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import analytics.EventTracker
import app.account.status.BillingManager
import app.account.ui.DisconnectHelper
import app.account.ui.MainConfig
import app.ads.prefs.MainConfig as AdsMainConfig
import app.config2.MainConfig as ConfigMainConfig
import app.config2.ProfileConfig
import app.lifecycle.ServerConfig
import app.support.device.InitConfig
import app.util.FeedbackLog
import app.net.masked.MaskedResponse
import app.broadcast.IntentBroadcaster
import com.android.billingclient.api.Purchase
import com.gallarel.framework.DarkmagicApplication
import com.calbevex.connect.base.NativeCall
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.config2.ConfigData
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import wifisecurity.ufovpn.android.R

/** The app's account and API hub; ConfigUtils is the same object under its other name. */
typealias ConfigUtils = UserAccount

/**
 * Lives for the whole process, so every field here is shared by all callers and threads. Only
 * tokenRequesting and loginRequesting are atomic; the other vars are plain fields.
 */
object UserAccount {
    var expiredTime = 0L
    var pendingEmail = ""
    var guideButtonText = ""
    /**
     * Without the JvmName, this property's getter and the explicit getIpCountryCode below would
     * both compile to getIpCountryCode() and clash on the JVM. Java callers therefore see the
     * property getter as ipCountryCodeValue().
     */
    @get:JvmName("ipCountryCodeValue")
    var ipCountryCode = ""
    fun getIpCountryCode(): String = ipCountryCode
    val ipCountry: String
        get() = ipCountryCode
    val dispatcher: CoroutineExceptionHandler
        get() = exceptionHandler
    val instance: UserAccount
        get() = this
    val email: String?
        get() = MainConfig.getInstance().userEmail
    /** The re-probe guard that NetResultFilter sets; the probe's end clears it. */
    val isCheckingDomain: AtomicBoolean
        get() = loginRequesting

    /**
     * Becomes true at most once, in saveCountryAndIp, after user properties have been sent to
     * EventTracker; nothing in this object resets it.
     */
    var hasInitialized = false
    var cachedIp: String? = null
    var refreshJob: Job? = null
    val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key)
    var userCountry = ""
    val deviceId = AdsMainConfig.getInstance().deviceId
    /**
     * Filled once in init and never sent as is: buildCommonParams copies it for each request, so
     * per-request values never leak into the shared map.
     */
    val commonHeaders = HashMap<String, String>()
    @Volatile
    var tokenRequesting = AtomicBoolean(false)
    var lastRequestTag = ""
    @Volatile
    var loginRequesting = AtomicBoolean(false)
    @JvmField
    val lock = Any()

    /**
     * Runs on first access to the object, so CalbeVex's context and version must be ready by then.
     * userCountry is seeded from the stored profile code only when that code is non-empty;
     * otherwise it stays "" until saveCountryAndIp fills it.
     */
    init {
        val options = commonHeaders
        options["app-ver"] = CalbeVex.getInstance().versionName()
        var appCache = CalbeVex.context
        var bannerInfo = appCache.packageName
        options["package"] = bannerInfo
        options["os"] = "Android"
        options["device"] = deviceId
        var vpnKey = ProfileConfig.getInstance().userCountryCode
        if (!vpnKey.isNullOrEmpty()) {
            userCountry = vpnKey
        }
    }

    // 10013: the server asks the user to log in again
    @JvmStatic
    fun onReloginCode(account: UserAccount, code: Int?) = account.onReloginCode(code)

    /**
     * Any code other than 10013, null included, is ignored.
     */
    fun onReloginCode(optInt: Int?) {
        if (optInt == 10013) {
            notifyRelogin()
        }
    }

    /**
     * Opens a new BillingManager connection on each call and closes it right after forwarding the
     * purchase query result. The callback therefore runs exactly once per connection, on whatever
     * thread BillingManager calls back on.
     */
    fun initTracker(optInt: (List<Purchase>?, Int, String) -> Unit) {
        val skipStartCheck = CalbeVex.skipStartCheck
        val c = DarkmagicApplication.getContext()
        val bytesRead = BillingManager(c, null)
        bytesRead.startConnection(object : BillingManager.PurchaseQueryCallback {

            override fun onPurchaseInfoReturn(vpnKey: List<Purchase>, str: Int, inputStream: String) {
                optInt(vpnKey, str, inputStream)
                bytesRead.disconnect()
            }
        })
    }

    fun verifyCode(email: String, onResult: (reSend: Boolean, resultCode: Int) -> Unit) {
        doAsync { ForgotPasswordRequest(email, onResult).run(this) }
    }

    /**
     * Turns a status response into one login code: 0 for none, 1 for a purchase found but not
     * bound, 2 for purchase, 3 for charge. needLogin still waits for a billing query but always
     * reports 0.
     */
    private fun onUserStatusResult(needLogin: Boolean, data: ResultData<UserStatusInfo>?, onLoginResult: (Int) -> Unit) {
        if (needLogin) {
            initTracker(object : (List<Purchase>?, Int, String) -> Unit {

                override fun invoke(list: List<Purchase>?, code: Int, s: String) {
                    onLoginResult(0)
                }
            })
        } else if (data != null && data.result != null) {
            val statusType = data.result!!.type
            if (statusType == "charge") {
                onLoginResult(resolveStatusType(data))
            } else if (statusType == "free" || statusType == "advance") {
                initTracker(object : (List<Purchase>?, Int, String) -> Unit {

                    override fun invoke(purchases: List<Purchase>?, errorCode: Int, errorMsg: String) {
                        // Picks the last purchase in the list; an empty or null list gives null,
                        // so the bind step is skipped.
                        val purchase = purchases?.getOrNull(Math.max(0, purchases.size - 1))
                        var code = if (purchase != null) {

                            // Returning here means the result comes only from the bind callback: 2
                            // on success, 1 on failure, whatever lastInfo says.
                            queuePurchase(purchase) { isSuccess, i ->
                                var ipAdrs = if (isSuccess == true) {
                                    2
                                } else {
                                    1
                                }
                                onLoginResult(ipAdrs)
                            }
                            return
                        } else {
                            0
                        }
                        // Reached only with no purchase to bind; the code then follows the
                        // server's lastInfo. For example, type "charge" gives 3, and a type not
                        // listed keeps 0.
                        val lastInfo = if (data.result == null) {
                            null
                        } else {
                            data.result!!.lastInfo
                        }
                        if (lastInfo == null) {
                            code = 0
                        } else if (lastInfo.type == "purchase") {
                            code = 2
                        } else if (lastInfo.type == "charge") {
                            code = 3
                        } else if (lastInfo.type == "exchange") {
                            code = resolveStatusType(data, true)
                        }
                        onLoginResult(code)
                    }
                })
            }
        } else {
            onLoginResult(0)
        }
    }

    @JvmStatic
    fun saveCountryAndIp(account: UserAccount, countryCode: String?, ip: String?) = account.saveCountryAndIp(countryCode, ip)

    /**
     * The stored user country is written only while it is still empty, falling back to the device
     * locale when countryCode is null or empty. Later calls change only the IP country and the
     * stored IP.
     */
    fun saveCountryAndIp(countryCode: String?, ip: String?) {
        val cachedCountry = ProfileConfig.getInstance().userCountryCode
        if (TextUtils.isEmpty(cachedCountry)) {
            val toCacheCountry = if (countryCode.isNullOrEmpty()) {
                Locale.getDefault().country
            } else {
                countryCode
            }
            ProfileConfig.getInstance().putString2("user_country_code", toCacheCountry)
            if (TextUtils.isEmpty(this.userCountry)) {
                this.userCountry = toCacheCountry
            }
        }
        saveIpCode(countryCode)
        if (ip != null) {
            ProfileConfig.getInstance().putString2("admin_query_ip", ip)
        }
        // Fires only once, when both a non-empty countryCode arrives and userCountry is known,
        // which lets EventTracker get both values.
        if (!hasInitialized) {
            if (!TextUtils.isEmpty(countryCode)) {
                if (this.userCountry.length > 0) {
                    hasInitialized = true
                    EventTracker.getInstance().applyUserProperties()
                }
            }
        }
    }

    /**
     * Built fresh on each read. With no "multi_domains" config, the list is the resource preset
     * plus the Pro or free preset from NativeCall, or the built-in list when that preset is empty.
     */
    val serverIps: List<String>
        get() {
            val list = ArrayList<String>()
            val mainConfig = ConfigMainConfig.getInstance()
            val vpnKey = mainConfig.getString("multi_domains")
            if (TextUtils.isEmpty(vpnKey)) {
                list.clear()
                var bannerInfo = CalbeVex.context.getString(R.string.init_ads)
                list.addAll(InitConfig.parseIPByPreset(bannerInfo))
                if (MainConfig.getInstance().isPro) {
                    var vpnKey = NativeCall.instance.presetProAccounts
                    var appCache = listOf("203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7")
                    if (!TextUtils.isEmpty(vpnKey)) {
                        appCache = InitConfig.parseIPByPreset(vpnKey)
                        list.addAll(appCache)
                    } else {
                        list.addAll(appCache)
                    }
                } else {
                    var vpnKey = NativeCall.instance.presetFreeAccounts
                    var appCache = listOf("203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7")
                    if (TextUtils.isEmpty(vpnKey)) {
                        list.addAll(appCache)
                    } else {
                        appCache = InitConfig.parseIPByPreset(vpnKey)
                        list.addAll(appCache)
                    }
                }
            } else {
                var array: JSONArray? = null
                try {
                    // The config value is decoded with decodeCredential and must be a JSON object
                    // with an "ip" array. Any decode or parse error is swallowed and leaves array
                    // null, so the getter returns an empty list.
                    array = JSONObject(this.decodeCredential(vpnKey)!!).optJSONArray("ip")
                } catch (e: Exception) {
                }
                var i = 0
                if (array != null) {
                    var high = array.length()
                    while (i < high) {
                        // Entries that are not strings, such as numbers or nested objects, are
                        // skipped rather than converted.
                        var str = array.get(i) as? String
                        if (str != null) {
                            list += str
                        }
                        ++i
                    }
                }
            }

            return list
        }

    /**
     * Entries in map are put last, so they override any common header with the same name.
     */
    fun buildCommonParams(map: HashMap<String, String> = HashMap()): HashMap<String, String> {
        val vpnKey = HashMap(commonHeaders)
        vpnKey["vip-level"] = MainConfig.getInstance().vipLevel
        val userCountry = if (TextUtils.isEmpty(this.userCountry)) {
            Locale.getDefault().country
        } else {
            this.userCountry
        }
        vpnKey["Country"] = userCountry
        val ipCountryCode = ipCountryCode
        val vpnKey2 = vpnKey
        // without a known IP country a random 6-char value is sent
        var value = if (ipCountryCode.isEmpty()) {
            UUID.randomUUID().toString().substring(0, 6)
        } else {
            ipCountryCode
        }
        vpnKey2["IP-Country"] = value
        var str2 = AdsMainConfig.getInstance().currentLanguage
        if (str2 != null) {
            // Only the bare code "zh" is widened; any other language code is sent unchanged.
            if (str2 == "zh") {
                str2 = "zh-TW"
            }

            vpnKey["Accept-Language"] = str2
        }

        vpnKey.putAll(map)
        return vpnKey
    }

    /**
     * The stored token is checked before skipAuth. An empty token therefore triggers fetchToken
     * even when no token header will be added, and fetchToken may run a network request on the
     * calling thread. A failed fetch sends an empty token, not no header.
     */
    fun buildAuthHeaders(skipAuth: Boolean = false, headers: HashMap<String, String> = HashMap()): HashMap<String, String> {
        var token = ProfileConfig.getInstance().token
        if (token.isNullOrEmpty()) {
            token = fetchToken()
        }
        if (token == null) {
            token = ""
        }
        if (!skipAuth) {
            headers["token"] = token
            headers["Authorization"] = "Bearer " + token
        }
        // The mask is a new random UUID for each header set, and the caller must reuse this same
        // value with xorEncrypt on the body.
        headers["Content-Type"] = "application/json"
        var bannerInfo = UUID.randomUUID().toString()
        headers["mask"] = bannerInfo

        return ConfigUtils.buildCommonParams(headers)
    }

    fun buildHeaders(skipAuth: Boolean = false): HashMap<String, String> = buildAuthHeaders(skipAuth)

    // an IP host has no certificate for its name: the client then trusts any certificate
    fun needsTrust(domain: String): Boolean = isIpAddress(domain)

    /**
     * Yields 3 for "charge" (0 when forCharge is true), 2 for "purchase", and 0 for any other
     * type. It also yields 0 when lastInfo's expiry equals the stored "last_expired_time", which
     * skips an expiry already seen. Both non-zero cases copy the expiry into expiredTime.
     */
    fun resolveStatusType(data: ResultData<UserStatusInfo>, forCharge: Boolean = false): Int {
        var status = 0
        val result = data.result
        val lastInfo = if (result == null) {
            null
        } else {
            result.lastInfo
        }

        if (lastInfo != null && lastInfo.expiredTime != MainConfig.getInstance().getLong("last_expired_time")) {
            var vpnKey = if (lastInfo.type != null) lastInfo.type else ""
            if (!TextUtils.isEmpty(vpnKey)) {
                if (vpnKey == "charge" && !forCharge) {
                    status = 3
                    expiredTime = lastInfo.expiredTime
                } else if (vpnKey == "purchase") {
                    status = 2
                    expiredTime = lastInfo.expiredTime
                }
            }
        }
        return status
    }

    fun queuePurchase(purchase: Purchase, onResult: ((Boolean, Int) -> Unit)?) {
        doAsync(task = BindAccountAction(purchase, onResult))
    }

    /**
     * A logged-in email is cleared by logout first, so the token requested here belongs to the
     * device, not to the account.
     */
    fun fetchToken(): String? {
        var deviceId = AdsMainConfig.getInstance().deviceId
        var email = MainConfig.getInstance().userEmail
        if (!TextUtils.isEmpty(email)) {
            this.logout()
        }
        val obj = JSONObject()
        obj.put("dev_id", deviceId)
        obj.put("os", "android")
        obj.put("name", Build.MANUFACTURER + " - " + Build.MODEL)
        // only one token request at a time
        val requesting = tokenRequesting.getAndSet(true)
        var token: String? = null
        if (!requesting) {
            val headers = this.buildAuthHeaders(true)
            val httpClient = NetworkHolder.httpClient
            var endPoint = CalbeVex.context.getString(R.string.token_unlogin_url)
            endPoint = ServerConfig.apiUrl(endPoint)
            val json = obj.toString()
            // The body is xorEncrypt of the JSON keyed by this request's own mask header, and
            // decodedBody is passed through parseResult. Only a non-empty token is stored;
            // otherwise the old stored value is kept.
            val response = httpClient.postJson(endPoint, headers, this.xorEncrypt(json, headers.get("mask").orEmpty()))
            if (response.isSuccessful) {
                val result = this.parseResult(response.decodedBody)
                if (result != null) {
                    token = result.result?.optString("token", null)
                }
                if (!token.isNullOrEmpty()) {
                    ProfileConfig.getInstance().putString2("token", token)
                }
            }
            tokenRequesting.set(false)
        }
        return token
    }

    fun isIpAddress(value: String): Boolean {
        // the whole value is an IPv4 address, with or without a port
        var p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(:\\d+)?")
        var matcher = p.matcher(value)
        val matchFound = matcher.matches()
        FeedbackLog.logDebug("domainLog", "ip识别 -> $value  $matchFound")
        return matchFound
    }

    fun fetchUserInfo(onResult: (status: Int, data: UserStatusInfo?, needLogin: Boolean) -> Unit) {
        doAsync(task = AccountStatusRefresher(onResult))
    }

    // Base64 (no wrap) of the reversed text
    fun decodeCredential(credential: String?): String? {
        // Null or empty input gives null, not an empty string. Text that is not valid Base64 makes
        // Base64.decode throw IllegalArgumentException to the caller.
        if (TextUtils.isEmpty(credential)) {
            return null
        }
        var bytes = Base64.decode(credential, Base64.NO_WRAP)
        val input = String(bytes)
        return StringBuilder(input).reverse().toString()
    }

    fun verifyPurchase(purchase: Purchase, onResult: (isSuccess: Boolean, status: Int) -> Unit) {
        GlobalScope.launch { OrderLoginTask(purchase, onResult).also { it.scope = this }.run() }
    }

    fun loginWithPassword(userName: String, pwd: String,
                          onResult: (Boolean, Int, ResultData<UserStatusInfo>?, Boolean) -> Unit) {
        GlobalScope.launch { LoginRequestTask(userName, pwd, onResult as (Boolean, Int, ResultData<*>?, Boolean) -> Unit).also { it.scope = this }.run() }
    }

    fun fetchUserStatus(onResult: ((ResultData<UserStatusInfo>?, Boolean) -> Unit)?) {
        val obj = JSONObject()
        obj.put("whatever", "whatever")
        val handled = Ref.BooleanRef()
        handled.element = false
        // Headers are built on the calling thread, so a missing token is fetched there before the
        // coroutine starts. handled starts false and is shared with FetchUserStatus.
        val headers = this.buildAuthHeaders()

        val jobBuilder = TopicSubscriber(onResult)

        GlobalScope.launch { FetchUserStatus(headers, obj, jobBuilder, handled).fetch() }
    }

    fun saveLoginInfo(info: UserStatusInfo, password: String?) {
        val disconnector = DisconnectHelper.instance
        val userType = info.type
        disconnector.updateUserType(userType)
        val mainConfig = MainConfig.getInstance()
        // isEmailNull wins over info.email, so the stored email is cleared even if a value is
        // present.
        if (info.isEmailNull) {
            mainConfig.putString2("user_email", null as String?)
        } else {
            mainConfig.putString2("user_email", info.email)
        }
        if (password != null) {
            // The password is kept as reversed text in Base64, the same scheme as
            // encodeCredential, so decodeCredential returns the plain password.
            var vpnKey = StringBuilder(password).reverse().toString()
            var androidBytes = vpnKey.toByteArray(Charsets.UTF_8)
            vpnKey = Base64.encodeToString(androidBytes, Base64.NO_WRAP)
            mainConfig.putString2("user_password", vpnKey)
        }
        val userInfo = info.expiredInfo
        if (userInfo != null) {
            mainConfig.putLong2("pro_expire_time", userInfo.timeStamp)
            mainConfig.putInt2("present_days", userInfo.presentDays)
        }
        mainConfig.putBoolean2("has_logined", true)
        mainConfig.setVipLevel(info.vipLevel)
        mainConfig.setDeviceCount(info.activeDeviceList.size)
    }

    fun saveIpCode(code: String?) {
        if (code.isNullOrEmpty()) {
            return
        }
        // Null or empty codes are ignored. The preference is written only when the code changes,
        // while the in-memory value is always set.
        if (code != ipCountryCode) {
            ProfileConfig.getInstance().putString2("user_ip_code", code)
        }
        ipCountryCode = code
    }

    fun parseResult(json: String?): ResultInfo? {
        return try {
            val jsonObject = JSONObject(json)
            // A missing "code" reads as 0 and a missing "msg" as "". Invalid or null JSON makes
            // the JSONObject constructor throw, and the catch turns that into a null result.
            val errCode = jsonObject.optInt("code")
            val errMsg = jsonObject.optString("msg")
            val result = jsonObject.optJSONObject("result")
            ResultInfo(errCode, errMsg, result)
        } catch (e: Exception) {
            null
        }
    }

    // XORs the text with the mask from its sixth character on, then Base64 (no wrap)
    fun xorEncrypt(plainText: String, mask: String): String {
        // With a mask shorter than 6 characters, the text is returned as plain text and not
        // Base64. For example, with mask "abcdefgh" the key is "fgh", and plaintext byte i is
        // XORed with key byte i % 3. A UUID mask gives a 31-character key.
        return if (mask.length < 6) {
            plainText
        } else {
            var vpnKey = mask.substring(5)

            var charset1 = plainText.toByteArray(Charsets.UTF_8)
            var keyBytes = vpnKey.toByteArray(Charsets.UTF_8)
            val out = ByteArray(charset1.size)
            for (i in charset1.indices) {
                out[i] = (keyBytes[i % keyBytes.size].toInt() xor charset1[i].toInt()).toByte()
            }

            var androidBytes = Base64.encode(out, Base64.NO_WRAP)
            var vpnKey2 = String(androidBytes, Charsets.UTF_8)
            vpnKey2
        }
    }

    /**
     * Runs in GlobalScope with exceptionHandler, so an exception in the task goes to that handler
     * rather than to the caller. The options array and a new default ConfigData are passed on.
     */
    fun loadConnectOptions(array: JSONArray?, onResult: (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit) {
        val exceptionHandler = exceptionHandler
        GlobalScope.launch(exceptionHandler) { ConnectRequestTask(this, onResult as (List<*>?, Boolean, Int, String?) -> Unit, ConfigData(), array, true).run() }
    }

    fun loginByEmail(email: String, pwd: String, onResult: (Boolean, Int, String?) -> Unit) {
        doAsync(task = RegisterRequestLambda(email, pwd, onResult))
    }

    /**
     * Clears the same keys that saveLoginInfo and fetchToken write, and resets the user type and
     * VIP level to "free". The stored token is cleared too, so the next buildAuthHeaders fetches a
     * new one.
     */
    fun logout() {
        ProfileConfig.getInstance().putString2("token", null)
        DisconnectHelper.instance.updateUserType("free")
        val config = MainConfig.getInstance()
        config.putBoolean2("has_logined", false)
        config.putString2("user_email", null)
        config.putString2("user_password", null)
        config.putString2("vip_level", "free")
    }

    /**
     * Logs out before broadcasting, so whatever handles the broadcast already sees the logged-out
     * state.
     */
    fun notifyRelogin() {
        this.logout()
        IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_tip_relogin")
    }

    fun encodeCredential(credential: String): String {
        val builder = StringBuilder(credential)
        // reverse() changes the builder in place; the String it returns is dropped, but the next
        // line reads the reversed builder. The result is the input decodeCredential reverses back,
        // e.g. "abc" is encoded as Base64 of "cba".
        builder.reverse().toString()
        val bytes = builder.toString().toByteArray(Charsets.UTF_8)

        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * Only writes a debug log; a null response logs "null null".
     */
    fun reportServerListError(response: MaskedResponse?) {
        FeedbackLog.logDebug("serverList", "server list failed: ${response?.code} ${response?.message}")
    }

    fun checkUpgrade(onResult: (hasUpdate: Boolean, forceUpdate: Boolean, data: UpgradeInfo?) -> Unit) {
        doAsync(task = UpdateChecker(onResult))
    }

    // after a purchase the account status is fetched again (the token stays)
    fun fetchToken(onResult: (ResultData<*>?, Boolean) -> Unit) {
        fetchUserStatus(onResult)
    }

    /**
     * coroutineScope makes this suspend until the connect task and any children it starts in the
     * passed scope have finished, and their failures go to the caller.
     */
    suspend fun requestConnect(onResult: (List<*>?, Boolean, Int, String?) -> Unit, server: ConfigData, smart: Boolean) {
        coroutineScope { ConnectRequestTask(this, onResult, server, null, smart).run() }
    }

    fun logoutAction(action: (Boolean) -> Unit) {
        GlobalScope.launch { LogoutRequestTask(action).run() }
    }

    fun login(email: String, password: String, onResult: (Boolean, Int) -> Unit) {
        GlobalScope.launch { LoginTask(this, email, password, onResult).run() }
    }
}
