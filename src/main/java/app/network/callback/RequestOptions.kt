package app.network.callback

/** RequestOptions(securityCheck, trustAll) is the same client settings as HttpClient. */
typealias RequestOptions = HttpClient
