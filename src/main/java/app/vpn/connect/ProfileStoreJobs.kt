/*
 * Runs a pre-connect test on a ProfileStore. test stores the profiles, and startProcesses launches
 * a ProcessLaunchJob for them on the main dispatcher, keeping its Job in the store. stop cancels
 * that job and the launcher, then reports false.
 */
@file:JvmName("ProfileStoreJobs")

package app.vpn.connect

import app.intents.ServerProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Starts the local proxies of a pre-connect test; onDone gets whether they started.
 */
fun ProfileStore.test(profiles: List<ServerProfile>, onDone: (Boolean) -> Unit) {
    // This must be set first, because startProcesses reads store.profiles rather than taking an
    // argument.
    this.profiles = profiles
    startProcesses(onDone)
}

/** Launches the processes of [ProfileStore.profiles] on the main thread. */
fun ProfileStore.startProcesses(onDone: (Boolean) -> Unit) {
    val store = this
    job = GlobalScope.launch(Dispatchers.Main) {
        ProcessLaunchJob(store, store.profiles, onDone).run()
    }
}

/** Stops the test job and kills its processes; onDone, when given, gets false. */
fun ProfileStore.stop(onDone: ((Boolean) -> Unit)?) {
    // Both references are nulled after cancelling, so a second stop does nothing except call
    // onDone again.
    job?.cancel()
    job = null
    launcher?.cancel()
    launcher = null
    onDone?.invoke(false)
}
