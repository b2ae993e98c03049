/*
 * Base Application that stores itself in a static field when constructed, then in onCreate passes
 * itself to AppInitializer, loads configuration with the installed version code and sets up
 * logging with the subclass's skip keys. Every companion accessor resolves to that one static
 * instance and throws if it is read while the field is null, including after a non-debug
 * termination clears it. Subclasses must supply debug mode and may override the exception handler,
 * channel, test flag, locale tag and version lookups, while onResult forwards to onAppUpgrade.
 */
package com.gallarel.framework

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.prefs.ResultListener
import lib.core.base.AppInitializer
import lib.core.base.app.AppLifecycleCallbacks
import lib.core.base.app.ConfigLoader
import lib.core.base.debug.DebugHelper
import lib.core.base.logging.LogManager
import lib.core.base.option.EmptyLocaleResult
import lib.core.base.option.LanguageOnlyResult
import lib.core.base.resource.ResourceReleaser
import java.util.Locale

abstract class DarkmagicApplication : Application(), AppLifecycleCallbacks, ResultListener {
    companion object {
        @JvmField
        var instance: DarkmagicApplication? = null

        /**
         * Non-null view of instance; the !! throws NullPointerException when instance is null.
         */
        @JvmStatic
        val baseInstance: DarkmagicApplication
            get() = instance!!

        @JvmStatic
        fun getAppContext(): Context {
            return baseInstance.applicationContext
        }

        @JvmStatic fun getContext() = getAppContext()
        @JvmStatic fun c() = getAppContext()
        @JvmStatic fun getInstance() = baseInstance
        @JvmStatic fun getApplication() = baseInstance
        @JvmStatic fun b() = baseInstance
    }

    init {
        // Set in the initializer so the static accessors work as soon as the framework constructs
        // the application, before onCreate runs.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        Handler(Looper.getMainLooper())
        AppInitializer.init(this)
        // getVersionCode yields 0 when the package lookup fails, so configuration may be loaded
        // with 0.
        ConfigLoader.initialize(getVersionCode(), this)
        // The default null from getSkipKeys is passed straight through.
        LogManager.instance.setLogOnMainThread(getSkipKeys())
    }

    /** The version check's result: the version that ran before this upgrade. */
    override fun onResult(result: Int) = onAppUpgrade(result)

    override fun onStart() {
    }

    override fun onStatusChanged(i: Int) {
    }

    override fun onAppReady() {
    }

    override fun onTerminate() {
        LogManager.instance.releaseResource()
        ResourceReleaser.release()
        // In debug mode only the debug log is written, so instance stays set and super.onTerminate
        // is not called.
        if (isDebugMode())
            DebugHelper.instance.debugLog()
        else {
            // drop the static application reference
            instance = null
            super.onTerminate()
        }
    }

    abstract fun isDebugMode(): Boolean
    fun getDebugMode() = isDebugMode()
    fun g() = isDebugMode()

    open fun handleException(e: Throwable): Boolean {
        e.printStackTrace()
        return false
    }

    open fun getSkipKeys(): Set<String>? {
        return null
    }

    open fun getChannel(): String {
        return "GooglePlay"
    }

    open fun isTestEnvironment(): Boolean {
        return false
    }

    // Language alone when no country is set, otherwise "language_COUNTRY"
    open fun getLocaleTag(): String {
        val config = resources.configuration

        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales[0]
        } else {
            config.locale
        }

        // Uppercased with the default locale; a null or empty country selects the language-only
        // form below.
        val country = locale.country?.uppercase(Locale.getDefault())

        // Example: language "en" with country "us" becomes "en_US", while country "" gives plain
        // "en"; the EmptyLocaleResult branch is the one that includes the country.
        val tag = when {
            country.isNullOrEmpty() -> LanguageOnlyResult(locale.language)
            else -> EmptyLocaleResult
        }.let { result ->
            when (result) {
                is LanguageOnlyResult -> result.language
                is EmptyLocaleResult -> "${locale.language}_$country"
            }
        }
        return tag
    }

    fun getAppLanguage() = getLocaleTag()
    fun appLanguage() = getLocaleTag()

    open fun getVersionCode(): Int {
        var versionCode = 0
        try {
            // Any exception leaves versionCode at 0 after printing its stack trace.
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }

    open fun getVersionName(): String {
        var versionName = ""
        try {
            // On failure the stack trace is printed and versionName keeps its initial empty value.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionName
    }

    fun versionName() = getVersionName()
    fun getAppVersion() = getVersionName()
    fun appVersion() = getVersionName()
}
