package lib.sdk.core.net

/** The wrapped HTTP result is the MaskedResponse the client returns. */
typealias WrapResult = app.net.masked.MaskedResponse
