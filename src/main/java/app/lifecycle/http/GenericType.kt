package app.lifecycle.http

/** Gson type of ResultData<T>: the same as ResultDataType. */
typealias GenericType = app.support.device.ResultDataType
