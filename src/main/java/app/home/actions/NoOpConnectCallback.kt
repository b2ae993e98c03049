package app.home.actions

/**
 * Connect callback that ignores the server list, flag, code and message.
 */
object NoOpConnectCallback : (List<Server?>?, Boolean, Int, String?) -> Unit {
    override fun invoke(list: List<Server?>?, flag: Boolean, code: Int, msg: String?) {
    }
}
