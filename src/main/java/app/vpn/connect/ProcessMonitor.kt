/*
 * Starts one command and logs its output streams. start has to run before process is read; reading
 * it earlier throws UninitializedPropertyAccessException.
 */
package app.vpn.connect

import app.intents.AppState
import engine.NativeEngine
import java.io.File
import kotlin.concurrent.thread

/**
 * One process of the launcher: started from its command line, with its error and output streams
 * logged line by line.
 */
class ProcessMonitor(private val launcher: ProcessLauncher, val cmd: List<String>) {
    lateinit var process: Process

    fun start() {
        val executable = File(cmd[0])
        // The native binaries are absent from this build; the engine stand-in serves in their place.
        process = if (executable.canExecute()) {
            // An executable file runs with the app's no-backup files directory as its working
            // directory.
            ProcessBuilder(cmd).directory(AppState.application.noBackupFilesDir).start()
        } else {
            NativeEngine.start(cmd)
        }
        // The executable's file name names both reader threads and is passed to each reader.
        val tag = executable.name
        // Each stream gets its own thread, so a full pipe on one stream cannot stall the process.
        thread(name = "stderr-$tag") { ReadErrorStreamLambda(tag, process.errorStream).invoke() }
        thread(name = "stdout-$tag") { ReadInputStreamLambda(tag, process.inputStream).invoke() }
    }
}
