package com.google.android.gms.measurement.internal

import android.os.Binder
import android.os.IInterface
import app.measurement.bridge.IAppMeasurementDynamiteService
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** Test stand-in for the measurement module's service: records each call the client makes. */
class AppMeasurementDynamiteService : Binder() {
    init {
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAppMeasurementDynamiteService::class.java)) { _, method, args ->
            calls.add(Call(method.name, args?.toList() ?: emptyList()))
            null
        }
        attachInterface(service as IInterface, IAppMeasurementDynamiteService.DESCRIPTOR)
    }

    data class Call(val name: String, val args: List<Any?>)

    companion object {
        val calls = CopyOnWriteArrayList<Call>()
    }
}
