package app.account.tasks

/** The tasks' name for the app's HTTP client (ProxyConfig, with its shared `httpClient`). */
typealias NetworkHolder = ProxyConfig
