/*
 * Aliases ConfigData and maps home-screen names onto its fields through extension properties.
 * Reads and writes go straight to the same record, with no copy or conversion.
 */
package app.vpn.client.core.shared.storage.prefs

import app.config2.ConfigData

/**
 * The home screen's selected server: app.config2.ConfigData (the 8-field current_profile_city
 * record), with its fields under the names the home screen uses.
 */
typealias ServerProfile = ConfigData

var ConfigData.server: String?
    get() = address
    set(value) { address = value }
var ConfigData.locationId: String?
    get() = region
    set(value) { region = value }
var ConfigData.isSmart: Boolean
    get() = enabled
    set(value) { enabled = value }
var ConfigData.isSpecial: Boolean
    get() = selected
    set(value) { selected = value }
var ConfigData.countryCode: String?
    get() = label
    set(value) { label = value }
/**
 * serverTag is non-null, unlike the other string properties, because status is.
 */
var ConfigData.serverTag: String
    get() = status
    set(value) { status = value }
var ConfigData.specialFlag: String?
    get() = code
    set(value) { code = value }

/**
 * Forwards the name to validate and returns whatever validate returns.
 */
fun ConfigData.setActionName(name: String) = validate(name)
