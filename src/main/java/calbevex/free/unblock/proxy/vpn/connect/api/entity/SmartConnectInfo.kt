/*
 * Holds one server's connection details on top of BaseResult; numeric fields default to -1 and
 * text fields to empty until assigned.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

class SmartConnectInfo : BaseResult() {

  var ip: String = ""
  var city_name: String = ""
  var country_name: String = ""
  var country_code: String = ""
  var city_uuid: String = ""
  var port: Int = -1
  var pwd: String = ""
  var encryptionMethod: String = ""
  var heartbeat: Int = -1
  var timeout: Int = -1
}
