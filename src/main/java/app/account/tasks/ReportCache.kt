package app.account.tasks

/** The report cache and stats of connect/usage reports: ConnectStats under the reports' name. */
typealias ReportCache = ConnectStats
