/*
 * Application class that prepares shared app state when the process starts and then, in the main
 * process only, tracks activity starts and stops. onCreate fills AppState, creates notification
 * channels, forces US English for RTL locales it does not support, installs the network result
 * filters once, and finds the current process name. If that name differs from the package name,
 * onCreate returns before registering ActivityTracker and before the daily reward reset.
 * ActivityTracker shares startedActivityCount with the outer class and reads and clears the
 * companion flag skipStartCheck. Its coroutine job for stopped ad activities is cancelled when the
 * next activity starts.
 */
package calbevex.free.unblock.proxy.vpn.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex

import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.network.filter.INetFilter

import app.intents.AppState
import app.intents.MainBroadcastIntent
import app.intents.RewardAdIntent
import app.intents.AppPrefs
import app.net.masked.DeviceCheck
import app.net.masked.DeviceCheckJob
import app.dispatch.ResultDispatcher2
import app.dispatch.DispatchHelper
import app.ui.delegate.BaseStatusBarDelegate
import app.util.FeedbackLog
import app.ads.prefs.MainConfig
import app.support.device.RtlLanguages
import app.config2.MainConfig as AdConfig
import app.config2.ProfileConfig
import app.lifecycle.ServerConfig
import app.lifecycle.FinishActivityTask
import analytics.EventTracker
import app.log.files.LogCleaner

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import unnamed.DispatchRunnable

import calbevex.free.unblock.proxy.vpn.ad.AdActivity
import calbevex.free.unblock.proxy.vpn.connect.NetResultFilter
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

class CalbeVex : DarkmagicApplication() {
    @JvmField
    var enabled = true
    @JvmField
    var startedActivityCount = 0

    companion object {
        @JvmField
        var skipStartCheck = false

        @JvmStatic
        val instance: CalbeVex
            /**
             * The cast throws ClassCastException if the framework's application object is not a
             * CalbeVex.
             */
            @JvmName("instanceOf") get() = DarkmagicApplication.getApplication() as CalbeVex

        @JvmStatic
        val appContext: Context
            @JvmName("appContextOf") get() = DarkmagicApplication.getContext()

        /**
         * These accessors are aliases that all return either appContext or instance.
         */
        @JvmStatic val context get() = appContext
        @JvmStatic fun getAppContext() = appContext
        @JvmStatic fun appContext() = appContext
        @JvmStatic fun c() = appContext
        @JvmStatic fun getInstance() = instance
        @JvmStatic fun instance() = instance
        @JvmStatic fun app() = instance
    }

    /**
     * Builds a new set of eight action names on each call, so a caller that changes the returned
     * set does not affect later calls.
     */
    override fun getLocalActions(): Set<String>? {
        val localActions: HashSet<String> = HashSet()
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_network_state_changed")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_tip_relogin")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_tip_account")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_main_panel_config")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_stop_vpn")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_connect_vpn")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_vpn_prepare")
        localActions.add("com.darkmagic.android.framework.message.event.ACTION_show_connect_result")
        return localActions
    }

    override fun onAppUpgrade(oldVersion: Int) {
        val preferenceStore = MainConfig.getInstance()
        preferenceStore.getBoolean("ifus", true)
        // Whatever was stored before, the flag ends up false after any upgrade.
        preferenceStore.putBoolean2("ifus", false)

        MainConfig.getInstance().putString2("anas", "")
        MainConfig.getInstance().putString2("adas", "")

        val moreConfigProfile = ProfileConfig.getInstance()
        // Clears the saved profile city so the next profile choice starts without one.
        moreConfigProfile.putString2("current_profile_city", null)

        // Only upgrades from a version code below 203000 lose the stored server config file; newer
        // installs keep it.
        if (oldVersion < 203000) {
            val file = File(ServerConfig.configPath)
            file.delete()
        }

        var mainFolder = filesDir
        var f = File(mainFolder, "tls")
        if (f.exists()) {
            f.delete()
        }

        // remember the time of the first use
        val system = MainConfig.getInstance()
        // Zero means no timestamp was ever stored, so the first upgrade writes the current time in
        // milliseconds and later upgrades leave it unchanged.
        if (system.getLong("first_use_version", 0L) == 0L) {
            system.putLong2("first_use_version", System.currentTimeMillis())
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext because installing extra dex files needs the base
        // context already attached.
        MultiDex.install(this)
    }

    fun hasStartedActivities(): Boolean {
        return startedActivityCount > 0
    }

    fun isForeground() = hasStartedActivities()

    override fun onCreate() {
        val sdkVersion = Build.VERSION.SDK_INT
        // The framework's onCreate runs first, so getApplication and getContext in the companion
        // are usable by everything below.
        super.onCreate()
        val main = MainActivity::class
        AppState.app = this
        AppState.targetClass = main
        // The empty p.rec file sits in the no-backup directory and is created once, so
        // AppState.profileFile always points to an existing file.
        val file = File(AppState.app.noBackupFilesDir.toString() + "/p.rec")
        if (!file.exists()) {
            file.createNewFile()
        }
        AppState.profileFile = file
        AppState.configureIntent = MainBroadcastIntent
        AppState.rewardAdIntent = RewardAdIntent(main)
        if (!DeviceCheck.isChecked()) {
            // runBlocking holds the main thread here until the device check job finishes, but only
            // while DeviceCheck reports that it has not been checked.
            runBlocking(block = DeviceCheckJob(null))
        }
        // Notification channels exist only on API 26 and later; channel properties such as lights,
        // vibration and sound take effect only when a channel is first created.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            val manager = ContextCompat.getSystemService(AppState.app, NotificationManager::class.java)!!
            val channel = NotificationChannel(
                    "service-vpn",
                    "VPN Service",
                    NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0L)
            channel.setSound(null, null)

            val rewardTipChannel = NotificationChannel("reward_tip", "Reward Tip", NotificationManager.IMPORTANCE_HIGH)
            rewardTipChannel.enableLights(true)
            rewardTipChannel.enableVibration(true)

            manager.createNotificationChannels(listOf(channel, rewardTipChannel))

            // Removes a channel with the id service-nat if one exists.
            manager.deleteNotificationChannel("service-nat")
        }
        BaseStatusBarDelegate.setBaseDelegateClass(ProActivityDelegate::class.java)

        val logDir = FeedbackLog.feedbackDir()
        LogCleaner.cleanOldFiles(logDir, "proxy")
        LogCleaner.cleanOldFiles(logDir, "crash")

        val defaultLanguage = RtlLanguages.defaultLanguage
        val locLocal = Locale.getDefault()
        val lastSelectedCode = MainConfig.getInstance().currentLanguage
        val isRtl = TextUtils.getLayoutDirectionFromLocale(locLocal) == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            // A null country becomes an empty string, which never equals XB.
            val locCountry = locLocal.country?.uppercase(Locale.getDefault()) ?: ""
            // only the supported RTL language keeps its locale; other RTL locales fall back to US English
            val hasSpecifiedTranslation = locLocal.language == defaultLanguage && "XB" != locCountry

            // For example, a device language equal to defaultLanguage with country XB is not
            // treated as translated, so the resources are switched to Locale.US.
            if (!hasSpecifiedTranslation) {
                val locUs = Locale.US
                val resources = resources
                val config = resources.configuration
                // setLocale is used from API 24 on; older versions set the deprecated locale field
                // directly.
                if (sdkVersion >= Build.VERSION_CODES.N) {
                    config.setLocale(locUs)
                } else {
                    config.locale = locUs
                }
                resources.updateConfiguration(config, resources.displayMetrics)
            } else {
                // A language already chosen is kept; only a missing choice is filled with the
                // supported RTL language.
                if (lastSelectedCode == null) {
                    MainConfig.getInstance().setCurrentLanguage(defaultLanguage)
                }
            }
        }

        val netFilterClasses = ArrayList<Class<*>>()
        netFilterClasses.add(NetResultFilter::class.java)
        netFilterClasses.add(StatisticFilter::class.java)

        if (ResultDispatcher2.filters == null) {
            ResultDispatcher2.filters = ArrayList()
        }
        // Filters are added only while the shared list is empty, so a second onCreate in the same
        // process does not add duplicates.
        if (ResultDispatcher2.filters!!.isEmpty() && netFilterClasses.isNotEmpty()) {
            for (filterClass in netFilterClasses) {
                var filter: INetFilter? = null
                try {
                    // A filter class that cannot be instantiated is logged under HttpStack and
                    // skipped, and the loop goes on with the rest.
                    filter = filterClass.newInstance() as INetFilter
                    ResultDispatcher2.filters!!.add(filter)
                } catch (e: InstantiationException) {
                    Log.e("HttpStack", "", e)
                } catch (e: IllegalAccessException) {
                    Log.e("HttpStack", "", e)
                }
                if (filter != null) {
                    String.format("createFilter:%s", filter.name())
                } else {
                    String.format("createFilter failed:%s", filterClass.simpleName)
                }
            }
        }

        DispatchHelper.init(this)

        // find the name of the process this instance runs in
        val myPid = Process.myPid()
        val runningAppProcesses = (getSystemService("activity") as ActivityManager).runningAppProcesses
        var processName: String? = null
        // runningAppProcesses may be null; processName then stays null.
        if (runningAppProcesses != null) {
            for (info in runningAppProcesses) {
                if (info.pid == myPid) {
                    processName = info.processName
                    break
                }
            }
        }
        // A null or different process name makes debugEnabled true, so every process other than
        // the one named like the package returns early below.
        EventTracker.debugEnabled = processName != packageName
        EventTracker.getInstance().applyUserProperties()
        if (EventTracker.debugEnabled) {
            return
        }

        // Only the main process counts activity starts and stops.
        val activityTracker = ActivityTracker()
        registerActivityLifecycleCallbacks(activityTracker)

        // reset the daily reward state once a new day has begun
        val adConfig = AdConfig.getInstance()
        // A stored value of 0 gives a date in 1970, so a missing timestamp always counts as a new
        // day and triggers the reset.
        val firstLoadTime = adConfig.getLong("video_ad_loaded_first_time")
        val firstLoadDate = Date(firstLoadTime)
        val nowDate = Date(System.currentTimeMillis())
        val clOne = Calendar.getInstance()
        clOne.time = firstLoadDate
        val clTwo = Calendar.getInstance()
        clTwo.time = nowDate
        // Compares calendar dates in the default time zone, not 24-hour spans: a time stored at
        // 23:59 and a launch at 00:01 the next day differ in DAY_OF_MONTH, so the reset runs.
        val isSameDay = clOne.get(Calendar.YEAR) == clTwo.get(Calendar.YEAR)
                && clOne.get(Calendar.MONTH) == clTwo.get(Calendar.MONTH)
                && clOne.get(Calendar.DAY_OF_MONTH) == clTwo.get(Calendar.DAY_OF_MONTH)
        // The reset stores the current time as the new first load, clears the daily gift flag and
        // sets both the reward count and rwt to 0.
        if (!isSameDay) {
            adConfig.putLong2("video_ad_loaded_first_time", System.currentTimeMillis())
            adConfig.putBoolean2("gift_everyday", false)
            AppPrefs.getInstance().setRewardCount(0)
            val rewardRecord = AppPrefs.getInstance()
            rewardRecord.putInt("rwt", 0)
            rewardRecord.save()
        }
    }

    /**
     * Always returns false.
     */
    override fun isDebugMode() = false

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        /**
         * The handler is bound to the main looper, so the delayed start check runs on the UI
         * thread.
         */
        var handler: Handler = Handler(Looper.getMainLooper())
        var delayJob: Job? = null
        @JvmField
        var activityRef: WeakReference<Activity>? = null

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            FeedbackLog.logDebug("lifeCycle", "$activity  onActivityCreated")
        }

        override fun onActivityStarted(activity: Activity?) {
            val message = "$activity  onActivityStarted"
            FeedbackLog.flush()

            // A new start cancels any pending finish job from a stopped ad activity.
            delayJob?.cancel(null)
            if (activity != null) {
                activityRef = WeakReference(activity)
            }
            // Only the change from no started activities to one posts the check. For example, with
            // a count of 0 the runnable is posted 80 ms later and the count becomes 1; a second
            // activity starting then sees 1 and posts nothing.
            if (startedActivityCount <= 0) {
                if (skipStartCheck) {
                    skipStartCheck = false
                } else {
                    handler.postDelayed(DispatchRunnable(5, this), 80L)
                }
            }
            startedActivityCount += 1
        }

        override fun onActivityResumed(activity: Activity?) {
            FeedbackLog.logDebug("lifeCycle", "$activity  onActivityResumed")
        }

        override fun onActivityPaused(activity: Activity?) {
            FeedbackLog.logDebug("lifeCycle", "$activity  onActivityPaused")
        }

        override fun onActivityStopped(activity: Activity?) {
            FeedbackLog.logDebug("lifeCycle", "$activity  onActivityStopped")
            // The count drops before the ad check, so the next onActivityStarted sees the updated
            // value.
            startedActivityCount -= 1
            // Covers both the app's own AdActivity and the Google Mobile Ads AdActivity.
            if (activity is AdActivity || activity is com.google.android.gms.ads.AdActivity) {
                FeedbackLog.logDebug("lifeCycle", "delayJob $activity  onActivityStopped")
                // Only the latest job is kept; launching a new one replaces the reference to any
                // earlier job without cancelling it.
                delayJob = GlobalScope.launch { FinishActivityTask(this, activity).run() }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity?) {
            FeedbackLog.logDebug("lifeCycle", "$activity  onActivityDestroyed")
        }
    }
}
