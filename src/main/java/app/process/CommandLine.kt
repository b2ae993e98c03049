/*
 * Validates a command list before launch and throws IllegalArgumentException when the list or its
 * first element is empty.
 */
package app.process

/** Checks a command line before it is started. */
object CommandLine {
    /** The first element names the executable, so an empty command is refused. */
    @JvmStatic
    fun prepare(cmd: List<String>) {
        require(cmd.isNotEmpty() && cmd[0].isNotEmpty()) { "empty command" }
    }
}
