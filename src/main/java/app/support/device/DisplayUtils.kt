package app.support.device

/** The lock SupportHelper holds while it looks up the window service. */
object DisplayUtils
