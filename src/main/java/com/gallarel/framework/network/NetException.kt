/*
 * Exception subtype exposing four message-and-cause constructor forms.
 */
package com.gallarel.framework.network

/**
 * Network Exception
 */
class NetException : Exception {
    constructor() : super()
    constructor(detailMessage: String) : super(detailMessage)
    constructor(message: String, cause: Throwable) : super(message, cause)
    /**
     * A null cause gives a null message; otherwise the message is the cause's toString text.
     */
    constructor(cause: Throwable?) : super(if ((cause == null)) null else cause.toString(), cause)
}
